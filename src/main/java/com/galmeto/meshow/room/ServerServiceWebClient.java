/*
 * Routes navigation in ServerServiceCenter's web view. Both callbacks first hand the url to
 * ServerServiceCenter.openRoom; when that returns true, the page start is not passed to the
 * superclass and the load is overridden.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.AppPaths;

final class ServerServiceWebClient extends WebViewClient {

	private ServerServiceCenter serviceCenter;

	private ServerServiceWebClient(ServerServiceCenter s) {
		serviceCenter = s;
	}

	ServerServiceWebClient(ServerServiceCenter s, byte b) {
		this(s);
	}

	@Override
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		if (false == ServerServiceCenter.openRoom(serviceCenter, url)) {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String urlStr = url;
		boolean shouldOverrideUrlLoading = false;
		PackageInfo pi = null;
		if (!ServerServiceCenter.openRoom(serviceCenter, url)) {
			boolean intercepted = false;
			// These chat links are consumed in every case: the external app is launched only when
			// its package is installed with versionCode 82 or above, which also sets backPending;
			// otherwise nothing opens.
			if (!intercepted && urlStr.startsWith("mqqwpa://im/chat")) {
				try {
					pi = serviceCenter.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
				// only QQ versions from 82 on handle this link
				if(pi!=null && pi.versionCode >= 82){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
					serviceCenter.startActivity(intent);
					serviceCenter.backPending = true;
				}
				shouldOverrideUrlLoading = true;
				intercepted = true;
			}

			if (!intercepted && urlStr.indexOf("tel:") >= 0) {

				String telString = urlStr.replaceAll("//", "");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telString));
				serviceCenter.startActivity(intent);
				shouldOverrideUrlLoading = true;
				intercepted = true;
			}
			// Every other url is rewritten by AppPaths.server and loaded in the same view, and the
			// original load is cancelled.
			if(!intercepted){
				view.loadUrl(AppPaths.server(urlStr));
				shouldOverrideUrlLoading = true;
			}
		} else {
			shouldOverrideUrlLoading = true;
		}

		return shouldOverrideUrlLoading;
	}
}
