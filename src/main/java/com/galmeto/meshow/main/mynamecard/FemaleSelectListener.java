/*
 * Marks female as the pending choice on click: the female icon turns pressed and the male icon
 * normal.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

final class FemaleSelectListener implements View.OnClickListener {

	private MyNameCardEdit cardEdit;
	private ImageView femaleIcon;
	private ImageView maleIcon;

	FemaleSelectListener(MyNameCardEdit edit, ImageView femaleIcon, ImageView maleIcon) {
		this.cardEdit = edit;
		this.femaleIcon = femaleIcon;
		this.maleIcon = maleIcon;
	}

	@Override
	public final void onClick(View v) {
		femaleIcon.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
		maleIcon.setImageResource(R.drawable.kk_enroll_sex_man_normal);
		// 0 means female here; SexConfirmListener later copies this pending value into userInfo.
		cardEdit.sex = 0;
	}
}
