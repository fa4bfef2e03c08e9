/*
 * Shows a gift-sending popup built from GiftManager's catalogue. getView() inflates the layout
 * once, wires the send button, fills the tabs and list through refresh(), and asks the room's
 * socket for the catalogue when none is known yet. refresh() rebuilds the tabs from the sorted
 * categories and selects one. selectCategory() fills gifts and the list rows in the same order, so
 * a checked row position indexes gifts. onClick() tells tab taps from the send button by their
 * Integer tag, checks the pick and the count, then either offers a top-up or sends the gift and
 * closes.
 */
package com.galmeto.meshow.room.poplayout;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.RoomGifts;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.gift.GiftCategory;
import com.galmeto.meshow.room.gift.GiftInfo;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.util.MeshowUtil;

/**
 * The room's gift popup: GiftManager's catalogue by category (tabs; defaultIndex is the one it
 * opens on), whom the gift goes to, the count and the balance. Sending (10010208) needs the price
 * times the count in the balance; otherwise the room offers a top-up.
 */
public class GiftPopup extends RoomPopLayout implements View.OnClickListener {

	/**
	 * Static, so the last category chosen in any gift popup is where the next one opens.
	 */
	private static int defaultIndex;

	private ChatRoom room;

	/**
	 * May be null, in which case pressing send only shows the choose prompt.
	 */
	private RoomMember target;

	private View view;

	private ListView list;

	private final ArrayList<GiftCategory> categories = new ArrayList<GiftCategory>();

	private final ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();

	public GiftPopup(ChatRoom room, RoomMember target) {
		super(room);
		this.room = room;
		this.target = target;
	}

	public static void setDefaultIndex(int index) {
		defaultIndex = index;
	}

	@Override
	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.kk_room_gift_pop, null);
			if (target != null && target.userName != null) {
				((TextView) view.findViewById(R.id.name)).setText(target.userName);
			}
			list = (ListView) view.findViewById(R.id.gift_list);
			view.findViewById(R.id.gift_send).setOnClickListener(this);
			// refresh() runs after view is assigned, since it returns at once while view is null.
			refresh();
			if (categories.isEmpty() && room.isSocketConnected()) {
				// The catalogue is asked of the channel once; its answer refreshes this popup.
				room.getRoomSocket().sendMessage(ApiUrlBuilder.getGiftListMsg(0));
			}
		}
		return view;
	}

	/** Shows the catalogue as GiftManager has it now (the room refreshes it when the list arrives). */
	public final void refresh() {
		// Before getView() has inflated the layout, or after release(), a refresh from the room
		// does nothing.
		if (view == null) {
			return;
		}
		((TextView) view.findViewById(R.id.gift_money)).setText(
				context.getString(R.string.kk_money) + " " + SessionManager.getInstance().getCurrentActorId());
		categories.clear();
		categories.addAll(GiftManager.getInstance().getCategories());
		// Categories are sorted by their natural order, so tab i matches categories.get(i).
		Collections.sort(categories);
		LinearLayout tabs = (LinearLayout) view.findViewById(R.id.gift_tabs);
		tabs.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(categories.get(i).getName());
			tab.setPadding(12, 0, 12, 0);
			// The Integer tag marks the view as a tab and carries its index for onClick.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabs.addView(tab);
		}
		// Example: a remembered index of 3 with only two categories selects 0.
		selectCategory(defaultIndex < categories.size() ? defaultIndex : 0);
	}

	private void selectCategory(int index) {
		defaultIndex = index;
		gifts.clear();
		ArrayList<String> rows = new ArrayList<String>();
		// With no categories, gifts stays empty and the list is cleared.
		if (index < categories.size()) {
			gifts.addAll(categories.get(index).getGifts());
		}
		for (GiftInfo g : gifts) {
			rows.add(g.getName() + "  " + g.getValue());
		}
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, rows));
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			selectCategory((Integer) v.getTag());
			return;
		}
		// A negative position means no row is checked.
		int at = list.getCheckedItemPosition();
		if (at < 0 || at >= gifts.size() || target == null) {
			MeshowUtil.showToast(context, R.string.kk_room_gift_choose);
			return;
		}
		String text = ((EditText) view.findViewById(R.id.gift_count)).getText().toString().trim();
		// Trimmed digit strings of one to five characters are parsed, so at most 99999. " 12 "
		// gives 12, while "-3", "", "0" and "123456" all give a count of 0 or less and show the
		// prompt.
		int count = TextUtils.isDigitsOnly(text) && text.length() > 0 && text.length() < 6 ? Integer.parseInt(text) : 0;
		if (count <= 0) {
			MeshowUtil.showToast(context, R.string.kk_room_gift_choose);
			return;
		}
		GiftInfo gift = gifts.get(at);
		// Example: value 50 and count 3 give 150. When that exceeds the compared amount, the popup
		// closes and the room's top-up offer runs instead of a send.
		if (gift.getValue() * count > SessionManager.getInstance().getCurrentActorId()) {
			dismiss();
			RoomGifts.offerTopUp(room);
			return;
		}
		// Without a connected socket the popup just closes and nothing is sent.
		if (room.isSocketConnected()) {
			room.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(gift.getId(), target.userId, count, false));
		}
		dismiss();
	}

	@Override
	public void release() {
		// Dropping the view makes the next getView() inflate, rewire and refresh anew.
		view = null;
	}
}
