/*
 * Loading indicator that inflates a layout holding an icon and a caption. While loading, it spins
 * the icon with an endless rotation. The constructor builds everything and ends in the loading
 * state. The retry and empty states hide both views and reset the rotation, and the retry variants
 * that take a message show the caption again as that message followed by a please-retry string.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

@SuppressLint("ResourceAsColor")
public class AnimLoadingBar
		extends RelativeLayout {

	// 动画相关
	private ImageView iconView;
	private RotateAnimation rotateAnimation;

	// 标题和内容文字
	private TextView textView;

	private View loadingView;

	// 上下文
	private Context context;

	public AnimLoadingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
				.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated with no parent and then added as a child, so the inflater does
		// not apply the layout params of the XML root.
		loadingView = inflater.inflate(R.layout.kk_animloading_videoplay_view, null);
		loadingView.setBackgroundColor(android.R.color.transparent);
		this.addView(loadingView);

		// These lookups search the children of this layout, so they only find the icon and caption
		// after addView above has run.
		iconView = (ImageView) this.findViewById(R.id.recorder_soundwave);
		textView = (TextView) findViewById(R.id.recorder_txt);

		// The icon turns from 360 to 0 degrees about its own centre (0.5 of its width and height).
		// That gives one reverse turn every 700 ms, repeating forever at a constant rate.
		rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.
				RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(700);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		iconView.setBackgroundResource(R.drawable.kk_room_record_prepare_load);

		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.kk_dynamic_loading);

		Animation.AnimationListener animationListener = new LoadingAnimationListener(this);
		rotateAnimation.setAnimationListener(animationListener);


		setLoadingView();
	}

	/**
	 * Cancelling and then resetting returns the rotation to its start, so a later setLoadingView
	 * starts the spin over from the beginning.
	 */
	private void resetAnimation() {
		rotateAnimation.cancel();
		rotateAnimation.reset();
	}

	/**
	 * The caption becomes the message followed by the kk_please_retry string. For example, "Load
	 * failed" is shown with that suffix added after it.
	 */
	private void showRetryText(String msg) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(msg + context.getString(R.string.kk_please_retry));
	}

	/**
	 * load状态
	 */
	public void setLoadingView() {
		iconView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.kk_dynamic_loading);
		iconView.startAnimation(rotateAnimation);
	}

	/**
	 * load状态
	 */
	public void setLoadingView(int resId) {
		setLoadingView();
	}

	/**
	 * load状态
	 */
	public void setLoadingView(String msg) {
		setLoadingView();
	}

	/**
	 * 重试状态
	 */
	public void setRetryView() {
		// The retry state hides both views here. The message variants below then show the caption
		// again through showRetryText.
		iconView.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.INVISIBLE);
		resetAnimation();
	}

	/**
	 * 重试状态，提示文字
	 */
	public void setRetryView(int resId) {
		setRetryView();
		showRetryText(context.getString(resId));
	}

	/**
	 * 重试状态，提示文字
	 */
	public void setRetryView(String msg) {
		setRetryView();
		showRetryText(msg);
	}

	/**
	 * 初始状态
	 */
	public void setNoView() {
		iconView.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.INVISIBLE);
		resetAnimation();
	}

	public void setRetryClickListener(OnClickListener mDetryClick) {

	}
}
