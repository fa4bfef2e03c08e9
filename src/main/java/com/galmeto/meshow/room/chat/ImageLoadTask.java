/*
 * Loads an image url into a file cache under the picture directory, decodes it in the background,
 * and reports the result on the main thread.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.util.MeshowUtil;

final class ImageLoadTask extends AsyncTask<String, Void, Object> {
	
	private ImageLoadListener l;
	
	ImageLoadTask(ImageLoadListener listener) {
		l = listener;
	}
	
	@Override
	protected final Object doInBackground(String... params) {
		String url = params[0];
		File root = new File(AppPaths.pictureDir);
		root.mkdirs();
		// The file is named by the url's hash code, so the same url reuses the same file.
		File cache = new File(root, String.valueOf(url.hashCode()));
		// A zero return from downloadFile is taken as success.
		if (cache.exists() || MeshowUtil.downloadFile(url, cache.getAbsolutePath()) == 0) { // 已缓存或下载
			try {
			Bitmap bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
			if (bitmap == null)
				cache.delete();
			return bitmap;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (l == null)
			return;
		// A null result, from a failed download or decode or an out-of-memory error, becomes
		// onLoadError with RES_ERR.
		if (bitmap != null)
			l.onLoaded(bitmap);
		else
			l.onLoadError(RES_ERR);
	}
	
	final static int RES_ERR = -1;
}
