/*
 * Shows one picture fitted to the view and lets the user pinch and drag it. Touches go to a
 * ScaleTouchHelper, which calls back into the Attacher as pan and scale steps. The Attacher draws
 * with baseMatrix (the fit) followed by zoomMatrix (the user's zoom and pan), then shifts the
 * result so the picture covers the view where it can. A resize or a new bitmap runs fit, which
 * drops the zoom.
 */
package com.galmeto.meshow.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

import java.util.HashMap;

/**
 * An ImageView whose picture fits the view and can be zoomed (pinch, 1x to 3x) and moved. The
 * image loader hands it its bitmap through updateHandler; the attacher then shows it, keeps it in
 * the adapter's bitmap map (read by Save), hides the loading view and shows the save button (the
 * view's tags set by PhotoViewerAdapter).
 */
public class PhotoView extends ImageView {

    public final Attacher attacher = new Attacher();

    public final Handler updateHandler = new PhotoUpdateHandler(this);

    private final BaseTouchHelper touchHelper;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // The callback must be set here, before any touch arrives, because BaseTouchHelper calls
        // it on each move.
        touchHelper = new ScaleTouchHelper(context);
        touchHelper.callback = attacher;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fit only scales once width and height are non-zero, so the fit is done again when the
        // size is known.
        attacher.fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchHelper.onTouchEvent(event);
        // While zoomed in, the pager must not take the drag.
        if (getParent() != null) {
            // The 1.01 threshold leaves slack for float error: at a scale of 1.005, the pager may
            // still take a sideways drag.
            getParent().requestDisallowInterceptTouchEvent(attacher.scale > 1.01f || touchHelper.isScaling());
        }
        return true;
    }

    public final class Attacher implements ZoomCallback {
        private final Matrix baseMatrix = new Matrix();
        private final Matrix zoomMatrix = new Matrix();
        private final Matrix drawMatrix = new Matrix();
        float scale = 1f;

        @SuppressWarnings("unchecked")
        public void onBitmapLoaded(Bitmap bitmap) {
            setImageBitmap(bitmap);
            fit();
            // The bitmap is stored only when both adapter tags are present and of the expected
            // types; a view without them just shows the bitmap.
            Object bitmaps = getTag(R.string.kk_news_idx_tag);
            Object position = getTag(R.string.kk_rank_idx_tag);
            if (bitmaps instanceof HashMap && position instanceof Integer) {
                ((HashMap<Integer, Bitmap>) bitmaps).put((Integer) position, bitmap);
            }
            setTagVisibility(R.string.kk_family_idx_tag, View.GONE);
            setTagVisibility(R.string.kk_room_men_pos_tag, View.VISIBLE);
        }

        public void onLoadFailed() {
            setTagVisibility(R.string.kk_family_idx_tag, View.GONE);
        }

        private void setTagVisibility(int key, int visibility) {
            Object view = getTag(key);
            if (view instanceof View) {
                ((View) view).setVisibility(visibility);
            }
        }

        /** Fits the picture in the view, centred, and drops the zoom. */
        void fit() {
            Drawable d = getDrawable();
            int vw = getWidth(), vh = getHeight();
            baseMatrix.reset();
            zoomMatrix.reset();
            scale = 1f;
            if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
                // Example: a 1080x1920 view with a 2000x1000 image gives s = min(0.54, 1.92) =
                // 0.54, so the image is drawn at 1080x540 and moved down by (1920-540)/2 = 690.
                float s = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((vw - d.getIntrinsicWidth() * s) / 2f, (vh - d.getIntrinsicHeight() * s) / 2f);
            }
            apply();
        }

        @Override
        public void onPan(float dx, float dy) {
            zoomMatrix.postTranslate(dx, dy);
            apply();
        }

        @Override
        public void onScale(float factor, float px, float py) {
            // Example: scale 2.5 with factor 1.5 gives 3.75, which is clamped to 3. The matrix is
            // then scaled by 3/2.5 = 1.2 about the pivot, so scale stays equal to the total zoom.
            float target = Math.max(1f, Math.min(3f, scale * factor));
            zoomMatrix.postScale(target / scale, target / scale, px, py);
            scale = target;
            apply();
        }

        @Override
        public void onTransform(float scaleFactor, float degrees, float px, float py) {
            // The rotation angle is ignored; only the scale is applied.
            onScale(scaleFactor, px, py);
        }

        /** Draws with the zoom, kept so that the picture covers the view where it can. */
        private void apply() {
            // The zoom is applied after the fit, so it works in view pixels: a pan's dx moves the
            // picture by that many screen pixels.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            Drawable d = getDrawable();
            if (d != null) {
                RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                drawMatrix.mapRect(rect);
                float dx = shift(rect.left, rect.right, getWidth());
                float dy = shift(rect.top, rect.bottom, getHeight());
                // The correction goes into zoomMatrix as well, so it is kept, and the next pan
                // starts from the clamped position.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
            setImageMatrix(drawMatrix);
        }

        private float shift(float start, float end, int size) {
            if (end - start <= size) {
                // A picture no wider than the view is centred. Example: start 100, end 600, size
                // 1080 gives (1080-500)/2 - 100 = 190. A larger picture is pulled back only when
                // it leaves a gap at either edge.
                return (size - (end - start)) / 2f - start;
            }
            if (start > 0) {
                return -start;
            }
            if (end < size) {
                return size - end;
            }
            return 0;
        }
    }
}
