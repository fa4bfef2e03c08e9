/*
 * Downloads only when the cache file is absent, so a file already on disk is decoded with no
 * request. Decoding takes two passes: bounds first, then pixels at the chosen sample size.
 */
package com.galmeto.meshow.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmeto.meshow.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ImageLoader that fetches over HTTP into the disk cache and decodes the file scaled down
 * (by powers of two) to about the requested size in pixels; a size of 0 keeps the full image.
 */
public class AvatarLoader extends ImageLoader {

	private final int width;
	private final int height;

	public AvatarLoader(Context context, int size) {
		this(context, size, size);
	}

	public AvatarLoader(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	@Override
	protected Bitmap getBitmap(String url, File file) throws Exception {
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(AppPaths.server(url)).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// The copy goes to a ".part" file and is renamed only after it ends, so a failed
				// copy never leaves a truncated file under the cached name.
				File part = new File(file.getPath() + ".part");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				part.renameTo(file);
			} finally {
				conn.disconnect();
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = 1;
		if (width > 0 && height > 0) {
			// With a 1000x800 image and 200x200 requested, the sample size goes 1, 2, 4 and stops
			// at 8 (125 < 200). The decode is 250x200, never below the requested size.
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
		}
		// The bounds pass returns no bitmap, so this must be reset before the real decode.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
