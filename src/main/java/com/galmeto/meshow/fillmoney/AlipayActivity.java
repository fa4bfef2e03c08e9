/*
 * Screen for topping up through the Alipay client. onCreate reads the amount, order and coupon
 * extras and lays out either a preset-amount grid or a fixed game amount. requestOrder then queues
 * a payment-info request on orderManager. onMessage, registered with MessageCenter, receives both
 * the order reply, whose order string goes to an AlipayPayer reporting back through
 * callbackHandler, and a later reply that finishes the screen once the stored value grows. When
 * MeshowUtil.isSpecialNumber() is true, the Alipay package must be installed before an order is
 * sent.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.DialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;

import java.io.File;
import java.util.List;

public class AlipayActivity extends Activity implements MessageListener {

    /**
     * Room id from the "PaymentMethods.roomid" extra, 0 when the extra is absent; sent with every
     * order request.
     */
    long roomId;

    EditText customAmountEdit;

    private String userToken;
    
    /**
     * Amount chosen by the last requestOrder call, taken from the fixed game amount or the typed
     * text; it is multiplied by 100 when the request is built.
     */
    private int payAmount;

    private GridView numberGrid;

    private CardOptionsProvider numberAdapter;

    private TextView leftCouponView;

    private TextView couponText;

    private TextView fillHint;

    LoadingDialog progressDialog = null;

    /**
     * Coupon percentage from the "rechargeValue" extra. A value of 0 hides both coupon views and
     * skips the coupon-count decrement after a top-up.
     */
    int rechargeValue = 0;

    int couponId = 0;

    /**
     * Stage of the unchanged-value dialogs. It holds 0x77 (119) until the first such dialog is
     * shown and 120 from then on, and it never changes back.
     */
    private int dialogStage = 0x77;

    private RequestQueue orderManager;

    /**
     * From SessionManager.hasExtraFlagSet(); together with a positive "selectAlipay" extra it
     * decides whether the entry to other payment methods is shown.
     */
    boolean showPresets = false;

    /**
     * Passed to AlipayPayer with each order as the handler for its result. It is created in the
     * constructor, so it exists before any order reply arrives.
     */
    private Handler callbackHandler;

    String appId;

    String orderId;

    int gameAmount;

    String gameInfo;

    static final String TAG = AlipayActivity.class.getSimpleName();

    public AlipayActivity() {
        orderManager = new RequestQueue();
        callbackHandler = new AlipayResultHandler(this);
    }

    /**
     * Starts a new AccountCheckThread for the given activity on every call; no reference to the
     * thread is kept.
     */
    static void startWorkerThread(AlipayActivity activity) {
        new AccountCheckThread(activity).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_alipay_layout);

        // The returned token is kept so that onDestroy can unregister; until then onMessage
        // receives MessageCenter messages.
        userToken = MessageCenter.getInstance().addListener(this);
        appId = this.getIntent().getStringExtra("kk_appid");
        orderId = this.getIntent().getStringExtra("kk_orderId");
        gameAmount = this.getIntent().getIntExtra("game_amount", 0);
        gameInfo = this.getIntent().getStringExtra("game_info");

        showPresets = SessionManager.getInstance().hasExtraFlagSet();

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.fill_money_alipay);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new AlipayCloseListener(this));

        // Visibility codes follow View: 0 is visible, 4 is invisible and 8 is gone. The right
        // image button is hidden and the text "next" button is shown in its place.
        findViewById(R.id.right_bt).setVisibility(8);

        TextView nextButton = (TextView) findViewById(R.id.right_bt_text);
        nextButton.setVisibility(0);
        // 64 scaled by AppPaths.density, so a density of 2.0 gives a width of 128 pixels.
        nextButton.setWidth((int) (64.0F * AppPaths.density));
        nextButton.setText(getString(R.string.next));
        nextButton.setOnClickListener(new AlipayPayClickListener(this));

        View selectOtherView = findViewById(R.id.select_other_fillmoney);
        int selectAlipay = getIntent().getIntExtra("selectAlipay", 0);

        if (showPresets && selectAlipay > 0) {
            selectOtherView.setVisibility(0);
            selectOtherView.setOnClickListener(new StartPaymentMethodsListener(this));
        }
        customAmountEdit = (EditText) findViewById(R.id.custom_pay_edit);

        TextView paySourceView = (TextView) findViewById(R.id.account);
        paySourceView.setText(SessionManager.getInstance().getNickName());

        TextView leftMoneyView = (TextView) findViewById(R.id.left_money);

        fillHint = (TextView) findViewById(R.id.fill_money_hint);
        TextView moneyStrView = (TextView) findViewById(R.id.money_str);

        // With no app id, the screen shows the value from getCurrentActorId plus the money unit.
        // With an app id, that line is hidden, and a positive game_amount also hides the hint and
        // the custom amount entry.
        if (TextUtils.isEmpty(appId)) {
            leftMoneyView.setText(MeshowUtil.formatNumber(SessionManager.getInstance().getCurrentActorId()) + getString(R.string.kk_money));
            fillHint.setText(R.string.set_fill_money);
        } else {
            if (TextUtils.isEmpty(gameInfo)) {
                moneyStrView.setVisibility(8);
            } else {
                moneyStrView.setText(gameInfo);
            }
            leftMoneyView.setVisibility(8);
            if (gameAmount > 0) {
                fillHint.setVisibility(4);
                findViewById(R.id.custom_pay_layout).setVisibility(4);
            } else {
                fillHint.setText(getString(R.string.set_money_else_hint));
            }
        }

        findViewById(R.id.fill_preferential);
        // The preset grid and its click listener are built only when no fixed amount is given.
        // Otherwise numberGrid and numberAdapter stay null, and the order is requested at the end
        // of onCreate.
        if (gameAmount <= 0) {
            numberGrid = (GridView) findViewById(R.id.set_money_number_pay);
            numberAdapter = new CardOptionsProvider(this);
            String[] numberValues = getResources().getStringArray(R.array.pay_alipay_option_value);
            List options = numberAdapter.getAlipayOptions();
            NumberItemAdapter adapter = new NumberItemAdapter(this, options, R.layout.kk_fillmoney_number_item, new String[] { "number" }, new int[] { R.id.numberitem }, customAmountEdit, numberValues);
            numberGrid.setAdapter(adapter);

            AlipayItemClickListener listener = new AlipayItemClickListener(this, numberValues);
            numberGrid.setOnItemClickListener(listener);
        }

        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0L);

        // The startup check runs in verbose mode, which can also start an update check against an
        // already downloaded package.
        if (MeshowUtil.isSpecialNumber()) {
            checkPluginInstalled(true);
        }

        couponText = (TextView) findViewById(R.id.coupon_str);
        leftCouponView = (TextView) findViewById(R.id.left_coupon);

        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);

        if (rechargeValue == 0) {
            couponText.setVisibility(8);
            leftCouponView.setVisibility(8);
        } else {
            // rechargeValue is the format argument, and a literal "%" is appended after the
            // formatted text.
            leftCouponView.setText(getString(R.string.coupon_recharge_string_tips, new Object[] { Integer.valueOf(rechargeValue) }) + "%");
        }
        // A fixed game amount needs no user input, so the order is sent as soon as the screen is
        // built.
        if (gameAmount > 0) {
            requestOrder();
        }
    }

    /**
     * Returns true only when a package named com.alipay.android.app, in any letter case, is
     * installed. If it is missing, a non-empty temp APK leads to an install prompt, and otherwise
     * a PluginCheckThread is started; either way the progress dialog is closed and false is
     * returned. File.length gives 0 for a missing file, so an absent temp APK counts as empty.
     */
    private boolean checkPluginInstalled(boolean verbose) {
        boolean installedAlready = false;

        if (!isFinishing()) {
            progressDialog = MeshowUtil.showProgressDialog(this, null, getString(R.string.fill_money_alipay_plugin_check), false, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        UpdateChecker checker = new UpdateChecker(this);
        PackageManager packageManager = checker.context.getPackageManager();
        List installedPackages = packageManager.getInstalledPackages(0);
        boolean taobaoInstalled = false;

        for (int i = 0; i < installedPackages.size(); i++) {
            if (((PackageInfo) installedPackages.get(i)).packageName.equalsIgnoreCase("com.alipay.android.app")) {
                taobaoInstalled = true;
                break;
            }
        }

        if (!taobaoInstalled) {
            dismissProgress();

            if (new File(AppPaths.tempApkPath).length() > 0L) {
                String apkPath = AppPaths.tempApkPath;
                DialogBuilder builder = new DialogBuilder(this);
                builder.title = getResources().getString(R.string.alipay_plugin_confirm_install_hint);
                builder.message = getResources().getString(R.string.alipay_plugin_confirm_install);
                builder.setPositiveButton(R.string.kk_s_install_app, new ApkInstallListener(checker, apkPath, this));
                builder.setNegativeButton(getResources().getString(R.string.kk_cancel), new IgnoreClickListener(checker));
                builder.create().show();
            } else {
                PluginCheckThread thread = new PluginCheckThread(this, checker);
                thread.start();
            }
        } else {
            // Only the verbose check reads the downloaded archive (flag 128 requests its
            // meta-data) and hands it to UpdateCheckThread. requestOrder passes false, so it skips
            // this step.
            if (verbose && new File(AppPaths.tempApkPath).length() > 0L) {
                String apkPath = AppPaths.tempApkPath;
                PackageManager pkgManager = getPackageManager();
                PackageInfo packageInfo = pkgManager.getPackageArchiveInfo(apkPath, 128);
                UpdateCheckThread updateThread = new UpdateCheckThread(this, checker, packageInfo);
                updateThread.start();
            }

            dismissProgress();
            installedAlready = true;
        }

        return installedAlready;
    }

    /**
     * Setting the field to null after dismissing makes later calls do nothing. Exceptions from
     * dismiss are printed and dropped, so the message handling that calls this keeps going.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here means replies that arrive after the screen is destroyed no longer
        // reach onMessage.
        if (userToken != null) {
            MessageCenter.getInstance().removeListener(userToken);
            userToken = null;
        }
        orderManager.flush();
    }

    final void requestOrder() {
        // No order is sent when the channel source is "109". When isSpecialNumber() is true, no
        // order is sent until the Alipay package is found, and that check runs without the update
        // step.
        if ("109".equals(MeshowUtil.getChannelSource(this))) {
            return;
        }
        if (MeshowUtil.isSpecialNumber() && !checkPluginInstalled(false)) {
            return;
        }

        // The fixed game amount is used when it is positive; otherwise the typed text is used.
        // Empty or non-positive text shows the hint toast and sends nothing.
        if (gameAmount > 0) {
            payAmount = gameAmount;
        } else {
            String amountStr = customAmountEdit.getText().toString();
            if (TextUtils.isEmpty(amountStr)) {
                MeshowUtil.showToast(this, R.string.set_money_else_hint);
                return;
            }

            int customAmount = Integer.parseInt(amountStr);
            if (customAmount <= 0) {
                MeshowUtil.showToast(this, R.string.set_money_else_hint);
                return;
            }

            payAmount = customAmount;
        }

        // progressDialog holds only one dialog, so any dialog left from the plugin check is closed
        // first. The order dialog cannot be cancelled and stays open until onMessage dismisses it.
        dismissProgress();

        if (!isFinishing()) {
            progressDialog = MeshowUtil.showProgressDialog(this, null, getString(R.string.payment_getting_order), false, true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        // The amount is multiplied by 100, so an entry of 50 is sent as 5000, along with the room,
        // coupon, app and external order ids. A null task is not queued.
        ServerTask task = RequestManager.getInstance().requestPaymentInfo(payAmount * 100, roomId, couponId, appId, orderId);

        if (task != null) {
            orderManager.add(task);
        }
    }

    @Override
    public final void onMessage(AppMessage msg) {
        int resultCode = msg.resultCode;

        // Result 30001005 shows the relogin dialog and stops, whatever the message type.
        if (resultCode == 30001005) {
            if (!isFinishing()) {
                MeshowUtil.showReloginDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }

        // Message types 10005062 and 10005028 take the order branch below and 10005030 takes this
        // branch; any other type is ignored.
        if (msg.messageType != 10005062 && msg.messageType != 10005028) {
            if (msg.messageType == 10005030) {
                boolean balanceNotUpdated = true;
                dismissProgress();

                String stateStr = TAG;

                String balanceStr = TAG;

                // The value counts as updated only when the result is 0 and the parsed number
                // exceeds the stored one. With 100 stored and a reply of 150, it stores 150,
                // finishes with -1 (RESULT_OK) and uses one coupon if a percentage was set. A
                // reply of 100 leaves balanceNotUpdated true.
                if (msg.resultCode == 0 && !TextUtils.isEmpty(msg.hParamStr)) {
                    try {
                        long balance = Long.parseLong(msg.hParamStr);
                        if (SessionManager.getInstance().getCurrentActorId() < balance) {
                            SessionManager.getInstance().setCurrentActorId(balance);
                            MeshowUtil.showToast(this, R.string.kk_fill_money_success);
                            balanceNotUpdated = false;

                            setResult(-1);
                            finish();

                            // finish only schedules the close, so the coupon update below still
                            // runs.
                            int coupon = SessionManager.getInstance().getCouponCount();

                            if (rechargeValue != 0 && coupon != 0) {
                                SessionManager manager = SessionManager.getInstance();
                                manager.setCouponCount(coupon - 1);
                            }
                        }
                    } catch (NumberFormatException e) {
                        String excStr = TAG;
                        if (e.getMessage() == null) {
                        }
                    }
                }

                // The first unchanged reply shows a dialog with the kk_fill_money_success text and
                // a refresh button handled by AlipayConfirmClickListener. Every unchanged reply
                // after that, at stage 120, shows the kk_get_meshow_money_failed dialog.
                if (balanceNotUpdated && dialogStage == 0x77) {
                    dialogStage = 120;
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.title = getResources().getString(R.string.app_name);
                    builder.message = getResources().getString(R.string.kk_fill_money_success);
                    builder.setCancelable(Boolean.valueOf(false));
                    builder.setPositiveButton(R.string.kk_fill_money_refresh, new AlipayConfirmClickListener(this));
                    builder.create().show();
                } else if (balanceNotUpdated && dialogStage == 120) {
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.title = getResources().getString(R.string.app_name);
                    builder.message = getResources().getString(R.string.kk_get_meshow_money_failed);
                    builder.positiveColor = R.color.kk_standard_blue;
                    builder.setPositiveButton(R.string.kk_s_i_know, new EmptyDialogClickListener(this));
                    builder.create().show();
                }
            }

        } else {
            dismissProgress();

            // On result 0, hParamStr holds the order string for AlipayPayer. Each reply gets a new
            // payer whose running flag starts false, so pay starts the payment and returns true.
            // When isSpecialNumber() is false, payAsync is used instead.
            if (msg.resultCode == 0) {
                try {
                    AlipayPayer payer = new AlipayPayer();
                    String orderInfo = msg.hParamStr;

                    String infoStr = TAG;

                    if (MeshowUtil.isSpecialNumber()) {
                        if (payer.pay(orderInfo, callbackHandler, 1, this)) {
                            dismissProgress();
                        }
                    } else {
                        payer.payAsync(orderInfo, callbackHandler, 1, this);
                    }
                } catch (Exception e) {
                    MeshowUtil.showToast(this, R.string.payment_unknown_error);
                }
            } else if (msg.resultCode == 5040150) {
                // lParamInt is placed into the limit message as its format argument.
                MeshowUtil.showLongToast(this, getString(R.string.payment_get_order_failed_limit_amount, new Object[] { Integer.valueOf(msg.lParamInt) }));
            } else if (msg.resultCode == 5040151) {
                MeshowUtil.showLongToast(this, getString(R.string.payment_get_order_failed_limit_actor));
            } else if (msg.resultCode == 103) {
                MeshowUtil.showToast(this, R.string.payment_get_order_failed);
            } else {
                MeshowUtil.showToast(this, R.string.payment_get_order_failed_network);
            }
        }
    }
}
