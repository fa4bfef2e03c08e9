/*
 * Runs the same gameAPIJS.connectFailed() call as GameConnectFailedRunnable, so the page sees a
 * failed reconnect exactly like a failed first connection.
 */
package com.galmeto.meshow.main;

final class GameReconnectFailedRunnable implements Runnable
{
	private ActionWebview.GameInterface gameInterface;
	
	GameReconnectFailedRunnable(ActionWebview.GameInterface gameInterface)
	{
		this.gameInterface = gameInterface;
	}

	public final void run()
	{
		gameInterface.webview.webView.loadUrl("javascript:gameAPIJS.connectFailed()");
	}
}
