/*
 * Downloads a remote image for a RichTextMarqueeItem on a background thread, decodes it, and has
 * the item rebuild its composed bitmap. The rebuild runs under the item's lock, so the GL thread
 * never draws a half-replaced bitmap. Zeroing textureId makes the next draw upload a new texture.
 * The item's listener is then told, so the renderer can recompute how far the longer item must
 * scroll.
 */
package com.galmeto.meshow.room.gift;

import android.graphics.BitmapFactory;
import android.os.Process;

import com.galmeto.meshow.util.MeshowUtil;

final class ImageLoadTask implements Runnable {
    private String sourceUrl;
    private String targetPath;
    private RichTextMarqueeItem item;

    ImageLoadTask(RichTextMarqueeItem item, String sourceUrl, String targetPath) {
        this.item = item;
        this.sourceUrl = sourceUrl;
        this.targetPath = targetPath;
    }

    @Override
    public final void run() {
        // Lowered priority keeps the download and decode from competing with the UI and render
        // threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int res = MeshowUtil.downloadFile(this.sourceUrl, this.targetPath);
        // A result of 0 is treated as success; any other value leaves the item drawn without its
        // image.
        if (res == 0) {
            try {
                item.remoteBitmap = RichTextMarqueeItem.scaleBitmap(BitmapFactory.decodeFile(this.targetPath));
                if (item.remoteBitmap == null) {
                    if (null == "decodeFile:" + this.targetPath + " no OOM but bitmap null") {
                        ;
                    }
                } else {
                    synchronized (item.lock) {
                        if (item.wrapBitmap != null && !item.wrapBitmap.isRecycled()) {
                            item.wrapBitmap.recycle();
                        }
                        item.wrapBitmap = null;
                        // The file now exists, so buildBitmap decodes it again, places it at the
                        // end of the strip and updates totalWidth.
                        item.buildBitmap();
                        // Zeroing textureId sends draw() into its rebuild branch, which uploads
                        // the new bitmap on the next frame.
                        if (item.textureId > 0) {
                            item.textureId = 0;
                            if (item.vertexBuffer != null) {
                                item.vertexBuffer.clear();
                            }
                            if (item.texCoordBuffer != null) {
                                item.texCoordBuffer.clear();
                            }
                            if (item.indexBuffer != null) {
                                item.indexBuffer.clear();
                            }
                        }
                    }
                    if(null != item.listener) {
                        item.listener.onItemMoved(item, item.remoteBitmap.getWidth());
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (null == "OutOfMemoryError " + e.getMessage()) {
                    ;
                }
            }
        } else {
            if (null == "downloadFile failed:" + res + " " + this.sourceUrl) {
                ;
            }
        }
    }
}
