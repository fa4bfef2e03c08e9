/*
 * Answers a game page's request for one stored value. When key is non-empty and present in
 * webview.params, it calls gameAPIJS.dataProperty with a JSON string holding key and data. A
 * missing or empty key produces no call, so the page gets no reply.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;

final class GameDataPropertyRunnable implements Runnable
{
	private ActionWebview.GameInterface gameInterface;
	private String key;

	GameDataPropertyRunnable(ActionWebview.GameInterface gameInterface, String key)
	{
		this.gameInterface = gameInterface;
		this.key = key;
	}
		
	public final void run()
	{
		if (TextUtils.isEmpty(key) || !gameInterface.webview.params.containsKey(key))
			return;
		
		String valueStr = (String) gameInterface.webview.params.get(key);		
		String loadJsUrl = "javascript:gameAPIJS.dataProperty('{\"key\":\"" + key + "\",\"data\":\"" + valueStr + "\"}')";
		
		gameInterface.webview.webView.loadUrl(loadJsUrl);
	}
}
