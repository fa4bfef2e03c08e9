/*
 * Handles the sign reply that starts a picture upload. When TagCode is 0 it reads url, policy,
 * signature, bucket, domain and thumbUrl and hands them, with the config's user, types, token,
 * file name and listener, to a new PictureUploader. Any other outcome reaches the listener's
 * onFailure.
 */
package com.galmeto.upload;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.meshow.api.JsonResponseHandler;

public final class SignCallback extends JsonResponseHandler {
    private UploadConfig config;

    public SignCallback(UploadConfig config) {
        this.config = config;
    }

    @Override
    public final void onJson(JSONObject response) {
        try {
        	// The tag starts at -1, so a null reply or one without TagCode is reported as a
        	// failure, just like a nonzero code.
        	int tag = -1;
        	if (response != null && response.has("TagCode"))
        		tag = response.getInt("TagCode");
            if (tag == 0) {
                // Missing or non-string fields become empty strings instead of throwing, so the
                // upload still starts with them.
                String url = UploadConfig.getStringOrEmpty(response, "url");
                String policy = UploadConfig.getStringOrEmpty(response, "policy");
                String signature = UploadConfig.getStringOrEmpty(response, "signature");
                String bucket = UploadConfig.getStringOrEmpty(response, "bucket");
                String domain = UploadConfig.getStringOrEmpty(response, "domain");
                String thumbUrl = UploadConfig.getStringOrEmpty(response, "thumbUrl");
                PictureUploader uploader = new PictureUploader(config.userId, config.pictureType, config.sourceType, config.token);
                uploader.upload(config.listener, policy, signature, bucket, config.fileName, url, thumbUrl, domain);
            } else {
                config.listener.onFailure(new Exception("Sign request failed, TagCode " + tag));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            config.listener.onFailure(e);
        }
    }

    @Override
    public final void onJsonError(Throwable err, JSONObject parentObj) {
        config.listener.onFailure(err);
    }
}
