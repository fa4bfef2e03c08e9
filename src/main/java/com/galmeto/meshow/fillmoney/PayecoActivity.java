/*
 * Top-up screen for the Payeco payment plugin, used either for the user's own balance or for a
 * game order passed in through intent extras. The amount comes either from a fixed game_amount,
 * which submits at once, or from the text field and the preset grid. submitPayment asks
 * RequestManager for order info. The reply reaches onMessage through MessageCenter as type 413,
 * which builds an UpPay XML request and launches the plugin activity. The plugin's result returns
 * as a broadcast to PayResultReceiver, and a balance reply of type 10005030 decides between a
 * success toast and the refresh dialogs.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.AccountInfo;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.fillmoney.payeco.UpPay;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.DialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;

public class PayecoActivity extends Activity implements MessageListener {

	private static final String TAG = PayecoActivity.class.getSimpleName();

	/**
	 * Package-private so NumberItemClickListener can fill it directly.
	 */
	EditText moneyInput;
	private TextView hintView;
	private GridView numberGrid;

	private LoadingDialog progressDialog;

	/**
	 * submitPayment adds its server tasks here, and onDestroy flushes it.
	 */
	private RequestQueue requester = new RequestQueue();
	private PayResultReceiver payResultReceiver;

	/**
	 * Comes from kk_appid; when null or empty the screen is a self top-up, otherwise a game
	 * payment. PayResultReceiver also reads it.
	 */
	String appId;
	String orderId;
	/**
	 * A value above 0 hides the custom input, skips the preset grid and submits straight from
	 * onCreate.
	 */
	private int gameAmount;
	private String gameInfo;
	private String listenerToken;
	private int amount;

	/**
	 * Comes from PaymentMethods.roomid, default 0. It is passed to the order and balance-refresh
	 * requests, including those sent from the receiver and RefreshClickListener.
	 */
	long roomId;
	/**
	 * Coupon percentage. 0 means no coupon: the coupon views are hidden and the coupon count is
	 * not decremented after a successful top-up.
	 */
	private int rechargeValue = 0;
	private int couponId = 0;
	private TextView couponText;
	private TextView leftCoupon;
	private CardOptionsProvider moneyNumberBuilder;
	/**
	 * At 119, the first balance reply without an increase shows the success-and-refresh dialog and
	 * moves this to 120. At 120, every later such reply shows the failure dialog.
	 */
	private int dialogStage = 119;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_payeco_layout);
		final MessageCenter msgCenter = MessageCenter.getInstance();
		// The token is kept so that onDestroy can remove this listener; until then, onMessage
		// receives app messages.
		this.listenerToken = msgCenter.addListener(this);
		
		appId = getIntent().getStringExtra("kk_appid");
		orderId = getIntent().getStringExtra("kk_orderId");
		gameAmount = getIntent().getIntExtra("game_amount", 0);
		gameInfo = getIntent().getStringExtra("game_info");

		// 注册广播接收器 监听支付结果
		this.payResultReceiver = new PayResultReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.merchant.android.miluo.kktv");
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(this.payResultReceiver, filter);
		}

		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.fill_money_payeco);

		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new FinishClickListener(this));
		this.findViewById(R.id.right_bt).setVisibility(View.GONE);
		TextView fillBt = ((TextView) findViewById(R.id.right_bt_text));
		fillBt.setVisibility(View.VISIBLE);
		// The width is 64 times AppPaths.density, truncated to int; for example, a density of 2.0
		// gives 128.
		fillBt.setWidth((int) (64 * AppPaths.density));
		fillBt.setText(getString(R.string.next));

		fillBt.setOnClickListener(new PayClickListener(this));

		moneyInput = (EditText) this.findViewById(R.id.custom_pay_edit);

		TextView account = (TextView) this.findViewById(R.id.account);
		account.setText(SessionManager.getInstance().getNickName());

		TextView leftMoneyText = (TextView) this.findViewById(R.id.left_money);
		hintView = (TextView) this.findViewById(R.id.fill_money_hint);
		TextView moneyStr = (TextView) this.findViewById(R.id.money_str);
		// 自主充值
		if (TextUtils.isEmpty(appId)) {
			// A self top-up shows the value from getCurrentActorId, which onMessage also treats as
			// the balance, followed by the currency string.
			leftMoneyText.setText(MeshowUtil.formatNumber(SessionManager.getInstance().getCurrentActorId()) + getString(R.string.kk_money));

			hintView.setText(R.string.set_fill_money);
		} else {
			if (TextUtils.isEmpty(gameInfo))
				moneyStr.setVisibility(View.GONE);
			else
				moneyStr.setText(gameInfo);

			leftMoneyText.setVisibility(View.GONE);
			// A fixed game amount needs no input, so the hint and the custom input are made
			// invisible while keeping their layout space.
			if (gameAmount > 0) {
				hintView.setVisibility(View.INVISIBLE);
				this.findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
			} else {
				hintView.setText(getString(R.string.set_money_else_hint));
			}
		}

		this.findViewById(R.id.fill_preferential);

		// The preset grid is set up only when the amount is not fixed; otherwise numberGrid and
		// moneyNumberBuilder stay null.
		if (gameAmount <= 0) {
			moneyNumberBuilder = new CardOptionsProvider(this);
			numberGrid = (GridView) this.findViewById(R.id.set_money_number_payeco);
			// The same array goes to the adapter and to NumberItemClickListener, so each grid
			// position maps to one of these values.
			String[] numbers = getResources().getStringArray(R.array.payeco_card_values);
			numberGrid.setAdapter(new NumberItemAdapter(this, moneyNumberBuilder.getPayecoCards(), R.layout.kk_fillmoney_number_item, new String[] {
					"number", },
					new int[] { R.id.numberitem, }, moneyInput, numbers));

			numberGrid.setOnItemClickListener(new NumberItemClickListener(this, numbers));
		}

		// 优惠券充值
		roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0);
		couponText = (TextView) findViewById(R.id.coupon_str);
		leftCoupon = (TextView) findViewById(R.id.left_coupon);
		rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
		couponId = getIntent().getIntExtra("couponId", 0);
		// Without a coupon percentage, both coupon views are hidden.
		if(rechargeValue == 0){
			couponText.setVisibility(View.GONE);
			leftCoupon.setVisibility(View.GONE);
		}else{
			// For example, a rechargeValue of 10 fills the tip string with 10 and then appends
			// "%".
			leftCoupon.setText(getString(R.string.coupon_recharge_string_tips, rechargeValue)+"%");
		}
		
		// With a fixed amount the order is requested at once, after the receiver and views are
		// ready to handle the reply.
		if (gameAmount > 0) {
			submitPayment();
		}

	}

	/**
	 * Clearing the field after dismissing makes repeat calls do nothing.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check together with the reset ensures the listener is removed only once.
		if (listenerToken != null) {
			final MessageCenter msgCenter = MessageCenter.getInstance();
			msgCenter.removeListener(listenerToken);
			listenerToken = null;
		}

		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(payResultReceiver);
		requester.flush();
	}

	/**
	 * Works out the amount in whole units, shows a non-cancelable progress dialog and asks the
	 * server for order info; the reply arrives later in onMessage as type 413. PayClickListener
	 * calls it, and onCreate calls it for fixed amounts.
	 */
	final void submitPayment() {
		// 渠道号为 109 时不发起支付
		if ("109".equals(MeshowUtil.getChannelSource(PayecoActivity.this)))
			return;

		if (gameAmount > 0) {
			amount = gameAmount;
		} else {
			String strMoneyInput = moneyInput.getText().toString();

			if (TextUtils.isEmpty(strMoneyInput)) {
				MeshowUtil.showToast(PayecoActivity.this, R.string.set_money_else_hint);
				return;
			}

			// Text that is not a number, or is out of int range, makes parseInt throw
			// NumberFormatException.
			int moneyInt = Integer.parseInt(strMoneyInput);

			// Zero or negative amounts are refused with the same hint as empty input.
			if (moneyInt <= 0) {
				MeshowUtil.showToast(PayecoActivity.this, R.string.set_money_else_hint);
				return;
			}
			
			amount = moneyInt;
		}

		// Any dialog left over from an earlier submit is closed before a new one is made.
		dismissProgress();

		// No dialog is shown while the activity is finishing, but the order request is still sent.
		if (!isFinishing()) {
			int message = R.string.payment_getting_order;
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(getResources().getString(message));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		// The amount is multiplied by 100 before sending, so an input of 50 becomes 5000. appId
		// and orderId are null when the intent did not carry them.
		ServerTask recorder = RequestManager.getInstance().requestPayecoInfo(amount * 100, roomId, couponId, appId, orderId, gameInfo);
		if (recorder != null) {
			requester.add(recorder);
		}
	}

	/**
	 * Receives every MessageCenter message while registered, but only three cases act: result code
	 * 30001005 for any type, type 413 for order info, and type 10005030 for the balance.
	 */
	@Override
	public final void onMessage(AppMessage msg) {
		// Cleared only when the balance is seen to rise, which suppresses both dialogs below.
		boolean showSystemDialog = true;
		if (msg.resultCode == 30001005) {
			if (!isFinishing())
				MeshowUtil.showReloginDialog(PayecoActivity.this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
		} else if (msg.messageType == 413) {
			// 获取订单信息
			dismissProgress();
			if (msg.resultCode == 0) {
				try {
					// A data object that is not an AccountInfo, or any failure while building the
					// XML, lands in the catch and shows the unknown-error toast.
					AccountInfo property = (AccountInfo) msg.data;
					UpPay request = new UpPay();
					request.setRequestType("UpPay.Req");
					// This must match the action PayResultReceiver filters on, so the plugin's
					// reply returns to this screen.
					request.setCallbackAction("com.merchant.android.miluo.kktv");
					request.setUserId(property.getUserId());
					request.setBankName(property.getBankName());
					request.setAccountName(property.getAccountName());
					request.setPhone(property.getPhone());
					request.setEmail(property.getEmail());
					request.setCardNumber(property.getCardNumber());
					request.setCardType(property.getCardType());
					request.setPostalCode(property.getPostalCode());
					request.setAddress(property.getAddress());
					request.setRemark(property.getRemark());
					String xml = ApiUrlBuilder.toPayecoXml(request);

					Intent i = new Intent(this, PayecoPluginLoadingActivity.class);
					// The plugin reads the request from the upPay.Req extra; PayResultReceiver
					// reads the reply from upPay.Rsp.
					i.putExtra("upPay.Req", xml);
					startActivity(i);
				} catch (Exception e) {
					MeshowUtil.showToast(PayecoActivity.this, R.string.payment_unknown_error);
				}
			} else {

				// Code 5040150 shows the amount limit taken from lParamInt, 5040151 shows the
				// actor limit, and 103 shows a generic failure; any other code is reported as a
				// network failure.
				if (msg.resultCode == 5040150) {
					MeshowUtil.showLongToast(
							PayecoActivity.this, 
							getString(R.string.payment_get_order_failed_limit_amount, msg.lParamInt));
				} else if (msg.resultCode == 5040151) {
					MeshowUtil.showLongToast(
							PayecoActivity.this, 
							getString(R.string.payment_get_order_failed_limit_actor));
				} else if (msg.resultCode == 103) {
					MeshowUtil.showToast(PayecoActivity.this, R.string.payment_get_order_failed);
				} else {
					MeshowUtil.showToast(PayecoActivity.this, R.string.payment_get_order_failed_network);
				}
			}
		} else if (msg.messageType == 10005030) {
			dismissProgress();
			if (msg.resultCode == 0 && !TextUtils.isEmpty(msg.hParamStr)) {
				try {
					// The new balance arrives as text in hParamStr.
					long result = Long.parseLong(msg.hParamStr);
					long money = SessionManager.getInstance().getCurrentActorId();
					// Success only when the balance rose; for example, a stored 100 and a returned
					// 150 succeed, while an equal or lower value falls through to the dialogs.
					if (money < result) {
						SessionManager.getInstance().setCurrentActorId(result);
						MeshowUtil.showToast(this, R.string.kk_fill_money_success);
						showSystemDialog = false;

						setResult(RESULT_OK);
						// finish() only schedules closing, so the coupon update below still runs.
						finish();
						// 使用了优惠券的充值，优惠券数量减一
						int couponCount = SessionManager.getInstance().getCouponCount();
						// The count is decremented only when a coupon percentage was passed in and
						// the count is not already 0.
						if (rechargeValue != 0 && couponCount != 0) {
							SessionManager.getInstance().setCouponCount(--couponCount);
						}
					}
				} catch (NumberFormatException e) {
					// 返回的余额无法解析时按失败处理
				}
			}
			// Only the first reply shows the refresh dialog; its button triggers another balance
			// request, which brings this method back here at stage 120.
			if (showSystemDialog && dialogStage == 119) {
				dialogStage = 120;
				DialogBuilder dialogBuilder = new DialogBuilder(this);
				dialogBuilder.title = getResources().getString(R.string.app_name);
				dialogBuilder.message = getResources().getString(R.string.kk_fill_money_success);
				dialogBuilder.setCancelable(false);
				dialogBuilder.setPositiveButton(R.string.kk_fill_money_refresh, new RefreshClickListener(PayecoActivity.this));
				Dialog dialog = dialogBuilder.create();
				dialog.show();
			} else if (showSystemDialog && dialogStage == 120) {
				DialogBuilder dialogBuilder = new DialogBuilder(this);
				dialogBuilder.title = getResources().getString(R.string.app_name);
				dialogBuilder.message = getResources().getString(R.string.kk_get_meshow_money_failed);
				dialogBuilder.positiveColor = R.color.kk_standard_blue;
				dialogBuilder.setPositiveButton(R.string.kk_s_i_know, new DismissClickListener2(PayecoActivity.this));
				Dialog dialog = dialogBuilder.create();
				dialog.show();
			}
		}
	}
}
