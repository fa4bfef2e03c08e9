/*
 * On a long press of one of the user's own photos, shows a View/Delete dialog and hands the chosen
 * action to PhotoOperationListener. Every path returns true, so the long press is always consumed
 * and never falls through to a click.
 */
package com.galmeto.meshow.main;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.ArrayAdapter;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.PhotoInfo;

final class PhotoLongClickListener implements OnLongClickListener {
    /**
     * Package-visible so PhotoOperationListener can reach the card.
     */
    final NameCard card;
	
	PhotoLongClickListener(NameCard card) {
	    this.card = card;
	}

	@Override
	public final boolean onLongClick(final View v) {
		// Other users' cards get no menu.
		if (!card.isSelf) {
			return true;
		}
		
        // An untagged cell is the add slot and has no menu.
        if (v.getTag() == null) {
            return true;
        } else {
            final PhotoInfo photo = (PhotoInfo) v.getTag();
            final int position = card.userInfo.getPhotoList().indexOf(photo);
            // A photo no longer in the list gets no menu.
            if (position < 0) {
                return true;
            } else {
                // The light theme wrapper styles the dialog apart from the activity's theme.
                Context context = new ContextThemeWrapper(card, android.R.style.Theme_Light);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.kk_photo_operation);
                // The item order fixes the indexes PhotoOperationListener switches on: 0 is view
                // and 1 is delete.
                String[] items = new String[] {
                      card.getString(R.string.kk_photo_operation_view),
                      card.getString(R.string.kk_photo_operation_delete)
                };
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        context, 
                        android.R.layout.simple_list_item_1,
                        items);
                // -1 preselects nothing. The position and photo are captured now, when the dialog
                // is built.
                builder.setSingleChoiceItems(adapter, -1, new PhotoOperationListener(this, position, photo));
                AlertDialog alert = builder.create();
                alert.show();
                // True consumes the long press after the dialog is shown.
                return true;
            }
        }
	}
}
