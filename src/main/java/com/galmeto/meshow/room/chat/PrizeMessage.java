/*
 * Builds a prize announcement from these parts: a congratulation, an optional status icon, the
 * winner's clickable name, the gift and count, and the amount won. The gift and amount are shown
 * in the link colour. Icons are placeholder words covered by an ImageSpan, and lastIndex tracks
 * where the next span starts. The message keeps its time and read flag, and setTime also puts the
 * formatted time in front of the text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

/**
 * Chat message announcing a prize won by a user.
 *
 */
public class PrizeMessage implements ChatItem {
	private SpannableStringBuilder text;

	private long time;
	private boolean read;

	@SuppressWarnings("unused")
	private static final String TAG = PrizeMessage.class.getSimpleName();
	
	public PrizeMessage(final Context context, RoomMember user, String giftName, int giftNum, long moneyNum) {
		text = new SpannableStringBuilder();
		int lastIndex = 0;
		
		String babo = context.getString(R.string.kk_congratulations);
		text.append(babo);
		lastIndex += babo.length();
		// A silenced user gets the stealth icon and no VIP icon, even when a VIP id is set.
		if (user.isSilenced) {
			BitmapDrawable icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);
			icon.setGravity(Gravity.CENTER);
			icon.setBounds(0, 0, (int)(16 * AppPaths.density), (int)(18 * AppPaths.density));
			if (icon != null) {
				text.append("isMys");
				// The image covers the five characters of "isMys", which is why the offset moves
				// by 5.
				text.setSpan(new ImageSpan(icon), lastIndex, lastIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				lastIndex += 5;
			}
		} else if (user.vipId > 0) {
			BitmapDrawable icon = null;
			// Only the two listed VIP ids have icons. Any other positive id adds nothing.
			switch (user.vipId) {
			case 100001: // senior vip
				icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_senior_vip_icon);
				icon.setGravity(Gravity.CENTER);
				icon.setBounds(0, 0, (int)(13 * AppPaths.density), (int)(18 * AppPaths.density));
				break;
			case 100002: // common vip
				icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_common_vip_icon);
				icon.setGravity(Gravity.CENTER);
				icon.setBounds(0, 0, (int)(13 * AppPaths.density), (int)(18 * AppPaths.density));
				break;
			}
			
			if (icon != null) {
				text.append("vip");
				// Here the placeholder "vip" is three characters long.
				text.setSpan(new ImageSpan(icon), lastIndex, lastIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				lastIndex += 3;
			}
		}
		int startIndex = lastIndex;

		String name = user.userName;
		long id = user.userId;
		text.append(name);
		// The name span starts after any icon. With a stealth icon and a congratulation string of
		// length n, it covers n + 5 up to n + 5 + the name length.
		text.setSpan(new PrizeNameSpan(this, name, id, user), startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastIndex += name.length();
		
		String getGiftStr = context.getString(R.string.kk_congratulations_get) ;
		text.append(getGiftStr);
		lastIndex += getGiftStr.length();

		startIndex = lastIndex;
		// The gift name is wrapped in quotes and followed by the count: "Rose" and 3 give 'Rose'3.
		name =  "'" + giftName +"'"+ giftNum;
		text.append(name);
		text.setSpan(new ForegroundColorSpan(ChatLinkSpan.LINK_COLOR), startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastIndex += name.length();
		
		getGiftStr = context.getString(R.string.kk_times_prize);
		text.append(getGiftStr);
		lastIndex += getGiftStr.length();
		
		getGiftStr = context.getString(R.string.kk_get_value);
		text.append(getGiftStr);
		lastIndex += getGiftStr.length();
		
		startIndex = lastIndex;
		// The amount is printed as a plain decimal number.
		name =  String.valueOf(moneyNum);
		text.append(name);
		text.setSpan(new ForegroundColorSpan(ChatLinkSpan.LINK_COLOR), startIndex, startIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastIndex += name.length();
		
		text.append(context.getString(R.string.kk_money));
		
		getGiftStr = context.getString(R.string.kk_have_store);
		text.append(getGiftStr);
		lastIndex += getGiftStr.length();
	}
	
	@Override
	public final void bindView(View view) {
		if (view != null) {
			((TextView) view).setText(text);
		}
	}
	
	@Override
	public final void clear() {
		text.clear();
	}

	@Override
	public final void setTime(long time) {
		this.time = time;
		if (text != null && time > 0) {
			// Inserting at 0 moves every span along with its text, so the links stay on their
			// names. Each call with a positive time adds another prefix. Zero or negative times
			// only set the field.
			text.insert(0, ChatUtils.formatTime(time));
		}
	}

	@Override
	public final long getTime() {
		return time;
	}


	@Override
	public final void setRead(boolean read) {
		this.read = read;
	}

	@Override
	public final boolean isRead() {
		return read;
	}

}
