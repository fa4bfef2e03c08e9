/*
 * On message code 1, makes the play surface visible if needed and draws one frame; all other codes
 * are ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;

final class PlaySurfaceHandler
  extends Handler
{
  private PlaySurface surface;

  PlaySurfaceHandler(PlaySurface paramPlaySurface)
  {
    this.surface = paramPlaySurface;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 1)
    {
      // Visibility is set only when it differs from visible.
      if (this.surface.getVisibility() != 0)
        this.surface.setVisibility(0);
      this.surface.drawFrame();
    }
  }
}
