/*
 * Applies a property change sent by the game page. It updates webview.params and, for a few known
 * keys, the matching SessionManager field. An empty key or value does nothing.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

final class GameSetPropertyRunnable implements Runnable
{
	private ActionWebview.GameInterface gameInterface;
	private String key;
	private String value;
	
	GameSetPropertyRunnable(ActionWebview.GameInterface gameInterface, String key, String value)
	{
		this.gameInterface = gameInterface;	
		this.key = key;
		this.value = value;
	}
		
	public final void run()
	{
		if (TextUtils.isEmpty(this.key) || TextUtils.isEmpty(this.value))
			return;
		
		// Only keys already in params are replaced; a new key is not added, though the
		// SessionManager updates below still run.
		if (gameInterface.webview.params.containsKey(this.key))
		{
			gameInterface.webview.params.remove(this.key);
			gameInterface.webview.params.put(this.key, this.value);
		}

		if (this.key.equals("sex"))
		{
			// Parse failures are swallowed in each numeric branch, so a value like "abc" for sex
			// leaves the session unchanged without an error.
			try
			{
				SessionManager.getInstance().setSex(Integer.valueOf(this.value));
			}
			catch (Exception e)
			{
			}
		}
		
		if (this.key.equals("nickName"))
		{
			SessionManager.getInstance().setNickName(this.value);
		}
		
		//update player's gold
		if (this.key.equals("currentMoney"))
		{
			try
			{
				// The value is parsed as a long before the session call, and message 10091 is
				// dispatched only if parsing succeeds.
				SessionManager.getInstance().setCurrentActorId(Long.valueOf(this.value));
				MessageCenter.getInstance().dispatch(
						new AppMessage(10091, 0, 0, null, null, null));
			}
			catch (Exception e)
			{
			}
		}
		
		if (this.key.equals("richLv"))
		{
			
			try
			{
				SessionManager.getInstance().setVipLevel(Integer.valueOf(this.value));
			}
			catch (Exception e)
			{
			}
		}
		
		if (this.key.equals("vipType"))
		{
			
			try
			{
				SessionManager.getInstance().setProfileGrade(Integer.valueOf(this.value));
			}
			catch (Exception e)
			{
			}
		}
	}
}
