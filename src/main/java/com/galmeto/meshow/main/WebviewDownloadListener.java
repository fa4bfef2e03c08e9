package com.galmeto.meshow.main;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the page opens in the system's viewer for its address.
 */
final class WebviewDownloadListener implements DownloadListener {
	private ActionWebview webview;

	WebviewDownloadListener(ActionWebview webview) {
		this.webview = webview;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Nothing is downloaded here: agent, disposition, type and size are ignored and only the
		// address is passed on.
		webview.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
