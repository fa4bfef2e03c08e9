package com.galmeto.upload;

import org.json.JSONObject;

/**
 * Follows one picture upload: bytes sent, the registered picture ({TagCode, pictureId, url,
 * thumbUrl}) or the failure.
 */
public interface UploadListener {
	/**
	 * Both counts are in bytes and are reported while the upload is sent.
	 */
	void onProgress(int sent, int total);

	void onSuccess(JSONObject json);

	void onFailure(Throwable error);
}
