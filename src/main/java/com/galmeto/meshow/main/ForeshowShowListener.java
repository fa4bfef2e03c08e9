/*
 * Click handler that makes the activity's progress bar visible (0 is View.VISIBLE) and then calls
 * its initViews to build the screen.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class ForeshowShowListener
  implements View.OnClickListener
{
  private ForeshowActivity activity;

  ForeshowShowListener(ForeshowActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.progressBar.setVisibility(0);
    activity.initViews();
  }
}
