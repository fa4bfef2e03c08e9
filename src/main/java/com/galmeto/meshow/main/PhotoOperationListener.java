/*
 * Handles the choice made in the long-press photo dialog. It dismisses the dialog first, then
 * opens the viewer for index 0 or deletes the photo for index 1. Other indexes do nothing.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.galmeto.meshow.account2.PhotoInfo;

final class PhotoOperationListener implements OnClickListener {
    private PhotoLongClickListener parent;
    
    /**
     * This index is captured when the dialog is built and is not checked again against the current
     * list.
     */
    private int position;
    
    private PhotoInfo photo;
    
    PhotoOperationListener(final PhotoLongClickListener parent, final int position, final PhotoInfo photo) {
        this.parent = parent;
        this.position = position;
        this.photo = photo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
        case 0: {
            NameCard.openPhotoViewer(parent.card, position);
            break;
        }
        case 1: {
            NameCard.deletePhoto(parent.card, photo);
            break;
        }
        }
    }
}
