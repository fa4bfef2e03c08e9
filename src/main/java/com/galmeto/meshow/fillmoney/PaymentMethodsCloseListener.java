/*
 * Click handler that closes the PaymentMethods screen by calling finish on it; the clicked view is
 * not used.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PaymentMethodsCloseListener implements View.OnClickListener
{
    private PaymentMethods paymentMethods;

    PaymentMethodsCloseListener(PaymentMethods paymentmethods)
    {
        paymentMethods = paymentmethods;
    }

    public final void onClick(View v)
    {
        paymentMethods.finish();
    }
}
