/*
 * Cancelling a game alert dialog finishes the whole ActionWebview activity, not just the dialog.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

final class GameAlertCancelListener implements DialogInterface.OnCancelListener
{
	GameAlertCancelListener(GameAlertRunnable gameAlertRunnable)
	{
		alertTask = gameAlertRunnable;
	}

	public final void onCancel(DialogInterface dialog)
	{
		alertTask.gameInterface.webview.finish();
	}

	private GameAlertRunnable alertTask;
}
