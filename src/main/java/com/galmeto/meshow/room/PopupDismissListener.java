/*
 * When the recipient popup closes, the recipient field's background goes back to its normal
 * drawable, undoing the pressed look that RecipientPopupClickListener sets when opening it.
 */
package com.galmeto.meshow.room;

import android.widget.PopupWindow;

import com.galmeto.meshow.R;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	private RecipientPopupClickListener owner;
	
	PopupDismissListener(RecipientPopupClickListener host) {
		this.owner = host;
	}
	
	@Override
	public final void onDismiss() {
		owner.room.chatToView.setBackgroundResource(R.drawable.kk_chat_list_bg_normal);
	}
}
