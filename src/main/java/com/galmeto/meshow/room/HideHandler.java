/*
 * Hides the lucky-star layout (GONE) on message code 1 and ignores other codes.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;

final class HideHandler extends Handler
{
  private LuckyStarGiftLayout layout;

  HideHandler(LuckyStarGiftLayout paramLuckyStarGiftLayout)
  {
    this.layout = paramLuckyStarGiftLayout;
  }

  @Override
  public final void dispatchMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
    }
    this.layout.setVisibility(8);
  }
}
