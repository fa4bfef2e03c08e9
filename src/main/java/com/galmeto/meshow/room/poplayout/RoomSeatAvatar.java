/*
 * Draws an image view's bitmap as a circle, optionally ringed by a coloured border, and starts
 * avatar loads into it. Every way of setting an image converts it to a Bitmap and calls
 * updateShader. That method builds a BitmapShader scaled to cover the circle inside the border and
 * records the radii that onDraw uses. Size and border-width changes rebuild the shader too, so the
 * crop follows the current bounds. setAvatarPath shows a stealth image or a default image based on
 * sex; for a new non-empty path it also starts an AvatarLoadTask, cancelling the previous one.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.R;

public class RoomSeatAvatar extends ImageView {

	/**
	 * setScaleType rejects every other value, and getScaleType always reports this one.
	 */
	private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * Area inside the border that the image circle fills; set by updateShader.
	 */
	private final RectF contentRect = new RectF();
	/**
	 * Full view bounds, used for the border circle's radius.
	 */
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();
	private int borderColor = Color.BLACK;
	private int borderWidth = 0;
	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;
	private float borderRadius;
	private float imageRadius;
	/**
	 * Together with pendingUpdate, this defers a shader rebuild requested before initialize runs,
	 * such as from the superclass constructor, until initialize replays it.
	 */
	private boolean initialized;
	private boolean pendingUpdate;
	private String avatarPath;
	Context context;

	/**
	 * Load started by setAvatarPath, cancelled when another path or stealth is set.
	 */
	private AsyncTask loadTask;

	public RoomSeatAvatar(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public RoomSeatAvatar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoomSeatAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		borderWidth = 0;
		borderColor = context.getResources().getColor(R.color.kk_background_white);
		initialize();
	}

	private void initialize() {
		// The superclass setter is used because the overridden setScaleType does not forward the
		// value.
		super.setScaleType(SCALE_TYPE);
		initialized = true;

		if (pendingUpdate) {
			updateShader();
			pendingUpdate = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return SCALE_TYPE;
	}

	/**
	 * Accepts only center-crop, which is already in place, and throws IllegalArgumentException for
	 * anything else.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s " + "not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ImageView's own drawing is skipped, and nothing is drawn without a drawable;
		// otherwise the shader paint fills the circle.
		if (getDrawable() == null) {
			return;
		}

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);

		// The border ring is drawn only for a nonzero width, as a stroke centred on borderRadius.
		if (this.borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShader();
	}

	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}

		// A colour change needs only a repaint, not a shader rebuild.
		this.borderColor = borderColor;
		borderPaint.setColor(borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		updateShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = toBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = toBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = toBitmap(getDrawable());
		updateShader();
	}

	/**
	 * BitmapDrawables give their own bitmap directly. A ColorDrawable is rendered into a 1x1
	 * bitmap, which the clamped shader stretches over the whole circle. Other drawables are drawn
	 * at their intrinsic size. Running out of memory yields null, which leaves the previous shader
	 * in place.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
						BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void updateShader() {
		if (!initialized) {
			pendingUpdate = true;
			return;
		}

		// Without a bitmap, the previous shader and radii are kept.
		if (bitmap == null) {
			return;
		}

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		viewRect.set(0f, 0f, getWidth(), getHeight());

		// For a 100x100 view with borderWidth 2, borderRadius is min(98/2, 98/2) = 49, so the
		// 2-pixel stroke spans radii 48 to 50.
		borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

		// Inset by the border on every side: in that example contentRect runs from 2 to 98, which
		// is 96 wide and high, giving an imageRadius of 48.
		contentRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);

		imageRadius = Math.min(contentRect.height() / 2, contentRect.width() / 2);

		shaderMatrix.set(null);

		float scale;
		float dx = 0;
		float dy = 0;

		// Compares aspect ratios without dividing. A bitmap wider than the content is scaled to
		// the content's height and centred horizontally; otherwise it is scaled to the width and
		// centred vertically. A 200x100 bitmap in the 96x96 content gives scale 0.96 and dx = (96
		// - 192) * 0.5 = -48.
		if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {
			scale = contentRect.height() / (float) bitmapHeight;
			dx = (contentRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = contentRect.width() / (float) bitmapWidth;
			dy = (contentRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Offsets are rounded by adding 0.5 and truncating, then shifted past the border: dx -48
		// becomes (int) -47.5 = -47, plus 2 gives -45.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
		shader.setLocalMatrix(shaderMatrix);

		invalidate();
	}

	public void setAvatarPath(String path, int sex, boolean isStealth, boolean staticAvatar) {
		// The same path does nothing unless stealth is requested. A new path cancels any load
		// still running.
		if (isStealth || avatarPath == null || !avatarPath.equals(path)) {
			if (loadTask != null)
				loadTask.cancel(true);

			// Stealth shows a fixed image, starts no load and clears avatarPath. avatarPath is not
			// updated for an empty path.
			if (isStealth) {
				setImageResource(R.drawable.kk_room_stealth_head);
				avatarPath = null;
			} else {
				// A sex of 1 selects the men's default and any other value the women's; the
				// default is set before any load is started.
				if (sex == 1) {
					setImageResource(R.drawable.kk_default_avatar_small_men);
				} else {
					setImageResource(R.drawable.kk_default_avatar_small_women);
				}

				if (!TextUtils.isEmpty(path)) {
					loadTask = new AvatarLoadTask(this, staticAvatar);
					avatarPath = path;
					loadTask.execute(new String[]{path});
				}
			}
		}
	}

}
