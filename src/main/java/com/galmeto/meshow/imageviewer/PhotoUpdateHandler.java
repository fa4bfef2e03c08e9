/*
 * Handler that relays image-load results to a PhotoView's attacher: what 0 carries a Bitmap in obj
 * and calls onBitmapLoaded, what 1 calls onLoadFailed, and other codes are ignored.
 */
package com.galmeto.meshow.imageviewer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class PhotoUpdateHandler extends Handler
{
  private PhotoView photoView;

  PhotoUpdateHandler(PhotoView photoView)
  {
    this.photoView = photoView;
  }

  @Override
  public final void dispatchMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      this.photoView.attacher.onBitmapLoaded((Bitmap)msg.obj);
      break;
    case 1:
      this.photoView.attacher.onLoadFailed();
      break;
    }
  }
}
