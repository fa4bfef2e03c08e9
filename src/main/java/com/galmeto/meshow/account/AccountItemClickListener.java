/*
 * Handles a tap on a saved-account row. It copies that account into the account field and either
 * fills or clears the password field. It then sets the session's login type from UserLogin and
 * closes the dropdown popup if one is open.
 */
package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;

final class AccountItemClickListener implements View.OnClickListener
{
    private AccountDropdownAdapter adapter;
    private int                     position;
    
    AccountItemClickListener (AccountDropdownAdapter a, int pos) {
        adapter = a;
        position = pos;
    }
    
    @Override
    public final void onClick (View v)
    {
        adapter.userLogin.accountInput.setText((CharSequence) adapter.userLogin.savedAccounts.get(position));
        // Only the first row looks up a stored token; any other row clears the password instead.
        if(position ==0)
        {
            adapter.userLogin.savedToken = adapter.userLogin.loginDatabase.getTokenByAccount((String) adapter.userLogin.savedAccounts.get(position));
            // A non-empty token shows a fixed masked placeholder rather than a real password,
            // hides the show-password button and forces the password input type.
            if (adapter.userLogin.savedToken != null && !adapter.userLogin.savedToken.equalsIgnoreCase("")) {
                adapter.userLogin.passwordInput.setText("************");
                adapter.userLogin.useDirectLogin = false;
                adapter.userLogin.passwordMasked = true;
                adapter.userLogin.showPasswordButton.setVisibility(View.GONE);
                adapter.userLogin.showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn); 
                adapter.userLogin.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
        else
        {
            adapter.userLogin.passwordInput.setText("");
        }
        SessionManager.getInstance().setLoginType(adapter.userLogin.loginType);
        // The popup is dismissed and nulled with dropdownShowing reset, so a later tap finds no
        // popup to close.
        if (adapter.userLogin.dropdownPopup != null) {
            if (adapter.userLogin.dropdownButton != null) {
                adapter.userLogin.dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
            }
            adapter.userLogin.dropdownShowing = false;
            adapter.userLogin.dropdownPopup.dismiss();
            adapter.userLogin.dropdownPopup = null;
        }
    }
}
