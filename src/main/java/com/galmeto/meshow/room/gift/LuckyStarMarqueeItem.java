/*
 * Renders a lucky-star announcement as one scrolling marquee line: a fixed greeting, the name, a
 * fixed phrase and the description, painted side by side into one bitmap. buildBitmap measures and
 * paints the strip, and draw() uploads it as a GL texture on demand and draws a textured quad.
 * update() and release() discard the bitmap or mark the texture stale, so the next draw() rebuilds
 * them. The lock field guards the bitmap, buffers and texture state shared by draw(), update() and
 * getLength().
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 精彩幸运星播报
 */
public class LuckyStarMarqueeItem extends MarqueeItem {

    private final String tag = LuckyStarMarqueeItem.class.getSimpleName();

    private String name = "";
    private String description = "";

    /**
     * Sum of the four measured segment widths in pixels; it sets the quad width, the texture crop
     * and, through getLength(), how far the renderer scrolls this item.
     */
    private float textWidth;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private int textureId;

    /**
     * textureLoaded false with a nonzero textureId means the GL texture is stale and draw() must
     * delete and re-create it; textureFailed stops all further drawing once texture setup throws.
     */
    private boolean textureLoaded;
    private boolean textureFailed;

    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    /**
     * Name and description are painted in valueColor, the two fixed phrases in labelColor.
     */
    private static final int valueColor = Color.parseColor("#FFC240");
    private static final int labelColor = Color.parseColor("#FFFFFF");

    private Object lock = new Object();

    public LuckyStarMarqueeItem(Context context, String name, String description) {
        super(context, false);
        this.name = name;
        this.description = description;
        buildBitmap();
    }

    private void buildBitmap() {
        Resources resources = context.getResources();
        String pre = resources.getString(R.string.kk_congratulations);
        float preTextWidth = paint.measureText(pre);
        float nameTextWidth = 0;
        if (name != null) {
            nameTextWidth = paint.measureText(name);
        }
        float postTextWidth = 0;
        String post = resources.getString(R.string.kk_news_luckystar_getgift);
        postTextWidth = paint.measureText(post);
        float descTextWidth = 0;
        if (description != null) {
            descTextWidth = paint.measureText(description);
        }
        // A null name or description adds 0 width and is skipped when painting.
        textWidth = preTextWidth + nameTextWidth + postTextWidth + descTextWidth;

        // Bitmap dimensions come from nextPowerOfTwo of the text width and marquee height; draw()
        // later samples only the part that holds text.
        bitmapWidth = nextPowerOfTwo((int) textWidth);
        bitmapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);

        if (null == "init wrapBitmap = " + bitmapWidth + "" + bitmapHeight) {
            ;
        }
        // 在Canvas上绘制文字
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On allocation failure the previous bitmap field is kept (null on the first build),
            // while textWidth already holds the new width.
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#00000000"));
        float offsetX = 0;
        // Baseline sits at 20 × density; each drawn segment advances offsetX by its measured
        // width, so the pieces sit end to end.
        int offsetY = (int) (20 * AppPaths.density);
        if (preTextWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(pre, offsetX, offsetY, paint);
            offsetX = offsetX + preTextWidth;
        }
        if (nameTextWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(name, offsetX, offsetY, paint);
            offsetX = offsetX + nameTextWidth;
        }
        if (postTextWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(post, offsetX, offsetY, paint);
            offsetX = offsetX + postTextWidth;
        }
        if (descTextWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(description, offsetX, offsetY, paint);
        }
        this.bitmap = bitmap;
    }

    @Override
    protected final void draw(GL10 gl) {
        synchronized (lock) {
            if (textureFailed) {
                return;
            }
            // After release() or update() the texture is flagged stale; deleting it here, on the
            // GL thread, frees the old id before a fresh upload.
            if (!textureLoaded && textureId > 0) {
                gl.glDeleteTextures(1, new int[]{this.textureId}, 0);
                textureId = 0;
            }
            if (textureId == 0) {
                if (textureId == 0) {
                    // update() recycles the bitmap, so it is rebuilt from the text before
                    // uploading.
                    if (bitmap == null || bitmap.isRecycled()) {
                        buildBitmap();
                    }
                    try {
                        this.vertexBuffer = createVertexBuffer(textWidth, MarqueeView.marqueeHeight, scale);
                        this.indexBuffer = createIndexBuffer();
                        // Texture coordinates crop the padded bitmap to the drawn area: with
                        // textWidth 300 and bitmapWidth 512, x ≈ 0.586, so the transparent right
                        // part is not sampled.
                        float x = (textWidth) / bitmapWidth;
                        float y = MarqueeView.marqueeHeight / bitmapHeight;
                        this.texCoordBuffer = createFloatBuffer(new float[]{0.0f, y, x, y, 0.0f, 0.0f, x, 0.0f});
                        this.textureId = loadTexture(bitmap);
                        textureLoaded = true;
                    } catch (Exception e) {
                        textureLoaded = false;
                        textureFailed = true;
                        return;
                    }
                }
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_2D);
        }
    }

    @Override
    protected final void release() {
        // Only flags the texture as stale; the GL delete waits for the next draw(), which runs on
        // the GL thread.
        textureLoaded = false;
    }

    @Override
    protected final float getLength() {
        synchronized (lock) {
            return textWidth;
        }
    }

    @Override
    protected final void update() {
        // Called by the renderer when this item is retired: the bitmap is freed, and buffer
        // clear() only resets position and limit. The next draw() then rebuilds the bitmap,
        // buffers and texture.
        synchronized (lock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
            if (vertexBuffer != null) {
                vertexBuffer.clear();
            }
            if (texCoordBuffer != null) {
                texCoordBuffer.clear();
            }
            if (indexBuffer != null) {
                indexBuffer.clear();
            }
            textureLoaded = false;
        }
    }

    @Override
    public String toString() {
        return name + "," + description + "," + startTime;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}
