package com.galmeto.meshow.room;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link inside this WebView by loading it here and reporting it handled.
 */
final class UserServiceWebClient extends WebViewClient {

	private UserServiceWebClient(UserServiceCenter s) {
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
