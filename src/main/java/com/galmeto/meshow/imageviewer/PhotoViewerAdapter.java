/*
 * Builds one page per photo: instantiateItem inflates the item layout, hangs the loading view,
 * save button, page position and bitmap map on the PhotoView as tags, and either shows a held,
 * unrecycled bitmap at once or asks the AvatarLoader to fetch the photo URL into the view. Loading
 * goes through a disk cache named "picture" sized by ApiUrlBuilder. release, called from the
 * activity's onDestroy, pauses the loader's cache and, unless the Intent's "recycle" extra is
 * false, recycles every stored bitmap and drops the map.
 */
package com.galmeto.meshow.imageviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter over PhotoInfo items. It shares a position-keyed bitmap map with each PhotoView
 * through a view tag, and the save button reads that map.
 */
final class PhotoViewerAdapter extends PagerAdapter {

	private ImageLoader imageLoader;
    
	private DiskCacheConfig diskCache;
	
    ArrayList photos = null;

    Context context;
    NewPhotoViewer viewer;

    @SuppressLint("HandlerLeak")
    Handler saveHandler = new MediaScanHandler(this);

    /**
     * Keyed by page index from 0 to count minus 1; a null value means no bitmap is held for that
     * page.
     */
    HashMap<Integer, Bitmap> bitmaps;

    public PhotoViewerAdapter(NewPhotoViewer viewer, ArrayList photos, Context context) {

        this.viewer = viewer;
        this.photos = photos;
        this.context = context;
        // Pre-filling every index with null makes get(position) return null for pages not yet
        // loaded; with 3 photos the map holds keys 0, 1 and 2.
        bitmaps = new HashMap<Integer, Bitmap>();
        for (int i = 0; i < photos.size(); i++) {
            bitmaps.put(i, null);
        }
        diskCache = new DiskCacheConfig("picture");
        diskCache.cacheSize = ApiUrlBuilder.getCacheSize(this.context);
        imageLoader = new AvatarLoader(context,AppPaths.screenShortSide, AppPaths.screenLongSide);
        imageLoader.setLoadCallback(new ImageLoadCallback(this.context, diskCache));
        
    }

    @Override
    public final int getCount() {
        return photos.size();
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {

    	final View view =  View.inflate(context, R.layout.kk_photo_view_item, null);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.img);
        final View saveImg = (View) view.findViewById(R.id.save_photo);
        // The tag keys are string resource ids used only as unique identifiers, so any code
        // reading these tags from the PhotoView must use the same ids.
        photoView.setTag(R.string.kk_family_idx_tag, view.findViewById(R.id.loading_view));
        photoView.setTag(R.string.kk_room_men_pos_tag, saveImg);
        photoView.setTag(R.string.kk_rank_idx_tag,position);
        photoView.setTag(R.string.kk_news_idx_tag,bitmaps);

        saveImg.setOnClickListener(new SaveClickListener(this, position));
        // A recycled bitmap can no longer be drawn, so it is treated like a missing one and the
        // photo is loaded again.
        if (bitmaps.get(position) == null || ((Bitmap) bitmaps.get(position)).isRecycled()) {
        	
        	imageLoader.loadImage(((PhotoInfo) photos.get(position)).getPhotoUrl(),photoView);
        	
        } else {
            photoView.setImageBitmap((Bitmap) bitmaps.get(position));
            view.findViewById(R.id.loading_view).setVisibility(View.GONE);
            saveImg.setVisibility(View.VISIBLE);
        }

        // The page fills the pager, and the same view object is returned so the identity check in
        // isViewFromObject matches it.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public final void release() {
        if (imageLoader != null) {
            imageLoader.getImageCache().setPaused(true);
            imageLoader = null;
        }
        
        // Defaults to true, so callers must pass "recycle" as false to keep the bitmaps alive
        // after the viewer closes.
        final boolean bRecycle = viewer.getIntent().getBooleanExtra("recycle",
                true);
        if (null != bitmaps&& bRecycle ) {
            for (Map.Entry<Integer, Bitmap> entity : bitmaps.entrySet()) {
                if (entity.getValue() != null) {
                    if (!entity.getValue().isRecycled()) {
                        entity.getValue().recycle();
                    }
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
    }
}
