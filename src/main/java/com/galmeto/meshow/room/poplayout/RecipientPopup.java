/*
 * Shows a fixed-width list of recipient names at offsets the caller chooses, and reports the
 * tapped row. The caller sets the offsets before show(), because PopLayoutHelper reads width,
 * gravity and offsets when it opens the window. getView() inflates once and binds items through an
 * ArrayAdapter.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.ChatRoom;

/**
 * The list of chat recipients above the chat bar: "all" first, then the recent members. A pick is
 * handed to the select listener by its row.
 */
public class RecipientPopup extends RoomPopLayout implements AdapterView.OnItemClickListener {

	/**
	 * Row i of the list is items[i], and onSelected receives that same i, with 0 for the first
	 * entry.
	 */
	private String[] items;

	private int xOffset;

	private int yOffset;

	private PopupSelectListener selectListener;

	private View view;

	public RecipientPopup(ChatRoom room, String[] items) {
		super(room);
		this.items = items;
	}

	public final void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public final void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	public final void setSelectListener(PopupSelectListener listener) {
		selectListener = listener;
	}

	@Override
	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.kk_room_recipient_pop, null);
			ListView list = (ListView) view.findViewById(R.id.list);
			list.setAdapter(new ArrayAdapter<String>(context, R.layout.kk_room_recipient_item, R.id.name, items));
			list.setOnItemClickListener(this);
		}
		return view;
	}

	@Override
	public int getWidth() {
		// This is 180 dp in pixels, truncated: at density 1.5 it is 270.
		return (int) (180 * AppPaths.density);
	}

	@Override
	public int getGravity() {
		// Top-left gravity makes the offsets measure from the anchor's top-left corner.
		return Gravity.TOP | Gravity.LEFT;
	}

	@Override
	public int getXOffset() {
		return xOffset;
	}

	@Override
	public int getYOffset() {
		return yOffset;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (selectListener != null) {
			selectListener.onSelected(position);
		}
	}

	@Override
	public void release() {
		// After release a later getView() inflates a new list, but taps reach no one until
		// setSelectListener is called again.
		selectListener = null;
		view = null;
	}
}
