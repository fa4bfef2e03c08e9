/*
 * View holder caching the progress bar of one lucky-star list row.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.widget.LuckyStarProgressBar;

final class LuckyStarHolder
{
  LuckyStarProgressBar progressBar;

  LuckyStarHolder(LuckyStarAdapter paramLuckyStarAdapter)
  {
  }
}
