/*
 * List adapter that shows at most four recommended rooms from RegisterSuccess.recommendRooms and
 * tracks which of them the user picked. Picked room ids live in selectedIds as a comma-terminated
 * string such as "5,12,". RoomItemClickListener edits that string on each click, and getView reads
 * it to draw or clear each row's check mark. getSelectedIds hands the same ids to callers without
 * the final comma.
 */
package com.galmeto.meshow.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.RoomNode;

final class RecommendRoomAdapter extends BaseAdapter {
	final RegisterSuccess activity;
	/**
	 * Set once in the constructor, so later changes to recommendRooms do not change how many rows
	 * show.
	 */
	private int count = 0;
	StringBuilder selectedIds;
	
	public RecommendRoomAdapter(RegisterSuccess activity) {
		super();
		
		this.activity = activity;
		
		if (null != activity.recommendRooms) {
			count = activity.recommendRooms.size();
			
			// A list of 7 rooms shows rows 0 to 3, and a null list gives zero rows.
			if (activity.recommendRooms.size() > 4) {
				count = 4;
			}
		}
		
		this.selectedIds = new StringBuilder();
	}
	
	final void clearSelection() {
		// After this, getSelectedIds returns an empty string and getView draws no check marks,
		// because TextUtils.isEmpty treats null as empty.
		this.selectedIds = null;
	}
	
	public final String getSelectedIds() {
        String result = "";
        if (!TextUtils.isEmpty(this.selectedIds)) {
            // drop the trailing separator
            result = this.selectedIds.toString();
            // For a stored "5,12," the caller receives "5,12".
            if (result.charAt(result.length() - 1) == ',') {
                // This trims only the returned copy, so the stored ids keep their trailing comma
                // and later "id," lookups still match.
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

	@Override
	public final int getCount() {
		return this.count;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A recycled view without the avatar view is not this row layout, so it is inflated
		// afresh; a reused view already carries its ViewHolder as the tag.
		if (convertView == null || convertView.findViewById(R.id.avatar_view) == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.kk_register_recommend_room_item, null);
			
			holder = new ViewHolder(this);

			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.itemLayout.setOnClickListener(new RoomItemClickListener(this));
			
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_view);
			holder.choiceView = (ImageView) convertView.findViewById(R.id.choice);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows are recycled, so the position is stored again on every bind for
		// RoomItemClickListener to read.
		holder.itemLayout.setTag(R.string.follow_room_pos_tag, position);
		
		// Reads the full room list by position; a null entry gets the default avatar and no check
		// mark.
		RoomNode room = activity.recommendRooms.get(position);
		if (room != null) {
			RegisterSuccess.loadAvatar(activity, holder.avatarView, room.getAvatar());
			
			ImageView choice = holder.choiceView;
	    	long roomId = room.getRoomId();
	    	
	    	if (!TextUtils.isEmpty(this.selectedIds)) {
	    	    // The leading comma lets the first id match: checking 12 against "5,12," searches
	    	    // ",5,12," for ",12,".
	    	    if (("," + this.selectedIds).contains("," + roomId + ",")) {
	    	        choice.setImageResource(R.drawable.kk_register_success_choice);
	    	    } else {
	    	        choice.setImageBitmap(null);
	    	    }
            } else {
                choice.setImageBitmap(null);
            }
		} else {
			holder.choiceView.setImageBitmap(null);
			holder.avatarView.setImageResource(R.drawable.kk_default_avatar_big_women);
		}
				
		return convertView;
	}
}
