/*
 * Plays a room as audio only, showing a picture instead of video. An ImageView placed in the
 * layout shows a default picture until BitmapLoadTask delivers the host's. Closing the room clears
 * the picture and queues STOP, which cancels the download and removes the view.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.galmeto.meshow.R;

public class AudioModeView extends VideoChatMode {
    static final String TAG = AudioModeView.class.getSimpleName();
    private Handler handler = new AudioModeHandler(this);

    RoomVideoChatLayout layout;
    ImageView imageView;
    /** Loads the host's picture into imageView; cancelled when the mode stops. */
    BitmapLoadTask imageTask;

    AudioModeView(RoomVideoChatLayout layout, boolean isPaused, Context context,
                  int roomMode) {
        super(layout, isPaused, context, 4);
        this.layout = layout;
        imageView = new ImageView(layout.getContext());
        imageView.setId(R.string.onlive_icon_tip);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture takes the video surface's layout params, so it covers the same area.
        imageView.setLayoutParams(surfaceView.getLayoutParams());
        // When a view with this id is already present, the picture goes one index below it so that
        // view stays above. If that view is at index 0, the -1 index appends the picture last
        // instead.
        if(layout.findViewById(R.string.onlive_icon_tip) != null){
            layout.addView(imageView,layout.indexOfChild(layout.findViewById(R.string.onlive_icon_tip))-1);
            videoPlayer.setOnliveFlag(true);
        }   else {
            layout.addView(imageView);
        }
    }

    public final void setDefaultImage() {
        imageView.setImageResource(R.drawable.kk_room_audio_mode_def_pic);
    }

    /** Shows the host's picture at the address in place of the default one once loaded. */
    final void loadImage(String url) {
        // Each call replaces the reference, so STOP cancels only the latest task.
        imageTask = new BitmapLoadTask(this);
        imageTask.execute(url);
    }

    /**
     * 停止
     */
    @Override
    public final void onRoomClosed() {
        super.onRoomClosed();
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        handler.sendEmptyMessage(AudioModeHandler.STOP);
    }
}
