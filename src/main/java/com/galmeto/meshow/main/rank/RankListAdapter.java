/*
 * Binds a list of RoomNode entries to ranking rows showing avatar, name, a level or VIP icon, the
 * rank, and a lucky ID badge. updateRankList replaces the data and the rank type. getView then
 * inflates rows, caches their views in a RankListViewHolder and attaches a RankItemClickListener2.
 * That listener reads rankList, context and rankTimeIndex directly from this adapter. release
 * drops the context, loader and list, so it must be the last call.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.widget.RoundAngleImageView;

import java.util.ArrayList;

public final class RankListAdapter extends BaseAdapter {
    Context context;
    /**
     * Raw list of RoomNode entries, shared with the click listener. A null entry is allowed; its
     * row is not rebound.
     */
    ArrayList rankList;
    /**
     * Size cached by updateRankList. Changes made directly to rankList are not counted until the
     * next update.
     */
    private int itemCount;
    /**
     * Chooses the level icon in getView: 0 uses the actor level, 1 the VIP (rich) level, and
     * anything else leaves the icon untouched.
     */
    private int rankType;
    private com.galmeto.meshow.util.image.ImageLoader imageLoader;
    private String lastTypeLabel = null;
    private final int highlightColor;
    private com.galmeto.meshow.util.image.DiskCacheConfig imageCache;
    private boolean loaded;

    public static void reset() {
    }

    /**
     * The avatar loader gets a size of 50 times the screen density, for example 100 px at density
     * 2.0. It shares a "picture" disk cache config, sized by ApiUrlBuilder, through its load
     * callback.
     */
    RankListAdapter(Context context) {
        this.loaded = false;
        this.highlightColor = Color.parseColor("#FF9001");
        this.context = context;
        this.rankList = new ArrayList();
        this.imageLoader = new com.galmeto.meshow.util.image.AvatarLoader(this.context, (int) (50.0F * com.galmeto.meshow.AppPaths.density));
        this.imageCache = new com.galmeto.meshow.util.image.DiskCacheConfig("picture");
        this.imageCache.cacheSize = com.galmeto.meshow.api.ApiUrlBuilder.getCacheSize(this.context);
        this.imageLoader.setLoadCallback((new com.galmeto.meshow.util.image.ImageLoadCallback(context, this.imageCache)));
    }

    /**
     * Replaces the whole list rather than appending. A null list throws before anything changes.
     */
    final void updateRankList(ArrayList list, int type) {
        if (list == null) {
            throw new NullPointerException("can not add null rank list");
        } else {
            if (this.rankList != null) {
                this.rankList.clear();
            }

            this.rankType = type;

            this.rankList.addAll(list);
            // itemCount must be refreshed before notifyDataSetChanged, because the list view calls
            // getCount during the refresh.
            this.itemCount = this.rankList.size();
            this.notifyDataSetChanged();
        }
    }
    
	/**
	 * Zero-based time range index. The click listener forwards it plus one.
	 */
	int rankTimeIndex;
	
	public final void setRankTimeIndex(final int rankTimeIndex) {
		this.rankTimeIndex = rankTimeIndex;
	}

    public final int getCount() {
        return this.itemCount;
    }

    /**
     * Returns no item; the click listener reads rankList by position instead.
     */
    public final Object getItem(int arg0) {
        return null;
    }

    public final long getItemId(int arg0) {
        return 0L;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Views are built and the listener attached only for a fresh row. A recycled row reuses
        // both.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_rank_list_item, null);
            RankListViewHolder holder = new RankListViewHolder(this);
            holder.avatarView = (RoundAngleImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.levelIconView = (ImageView) convertView.findViewById(R.id.lv_icon);
            holder.luckyIdView = (TextView) convertView.findViewById(R.id.luckyid_icon);
            holder.itemBackground = convertView.findViewById(R.id.item_bg);
            holder.rankIconView = (ImageView) convertView.findViewById(R.id.rank_idx);
            holder.rankTextView = (TextView) convertView.findViewById(R.id.txt_rank);
            holder.itemBackground.setOnClickListener(new RankItemClickListener2(this));    // item's listener
            convertView.setTag(holder);
        }

        final RankListViewHolder holder1 = (RankListViewHolder) convertView.getTag();
        // The position is retagged on every bind, so the single listener per row always sees the
        // row's current position.
        holder1.itemBackground.setTag(R.string.kk_rank_idx_tag, Integer.valueOf(position));
        RoomNode room = (RoomNode) this.rankList.get(position);
        // Every view change below is made explicitly because a recycled row still shows its
        // previous entry's state.
        if (room != null) {
            int defAvatarId = R.drawable.kk_default_avatar_small_men;
            // Sex 1 picks the male placeholder; any other value picks the female one.
            if (room.getSex() == 1) {
                defAvatarId = R.drawable.kk_default_avatar_small_men;
            } else {
                defAvatarId = R.drawable.kk_default_avatar_small_women;
            }

            if (TextUtils.isEmpty(room.getAvatar())) {
                holder1.avatarView.setImageResource(defAvatarId);
            } else {
                // The placeholder is set as background so it shows behind the avatar while the
                // image loads.
                holder1.avatarView.setBackgroundResource(defAvatarId);
                this.imageLoader.loadImage(room.getAvatar(), holder1.avatarView);
            }

            holder1.nameView.setText(" " + room.getRoomName());

            int actorLevelResId = position;
            switch (this.rankType) {
                case 0:
                    actorLevelResId = com.galmeto.meshow.util.MeshowUtil
                            .getActorLevelIconRes(room.getLevel());
                    if (actorLevelResId != -1) {
                        holder1.levelIconView.setVisibility(View.VISIBLE);
                        holder1.levelIconView.setImageResource(actorLevelResId);
                    } else {
                        holder1.levelIconView.setVisibility(View.GONE);
                    }
                    break;
                case 1:

                    actorLevelResId = com.galmeto.meshow.util.MeshowUtil
                            .getVipIconRes(room.getRichLevel());
                    if (actorLevelResId != -1) {
                        holder1.levelIconView.setVisibility(View.VISIBLE);
                        holder1.levelIconView.setImageResource(actorLevelResId);
                    } else {
                        holder1.levelIconView.setVisibility(View.GONE);

                    }
                    break;

                default:
                    break;
            }

            // getRankIconRes returns -1 when it has no icon; both rank views are then hidden.
            int topThreePosition = com.galmeto.meshow.util.MeshowUtil
                    .getRankIconRes(position);
            if (topThreePosition != -1) {
                // The first three rows show only an icon. Later rows show the number on a shared
                // background; for example, position 4 shows "5".
                if (position < 3) {
                    holder1.rankIconView.setVisibility(View.VISIBLE);
                    holder1.rankIconView.setImageResource(topThreePosition);
                    holder1.rankTextView.setText("");
                } else {
                    holder1.rankIconView
                            .setImageResource(R.drawable.kk_rank_number_bg);
                    holder1.rankTextView.setText(String.valueOf(position + 1));
                }
            } else {
                holder1.rankIconView.setVisibility(View.GONE);
                holder1.rankTextView.setVisibility(View.GONE);
            }

            // Type 1 gets the highlight color and the pretty icon. Type 2 gets red text and the
            // zun icon. Any other positive type, and any value of 0 or below, hides the badge.
            if (room.getLuckyIdType() > 0) {
                holder1.luckyIdView.setVisibility(View.VISIBLE);
                holder1.luckyIdView.setText(String.valueOf(room.getLuckyId()));

                if (room.getLuckyIdType() == 1) {
                    holder1.luckyIdView.setTextColor(highlightColor);
                    holder1.luckyIdView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    context.getResources().getDrawable(R.drawable.kk_icon_perrty),
                                    null, null, null);
                } else if (room.getLuckyIdType() == 2) {
                    holder1.luckyIdView.setTextColor(0xFFFF0000);
                    int imgResource = R.drawable.kk_icon_zun;
                    // Status 0 swaps in the disabled zun icon.
                    if (room.getLuckyIdStatus() == 0) {
                        imgResource = R.drawable.kk_icon_zun_disabled;
                    } else {
                        imgResource = R.drawable.kk_icon_zun;
                    }

                    holder1.luckyIdView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    context.getResources().getDrawable(
                                            imgResource), null, null, null);
                } else {
                    holder1.luckyIdView.setVisibility(View.GONE);
                }
            } else {
                holder1.luckyIdView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
    
    public final void refresh() {
        this.notifyDataSetChanged();
    }
    
    /**
     * After this call context, imageLoader and rankList are null, and every other method except
     * getCount dereferences them. The adapter must not be used again.
     */
    public final void release() {
        this.context = null;
        this.itemCount = 0;
        this.imageLoader.getImageCache().clear();
        this.imageLoader = null;
        if (this.rankList != null) {
            this.rankList.clear();
        }

        this.rankList = null;
    }
}
