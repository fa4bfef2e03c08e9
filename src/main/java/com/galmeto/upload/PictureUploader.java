/*
 * Uploads one picture through UpYunUploader, first storing the listener, returned paths and host
 * on this object so the UploadCallback built from it can read them; an UpYunException from
 * starting the upload goes straight to the listener's onFailure.
 */
package com.galmeto.upload;

import android.os.Environment;

import com.galmeto.upload.error.UpYunException;

import java.io.File;

public final class PictureUploader {
    public long userId;
    public int sourceType;
    public int pictureType;
    public String token;

    public String urlPath = ""; // 服务器返回的照片路径
    public String thumbPath = ""; // 服务器返回的缩略图路径

    public String host = "";
    public UploadListener listener;
    /**
     * Default local file, a fixed name under the camera folder of external storage, used when
     * upload gets a null fileName.
     */
    String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM"
            + File.separator + "Camera" + File.separator + "fender2.jpg";

    static {
        System.currentTimeMillis();
    }

    public PictureUploader(long userId, int sourceType, int pictureType, String token) {
        this.userId = userId;
        this.sourceType = sourceType;
        this.pictureType = pictureType;
        this.token = token;
    }

    public final void upload(UploadListener listener, String policy, String signature, String bucket, String fileName,
            String urlPath, String thumbPath, String host) {
        // These fields are set before the upload starts because the callback receives this
        // instance.
        this.listener = listener;
        this.urlPath = urlPath;
        this.thumbPath = thumbPath;
        this.host = host;
        if (fileName != null)
            this.fileName = fileName;

        try {
            UpYunUploader.upload(policy, signature, bucket, this.fileName, new UploadCallback(this));
        } catch (UpYunException e) {
            e.printStackTrace();
            listener.onFailure(e);
        }
    }
}
