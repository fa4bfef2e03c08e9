/*
 * Confirms the removal of one saved account from the login dropdown. It reads the name at the
 * captured position of the captured list, deletes the stored login, removes matching dropdown rows
 * and saved names, then sends message 1 to the account list handler. Because the position is fixed
 * when the dialog is built, the list must keep that entry at that index until the click.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;
import android.os.Message;

import com.galmeto.meshow.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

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
        // The account's unread count is cleared (through its user id lookup) only when the
        // dialog's check box is ticked; the stored entry is deleted either way.
        if (this.dialog.checked) {
            this.login.loginDatabase
                    .postLoginCallback(this.login, name);
        }
        this.login.loginDatabase
                .saveLoginAsync(name, null, 0, 1);
        // Names match case-insensitively, so rows that differ only in letter case are removed too.
        if (this.login.dropdownItems != null && this.login.dropdownItems.size() > 0) {
            for (int i = 0; i < this.login.dropdownItems.size(); i++) {
                if (((String) ((HashMap) this.login.dropdownItems.get(i)).get("name"))
                        .equalsIgnoreCase(name)) {
                    this.login.dropdownItems.remove(i);
                }
            }
        }
        // The name is also dropped from savedAccounts, and the account field then shows the first
        // remaining saved name; this happens only while dropdown rows remain.
        if (this.login.dropdownItems != null && this.login.dropdownItems.size() > 0 && this.login.savedAccounts != null && this.login.savedAccounts.size() > 0) {
            if (this.login.savedAccounts.contains(name)) {
                this.login.savedAccounts.remove(name);
                this.login.accountInput.setText((CharSequence) this.login.savedAccounts.get(0));
            }
        }
        // 1: refresh the account list
        Message msg = this.login.accountListHandler.obtainMessage(1);
        // Sending through the handler runs the refresh on its thread, and there it closes the
        // popup and clears the inputs if the list is now empty.
        this.login.accountListHandler.sendMessage(msg);
    }
}
