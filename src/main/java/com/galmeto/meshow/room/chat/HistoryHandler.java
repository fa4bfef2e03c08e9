/*
 * Applies a page of history to the shared RoomMessageHistory state on the thread whose Looper it
 * was created on. A page for another tab is dropped, and an empty first page shows the empty
 * state; otherwise the page is merged, the page size decides whether a loader row stays, and items
 * are sorted by time and flagged where a new day starts.
 */
package com.galmeto.meshow.room.chat;

import static com.galmeto.meshow.room.chat.RoomMessageHistory.*;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

final class HistoryHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			synchronized (lock) {
				if ((msg.obj != null) && (msg.obj instanceof ArrayList)) {
					// Cleared before the tab check, so even a dropped page lets HistoryAdapter
					// request again.
					loadingMore = false;
					int tab = msg.arg1;
					if (tabIndex != tab){
						// 不是当前显示的tab的数据，忽略
						break;
					}

					ArrayList<ChatItem> ms = (ArrayList<ChatItem>) msg.obj;
					int k = ms.size();
					if (k == 0 && messages.size() == 0) {
						listView.setVisibility(8);
						progressBar.setVisibility(8);
						emptyText.setVisibility(0);
						emptyText.setText(R.string.kk_room_no_history_msg);
						//没有记录了，清除掉预清空按钮
						if (clearButton != null) {
							clearButton.setVisibility(8);
						}
						break;
					}
					listView.setVisibility(0);
					progressBar.setVisibility(8);
					emptyText.setVisibility(8);
					if (clearButton != null && tabIndex == 1) {
						clearButton.setVisibility(0);
					}
					messages.addAll(ms);
					if (k < 30) {
						// 数据加载完毕
						historyCount = messages.size();
					} else {
						// The extra row is the loader that HistoryAdapter shows at position 0.
						historyCount = messages.size() + 1;
					}
					Collections.sort(messages, new MessageTimeComparator());

					// 每天的第一条消息显示日期
					Date date = null;
					for (ChatItem m : messages) {
						if (date == null) {
							date = new Date(m.getTime());
							m.setRead(true);
						} else {
							Date newdate = new Date(m.getTime());
							// Days are told apart by month and day of month only, read in the
							// device time zone through the Date getters.
							if (date.getMonth() == newdate.getMonth()
									&& date.getDate() == newdate.getDate()) {
								m.setRead(false);
							} else {
								m.setRead(true);
								date = newdate;
							}
						}
					}
					listView.setSelection(k);
				}
				break;
			}

		default:
			break;
		}
	}
}
