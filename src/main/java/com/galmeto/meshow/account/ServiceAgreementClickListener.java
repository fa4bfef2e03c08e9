/*
 * Opens the service agreement screen and forwards the register screen's backClass extra only when
 * that extra is present.
 */
package com.galmeto.meshow.account;

import android.content.Intent;
import android.view.View;

final class ServiceAgreementClickListener implements View.OnClickListener {

    private UserRegister register;

    ServiceAgreementClickListener(UserRegister register) {
        this.register = register;
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(register, ServiceAgreementActivity.class);
        String backClass = register.getIntent().getStringExtra("backClass");
        // A missing extra is left off rather than put into the new intent as null.
        if (backClass != null) {
            intent.putExtra("backClass", backClass);
        }
        register.startActivity(intent);
    }
}
