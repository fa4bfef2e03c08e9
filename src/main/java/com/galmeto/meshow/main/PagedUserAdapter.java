/*
 * Backs a paged list of users in which each page arrives through addPage. addPage appends the rows
 * and sets count to the row total plus one footer row while pageIndex is below maxPage. getView
 * draws user rows from items. For the footer position it either shows a status or starts the next
 * request through loadNextPage, so reaching the end of the list drives paging. The loadingMore and
 * loadFailed flags are shared with the click listeners and subclasses, and loadingMore stops a
 * redraw of the footer from asking again while a page is pending. Avatars load through a static
 * loader on FansOrFollows that this class creates and that release clears.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;

import java.util.ArrayList;

public class PagedUserAdapter
  extends BaseAdapter
{
  /**
   * Set when addPage receives a null or empty page; the footer then shows a failure message on its
   * next draw and retries on a later draw if a network is present.
   */
  private boolean loadFailed;
  /**
   * True while a page request is pending; addPage, finishLoading and reset clear it.
   */
  protected boolean loadingMore;
  public Context context;
  /**
   * Rows reported to the list, which is items.size() plus one while a footer row is shown.
   */
  protected int count;
  /**
   * Number of pages appended so far; the next request asks for pageIndex + 1.
   */
  protected int pageIndex = 0;
  /**
   * Total page count given through setMaxPage; once pageIndex reaches it no footer row is added.
   */
  protected int maxPage;
  public ArrayList items;

  public PagedUserAdapter(Context context) {
    this.context = context;
    items = new ArrayList();
    
    initImageLoader(this.context);
  }

  /**
   * True only for the footer row, which is the position just past the last item while pages
   * remain.
   */
  public final boolean isLoadMorePosition(int position) {
    return (pageIndex < maxPage) && (position == items.size());
  }

  /**
   * Must be set before addPage, because addPage reads maxPage to decide whether the footer row
   * stays.
   */
  public final void setMaxPage(int maxPage) { this.maxPage = maxPage; }

  final boolean isLoading() {
    return loadingMore;
  }
  final int getPageIndex() {
    return pageIndex;
  }

  /**
   * A null or empty page counts as a failed load rather than the last page, so pageIndex and count
   * keep their values. Example: with maxPage 3, a first page of 20 rows gives pageIndex 1 and
   * count 21, and the third page makes count equal to items.size(), which drops the footer.
   */
  public final void addPage(ArrayList items) {
    if ((items == null) || (items.size() == 0)) {
      loadFailed = true;
    } else {
      this.items.addAll(items);

      pageIndex += 1;

      String tag = "pageIdx=" + pageIndex + ",maxPage=" + maxPage;

      // One extra row for the "load more" footer while pages remain
      if (pageIndex >= maxPage)
        count = this.items.size();
      else {
        count = (this.items.size() + 1);
      }
      tag = "mCount=" + count + ",mFans.size=" + this.items.size();
    }

    // Cleared on both paths so the footer stops showing a pending load and can request again.
    loadingMore = false;
    notifyDataSetChanged();
  }

  /**
   * Ends a pending load without touching items or count.
   */
  final void finishLoading() {
    loadingMore = false;
    notifyDataSetChanged();
  }

  /**
   * Clears paging state but, unlike addPage, does not call notifyDataSetChanged.
   */
  final void reset() {
    if (items != null) {
      items.clear();
    }

    count = 0;
    maxPage = 0;
    pageIndex = 0;

    loadingMore = false;
  }

  @Override
  public int getCount()
  {
    return count;
  }

  /**
   * Valid only below items.size(); the footer position has no item behind it.
   */
  @Override
  public Object getItem(int position)
  {
    return items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    FansViewHolder holder;
    // Views are inflated and looked up only for a new row, and the footer click listener is
    // attached once here; recycled rows reuse the holder stored as the tag.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.kk_my_fans_item, null);

      holder = new FansViewHolder(this);
      holder.avatar = ((ImageView)convertView.findViewById(R.id.avatar));
      holder.levelIcon = ((ImageView)convertView.findViewById(R.id.a_lv));
      holder.name = ((TextView)convertView.findViewById(R.id.name));
      holder.rightLevelIcon = ((ImageView)convertView.findViewById(R.id.r_lv));

      holder.loadMoreLayout = convertView.findViewById(R.id.loading_more_layout);

      holder.luckId = ((TextView)convertView.findViewById(R.id.luck_id));
      holder.arrowIcon = ((ImageView)convertView.findViewById(R.id.item_arrow));
      holder.liveState = ((TextView)convertView.findViewById(R.id.live_state));

      holder.loadMoreLayout.setOnClickListener(new LoadMoreClickListener(this));

      holder.loadMoreInfo = ((TextView)convertView.findViewById(R.id.loading_more_info));
      holder.progressBar = ((ProgressBar)convertView.findViewById(R.id.loading_more_progress));

      convertView.setTag(holder);
    } else {
      holder = (FansViewHolder)convertView.getTag();
    }

    // Footer row: the user views are hidden (8 is View.GONE) and the load-more layout is shown.
    if (position >= items.size()) {
      holder.levelIcon.setVisibility(8);
      holder.avatar.setVisibility(8);
      holder.name.setVisibility(8);

      holder.arrowIcon.setVisibility(8);
      holder.rightLevelIcon.setVisibility(8);

      holder.liveState.setVisibility(8);

      holder.loadMoreLayout.setVisibility(0);
      holder.loadMoreInfo.setVisibility(0);

      // After a failed page, the first draw with the spinner still visible turns it into a failure
      // message. A later draw retries if getNetworkType reports a network and otherwise shows the
      // no-network text.
      if (loadFailed) {
        if (holder.progressBar.getVisibility() == 0) {
          holder.progressBar.setVisibility(8);
          holder.loadMoreInfo.setText(R.string.kk_load_failed);
        }
        else if (MeshowUtil.getNetworkType(context) > 0) {
          loadFailed = false;
          loadingMore = true;
          holder.progressBar.setVisibility(0);
          holder.loadMoreInfo.setText(R.string.kk_loading);
          loadNextPage();
        } else {
          holder.progressBar.setVisibility(8);
          holder.loadMoreInfo.setText(R.string.kk_error_no_network);
        }
      } else if (loadingMore) {
        holder.progressBar.setVisibility(0);
        holder.loadMoreInfo.setText(R.string.kk_loading);
      } else if (MeshowUtil.getNetworkType(context) > 0) {
        holder.progressBar.setVisibility(0);
        holder.loadMoreInfo.setText(R.string.kk_loading);
        loadingMore = true;
        loadNextPage();
      } else {
        holder.progressBar.setVisibility(8);
        holder.loadMoreInfo.setText(R.string.kk_error_no_network);
      }
    }
    else {
      // User row: the footer layout is hidden because a recycled view may have been drawn as a
      // footer before.
      holder.loadMoreLayout.setVisibility(8);

      holder.avatar.setVisibility(0);
      holder.name.setVisibility(0);
      holder.arrowIcon.setVisibility(0);
      holder.rightLevelIcon.setVisibility(0);
      holder.levelIcon.setVisibility(0);

      RoomNode user = (RoomNode)items.get(position);

      holder.name.setText(user.getRoomName());
      

      // A resource id of -1 means no icon for this level; INVISIBLE keeps the icon's space in the
      // layout instead of collapsing it.
      int resId = MeshowUtil.getActorLevelIconRes(user.getLevel());
      if (resId != -1) {
        holder.levelIcon.setVisibility(0);
        holder.levelIcon.setImageResource(resId);
      } else {
    	  holder.levelIcon.setVisibility(View.INVISIBLE);
      }
      
      resId = MeshowUtil.getVipIconRes(user.getRichLevel());
      if (resId != -1) {
        holder.rightLevelIcon.setVisibility(0);
        holder.rightLevelIcon.setImageResource(resId);
      } else {
    	  holder.rightLevelIcon.setVisibility(View.INVISIBLE);
      }
      resId = 0;

      // Sex 1 picks the male placeholder; any other value gets the female one.
      if (user.getSex() == 1) {
        resId = R.drawable.kk_default_avatar_small_men;
      } else {
        resId = R.drawable.kk_default_avatar_small_women;
      }

      String avatarUrl = user.getAvatar();
      // Another adapter's release may have cleared the shared static loader, so it is rebuilt here
      // before use.
      if (FansOrFollows.cacheHolder == null) {
        initImageLoader(context);
      }
      // Without a URL the placeholder becomes the image; with one, it is set as the background so
      // it sits behind the view while the avatar loads.
      if (TextUtils.isEmpty(avatarUrl)) {
        holder.avatar.setImageResource(resId);
      } else {
        holder.avatar.setBackgroundResource(resId);
        FansOrFollows.cacheHolder.loadImage(avatarUrl, holder.avatar);
      }

      int playState = user.getState();
      // States 1 and 2 show the live label; every other state hides it.
      if ((playState == 1) || (playState == 2)) {
        holder.liveState.setVisibility(0);
      }
      else {
        holder.liveState.setVisibility(8);
      }

      // A new listener on each bind ties the avatar tap to this row's user, so recycled views open
      // the right card.
      holder.avatar.setOnClickListener(new UserCardClickListener(this, user));

      // Type 1 uses the highlight color and one badge. Type 2 uses red (-65536 is Color.RED) with
      // a badge chosen by whether the status is 0. Other positive types hide the id.
      if (user.getLuckyIdType() > 0) {
        holder.luckId.setVisibility(0);

        holder.luckId.setText(String.valueOf(user.getLuckyId()));
        Drawable drawable;
        if (user.getLuckyIdType() == 1) {
          holder.luckId.setTextColor(FansOrFollows.highlightColor);
          
          drawable = context.getResources().getDrawable(R.drawable.kk_icon_perrty);
        
          holder.luckId.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (user.getLuckyIdType() == 2) {
          holder.luckId.setTextColor(-65536);
          if (user.getLuckyIdStatus() == 0)
        	  drawable = context.getResources().getDrawable(R.drawable.kk_icon_zun_disabled);
          else
        	  drawable = context.getResources().getDrawable(R.drawable.kk_icon_zun);
          
          holder.luckId.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
          holder.luckId.setVisibility(8);
        }
      }
      else
      {
        holder.luckId.setVisibility(8);
      }

    }

    return convertView;
  }

  /**
   * Requests page pageIndex + 1 for FansOrFollows.userId, choosing the request by
   * FansOrFollows.functionTag; any other tag sends no request, and a non-null task is added to the
   * shared request manager.
   */
  protected void loadNextPage()
  {
    if (FansOrFollows.functionTag == 10003004) {
      ServerTask serverTask = RequestManager.getInstance().requestRoomCheck(FansOrFollows.userId, pageIndex + 1);
      if (serverTask != null)
        FansOrFollows.requestManager.add(serverTask);
    }
    else
    {
      if (FansOrFollows.functionTag == 10003003)
      {
        ServerTask serverTask = RequestManager.getInstance().requestRoomUpdate(FansOrFollows.userId, pageIndex + 1, false);
        if (serverTask != null)
          FansOrFollows.requestManager.add(serverTask);
      }
    }
  }

  public final void refreshView() {
    notifyDataSetChanged();
  }

  public final void redraw() {
    notifyDataSetChanged();
  }

  /**
   * Drops the items list and context, so the adapter must not be drawn or fed pages afterwards. It
   * also nulls the static avatar loader that every adapter shares, which getView rebuilds on
   * demand.
   */
  public void release() {
    if (items != null) {
      items.clear();
    }
    items = null;
    count = 0;
    context = null;

    FansOrFollows.cacheHolder = null;
  }

  /**
   * Builds the static avatar loader for 50 dp images (50 times the screen density, in pixels) with
   * a disk cache named picture sized by ApiUrlBuilder.getCacheSize. It runs on every construction
   * and replaces any loader another adapter made.
   */
  private static void initImageLoader(Context context) {
    FansOrFollows.cacheHolder = new AvatarLoader(context, (int)(50.0F * AppPaths.density));

    FansOrFollows.imageLoader = new DiskCacheConfig("picture");
    FansOrFollows.imageLoader.cacheSize = ApiUrlBuilder.getCacheSize(context);
    FansOrFollows.cacheHolder.setLoadCallback(new ImageLoadCallback(context, FansOrFollows.imageLoader));
  }
}
