/*
 * Drives the SMS quick-register flow around a dialog. configure stores the failure flag and the
 * texts, and showDialog builds the dialog from them. The positive button either retries the
 * verification SMS or switches to the full register screen. sendVerifySms registers a receiver for
 * the sent result, sends the SMS and posts an app event. When no user id exists or sending throws,
 * it falls back to a new failure dialog instead; unregisterReceiver releases the receiver
 * afterwards.
 */
package com.galmeto.meshow.account;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.main.SendReceiver;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.widget.DialogBuilder;

public class QuickRegisterHelper {
    
    private static final String TAG = QuickRegisterHelper.class.getSimpleName();
    
    Context context;
    
    /**
     * -1 remains when the single-argument constructor is used; the value is forwarded to the
     * register screen on switching.
     */
    long roomId = -1;
    
    String backClass;
    
    DialogBuilder dialog;
    
    private SendReceiver receiver;
    
    private boolean failed;
    
    private String title;
    
    private String message;
    
    private String positiveLabel;
    
    public QuickRegisterHelper(Context context) {
        this.context = context;
    }

    public QuickRegisterHelper(Context context, String backClass, long roomId) {
        this.context = context;
        this.backClass = backClass;
        this.roomId = roomId;
    }
    
    /**
     * Must run before showDialog, which reads these fields; failed picks both the dialog title and
     * the positive button's action.
     */
    public final void configure(boolean failed, String title, String message, String positiveLabel) {
        this.failed = failed;
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
    }
    
    public final void showDialog() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            new Throwable(new NullPointerException("please call setDialogMessage method first"));
        }
        dialog = new DialogBuilder(context); 
        // The configured title becomes the dialog's message text, while the configured message
        // labels the negative button further down.
        dialog.message = title;
        dialog.cancelListener = new QuickRegisterCancelListener(this);
        if (failed) {
            dialog.setTitle(R.string.kk_quick_register_failed);
            dialog.setPositiveButton(positiveLabel, new QuickRegisterSwitchListener(this));
        } else {
            dialog.setTitle(R.string.kk_quick_register);
            dialog.setPositiveButton(positiveLabel, new QuickRegisterRetryListener(this));
        }
        dialog.setNegativeButton(message, new QuickRegisterDismissListener(this));
        dialog.setCancelable(false);
        dialog.create().show();
    }
    
    public final void sendVerifySms() {
        // The SMS text must carry a user id, so without a positive one a server time request is
        // sent and a failure dialog replaces this one.
        if (SessionManager.getInstance().getUserId() <= 0) {
            Log.e(TAG, "get kk userid <=0 and get userid");
            RequestManager.getInstance().requestServerTime();
            showFailureDialog();
        } else {
            receiver = new SendReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("meshow.action.send.sms");
            context.registerReceiver(receiver, filter);
            String reply = System.currentTimeMillis() + ""; // 用于区分不同的发送短信
            // Concatenates the prefix, the timestamp and the user id with no separator; reply 5000
            // and id 42 give kk#2500042.
            String sendMessage = "kk#2" +  reply + SessionManager.getInstance().getUserId();
            Log.i(TAG, "sendMessage=" + sendMessage);
            Intent sentIntent = new Intent();
            sentIntent.setAction("meshow.action.send.sms");
            sentIntent.putExtra("com.galmeto.meshow.main.SendReceiver.time", reply);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so the sent broadcast carries the latest timestamp.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            SmsManager sms = SmsManager.getDefault();
            try {
                sms.sendTextMessage("10600000000000000", null, sendMessage, sentPI, null);
            } catch (IllegalArgumentException e) {
                showFailureDialog();
                return;
            }
            MessageCenter.getInstance().dispatch(new AppMessage(10094, 0, 0, null, null, null));
            dismissDialog();
        }
    }
    
    /**
     * Closes the current dialog and shows a new helper in failure mode with the same context,
     * backClass and roomId, so its switch button can forward them.
     */
    private void showFailureDialog() {
        dismissDialog();
        QuickRegisterHelper assist = new QuickRegisterHelper(context, backClass, roomId);
        assist.configure(true, context.getString(R.string.kk_quick_register_failed_info),
                context.getString(R.string.kk_quick_register_later),
                context.getString(R.string.kk_register_common));
        assist.showDialog();
    }
    
    final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    /**
     * Clearing the field makes later calls do nothing, so this can run more than once without
     * unregistering twice.
     */
    public final void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
