/*
 * Binds a room's ranking of RoomNode entries to rows showing avatar, name, VIP icon, rank,
 * formatted money and a lucky ID badge. updateRankList replaces the data and getView fills
 * recycled rows through a RoomRankViewHolder. Each row's RoomRankItemClickListener reads rankList
 * and clickListener from this adapter to open a user card. So setUserClickListener must be called
 * before rows can be tapped, and release must come last.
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
import java.util.List;

public class RoomRankAdapter extends BaseAdapter {
    private final String tag;
    private Context context;
    /**
     * RoomNode entries read by position here and in the click listener. Null entries leave their
     * row unbound.
     */
    ArrayList rankList;
    /**
     * Cached by updateRankList and returned by getCount.
     */
    private int itemCount;
    private com.galmeto.meshow.util.image.ImageLoader imageLoader;
    private com.galmeto.meshow.util.image.DiskCacheConfig imageCache;
    /**
     * Receives taps forwarded by RoomRankItemClickListener. It must be set before any row is
     * clicked, or the click throws.
     */
    RoomRankUserOpener clickListener;
    /**
     * Text color for lucky ID type 1.
     */
    private static final int luckyColor = Color.parseColor("#ff6c00");

    public static void reset() {
    }

    /**
     * The avatar loader gets a size of 45 times the screen density, for example 90 px at density
     * 2.0. Its load callback uses a "picture" disk cache config sized by ApiUrlBuilder.
     */
    RoomRankAdapter(Context context) {
        this.tag = RoomRankAdapter.class.getSimpleName();
        this.context = context;
        this.rankList = new ArrayList();
        this.imageLoader = new com.galmeto.meshow.util.image.AvatarLoader(this.context, (int) (45.0F * com.galmeto.meshow.AppPaths.density));
        this.imageCache = new com.galmeto.meshow.util.image.DiskCacheConfig("picture");
        this.imageCache.cacheSize = com.galmeto.meshow.api.ApiUrlBuilder.getCacheSize(this.context);
        this.imageLoader.setLoadCallback((new com.galmeto.meshow.util.image.ImageLoadCallback(context, this.imageCache)));
    }

    /**
     * Replaces the list contents and recounts before notifying, so getCount matches the new data
     * during the refresh. A null list throws first.
     */
    final void updateRankList(List addList) {
        if (addList == null) {
            throw new NullPointerException("can not add null rank list");
        } else {
            if (this.rankList != null) {
                this.rankList.clear();
            }


            this.rankList.addAll(addList);
            this.itemCount = this.rankList.size();
            this.notifyDataSetChanged();
        }
    }

    public final void setUserClickListener(RoomRankUserOpener clickListener) {
        this.clickListener = clickListener;
    }

    public int getCount() {
        return this.itemCount;
    }

    /**
     * Returns no item; clicks read rankList by position instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Only a new row is inflated and given a listener; a recycled row keeps both.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.kk_room_rank_list_item, null);
            RoomRankViewHolder holder = new RoomRankViewHolder(this);
            holder.avatarView = (RoundAngleImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.luckyIdView = (TextView) convertView.findViewById(R.id.luck_id);
            holder.levelIconView = (ImageView) convertView.findViewById(R.id.r_lv);
            holder.itemBackground = convertView.findViewById(R.id.item_bg);
            holder.rankIconView = (ImageView) convertView.findViewById(R.id.rank_idx);
            holder.moneyView = (TextView) convertView.findViewById(R.id.money_text);
            holder.rankTextView = (TextView) convertView.findViewById(R.id.txt_rank);
            holder.itemBackground.setOnClickListener(new RoomRankItemClickListener(this));    // item's listener
            convertView.setTag(holder);
        }

        final RoomRankViewHolder holder1 = (RoomRankViewHolder) convertView.getTag();
        // The position is rewritten on each bind, so the row's listener always resolves the entry
        // currently shown.
        holder1.itemBackground.setTag(R.string.kk_rank_idx_tag, Integer.valueOf(position));
        RoomNode room = (RoomNode) this.rankList.get(position);
        // Each view below is set explicitly because a recycled row still holds the previous
        // entry's state.
        if (room != null) {
            int defAvatarId = R.drawable.kk_default_avatar_small_men;
            // Sex 1 picks the male placeholder; other values pick the female one.
            if (room.getSex() == 1) {
                defAvatarId = R.drawable.kk_default_avatar_small_men;
            } else {
                defAvatarId = R.drawable.kk_default_avatar_small_women;
            }

            if (TextUtils.isEmpty(room.getAvatar())) {
                holder1.avatarView.setImageResource(defAvatarId);
            } else {
                // The placeholder sits behind the avatar as background while the image loads.
                holder1.avatarView.setBackgroundResource(defAvatarId);
                this.imageLoader.loadImage(room.getAvatar(), holder1.avatarView);
            }

            holder1.nameView.setText(" " + room.getRoomName());

            // Unlike RankListAdapter there is no rank type; the VIP icon comes from the rich
            // level, and -1 hides it.
            int vipResId = com.galmeto.meshow.util.MeshowUtil.getVipIconRes(room.getRichLevel());
            if (vipResId != -1) {
                holder1.levelIconView.setVisibility(View.VISIBLE);
                holder1.levelIconView.setImageResource(vipResId);
            } else {
                holder1.levelIconView.setVisibility(View.GONE);

            }

            // -1 hides both rank views. The first three rows show only an icon; later rows show
            // position + 1 on a background, so position 3 reads "4".
            int topThreePosition = com.galmeto.meshow.util.MeshowUtil
                    .getRankIconRes(position);
            if (topThreePosition != -1) {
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

            double totalValue;
            // Money of 1 or less hides the money view entirely.
            if (room.getMoney() > 1L) {
                totalValue = room.getMoney();
                String moneyText = "";
                // English uses a higher scale than other locales.
                if (this.context.getResources().getConfiguration().locale
                        .getLanguage().equals("en")) {
                    moneyText = "";
                    // Values are rounded to two decimals. For example, 3,456,789 gives 3.456789
                    // million, then 345.6789 after multiplying by 100, then 346 after rounding,
                    // then 3.46 plus the million string.
                    if (totalValue / 1.0E9D > 1.0D) {
                        moneyText = (double) Math.round(totalValue / 1.0E9D
                                * 100.0D) / 100.0D
                                + this.context
                                .getString(R.string.kk_rank_hundred_million);
                    } else if (totalValue / 1000000.0D > 1.0D) {
                        moneyText = (double) Math.round(totalValue / 1000000.0D
                                * 100.0D) / 100.0D
                                + this.context
                                .getString(R.string.kk_rank_million);
                    } else {
                        // At or below one million the raw amount is shown.
                        moneyText = "" + room.getMoney();
                    }
                } else {
                    moneyText = "";
                    // For example, 25,000,000 passes the 1.0E7 check but is divided by 10000,
                    // giving 2500.0 plus the ten-thousand string. Amounts of 10,000,000 or less
                    // fall through to the raw number.
                    if (totalValue / 1.0E8D > 1.0D) {
                        moneyText = (double) Math.round(totalValue / 1.0E8D
                                * 100.0D) / 100.0D
                                + this.context
                                .getString(R.string.kk_rank_hundred_million);
                    } else if (totalValue / 1.0E7D > 1.0D) {
                        moneyText = (double) Math.round(totalValue / 10000.0D
                                * 100.0D) / 100.0D
                                + this.context
                                .getString(R.string.kk_rank_ten_thousand);
                    } else {
                        moneyText = "" + room.getMoney();
                    }
                }

                holder1.moneyView.setText(moneyText);
                holder1.moneyView.setVisibility(View.VISIBLE);
            } else {
                holder1.moneyView.setVisibility(View.GONE);
            }

            // Type 1 uses luckyColor with the pretty icon. Type 2 uses red with the zun icon, or
            // its disabled variant when status is 0. Other types, and values of 0 or below, hide
            // the badge.
            if (room.getLuckyIdType() > 0) {
                holder1.luckyIdView.setVisibility(View.VISIBLE);
                // The ID is prefixed with a space here, unlike in RankListAdapter.
                holder1.luckyIdView.setText(" " + room.getLuckyId());
                int luckyid = room.getLuckyIdType();

                if (luckyid == 1) {
                    holder1.luckyIdView.setTextColor(luckyColor);
                    holder1.luckyIdView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    this.context.getResources().getDrawable(
                                            R.drawable.kk_icon_perrty),
                                    null, null,
                                    null);
                } else if (luckyid == 2) {
                    holder1.luckyIdView.setTextColor(0xFFFF0000);
                    int imgResource = R.drawable.kk_icon_zun;
                    if (room.getLuckyIdStatus() == 0) {
                        imgResource = R.drawable.kk_icon_zun_disabled;
                    } else {
                        imgResource = R.drawable.kk_icon_zun;
                    }

                    holder1.luckyIdView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    this.context.getResources().getDrawable(
                                            imgResource), null,
                                    null, null);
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
     * Nulls context, imageLoader and rankList after clearing the image cache. Any later getView,
     * update or click would dereference null.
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
