package com.galmeto.upload;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.api.HttpResponseHandler;
import com.galmeto.meshow.api.FormParams;
import com.galmeto.upload.error.UpYunException;

import java.io.File;

/**
 * Sends a file to the file host's form upload (UpYun style): a multipart POST to the bucket with the
 * policy and signature the API server issued. The host answers JSON: {url, ...} when stored, {message,
 * url, time, sign or non-sign} when refused.
 */
final class UpYunUploader {

	static void upload(String policy, String signature, String bucket, String fileName, HttpResponseHandler callback)
			throws UpYunException {
		File file = new File(fileName);
		// Checked before any request, so a missing file throws at once. The 404 code is set here;
		// it is not the host's answer.
		if (!file.exists()) {
			throw new UpYunException(404, "file not found: " + fileName);
		}
		FormParams params = new FormParams();
		params.add("policy", policy);
		params.add("signature", signature);
		// The bucket name is the last path segment of the upload address.
		callback.post(AppPaths.server("http://v0.api.upyun.com/" + bucket), params, file);
	}
}
