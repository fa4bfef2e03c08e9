/*
 * Switches the ActionWebview between its progress views and its web content at a game page's
 * request. Type 1 shows the progress views and, if message is non-empty, puts it in errorInfoText;
 * any other type shows the content.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;

final class GameTitleRunnable implements Runnable
{	
	private ActionWebview.GameInterface gameInterface;
	private int type;
	private String message;
	
	GameTitleRunnable(ActionWebview.GameInterface gameInterface, int type, String message)
	{
		this.gameInterface = gameInterface;
		this.type = type;
		this.message = message;
	}
	
	public final void run()
	{
		if (1 == type)
		{
			gameInterface.webview.showProgressViews();
			
			if (!TextUtils.isEmpty(message))
				gameInterface.webview.errorInfoText.setText(message);
		}
		else
		{
			gameInterface.webview.showWebContent();
		}
	}
}
