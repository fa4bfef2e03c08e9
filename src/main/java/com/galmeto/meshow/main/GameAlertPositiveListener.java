/*
 * Positive-button handler for a game alert. The action "back" finishes the ActionWebview. Any
 * other or empty action reports the choice through loadErrorJs with value 1, mirroring the 0 sent
 * by the negative button, then dismisses the dialog.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.text.TextUtils;

final class GameAlertPositiveListener implements DialogInterface.OnClickListener
{
	GameAlertPositiveListener(GameAlertRunnable gameAlertRunnable)
	{
		alertTask = gameAlertRunnable;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		if (!TextUtils.isEmpty(alertTask.action) && alertTask.action.equals("back"))
		{
			alertTask.gameInterface.webview.finish();
		}
		else
		{
			alertTask.gameInterface.webview.loadErrorJs(alertTask.callbackUrl, alertTask.sequence, 1);
			dialog.dismiss();
		}
	}

	private GameAlertRunnable alertTask;
}
