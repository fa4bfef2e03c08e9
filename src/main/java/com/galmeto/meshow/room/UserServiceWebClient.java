/*
 * Keeps every navigation in the same web view: it loads the url as rewritten by AppPaths.server
 * and cancels the original load.
 */
package com.galmeto.meshow.room;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.AppPaths;

final class UserServiceWebClient extends WebViewClient {

	private UserServiceWebClient(UserServiceCenter s) {
	}

	UserServiceWebClient(UserServiceCenter s, byte b) {
		this(s);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(AppPaths.server(url));
		return true;
	}
}
