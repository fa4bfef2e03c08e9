/*
 * Tells the game page that its connection failed by running gameAPIJS.connectFailed() in the
 * ActionWebview's WebView.
 */
package com.galmeto.meshow.main;

final class GameConnectFailedRunnable implements Runnable
{
	private ActionWebview.GameInterface gameInterface;
	
	GameConnectFailedRunnable(ActionWebview.GameInterface gameInterface)
	{
		this.gameInterface = gameInterface;
	}

	public final void run()
	{
		gameInterface.webview.webView.loadUrl("javascript:gameAPIJS.connectFailed()");
	}
}
