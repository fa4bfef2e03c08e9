/*
 * Tracks navigation for an ActionWebview. Each page start records the URL and runs it through
 * handleUrl. Each link the page follows is pushed onto urlHistory and is either handled by
 * handleUrl or loaded through AppPaths.server. SSL errors cancel the load.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

final class ActionWebviewClient extends WebViewClient
{
	private ActionWebview webview;
	
	ActionWebviewClient(ActionWebview webview)
	{
		super();
		this.webview = webview;
	}

	public final void onPageStarted(WebView view, String url, Bitmap bitmap)
	{
	    webview.url = url;
	    
	    // Reaching the server's payment page also opens the PaymentMethods screen, looked up by
	    // class name. If that class is missing, the method returns early and skips handleUrl and
	    // the super call.
	    if (AppPaths.server("http://www.livestream.example/Pay/Index").equals(url))
		{
			try
			{
				Intent intent = new Intent(webview, Class.forName("com.galmeto.meshow.fillmoney.PaymentMethods"));
				webview.startActivity(intent);
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				return;
			}
		}
		
		webview.handleUrl(url);
			
		super.onPageStarted(view, url, bitmap);
	}

	public final boolean shouldOverrideUrlLoading(WebView webview2, String url)
	{
		// The previous URL is saved before webview.url is overwritten, so urlHistory holds the
		// pages left behind.
		webview.urlHistory.add(webview.url);
		
		webview.url = url;
		
		if (!webview.handleUrl(url))
		{
			webview2.loadUrl(AppPaths.server(url));

			// When the screen title equals the live-room request string, it is switched to the
			// request-table string.
			if (TextUtils.equals(webview.title, webview.getString(R.string.my_liveroom_request)))
			{
                webview.titleText.setText(R.string.my_liveroom_request_table);
            }
		}
		
		// Returning true tells the WebView not to load the URL itself; loading happens above only
		// when handleUrl returns false.
		return true;
	}

	public final void onReceivedSslError(WebView webview2, SslErrorHandler sslErrorHandler, SslError sslError)
	{
		sslErrorHandler.cancel();
	}
	
	ActionWebviewClient(ActionWebview webview, byte b)
	{
		this(webview);
	}
}
