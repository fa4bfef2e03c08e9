/*
 * Forwards WebView page-load progress and JavaScript prompts to the owning ActionWebview. Progress
 * is posted to the UI thread as a ProgressUpdateRunnable, and a prompt carrying one fixed message
 * is treated as a back press.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

 final class ActionWebviewChromeClient extends WebChromeClient
{	
	final ActionWebview webview;
	
	ActionWebviewChromeClient(ActionWebview webview2)
	{
        super();
        webview = webview2;
    }

	ActionWebviewChromeClient(ActionWebview webview2, byte b)
	{
		this(webview2);
	}

	public final void onProgressChanged(WebView webview2, int newProgress)
	{
		// Posting happens while holding webview.lock, so it is serialized with any other code that
		// locks the same object.
		synchronized (webview.lock)
		{
			webview.runOnUiThread(new ProgressUpdateRunnable(this, newProgress));
			super.onProgressChanged(webview2, newProgress);
		}
	}

	public final void onShowCustomView(View view, CustomViewCallback callback)
	{
	}
	
	public final boolean onJsPrompt(WebView webview2, String url, String message, String defaultValue, JsPromptResult jsPromptResult)
	{		
		// The prompt is used as a signal and never shown. The exact message, with case ignored,
		// sets backPressedOnce and calls onBackPressed, and any other message clears the flag.
		// Cancelling the result and returning true keeps the WebView from showing its own dialog.
		if(message.equalsIgnoreCase("kk://back.bubble.true"))
		{
			webview.backPressedOnce = true;
			webview.onBackPressed();
		}
		else
		{
			webview.backPressedOnce = false; 
		}
	
		jsPromptResult.cancel();
		return true;
	}
}
