/*
 * First page of the card top-up flow: it decides which card types and which amount grid to offer,
 * takes an amount, and hands it to FillMoney2. onCreate reads the order extras from the intent and
 * picks a carrier index from the SIM checks. It then fills the amount grid through selectPayType,
 * builds the card-type drop-down and registers with MessageCenter; onDestroy unregisters with the
 * key that call returned. goNextStep starts FillMoney2 with request code 256. A RESULT_OK coming
 * back closes this page with RESULT_OK too, so a success on the last page ends every page of the
 * flow.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;

public class FillMoney extends Activity implements MessageListener {

    /**
     * Order data copied from the launching intent and forwarded unchanged to FillMoney2; an empty
     * appId selects the plain top-up display, a non-empty one the game display.
     */
    String orderId;
    String appId;
    /**
     * Fixed amount from the intent. Above zero it becomes payMoney directly, hides the hint and
     * narrows the card types; zero or below leaves the amount to the user.
     */
    int gameAmount;
    /**
     * Index of the chosen card type, set by selectPayType and passed on so later pages title
     * themselves from pay_money_type with it.
     */
    int payType;
    int payMoney;
    long roomId;

    /**
     * Stays 0 when no SIM check applies, otherwise becomes 1, 2 or 3 in onCreate; it decides the
     * starting payType and which card types are listed.
     */
    int carrierType = 0;
    private TextView couponStr, couponLabel;
    /**
     * Coupon data from the intent; rechargeValue 0 hides the coupon views, and both values are
     * passed on to later pages as they are.
     */
    int rechargeValue = 0;
    int couponId = 0;
    private String gameInfo;
    private TextView fillMoneyHint;

    private CardOptionsProvider numberListProvider;
    DrawDownView cardTypeView;
    EditText customPayEdit;
    private GridView numberGrid;

    /**
     * One value array per card type; selectPayType hands the one matching payType to the grid
     * adapter.
     */
    String[] cmccValues;
    String[] unicomValues;
    String[] dianxinValues;

    private RequestQueue payOrderManager = new RequestQueue();
    private String sessionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_fill_money);

        // The key returned here is the only handle removeListener takes in onDestroy, so it is
        // kept for the life of the page.
        sessionKey = MessageCenter.getInstance().addListener(this);

        appId = getIntent().getStringExtra("kk_appid");
        orderId = getIntent().getStringExtra("kk_orderId");
        gameAmount = getIntent().getIntExtra("game_amount", 0);
        gameInfo = getIntent().getStringExtra("game_info");

        numberGrid = (GridView) findViewById(R.id.set_money_number_fillmoney);
        numberListProvider = new CardOptionsProvider(FillMoney.this);
        cmccValues = this.getResources().getStringArray(R.array.pay_card_cmcc_values);
        unicomValues = this.getResources().getStringArray(R.array.pay_card_unicom_values);
        dianxinValues = this.getResources().getStringArray(R.array.pay_card_dianxin_values);

        TextView title = (TextView) findViewById(R.id.kk_title_text);
        title.setText(R.string.select_payment_shenzhoufu);
        ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
        leftBt.setOnClickListener(new FillMoneyBackListener(this));
        View rightBt = findViewById(R.id.right_bt);
        rightBt.setVisibility(View.GONE);
        TextView btTxt = (TextView) findViewById(R.id.right_bt_text);
        btTxt.setVisibility(View.VISIBLE);
        // Converts 64 dp to pixels with the stored screen density, e.g. density 2.0 gives 128 px.
        btTxt.setWidth((int) (64.0f * AppPaths.density));
        btTxt.setText(getString(R.string.next));
        btTxt.setOnClickListener(new FillMoneyActionListener(this));

        customPayEdit = (EditText) findViewById(R.id.custom_pay_edit);

        findViewById(R.id.fill_preferential);

        carrierType = 0;
        // The SIM checks run only when MeshowUtil.isInSpecialRange accepts; otherwise carrierType
        // stays 0 and the carrier filter below is skipped.
        if (MeshowUtil.isInSpecialRange()) {

            // Checks run in this order and the first match wins: isUnicomSim gives 2, isMobileSim
            // 1, isTelecomSim 3.
            if (MeshowUtil.isUnicomSim(this)) {
                carrierType = 2;
            } else if (MeshowUtil.isMobileSim(this))
                carrierType = 1;
            else if (MeshowUtil.isTelecomSim(this))
                carrierType = 3;
        }
        // Maps carrierType to the starting card index: 2 selects index 1, 3 selects index 2, and 0
        // or 1 select index 0. It must stay after customPayEdit, numberGrid, numberListProvider
        // and the value arrays are assigned, since selectPayType uses them all.
        if (carrierType == 2) {
            selectPayType(1);
        } else if (carrierType == 3) {
            selectPayType(2);
        } else {
            selectPayType(0);
        }

        numberGrid.setOnItemClickListener(new FillMoneyItemClickListener(this));

        TextView accountText = (TextView) findViewById(R.id.account);
        accountText.setText(SessionManager.getInstance().getNickName());
        TextView leftMoneyText = (TextView) findViewById(R.id.left_money);
        fillMoneyHint = (TextView) findViewById(R.id.fill_money_hint);
        TextView moneyStr = (TextView) findViewById(R.id.money_str);

        // An empty appId means a plain top-up: left_money shows the formatted getCurrentActorId
        // value with the kk_money suffix, plus the general hint. Otherwise the game extras drive
        // the labels and the balance line is hidden.
        if (TextUtils.isEmpty(appId)) {
            String strMoney = MeshowUtil.formatNumber(SessionManager.getInstance().getCurrentActorId());
            strMoney += getString(R.string.kk_money);
            leftMoneyText.setText(strMoney);
            fillMoneyHint.setText(R.string.set_fill_money);
        } else {
            if (TextUtils.isEmpty(gameInfo)) {
                moneyStr.setVisibility(View.GONE);
            } else {
                moneyStr.setText(gameInfo);
            }

            leftMoneyText.setVisibility(View.GONE);
            // With a fixed amount there is nothing to type, so the hint is hidden; the custom row
            // set INVISIBLE here is set again by the channel check further down, which overrides
            // this.
            if (gameAmount > 0) {
                fillMoneyHint.setVisibility(View.INVISIBLE);
                findViewById(R.id.custom_pay_layout).setVisibility(View.INVISIBLE);
            } else
                fillMoneyHint.setText(getString(R.string.set_money_else_hint));
        }

        String[] payCardType = this.getResources().getStringArray(R.array.pay_money_type);
        String[] cardTypes = payCardType;
        // Narrows the pay_money_type list to the single entry at carrierType - 1 when a carrier
        // was detected, e.g. carrierType 2 keeps only payCardType[1]; carrierType 0 keeps every
        // entry.
        if (carrierType == 1)
            cardTypes = new String[] { payCardType[0] };
        else if (carrierType == 2)
            cardTypes = new String[] { payCardType[1] };
        else if (carrierType == 3)
            cardTypes = new String[] { payCardType[2] };

        // A fixed game amount overrides the carrier filter: 10 keeps only the first type, 300 or
        // 500 keep the first two, and any other amount leaves the list as filtered above.
        switch (gameAmount) {
        case 10:
            cardTypes = new String[] { payCardType[0] };
            break;
        case 300:
        case 500:
            cardTypes = new String[] { payCardType[0], payCardType[1] };
            break;
        }

        cardTypeView = (DrawDownView) findViewById(R.id.set_card_type);
        // The drop-down starts on the first remaining entry.
        cardTypeView.setText(cardTypes[0]);
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(FillMoney.this, R.layout.fillmoney_type_option_item,
                cardTypes);
        cardTypeView.setAdapter(arrAdapter);
        cardTypeView.setOnItemClickListener(new PayTypeItemClickListener(this));
        
        // The custom amount row is visible only for channel source "108" with no fixed amount; in
        // every other case it is hidden.
        if ("108".equals(MeshowUtil.getChannelSource(FillMoney.this)) && gameAmount <= 0) {
            findViewById(R.id.custom_pay_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.custom_pay_layout).setVisibility(View.GONE);
        }
        
        couponStr = (TextView) findViewById(R.id.coupon_str);
        couponLabel = (TextView) findViewById(R.id.left_coupon);
        rechargeValue = getIntent().getIntExtra("rechargeValue", 0);
        couponId = getIntent().getIntExtra("couponId", 0);
        // rechargeValue 0 means no coupon, so both coupon views are hidden; otherwise the label
        // shows the formatted tip for that value followed by a percent sign.
        if (rechargeValue == 0) {
            couponStr.setVisibility(View.GONE);
            couponLabel.setVisibility(View.GONE);
        } else {
            couponLabel.setText(getString(R.string.coupon_recharge_string_tips, rechargeValue) + "%");
        }

        // roomId defaults to 0 when the extra is absent and is only forwarded.
        roomId = getIntent().getLongExtra("PaymentMethods.roomid", 0L);
        MeshowUtil.setContext(this);
    }
    
    /**
     * Records the card index; only when no fixed amount is set does it clear the custom amount and
     * rebuild the grid. Index 0 pairs option list 0 with the cmcc values, 1 pairs list 1 with the
     * unicom values, and any other index pairs list 2 with the dianxin values. With a fixed amount
     * only payType changes.
     */
    public final void selectPayType(int index) {
        payType = index;
        if (gameAmount <= 0) {
            customPayEdit.setText("");
            if (payType == 0) {
                NumberItemAdapter numberAdapter = new NumberItemAdapter(this,
                        numberListProvider.getCardOptions(0), R.layout.kk_fillmoney_number_item,
                        new String[] { "number" }, new int[] { R.id.numberitem}, customPayEdit, cmccValues);
                numberGrid.setAdapter(numberAdapter);
                numberAdapter.notifyDataSetChanged();
            } else if (payType == 1) {
                NumberItemAdapter numberAdapter = new NumberItemAdapter(this,
                        numberListProvider.getCardOptions(1), R.layout.kk_fillmoney_number_item,
                        new String[] { "number" }, new int[] { R.id.numberitem }, customPayEdit, unicomValues);
                numberGrid.setAdapter(numberAdapter);
                numberAdapter.notifyDataSetChanged();
            } else {
                NumberItemAdapter numberAdapter = new NumberItemAdapter(this,
                        numberListProvider.getCardOptions(2), R.layout.kk_fillmoney_number_item,
                        new String[] { "number" }, new int[] { R.id.numberitem }, customPayEdit, dianxinValues);
                numberGrid.setAdapter(numberAdapter);
                numberAdapter.notifyDataSetChanged();
            }
        }
    }

    // Takes the game amount or the custom amount and opens the card input page; does nothing on channel 109.
    void goNextStep() {
        // For any channel source other than "109", the amount is gameAmount when positive,
        // otherwise the typed text. For example, gameAmount 0 with text "50" gives payMoney 50,
        // while empty text or "0" only shows a toast and stays on this page.
        if (!"109".equals(MeshowUtil.getChannelSource(this))) {
            if (gameAmount > 0) {
                payMoney = gameAmount;
            } else {
                String customMoney = customPayEdit.getText().toString();
                if (TextUtils.isEmpty(customMoney)) {
                    MeshowUtil.showToast(this, R.string.set_money_no_card_selected);
                    return;
                }
                int amount = Integer.parseInt(customMoney);
                if (amount <= 0) {
                    MeshowUtil.showToast(this, R.string.set_money_no_card_selected);
                    return;
                }
                payMoney = amount;
            }
            // Passes every extra FillMoney2 reads; the request code 256 is the one
            // onActivityResult checks.
            Intent intent = new Intent(this, FillMoney2.class);
            intent.putExtra("payMoney", payMoney);
            intent.putExtra("payType", payType);
            intent.putExtra("rechargeValue", rechargeValue);
            intent.putExtra("couponId", couponId);
            intent.putExtra("PaymentMethods.roomid", roomId);
            intent.putExtra("kk_appid", appId);
            intent.putExtra("kk_orderId", orderId);
            startActivityForResult(intent, 256);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from FillMoney2 closes this page; any other result returns the user
        // here.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onCreate; without it this activity stays registered with
        // MessageCenter after it is destroyed.
        MessageCenter.getInstance().removeListener(sessionKey);
        sessionKey = null;
        payOrderManager.flush();
    }

    @Override
    public void onBackPressed() {

        // A back press first closes an open card-type drop-down and leaves the page only when none
        // is showing.
        if (cardTypeView.isPopupShowing()) {
            cardTypeView.dismissDropDown();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the card-type drop-down unless it is already showing.
     */
    public void onSetCardTypeClick(View v) {
        if (!cardTypeView.isPopupShowing()) {
            cardTypeView.showDropDown();
        }
    }

	@Override
    public final void onMessage(AppMessage msg) {
        // Only this result code is handled: while the page is not finishing it shows the relogin
        // dialog with the invalid-token text; every other message is ignored.
        if (msg.resultCode == 30001005 && !isFinishing()) {
            MeshowUtil.showReloginDialog(this, this.getString(R.string.app_name),
                    this.getString(R.string.kk_error_http_invalid_token), false);
            return;
        }
    }
}
