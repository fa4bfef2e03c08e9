/*
 * Holds the views of one row of the room box: icon, label, dot badge, and the numbered badge with
 * its container.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PreciousBoxHolder
{
  ImageView flag;
  TextView flagNumber;
  View flagNumberContainer;
  ImageView icon;
  TextView text;

  PreciousBoxHolder(PreciousBoxAdapter paramPreciousBoxAdapter)
  {
  }
}
