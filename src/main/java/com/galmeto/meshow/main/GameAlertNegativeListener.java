/*
 * Negative-button handler for a game alert. It reports the choice to the page through loadErrorJs
 * with the alert's callbackUrl, sequence and the value 0, then dismisses the dialog.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;

final class GameAlertNegativeListener implements DialogInterface.OnClickListener
{
	GameAlertNegativeListener(GameAlertRunnable gameAlertRunnable)
	{
		alertTask = gameAlertRunnable;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		alertTask.gameInterface.webview.loadErrorJs(alertTask.callbackUrl, alertTask.sequence, 0);
		dialog.dismiss();
	}

	private GameAlertRunnable alertTask;
}
