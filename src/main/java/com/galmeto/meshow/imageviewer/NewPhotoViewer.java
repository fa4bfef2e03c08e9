/*
 * Activity that shows a pageable list of photos passed in through its Intent. onCreate reads the
 * "photos" list and the "viewStart" index, shows an alert and finishes when the list is null or
 * empty, and otherwise builds a PhotoViewerAdapter and opens the pager at the start index. It
 * registers with MessageCenter but ignores every message. onDestroy releases the adapter and
 * empties the photo list.
 */
package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.os.Bundle;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;

import java.util.ArrayList;

public class NewPhotoViewer extends Activity implements MessageListener {

    private HackyViewPager viewPager;

    int startPosition;

    private PhotoViewerAdapter adapter;
    private ArrayList photos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_photo_viewer);

        MessageCenter.getInstance().addListener(this);
        viewPager = (HackyViewPager) findViewById(R.id.photoview_scroll);

        photos = (ArrayList) getIntent().getSerializableExtra("photos");
        startPosition = getIntent().getIntExtra("viewStart", 0);
        // The adapter is never created on this path, which is why onDestroy checks it for null.
        if (photos == null || photos.size() == 0) {
            MeshowUtil.showAlert(this, R.string.kk_err_no_photo);
            finish();
            return;
        }
        adapter = new PhotoViewerAdapter(this, photos, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition);
    }

    @Override
    public final void onMessage(AppMessage message) {

    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        if (photos != null) {
            photos.clear();
            photos = null;
        }
        super.onDestroy();
    }
}
