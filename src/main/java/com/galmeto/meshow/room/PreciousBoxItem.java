package com.galmeto.meshow.room;

import android.view.View;

/**
 * One entry in the room's precious box grid; items sort by ascending id.
 */
public final class PreciousBoxItem
  implements Comparable
{
  int badgeNumber;
  boolean badgeVisible;
  int id;
  int iconResId;
  String iconUrl;
  View.OnClickListener onClickListener;
  boolean tinted;
  String title;

  public PreciousBoxItem(PreciousBox paramPreciousBox)
  {
  }

  @Override
  public final int compareTo(Object paramObject)
  {
    // Never returns 0, so equal ids are ordered arbitrarily and the comparison is not symmetric
    // for them.
    return ((PreciousBoxItem)paramObject).id > this.id ? -1 : 1;
  }
}
