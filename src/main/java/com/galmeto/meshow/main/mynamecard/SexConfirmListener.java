/*
 * Commits the pending sex choice on click: copies it into userInfo, shows the matching sex icon,
 * refreshes the avatar and closes the dialog.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.R;

final class SexConfirmListener implements View.OnClickListener {

	private MyNameCardEdit cardEdit;
	private Dialog dialog;

	SexConfirmListener(MyNameCardEdit edit, Dialog dialog) {
		this.cardEdit = edit;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if ("change sex to ->" + cardEdit.sex == null) {
			
		}
		cardEdit.userInfo.setSex(cardEdit.sex);
		// Any value other than 1, such as 0, shows the women icon.
		int resId = cardEdit.sex == 1 ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women;
		cardEdit.sexView.setImageResource(resId);

		MyNameCardEdit.refreshAvatar(cardEdit, true);

		dialog.dismiss();
	}
}
