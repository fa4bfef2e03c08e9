/*
 * Adjusts the margins and horizontal placement of the dialog message; it is posted from
 * DialogBuilder.create() so it runs once the TextView's line count is known. Without a title, the
 * message gets explicit margins and is centred as a block when it has one line and no checkbox
 * shows. With a title, only the text gravity is centred in that same case.
 */
package com.galmeto.meshow.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.util.MeshowUtil;

final class DialogTextLayoutRunnable implements Runnable {

	private DialogBuilder builder;
	private TextView text;
	private CheckBox checkBox;

	DialogTextLayoutRunnable(DialogBuilder builder, TextView text,
			CheckBox checkBox) {
		this.builder = builder;
		this.text = text;
		this.checkBox = checkBox;
	}


	@Override
	public final void run() {
		// 没有TITLE,调整margin值
		if (TextUtils.isEmpty(builder.title)) {
			int topMargin = MeshowUtil.dp2px(builder.context, 25);
			int bottomMargin = MeshowUtil.dp2px(builder.context, 13);
			int sideMargin = MeshowUtil.dp2px(builder.context, 15);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(sideMargin, topMargin, sideMargin, bottomMargin);
			text.setLayoutParams(params);

			// 如果是单行文本，则居中显示
			if (checkBox.getVisibility() == View.GONE) {
				// With no checkbox below, the bottom margin is raised to equal the top margin,
				// which makes the gaps symmetric.
				params.setMargins(sideMargin, topMargin, sideMargin, topMargin);
				if (text.getLineCount() == 1) {
					// Layout gravity on a wrap-content view centres the view itself in its parent,
					// unlike the text gravity used in the titled branch.
					params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
				}
				text.setLayoutParams(params);
			}
		} else {
			// 如果是单行文本，则居中显示
			if (text.getLineCount() == 1
					&& checkBox.getVisibility() == View.GONE) {
				text.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			}
		}
	}

}
