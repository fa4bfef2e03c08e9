/*
 * Clickable text span drawn in LINK_COLOR without underline; a click only asks the widget to
 * redraw itself.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

public class ChatLinkSpan extends ClickableSpan {
	public static final int LINK_COLOR = Color.parseColor("#60b8ea");
	private int color = LINK_COLOR;

	public ChatLinkSpan() {
		super();
	}

	@Override
	public CharacterStyle getUnderlying() {
		return super.getUnderlying();
	}

	@Override
	public void onClick(View widget) {
		widget.postInvalidate();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Overriding the draw state replaces ClickableSpan's default link colour and underline for
		// every character the span covers.
		ds.setColor(this.color);
		ds.setUnderlineText(false);
	}

}
