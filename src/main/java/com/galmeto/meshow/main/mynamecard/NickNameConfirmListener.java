/*
 * Validates an edited nickname when its confirm button is clicked and, if it passes, sends a
 * profile update. Checks run in order, and the first failure shows a toast and stops: empty, fewer
 * than 3 trimmed characters, sensitive words or an invalidNamePattern match, then a long digit
 * string. An unchanged name only closes the name dialog; a new one shows the modify dialog and
 * requests the update.
 */
package com.galmeto.meshow.main.mynamecard;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.view.View;
import android.widget.EditText;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.MeshowUtil;

import java.io.IOException;
import java.util.regex.Matcher;

final class NickNameConfirmListener implements View.OnClickListener {

	private MyNameCardEdit cardEdit;
	private EditText nameText;

	NickNameConfirmListener(MyNameCardEdit edit, EditText text) {
		this.cardEdit = edit;
		this.nameText = text;
	}

	@Override
	public final void onClick(View v) {
		String nickName = nameText.getText().toString();
		
		if (nickName == null || "".equals(nickName.trim())) {
			MeshowUtil.showToast(cardEdit, R.string.kk_name_cant_null);
			return;
		}

		if (nickName.trim().length() < 3) {
			MeshowUtil.showToast(cardEdit, cardEdit.getString(R.string.kk_nick_name_length_min_tip, 3));
			return;
		}

		// 敏感词汇库
		if (!WordFilterUtil.isInited()) {
			// The word filter is set up lazily on first use; if the dictionary fails to open, the
			// error is only printed and filterText is still called.
			try {
				WordFilterUtil.init(cardEdit.getAssets().open("kktv/words.dict"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String badWord = WordFilterUtil.filterText(nickName, '*').getBadWords();

		Matcher matcher = cardEdit.invalidNamePattern.matcher(nickName);
		// 输入的昵称中有非法字符
		if (matcher.find() || (badWord != null && badWord.length() > 0)) {
			MeshowUtil.showToast(cardEdit, R.string.kk_user_register_account_has_sensitive_sre);
			return;
		}

		// 不允许 全数字
		if (MeshowUtil.isLongDigitString(nickName)) {
			MeshowUtil.showToast(cardEdit, cardEdit.getString(R.string.kk_name_series_number));
			return;
		}

		if (nickName.trim().equals(SessionManager.getInstance().getNickName())) {
			if (cardEdit.nameDialog != null && cardEdit.nameDialog.isShowing()) {
				cardEdit.nameDialog.dismiss();
				MyNameCardEdit.clearNameDialog(cardEdit, null);
			}
			return;
		}

		// 设置的名字没问题
		MyNameCardEdit.showModifyDialog(cardEdit);

		UserInfo userInfo = new UserInfo();
		userInfo.setNickName(nickName.trim());
		// The request carries the session's current sex and city unchanged alongside the trimmed
		// new name.
		userInfo.setSex(SessionManager.getInstance().getSex());
		userInfo.setCityId(SessionManager.getInstance().getCityId());
		RequestManager.getInstance().requestUpdateProfile(userInfo);
	}
}
