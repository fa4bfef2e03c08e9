/*
 * Decodes one emoticon asset off the UI thread and stores the result in the adapter's cache under
 * its position. It then sets the bitmap on the ImageView only if that view still shows the same
 * position.
 */
package com.galmeto.meshow.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

final class EmoBitmapLoadTask extends AsyncTask {
	private EmoAdapter adapter;
	private int position;
	private ImageView imageView;
	
	EmoBitmapLoadTask(EmoAdapter adapter, int position, ImageView imageView) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.imageView = imageView;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return decodeAsset((String[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Bitmap presetBitmap = (Bitmap) result;
		// The image is set only if the view has not since been reused for another position.
		if (!Integer.valueOf(position).equals(imageView.getTag())) {
			return;
		}
		imageView.setImageBitmap(presetBitmap);
	}
	
	private Bitmap decodeAsset(String... strings) {
		String assetName = strings[0];
		Bitmap bitmap = null;
		
		if (!TextUtils.isEmpty(assetName)) {
			try {
				bitmap = BitmapFactory.decodeStream(adapter.context.getAssets().open(assetName));
				// A null result from a failed decode is cached too; getView treats null as a miss
				// and starts a new load.
				adapter.bitmapCache.put(position, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
}
