/*
 * Adapter for the room box's entries, each a PreciousBoxItem with an id, title, icon, click
 * listener, badge and tint flag. The constructor builds the fixed items with their ChatRoom
 * listeners and fills the list through buildItems. The static helpers look up an item by id,
 * change its badge, icon url, tint or presence, and refresh the view. getView binds a
 * holder-backed row from the item at its position; the stealth item (id 20) switches text and icon
 * on the session's stealth state. buildItems appends in ascending id order, matching the sort that
 * follows an insert.
 */
package com.galmeto.meshow.room;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

final class PreciousBoxAdapter extends BaseAdapter
{
  /**
   * Owning box; its context must be a ChatRoom, since the constructor casts it.
   */
  PreciousBox box;
  /**
   * The displayed PreciousBoxItem entries in display order; a null list makes getCount return 0.
   */
  ArrayList items;
  /**
   * Disk cache settings passed to the image loader's callback; the constructor takes its size from
   * ApiUrlBuilder.
   */
  private DiskCacheConfig pictureCache = new DiskCacheConfig("picture");

  private ImageLoader imageLoader;

  /**
   * Items built once in the constructor and re-added to items on every rebuild, so badge and tint
   * state set on them persists across refreshItems calls.
   */
  private PreciousBoxItem rankItem;
  private PreciousBoxItem songItem;
  private PreciousBoxItem weekStarItem;
  private PreciousBoxItem nameCardItem;
  private PreciousBoxItem stealthItem;

  /**
   * Linear search returning the first item whose id matches, or null if items is null or no item
   * matches.
   */
  static PreciousBoxItem findItem(PreciousBoxAdapter paramAdapter, int paramId)
  {
    if (paramAdapter.items != null)
    {
      for (int m = 0; m < paramAdapter.items.size(); m++)
      {
        if (paramId == ((PreciousBoxItem)paramAdapter.items.get(m)).id)
          return (PreciousBoxItem)paramAdapter.items.get(m);
      }
    }
    return null;
  }

  /**
   * Visibility 8 (GONE) hides and zeroes the badge, and 0 (VISIBLE) shows it with paramNumber. Any
   * other value, or an absent id, changes nothing and skips the refresh.
   */
  static void updateBadge(PreciousBoxAdapter paramAdapter, int paramId, int paramVisibility, int paramNumber)
  {
    if (paramAdapter.items != null)
    {
      for (int m = 0; m < paramAdapter.items.size(); m++)
      {
        if (((PreciousBoxItem)paramAdapter.items.get(m)).id == paramId)
        {
          if (paramVisibility == 8)
          {
            ((PreciousBoxItem)paramAdapter.items.get(m)).badgeVisible = false;
            ((PreciousBoxItem)paramAdapter.items.get(m)).badgeNumber = 0;
            paramAdapter.notifyDataSetChanged();
            return;
          }
          if (paramVisibility == 0)
          {
            ((PreciousBoxItem)paramAdapter.items.get(m)).badgeVisible = true;
            ((PreciousBoxItem)paramAdapter.items.get(m)).badgeNumber = paramNumber;
            paramAdapter.notifyDataSetChanged();
          }
          return;
        }
      }
    }
  }

  /**
   * Stores paramUrl on the first item with paramId and refreshes; an absent id changes nothing.
   */
  static void updateIconUrl(PreciousBoxAdapter paramAdapter, int paramId, int paramState, String paramUrl)
  {
    if (paramAdapter.items != null)
    {
      for (int m = 0; m < paramAdapter.items.size(); m++)
      {
        if (((PreciousBoxItem)paramAdapter.items.get(m)).id == paramId)
        {
          ((PreciousBoxItem)paramAdapter.items.get(m)).iconUrl = paramUrl;
          paramAdapter.notifyDataSetChanged();
          return;
        }
      }
    }
  }

  // shows or hides the vote entry (id 13)
  static void setVoteVisibility(PreciousBoxAdapter paramAdapter, int paramVisibility)
  {
    if (paramAdapter.items != null)
    {
      for (int m = 0; m < paramAdapter.items.size(); m++)
      {
        if (((PreciousBoxItem)paramAdapter.items.get(m)).id == 13)
        {
          // An existing vote item is removed on GONE; any other value leaves it as is.
          if (paramVisibility == 8)
          {
            paramAdapter.items.remove(m);
            paramAdapter.notifyDataSetChanged();
          }
          return;
        }
        // The add runs only at the last index with no vote item seen, so an empty list gets none.
        // Example: ids [4,5,7,11] with VISIBLE: at index 3 item 13 is appended and the sort gives
        // [4,5,7,11,13].
        if ((m == paramAdapter.items.size() - 1) && (paramVisibility == 0))
        {
          PreciousBoxItem localVoteItem = new PreciousBoxItem(paramAdapter.box);
          localVoteItem.id = 13;
          localVoteItem.title = paramAdapter.box.getContext().getString(R.string.kk_room_vote_str);
          localVoteItem.iconResId = R.drawable.kk_room_vote_icon;
          paramAdapter.items.add(localVoteItem);
          // Sorting by PreciousBoxItem.compareTo places the new item by id rather than at the end.
          Collections.sort(paramAdapter.items);
          paramAdapter.notifyDataSetChanged();
          return;
        }
      }
    }
  }

  // item with id 1: gone removes it, invisible shows it tinted, visible shows it normally
  static void setItemOneVisibility(PreciousBoxAdapter paramAdapter, int paramVisibility)
  {
    if (paramAdapter.items != null)
    {
      for (int m = 0; m < paramAdapter.items.size(); m++)
      {
        if (((PreciousBoxItem)paramAdapter.items.get(m)).id == 1)
        {
          if (paramVisibility == 8)
          {
            paramAdapter.items.remove(m);
            paramAdapter.notifyDataSetChanged();
            return;
          }
          if (paramVisibility == 4)
          {
            ((PreciousBoxItem)paramAdapter.items.get(m)).tinted = true;
            paramAdapter.notifyDataSetChanged();
            return;
          }
          if (paramVisibility == 0)
          {
            ((PreciousBoxItem)paramAdapter.items.get(m)).tinted = false;
            paramAdapter.notifyDataSetChanged();
          }
          // A value other than 8, 4 or 0 returns without change or refresh; this method never adds
          // item 1 back once removed.
          return;
        }
      }
    }
  }

  public PreciousBoxAdapter(PreciousBox paramPreciousBox)
  {
    this.box = paramPreciousBox;
    // The cache size is set before the callback below takes pictureCache.
    this.pictureCache.cacheSize = ApiUrlBuilder.getCacheSize(this.box.getContext());
    // Avatar images are requested at 60 density-scaled pixels square, e.g. 120 by 120 at density
    // 2.0.
    this.imageLoader = new AvatarLoader(this.box.getContext(), (int)(60.0F * AppPaths.density), (int)(60.0F * AppPaths.density));

    this.imageLoader.setLoadingImage(R.drawable.kk_room_star_icon);
    this.imageLoader.setLoadCallback(new ImageLoadCallback(this.box.getContext(), this.pictureCache));

    this.items = new ArrayList();
    this.rankItem = new PreciousBoxItem(this.box);
    this.rankItem.id = 4;
    this.rankItem.title = this.box.getContext().getString(R.string.kk_room_rank_title);
    this.rankItem.iconResId = R.drawable.kk_room_fs_icon;
    this.weekStarItem = new PreciousBoxItem(this.box);
    this.weekStarItem.id = 5;
    this.weekStarItem.title = this.box.getContext().getString(R.string.kk_room_week_start_rank_str);
    this.weekStarItem.iconResId = R.drawable.kk_room_star_icon;
    this.songItem = new PreciousBoxItem(this.box);
    this.songItem.id = 7;
    this.songItem.title = this.box.getContext().getString(R.string.kk_room_choice_song);
    this.songItem.iconResId = R.drawable.kk_room_sing_icon;
    this.nameCardItem = new PreciousBoxItem(this.box);
    this.nameCardItem.id = 11;
    this.nameCardItem.title = this.box.getContext().getString(R.string.kk_personal_namecard);
    this.nameCardItem.iconResId = R.drawable.kk_room_name_card;
    this.stealthItem = new PreciousBoxItem(this.box);
    this.stealthItem.id = 20;
    this.stealthItem.title = this.box.getContext().getString(R.string.kk_make_invisible);
    this.stealthItem.iconResId = R.drawable.kk_room_stealth_icon;
    // This cast requires the box's context to be a ChatRoom; a ClassCastException is thrown
    // otherwise.
    ChatRoom room = (ChatRoom)this.box.getContext();
    this.rankItem.onClickListener = new RoomRankClickListener(room);
    this.weekStarItem.onClickListener = new RoomStarRankClickListener(room);
    // Song and name card share PreciousBoxClickListener, told apart by the item id passed in.
    this.songItem.onClickListener = new PreciousBoxClickListener(room, 7);
    this.nameCardItem.onClickListener = new PreciousBoxClickListener(room, 11);
    this.stealthItem.onClickListener = new StealthSwitchClickListener(room);
    buildItems();
    notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    if (this.items == null)
      return 0;
    return this.items.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    return null;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    PreciousBoxHolder localPreciousBoxHolder;
    // A new row is inflated and its views cached in a PreciousBoxHolder tag; a recycled row reuses
    // that holder.
    if (paramView == null)
    {
      localPreciousBoxHolder = new PreciousBoxHolder(this);
      paramView = LayoutInflater.from(this.box.getContext()).inflate(R.layout.kk_room_more_table_item, null);
      paramView.findViewById(R.id.root);
      localPreciousBoxHolder.icon = ((ImageView)paramView.findViewById(R.id.icon));
      localPreciousBoxHolder.flag = ((ImageView)paramView.findViewById(R.id.flag));
      localPreciousBoxHolder.text = ((TextView)paramView.findViewById(R.id.text));
      localPreciousBoxHolder.flagNumberContainer = paramView.findViewById(R.id.flagnum);
      localPreciousBoxHolder.flagNumber = ((TextView)paramView.findViewById(R.id.flagnumber));
      paramView.findViewById(R.id.percent_text);
      paramView.setTag(localPreciousBoxHolder);
    }
    else
    {
      localPreciousBoxHolder = (PreciousBoxHolder)paramView.getTag();
    }
    // The row is bound only when the parent already holds exactly paramInt children; otherwise it
    // is returned as inflated or recycled.
    if (paramViewGroup.getChildCount() == paramInt)
    {
      PreciousBoxItem localPreciousBoxItem = (PreciousBoxItem)this.items.get(paramInt);
      if (localPreciousBoxItem != null)
      {
        localPreciousBoxHolder.icon.setOnClickListener(localPreciousBoxItem.onClickListener);
        Object localObject = null;
        if (!TextUtils.isEmpty((CharSequence)localObject))
        {
          this.imageLoader.loadImage((String)localObject, localPreciousBoxHolder.icon);
        }
        else if (localPreciousBoxItem.iconResId != 0)
        {
          // A tinted item loads its drawable and passes it through MeshowUtil.tintDrawable instead
          // of setting the resource directly.
          if (localPreciousBoxItem.tinted)
          {
            Drawable localDrawable = this.box.getContext().getResources().getDrawable(localPreciousBoxItem.iconResId);
            MeshowUtil.tintDrawable(localDrawable);
            localPreciousBoxHolder.icon.setImageDrawable(localDrawable);
          }
          else
          {
            localPreciousBoxHolder.icon.setImageResource(localPreciousBoxItem.iconResId);
          }
        }
        if (!TextUtils.isEmpty(localPreciousBoxItem.title))
        {
          localPreciousBoxHolder.text.setText(localPreciousBoxItem.title);
          // For the stealth item (id 20), the text and icon follow SessionManager.isStealth,
          // overriding the title and icon set above.
          if (localPreciousBoxItem.id == 20)
          {
            if (SessionManager.getInstance().isStealth())
            {
              localPreciousBoxHolder.text.setText(R.string.kk_make_visible);
              localPreciousBoxHolder.icon.setImageResource(R.drawable.kk_room_is_stealth_icon);
            }
            else
            {
              localPreciousBoxHolder.text.setText(R.string.kk_make_invisible);
              localPreciousBoxHolder.icon.setImageResource(R.drawable.kk_room_stealth_icon);
            }
          }
        }
        if (localPreciousBoxItem.badgeVisible)
        {
          // A positive badgeNumber shows the numbered badge and hides the dot, while a count of 0
          // shows the plain dot. Both are hidden when badgeVisible is false.
          if (localPreciousBoxItem.badgeNumber > 0)
          {
            localPreciousBoxHolder.flagNumberContainer.setVisibility(0);
            localPreciousBoxHolder.flag.setVisibility(8);
            localPreciousBoxHolder.flagNumber.setText(String.valueOf(localPreciousBoxItem.badgeNumber));
          }
          else
          {
            localPreciousBoxHolder.flag.setVisibility(0);
            localPreciousBoxHolder.flagNumberContainer.setVisibility(8);
          }
        }
        else
        {
          localPreciousBoxHolder.flag.setVisibility(8);
          localPreciousBoxHolder.flagNumberContainer.setVisibility(8);
        }
      }
    }
    return paramView;
  }

  private void buildItems()
  {
    // Items go in ascending id order (4, 5, 7, 11, then 20), the same order Collections.sort would
    // give.
    this.items.add(this.rankItem);
    this.items.add(this.weekStarItem);
    this.items.add(this.songItem);
    this.items.add(this.nameCardItem);
    // The stealth item is added only when the session user has the lucky light and the box's boxId
    // differs from the user's id; ChatRoom is then told via onStealthOptionAdded.
    if ((SessionManager.getInstance().isUserLuckyLight()) && (this.box.boxId != SessionManager.getInstance().getUserId()))
    {
      this.items.add(this.stealthItem);
      ((ChatRoom)this.box.getContext()).onStealthOptionAdded();
    }
    notifyDataSetChanged();
  }

  /**
   * Clears and refills items. True gives the short set of rank and name card plus the optional
   * stealth item; false gives the full set from buildItems.
   */
  public final void refreshItems(boolean paramBoolean)
  {
    if (this.items != null)
      this.items.clear();
    else
      this.items = new ArrayList();
    // This branch neither calls onStealthOptionAdded nor notifies the adapter; only the buildItems
    // branch refreshes the view.
    if (paramBoolean)
    {
      this.items.add(this.rankItem);
      this.items.add(this.nameCardItem);
      if ((SessionManager.getInstance().isUserLuckyLight()) && (this.box.boxId != SessionManager.getInstance().getUserId()))
        this.items.add(this.stealthItem);
    }
    else
    {
      buildItems();
    }
  }
}
