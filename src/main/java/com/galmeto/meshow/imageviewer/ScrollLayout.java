/*
 * Horizontal pager that lays its children side by side, each sized to the full layout, and moves
 * between them by scrolling the layout itself. onInterceptTouchEvent takes over a gesture once the
 * finger has moved farther than the touch slop or a snap animation is still running; onTouchEvent
 * then drags the content and, on release, picks the target page from the fling velocity or the
 * nearest page and animates there through the Scroller, which computeScroll advances frame by
 * frame. currentScreen is shared by measuring, snapping and setToScreen.
 */
package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可滑动的容器View
 */
public class ScrollLayout extends ViewGroup {

    /**
     * 静止状态
     */
    private static final int TOUCH_STATE_REST = 0;
    /**
     * 是否正在滑动
     */
    private static final int TOUCH_STATE_SCROLLING = 1;

    private int flingState = TOUCH_STATE_REST;

    /**
     * 用于标识是否正处于Drag的状态
     */
    private int dragState = TOUCH_STATE_REST;
    /**
     * 上一次触屏位置的X坐标
     */
    private float lastTouchX;
    /**
     * 用于平滑滚动的Scroller
     */
    private Scroller scroller;
    /**
     * 判定为拖动的滑动距离
     */
    private int touchSlop;
    /**
     * 当前屏幕
     */
    private int currentScreen;

    /**
     * 页面切换监听
     */
    private ImagePageListener pageChangeListener;

    /**
     * Created on the first touch event and recycled on ACTION_UP; it measures the fling speed used
     * to choose the next page.
     */
    private VelocityTracker velocityTracker;

    /**
     * Construct
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        currentScreen = 0;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Distance in pixels a finger must travel before interception treats the gesture as a
        // drag.
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Construct
     * 
     * @param context
     * @param attrs
     */
    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置页面变化监听
     */
    public void setOnPageChangeListener(ImagePageListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right at y 0; two 720-pixel-wide children occupy x 0 to 720
        // and 720 to 1440, and GONE children take no space.
        final int childCount = getChildCount();
        int childLeft = 0;
        View child = null;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY, since every child is measured with the layout's own
        // specs and page offsets are multiples of the width; any other mode throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        // The children are given the same width and height as the scrollLayout
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Re-aligns the scroll position with the current page after a size change; on page 2 with
        // width 720 the scroll goes to 1440.
        scrollTo(currentScreen * width, 0);
    }

    /**
     * According to the position of current layout scroll to the destination page
     * 
     * @param whichScreen
     */
    private void snapToPage(int whichScreen) {
        // Clamps to a valid index: with 3 children, -1 becomes 0 and 5 becomes 2.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        if (getScrollX() != (whichScreen * getWidth())) {
            if (pageChangeListener != null) {
                // 监听器在此处不会被回调
                ImagePageListener listener = pageChangeListener;
                int previousScreen = currentScreen;
            }
            // The animation lasts two milliseconds per pixel, so a 360-pixel distance takes 720
            // ms; when the layout already sits on the page nothing starts.
            final int delta = whichScreen * getWidth() - getScrollX();
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            currentScreen = whichScreen;
            invalidate(); // Redraw the layout
        }
    }

    /**
     * Snap to the screen
     * 
     * @param whichScreen
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);
    }

    @Override
    public void computeScroll() {
        // Each redraw advances the Scroller and posts another invalidate until the animation ends,
        // which is what makes startScroll visible.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A touch during a snap animation stops it where it is so the finger can take
                // over.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves left: lastTouchX 300 and x 280 give scrollBy(20),
                // moving the content toward the next page.
                int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                scrollBy(deltaX, 0);
                break;
            }
            case MotionEvent.ACTION_UP: {

                final VelocityTracker velocityTracker = this.velocityTracker;
                // Units of 1000 make getXVelocity pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                // A rightward fling faster than 600 px/s goes back one page and a leftward one
                // goes forward, each only if such a page exists.
                int velocityX = (int) velocityTracker.getXVelocity();
                /**
                 * 当快速滑动时，自动往用户想要去的方向滚动
                 * */
                if (velocityX > 600 && currentScreen > 0) {
                    snapToPage(currentScreen - 1);
                } else if (velocityX < -600 && currentScreen < getChildCount() - 1) {
                    snapToPage(currentScreen + 1);
                } else {
                    // Otherwise rounds to the nearest page: width 720 and scrollX 1100 give (1100
                    // + 360) / 720 = 2.
                    final int mGw = getWidth();
                    snapToPage((getScrollX() + mGw / 2) / mGw);
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                dragState = TOUCH_STATE_REST;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                dragState = TOUCH_STATE_REST;
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once a drag has started, later moves are intercepted without measuring the distance
        // again.
        if ((action == MotionEvent.ACTION_MOVE) && (dragState != TOUCH_STATE_REST))
            return true;

        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = x;
                // A DOWN that lands while the Scroller is still animating counts as a drag at
                // once, so the layout keeps the gesture instead of the child.
                dragState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The distance is measured against lastTouchX; beyond touchSlop the gesture
                // becomes a drag and is taken from the child.
                int xDiff = (int) Math.abs(lastTouchX - x);
                if (xDiff > touchSlop) {
                    dragState = TOUCH_STATE_SCROLLING;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }

        return dragState != TOUCH_STATE_REST;
    }
}
