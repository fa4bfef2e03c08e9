package com.galmeto.meshow.room.mode;

import android.hardware.Camera;

import com.galmeto.pushengine.PushEngine;

/**
 * Hands each camera frame (NV21) to the push engine, stamped with the time it came.
 */
final class FramePushCallback implements Camera.PreviewCallback {

	private PushEngine pushEngine;

	FramePushCallback(PushEngine pushEngine) {
		this.pushEngine = pushEngine;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		// The time is taken on arrival, and the frame array goes to the engine as given.
		pushEngine.pushVideoData(data, System.currentTimeMillis());
	}
}
