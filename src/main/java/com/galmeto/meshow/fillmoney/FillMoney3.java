/*
 * Confirmation page of the card top-up flow: it shows who pays, how much and with which card type,
 * and sends the card payment request from the action button. startPay shows a blocking progress
 * dialog and queues a ServerTask from RequestManager. The outcome arrives through MessageCenter in
 * onMessage, which closes the dialog and reports success or an error. The MessageCenter
 * registration made in onCreate is undone in onDestroy, which also clears the card details and
 * flushes the queue. On success the page ends with RESULT_OK, which FillMoney2 and FillMoney pass
 * up in turn.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.widget.LoadingDialog;

public class FillMoney3 extends Activity implements MessageListener {
    String cardAccount;
    String cardPwd;
    int cardMoney;
    int payMoney;
    int payType;
    long roomId;
    String appId;
    String orderId;
    /**
     * Created once in onCreate; startPay shows it and onMessage dismisses it when the payment
     * result arrives.
     */
    LoadingDialog loadingDialog;

    private int rechargeValue = 0;
    int couponId = 0;
    private TextView couponHint;

    private String sessionKey;
    /**
     * Holds the task from startPay so that onDestroy can flush it.
     */
    RequestQueue payOrderManager = new RequestQueue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_fill_money3);

        Intent intent = this.getIntent();

        cardAccount = intent.getStringExtra("cardAccount");
        cardPwd = intent.getStringExtra("cardPwd");
        cardMoney = intent.getIntExtra("cardMoney", 0);
        payMoney = intent.getIntExtra("payMoney", 0);
        payType = intent.getIntExtra("payType", 0);
        roomId = intent.getLongExtra("PaymentMethods.roomid", 0L);
        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);
        appId = getIntent().getStringExtra("kk_appid");
        orderId = getIntent().getStringExtra("kk_orderId");
        String[] payCardType = this.getResources().getStringArray(R.array.pay_money_type);

        TextView title = (TextView) findViewById(R.id.kk_title_text);
        title.setText(payCardType[payType]);
        ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
        leftBt.setOnClickListener(new FillMoney3CloseListener(this));
        View rightBt = findViewById(R.id.right_bt);
        rightBt.setVisibility(View.GONE);
        TextView btTxt = (TextView) findViewById(R.id.right_bt_text);
        btTxt.setVisibility(View.VISIBLE);
        btTxt.setWidth((int) (51.0f * AppPaths.density));
        btTxt.setText(getString(R.string.kk_s_fill_money));
        btTxt.setOnClickListener(new FillMoney3ActionListener(this));

        TextView userName = (TextView) findViewById(R.id.nickname);
        userName.setText(SessionManager.getInstance().getNickName());
        TextView payMoneyText = (TextView) findViewById(R.id.pay_money);
        payMoneyText.setText(payMoney + getString(R.string.rmb));
        TextView accountFrom = (TextView) findViewById(R.id.account_from);
        accountFrom.setText(payCardType[payType]);

        couponHint = (TextView) findViewById(R.id.card_moeny_hint);

        // rechargeValue 0 leaves the hint as the layout defines it. Otherwise the title text is
        // colored from character 4 up to the trailing colon, which keeps the default color.
        if (rechargeValue != 0) {
            couponHint.setVisibility(View.VISIBLE);
            String tips = getString(
                    R.string.coupon_recharge_title_type,
                    getString(R.string.coupon_recharge_chong_tips, rechargeValue) + "%)") + ":";

            SpannableString spanable = new SpannableString(tips);
            spanable.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.kk_red))), 4, tips.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            couponHint.setText(spanable);
        }

        loadingDialog = new LoadingDialog(this);
        // Registered after loadingDialog exists, since onMessage dismisses that dialog.
        sessionKey = MessageCenter.getInstance().addListener(this);

        MeshowUtil.setContext(this);
    }

    // Shows the progress dialog and queues the card payment request.
    void startPay() {
        // Touch outside and back cannot close the dialog, so it stays until onMessage receives the
        // payment result.
        loadingDialog.setTitle(R.string.app_name);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.paying));
        loadingDialog.show();
        // All order fields, including the card account and password from FillMoney2, go into one
        // request; a task is queued only when one is returned.
        ServerTask task = RequestManager.getInstance()
                .requestFillMoney(payMoney, cardMoney, cardAccount, cardPwd, payType, roomId, couponId, appId, orderId);
        if (task != null) {
            payOrderManager.add(task);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().removeListener(sessionKey);
        sessionKey = null;
        // The card account and password are cleared here together with the listener key before the
        // queue is flushed.
        cardAccount = null;
        cardPwd = null;
        payOrderManager.flush();
    }

    @Override
    public final void onMessage(AppMessage msg) {
        // This result code is checked before the message type: it shows the relogin dialog unless
        // the page is finishing, and then stops.
        if (msg.resultCode == 30001005) {
            if (!isFinishing()) {
                MeshowUtil.showReloginDialog(this, this.getString(R.string.app_name),
                        this.getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }
        // Messages of this type carry the card payment outcome; resultCode 0 is success and
        // anything else an error.
        if (msg.messageType == 10005017) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            int code = msg.resultCode;
            // Error codes map to toasts: 91 shows the timeout text, 5040150 a long toast with the
            // limit from lParamInt, 5040151 a long toast with the actor-limit text, and any other
            // code the text ApiUrlBuilder.getErrorResId returns for it.
            if (code != 0) {
                if (code == 91) {
                    MeshowUtil.showToast(this, getString(R.string.kk_error_payment_timeout));
                } else if (msg.resultCode == 5040150) {
                    MeshowUtil.showLongToast(this, getString(R.string.payment_get_order_failed_limit_amount, msg.lParamInt));
                } else if (msg.resultCode == 5040151) {
                    MeshowUtil.showLongToast(this, getString(R.string.payment_get_order_failed_limit_actor));
                } else {
                    MeshowUtil.showToast(this, getString(ApiUrlBuilder.getErrorResId(code)));
                }
            } else {
                // An empty appId means a plain top-up: report success, end with RESULT_OK, and
                // take one coupon off the session count when a coupon was used and the count is
                // nonzero, e.g. 3 becomes 2. The decrement still runs after finish, since finish
                // only marks the activity to close.
                if (TextUtils.isEmpty(appId)) {
                    MeshowUtil.showToast(FillMoney3.this, R.string.kk_fill_money_success);
                    this.setResult(RESULT_OK);
                    finish();
                    int couponCount = SessionManager.getInstance().getCouponCount();
                    if (rechargeValue != 0 && couponCount != 0) {
                        SessionManager.getInstance().setCouponCount(--couponCount);
                    }
                } else {
                    // With an appId the result goes out as a broadcast carrying the app id, and
                    // the order id under "params"; the page then ends with RESULT_OK and leaves
                    // the coupon count unchanged.
                    Intent intent = new Intent("game.external.code.pay.result");
                    intent.putExtra("kk_appid", appId);
                    intent.putExtra("params", orderId);
                    sendBroadcast(intent);
                    this.setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }
}
