/*
 * Click handler that leaves the Alipay screen for the PaymentMethods screen. It copies the room,
 * coupon, recharge, external app, order and game fields into the intent, marks it with
 * otherfillmoney 1, starts PaymentMethods, then finishes AlipayActivity so that pressing back does
 * not return to it.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Intent;
import android.view.View;

final class StartPaymentMethodsListener implements View.OnClickListener
{
    public final void onClick(View view)
    {
        Intent intent = new Intent(pActivity, PaymentMethods.class);
        
        intent.putExtra("PaymentMethods.roomid", pActivity.roomId);
        intent.putExtra("couponId", pActivity.couponId);
        intent.putExtra("rechargeValue", pActivity.rechargeValue);
        intent.putExtra("kk_appid", pActivity.appId);
        intent.putExtra("kk_orderId", pActivity.orderId);
        intent.putExtra("otherfillmoney", 1);
        intent.putExtra("game_amount", pActivity.gameAmount);
        intent.putExtra("game_info", pActivity.gameInfo);
        pActivity.startActivity(intent);
        pActivity.finish();
    }

    private AlipayActivity pActivity;

    StartPaymentMethodsListener(AlipayActivity alipayactivity)
    {
        pActivity = alipayactivity;
    }
}
