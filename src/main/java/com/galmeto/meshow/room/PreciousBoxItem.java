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
    // Returns 0 for equal ids, so items with equal ids compare as equal.
    return Integer.compare(this.id, ((PreciousBoxItem)paramObject).id);
  }
}
