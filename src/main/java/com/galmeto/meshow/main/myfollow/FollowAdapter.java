/*
 * Specializes the paged user adapter for the signed-in user's lists. Pages are requested for
 * SessionManager's user id instead of FansOrFollows state, and they are queued on a per-adapter
 * RequestQueue that release flushes. reload clears paging state and starts page 1 according to its
 * type. appendItems forwards a page to addPage and refreshes the stored signature, while getView
 * only repaints each row's background white. Row taps go to a FollowItemClickListener that the
 * constructor attaches to the list.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.main.PagedUserAdapter;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;

import java.util.ArrayList;

public final class FollowAdapter
  extends PagedUserAdapter
{
  private ListView listView;
  private String followIds;
  private RequestQueue followCache = new RequestQueue();

  public FollowAdapter(ListView listView, Context context) {
    super(context);

    this.listView = listView;

    followIds = SessionManager.getInstance().getUserSignature();

    String tag = "mFollowIds=" + followIds;

    this.listView.setOnItemClickListener(new FollowItemClickListener(this));
  }

  @Override
  public final void release()
  {
    super.release();

    followIds = null;
    followCache.flush();
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);

    if (view != null) {
      view.setBackgroundResource(R.color.kk_background_white);
    }

    return view;
  }

  /**
   * Type 1 queues the first page of followed rooms; type 2 sends the other list's first-page
   * request without queuing it. Unlike addPage, nothing here notifies the list.
   */
  public final void reload(int type)
  {
    if (items != null) {
      items.clear();
    }
    loadingMore = false;

    pageIndex = 0;
    maxPage = 0;
    count = 0;

    if (type == 1) {
      ServerTask serverTask = RequestManager.getInstance().requestRoomUpdate(SessionManager.getInstance().getUserId(), pageIndex + 1, true);

      if (serverTask != null)
        followCache.add(serverTask);
    }
    else if (type == 2)
    {
      RequestManager.getInstance().requestUnfollowRoom(SessionManager.getInstance().getUserId(), pageIndex + 1);
    }
  }

  public final boolean isRequesting()
  {
    return loadingMore;
  }

  public final void appendItems(ArrayList newItems)
  {
    super.addPage(newItems);
    followIds = SessionManager.getInstance().getUserSignature();
  }

  @Override
  protected final void loadNextPage()
  {
    ServerTask serverTask = RequestManager.getInstance().requestRoomUpdate(SessionManager.getInstance().getUserId(), pageIndex + 1, true);

    if (serverTask != null)
      followCache.add(serverTask);
  }
}
