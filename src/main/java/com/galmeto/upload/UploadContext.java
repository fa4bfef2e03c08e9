package com.galmeto.upload;

/**
 * What the last step of an upload needs: who to tell, and the picture's paths on the file host.
 */
final class UploadContext {
	/**
	 * Told once the last step ends, with either the picture or the failure.
	 */
	UploadListener listener;
	String urlPath;
	String thumbPath;
}
