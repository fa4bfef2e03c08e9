/*
 * Button handler that only dismisses the dialog it was built with; that dialog must not be null.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    private Dialog dialog;

    public DialogDismissClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
    }

};
