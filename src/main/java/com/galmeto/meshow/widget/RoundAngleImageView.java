/*
 * ImageView that draws itself into an offscreen bitmap, erases the area outside a quarter-ellipse
 * at each of the four corners, and then draws the result, which gives rounded corners. Corner
 * radii come from styled attributes when the view is inflated with attributes; otherwise they are
 * 15 scaled by screen density. Erasing works because cornerPaint uses DST_OUT, which clears the
 * destination pixels under each shape whatever the paint's color.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.R;

public class RoundAngleImageView extends ImageView {

    private Paint bitmapPaint;
    private Paint cornerPaint;
    /**
     * Default radius, used as the fallback for both attribute lookups and, for views built in
     * code, multiplied by density.
     */
    private int cornerRadiusX = 15;
    private int cornerRadiusY = 15;

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // Indices 0 and 1 of the styleable array are the X and Y radii; the fallback 15 here
            // is taken as pixels and is not scaled.
            cornerRadiusX = array.getDimensionPixelSize(0, cornerRadiusX);
            cornerRadiusY = array.getDimensionPixelSize(1, cornerRadiusY);
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            // The compound assignment truncates the float product back to int: with density 1.5,
            // 15 * 1.5 = 22.5 becomes 22.
            cornerRadiusX *= scale;
            cornerRadiusY *= scale;
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // createBitmap needs positive dimensions, so a view without a size yet is drawn normally,
        // without rounding.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(bitmap);

        super.draw(canvas2);

        // Each path runs from a point on an edge to the corner, along the other edge, then back
        // along the arc of the 2rx by 2ry oval, so filling it covers only the region outside the
        // rounded curve.
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90, -90);
        path.close();
        canvas2.drawPath(path, cornerPaint);

        path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(), cornerRadiusY * 2), -90, 90);
        path.close();
        canvas2.drawPath(path, cornerPaint);

        path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, 0 + cornerRadiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas2.drawPath(path, cornerPaint);

        path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2,
                getWidth(), getHeight()), 0, 90);
        path.close();
        canvas2.drawPath(path, cornerPaint);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The bitmap is rebuilt on every draw, so it is released as soon as it has been drawn.
        bitmap.recycle();
    }
}
