/*
 * Applies one progress report on the UI thread. It sets topProgressBar when present, then shows
 * the web content at 74 or more and the progress views below that, so a value of 73 still shows
 * the progress views.
 */
package com.galmeto.meshow.main;

final class ProgressUpdateRunnable implements Runnable
{	
	private ActionWebviewChromeClient chromeClient;
	private int progress;
		
	ProgressUpdateRunnable(ActionWebviewChromeClient chromeClient, int progress)
	{
        this.chromeClient = chromeClient;
        this.progress = progress;
	}
	
	public final void run()
	{

	    if(chromeClient.webview.topProgressBar != null)
		{
			chromeClient.webview.topProgressBar.setProgress(progress);
			chromeClient.webview.topProgressBar.invalidate();
		}

		if(progress >= 74)
		{
			chromeClient.webview.showWebContent();
		}
		else
		{
			chromeClient.webview.showProgressViews();
		}
	}
}
