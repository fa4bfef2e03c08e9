/*
 * Marks male as the pending choice on click: the male icon turns pressed and the female icon
 * normal.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

final class MaleSelectListener implements View.OnClickListener {

	private MyNameCardEdit cardEdit;
	private ImageView maleIcon;
	private ImageView femaleIcon;

	MaleSelectListener(MyNameCardEdit edit, ImageView maleIcon, ImageView femaleIcon) {
		this.cardEdit = edit;
		this.maleIcon = maleIcon;
		this.femaleIcon = femaleIcon;
	}

	@Override
	public final void onClick(View v) {
		maleIcon.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
		femaleIcon.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
		// 1 means male; SexConfirmListener shows the man icon only for 1, and SexRestoreListener
		// can undo this value.
		cardEdit.sex = 1;
	}
}
