/*
 * Progress widget built from an inflated layout that holds a frame-animated loading image, a retry
 * image and a caption. Each public setter shows the views for one state. Loading shows only the
 * image and starts its animation through a posted task. Retry shows the retry image and stops the
 * animation. The no-view state hides everything. Retry variants that take a message also show the
 * caption with a please-retry suffix, and setRetryClickListener attaches taps to the retry image.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class AnimProgressBar
		extends LinearLayout {
	private View loadingView;
	private ImageView loadingImage;

	// 重试按钮
	private ImageView retryImage;
	private TextView loadingText;

	// 图片动画
	AnimationDrawable loadingAnimation;

	// 上下文
	private Context context;

	// 重试点击事件
	private OnClickListener retryClickListener = null;

	public AnimProgressBar(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public AnimProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	@SuppressLint("NewApi")
	public AnimProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
				.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.kk_anim_progressbar, null);
		addView(loadingView);

		loadingImage = (ImageView) findViewById(R.id.loading_image);
		retryImage = (ImageView) findViewById(R.id.loading_retry);
		loadingText = (TextView) findViewById(R.id.laodint_text);

		// The image's drawable is cast to AnimationDrawable, so loading_image must carry an
		// animation-list drawable or this throws ClassCastException. If there is no drawable the
		// field is left null, and every use below checks for that.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

		// Every constructor ends here, so a new bar always starts in the loading state.
		setLoadingView();
	}

	/**
	 * AnimationDrawable.stop freezes the image on its current frame rather than rewinding it. The
	 * null check covers an image that had no drawable.
	 */
	private void stopAnimation() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
	}

	private void showRetryText(String msg) {
		loadingText.setVisibility(View.VISIBLE);
		// The caption is the given text followed by the kk_please_retry string. For example,
		// "Network error" is shown with that suffix added after it.
		loadingText.setText(msg + context.getString(R.string.kk_please_retry));
	}

	/**
	 * load状态
	 */
	public void setLoadingView() {
		loadingImage.setVisibility(View.VISIBLE);
		retryImage.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);

		// 通过post稍后启动动画
		if (loadingAnimation != null) {
			loadingImage.post(new AnimProgressBarStarter(this));
		}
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
		loadingImage.setVisibility(View.INVISIBLE);
		retryImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		stopAnimation();
	}

	/**
	 * 重试状态，显示提示信息
	 */
	public void setRetryView(int resId) {
		setRetryView();
		showRetryText(context.getString(resId));
	}

	/**
	 * 重试状态，显示提示信息
	 */
	public void setRetryView(String msg) {
		setRetryView();
		showRetryText(msg);
	}

	/**
	 * 初始状态
	 */
	public void setNoView() {
		loadingImage.setVisibility(View.INVISIBLE);
		retryImage.setVisibility(View.INVISIBLE);
		loadingText.setVisibility(View.INVISIBLE);
		stopAnimation();
	}

	/**
	 * 重试状态下，重试事件
	 */
	public void setRetryClickListener(OnClickListener mDetryClick) {
		// The listener is attached only to the retry image, so taps register only on that image.
		// Passing null removes click handling from it.
		retryClickListener = mDetryClick;
		retryImage.setOnClickListener(this.retryClickListener);
	}
}
