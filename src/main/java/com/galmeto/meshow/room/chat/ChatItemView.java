/*
 * Text row that remembers which ChatItem it shows, so a rebind detaches the previous item before
 * the new one is attached.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatItemView extends TextView {
	private ChatItem message;
	private final Runnable updateRunnable = new InvalidateRunnable(this);


	public ChatItemView(Context context) {
		super(context);
	}
	
	public ChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setMessage(ChatItem msg) {
		// Drops any pending post of updateRunnable left from the old item.
		removeCallbacks(updateRunnable);
		if (message != null) {
			message.bindView(null);
		}
		this.message = msg;
	}


}
