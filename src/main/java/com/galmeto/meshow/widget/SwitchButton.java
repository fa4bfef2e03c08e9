/*
 * CheckBox redrawn as a bitmap slide switch. onDraw fills a mask, draws the sliding bottom image
 * inside it, then adds a frame and a thumb at drawX. Touch handling lets the user drag the thumb
 * between checkedX (left end) and uncheckedX (right end). A short tap becomes performClick; a
 * release after a drag starts an animation toward the nearer end. stepAnimation moves animPosition
 * by animVelocity for each 16 ms frame and, at an end, posts the state change through
 * SwitchCheckRunnable. The state is kept in a private checked field instead of CompoundButton's.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.galmeto.meshow.R;

public class SwitchButton extends CheckBox {

    private Bitmap bottomBitmap;
    private Bitmap frameBitmap;
    private Bitmap maskBitmap;
    private Paint paint;
    private Bitmap pressedBitmap;
    private Bitmap unpressedBitmap;
    private Bitmap thumbBitmap;

    /**
     * These come from the pressed thumb and mask bitmaps and fix the track ends and the measured
     * size.
     */
    private float thumbWidth;
    private float maskWidth;
    private float maskHeight;

    /**
     * Layer alpha used in onDraw: 255 when enabled, 127 when disabled.
     */
    private int alpha = 255;
    /**
     * isChecked, toggle and setChecked use only this field.
     */
    private boolean checked;

    /**
     * Thumb centre in view coordinates; dragging keeps it between checkedX and uncheckedX.
     */
    float currentX;

    // 当前需要绘制的X
    float drawX;

    /**
     * Thumb centre at each end: checked is the left end at thumbWidth/2, unchecked the right at
     * maskWidth - thumbWidth/2; a 100 px mask and a 40 px thumb give 20 and 80.
     */
    float uncheckedX;
    float checkedX;

    /**
     * Thumb centre at touch-down, the base that drag offsets are added to.
     */
    private float startPosition;

    // 动画的目标
    private boolean pendingChecked;

    // 动画的初速度
    float animVelocity;

    // 动画的速度(像素/秒)
    private float animDistance;

    /**
     * Thumb centre during animation, advanced by stepAnimation and clamped to an end.
     */
    float animPosition;

    // 上下居中，边框上下的高度
    private float verticalOffset;

    /**
     * Set true by startAnimation and cleared by stepAnimation when an end is reached.
     */
    boolean animating;

    // 父View
    private ViewParent parentView;

    private OnCheckedChangeListener checkedListener;

    // 是否正在通知
    private boolean notifying;

    // 保存起始点坐标
    private float downX;
    private float downY;

    // 点击事件的任务
    private SwitchClickRunnable clickTask;

    /**
     * The mask's band shifted down by verticalOffset, used as the saveLayer bounds so compositing
     * stays inside the track.
     */
    private RectF layerBounds;

    /**
     * A release counts as a tap only within pressTimeout ms of the down event and within touchSlop
     * pixels of its start on both axes.
     */
    private int pressTimeout;
    private int touchSlop;

    /**
     * SRC_IN keeps the bottom image only where the mask has already drawn opaque pixels in the
     * layer.
     */
    private PorterDuffXfermode srcInMode;

    // 推进一帧(16ms)动画，到达终点时提交选中状态
    static void stepAnimation(SwitchButton button) {
        // One 16 ms frame: animVelocity -700 px/s moves the position 700 * 16 / 1000 = 11.2 px
        // left.
        button.animPosition += button.animVelocity * 16.0F / 1000.0F;
        // Checked is the left end, so passing checkedX ends a leftward run and passing uncheckedX
        // a rightward one; the position is clamped to that end before the state is committed.
        if (button.animPosition <= button.checkedX) {
            button.animating = false;
            button.animPosition = button.checkedX;
            button.postSetChecked(true);
        } else if (button.animPosition >= button.uncheckedX) {
            button.animating = false;
            button.animPosition = button.uncheckedX;
            button.postSetChecked(false);
        }
        button.currentX = button.animPosition;
        button.drawX = button.toDrawX(button.currentX);
        button.invalidate();
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setColor(android.graphics.Color.WHITE);

        Resources resource = context.getResources();

        // Tap timeout plus pressed-state duration is the longest touch still treated as a tap.
        pressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 读取图片
        bottomBitmap = BitmapFactory.decodeResource(resource, R.drawable.kk_switchbutton_bottom);
        pressedBitmap = BitmapFactory.decodeResource(resource, R.drawable.kk_switchbutton_pressed);
        unpressedBitmap = BitmapFactory.decodeResource(resource, R.drawable.kk_switchbutton_unpressed);
        frameBitmap = BitmapFactory.decodeResource(resource, R.drawable.kk_switchbutton_frame);
        maskBitmap = BitmapFactory.decodeResource(resource, R.drawable.kk_switchbutton_mask);
        // Starts with the unpressed thumb; touch-down and release swap between the two thumb
        // images.
        thumbBitmap = unpressedBitmap;

        thumbWidth = pressedBitmap.getWidth();
        maskWidth = maskBitmap.getWidth();
        maskHeight = maskBitmap.getHeight();

        uncheckedX = maskWidth - thumbWidth / 2;
        checkedX = thumbWidth / 2;

        // Places the thumb at the end matching the current state, now that both ends are known.
        currentX = checked ? checkedX : uncheckedX;

        // 绘制时应该往左挪动半个thumbWidth
        drawX = toDrawX(currentX);

        // 动画的速度
        float scale = getResources().getDisplayMetrics().density;
        // 350 dp per second rounded to pixels: with density 2.0 this is (int) 700.5 = 700 px/s.
        animDistance = (int) (350 * scale + 0.5f);


        // 15 dp of space above and below the track; the measured height is maskHeight plus twice
        // this.
        verticalOffset = (int) (15 * scale + 0.5f);

        // 图层范围
        layerBounds = new RectF(0, verticalOffset, maskBitmap.getWidth(),
                verticalOffset + maskBitmap.getHeight());

        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Half alpha draws the whole switch faded while disabled.
        alpha = enabled ? 255 : 127;
        super.setEnabled(enabled);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * The state commit is delayed 10 ms through SwitchCheckRunnable instead of being set inside
     * the animation step.
     */
    private void postSetChecked(boolean checked) {
        postDelayed(new SwitchCheckRunnable(this, checked), 10L);
    }

    @Override
    public void setChecked(boolean checked) {
        // Calls with the same state do nothing. The thumb jumps straight to the matching end
        // without animating. The notifying flag keeps a listener that calls setChecked again from
        // being notified recursively, though the nested call still changes the state.
        if (this.checked != checked) {
            this.checked = checked;
            // 直接设置到终点，不产生动画
            currentX = this.checked ? checkedX : uncheckedX;
            drawX = toDrawX(currentX);
            invalidate();
            if (!notifying) {
                notifying = true;
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(this, this.checked);
                }
                notifying = false;
            }
        }
    }

    /**
     * Kept privately, so only the notification in setChecked reaches this listener.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Distances from the last down point; on ACTION_DOWN they refer to the previous gesture
        // and are not used.
        float deltaX = Math.abs(x - downX);
        float deltaY = Math.abs(y - downY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the gesture once the switch is touched.
                parentView = getParent();
                if (parentView != null) {
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                downX = x;
                downY = y;
                thumbBitmap = pressedBitmap;
                startPosition = checked ? checkedX : uncheckedX;
                break;
            case MotionEvent.ACTION_MOVE:
                long eventTime = event.getEventTime() - event.getDownTime();

                // The thumb follows the finger from its start and is clamped to [checkedX,
                // uncheckedX]: a start of 80 and a move of -30 give 50.
                currentX = startPosition + event.getX() - downX;
                currentX = currentX >= uncheckedX ? uncheckedX : currentX;
                currentX = currentX <= checkedX ? checkedX : currentX;

                // pendingChecked is true when the thumb is right of the midpoint, nearer the
                // unchecked end; with ends 20 and 80 the midpoint is 50.
                pendingChecked = currentX > checkedX + (uncheckedX - checkedX) / 2;
                drawX = toDrawX(currentX);

                break;
            case MotionEvent.ACTION_UP:
                thumbBitmap = unpressedBitmap;

                long time = event.getEventTime() - event.getDownTime();

                // 如果滑动超出一定范围，视为非点击事件
                if (deltaX < touchSlop && deltaY < touchSlop && time < pressTimeout) {
                    if (clickTask == null) {
                        clickTask = new SwitchClickRunnable(this, (byte) 0);
                    }
                    if (!post(clickTask)) {
                        performClick();
                    }
                    break;
                }

                // After a drag the thumb animates to the nearer end: right of the midpoint leads
                // to unchecked, otherwise to checked.
                startAnimation(pendingChecked ? false : true);
                break;
        }

        invalidate();
        // The event is reported as handled only while enabled; a disabled switch still swaps thumb
        // images and redraws.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Animates toward the opposite state instead of toggling at once; the state changes when
        // the animation reaches an end.
        startAnimation(!checked);
        return true;
    }

    /** 将X点映射到需要绘制的点来 **/
    private float toDrawX(float x) {
        // Left edge for drawing the thumb and bottom bitmaps, half a thumb left of the centre.
        return x - thumbWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 设定绘制的范围
        canvas.saveLayerAlpha(layerBounds, alpha, Canvas.ALL_SAVE_FLAG);

        // 绘制遮罩
        canvas.drawBitmap(maskBitmap, 0, verticalOffset, paint);

        // 绘制底层Bitmap
        paint.setXfermode(srcInMode);
        // The bottom image slides with the thumb and is clipped to the mask by SRC_IN.
        canvas.drawBitmap(bottomBitmap, drawX, verticalOffset, paint);
        // Reset so the frame and thumb draw normally over the layer.
        paint.setXfermode(null);

        // 绘制边框
        canvas.drawBitmap(frameBitmap, 0, verticalOffset, paint);

        // 绘制指示器
        canvas.drawBitmap(thumbBitmap, drawX, verticalOffset, paint);

        // Restoring composites the layer onto the canvas with the alpha applied.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size that ignores the measure specs: a 100x40 mask with a verticalOffset of 30
        // measures 100x100.
        setMeasuredDimension((int) (maskWidth), (int) (maskHeight + 2 * verticalOffset));
    }

    /**
     * 启动切换动画
     *
     * @param checked 动画的目标
     */
    private void startAnimation(boolean checked) {
        // The sign of the velocity picks the direction, negative moving left toward checkedX;
        // animating from currentX means a drag release continues from where the finger left the
        // thumb.
        animating = true;

        // 如果是开启，指定初速度为负
        animVelocity = checked ? -animDistance : animDistance;

        // 当前的位置
        animPosition = currentX;

        // 启动动画
        new SwitchRecheckRunnable(this, (byte) 0).run();
    }
}
