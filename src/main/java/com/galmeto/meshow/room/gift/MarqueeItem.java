/*
 * Base class for one marquee entry drawn with OpenGL ES 2.0: subclasses update, draw, measure and
 * release themselves, while this class holds the shared text paint, start time, scale, state and
 * listener. Static helpers build the GL pieces a subclass needs: a direct vertex buffer for a
 * quad, the index buffer that splits it into two triangles, and a texture from a bitmap that is
 * first shrunk to fit the marquee's height. The GL helpers must run on the thread that holds the
 * GL context.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.util.TypedValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;

import javax.microedition.khronos.opengles.GL10;

import com.galmeto.meshow.AppPaths;

public abstract class MarqueeItem implements Comparable {
	
	/**
	 * This is the state before anything sets it. The int field starts at 0, so each new item
	 * reports NOT_INITIALIZED.
	 */
	protected static final int NOT_INITIALIZED = 0;
	
	private int state;
	
	protected long startTime;
	
	protected float scale;
	
	protected Context context;
	
	protected MarqueeItemListener listener;
	
	protected Paint paint;

	/** The sum of the prize; kept with the item. */
	protected long totalMoney;
	
	/**
	 * The paint draws white anti-aliased text at 14sp. With a null context, the system resources'
	 * display metrics set that size. Blur adds a 12-pixel solid glow around the glyphs.
	 */
	public MarqueeItem(Context context, boolean blur) {
		this.context = context;
		
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFFFFFF);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				(context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics());
		if (textSize != paint.getTextSize()) {
			paint.setTextSize(textSize);
		}
		if (blur) {
			paint.setMaskFilter(new BlurMaskFilter(12,
					BlurMaskFilter.Blur.SOLID));
		}
	}
	
	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException for anything that is not a MarqueeItem. Example: this
		// item at 100 and another at 200 gives 1, so the later item sorts first.
		MarqueeItem item = (MarqueeItem) another;
		// Items order by startTime, latest first; equal start times compare equal.
		return item.startTime > startTime ? 1 : (item.startTime < startTime ? -1 : 0);
	}

	protected abstract void update();
	
	protected abstract void draw(GL10 gl);
	
	protected abstract float getLength();

	protected abstract void release();

	public abstract boolean equals(Object o);

	public abstract String toString();

	public final void setListener(MarqueeItemListener listener) {
		this.listener = listener;
	}

	public final float getScale() {
		return scale;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}
	
	/**
	 * Formats milliseconds as hour:minute in the default time zone. A new formatter per call means
	 * no instance is shared between threads.
	 */
	protected static String formatTime(long time) {
		return new SimpleDateFormat("HH:mm").format(time);
	}

	/**
	 * Shrinks a bitmap taller than the marquee height minus 2dp above and below, keeping its
	 * aspect ratio; smaller bitmaps and null come back unchanged. Example: marqueeHeight 87 at
	 * density 3 leaves 75, so a 150x100 bitmap scales by 0.75 to 112x75, the width truncated from
	 * 112.5.
	 */
	protected static Bitmap scaleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			float scaleH = MarqueeView.marqueeHeight;
			float bitmapH = bitmap.getHeight();
			float bitmapW = bitmap.getWidth();
			scaleH = scaleH - 2 * AppPaths.density * 2;
			
			String s1 = "BitmatH = " + bitmapH + ",BitmatW = " + bitmap.getWidth();
			if(s1 == null){
				return null;
			}
			String s2 = "scaleH = " + scaleH;
			if(s2 == null){
				return null;
			}
			
			if (bitmapW > 0 && bitmapH > 0) {
				// scale bitmap if bigger than target
				if (scaleH < bitmapH) {
					float bh = scaleH;
					float scale_h = bh / bitmapH;
					float bw = bitmapW * scale_h;
					Matrix matrix = new Matrix();
					matrix.postScale(scale_h, scale_h); // 长和宽放大缩小的比例
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) bw, (int) bh,
							true);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Gives the top offset that centres a bitmap in a 29dp slot with 2dp margins. Example at
	 * density 2: the slot leaves 50px, so a 30px-high bitmap gets (50-30)/2+4 = 14. Null, or a
	 * bitmap of 50px or more, stays at 4.
	 */
	protected static float calcBitmapTop(Bitmap bitmap) {
		float BitmapTop = 2 * AppPaths.density;
		if (bitmap == null) {
			BitmapTop = 2 * AppPaths.density;
		} else {

			float bitmapH = bitmap.getHeight();
			float scaleH = 29 * AppPaths.density;
			scaleH = scaleH - 2 * AppPaths.density * 2;
			if ((scaleH > bitmapH)) {
				BitmapTop = (scaleH - bitmapH) / 2 + 2 * AppPaths.density;
			}
		}
		return BitmapTop;
	}

	public final void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}
	
	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
    /**
     * GL reads from direct, native-order buffers. The position goes back to 0 because put advanced
     * it, and GL must read from the first coordinate.
     */
    protected static FloatBuffer createFloatBuffer(float[] coords) {
        // Allocate a direct ByteBuffer, using 4 bytes per float, and copy coords into it.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4); // (# of coordinate values *  4 bytes per float)
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
    
 	/**
 	 * Builds four x,y corners of a quad running from uppy to uppy+width and centred on y=0.
 	 * Example: width 100, height 20, uppy 10 gives x 10..110 and y -10..10, listed bottom-left,
 	 * bottom-right, top-left, top-right when y grows upward.
 	 */
 	protected final FloatBuffer createVertexBuffer(float width, float height,float uppy) {
        return createFloatBuffer(new float[]{
				uppy,-height / 2,
				uppy + width, -height / 2,
				uppy,height / 2,
				uppy + width, height / 2
		});
    }
	
	/**
	 * Indices 0,1,2 and 1,2,3 form two triangles sharing the edge between corners 1 and 2, which
	 * together cover the quad from createVertexBuffer.
	 */
	protected static ShortBuffer createIndexBuffer() {
        // A "to-buffer" (element array buffer) for vertex indices
	    short[] DEFAULT_DRAW_ORDER = { 0, 1, 2, 1,2,3};
		ByteBuffer ibb = ByteBuffer.allocateDirect(DEFAULT_DRAW_ORDER.length * 2); //  2 bytes per short
        ibb.order(ByteOrder.nativeOrder());
        ShortBuffer drawListBuffer = ibb.asShortBuffer();
        drawListBuffer.put(DEFAULT_DRAW_ORDER); //  draw 2 triangles
        drawListBuffer.position(0);
        return drawListBuffer;
    }
	
    /**
     * Loads a bitmap into a new GL texture and recycles the bitmap.
     * 
     * @param bitmap
     *            Bitmap to load to glBuffer
     * @return Texture id or 0 if unsuccessful.
     */
	protected static int loadTexture(Bitmap bitmap) {
		// handle starts as {0}, so a null bitmap returns 0 without touching GL. Otherwise the new
		// texture is left bound when the method returns.
		int[] handle = new int[1];
		if (bitmap != null) {
			GLES20.glGenTextures(1, handle, 0);
			GLES20.glBindTexture(GL10.GL_TEXTURE_2D, handle[0]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			
			// Clamping keeps texels from the opposite edge from bleeding in at the quad's borders.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);  
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

			// The bitmap is recycled here, so callers must not draw or read it afterwards.
			bitmap.recycle();
		}
		return handle[0];
	}
	
	/**
	 * Finds the next power of two for a number, e.g. 20 = 32
	 * 
	 * @param n
	 *            Number
	 * @return Next power of two
	 */
	protected static int nextPowerOfTwo(int n) {
		// Starting at 2 means any n up to 2 returns 2. A power of two returns itself (32 gives
		// 32), and 20 doubles up to 32.
		int i = 2;
		while (i < n) {
			i = i * 2;
		}
		return i;
	}
	
}
