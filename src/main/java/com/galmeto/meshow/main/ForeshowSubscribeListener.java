/*
 * Handles a tap on a foreshow item's subscribe button. Visitors are sent to the login screen.
 * Logged-in users get a subscribe request queued on the activity's request queue, and the loading
 * dialog is shown. ForeshowActivity.onMessage handles the reply (type 10002034) and closes that
 * dialog.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account2.ForeshowItem;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.StatReporter;

final class ForeshowSubscribeListener implements OnClickListener {
	private ForeshowAdapter activity;
	private ForeshowItem foreshow;
	
	ForeshowSubscribeListener(ForeshowAdapter activity, ForeshowItem foreshow) {
		this.activity = activity;
		this.foreshow = foreshow;
	}
	
	@Override
	public final void onClick(View v) {
        // No request is sent for visitors; the login screen opens instead.
        if (SessionManager.getInstance().isNeedLogin()) {
            Intent intent = new Intent(activity.context, UserLogin.class);
            activity.context.startActivity(intent);
        } else {
        	ServerTask serverTask = RequestManager.getInstance().requestSubscribeAct(foreshow);
        	// Queued on the activity's current queue so it is flushed with that queue on destroy
        	// or after login.
        	activity.activity.requestManager.add(serverTask);

            activity.activity.loadingDialog.setMessage(activity.activity.getString(R.string.kk_foreshow_subing));
            activity.activity.loadingDialog.show();
        }

        // The statistic is recorded on both branches.
        StatReporter.recordStat(StatReporter.statCode2, StatReporter.statCode18);
	}
}
