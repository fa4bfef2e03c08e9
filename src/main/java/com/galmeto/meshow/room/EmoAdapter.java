/*
 * Grid adapter over the static emoticon images in the app's assets. It lists the file names once
 * at construction and builds fixed-size ImageViews. Bitmaps are decoded by EmoBitmapLoadTask,
 * which fills the shared position-keyed cache that later getView calls read first. clearCache
 * recycles everything cached and empties the map.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmeto.meshow.AppPaths;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
final class EmoAdapter extends BaseAdapter {
	Context context;
	HashMap bitmapCache;
	private String[] assetNames;
	private int assetCount;
	
	@Override
	public final Object getItem(int position) {
		return getAssetName(position);
	}
	
	EmoAdapter(final RoomEmoView emoView, Context context) {
		super();
		this.context = context;
		bitmapCache = new HashMap();
		try {
			// If listing fails, assetNames stays null and assetCount stays 0, so the grid is empty
			// and getAssetName returns null for every position.
			assetNames = this.context.getResources().getAssets().list("kktv/emo_static");
			assetCount = assetNames.length;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	final void clearCache() {
		for (Object object : bitmapCache.values()) {
			Bitmap bitmap = (Bitmap) object;
			// Null entries left by failed decodes and bitmaps already recycled are skipped.
			if (bitmap != null && bitmap.isRecycled() == false) {
				bitmap.recycle();
			}
		}
		bitmapCache.clear();
	}
	
	@Override
	public final int getCount() {
		return assetCount;
	}
	
	public final String getAssetName(int position) {
		String name = null;
		if (assetNames != null && position >= 0 && position < assetCount) {
			name = assetNames[position];
		}
		return name;
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = null;
		
		if (convertView == null) {
			iv = new ImageView(context);
			
			// Each cell is 30 dp square; at density 1.5 that is 45 pixels.
			int w = (int) (30 * AppPaths.density);
			iv.setMaxHeight(w);
			iv.setMinimumHeight(w);
			iv.setMaxWidth(w);
			iv.setMinimumWidth(w);
		} else {
			iv = (ImageView) convertView;
		}
		// The position tag lets the load task tell whether this view was reused for another cell
		// before its bitmap arrived.
		iv.setTag(position);
		
		if (context != null && assetNames != null && assetNames.length > position && bitmapCache != null) {
			String assetUrl = "kktv/emo_static/" + assetNames[position];
			Bitmap bmp = (Bitmap) bitmapCache.get(position);
			if (bmp != null && !bmp.isRecycled()) {
				iv.setImageBitmap(bmp);
			} else {
				@SuppressWarnings("unchecked")
				EmoBitmapLoadTask emoLoadTask = new EmoBitmapLoadTask(this, position, iv);
				emoLoadTask.execute(new String[]{assetUrl});
			}
		}
		return iv;
	}
}
