/*
 * Dialog button handler that ends the stored Context's screen if that Context is an Activity,
 * ignoring the button index.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishContextClickListener implements DialogInterface.OnClickListener {
    private Context context;

    public FinishContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With a null or non-Activity Context the click has no effect.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
