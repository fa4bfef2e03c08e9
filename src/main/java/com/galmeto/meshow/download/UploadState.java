package com.galmeto.meshow.download;

/**
 * Where an upload task stands: queued, asking for its upload address, or cancelled.
 */
enum UploadState {
	/**
	 * These three are the only states an upload task can take.
	 */
	STAND_BY, GETTING_URL, CANCELED
}
