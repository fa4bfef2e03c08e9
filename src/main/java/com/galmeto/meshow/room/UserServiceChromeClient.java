/*
 * Mirrors page load progress onto UserServiceCenter's views: it stores the value in pageProgress,
 * and at 74 or above shows the web view and hides the progress bar and error text, while below 74
 * it hides the web view as INVISIBLE and shows the other two. Each view is changed only when its
 * shown state differs.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class UserServiceChromeClient extends WebChromeClient {
	private UserServiceCenter serviceCenter;
	private UserServiceChromeClient(UserServiceCenter s){
		serviceCenter = s;
	}
	UserServiceChromeClient(UserServiceCenter s, byte b){
		this(s);
	}
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		serviceCenter.pageProgress = newProgress;
		if (newProgress >= 74) {

			if (serviceCenter.progressBar.isShown()) {
				serviceCenter.progressBar.setVisibility(View.GONE);
			}
			if (serviceCenter.errorText.isShown()) {
				serviceCenter.errorText.setVisibility(View.GONE);
			}
			if(!serviceCenter.webView.isShown()){
				serviceCenter.webView.setVisibility(View.VISIBLE);
			}
		} else {
			if(serviceCenter.webView.isShown()){
				serviceCenter.webView.setVisibility(View.INVISIBLE);
			}

			if (!serviceCenter.progressBar.isShown()) {
				serviceCenter.progressBar.setVisibility(View.VISIBLE);
			}

			if (!serviceCenter.errorText.isShown()) {
				serviceCenter.errorText.setVisibility(View.VISIBLE);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
