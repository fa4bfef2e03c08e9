/*
 * Closes the room screen on click: it first hides the soft keyboard from the focused window, then
 * finishes the activity it was given.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CloseRoomClickListener
  implements View.OnClickListener
{
  private RoomActivities activity;

  CloseRoomClickListener(RoomActivities paramRoomActivities)
  {
    this.activity = paramRoomActivities;
  }

  @Override
  public final void onClick(View paramView)
  {
    InputMethodManager localInputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
    // The focus check avoids calling getWindowToken on a null view when nothing holds focus.
    if (localInputMethodManager.isActive() && this.activity.getCurrentFocus() != null)
      localInputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
    this.activity.finish();
  }
}
