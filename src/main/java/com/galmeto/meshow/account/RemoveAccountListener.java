package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.os.Message;

import com.galmeto.meshow.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Confirms removal of a saved account, trims the in-memory lists and asks the handler to refresh
 * the dropdown.
 */
final class RemoveAccountListener implements DialogInterface.OnClickListener {
    private UserLogin login;
    private ArrayList list;
    private int position;
    private DialogBuilder dialog;

    RemoveAccountListener(UserLogin login, ArrayList list, int position, DialogBuilder dialog) {
        this.login = login;
        this.list = list;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        String name = (String) this.list.get(this.position);
        // The stored entry is removed only when the dialog's check box is ticked; saveAccount
        // below runs either way.
        if (this.dialog.checked) {
            this.login.accountStore
                    .removeAccount(this.login, name);
        }
        this.login.accountStore
                .saveAccount(name, null, 0, 1);
        if (this.login.accountList != null && this.login.accountList.size() > 0) {
            // Removing while indexing forward skips the element that shifts into slot i, so two
            // adjacent matching names would leave one behind.
            for (int i = 0; i < this.login.accountList.size(); i++) {
                if (((String) ((HashMap) this.login.accountList.get(i)).get("name"))
                        .equalsIgnoreCase(name)) {
                    this.login.accountList.remove(i);
                }
            }
        }
        if (this.login.accountList != null && this.login.accountList.size() > 0 && this.login.accountNameList != null && this.login.accountNameList.size() > 0) {
            // After the name is removed, the account field shows the first remaining name; the
            // size checks above keep get(0) from running on an empty list.
            if (this.login.accountNameList.contains(name)) {
                this.login.accountNameList.remove(name);
                this.login.accountInput.setText((CharSequence) this.login.accountNameList.get(0));
            }
        }
        // 1: refresh the account list
        Message msg = this.login.handler.obtainMessage(1);
        this.login.handler.sendMessage(msg);
    }
}
