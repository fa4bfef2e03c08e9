/*
 * Loads an image for the weekly gift view off the main thread and caches it on disk under the gift
 * directory, then fades it into the target image view once it is decoded.
 */
package com.galmeto.meshow.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.util.MeshowUtil;

/**
 * <br/>
 * 类描述: 下载图像
 */
final class BitmapLoadTask extends AsyncTask {
	private WeeklyGiftStartView view;
	private ImageView imageView;

	BitmapLoadTask(WeeklyGiftStartView weeklyGiftStartView, ImageView imageView) {
		this.view = weeklyGiftStartView;
		this.imageView = imageView;
	}

	protected final Object doInBackground(Object... params) {
		return loadBitmap((String[]) params);
	}

	protected final void onPostExecute(Object result) {
		Bitmap bitmap;
		if ((bitmap = (Bitmap) result) != null) {
			Drawable[] layers;
			(layers = new Drawable[2])[0] = new ColorDrawable(android.R.color.transparent);
			layers[1] = new BitmapDrawable(view.context.getResources(), bitmap);
			TransitionDrawable transition = new TransitionDrawable(layers);
			this.imageView.setImageDrawable(transition);
			transition.startTransition(200);
		}
	}

	/**
	 * The file name is the URL's hashCode, so a URL whose hashCode is -42 is stored as giftDir +
	 * "-42". An existing file is reused without downloading, which leaves downloadResult at 0 so
	 * the file is decoded directly.
	 */
	private static Bitmap loadBitmap(String... urls) {
		String url = urls[0];
		String path = AppPaths.giftDir + url.hashCode();
		File file = new File(path);
		int downloadResult = 0;
		if (!file.exists()) {
			downloadResult = MeshowUtil.downloadFile(url, path);
		}

		Bitmap bitmap = null;
		// 下载失败时不解码
		if (downloadResult == 0) {
			// Decode failures, including running out of memory on a large image, are logged and
			// yield null, which onPostExecute skips.
			try {
				bitmap = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}
}
