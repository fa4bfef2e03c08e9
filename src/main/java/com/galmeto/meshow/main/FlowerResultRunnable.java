/*
 * Reports a flower-sending result to the page by calling window.unicomUtil.sendFlowersResult, with
 * result and sequence inserted into the script text as they are.
 */
package com.galmeto.meshow.main;

final class FlowerResultRunnable implements Runnable
{	
	private ActionWebview webview;
	private int result;
	private String sequence;
		
	FlowerResultRunnable(ActionWebview webview, int result, String sequence)
	{
        this.webview = webview;
        this.result = result;
        this.sequence = sequence;
	}

	public final void run()
	{
        webview.webView.loadUrl("javascript:window.unicomUtil.sendFlowersResult(" + result + "," + sequence + ")");
    }
}
