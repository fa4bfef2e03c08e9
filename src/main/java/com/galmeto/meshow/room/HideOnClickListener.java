/*
 * Hides the lucky-star gift layout by setting it GONE, whichever view was clicked.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class HideOnClickListener
  implements View.OnClickListener
{
  private LuckyStarGiftLayout layout;

  HideOnClickListener(LuckyStarGiftLayout paramLuckyStarGiftLayout)
  {
    this.layout = paramLuckyStarGiftLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.layout.setVisibility(8);
  }
}
