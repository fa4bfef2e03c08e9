/*
 * Builds the chat line shown when a member enters with a car: at most one badge (star text,
 * hidden-user icon or VIP icon), then the clickable user name, the car phrase and car name, and
 * the arrival text. Badges are ImageSpans drawn over placeholder characters, and offset tracks
 * where the next span starts as text is appended. The car thumbnail loads in the background, and
 * onLoaded inserts it after the car name. The image appears whether bindView runs before the load
 * finishes (the kept view is refreshed) or after it (the text already holds it).
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.shop.Car;

public class CarMessageItem implements ChatItem, ImageLoadListener {

	private static final String LOG_TAG = CarMessageItem.class.getSimpleName();
	
	/**
	 * Holds the whole line; setTime and onLoaded edit it in place after construction, so offsets
	 * computed in the constructor are stale afterwards.
	 */
	private SpannableStringBuilder text;
	private Car car;
	private long time;
	private boolean visible;
	/**
	 * Last bound view, kept so the loaded car image can refresh it; null when unbound or when
	 * bound to a view of another type.
	 */
	private ChatItemView view;
	/**
	 * Package-private so CarUserClickSpan can read it at click time.
	 */
	UserSelectListener listener;
	
	private static final int GOLD_COLOR = Color.parseColor("#FFC240");
	
	public CarMessageItem(Context cxt, RoomMember user, Car car, boolean isStar) {
		super();
		text = new SpannableStringBuilder();
		int offset = 0;
		this.car = car;
		
		// Only one badge is drawn: star wins over hidden, which wins over VIP.
		if (isStar) {
			text.append("star");
			BitmapDrawable d = (BitmapDrawable) cxt.getResources().getDrawable(R.drawable.kk_gift_star);
			d.setBounds(0, 0, (int)(19*com.galmeto.meshow.AppPaths.density), (int)(17*com.galmeto.meshow.AppPaths.density));
			// The four placeholder characters are drawn as the star icon, and offset moves to 4,
			// where the gold text begins.
			text.setSpan(new ImageSpan(d), offset, offset+=4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			String home = cxt.getString(R.string.kk_gift_star_str);
			text.append(home);
			text.setSpan(new ForegroundColorSpan(GOLD_COLOR), offset, offset+=home.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (user.isSilenced) {
			text.append("isMys");
			BitmapDrawable drawable = (BitmapDrawable) cxt.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);  
			drawable.setGravity(Gravity.CENTER);  
			drawable.setBounds(0, 0, (int)(16* com.galmeto.meshow.AppPaths.density), (int)(18*com.galmeto.meshow.AppPaths.density));
			// The five placeholder characters become the hidden-user icon.
			text.setSpan(new ImageSpan(drawable), offset, offset+=5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (user.vipId > 0) {
			// Only ids 100001 and 100002 get an icon; any other positive id adds nothing.
			switch (user.vipId) {
			case 100001:
				text.append("vip");
				BitmapDrawable v = (BitmapDrawable) cxt.getResources().getDrawable(R.drawable.kk_senior_vip_icon);  
				v.setGravity(Gravity.CENTER);  
				v.setBounds(0, 0, (int)(13*com.galmeto.meshow.AppPaths.density), (int)(18*com.galmeto.meshow.AppPaths.density));
				text.setSpan(new ImageSpan(v), offset, offset+=3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 100002:
				text.append("vip");
				BitmapDrawable u = (BitmapDrawable) cxt.getResources().getDrawable(R.drawable.kk_common_vip_icon);  
				u.setGravity(Gravity.CENTER);  
				u.setBounds(0, 0, (int)(13*com.galmeto.meshow.AppPaths.density), (int)(18*com.galmeto.meshow.AppPaths.density));
				text.setSpan(new ImageSpan(u), offset, offset+=3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			}
		}
		
		if (user.userName == null) {
			// The id text is written back into the member object, so later readers of that object
			// see it as the name.
			user.userName = String.valueOf(user.userId);
		}
		int userLen = user.userName.length();
		text.append(user.userName);
		// The click span covers exactly the name; with the hidden icon, offset 5 and a 6-character
		// name give a span from 5 to 11.
		text.setSpan(new CarUserClickSpan(this, user), offset, offset+=userLen,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		if (car != null) {
			String sendTo = cxt.getString(R.string.kk_draive_car)+ " ";
			text.append(sendTo);
			offset += sendTo.length();
			text.append(car.name);
			offset += car.name.length();
			// An empty thumb reports an error at once, which onLoadError ignores, so the line just
			// has no car image.
			ChatUtils.loadImage(car.thumb, this);
		}
		
		String attr = cxt.getString(R.string.kk_user_in);
		text.append(attr);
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
		if (bitmap == null)
			return;
		String hold = text.toString();
		// The insertion point is found by searching for the car name rather than using saved
		// offsets, because setTime may have prepended the time meanwhile.
		int index = hold.lastIndexOf(car.name);
		if (index == -1)
			return;
		int begin = index+car.name.length();
		// Three characters are inserted right after the name and then covered by the image span.
		text.insert(begin, "car");
		BitmapDrawable d = new BitmapDrawable(bitmap);
		float ratio = 1.5f;
		// Size is the bitmap's pixel size divided by 1.5 and scaled by density; a 60×30 bitmap at
		// density 2 gives 80×40.
		d.setBounds(0, 0, (int)(bitmap.getWidth()/ratio*com.galmeto.meshow.AppPaths.density), (int)(bitmap.getHeight()/ratio*com.galmeto.meshow.AppPaths.density));
		text.setSpan(new ImageSpan(d), begin, begin+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (view != null)
			view.setText(text);
	}

	@Override
	public final void onLoadError(int errcode) {
	}

	@Override
	public final void setTime(long time) {
		this.time = time;
		// The time is prefixed, shifting every span right by its length; a time of zero or less
		// leaves the text unchanged.
		if (text != null && time > 0L) 
			text.insert(0, ChatUtils.formatTime(time));
	}

	@Override
	public final long getTime() {
		return time;
	}

	@Override
	public final void setRead(boolean read) {
		visible =read ;
		
	}

	@Override
	public final boolean isRead() {
		return visible;
	}

}
