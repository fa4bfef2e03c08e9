/*
 * Second page of the card top-up flow: it collects the card account, password and face value,
 * checks that the card covers the amount, then starts FillMoney3. onCreate takes payMoney, payType
 * and the order data from FillMoney's intent. It prefills account and password from this
 * activity's preferences and preselects the card value matching payMoney. onDestroy writes the two
 * fields back, so the next visit starts with them. As on FillMoney, a RESULT_OK from request 256
 * is passed up and ends this page.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

public class FillMoney2 extends Activity {
    EditText accountEdit;
    EditText pwdEdit;

    DrawDownView cardMoneyView;
    /**
     * Indexes pay_money_type for the title, so it must lie within that array's range.
     */
    int payType;
    int payMoney;
    /**
     * Face value of the card, set from payMoney in onCreate; goNextStep refuses to continue while
     * payMoney exceeds it.
     */
    int cardMoney;
    long roomId;

    int rechargeValue = 0;
    int couponId = 0;
    private TextView cardHintView;
    String orderId;
    String appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_fill_money2);

        Intent intent = this.getIntent();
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
        leftBt.setOnClickListener(new FillMoney2BackListener(this));
        View rightBt = findViewById(R.id.right_bt);
        rightBt.setVisibility(View.GONE);
        TextView btTxt = (TextView) findViewById(R.id.right_bt_text);
        btTxt.setVisibility(View.VISIBLE);
        // Converts 51 dp to pixels with the stored density, e.g. 1.5 gives 76 px after the int
        // cast drops 76.5's fraction.
        btTxt.setWidth((int) (51.0f * AppPaths.density));
        btTxt.setText(getString(R.string.next));
        btTxt.setOnClickListener(new FillMoney2ActionListener(this));

        accountEdit = (EditText) findViewById(R.id.card_account_edit);
        pwdEdit = (EditText) findViewById(R.id.card_account_pwd);

        // getPreferences keys the file to this activity; the empty-string defaults leave both
        // fields blank on first use.
        SharedPreferences prefes = this.getPreferences(Context.MODE_PRIVATE);
        accountEdit.setText(prefes.getString("account", ""));
        pwdEdit.setText(prefes.getString("pwd", ""));

        cardMoneyView = (DrawDownView) findViewById(R.id.card_money_edit);
        // This text is replaced by the card_money_list entry chosen below, so the entry is what
        // finally shows.
        cardMoneyView.setText(payMoney + getString(R.string.rmb));
        String[] money = getResources().getStringArray(R.array.card_money_list);
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(FillMoney2.this,
                android.R.layout.simple_dropdown_item_1line, money);
        int select = 0;
        // Maps payMoney to a list index and card value: 20→1, 30→2, 50→3, 100→4, 300→5, 500→6. Any
        // other amount falls to index 0 with value 10, e.g. payMoney 25 gives cardMoney 10, which
        // goNextStep then rejects. The default sits mid-switch, but every case breaks, so the
        // order has no effect.
        switch (payMoney) {
        case 30:
            select = 2;
            cardMoney = 30;
            break;
        case 20:
            select = 1;
            cardMoney = 20;
            break;
        default:
            select = 0;
            cardMoney = 10;
            break;
        case 50:
            select = 3;
            cardMoney = 50;
            break;
        case 100:
            select = 4;
            cardMoney = 100;
            break;
        case 300:
            select = 5;
            cardMoney = 300;
            break;
        case 500:
            select = 6;
            cardMoney = 500;
            break;
        }
        // Index 6 is reachable, so card_money_list needs at least seven entries in this order.
        cardMoneyView.setText(money[select]);
        cardMoneyView.setAdapter(arrAdapter);
        cardMoneyView.setOnItemClickListener(new AmountItemClickListener(this));

        cardHintView = (TextView) findViewById(R.id.card_moeny_hint);
        // The card value row and hint appear only for channel source "108"; elsewhere both are
        // hidden, but cardMoney still holds the value picked above.
        if ("108".equals(MeshowUtil.getChannelSource(FillMoney2.this))) {
            findViewById(R.id.card_money_layout).setVisibility(View.VISIBLE);
            cardHintView.setVisibility(View.VISIBLE);
            if (rechargeValue != 0) {
                // Builds the card_money_type text around the coupon tip plus "%)" and a trailing
                // colon. The span colors from character 7 up to the character before the colon, so
                // the colon keeps the default color. The 7 counts characters of the formatted
                // string and must follow any change to its prefix.
                String tips = getString(
                        R.string.card_money_type,
                        getString(R.string.coupon_recharge_chong_tips, rechargeValue) + "%)") + ":";
                SpannableString spanable = new SpannableString(tips);
                spanable.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.kk_red))), 7,
                        tips.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                cardHintView.setText(spanable);
            }
        } else {
            findViewById(R.id.card_money_layout).setVisibility(View.GONE);
            cardHintView.setVisibility(View.GONE);
        }
        MeshowUtil.setContext(this);
    }

    // Checks the card input and opens the confirmation page.
    void goNextStep() {
        // An empty account, then an empty password, each stop with a toast naming that field; the
        // keyboard is hidden only once both are filled.
        String account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            MeshowUtil.showToast(this, R.string.card_account);
        } else {
            String pwd = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                MeshowUtil.showToast(this, R.string.card_pwd);
            } else {
                MeshowUtil.hideSoftInput(this, pwdEdit);
                MeshowUtil.hideSoftInput(this, accountEdit);
                // Equal values pass: payMoney 50 with cardMoney 50 continues, while payMoney 50
                // with cardMoney 30 shows the not-enough toast.
                if (payMoney > cardMoney) {
                    MeshowUtil.showToast(this, R.string.card_money_not_enough);
                } else {
                    // Forwards the card account and password with the rest of the order;
                    // FillMoney3 reads each of these keys.
                    Intent intent = new Intent(this, FillMoney3.class);
                    intent.putExtra("cardAccount", account);
                    intent.putExtra("cardPwd", pwd);
                    intent.putExtra("cardMoney", cardMoney);
                    intent.putExtra("payMoney", payMoney);
                    intent.putExtra("payType", payType);
                    intent.putExtra("PaymentMethods.roomid", roomId);
                    intent.putExtra("rechargeValue", rechargeValue);
                    intent.putExtra("couponId", couponId);
                    intent.putExtra("kk_appid", appId);
                    intent.putExtra("kk_orderId", orderId);
                    startActivityForResult(intent, 256);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy; commit writes synchronously, so the saved fields are in
        // place by the time the page is gone.
        SharedPreferences.Editor prefes = this.getPreferences(Context.MODE_PRIVATE).edit();
        prefes.putString("account", accountEdit.getText().toString());
        prefes.putString("pwd", pwdEdit.getText().toString());
        prefes.commit();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open card value drop-down; only a press with none showing leaves
        // the page.
        if (cardMoneyView.isPopupShowing()) {
            cardMoneyView.dismissDropDown();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a success from FillMoney3 up to FillMoney and closes; other results leave this
        // page open for another try.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    /**
     * Opens the card value drop-down unless it is already showing.
     */
    public void cardMoneyClick(View v) {
        if (!cardMoneyView.isPopupShowing()) {
            cardMoneyView.showDropDown();
        }
    }
}
