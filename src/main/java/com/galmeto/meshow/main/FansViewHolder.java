/*
 * Holds the views of one list row; PagedUserAdapter.getView fills it once per inflated row and
 * stores it as the row's tag so recycled rows skip the lookups.
 */
package com.galmeto.meshow.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class FansViewHolder
{
  ImageView avatar;
  TextView name;
  TextView luckId;
  ImageView levelIcon;
  ImageView rightLevelIcon;
  ImageView arrowIcon;
  TextView liveState;
  View loadMoreLayout;
  ProgressBar progressBar;
  TextView loadMoreInfo;

  FansViewHolder(PagedUserAdapter adapter)
  {
  }
}
