/*
 * A download job that pairs a source URL with a destination path. Two tasks are equal when their
 * URLs match, whatever their paths.
 */
package com.galmeto.meshow.download;

public final class DownloadTask {
	public String url = "";
	public String path = "";
	private boolean active;

	public DownloadTask(String url, String path) {
		this.url = url;
		this.path = path;
		this.active = false;
	}

	@Override
	public final boolean equals(Object obj) {
		// A task whose url is null equals nothing, not even itself.
		if ((obj instanceof DownloadTask) && (this.url != null)) {
			DownloadTask task = (DownloadTask) obj;
			return this.url.equals(task.url);
		} else {
			return false;
		}
	}
}
