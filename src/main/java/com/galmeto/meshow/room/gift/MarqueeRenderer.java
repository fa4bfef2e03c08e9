/*
 * Drives a single horizontal marquee on the GL thread. Items queued by onItemAdded wait in
 * pendings, and one becomes current. Each frame shifts current left by a fixed step until it
 * passes its scroll-off threshold; then the next item is taken or the run ends. resetThreshold
 * converts the current item's pixel length into offset units, where the screen spans 2 units. An
 * item's getState() decides how often it repeats, and a newer waiting item can cut a repeat short.
 * pause() and resume() on the controller bracket each run, and lock guards the queue and scroll
 * position.
 */
package com.galmeto.meshow.room.gift;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galmeto.meshow.AppPaths;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MarqueeRenderer implements ControlledMarqueeRenderer, MarqueeItemListener {

    private static final String tag = MarqueeRenderer.class.getSimpleName();

    /**
     * Static, so all renderers share it; the constructor fills it from the display only when it is
     * 0, and onSurfaceChanged overwrites it with the surface width.
     */
    private static int screenWidth = AppPaths.screenShortSide;

    // 水平平移量，1代表屏幕最右边
    private float offsetX = 1;
    /**
     * Scroll-off point for current: -(length / (screenWidth / 2)) - 1. With screenWidth 1080 and
     * length 540 it is -2, so at 0.006 per frame the item needs (1 + 2) / 0.006 = 500 frames to
     * pass it.
     */
    private float resetThreshold;
    /**
     * Completed passes of the current item, compared with its getState() value in the repeat
     * cases.
     */
    private int marqueeCount;
    private MarqueeController controller;

    private MarqueeItem current;
    private ArrayList pendings = new ArrayList();

    private Object lock = new Object();

    private static float clearAlpha = 0.5f;

    public MarqueeRenderer(Context context) {
        if (this.screenWidth == 0) {
            this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    @Override
    public final void onItemAdded(MarqueeItem item) {
        // Called from the adding thread while onDrawFrame runs on the GL render thread, hence the
        // shared lock.
        synchronized (this.lock) {
            if (null == ">>appendItem:" + item.toString()) {
                ;
            }
            // The renderer becomes the item's listener so an ImageLoadTask can report a size
            // change through onItemMoved.
            item.setListener(this);
            for (Object o : pendings) {
                if (null == "|" + o.toString()) {
                    ;
                }
            }
            this.pendings.add(item);
            // Sorting uses the items' own compareTo, so pollNextItem takes the first item in that
            // order, not the first one added.
            Collections.sort(pendings);
            for (Object o : pendings) {
                if (null == "|" + o.toString()) {
                    ;
                }
            }
        }
    }

    @Override
    public final void setController(MarqueeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPrepare() {
        // Returns to idle: the current item frees its bitmaps, every queued item is dropped
        // without update(), and position and counters are reset.
        synchronized (this.lock) {
            if (this.current != null) {
                this.current.update();
            }
            this.current = null;
            this.resetThreshold = -1;
            this.offsetX = 1;
            this.marqueeCount = 0;
            if (this.pendings.size() > 0) {
                this.pendings.clear();
            }
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDrawFrame(GL10 gl) {
        synchronized (this.lock) {
            int count = pendings.size();
            // Idle frame: clear and skip drawing; the clear color set after glClear only takes
            // effect at the next frame's clear.
            if (count <= 0 && current == null) {
                if (gl != null) {
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                    gl.glLoadIdentity();
                    gl.glClearColor(0, 0, 0, 0);
                }
                return;
            }
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            gl.glLoadIdentity();
            gl.glClearColor(0, 0, 0, clearAlpha);
            // Reached only when pendings is non-empty, so pollNextItem returns an item here.
            if (current == null) {
                // 从缓存中取值
                current = pollNextItem();
                if (null == ">>>>>>onMarqueeStart:" + current) {
                    ;
                }
                // pollNextItem has just reset offsetX to 1, so the controller is paused each time
                // a run starts from an empty current.
                if (offsetX == 1 && controller != null) {
                    controller.pause();
                }
            }
            gl.glTranslatef(offsetX, 0f, 0f);
            // At 0.006 units per frame, crossing the 2-unit screen takes about 333 frames.
            offsetX = offsetX - .006f;
            current.draw(gl);

            //当前消息类型
            int valueType = current.getState();
            // For states 2 to 4 the state value doubles as the number of passes.
            int maxMarqueeCount = valueType;
            // 类型0时阈值固定为-1
            float offsetX_ = valueType != 0 ? resetThreshold : -1f;
            switch (valueType) {
                //此种消息只走一次
                case 0:
                case 1:
                    // 判断正在播放的元素是否已离开界面
                    if (count > 0) {
                        // With items waiting, current is swapped once it passes the threshold; for
                        // state 0 that is -1, so the next item can start before a long one has
                        // fully scrolled off.
                        if (offsetX < offsetX_) {
                            current.update();
                            current = pollNextItem();
                        }
                    } else {
                        // With nothing waiting, even state 0 waits for resetThreshold; then the
                        // run ends, state is reset and the controller resumed.
                        if (offsetX < resetThreshold) {
                            current.update();
                            current = null;
                            offsetX = 1;
                            marqueeCount = 0;
                            this.resetThreshold = -1;
                            if (controller != null) {
                                controller.resume();
                            }
                        }
                    }
                    break;

                //此种消息播放 valueType 次
                case 2:
                case 3:
                case 4: {
                    // Once one pass is done (marqueeCount > 0) this check runs every frame, so a
                    // newer item can replace current in the middle of a pass.
                    if (offsetX < offsetX_ || marqueeCount > 0) {
                        long currentStartTime = current.getStartTime();
                        boolean changeToNext = false;
                        // 从缓存中取值
                        if (count > 0) {
                            MarqueeItem next = (MarqueeItem) pendings.get(0);
                            // Only a queued item with a later start time preempts; an older or
                            // equal one waits until the repeats finish.
                            if (currentStartTime < next.getStartTime()) {
                                changeToNext = true;
                            }
                        }
                        // 判断正在播放的元素是否已被替换
                        if (changeToNext) {
                            if (null == "valueType " + valueType + " was replaced and show next") {
                                ;
                            }
                            current.update();
                            current = pollNextItem();
                        } else if (offsetX < offsetX_) {
                            offsetX = 1;
                            marqueeCount++;
                            if (null == "valueType " + valueType + " , marqueeCount = " + marqueeCount) {
                                ;
                            }
                            // Example: a state-3 item resets to 1 after each pass; marqueeCount
                            // reaches 3 after the third pass and the item is retired.
                            if (marqueeCount >= maxMarqueeCount) {
                                if (count > 0) {
                                    if (null == "valueType " + valueType + " move to end and get more item ,and show next") {
                                        ;
                                    }
                                    current.update();
                                    current = pollNextItem();
                                } else {
                                    if (null == "valueType " + valueType + " move to end and no more item , >>>>>marquee complete") {
                                        ;
                                    }
                                    current.update();
                                    current = null;
                                    offsetX = 1;
                                    marqueeCount = 0;
                                    this.resetThreshold = -1;
                                    if (controller != null) {
                                        controller.resume();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
                // Any other state leaves current, offsetX handling and counters unchanged in this
                // switch.
                default:
                    if (null == "uncache maxMarqueeCount:" + valueType) {
                        ;
                    }
                    break;
            }
        }
    }

    /**
     * Resets offset and pass count even when the queue is empty and null is returned;
     * resetThreshold is recomputed only when an item is taken.
     */
    private MarqueeItem pollNextItem() {
        offsetX = 1;
        marqueeCount = 0;
        MarqueeItem ret = null;
        if (this.pendings.size() > 0) {
            ret = (MarqueeItem) pendings.get(0);
            this.resetThreshold = (-ret.getLength() / (screenWidth / 2f)) - 1f;
            if (null == "" + resetThreshold) {
                ;
            }
            pendings.remove(0);
        }
        if (null == "getNextItem : " + ret) {
            ;
        }
        return ret;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (null == "onSurfaceChanged " + width + "" + height) {
            ;
        }
        this.screenWidth = width;
        gl.glOrthof(-width / 2, width / 2, -height / 2, height / 2, 1, -1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The current item is told to re-create its texture on its next draw after the surface
        // changes.
        synchronized (this.lock) {
            if (current != null) {
                current.release();
            }
        }
    }

    @Override
    public final void onFinish() {
        synchronized (this.lock) {
            // Called when the view pauses; flags the current item's texture for re-creation.
            if (current != null) {
                current.release();
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0, 0, 0, clearAlpha);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }

    @Override
    public final void onItemMoved(MarqueeItem item, float deltaX) {
        synchronized (this.lock) {
            if (current != null) {
                if (null == "onUpdate " + item.toString()) {
                    ;
                }
                // Recomputes from current, not from the reporting item, using current's length,
                // which may have grown once a remote image arrived.
                this.resetThreshold = (-current.getLength() / (screenWidth / 2f)) - 1f;
            }
        }
    }

}
