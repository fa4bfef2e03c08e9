/*
 * Treats cancelling a dialog shown over the ActionWebview as a back press, so the activity's own
 * back handling decides what happens next.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

final class WebviewCancelListener implements DialogInterface.OnCancelListener
{
	WebviewCancelListener(ActionWebview webview2)
	{
	    super();
	    webview = webview2;
	}

	public final void onCancel(DialogInterface dialog)
	{
	    webview.onBackPressed();
	}

	private ActionWebview webview;
}
