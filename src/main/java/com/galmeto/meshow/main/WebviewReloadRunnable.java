/*
 * Runnable that only shows the ActionWebview's loading dialog when run.
 */
package com.galmeto.meshow.main;

final class WebviewReloadRunnable implements Runnable
{
	private ActionWebview webview;
	
	WebviewReloadRunnable(ActionWebview webview)
	{
		this.webview = webview;
	}

	public final void run()
	{
		webview.showLoadingDialog();
	}
}
