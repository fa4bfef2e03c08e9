/*
 * Fetches a gift archive in the background, unpacks it in the same folder, then hands the task
 * back to GiftPlayerView on the UI thread. doInBackground returns null to drop the task, or
 * returns the task with errorStringId set on failure. onPostExecute turns that error into a toast.
 * Otherwise, holding the owner's lock, it queues the task in pending while a renderer is active,
 * or shows it at once.
 */
package com.galmeto.meshow.room;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

import java.io.File;

final class DownloadAndLoadTask extends AsyncTask
{
  private GiftPlayerView owner;

  DownloadAndLoadTask(GiftPlayerView paramGiftPlayerView)
  {
    this.owner = paramGiftPlayerView;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // The cast requires execute to be called with a PlayTask array, as TaskHandler does; only the
    // first element is used.
    PlayTask localPlayTask = ((PlayTask[])paramArrayOfObject)[0];
    if ((localPlayTask != null) && (!TextUtils.isEmpty(localPlayTask.zipUrl)))
    {
      // the archive is stored in its own folder and unpacked there
      File localFile1 = new File(AppPaths.giftDir + localPlayTask.zipUrl.hashCode());
      localFile1.mkdirs();
      // Both folder and file are named by the url's hashCode, which may be negative, e.g. giftDir
      // plus -123 holding a file named -123.
      File localFile2 = new File(localFile1, "" + localPlayTask.zipUrl.hashCode());
      // Only the archive's presence is checked, so an archive that fails to unzip is deleted
      // below and downloaded again next time.
      if (!localFile2.exists())
      {
        int i = MeshowUtil.downloadFile(localPlayTask.zipUrl, localFile2.getAbsolutePath());
        if (i != 0)
        {
          String tag = GiftPlayerView.TAG;
          new StringBuilder("download res failed:").append(i).append("  ").append(localPlayTask.zipUrl);
          localPlayTask.errorStringId = R.string.kk_room_gift_res_download_failed;
          return localPlayTask;
        }
        if (!this.owner.unzip(localFile1.getAbsolutePath(), "" + localPlayTask.zipUrl.hashCode()))
        {
          String tag = GiftPlayerView.TAG;
          localFile2.delete();
          localPlayTask.errorStringId = R.string.kk_room_gift_res_load_failed;
          return localPlayTask;
        }
      }
    }
    else
    {
      return null;
    }
    return localPlayTask;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    PlayTask localPlayTask = (PlayTask)paramObject;
    if (localPlayTask != null)
    {
      if (localPlayTask.errorStringId > 0)
      {
        MeshowUtil.showToast(this.owner.context, localPlayTask.errorStringId);
        return;
      }
      // Checking renderer and adding to pending inside owner.lock keeps the two steps together
      // against other code holding that lock.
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
          this.owner.showGiftView(localPlayTask);
        }
      }
    }
  }
}
