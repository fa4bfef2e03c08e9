/*
 * Click handler that closes the given ForeshowActivity by calling its finish method.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class ForeshowCloseListener
  implements View.OnClickListener
{
  private ForeshowActivity activity;

  ForeshowCloseListener(ForeshowActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}
