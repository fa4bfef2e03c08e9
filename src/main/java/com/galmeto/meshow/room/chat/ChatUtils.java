/*
 * Static helpers for chat items: starting background image loads and formatting times and dates.
 */
package com.galmeto.meshow.room.chat;

import android.text.TextUtils;

import java.text.SimpleDateFormat;

public class ChatUtils {

	final static String LOG_TAG = ChatUtils.class.getSimpleName();

	public static void loadImage(String url, ImageLoadListener l) {
		// An empty or null url fails synchronously through onLoadError without starting a task.
		if (TextUtils.isEmpty(url)) {
			if (l != null) 
				l.onLoadError(ImageLoadTask.RES_ERR);
			return;
		}
		new ImageLoadTask(l).execute(url);
	}
	

	public static String formatTime(long millis) {
		// The two trailing spaces separate the time from the text it prefixes.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm  ");
		return sdf.format(millis);
	}
	

	public static String formatDate(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(millis);
	}
}
