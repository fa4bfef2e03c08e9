/*
 * Draws a chat emoticon as an inline image loaded from the app's assets, aligned to the bottom of
 * the text line.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.galmeto.meshow.AppPaths;

import java.io.IOException;

public class EmoticonSpan extends DynamicDrawableSpan {

	/** Loads the emoticon image for a code like "[x_name]" from the assets. */
	public EmoticonSpan(Context ctx, String str) {
		Bitmap bm1 = null;
		try {
			String name;
			// The code loses its "[x_" prefix and "]" suffix and gains a .gif extension, so
			// "[x_smile]" opens kktv/emo_static/smile.gif.
			name = str.replace("[x_", "").replace("]", "") + ".gif";

			bm1 = BitmapFactory
					.decodeStream(ctx.getAssets().open("kktv/emo_static/" + name));
			// Each side comes to density × 22.4. Density 3 gives 67 pixels and density 1.5 gives
			// 33.
			int w = (int) (AppPaths.density * (28f / 1.5f) * 1.2f);
			int h = (int) (AppPaths.density * (28f / 1.5f) * 1.2f);
			if (bm1.getWidth() != w || bm1.getHeight() != h) {
				// the scaled copy is not kept; the bounds below set the drawn size
				Bitmap.createScaledBitmap(bm1, w, h, true);
			}

			this.drawable = new BitmapDrawable(bm1);
			drawable.setBounds(0, 0, w, h);
		} catch (IOException e1) {
			e1.printStackTrace();
			// A missing asset falls back to a white 19dp square, so the span still takes up room
			// in the line.
			this.drawable = new ColorDrawable(Color.WHITE);
			drawable.setBounds(0, 0, (int) (19 * AppPaths.density),
					(int) (19 * AppPaths.density));
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
	}

	
	private Drawable drawable;

	@Override
	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		int transY = 0;
		// The drawable's bottom is placed on the line's bottom. With baseline alignment it is
		// raised by the font descent so that it sits on the baseline.
		transY = bottom - b.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}

		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

}
