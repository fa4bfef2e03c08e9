/*
 * Downloads a gift resource as a single file unless it is already cached, then passes the task
 * back to GiftPlayerView. A null or url-less task yields null and is ignored. A download failure
 * sets errorStringId, which onPostExecute shows as a toast. Otherwise, under the owner's lock, the
 * task waits in pending while a renderer exists, or is shown directly.
 */
package com.galmeto.meshow.room;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

import java.io.File;

final class DownloadTask extends AsyncTask
{
  private GiftPlayerView owner;

  DownloadTask(GiftPlayerView paramGiftPlayerView)
  {
    this.owner = paramGiftPlayerView;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    PlayTask localPlayTask = ((PlayTask[])paramArrayOfObject)[0];
    if ((localPlayTask != null) && (!TextUtils.isEmpty(localPlayTask.zipUrl)))
    {
      // the resource is cached under the hash of its url
      File localFile = new File(AppPaths.giftDir + localPlayTask.zipUrl.hashCode());
      // An existing file counts as complete, so the download runs only on the first request for a
      // url.
      if (!localFile.exists())
      {
        int i = MeshowUtil.downloadFile(localPlayTask.zipUrl, localFile.getAbsolutePath());
        if (i != 0)
        {
          String tag = GiftPlayerView.TAG;
          new StringBuilder("download res failed:").append(i).append("  ").append(localPlayTask.zipUrl);
          localPlayTask.errorStringId = R.string.kk_room_gift_res_download_failed;
          return localPlayTask;
        }
      }
      return localPlayTask;
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    PlayTask localPlayTask = (PlayTask)paramObject;
    if (localPlayTask != null)
    {
      // errorStringId is 0 unless a failure above set it, since the field starts at 0.
      if (localPlayTask.errorStringId > 0)
      {
        MeshowUtil.showToast(this.owner.context, localPlayTask.errorStringId);
        return;
      }
      synchronized (this.owner.lock)
      {
        if (this.owner.renderer != null)
        {
          String tag = GiftPlayerView.TAG;
          new StringBuilder("add queue to wait for last task complete ").append(localPlayTask);
          this.owner.pending.add(localPlayTask);
        }
        else
        {
          String tag = GiftPlayerView.TAG;
          this.owner.showGiftView(localPlayTask);
        }
      }
    }
  }
}
