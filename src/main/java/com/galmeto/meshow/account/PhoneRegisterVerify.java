/*
 * Screen for the code step of phone sign-up. It reads the phone number from its intent, offers a
 * code field limited to 6 digits, and sends either the code or a request for a fresh code through
 * a RequestQueue. Replies arrive as AppMessages at onMessage because onCreate registers the screen
 * with MessageCenter. A timer task runs once a second for a countdown that starts on open and
 * restarts when a 10001022 reply succeeds. onDestroy removes the registration, cancels the timer
 * and flushes the queue, and a successful 40000011 reply moves on to RegisterSuccess.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;


public class PhoneRegisterVerify extends Activity implements
        MessageListener {

    private final static String TAG = PhoneRegisterVerify.class.getSimpleName();

    EditText codeInput;
    Button nextButton;
    Button getCodeButton;
    private TimerTask timerTask;
    Timer timer;
    /**
     * Seconds value that is reset to 60 whenever a countdown starts.
     */
    int countdown;
    /**
     * Holds the tasks of requests sent from this screen so onDestroy can flush them.
     */
    RequestQueue requestHelper = new RequestQueue();
    private ImageButton deleteButton;
    Handler handler = new VerifyCodeHandler(this);
    LoadingDialog loadingDialog;
    Dialog errorDialog;
    /**
     * Number being registered, read from the intent extra in onCreate and sent with both requests.
     */
    String phoneNumber;

    /**
     * Key returned when registering with MessageCenter and needed to remove this listener; it is
     * null once removed.
     */
    private String cacheKey;

    // Submits the entered verification code to complete the phone sign-up.
    void confirmRegister() {
        // The progress dialog is kept in loadingDialog so the reply handler can close it, and only
        // a non-null task is queued.
        loadingDialog = MeshowUtil.showProgressDialog(this, null,
                getString(R.string.kk_phone_registering), false, true);
        ServerTask task = RequestManager.getInstance().requestAccountLogin(phoneNumber,
                codeInput.getText().toString());
        if (task != null) {
            requestHelper.add(task);
        }
    }

    // Requests a new verification code for the phone number.
    void requestVerifyCode() {
        // Same progress dialog as for registering; it stays up until a reply calls dismissLoading.
        loadingDialog = MeshowUtil.showProgressDialog(this, null,
                getString(R.string.kk_phone_registering), false, true);
        // The 8 passed here is sent unchanged to requestPlatformState.
        ServerTask task = RequestManager.getInstance().requestPlatformState(phoneNumber, 8);
        if (task != null) {
            requestHelper.add(task);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_register_phone_number_verify);
        // This registration is what routes server replies to onMessage.
        cacheKey = MessageCenter.getInstance().addListener(this);
        ((TextView) this.findViewById(R.id.kk_title_text))
                .setText(R.string.kk_register_verify_code_title);
        ImageView backButton = ((ImageView) this.findViewById(R.id.left_bt));
        backButton.setOnClickListener(new VerifyBackClickListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        nextButton = (Button) this.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new SendCodeClickListener(this));
        codeInput = (EditText) this.findViewById(R.id.edt_input);
        codeInput.requestFocus();
        // The number-only keyboard together with a LengthFilter of 6 caps the code at six digits,
        // and longer input is cut.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setHint(R.string.verify_code6);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        deleteButton = (ImageButton) this.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new ClearCodeClickListener(this));
        codeInput
                .addTextChangedListener(new VerifyCodeWatcher(this));
        getCodeButton = (Button) this.findViewById(R.id.get_code_button);
        getCodeButton.setOnClickListener(new ResendCodeClickListener(this));
        phoneNumber = this.getIntent().getStringExtra(
                "com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber");

        // The first countdown starts as soon as the screen opens.
        startCountdown(60);
    }

    /**
     * Resets the countdown to 60 and schedules a new daemon Timer whose task runs at once and then
     * every 1000 ms.
     */
    private void startCountdown(int count) {
        countdown = 60;
        timer = null;
        timerTask = null;
        timer = new Timer(true);
        timerTask = new VerifyCountdownTask(this);
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops message delivery, cancels the timer, drops the handler and task references, closes
        // any showing error dialog, and finally flushes queued requests.
        if (cacheKey != null) {
            MessageCenter.getInstance().removeListener(cacheKey);
            cacheKey = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        requestHelper.flush();
    }

    /**
     * Builds a tel: URI from the number shown in the hotline text view; ACTION_VIEW on it opens
     * the dialer instead of placing the call.
     */
    public void onServiceHotlineClick(View v) {
        String serviceNumber = ((TextView) this
                .findViewById(R.id.s_phone_number)).getText().toString();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
                + serviceNumber)));
    }

    private void dismissLoading() {
        // Any exception thrown while dismissing is printed and swallowed, so the reply handling
        // that follows still runs.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onMessage(AppMessage msg) {
        // Both handled message types close the progress dialog first, and all other types are
        // ignored.
        switch (msg.messageType) {
            case 10001022:
                dismissLoading();
                if (msg.resultCode == 0) {
                    startCountdown(60);
                } else if (1220009 == msg.resultCode) {
                    // The error dialog is built once, with its cancel button hidden and its OK
                    // button wired to CloseVerifyDialogListener, and then reused; later failures
                    // only reshow it if it is hidden.
                    if (errorDialog == null) {
                        errorDialog = new Dialog(this, R.style.Theme_KKDialog);
                        errorDialog.setCanceledOnTouchOutside(false);
                        View view = LayoutInflater.from(this).inflate(
                                R.layout.kk_layout_dialog, null);
                        Button btnOK = (Button) view
                                .findViewById(R.id.dialog_button_ok);
                        Button btnCancel = (Button) view
                                .findViewById(R.id.dialog_button_cancel);
                        btnOK.setText(R.string.kk_know);
                        btnCancel.setVisibility(View.GONE);
                        TextView title = (TextView) view
                                .findViewById(R.id.message);
                        TextView content = (TextView) view
                                .findViewById(R.id.text);
                        title.setText(R.string.kk_register_failed_title);
                        content.setText(R.string.kk_register_failed_limit_count);
                        errorDialog.setContentView(view);
                        errorDialog.show();
                        btnOK.setOnClickListener(new CloseVerifyDialogListener(
                                this));
                    } else {
                        if (!errorDialog.isShowing()) {
                            errorDialog.show();
                        }
                    }
                } else if (1220012 == msg.resultCode) {
                    // 1220012 and any other nonzero code show a toast instead of a dialog.
                    MeshowUtil.showToast(this, R.string.kk_register_failed_used);
                } else {
                    MeshowUtil.showToast(this, R.string.kk_register_failed_other);
                }
                break;
            case 40000011:
                dismissLoading();
                if (msg.resultCode == 0) {
                    Intent intent = new Intent(this, RegisterSuccess.class);
                    if (msg.data != null) {
                        // The list is copied before the shared msg.data is cleared, so the intent
                        // keeps the entries.
                        ArrayList roomTabList = new ArrayList(
                                (ArrayList) msg.data);
                        intent.putExtra("rooms", roomTabList);
                        ((ArrayList) msg.data).clear();
                    }
                    intent.putExtra("canInvite", msg.lParamInt);
                    intent.putExtra("RegisterSuccess.udpd", msg.hParamStr);
                    intent.putExtra("phoneNum", msg.lParamStr);
                    String backClass = this.getIntent().getStringExtra("backClass");
                    // roomId defaults to -1, so when the caller passed a room, backClass and
                    // roomId are forwarded for the way back. Otherwise a non-empty Fragment extra
                    // is forwarded instead.
                    if (this.getIntent().getLongExtra("roomId", -1) != -1) {
                        intent.putExtra("backClass", backClass);
                        intent.putExtra("roomId",
                                this.getIntent().getLongExtra("roomId", -1));
                    } else if (!TextUtils.isEmpty(getIntent().getStringExtra("Fragment"))) {
                        intent.putExtra("Fragment", getIntent().getStringExtra("Fragment"));
                    }
                    this.startActivity(intent);
                    // RESULT_OK is set before finish, so an activity that started this one for a
                    // result sees success.
                    setResult(RESULT_OK);
                    this.finish();
                } else {
                    // Failures show the string that ApiUrlBuilder maps from the result code.
                    MeshowUtil.showToast(this,
                            ApiUrlBuilder.getErrorResId(msg.resultCode));
                }
                break;
        }
    }

}
