/*
 * A transparent OpenGL surface drawn above other views that shows one marquee renderer chosen by
 * setMarqueeType. Adding items, clearing and stopping are passed straight to that renderer, and
 * pausing the view asks it to drop its textures. A MarqueeHandler bound to this view gets message
 * 2 on preemptive adds, with message 1 removed, and has message 0 removed on stop.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.galmeto.meshow.AppPaths;

public class MarqueeView extends GLSurfaceView {

    boolean running;

    /**
     * Strip height in pixels, shared by items and renderers for bitmap, quad and texture sizes.
     */
    public static final float marqueeHeight = 29 * AppPaths.density;

    Handler handler = new MarqueeHandler(this);
    private ControlledMarqueeRenderer renderer;
    private Context context;

    public final boolean isRunning() {
        return running;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public MarqueeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // An 8-bit RGBA config with alpha, an RGBA_8888 holder and top Z order let the renderers'
        // transparent clears show the views beneath.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setZOrderOnTop(true);
    }

    /**
     * GLSurfaceView allows setRenderer only once, so call this a single time before the view is
     * attached; a type other than 1 or 2 keeps the existing renderer, and with none set
     * setController throws.
     */
    public void setMarqueeType(int type) {
        switch (type) {
        case 1:
            renderer = new MarqueeRenderer(context);
            break;
        case 2:
            renderer = new RowMarqueeRenderer(this);
            break;
        default:
            break;
        }
        renderer.setController(new MarqueeController(this));
        setRenderer(renderer);
    }

    public final void addItem(MarqueeItem item, boolean preemptive) {
        if (item != null) {
            if (preemptive) {
                handler.removeMessages(1);
                handler.sendEmptyMessage(2);
            }
            if (renderer != null) {
                renderer.onItemAdded(item);
            }
        }
    }

    public final void clear() {
        if (renderer != null) {
            renderer.onPrepare();
        }
    }

    public final void stop() {
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (renderer != null) {
            renderer.onPrepare();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.onFinish();
        }
    }

    public void setZOrder(boolean isOnTop) {
        setZOrderOnTop(isOnTop);
    }

}
