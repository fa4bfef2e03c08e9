package com.galmeto.meshow.main;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download started in the page to the browser by opening its url.
 */
final class WebviewDownloadListener implements DownloadListener {
	private ActionWebview webview;

	WebviewDownloadListener(ActionWebview webview) {
		this.webview = webview;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		webview.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
