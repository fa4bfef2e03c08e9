/*
 * Shows the shared history list of RoomMessageHistory, adding a loading row at the top while more
 * pages may exist. When that row is drawn it requests the next older page once, guarded by
 * loadingMore; other rows bind their ChatItem and show a date line when the item is flagged as the
 * first of its day.
 */
package com.galmeto.meshow.room.chat;

import static com.galmeto.meshow.room.chat.RoomMessageHistory.*;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;

final class HistoryAdapter extends BaseAdapter {
	private RoomMessageHistory history;
	private Context context;

	HistoryAdapter(RoomMessageHistory roomMessageHistory, Context context) {
		history = roomMessageHistory;
		this.context = context;
	}

	@Override
	public final int getCount() {
		synchronized (lock) {
			// HistoryHandler sets this to messages.size() + 1 after a full page of 30, the extra
			// row being the loader.
			return historyCount;
		}
	}

	@Override
	public final Object getItem(int pos) {
		return null;
	}

	@Override
	public final long getItemId(int pos) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		synchronized (lock) {
			View view;
			ChatViewHolder vh;
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.kk_room_history_msg_item, null);
				vh = new ChatViewHolder();
				vh.progressBar = (ProgressBar) view
						.findViewById(R.id.loading);
				vh.textView = (TextView) view.findViewById(R.id.time);
				vh.itemView = (ChatItemView) view.findViewById(R.id.txt);
				vh.itemView
						.setMovementMethod(LinkMovementMethod.getInstance());
				vh.itemView.setOnTouchListener(new HistoryTouchListener(this));
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ChatViewHolder) view.getTag();
			}
			int dataSize = messages.size();
			// Example: 30 messages from a full page give historyCount 31, so position 0 is the
			// loader and position 5 shows messages[4].
			boolean loadmoreMode = dataSize != historyCount;
			boolean loadingMore2 = loadingMore;
			if (loadmoreMode && position == 0) {
				if (!loadingMore2) {
					loadingMore = true;
					// After HistoryHandler's sort, index 0 holds the oldest message, so its time
					// marks where the older page starts.
					long last = ((ChatItem) messages.get(0)).getTime();
					requestMessages(last, 30);
				}
				vh.progressBar.setVisibility(0);
				vh.textView.setVisibility(8);
				vh.itemView.setVisibility(8);
				return view;
			}
			vh.progressBar.setVisibility(8);
			vh.itemView.setVisibility(0);
			int idx = loadmoreMode ? position - 1 : position;
			ChatItem msg = (ChatItem) messages.get(idx);
			vh.itemView.setMessage(msg);
			msg.bindView(vh.itemView);
			// HistoryHandler sets isRead true on the first message of each day, which is what gets
			// the date line.
			boolean read = msg.isRead();
			if (read) {
				vh.textView.setVisibility(0);
				String day = ChatUtils.formatDate(msg.getTime());
				vh.textView.setText(day);
			} else
				vh.textView.setVisibility(8);
			return view;
		}
	}
}
