/*
 * Turns each message carrying a PlayTask into a new background task. Code 1 starts DownloadTask
 * for a single-file resource, and code 2 starts DownloadAndLoadTask for an archive to unpack.
 * Messages with other codes, or without a PlayTask in obj, are ignored.
 */
package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Message;

final class TaskHandler
  extends Handler
{
  private GiftPlayerView owner;

  TaskHandler(GiftPlayerView paramGiftPlayerView)
  {
    this.owner = paramGiftPlayerView;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    String tag = GiftPlayerView.TAG;
    new StringBuilder("handleMessage:").append(paramMessage);
    if ((paramMessage.obj != null) && ((paramMessage.obj instanceof PlayTask)))
    {
      PlayTask localPlayTask = (PlayTask)paramMessage.obj;
      switch (paramMessage.what)
      {
      default:
        return;
      case 1:
        new DownloadTask(this.owner).execute(new PlayTask[] { localPlayTask });
        return;
      case 2:
      }
      new DownloadAndLoadTask(this.owner).execute(new PlayTask[] { localPlayTask });
      return;
    }
  }
}
