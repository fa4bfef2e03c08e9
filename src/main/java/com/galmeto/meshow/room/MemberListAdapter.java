/*
 * Backs the room member ListView. It holds a snapshot of loaded members plus total, guest and item
 * counts, and renders each position as a member row, a load-more row or a guest-count row.
 * updateMembers replaces the snapshot and notifies the list. getView picks the row kind from those
 * counts, and binding the load-more row sends a socket request for the next page of at most 10
 * members. The two click listeners share selectedMember with getView so one row shows its action
 * bar, and most access to members and counts is done under layout.lock.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.PaymentOption;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;

import java.util.ArrayList;

final class MemberListAdapter extends BaseAdapter {
    /**
     * Row count reported through getCount, taken as given from updateMembers rather than derived
     * from the members list.
     */
    private int itemCount;

    /**
     * Guests in the room; shown on the guest row and subtracted from totalCount to get the members
     * that can be listed.
     */
    private int guestCount;

    /**
     * Room total, guests included, as passed to updateMembers.
     */
    private int totalCount;

    /**
     * Loaded members in display order; getView and the listeners index it directly by row position
     * and cast entries to RoomMember.
     */
    ArrayList members;

    /**
     * Owning layout; supplies the lock, handler, image loader, socket manager and the dataLoaded
     * flag shared with this adapter.
     */
    final RoomMemLayout layout;

    private ListView listView;

    private final int grayColor = Color.parseColor("#A4A4A4");

    private final int orangeColor = Color.parseColor("#FF9001");

    /**
     * One shared MemberClickListener attached to the action buttons of every row; it finds the
     * member through the view's position tag.
     */
    private View.OnClickListener itemClickListener;

    private Context context;

    @Override
    public final Object getItem(int position) {
        return getMember(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    MemberListAdapter(RoomMemLayout layout, ListView listView, Context context) {
        super();
        this.layout = layout;
        Color.parseColor("#130f30");
        itemClickListener = new MemberClickListener(this);
        this.context = context;
        this.listView = listView;
        members = new ArrayList();
        this.listView.setOnItemClickListener(new MemberItemClickListener(this, layout));
        // Avatar size is 40 dp converted to pixels and truncated to int, e.g. density 1.5 gives 60
        // px.
        layout.imageLoader = new AvatarLoader(this.context, (int)(40.0f * com.galmeto.meshow.AppPaths.density));
        // Avatars use a disk cache named picture whose size comes from ApiUrlBuilder, and the load
        // callback is given that cache.
        layout.imageCache = new DiskCacheConfig("picture");
        layout.imageCache.cacheSize = com.galmeto.meshow.api.ApiUrlBuilder.getCacheSize(this.context);
        layout.imageLoader.setLoadCallback(new ImageLoadCallback(this.context, layout.imageCache));
    }

    /**
     * Returns null for any position outside the loaded list, such as the load-more or guest row,
     * instead of throwing.
     */
    public final RoomMember getMember(int position) {
        RoomMember member = null;
        synchronized (layout.lock) {
            if (position >= 0 && position < members.size()) {
                member = (RoomMember) members.get(position);
            }
        }
        return member;
    }

    /**
     * Reports itemCount, not members.size(), so the list can show rows beyond the loaded members.
     */
    @Override
    public final int getCount() {
        int i;
        synchronized (layout.lock) {
            i = itemCount;
        }
        return i;
    }

    /**
     * Counts loaded members only, not guests or members still to load.
     */
    public final int getMemberCount() {
        return members.size();
    }

    /**
     * Builds or reuses a row and binds it for one position. The slot right after the last loaded
     * member becomes a load-more row while members remain unloaded, or the guest row once all are
     * loaded; earlier positions are member rows.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        synchronized (layout.lock) {
            String str;
            MemberViewHolder holder;
            View itemView;
            str = "[memAdapter] getView->" + position;
            if (str == null) {
            }

            // A new row inflates the member, load-more and guest variants together and caches
            // their views in a MemberViewHolder stored as the row's tag. The action codes are set
            // once here, and position tags are set on each bind.
            if (convertView == null) {
                str = "[memAdapter] " + position + "->convertView null";
                if (str == null) {
                }

                holder = new MemberViewHolder(this);
                itemView = LayoutInflater.from(context).inflate( R.layout.kk_room_mem_item, null);
                holder.userView = itemView.findViewById(R.id.room_mem_userview);
                holder.loadMoreView = itemView.findViewById(R.id.room_mem_loadmoreview);
                holder.guestView = itemView.findViewById(R.id.room_mem_guestview);
                holder.guestNameText = (TextView) holder.guestView.findViewById(R.id.name);
                holder.userView.findViewById(R.id.user_list_info_one);
                holder.userView.findViewById(R.id.user_list_info_two);
                holder.avatarIcon = (ImageView) holder.userView.findViewById(R.id.avatar);
                holder.leftLevelIcon = (ImageView) holder.userView.findViewById(R.id.a_lv);
                holder.onLiveText = (TextView) holder.userView.findViewById(R.id.on_live);
                holder.nameText = (TextView) holder.userView.findViewById(R.id.name);
                holder.rightLevelIcon = (ImageView) holder.userView.findViewById(R.id.r_lv);
                holder.familyMedalText = (TextView) holder.userView.findViewById(R.id.family_medal_icon);
                holder.vipIcon = (ImageView) holder.userView.findViewById(R.id.vip_icon);
                holder.chatView = holder.userView.findViewById(R.id.chat_view);
                holder.giftView = holder.userView.findViewById(R.id.gift_view);
                holder.userInfoView = holder.userView.findViewById(R.id.user_info);
                holder.userInfoIcon = (ImageView) holder.userView.findViewById(R.id.user_info_icon);
                holder.kickOutView = holder.userView.findViewById(R.id.kickout_view);
                holder.shutUpView = holder.userView.findViewById(R.id.shutup_view);
                holder.reportView = holder.userView.findViewById(R.id.report_view);
                holder.memActionLayout = holder.userView.findViewById(R.id.mem_action_layout);
                holder.platformIcon = (ImageView) holder.userView.findViewById(R.id.platform_icon);
                holder.identityIcon = (ImageView) holder.userView.findViewById(R.id.identity_icon);
                holder.useridText = (TextView) holder.userView.findViewById(R.id.userid);
                holder.arrowIcon = (ImageView) holder.userView.findViewById(R.id.arrow_icon);
                // Action codes read by ChatIconClickListener: 1 chat target, 2 gift, 3 kick
                // dialog, 4 socket detail message, 5 report, 6 user card.
                holder.chatView.setTag(Integer.valueOf(1));
                holder.giftView.setTag(Integer.valueOf(2));
                holder.userInfoView.setTag(Integer.valueOf(6));
                holder.kickOutView.setTag(Integer.valueOf(3));
                holder.shutUpView.setTag(Integer.valueOf(4));
                holder.reportView.setTag(Integer.valueOf(5));
                // userInfoView is not given a listener here; it is set on each bind, depending on
                // whether the member is silenced.
                holder.chatView.setOnClickListener(itemClickListener);
                holder.giftView.setOnClickListener(itemClickListener);
                holder.kickOutView.setOnClickListener(itemClickListener);
                holder.shutUpView.setOnClickListener(itemClickListener);
                holder.reportView.setOnClickListener(itemClickListener);
                holder.familyMedalText.setOnClickListener(layout.medalClickListener);
                itemView.setTag(holder);
            } else {
                // A reused row brings its old view state, so each branch below sets the visibility
                // of all three variants.
                holder = (MemberViewHolder) convertView.getTag();
                itemView = convertView;
            }
            // Members that can be listed are total minus guests, e.g. total 25 and guests 5 give
            // 20; with 10 loaded, 10 are still unloaded.
            int totalMemberCount = totalCount - guestCount;
            int gettedMemberSize = members.size();
            String name = "[memAdapter] gettedMemberSize=" + gettedMemberSize + " " + guestCount + "/" + totalCount;
            if (name == null) {
            }
            if (totalMemberCount > gettedMemberSize && position == gettedMemberSize) {
                holder.userView.setVisibility(View.GONE);
                holder.loadMoreView.setVisibility(View.VISIBLE);
                holder.guestView.setVisibility(View.GONE);
                str = "[adapter getview] LoadMoreView   loading?==>  " + layout.dataLoaded;
                if (str == null) {
                }
                // dataLoaded is set before the request so later binds of this row send no
                // duplicate page request until something resets it.
                if (!layout.dataLoaded) {
                    layout.dataLoaded = true;
                    // request at most 10 more members per page
                    int memSize = totalMemberCount > gettedMemberSize ? totalMemberCount - gettedMemberSize > 10 ? 10 : totalMemberCount - gettedMemberSize : 0;
                    if (memSize > 0) {
                        str = "[adapter getview] add loadMore task:" + gettedMemberSize + "->" + (gettedMemberSize + memSize);
                        if (str == null) {
                        }
                        // The page runs from the loaded count to that count plus memSize, e.g. 20
                        // listable with 10 loaded asks for 10 to 20, and with 14 loaded asks for
                        // 14 to 20.
                        String GiftRangeMsg = ApiUrlBuilder.getGiftRangeMsg(gettedMemberSize, gettedMemberSize + memSize);
                        layout.socketMessageManager.sendMessage(GiftRangeMsg);
                    } else {
                        str = "[adapter getview] TYPE_LOADMORE but totalMemberCount = " + totalMemberCount + ",gettedCount = " + gettedMemberSize;
                        if (str == null) {
                        }
                    }
                }
            } else if (position == gettedMemberSize) {
                holder.userView.setVisibility(View.GONE);
                holder.loadMoreView.setVisibility(View.GONE);
                holder.guestView.setVisibility(View.VISIBLE);
                // The guest count is formatted into the kk_guest string.
                holder.guestNameText.setText(context.getString(R.string.kk_guest, guestCount + ""));
            } else {
                holder.userView.setVisibility(View.VISIBLE);
                holder.loadMoreView.setVisibility(View.GONE);
                holder.guestView.setVisibility(View.GONE);
                // Position is stored under a keyed tag so the plain tag can keep the action code;
                // MemberClickListener reads both.
                holder.chatView.setTag(R.string.kk_room_men_pos_tag, Integer.valueOf(position));
                holder.giftView.setTag(R.string.kk_room_men_pos_tag, Integer.valueOf(position));
                holder.userInfoView.setTag(R.string.kk_room_men_pos_tag, Integer.valueOf(position));
                holder.kickOutView.setTag(R.string.kk_room_men_pos_tag, Integer.valueOf(position));
                holder.shutUpView.setTag(R.string.kk_room_men_pos_tag, Integer.valueOf(position));
                holder.reportView.setTag(R.string.kk_room_men_pos_tag, Integer.valueOf(position));
                RoomMember node = null;
                if (position >= 0 && position < members.size()) {
                    node = (RoomMember) members.get(position);
                }
                if (node != null) {
                    str = "node==>" + node;
                    if (str == null) {
                    }

                    if (holder.arrowIcon != null) {
                        holder.arrowIcon.setTag(Integer.valueOf(position));
                    }
                    // Only the member equal to selectedMember shows the pressed arrow and action
                    // bar; every other row is collapsed, which also resets recycled rows.
                    if (!node.equals(selectedMember)) {
                        holder.arrowIcon.setImageResource(R.drawable.kk_room_mem_arrow_normal);
                        holder.memActionLayout.setVisibility(View.GONE);
                    } else {
                        holder.arrowIcon.setImageResource(R.drawable.kk_room_mem_arrow_pressed);
                        holder.memActionLayout.setVisibility(View.VISIBLE);
                    }
                    holder.nameText.setText(node.userName);
                    if (node.isOnline) {
                        holder.onLiveText.setVisibility(View.VISIBLE);
                    } else {
                        holder.onLiveText.setVisibility(View.GONE);
                    }
                    str = "prettyNum==>" + node.luckId;
                    if (str == null) {
                    }

                    // Silenced members get a masked id with no icon; a positive luckId is shown
                    // and styled by rank; otherwise the plain user id is shown in gray.
                    if (node.isSilenced) {
                        holder.useridText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.useridText.setText("ID:********");
                        holder.useridText.setTextColor(grayColor);
                    } else if (node.luckId > 0) {
                        holder.useridText.setText(" " + node.luckId);
                        int textColor = grayColor;
                        int iconRes = 0;
                        // Rank 1 gets an icon and orange text. Rank 2 uses guardLevel 1 to pick
                        // the active or the disabled icon, with a fixed text color. Other ranks
                        // keep gray text and no icon.
                        switch (node.rank) {
                            case 0:
                            default:
                                break;
                            case 1:
                                iconRes = R.drawable.kk_icon_perrty;
                                textColor = orangeColor;
                                break;
                            case 2:
                                if (node.guardLevel == 1) {
                                    iconRes = R.drawable.kk_icon_zun;
                                } else {
                                    iconRes = R.drawable.kk_icon_zun_disabled;
                                }
                                textColor = -65536;
                                break;
                        }
                        holder.useridText.setTextColor(textColor);
                        // With rank 0 or an unknown rank, iconRes stays 0 and no icon is shown.
                        Drawable d = iconRes != 0 ? context.getResources().getDrawable(iconRes) : null;
                        str = "d = " + d;
                        if (str == null) {
                        }
                        holder.useridText.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    } else {
                        holder.useridText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder.useridText.setText("ID:" + node.userId);
                        holder.useridText.setTextColor(grayColor);
                    }
                    // Hides the arrow on the signed-in user's own row, by the same test the click
                    // listeners use to ignore that row.
                    if ((node.isSilenced || node.userId != SessionManager.getInstance().getUserId())
                        && (!node.isSilenced || node.userId != SessionManager.getInstance().getStealthOriginalId())
                        ) {
                        holder.arrowIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowIcon.setVisibility(View.GONE);
                    }
                    int actorLevelIcon = MeshowUtil.getActorLevelIconRes(node.actorLevel);
                    // The left level icon shows only on the first row, when that member's id
                    // equals layout.roomId and the level lookup did not return -1. Its width is
                    // set to 30 dp, e.g. 45 px at density 1.5.
                    if (actorLevelIcon != -1 && position == 0 && layout.roomId == node.userId) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.leftLevelIcon.getLayoutParams();
                        lp.width = (int)(30.0f * com.galmeto.meshow.AppPaths.density);
                        holder.leftLevelIcon.setLayoutParams(lp);
                        holder.leftLevelIcon.setVisibility(View.VISIBLE);
                        holder.leftLevelIcon.setImageResource(actorLevelIcon);
                    } else {
                        holder.leftLevelIcon.setVisibility(View.GONE);
                    }
                    int vipIcon = MeshowUtil.getVipIconRes(node.richLevel);
                    // Silenced members get the stealth icon on the right. Others get the
                    // rich-level icon when the lookup returns one; otherwise the view is
                    // INVISIBLE, so its space stays in the layout.
                    if (node.isSilenced) {
                        holder.rightLevelIcon.setVisibility(View.VISIBLE);
                        holder.rightLevelIcon.setImageResource(R.drawable.kk_room_stealth_v_icon);
                    } else if (vipIcon != -1) {
                        holder.rightLevelIcon.setVisibility(View.VISIBLE);
                        holder.rightLevelIcon.setImageResource(vipIcon);
                    } else {
                        holder.rightLevelIcon.setVisibility(View.INVISIBLE);
                    }

                    // Shows the title of the default medal from findDefault(medals, 1), tagging
                    // the view with its value for the medal listener. On the user's own row it is
                    // hidden while the session's pending count is zero.
                    if(node.medals != null){
                        PaymentOption common = PaymentOption.findDefault(node.medals, 1);
                        if (common != null && !TextUtils.isEmpty(common.getTitle())) {
                            holder.familyMedalText.setVisibility(View.VISIBLE);
                            holder.familyMedalText.setText(common.getTitle());
                            holder.familyMedalText.setTag(common.getValue());
                        } else {
                            holder.familyMedalText.setVisibility(View.GONE);
                        }

                        if(node.userId == SessionManager.getInstance().getUserId() && SessionManager.getInstance().getPendingCount() == 0){
                            holder.familyMedalText.setVisibility(View.GONE);
                        }
                    }else{
                        holder.familyMedalText.setVisibility(View.GONE);
                    }

                    // The VIP icon shows only for unsilenced members whose vipId matches one of
                    // the two cases below; any other positive vipId hides it.
                    if (!node.isSilenced && node.vipId > 0) {
                        holder.vipIcon.setVisibility(View.VISIBLE);
                        switch (node.vipId) {
                            case 100001:
                                holder.vipIcon.setImageResource(R.drawable.kk_senior_vip_icon);
                                break;
                            case 100002:
                                holder.vipIcon.setImageResource(R.drawable.kk_common_vip_icon);
                                break;
                            default:
                                holder.vipIcon.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        holder.vipIcon.setVisibility(View.GONE);
                    }

                    switch (node.nobleLevel) {
                        case 2:
                            holder.platformIcon.setVisibility(View.VISIBLE);
                            holder.platformIcon.setImageResource(R.drawable.kk_client_icon_android);
                            break;
                        case 3:
                            holder.platformIcon.setVisibility(View.VISIBLE);
                            holder.platformIcon.setImageResource(R.drawable.kk_client_icon_iphone);
                            break;
                        case 4:
                            holder.platformIcon.setVisibility(View.VISIBLE);
                            holder.platformIcon.setImageResource(R.drawable.kk_client_icon_ipad);
                            break;
                        default:
                            holder.platformIcon.setVisibility(View.GONE);
                            break;
                    }
                    // Identity values 4, 5, 7, 8 and 9 each show an icon; any other value hides
                    // it.
                    switch (node.identity) {
                        case 4:
                            holder.identityIcon.setVisibility(View.VISIBLE);
                            holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_offial);
                            break;
                        case 5:
                            holder.identityIcon.setVisibility(View.VISIBLE);
                            holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_agency);
                            break;
                        case 7:
                            holder.identityIcon.setVisibility(View.VISIBLE);
                            holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_inspector);
                            break;
                        case 8:
                            holder.identityIcon.setVisibility(View.VISIBLE);
                            holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_training);
                            break;
                        case 9:
                            holder.identityIcon.setVisibility(View.VISIBLE);
                            holder.identityIcon.setImageResource(R.drawable.kk_identity_icon_operating);
                            break;
                        default:
                            holder.identityIcon.setVisibility(View.GONE);
                            break;
                    }
                    // Silenced members get a disabled info icon and no listener, so the user-card
                    // action (code 6) cannot fire for them.
                    if (node.isSilenced) {
                        holder.userInfoIcon.setImageResource(R.drawable.kk_room_mem_info_icon_disable);
                        holder.userInfoView.setOnClickListener(null);
                    } else {
                        holder.userInfoIcon.setImageResource(R.drawable.kk_room_mem_info_selector);
                        holder.userInfoView.setOnClickListener(itemClickListener);
                    }
                    // Women's default avatar unless gender is 1.
                    int genderImage = R.drawable.kk_default_avatar_small_women;
                    if (node.gender == 1) {
                        genderImage = R.drawable.kk_default_avatar_small_men;
                    }
                    if (node.isSilenced) {
                        holder.avatarIcon.setImageResource(R.drawable.kk_room_stealth_head);
                    } else {
                        // With an avatar URL, the gender default is set as the background behind
                        // the image the loader fetches; without one it becomes the image itself.
                        if (TextUtils.isEmpty(node.avatarUrl)) {
                            holder.avatarIcon.setImageResource(genderImage);
                        } else {
                            holder.avatarIcon.setBackgroundResource(genderImage);
                            layout.imageLoader.loadImage(node.avatarUrl,
                                    holder.avatarIcon);
                        }
                    }
                }
            }
            return itemView;
        }
    }

    /**
     * Zeroes the three counts but keeps members and the selection, unlike clear.
     */
    public final void resetCounts() {
        synchronized (layout.lock) {
            itemCount = 0;
            guestCount = 0;
            totalCount = 0;
        }
    }

    /**
     * Empties the members, zeroes the counts and drops the selection; it does not notify the list
     * view.
     */
    public final void clear() {
        synchronized (layout.lock) {
            itemCount = 0;
            if (members != null) {
                members.clear();
            }
            guestCount = 0;
            totalCount = 0;
            selectedMember = null;
        }
    }

    /**
     * Member whose action bar is expanded, or null. MemberItemClickListener toggles it,
     * MemberClickListener and clear reset it, and getView compares it with equals.
     */
    RoomMember selectedMember;
    /**
     * Copies the given list's entries into the adapter's own list, so later changes to the
     * caller's list do not reach it, then notifies the list view. A null list throws at the size
     * read, and the selection is kept.
     */
    public final void updateMembers(int totalCount, int guests, int itemCount, ArrayList members) {
        synchronized (layout.lock) {
            String str = ">>>>>notifyDataSetChanged:" + guests + "/" + totalCount + "  itemCount=" + itemCount + " memSize:"
                    + members.size();
            if (str == null) {
            }
            this.totalCount = totalCount;
            guestCount = guests;
            this.itemCount = itemCount;
            this.members.clear();
            this.members.addAll(members);
            super.notifyDataSetChanged();
        }
    }
}
