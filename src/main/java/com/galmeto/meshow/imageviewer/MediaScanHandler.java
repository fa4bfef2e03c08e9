/*
 * Handler that, for each message, asks the media scanner to index the file path carried in
 * msg.obj, using the adapter's context.
 */
package com.galmeto.meshow.imageviewer;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;

final class MediaScanHandler extends Handler
{
	private PhotoViewerAdapter adapter;

	MediaScanHandler(PhotoViewerAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void dispatchMessage(Message msg)
	{
		MediaScannerConnection.scanFile(this.adapter.context, new String[] { msg.obj.toString() }, null,null);
	}
}
