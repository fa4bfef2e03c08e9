/*
 * Mirrors page load progress onto ServerServiceCenter's views: it stores the value, and at 74 or
 * above shows the web view and hides the progress bar and error text, while below 74 it hides the
 * web view as INVISIBLE and shows the other two. Each view is changed only when its shown state
 * differs.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ServerServiceChromeClient extends WebChromeClient{
	private ServerServiceCenter serviceCenter;
	private ServerServiceChromeClient(ServerServiceCenter s){
		serviceCenter = s;
	}
	ServerServiceChromeClient(ServerServiceCenter s, byte b){
		this(s);
	}
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		serviceCenter.progress = newProgress;
		if (newProgress >= 74) {

			if (serviceCenter.progressBar.isShown()) {
				serviceCenter.progressBar.setVisibility(View.GONE);
			}
			if (serviceCenter.errorInfo.isShown()) {
				serviceCenter.errorInfo.setVisibility(View.GONE);
			}
			// webView is read as a static field of ServerServiceCenter, while progressBar and
			// errorInfo are instance fields.
			if(!ServerServiceCenter.webView.isShown()){
				ServerServiceCenter.webView.setVisibility(View.VISIBLE);
			}
		} else {
			if(ServerServiceCenter.webView.isShown()){
				ServerServiceCenter.webView.setVisibility(View.INVISIBLE);
			}

			if (!serviceCenter.progressBar.isShown()) {
				serviceCenter.progressBar.setVisibility(View.VISIBLE);
			}

			if (!serviceCenter.errorInfo.isShown()) {
				serviceCenter.errorInfo.setVisibility(View.VISIBLE);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
