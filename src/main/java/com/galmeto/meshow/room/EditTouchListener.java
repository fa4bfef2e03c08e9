/*
 * Handles touches on the chat text field.
 */
package com.galmeto.meshow.room;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.meshow.SessionManager;

final class EditTouchListener implements View.OnTouchListener {
	private ChatInputBar chatBar;

	EditTouchListener(ChatInputBar c) {
		chatBar = c;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// In chat mode the field gets the touch with its input type set to TYPE_NULL, so the
		// cursor moves without the soft keyboard opening; the type is then restored and the cursor
		// placed at the end.
		if (chatBar.room.isChatMode()) {

			int inType = chatBar.editText.getInputType();
			chatBar.editText.setInputType(InputType.TYPE_NULL);
			chatBar.editText.onTouchEvent(event);
			chatBar.editText.setInputType(inType);
			chatBar.editText.setSelection(chatBar.editText.getText().length());
			return true;

		} 
		else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				// When login is needed, a press opens the room popup instead of editing; otherwise
				// it closes any open panel and returns false so the field still handles the touch.
				if (SessionManager.getInstance().isNeedLogin()) {
					chatBar.room.showRoomPopup();
					chatBar.editText.clearFocus();
					return true;
				} else {

					if (chatBar.emoView.isShown()) {
						chatBar.emoView.hide();
					}

					if (chatBar.moreView.isShown()) {
						chatBar.moreView.setVisibility(View.GONE);
					}
				}
			}
		}
		return false;
	}
}
