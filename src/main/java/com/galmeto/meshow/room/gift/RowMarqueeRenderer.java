/*
 * Draws marquee items in one row on a GLSurfaceView and scrolls the row from the right edge
 * leftward until every item has passed, then stops rendering. onItemAdded places each item after
 * the previous one plus spacing and extends scrollLimit. onDrawFrame translates the row by
 * scrollPosition, asks each item to draw itself, and resets all state once the limit is passed.
 * Item offsets are kept in pixels and scroll values in units of half the view width, and the code
 * converts between them by dividing by viewWidth / 2.
 */
package com.galmeto.meshow.room.gift;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;

import com.galmeto.meshow.AppPaths;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RowMarqueeRenderer implements ControlledMarqueeRenderer, MarqueeItemListener {

	/**
	 * Static, so every renderer shares it; it is set from the surface width, or from the screen's
	 * short side if an item arrives first.
	 */
	private static float viewWidth;

	private GLSurfaceView surfaceView;

	private int currentPage;

	/**
	 * Nothing in this class changes it from 1, so the first completed scroll ends the run.
	 */
	private int pageCount = 1;

	private List items;

	private float startOffset = 0;

	/**
	 * Starts at 1, the right edge, and decreases by 0.006 each frame.
	 */
	private float scrollPosition;

	/**
	 * Scrolling ends once scrollPosition drops below the negative of this value.
	 */
	private float scrollLimit;

	/**
	 * Pixel length of all added items, including one spacing after each; the next item is placed
	 * at this offset.
	 */
	private float contentWidth;

	/**
	 * Gap between items, 40 density-scaled pixels.
	 */
	private static final float spacing = 40 * com.galmeto.meshow.AppPaths.density;
	
	private MarqueeController controller;

	private Object lock = new Object();

	private final String tag = RowMarqueeRenderer.class.getSimpleName();

	public RowMarqueeRenderer(GLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		this.items = new ArrayList();
		this.scrollPosition = 1;
		this.scrollLimit = 1;
	}

	@Override
	public final void onItemAdded(MarqueeItem item) {
		synchronized (lock) {
			item.setListener(this);
			final float itemWidth = item.getLength();
			if (viewWidth == 0) {
				viewWidth = AppPaths.screenShortSide;
			}
			// For example, with viewWidth 720, a first item 360 px wide gives scrollLimit 1 +
			// 360/360 = 2, so the row scrolls from 1 to below -2, about 500 frames at 0.006 per
			// frame.
			if (contentWidth == 0) {
				scrollLimit = scrollLimit + itemWidth / (viewWidth / 2);
			} else {
				scrollLimit = 1 + (contentWidth + itemWidth) / (viewWidth / 2);
			}
			// The scale holds the item's x offset within the row, and GiftBanner passes it to
			// createVertexBuffer.
			item.setScale(contentWidth);
			contentWidth = contentWidth + itemWidth + spacing;
			items.add(item);
			// Rendering runs continuously only while there is something to scroll.
			if (items.size() > 0 && surfaceView != null) {
				surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}
		}
	}

	@Override
	public final void setController(MarqueeController controller) {
		this.controller = controller;
	}

	/**
	 * Stops continuous rendering, lets each item free its bitmap, discards all items and returns
	 * the scroll state to its starting values.
	 */
	@Override
	public final void onPrepare() {
		synchronized (lock) {
			if (surfaceView != null) {
				surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			}
			MarqueeItem item;
			for (Object obj : items) {
				item = (MarqueeItem) obj;
				item.update();
			}
			items.clear();
			contentWidth = 0;
			scrollLimit = 1;
			scrollPosition = 1;
		}
	}

	@Override
	@SuppressLint("WrongCall")
	public void onDrawFrame(GL10 gl) {
		synchronized (lock) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glLoadIdentity();
			gl.glClearColor(0, 0, 0, 0);
			if (items.size() > 0) {
				// The exact comparison holds only on the first frame after a reset, because every
				// frame after that subtracts 0.006; that is when the controller is paused.
				if (scrollPosition == 1 && currentPage == 0 && controller != null) {			
					controller.pause();
				}

				// The translation is applied before the step, so each frame draws the position
				// computed on the previous frame.
				gl.glTranslatef(scrollPosition, 0, 0);
				scrollPosition = scrollPosition - 0.006f;
				if (-scrollPosition > scrollLimit) {
					if (currentPage < pageCount - 1) {
						++currentPage;
						if (controller != null) {
							controller.onRepeat(currentPage);
						}	
						scrollPosition = 1;
					} else {	
						if (surfaceView != null) {
							surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
						}
						if (controller != null) {
							controller.resume();
						}	
						for (Object obj : items) {
							((MarqueeItem) obj).update();
						}
						items.clear();
						contentWidth = 0;
						scrollLimit = 1;
						scrollPosition = 1;	
						currentPage = 0;
					}
				}

				for (Object obj : items) {
					((MarqueeItem) obj).draw(gl);
				}

				// With one page, when the trailing gap gets wider than the spacing, the content
				// grows by that gap so the next item enters from the right edge.
				if (pageCount == 1) {
					// For example, with viewWidth 720, contentWidth 400 and scrollPosition -0.5,
					// diff is 1 + 0.5 - 400/360, about 0.389, so contentWidth grows by 140 to 540.
					float diff = 1 - scrollPosition - contentWidth / (viewWidth / 2);
					if (diff > 0) {
						contentWidth = contentWidth + diff * (viewWidth / 2);
					}
				}
			}
		}
	}

	/**
	 * Releasing the items after a surface change makes each GiftBanner clear textureReady, so its
	 * next draw deletes its texture and loads it again.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		viewWidth = width;
		gl.glOrthof(-width / 2, width / 2, -height / 2, height / 2, 1, -1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		synchronized (lock) {
			for (Object obj : items) {
				((MarqueeItem) obj).release();
			}
		}
	}
	
	@Override
	public final void onFinish() {
		synchronized (lock) {
			for (Object obj : items) {
				((MarqueeItem) obj).release();
			}
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	}

	/**
	 * Called when an item's length changes by delta. The items after the first one equal to it are
	 * moved to follow its new end, and contentWidth and scrollLimit grow by delta, converted to
	 * half-view units for the limit.
	 */
	@Override
	public final void onItemMoved(MarqueeItem item, float delta) {
		synchronized (lock) {
			float startOffset = 0;
			boolean found = false;
			for (Object obj : items) {
				MarqueeItem anotherItem = (MarqueeItem) obj;
				// For a GiftBanner, equals compares the announcement's content, so the first item
				// with the same content is treated as the moved one.
				if (!found && anotherItem.equals(item)) {
					startOffset = anotherItem.getScale() + anotherItem.getLength() + spacing;
					found = true;
				} else {
					if (found) {
						anotherItem.setScale(startOffset);
						startOffset = startOffset + anotherItem.getLength() + spacing;
					}
				}
			}
			if (found) {
				contentWidth = contentWidth + delta;
				scrollLimit = scrollLimit + delta / (viewWidth / 2);
			}
		}
	}
}
