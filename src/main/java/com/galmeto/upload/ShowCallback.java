/*
 * Handles the reply to the registration request that UploadCallback posts after an upload. On
 * success it adds the full "url" and "thumbUrl" (host plus each stored path) to the reply and
 * passes it to the listener; on error it passes the error on.
 */
package com.galmeto.upload;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.meshow.api.JsonResponseHandler;

final class ShowCallback extends JsonResponseHandler {
    private UploadContext uploadContext;
    private String host;

    ShowCallback(UploadContext uploadContext, String host) {
        this.uploadContext = uploadContext;
        this.host = host;
    }

    @Override
    public final void onJson(JSONObject json) {
        try {
            // If a put fails it is only logged, and the listener still gets onSuccess with
            // whichever fields were added.
            json.put("url", host + uploadContext.urlPath);
            json.put("thumbUrl", host + uploadContext.thumbPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadContext.listener.onSuccess(json);
    }

    @Override
    public final void onJsonError(Throwable error, JSONObject json) {
        uploadContext.listener.onFailure(error);
    }
}
