/*
 * Click handler for one page's save button, bound to a fixed position. It saves only when the
 * adapter holds an unrecycled bitmap for that page and the photo has a non-empty URL, writing a
 * JPEG into the KKTV folder under AppPaths.photoDir. After a successful write it toasts the path
 * and posts the file to the adapter's saveHandler so the media scanner indexes it.
 */
package com.galmeto.meshow.imageviewer;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.util.MeshowUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveClickListener implements View.OnClickListener
{
	private PhotoViewerAdapter adapter;
	private int position;

	SaveClickListener(PhotoViewerAdapter adapter, int position)
	  {
	    this.adapter = adapter;
	    this.position = position;
	  }

	public final void onClick(View paramView)
	{
		// A click before the page's bitmap is stored, or after release recycled it, does nothing.
		if ((this.adapter.bitmaps.get(this.position) != null) && (!((Bitmap)this.adapter.bitmaps.get(this.position)).isRecycled()))
		{
			Bitmap localBitmap = (Bitmap)this.adapter.bitmaps.get(this.position);
  			
			if ((this.adapter.photos != null ) && (this.adapter.photos.get(this.position) != null ) && (!TextUtils.isEmpty(((PhotoInfo)this.adapter.photos.get(this.position)).getPhotoUrl())))
			{
				File PhotoFolder = new File(AppPaths.photoDir + "KKTV/");

				if (!PhotoFolder.exists())
				{
					PhotoFolder.mkdirs();
				}

				// The name is the URL's String.hashCode plus ".jpg", so the same URL always maps
				// to the same file.
				String strPhotoFile = (AppPaths.photoDir + "KKTV/" + ((PhotoInfo)this.adapter.photos.get(this.position)).getPhotoUrl().hashCode() + ".jpg");

				File photoFile = new File(strPhotoFile);

				// An existing file is not rewritten; the toast still reports the path as saved.
				if (photoFile.exists())
				{
					MeshowUtil.showToast(this.adapter.context, this.adapter.viewer.getString(R.string.kk_save_image) + strPhotoFile);
					
				}
				else
				{
					try
					{
						photoFile.createNewFile();

						FileOutputStream localFileOutputStream = new FileOutputStream(photoFile);

						localBitmap.compress(Bitmap.CompressFormat.JPEG, 90, localFileOutputStream);

						localFileOutputStream.flush();
						localFileOutputStream.close();

						MeshowUtil.showToast(this.adapter.context,this.adapter.viewer.getString(R.string.kk_save_image) + strPhotoFile);
						
						// Message what is 0 and obj is the path; MediaScanHandler runs scanFile on
						// it about one second later.
						Message msgHandler = this.adapter.saveHandler.obtainMessage(0, photoFile.toString());
						this.adapter.saveHandler.sendMessageDelayed(msgHandler, 1000L);

					}
					catch (FileNotFoundException e)
					{
						MeshowUtil.showToast(this.adapter.context,this.adapter.viewer.getString(R.string.kk_failed_save_image));
						e.printStackTrace();
					}
					catch (IOException e)
					{
						MeshowUtil.showToast(this.adapter.context, this.adapter.viewer.getString(R.string.kk_failed_save_image));
						e.printStackTrace();
					}
				}
			}
		}
	}
}
