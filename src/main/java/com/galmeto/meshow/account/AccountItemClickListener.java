package com.galmeto.meshow.account;

import android.text.InputType;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;

/**
 * Selecting a saved account fills the login fields and closes the dropdown.
 */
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
        adapter.userLogin.accountEdit.setText((CharSequence) adapter.userLogin.accountList.get(position));
        // Only the first account may reuse its stored token; others clear the password field.
        if(position ==0)
        {
            adapter.userLogin.savedToken = adapter.userLogin.loginDatabase.getTokenByAccount((String) adapter.userLogin.accountList.get(position));
            if (adapter.userLogin.savedToken != null && !adapter.userLogin.savedToken.equalsIgnoreCase("")) {
                // The asterisks are placeholder text; useSavedToken makes login use the saved
                // token.
                adapter.userLogin.passwordEdit.setText("************");
                adapter.userLogin.useSavedToken = true;
                adapter.userLogin.passwordShown = false;
                adapter.userLogin.showPasswordButton.setVisibility(View.GONE);
                adapter.userLogin.showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn); 
                adapter.userLogin.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
        else
        {
            adapter.userLogin.passwordEdit.setText("");
        }
        SessionManager.getInstance().setLoginType(adapter.userLogin.loginType);
        if (adapter.userLogin.dropdownPopup != null) {
            if (adapter.userLogin.dropdownArrow != null) {
                adapter.userLogin.dropdownArrow.setImageResource(R.drawable.kk_active_arrow_down);
            }
            // The flag, dismissal and null reference are reset together so the arrow state and
            // popup stay consistent.
            UserLogin.setDropdownShowing(adapter.userLogin, false);
            adapter.userLogin.dropdownPopup.dismiss();
            UserLogin.setDropdownPopup(adapter.userLogin, null);
        }
    }
}
