/*
 * Releases the owner's renderer by calling uninitRender, doing nothing when no renderer is set.
 */
package com.galmeto.meshow.room;

final class UninitRunnable
  implements Runnable
{
  private GiftPlayerView owner;

  UninitRunnable(GiftPlayerView paramGiftPlayerView)
  {
    this.owner = paramGiftPlayerView;
  }

  @Override
  public final void run()
  {
    if (this.owner.renderer != null)
      this.owner.renderer.uninitRender();
  }
}
