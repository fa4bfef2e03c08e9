/*
 * A ViewPager that pages with a fixed-duration scroller, can schedule automatic page switches
 * through a handler, and keeps given parent views from intercepting its touches. initScroller
 * swaps in the scroller by reflection and registers the page-change listener; setAutoSwitch posts
 * the switch task after switchDelay, while touch moves and window attach or detach cancel or
 * repost it.
 */
package com.galmeto.meshow.util.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.galmeto.meshow.imageviewer.ImagePageListener;

import java.lang.reflect.Field;

/**
 * 带自定义pagechange事件的ViewPager
 *
 */
public class CustomViewPager extends ViewPager {
	/**如果指定了父控件，就要在touch时修改父控件的requestDisallowInterceptTouchEvent，默认null**/
	private ViewGroup mainView;
	/**
	 * Like mainView, receives requestDisallowInterceptTouchEvent(true) on down, move, up and
	 * cancel so it does not take over drags on the pager.
	 */
	private ListView mainListView;

	/**自动切换时，如果是true则touch时停止*/
	private boolean touchToStop;

	/** viewpager自动切换页面的控制量*/
	int viewCount = 0;
	/**
	 * Number of reposts made from touch moves, compared against maxSwitch.
	 */
	int switchCount;
	int switchDelay = 5000;
	int maxSwitch = Integer.MAX_VALUE;

	private Context context;
	private Field scrollerField;
	private FixedDurationScroller scroller;
	ImagePageListener customPageChangeListener;
	@SuppressLint("HandlerLeak")
	Handler handler = new PagerHandler(this);
	private Runnable switchRunnable = new PagerAutoScrollTask(this);
	private boolean autoSwitchEnabled;

	public void setMainView(ViewGroup mainView){
		this.mainView = mainView;
	}

	public void setMainListView(ListView listView){
		mainListView = listView;
	}

	public void setTouchToStop(boolean touchToStop){
		this.touchToStop = touchToStop;
	}

	public void setMaxSwitch(int maxSwitch){
		this.maxSwitch = maxSwitch;
	}

	public CustomViewPager(Context context) {
		super(context);
		this.context = context;
		this.initScroller();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
		this.initScroller();
	}

	/**
	 * 初始化滚动速度
	 */
	private void initScroller() {
		try {
			// Replaces ViewPager's private mScroller with a FixedDurationScroller set to a
			// duration of 400; on failure the stack trace is printed and the default scroller
			// stays in use.
			scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scroller = new FixedDurationScroller(context, new DecelerateInterpolator());
			scroller.setDuration(400);
			scrollerField.set(this, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}			
		this.setOnPageChangeListener(new PagerChangeListener(this));
	}

	public void setCustomPageChangeListener(ImagePageListener customPageChangeListener) {
		this.customPageChangeListener = customPageChangeListener;
	}

	/**
	 * 开始或停止自动翻页
	 */
	public void setAutoSwitch(boolean autoSwitch) {
		this.autoSwitchEnabled = autoSwitch;
		// Cancelling first keeps repeated calls from queueing more than one pending switch.
		removeSwitchCallbacks();
		if (autoSwitch) {
			handler.postDelayed(switchRunnable, switchDelay);
		}
	}

	/**
	 * 设置自动翻页的间隔
	 */
	public void setRandomSwitchDelay(int delay) {
		this.switchDelay = delay;
	}

	/**
	 * 设置页面个数
	 */
	public void setViewCount(int count) {
		this.viewCount = count;
	}

	/**
	 * 设置翻页速度，作用：让翻页时显得很均速，时长为duration
	 * @param duration
	 */
	public void setFixedDuration(int duration) {
		scroller.setDuration(duration);
	}

	/**
	 * 移除之前可能多发的自动翻页消息
	 */
	public final void removeSwitchCallbacks() {
		if(handler != null) {
			handler.removeCallbacks(this.switchRunnable);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(mainView != null){
				mainView.requestDisallowInterceptTouchEvent(true);
			}
			if(mainListView != null){
				mainListView.requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			//防止ViewPager拦截父ViewPager事件

			if(mainView != null){
				mainView.requestDisallowInterceptTouchEvent(true);
			}
			if(mainListView != null){
				mainListView.requestDisallowInterceptTouchEvent(true);
			}

			// Example with maxSwitch 2: the first two moves repost and raise switchCount to 2; the
			// third resets it to 0 and sets maxSwitch 0, so later moves only cancel until
			// setMaxSwitch is called again.
			removeSwitchCallbacks();
			if(!touchToStop){
				if(this.maxSwitch != 0 && this.switchCount < this.maxSwitch) {
					if(handler != null) {
						handler.postDelayed(switchRunnable, switchDelay);
					}
					++this.switchCount;
				} else {
					this.switchCount = 0;
					this.maxSwitch = 0;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			//防止ViewPager拦截父ViewPager事件

			if(mainView != null){
				mainView.requestDisallowInterceptTouchEvent(true);
			}
			if(mainListView != null){
				mainListView.requestDisallowInterceptTouchEvent(true);
			}

			break;
		default:
			break;
		}
		// The parent requests above do not consume the event; ViewPager's own interception
		// decision is returned.
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reschedules the switch that onDetachedFromWindow cancelled, if auto switching was turned
		// on.
		if (autoSwitchEnabled) {
			setAutoSwitch(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels pending switches so the handler does not run them while detached.
		removeSwitchCallbacks();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}
}
