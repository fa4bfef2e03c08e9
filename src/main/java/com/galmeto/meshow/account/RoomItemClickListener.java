/*
 * Click handler for one recommended-room row that toggles the row's room in the adapter's
 * selectedIds and updates the row's check mark at once. It reads the row position from the tag
 * that getView stores, so getView must have bound the view first.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.widget.ImageView;
import com.galmeto.meshow.R;

final class RoomItemClickListener implements View.OnClickListener {

    private RecommendRoomAdapter adapter;

    RoomItemClickListener(RecommendRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (v.getTag() != null) {
            int position = (Integer) v.getTag(R.string.follow_room_pos_tag);
            // Positions outside the current room list are ignored.
            if (position >= 0 && position < adapter.activity.recommendRooms.size()) {
                long id = adapter.activity.recommendRooms.get((int) position).getRoomId();
                // Searching for ",id," in a comma-prefixed copy keeps id 12 from matching inside 112 or 123.
                StringBuilder builder = new StringBuilder(id + ",");
                int index = ("," + adapter.selectedIds).indexOf("," + builder.toString());

                if (index != -1) {
                    ImageView choice = (ImageView) v.findViewById(R.id.choice);
                    choice.setImageBitmap(null);
                    // The index found in the prefixed copy is where "id," starts in the real
                    // builder. For "5,12," and id 12, ",12," is found at 2, and replace(2, 5)
                    // leaves "5,".
                    adapter.selectedIds = adapter.selectedIds.replace(index,
                            index + builder.length(), "");
                } else {
                    ImageView choice = (ImageView) v.findViewById(R.id.choice);
                    choice.setImageResource(R.drawable.kk_register_success_choice);
                    // New picks go at the end, keeping every entry comma-terminated.
                    adapter.selectedIds.append(id + ",");
                }
            }
        }
    }

}
