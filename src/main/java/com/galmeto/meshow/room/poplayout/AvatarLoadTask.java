package com.galmeto.meshow.room.poplayout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.util.MeshowUtil;

/**
 * Loads a seat's avatar (the first parameter, its address) into the avatar's cache and shows it. A
 * static avatar once cached is not fetched again; any other is fetched anew.
 */
final class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
	private RoomSeatAvatar avatar;
	private boolean staticAvatar;

	AvatarLoadTask(RoomSeatAvatar avatar, boolean staticAvatar) {
		this.avatar = avatar;
		this.staticAvatar = staticAvatar;
	}

	@Override
	protected final Bitmap doInBackground(String... urls) {
		// The file is named by the address's hashCode, so two addresses with the same hash share
		// one file.
		String path = AppPaths.avatarDir + urls[0].hashCode();
		if (!staticAvatar || !new File(path).exists()) {
			// On a failed download (nonzero) nothing is shown, and the avatar keeps its last
			// picture.
			if (MeshowUtil.downloadFile(urls[0], path) != 0) {
				return null;
			}
		}
		return BitmapFactory.decodeFile(path);
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		// A cancelled task leaves the avatar as it was.
		if (bitmap != null && !isCancelled()) {
			avatar.setImageBitmap(bitmap);
		}
	}
}
