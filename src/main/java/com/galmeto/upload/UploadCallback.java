/*
 * Handles the HTTP reply of a picture upload started by PictureUploader. A body carrying "url"
 * leads to a registration request (FuncTag 10004013, platform 2, user id, picture type, path,
 * token), posted to the entrance address with ShowCallback finishing the chain. Upload progress
 * goes straight to the listener, and errors are reported through the listener's onFailure.
 */
package com.galmeto.upload;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.api.HttpResponseHandler;
import com.galmeto.meshow.api.FormParams;
import com.galmeto.upload.error.UpYunException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadCallback extends HttpResponseHandler {
    private PictureUploader owner;

    UploadCallback(PictureUploader owner) {
        this.owner = owner;
    }

    @Override
    public final void onBody(String json) {
        try {
            // the response has to carry a url, otherwise nothing is registered
            new JSONObject(json).getString("url");
            PictureUploader puller = this.owner;

            String url = AppPaths.server("http://api.live.example:8080/meShow/entrance");

            // The context carries the listener and both paths to ShowCallback, which joins them to
            // the host for the final reply.
            UploadContext sc = new UploadContext();
            sc.listener = puller.listener;
            long userId = puller.userId;
            int sourceType = puller.sourceType;
            int pictureType = puller.pictureType;
            String urlPath = puller.urlPath;
            String token = puller.token;
            String host = puller.host;
            String thumbPath = puller.thumbPath;
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("FuncTag", 10004013);
                jSONObject.put("pictureType", pictureType);
                jSONObject.put("userId", userId);
                // The registration sends the bare path under "url", not host plus path.
                jSONObject.put("url", urlPath);
                jSONObject.put("token", token);
                jSONObject.put("platform", 2);
                sc.urlPath = urlPath;
                sc.thumbPath = thumbPath;
            } catch (Exception e) {
                e.printStackTrace();
            }
            FormParams localHttpParams = new FormParams();
            // The whole JSON object travels as the single form field "parameter".
            localHttpParams.add("parameter", jSONObject.toString());
            ApiClient.post(url, localHttpParams, new ShowCallback(sc, host));
        } catch (JSONException e) {
            e.printStackTrace();
            owner.listener.onFailure(e);
        }
    }

    @Override
    public final void onUploadProgress(int position, int length) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("thumbUrl", this.owner.host + this.owner.thumbPath);
            jSONObject.put("url", this.owner.host + this.owner.urlPath);
            jSONObject.put("fileName", this.owner.fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Position and length are passed on unchanged from the HTTP handler.
        owner.listener.onProgress(position, length);
    }

    @Override
    public final void onError(Throwable error, String jSon) {
        if (jSon != null) {
            try {
                JSONObject json = new JSONObject(jSon);
                String message = new String(json.getString("message").getBytes("UTF-8"), "UTF-8");
                String url = json.getString("url");
                long time = json.getLong("time");
                boolean isSigned = false;
                String sign = "";
                // "sign" wins over "non-sign"; only "sign" sets signed to true, while "non-sign"
                // fills the sign string and leaves signed false.
                if (!json.isNull("sign")) {
                    sign = json.getString("sign");
                    isSigned = true;
                } else if (!json.isNull("non-sign")) {
                    sign = json.getString("non-sign");
                }
                // Error details from the body are gathered under code 600, and the listener
                // receives the original error.
                UpYunException upYunException = new UpYunException(600, message);
                upYunException.signed = isSigned;
                upYunException.url = url;
                upYunException.time = time;
                upYunException.signString = sign;

                owner.listener.onFailure(error);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            } catch (JSONException je) {
                // A body that is not JSON, or that lacks message, url or time, still reports the
                // original error.
                owner.listener.onFailure(error);
            }
        } else {
            owner.listener.onFailure(error);
        }
    }
}
