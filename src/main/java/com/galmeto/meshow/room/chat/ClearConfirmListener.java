/*
 * Runs when the user confirms clearing the history: it sends the message from
 * ApiUrlBuilder.getStatusMsg() over the room socket, switches the screen to its empty state,
 * empties the shared history list and count, closes the dialog, then dispatches app message 2010.
 */
package com.galmeto.meshow.room.chat;

import static com.galmeto.meshow.room.chat.RoomMessageHistory.*;

import android.content.DialogInterface;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

final class ClearConfirmListener implements DialogInterface.OnClickListener {

	ClearConfirmListener(RoomMessageHistory roomMessageHistory) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String statusMsg = ApiUrlBuilder.getStatusMsg();
		getRequestService().send(statusMsg);
		listView.setVisibility(8);
		progressBar.setVisibility(8);
		emptyText.setVisibility(0);
		emptyText.setText(R.string.kk_room_no_history_msg);
		if (clearButton != null) {
			clearButton.setVisibility(8);
		}
		messages.clear();
		// A count of 0 makes HistoryAdapter report no rows, matching the emptied list.
		historyCount = 0;
		dialog.dismiss();

		AppMessage msg = new AppMessage(
				2010, 0, 0, null,
				null, null);
		MessageCenter.getInstance().dispatch(msg);
	}
}
