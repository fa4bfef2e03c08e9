/*
 * Clickable text span drawn as an underlined link in a fixed blue shared by every instance.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
	
	private static int linkColor = Color.parseColor("#0303EE");
	
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(true);
    }

	@Override
	public void onClick(View widget) {
		// Posting an invalidate lets the view redraw after the click. Subclasses call this before
		// their own handling.
		widget.postInvalidate();
	}
}
