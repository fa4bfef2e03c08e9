package com.galmeto.meshow.room.chat;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds the views of one chat list row.
 *
 */
final class ChatViewHolder {
	/** display text content*/
	TextView textView;
	/** progress indicator of the row*/
	ProgressBar progressBar;
	
	/**
	 * Custom view of the row; InvalidateRunnable redraws it only while it is shown.
	 */
	ChatItemView itemView;
}
