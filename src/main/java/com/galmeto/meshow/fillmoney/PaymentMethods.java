/*
 * Lets the user choose a payment channel for a recharge and forwards the recharge value, coupon
 * id, room id and any game order details to that channel's screen. onCreate reads the extras and
 * hides channel buttons according to MeshowUtil checks and the game amount. It then does one of
 * three things: shows a loading dialog and requests user info (with the reply arriving through
 * onMessage), opens AlipayActivity directly and closes, or writes the bonus into the prompt. Every
 * channel is started with request code 256, and a RESULT_OK reply closes this screen. onDestroy
 * dismisses the dialog, flushes queued requests and unregisters the message listener.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.widget.LoadingDialog;

public class PaymentMethods extends Activity implements MessageListener {
    private static final String TAG = PaymentMethods.class.getSimpleName();
    /**
     * Bonus figure shown in the prompt followed by "%)"; 0 means no bonus text is written.
     */
    private int rechargeValue = 0;
    private int couponId = 0;
    /**
     * Created in the constructor so it exists before onCreate queues anything; flushed in
     * onDestroy.
     */
    private RequestQueue requester;
    /**
     * Token returned by MessageCenter.addListener; it is non-null only while this screen is
     * registered, and onDestroy uses it to unregister.
     */
    private String userToken;
    private LoadingDialog progressDialog;
    private TextView selectPaymentView;

    /**
     * The game order fields below are passed unchanged to whichever channel activity is started.
     */
    private String appId;
    private String orderId;
    private int gameAmount;
    private String gameInfo;
    private long roomId;

    public PaymentMethods() {
        requester = new RequestQueue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_payment_methods);

        // a game page's startCustomActivity puts numbers as Long extras
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The null check is needed because String.valueOf(null) would give the text "null"; a Long
        // extra 123 becomes "123".
        appId = extras.get("kk_appid") == null ? null : String.valueOf(extras.get("kk_appid"));
        orderId = extras.get("kk_orderId") == null ? null : String.valueOf(extras.get("kk_orderId"));
        // Accepts a Long or an Integer; intValue keeps only the low 32 bits of a larger long. A
        // missing or non-numeric extra gives 0, which skips the amount checks below.
        gameAmount = extras.get("game_amount") instanceof Number ? ((Number) extras.get("game_amount")).intValue() : 0;
        gameInfo = getIntent().getStringExtra("game_info");

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_give_money);

        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new PaymentMethodsCloseListener(this));
        this.findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        this.roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
        // In this case the three buttons are hidden whatever the SIM or amount.
        if (MeshowUtil.isSpecialNumber()) {
            this.findViewById(R.id.shenzhoufu_btn).setVisibility(View.GONE);
            this.findViewById(R.id.alipay_btn).setVisibility(View.GONE);
            this.findViewById(R.id.payeco_btn).setVisibility(View.GONE);
        } else if (MeshowUtil.isInSpecialRange()) {
            // Shenzhoufu stays visible only if at least one of the three SIM checks passes.
            if (!MeshowUtil.isUnicomSim(this) && !MeshowUtil.isMobileSim(this) && !MeshowUtil
                    .isTelecomSim(this))
                this.findViewById(R.id.shenzhoufu_btn).setVisibility(View.GONE);
        }

        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);
        selectPaymentView = (TextView) this.findViewById(R.id.selectPayment);
        if (gameAmount > 0) {
            // Shenzhoufu is kept only for these fixed amounts; for example, 50 keeps it and 25
            // hides it.
            if (gameAmount != 10 && gameAmount != 20 && gameAmount != 30 && gameAmount != 50 && gameAmount != 100 && gameAmount != 300 && gameAmount != 500) {
                this.findViewById(R.id.shenzhoufu_btn).setVisibility(View.GONE);
            }
            // The limit is exclusive: 10000 keeps Payeco, and 10001 hides it.
            if (gameAmount > 10000) {
                this.findViewById(R.id.payeco_btn).setVisibility(View.GONE);
            }
        }

        // Selects the branch below; the default 0 means the chooser is skipped when the extra flag
        // is set.
        int t = getIntent().getIntExtra("otherfillmoney", 0);
        if (!SessionManager.getInstance().hasExtraFlagSet() || MeshowUtil.isSpecialNumber()) {// 特定渠道或者有优惠券在获取优惠券信息之后再显示
            // Only fetches when the user has coupons and t is positive; otherwise the prompt keeps
            // its layout text.
            if (SessionManager.getInstance().getCouponCount() > 0 && t > 0) {
                String msgGetCoupon = getString(R.string.coupon_get_list);
                // Built once and reused; onDestroy and onMessage dismiss it.
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(this);
                    progressDialog.setMessage(msgGetCoupon);
                    progressDialog.setTitle(R.string.app_name);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
                // Registering before the request is queued makes sure onMessage is listening when
                // the reply comes.
                userToken = MessageCenter.getInstance().addListener(this);
                ServerTask t1 = RequestManager.getInstance().requestUserInfo(SessionManager.getInstance().getUserId());
                // requestUserInfo can return null, and only a real task is queued.
                if (t1 != null) {
                    requester.add(t1);
                }
            }
        } else {
            // Goes straight to Alipay with selectAlipay set and closes this screen at once, so the
            // chooser never appears.
            if (t == 0) { // 直接进入支付宝充值
                Intent intent = new Intent(PaymentMethods.this, AlipayActivity.class);
                intent.putExtra("PaymentMethods.roomid", roomId);
                intent.putExtra("rechargeValue", rechargeValue);
                intent.putExtra("couponId", couponId);
                intent.putExtra("selectAlipay", 1);
                intent.putExtra("kk_appid", appId);
                intent.putExtra("kk_orderId", orderId);
                intent.putExtra("game_amount", gameAmount);
                intent.putExtra("game_info", gameInfo);
                startActivityForResult(intent, 256);
                finish();
            } else {
                couponId = getIntent().getIntExtra("couponId", 0);
                rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
                if (rechargeValue != 0) {
                    // For rechargeValue 5, the tips string is formatted with 5, and "%)" and a
                    // final ":" are added.
                    String text = getString(R.string.coupon_select_payment_type, getString(R.string.coupon_recharge_chong_tips, rechargeValue) + "%)") + ":";
                    SpannableString msp = new SpannableString(text);
                    // Colours red from index 9 up to, but not including, the trailing ":".
                    msp.setSpan(new ForegroundColorSpan(0xffff0000), 9, text.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    if (selectPaymentView != null) {
                        selectPaymentView.setText(msp);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Every channel handler sends the same extras and request code 256, so onActivityResult treats
     * them alike.
     */
    public void onPayecosClick(View view) {
        Intent intent = new Intent(PaymentMethods.this, PayecoActivity.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", orderId);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 256);
    }

    public void onWeChat(View view) {
    }

    /**
     * The Shenzhoufu channel is handled by FillMoney.
     */
    public void onShenzhoufu(View view) {
        Intent intent = new Intent(PaymentMethods.this, FillMoney.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", orderId);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 256);
    }

    public void onAlipayClick(View view) {
        Intent intent = new Intent(PaymentMethods.this, AlipayActivity.class);
        intent.putExtra("PaymentMethods.roomid", roomId);
        intent.putExtra("rechargeValue", rechargeValue);
        intent.putExtra("couponId", couponId);
        intent.putExtra("kk_appid", appId);
        intent.putExtra("kk_orderId", orderId);
        intent.putExtra("game_amount", gameAmount);
        intent.putExtra("game_info", gameInfo);
        startActivityForResult(intent, 256);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed channel leaves this screen open so another channel can be picked.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Drops any user info request still pending, so no reply is handled after destruction.
        requester.flush();
        if (userToken != null) {
            MessageCenter.getInstance().removeListener(userToken);
            userToken = null;
        }

        // Only a game-driven payment, one with a non-empty appId, clears these two session
        // strings.
        if (!TextUtils.isEmpty(appId)) {
            SessionManager.getInstance().onUnusedStringB(null);
            SessionManager.getInstance().onUnusedStringA(null);
        }
    }

    /** The coupons' answer ends the wait and shows the chosen coupon's bonus. */
    @Override
    public final void onMessage(AppMessage msg) {
        // Other message types are ignored; unlike onCreate, this text is set without the red span.
        if (msg.messageType == 10005051) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (rechargeValue != 0 && selectPaymentView != null) {
                selectPaymentView.setText(getString(R.string.coupon_select_payment_type, getString(R.string.coupon_recharge_chong_tips, rechargeValue) + "%)") + ":");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a channel screen.
        StatReporter.recordStat(StatReporter.statCode10, StatReporter.statCode31);
    }
}
