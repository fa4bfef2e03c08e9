/*
 * Shows an alert requested by the game page, either as a toast or as a DialogBuilder dialog whose
 * buttons and cancel route through the three GameAlert listeners. The listeners read
 * gameInterface, action, callbackUrl and sequence from this object, which is why those fields are
 * package-visible while the display options stay private.
 */
package com.galmeto.meshow.main;

import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.widget.DialogBuilder;

final class GameAlertRunnable implements Runnable
{
	final ActionWebview.GameInterface gameInterface;
	final String action;
	private String title;
	private int hideCancel;
	private String cancelText;
	private String confirmText;
	private String content;
	final String callbackUrl;
	final String sequence;
	private int lockDialog;
	
	GameAlertRunnable(ActionWebview.GameInterface gameInterface, String action, String title, int hideCancel, String cancelText, String confirmText, String content,String callbackUrl,String sequence, int lockDialog)
	{
		this.gameInterface = gameInterface;
		this.action = action;
		this.title = title;
		this.hideCancel = hideCancel;
		this.cancelText = cancelText;
		this.confirmText = confirmText;
		this.content = content;
		this.callbackUrl = callbackUrl;
		this.sequence = sequence;
		this.lockDialog = lockDialog;
	}
		
	public final void run()
	{
		// Only the exact action "toast" takes the toast path; a null, empty or other action builds
		// a dialog.
		if (TextUtils.isEmpty(action) || !action.equals("toast"))
		{
	        DialogBuilder dlg = new DialogBuilder(gameInterface.webview);
			dlg.setCanceledOnTouchOutside(false);
			dlg.cancelListener = new GameAlertCancelListener(this);
			
	        String gameAlertCancelText = cancelText;
	        // A hideCancel of 1 clears the cancel label, so null is passed to setNegativeButton.
	        if (1 == hideCancel)
	        {
	        	gameAlertCancelText = null;
	        }
	        
	        String gameAlertConfirmText;
	        if (!TextUtils.isEmpty(confirmText))
	        {	      
	        	gameAlertConfirmText = confirmText;
	        }
	        else
	        {
	           	gameAlertConfirmText = gameInterface.webview.getString(R.string.kk_know);
	        }
	        
	        // Otherwise an empty cancel text falls back to kk_cancel. For example, hideCancel 0
	        // with cancelText "" shows the kk_cancel string, while hideCancel 1 with cancelText
	        // "No" shows no cancel text.
	        if (1 != hideCancel && TextUtils.isEmpty(gameAlertCancelText))
	        {
	        	gameAlertCancelText = gameInterface.webview.getString(R.string.kk_cancel);
	        }
	        
	        dlg.title = content;
	        dlg.message = title;
	        dlg.setPositiveButton(gameAlertConfirmText, new GameAlertPositiveListener(this));
	        dlg.setNegativeButton(gameAlertCancelText, new GameAlertNegativeListener(this));
	        
	        // A lockDialog of 1 makes the dialog non-cancelable, so the back key does not cancel
	        // it. setCanceledOnTouchOutside(false) above already blocks outside taps in both
	        // cases.
	        if(1 == lockDialog)
	        {
	        	dlg.setCancelable(false);
	        }
	        else
	        {
	        	dlg.setCancelable(true);
	        }
	        
	        dlg.create().show();
		}
		else
		{
			// On the toast path the title is shown, and an empty title shows nothing.
			if(!TextUtils.isEmpty(title))
			{
				MeshowUtil.showToast(gameInterface.webview, title);
			}
		}
	}
}
