/*
 * Holds one row's label and delete button; the constructor ignores its login argument.
 */
package com.galmeto.meshow.account;

import android.widget.ImageButton;
import android.widget.TextView;

final class AccountItemHolder {
    TextView label;
    ImageButton deleteButton;

    AccountItemHolder(UserLogin login) {}
}
