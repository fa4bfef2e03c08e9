/*
 * After any text change, puts the send button back in its text-send state, setting its label, its
 * background and the tag string that SendClickListener compares against to choose between its two
 * branches.
 */
package com.galmeto.meshow.room;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.meshow.R;

final class InputTextWatcher implements TextWatcher {
	private ChatInputBar chatBar;

	InputTextWatcher(ChatInputBar c) {
		chatBar = c;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int len = s.length();
		
		chatBar.sendButton.setText(R.string.kk_send);
		chatBar.sendButton.setTag(chatBar.room.getString(R.string.kk_room_send_text));
		chatBar.sendButton.setBackgroundResource(R.drawable.kk_send_btn);
	}
}
