/*
 * Builds a send-to line: an optional hidden icon, the clickable sender name, the send-to phrase,
 * another optional hidden icon, the clickable recipient name, then the count, the in text and the
 * suffix. An image load for url starts at construction. When the bitmap arrives, onLoaded draws it
 * over the trailing suffix characters and refreshes the view last passed to bindView.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.meshow.R;

public class SendToMessageItem implements ChatItem, ImageLoadListener {

	private static final String LOG_TAG = SendToMessageItem.class.getSimpleName();
	
	private SpannableStringBuilder text;
	private long time;
	private boolean visible;
	UserSelectListener listener;
	private ChatItemView view;
	/**
	 * Text at the very end of the line that the loaded image covers; if it is null, no image is
	 * drawn.
	 */
	private String suffix;
	
	public SendToMessageItem(Context cxt, RoomMember from, RoomMember to, int count, String in, String suffix, String url) {
		text = new SpannableStringBuilder();
		this.suffix = suffix;
		
		String fromUser = from.userName;
		long fromId = from.userId;
		int fromBegin = 0;
		if (from.isSilenced) {
			text.append("isMys");
			BitmapDrawable drawable = (BitmapDrawable) cxt.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);  
			drawable.setGravity(Gravity.CENTER);  
			drawable.setBounds(0, 0, (int)(16*com.galmeto.meshow.AppPaths.density), (int)(18*com.galmeto.meshow.AppPaths.density));
			text.setSpan(new ImageSpan(drawable), fromBegin, fromBegin+5, 33);
			// The sender span then starts after the five placeholder characters.
			fromBegin = 5;
		} 
		text.append(fromUser);
		text.setSpan(new SendFromUserClickSpan(this, fromUser, fromId, from), fromBegin, fromBegin+=fromUser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		String sendto = cxt.getString(R.string.kk_send_to);
		text.append(sendto);
		// Skips two characters, so this assumes the send-to string is two characters long; a
		// sender span ending at 9 puts the recipient at 11.
		int toBegin = fromBegin+2;
		
		if (to.isSilenced) {
			text.append("isMys");
			BitmapDrawable drawable = (BitmapDrawable) cxt.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);  
			drawable.setGravity(Gravity.CENTER);  
			drawable.setBounds(0, 0, (int)(16*com.galmeto.meshow.AppPaths.density), (int)(18*com.galmeto.meshow.AppPaths.density));
			// toBegin advances past the icon, so the recipient span starts after it.
			text.setSpan(new ImageSpan(drawable), toBegin, toBegin+=5, 33);
		} 
		String toUser = to.userName;
		if (to.userName == null)
			toUser = String.valueOf(to.userId);
		long toId = to.userId;
		int toUserLen = toUser.length();
		text.append(toUser);
		text.setSpan(new SendToUserClickSpan(this, toUser, toId, to), toBegin, toBegin+=toUserLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The count is joined directly to in; count 3 with in "a" gives "3a", and the suffix
		// follows.
		String cnt =  count + in;
		text.append(cnt +suffix);
		
		// An empty url reports an error at once, which onLoadError ignores, so the suffix stays as
		// plain text.
		ChatUtils.loadImage(url, this);
	}
	
	public final void setListener(UserSelectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void bindView(View view) {
		if (view == null || !(view instanceof ChatItemView)) {
			this.view = null;
			return;
		}
		this.view = (ChatItemView) view;
		((ChatItemView) view).setText(text);
	}

	@Override
	public final void clear() {
		text.clear();
	}

	@Override
	public final void onLoaded(Bitmap bitmap) {
		int len = text.length();
		// Uses the current end of the text, so a time prefixed by setTime does not shift the
		// target; text that has been cleared is left alone.
		if (bitmap == null || suffix == null ||len == 0)
			return;
		BitmapDrawable d = new BitmapDrawable(bitmap);
		float r = 1.5f;
		// Size is pixels divided by 1.5, times density, times 1.3; a 30×30 bitmap at density 2
		// gives 52×52.
		d.setBounds(0, 0, (int)(bitmap.getWidth()/r*com.galmeto.meshow.AppPaths.density*1.3f), (int)(bitmap.getHeight()/r*com.galmeto.meshow.AppPaths.density*1.3f));
		text.setSpan(new ImageSpan(d), len-suffix.length(), len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (view != null)
			view.setText(text);
	}

	@Override
	public final void onLoadError(int errcode) {
	}

	@Override
	public final void setTime(long time) {
		this.time = time;
		if (text != null && time > 0L)
			text.insert(0, ChatUtils.formatTime(time));

	}

	@Override
	public final long getTime() {
		return time;
	}

	@Override
	public final void setRead(boolean read) {
		visible = read;
		
	}

	@Override
	public final boolean isRead() {
		return visible;
	}

}
