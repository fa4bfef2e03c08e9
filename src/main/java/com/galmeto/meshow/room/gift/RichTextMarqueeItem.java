/*
 * Renders one gift broadcast as a scrolling marquee line. Optional time, a badge icon, sender,
 * target, a second icon, gift name, count, content, suffix and a remote image are painted end to
 * end into one bitmap. buildBitmap measures every piece, sums them into totalWidth and paints the
 * strip; draw() turns it into a GL texture on demand. The remote image comes from a file cache
 * keyed by the URL's hash, or from an ImageLoadTask that later rebuilds this item under lock and
 * notifies the listener. update() and release() free the bitmaps or texture, and the next draw()
 * rebuilds what it needs.
 */
package com.galmeto.meshow.room.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class RichTextMarqueeItem extends MarqueeItem {

    private long time;
    private int vipLevel;
    private String senderName;
    private boolean stealth;
    private String targetName;
    private String giftName;
    private boolean showStealthIcon;
    private int count;
    private String content;
    private String suffix;
    private String imageUrl;

    /**
     * Package-private so ImageLoadTask can clear the buffers, zero textureId and swap the bitmaps
     * under lock.
     */
    FloatBuffer vertexBuffer;
    FloatBuffer texCoordBuffer;
    ShortBuffer indexBuffer;
    int textureId;

    /**
     * Stale-texture flag: false with a nonzero textureId makes draw() delete and re-create the
     * texture; textureFailed disables drawing after a setup exception.
     */
    private boolean textureLoaded;

    private boolean textureFailed;

    Object lock = new Object();

    Bitmap wrapBitmap;
    /**
     * Pixel width of all laid-out pieces; the quad width, texture crop and the renderer's
     * scroll-off threshold all come from it.
     */
    private float totalWidth;
    Bitmap remoteBitmap;
    private int bitmapWidth, bitmapHeight;

    private static final int valueColor = Color.parseColor("#FFC240");
    private static final int labelColor = Color.parseColor("#FFFFFF");

    public RichTextMarqueeItem(Context context, long time, int vipLevel, String senderName, boolean stealth,
            String targetName, String giftName, boolean showStealthIcon, int count, String content, String suffix,
            String imgUrl) {
        super(context, false);
        this.time = time;
        this.vipLevel = vipLevel;
        this.senderName = senderName;
        this.stealth = stealth;
        this.targetName = targetName;
        this.giftName = giftName;
        this.showStealthIcon = showStealthIcon;
        this.count = count;
        this.content = content;
        this.suffix = suffix;
        this.imageUrl = imgUrl;
        buildBitmap();
    }

    /**
     * Called from the constructor, from draw() on the GL thread and by ImageLoadTask under lock;
     * each call overwrites remoteBitmap (when the file exists), totalWidth and wrapBitmap.
     */
    final void buildBitmap() {
        float timeWidth = 0.0f;
        String timeStr = null;
        // 计算时间宽度
        if (this.time > 0) {
            // A time of 0 or less omits the time text; the trailing space separates it from the
            // badge.
            timeStr = formatTime(time) + " ";
            timeWidth = paint.measureText(timeStr);
        }
        float stealthWidth = 0.0f;
        Bitmap stealthBitmap = null;
        // Stealth takes priority: a stealth item shows the stealth icon whatever its vipLevel, and
        // of the positive levels only 100001 and 100002 have an icon.
        if (stealth) {
            try {
                stealthBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon))
                        .getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // An icon that fails to load leaves its width at 0, so it is skipped in both layout
            // and painting.
            if (stealthBitmap != null) {
                stealthWidth = stealthBitmap.getWidth();
            }
        } else if (vipLevel > 0) {
            try {
                switch (vipLevel) {
                    case 100001:
                        stealthBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_senior_vip_icon)).getBitmap();
                        break;
                    case 100002:
                         stealthBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_common_vip_icon))
                                 .getBitmap();
                         break;
                    default:
                        break;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (stealthBitmap != null) {
                stealthWidth = stealthBitmap.getWidth();
            }
        }

        float vipWidth = 0.0f;
        Bitmap vipBitmap = null;
        // Independent of the badge, so with stealth and showStealthIcon both set the stealth icon
        // appears twice: before the sender and after the target.
        if (this.showStealthIcon) {
            try {
                vipBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon)).getBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (vipBitmap != null) {
                vipWidth = vipBitmap.getWidth();
            }
        }

        float senderWidth = 0.0f;
        if (senderName != null) {
            senderWidth = paint.measureText(senderName);
        }
        // 送礼对象宽度
        float giftTargetWidth = 0.0f;
        if (targetName != null) {
            giftTargetWidth = paint.measureText(targetName);
        }
        // 礼品名称宽度
        float giftNameWidth = 0.0f;
        if (giftName != null) {
            giftNameWidth = paint.measureText(giftName);
        }
        // 数量宽度
        float giftCountWidth = 0.0f;
        // A count of 0 or less is not shown.
        if (count > 0) {
            giftCountWidth = paint.measureText(count + "");
        }
        // 送礼文本宽度
        float contentWidth = 0.0f;
        if (content != null) {
            contentWidth = paint.measureText(content);
        }
        // 扩展文字宽度
        float suffixWidth = 0.0f;
        if (suffix != null) {
            suffixWidth = paint.measureText(suffix);
        }
        float bitmapWidth = 0.0f;
        // 远程下载的图片
        if (!TextUtils.isEmpty(imageUrl)) {
            // The file name is the URL's String.hashCode as decimal text, so the same URL always
            // maps to the same cache file.
            File bitmapFile = new File(new File(AppPaths.pictureDir), "" + imageUrl.hashCode());
            if (!bitmapFile.exists()) {
                // 图片未加载好 放在后台加载图片
                String srcImag = imageUrl;
                String savePath = bitmapFile.getAbsolutePath();
                // This build lays out without the image; the task downloads it, rebuilds this item
                // and resets its texture.
                new Thread(new ImageLoadTask(this, srcImag, savePath)).start();
            } else {
                // 从文件中加载图片
                try {
                    remoteBitmap = scaleBitmap(BitmapFactory.decodeFile(bitmapFile.getAbsolutePath()));
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (remoteBitmap != null) {
                    bitmapWidth = remoteBitmap.getWidth();
                }
            }
        }
        this.totalWidth = timeWidth + stealthWidth + vipWidth + senderWidth + giftTargetWidth + giftNameWidth
                + giftCountWidth + contentWidth + suffixWidth + bitmapWidth;

        // The extra area beyond the nextPowerOfTwo size stays transparent and is cropped off by
        // the texture coordinates in draw().
        RichTextMarqueeItem.this.bitmapWidth = nextPowerOfTwo((int) totalWidth);
        RichTextMarqueeItem.this.bitmapHeight = nextPowerOfTwo((int) MarqueeView.marqueeHeight);
        if (null == "init wrapBitmap = " + RichTextMarqueeItem.this.bitmapWidth + "" + RichTextMarqueeItem.this.bitmapHeight) {
            ;
        }
        Bitmap wrapBitmap = null;
        try {
            wrapBitmap = Bitmap.createBitmap(RichTextMarqueeItem.this.bitmapWidth, RichTextMarqueeItem.this.bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On allocation failure wrapBitmap keeps its previous value, while totalWidth already
            // holds the new width.
            return;
        }
        Canvas canvas = new Canvas(wrapBitmap);
        canvas.drawColor(Color.parseColor("#00000000"));
        float offset = 0;
        // Text baseline is 20 × density; icons and the remote image take their top from
        // calcBitmapTop instead.
        int textOffsetY = (int) (20 * AppPaths.density);
        // Each piece is drawn only if its width is positive and advances offset by the same width
        // summed into totalWidth, so painting matches the measured size.
        if (timeWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(timeStr, 0, textOffsetY, paint);
            offset = offset + timeWidth;
        }
        if (stealthWidth > 0) {
            canvas.drawBitmap(stealthBitmap, offset, calcBitmapTop(stealthBitmap), paint);
            offset = offset + stealthWidth;
        }
        if (senderWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(senderName, offset, textOffsetY, paint);
            offset = offset + senderWidth;
        }
        if (giftTargetWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(targetName, offset, textOffsetY, paint);
            offset = offset + giftTargetWidth;
        }

        if (vipWidth > 0) {
            canvas.drawBitmap(vipBitmap, offset, calcBitmapTop(vipBitmap), paint);
            offset = offset + vipWidth;
        }

        if (giftNameWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(giftName, offset, textOffsetY, paint);
            offset = offset + giftNameWidth;
        }

        if (giftCountWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(count + "", offset, textOffsetY, paint);
            offset = offset + giftCountWidth;
        }
        if (contentWidth > 0) {
            paint.setColor(labelColor);
            canvas.drawText(content, offset, textOffsetY, paint);
            offset = offset + contentWidth;
        }
        if (suffixWidth > 0) {
            paint.setColor(valueColor);
            canvas.drawText(suffix, offset, textOffsetY, paint);
            offset = offset + suffixWidth;
        }
        // Drawn last at the offset left after all text and icons, so it ends at totalWidth.
        if (remoteBitmap != null) {
            float offsetY = calcBitmapTop(remoteBitmap);
            canvas.drawBitmap(remoteBitmap, offset, offsetY, paint);
        }
        this.wrapBitmap = wrapBitmap;
    }

    @Override
    protected final void draw(GL10 gl) {
        synchronized (lock) {
            if (textureFailed) {
                return;
            }
            // After update() or release() the old texture is deleted here, where GL calls run on
            // the render thread.
            if (!textureLoaded && textureId > 0) {
                gl.glDeleteTextures(1, new int[]{this.textureId}, 0);
                textureId = 0;
            }
            if (textureId == 0) {
                if (textureId == 0) {
                    // Rebuilds from the fields after update() recycled the bitmap, decoding the
                    // cached image again if its file exists.
                    if (wrapBitmap == null || wrapBitmap.isRecycled()) {
                        buildBitmap();
                    }
                    try {
                        this.vertexBuffer = createVertexBuffer(totalWidth, MarqueeView.marqueeHeight, scale);
                        this.indexBuffer = createIndexBuffer();
                        // Crops sampling to the drawn part: totalWidth 700 in a 1024-wide bitmap
                        // gives x ≈ 0.684.
                        float x = totalWidth / bitmapWidth;
                        float y = MarqueeView.marqueeHeight / bitmapHeight;
                        this.texCoordBuffer = createFloatBuffer(new float[]{0.0f, y, x, y, 0.0f, 0.0f, x, 0.0f});
                        this.textureId = loadTexture(wrapBitmap);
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
    protected final float getLength() {
        synchronized (lock) {
            return totalWidth;
        }
    }

    @Override
    public final String toString() {
        return senderName + targetName + giftName + count + content + suffix + "," + startTime;
    }

    @Override
    public final boolean equals(Object o) {
        // Equal only when time, vipLevel, count and all seven string fields match; a null string
        // on either side makes the result false, and stealth and showStealthIcon are not compared.
        boolean equal = false;
        if (o != null) {
            if (o instanceof RichTextMarqueeItem) {
                RichTextMarqueeItem mi = (RichTextMarqueeItem) o;
                if (mi.time == this.time) {
                    if (mi.vipLevel == this.vipLevel) {
                        if (mi.senderName != null && mi.senderName.equals(senderName)) {
                            if (mi.targetName != null && mi.targetName.equals(this.targetName)) {
                                if (mi.giftName != null && mi.giftName.equals(giftName)) {
                                    if (mi.count == this.count) {
                                        if (mi.content != null && mi.content.equals(content)) {
                                            if (mi.suffix != null && mi.suffix.equals(suffix)) {
                                                if (mi.imageUrl != null && mi.imageUrl.equals(imageUrl)) {
                                                    equal = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return equal;
    }

    @Override
    protected final void update() {
        // Called by the renderer when this item is retired; with both bitmaps recycled, a later
        // draw() must rebuild the strip and decode the image again.
        synchronized (lock) {
            if (remoteBitmap != null && !remoteBitmap.isRecycled()) {
                remoteBitmap.recycle();
            }
            remoteBitmap = null;
            if (wrapBitmap != null && !wrapBitmap.isRecycled()) {
                wrapBitmap.recycle();
            }
            wrapBitmap = null;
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
    protected final void release() {
        // Only flags the texture; the delete and re-upload wait for the next draw() on the GL
        // thread.
        textureLoaded = false;
    }


}
