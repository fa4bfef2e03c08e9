/*
 * Fills the star rank list rows from the activity's rankItems. Each row shows the gift icon,
 * loaded by URL through the activity's imageLoader or set to a default drawable. It also shows a
 * level badge only for rank 1, the gift name with its week ranking, and a count line whose numbers
 * are coloured. Rows are recycled through a RankViewHolder stored as the view tag.
 */
package com.galmeto.meshow.room;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.GiftStar;

final class RankAdapter extends BaseAdapter{

	private RoomStarRankActivity activity;
	
	private RankAdapter(RoomStarRankActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The byte argument is unused; this overload only calls the private constructor.
	 */
	RankAdapter(RoomStarRankActivity activity,byte b){
		this(activity);
	}
	
	@Override
	public final int getCount() {
		return activity.rankItems.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the GiftStar at that position.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		// Inflates the row and looks up its child views only for a new row; a recycled row reuses
		// the holder stored in its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.kk_room_star_rank_item, null);
			holder = new RankViewHolder(this);
			
			holder.giftIcon = (ImageView)convertView.findViewById(R.id.gift_icon);
			holder.weekStarIcon = (ImageView)convertView.findViewById(R.id.gift_week_star);
			holder.countText = (TextView)convertView.findViewById(R.id.gift_count_need);
			holder.nameText = (TextView)convertView.findViewById(R.id.gift_name_rank);
			
			convertView.setTag(holder);
		}else{
			holder = (RankViewHolder)convertView.getTag();
		}
		
		GiftStar gs = activity.rankItems.get(position);
		if(gs != null){
			if(!TextUtils.isEmpty(gs.androidIcon)){
				// The default gift drawable is set as the loading image before the icon URL is
				// requested.
				activity.imageLoader.setLoadingImage(R.drawable.kk_gift_default);
				activity.imageLoader.loadImage(gs.androidIcon, holder.giftIcon);
			}else{
				holder.giftIcon.setImageResource(R.drawable.kk_gift_default);
			}
			
			if(gs.ranking == 1){
				holder.weekStarIcon.setVisibility(View.VISIBLE);
				// Levels 0 to 5 each have a badge; any other level falls back to the level 0
				// badge.
				switch(gs.giftLevel){
				case 0:
					holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_0);
					break;
				case 1:
					holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_1);
					break;
				case 2:
					holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_2);
					break;
				case 3:
					holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_3);
					break;
				case 4:
					holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_4);
					break;
				case 5:
					holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_5);
					break;
				default:
					holder.weekStarIcon.setImageResource(R.drawable.kk_rank_giftlevel_0);
				}
			}else{
				holder.weekStarIcon.setVisibility(View.GONE);
			}
			
			StringBuilder strBuilder = new StringBuilder("");
			if(!TextUtils.isEmpty(gs.giftName)){
				strBuilder.append(gs.giftName);
			}
			// A ranking of 0 or less shows the gift name alone.
			if(gs.ranking > 0){
				strBuilder.append(activity.getString(R.string.kk_room_week_rank_pre)).append(gs.ranking);
			}
			holder.nameText.setText(strBuilder.toString());
			
			if(gs.total > 0){
				if(gs.needMore > 0){
					// The formatted string marks the numbers with @ signs, which are stripped
					// before the spans are set, so each index is shifted back by the number of @
					// signs removed before it. For the text abcde120@, need @30@, index1 is 8,
					// index2 16 and index3 19; in the stripped abcde120, need 30 this colours 5 to
					// 8 (120) and 15 to 17 (30). The first span always starts at offset 5.
					final String strDefault = String.format(activity.getResources().getString(R.string.kk_room_week_count_str_two), gs.total,gs.needMore);
					int index1 = strDefault.indexOf("@");
					int index2 = strDefault.indexOf("@",index1+1);
					int index3 = strDefault.lastIndexOf("@");
					SpannableString str = new SpannableString(strDefault.replaceAll("@", ""));
					str.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.kk_number_color1)), 5, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.kk_number_color2)), index2-1, index3-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.countText.setText(str);
				}else{
					// Only the first @ is used here, so the coloured range runs from offset 5 to
					// where that @ stood.
					final String strDefault = String.format(activity.getResources().getString(R.string.kk_room_week_count_str_one), gs.total);
					int index1 = strDefault.indexOf("@");
					SpannableString str = new SpannableString(strDefault.replaceAll("@", ""));
					str.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.kk_number_color1)), 5, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.countText.setText(str);
				}
			}
		}
		return convertView;
	}

}
