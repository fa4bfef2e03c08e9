/*
 * Click handler for the load-more footer: unless a load is already pending, it sets the adapter's
 * loadingMore flag and asks the list to redraw.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class LoadMoreClickListener
  implements View.OnClickListener
{
  private PagedUserAdapter adapter;

  LoadMoreClickListener(PagedUserAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view) {
    if (adapter.loadingMore) {
      return;
    }
    adapter.loadingMore = true;
    adapter.notifyDataSetChanged();
  }
}
