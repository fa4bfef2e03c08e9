package com.galmeto.meshow.util.image;

/**
 * Settings of one image cache: the directory name under the app's cache directory that keeps the
 * downloaded files, and the memory cache size in bytes (callers set it from
 * ApiUrlBuilder.getCacheSize).
 */
public class DiskCacheConfig {

	final String dirName;

	/**
	 * The default memory budget is 4 * 1024 * 1024 = 4194304 bytes.
	 */
	public int cacheSize = 4 * 1024 * 1024;

	public DiskCacheConfig(String dirName) {
		this.dirName = dirName;
	}
}
