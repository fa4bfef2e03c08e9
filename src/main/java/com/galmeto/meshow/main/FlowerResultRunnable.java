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
        if ("callback web result=" + result + ",sequence=" + sequence == null) {}
        webview.webView.loadUrl("javascript:window.unicomUtil.sendFlowersResult(" + result + "," + sequence + ")");
    }
}
