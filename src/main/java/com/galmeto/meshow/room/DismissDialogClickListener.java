/*
 * Click handler whose only effect is to dismiss the Dialog passed to its constructor, whichever
 * view was clicked.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    private Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
