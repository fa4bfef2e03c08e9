/*
 * Fetches a picture for audio mode off the main thread and shows it in the owner's ImageView. The
 * URL is downloaded into the picture directory under its hash code, measured, then decoded
 * subsampled toward a 4:3 target on the screen's short side. Any failure along the way yields
 * null, and onPostExecute then shows the default picture.
 */
package com.galmeto.meshow.room.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private AudioModeView owner;

    BitmapLoadTask(AudioModeView owner) {
        this.owner = owner;
    }
    
    @Override
    protected final Bitmap doInBackground(String... params) {
        return decodeSampledBitmap(params);
    }
    
    @Override
    protected final void onPostExecute(Bitmap result) {
        Bitmap bmp = result;
        if (bmp != null) {
        	// This is width over height. From 1.3 to 1.4 inclusive, such as 640x480 at 1.333, the
        	// picture fades in from the default over 200ms. Other shapes, such as 1280x720 at
        	// 1.78, are set at once.
        	float xh = (float) (bmp.getWidth() / (bmp.getHeight() * 1.0));
        	String s1 = AudioModeView.TAG;
    		String s2 = "=======w / h =" + xh;
        	if(s2 == null){
        		return;
        	}
        	if(!(xh < 1.3) && !(xh > 1.4)) {
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{owner.context.getResources().getDrawable(R.drawable.kk_room_audio_mode_def_pic),
        				new BitmapDrawable(owner.imageView.getResources(), bmp)});
                owner.imageView.setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(200);
        	} else {
        		owner.imageView.setImageBitmap(bmp);
        	}
        } else {
            owner.imageView.setImageResource(R.drawable.kk_room_audio_mode_def_pic);
        }
    }
    
    private static Bitmap decodeSampledBitmap(String... params) {
        Bitmap bmp = null;
        BitmapFactory.Options opt = null;

        String path = params[0];
        if( !TextUtils.isEmpty(path) ) {
        	
            String bmpPath = AppPaths.pictureDir + path.hashCode();
            // Only a result of 0 from downloadFile continues; anything else returns null.
            if (!(MeshowUtil.downloadFile(path, bmpPath) == 0)) {
                return bmp;
            }
            
            opt = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bmpPath, opt);
            int targetW = AppPaths.screenShortSide;
            // With a 1080 short side the target is 1080x810.
            int targetH = targetW * 3 / 4;
            String s1 = AudioModeView.TAG;
            String s2 = "bmp size:" + opt.outWidth + " x " + opt.outHeight
                    + " -> " + targetW + " x " + targetH;
            if (s2 == null) {
                return bmp;
            }
            opt.inSampleSize = MeshowUtil.calculateInSampleSize(opt, targetW, targetH);
            String s3 = AudioModeView.TAG;
            String s4 = "options.inSampleSize = " + opt.inSampleSize;
            if (s4 == null) {
                return bmp;
            }
            opt.inJustDecodeBounds = false;

            try {
                bmp = BitmapFactory.decodeFile(bmpPath, opt);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }
}
