/*
 * A horizontal strip of photo items with lazy, windowed image loading. setPhotoList and addPhoto
 * inflate one item per PhotoInfo, plus an optional add button at the end. Scrolling recomputes the
 * visible index range, firstIndex to lastIndex, from the scroll offset, and passes it to
 * PhotoCache. The cache decodes bitmaps through loadBitmap, which reads a cached file or queues a
 * download, and shows them back through getChild. Items outside the range fall back to a
 * placeholder. View index, photo index and cache index are the same number, so every add or delete
 * keeps the list, the child views and the cache aligned.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.download.DownloadTask;
import com.galmeto.meshow.util.MeshowUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class PhotoScroller extends HorizontalScrollView {
	
	/**
	 * Three items fill the screen's short side less 30 dp. With a 720-pixel side and density 2,
	 * that is (720 - 60) / 3 = 220 pixels per item.
	 */
	private static int itemWidth = (int) (AppPaths.screenShortSide - 30.0F * AppPaths.density) / 3;
	private View.OnClickListener photoClickListener;
	private View.OnLongClickListener  photoLongClickListener;
	
	private PhotoCache photoCache;
	
	private int contentWidth;

	/**
	 * Visible item range shared with PhotoLoader and PhotoCache; -1 means none.
	 */
	int firstIndex = -1, lastIndex = -1;
	
	private Context context;
	/**
	 * Image height is itemWidth times this ratio, so 220 gives 165.
	 */
	private double itemAspectRatio = 0.7529411764705882;
	boolean hasAddButton;

	/**
	 * Holds PhotoInfo objects in the same order as the child views in container.
	 */
	ArrayList photos;
	
	private LinearLayout container;
	
	public PhotoScroller(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PhotoScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public PhotoScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}


	private void initViews() {
		container = new LinearLayout(context);
		addView(container);
		
		photos = new ArrayList();
		photoCache = new PhotoCache(new PhotoLoader(this));
		photoCache.releaseListener = new PhotoReleaseListener(this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (contentWidth == 0 && getWidth() != 0) {
			// The width is taken once, at the first measure with a known width; 14 dp is
			// subtracted for the strip's usable width.
			contentWidth = (int) (getWidth() - 14.0F * AppPaths.density);
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		int first = computeFirstIndex();
		int last = computeLastIndex();
		// An index of -1 keeps the previous value, so an empty list does not reset the range here.
		if (first != -1)
			firstIndex = first;
		if (last != -1)
			lastIndex = last;
		photoCache.prepareDecode(firstIndex, lastIndex);
	}
	
	private int computeLastIndex() {
		// The right edge divided by the item width gives the last item, even a partly shown one.
		// For scrollX 0, contentWidth 692 and itemWidth 220: 692 / 220 = 3. An edge of exactly 660
		// is a multiple, so the result is 2, and the item starting at the edge is not counted.
		int lastIndex = (getScrollX() + contentWidth);
		if (lastIndex % itemWidth == 0) {
			lastIndex = lastIndex / itemWidth - 1;
		} else
			lastIndex /=  itemWidth;
			
		
		// Clamping to the photo count leaves out the add button and gives -1 for an empty list.
		if (lastIndex >= photos.size())
			lastIndex = photos.size() - 1;
		
		return lastIndex;
	}

	private int computeFirstIndex() {
		int firstIndex = getScrollX() / itemWidth;
		if (firstIndex < 0)
			firstIndex = 0;
		
		return firstIndex;
	}

    Bitmap loadBitmap(int idx) {
        // Called from the decoder; positions outside the current visible range return null so no
        // work is spent on them.
        if (idx < firstIndex || idx > lastIndex) {
            return null;
        }
        Bitmap result = null;

        if (idx<0 || idx>=photos.size())
            return null;

        String url = ((PhotoInfo)photos.get(idx)).getPhotoUrl();
        // Only http URLs with an SD card present are loaded; the local file is named from the
        // URL's hash code in the picture directory.
        if (url!=null && !url.equals("") && url.startsWith("http://") && MeshowUtil.hasSdcard()) {
            String savePath =  AppPaths.pictureDir + url.hashCode();
            File file = new File(savePath);
            if (file.exists()) {
                // A file whose URL is still queued for download is not decoded yet.
                if (DownloadManager.getInstance().isQueued(url)) {
                    return null;
                }

                try {
                    result = BitmapFactory.decodeFile(savePath);
                    if (result != null )
                        return result;
                    else
                        file.delete();

                } catch (OutOfMemoryError e) {
                    // The decoder thread has no looper: the toast is shown on the UI thread.
                    post(new Runnable() {
                        public void run() {
                            MeshowUtil.showToast(context, R.string.kk_error_oom);
                        }
                    });

                    e.printStackTrace();
                    return null;
                }
            }
            // Reached when the file is missing or could not be decoded; the download is queued and
            // null is returned for now. updatePhotoByUrl can later ask for a decode again.
            DownloadTask task = new DownloadTask(url, savePath);
            DownloadManager.getInstance().addTask(task);
        }
        return null;
    }
	
	void setDefaultImage(int idx) {
		View item = getChild(idx);
		if (item == null) {
			return;
		}

		ImageView imgView = (ImageView) item.findViewById(R.id.photo_img);
		applyItemSize(imgView);
		imgView.setImageResource(R.drawable.kk_live_room_bg_3);
	}
	
	
	void applyItemSize(ImageView imgView) {
		// The item layout must place photo_img in a FrameLayout, or this cast fails.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgView.getLayoutParams();
		params.height = (int) (itemWidth * itemAspectRatio);
		params.width = itemWidth;
		imgView.setLayoutParams(params);
	}
	
	final View getChild(int idx) {
		View item = null;
		// Out-of-range indices, including -1, yield null, and callers skip them.
		if (container != null && idx >= 0 && idx < container.getChildCount()) {
			item = container.getChildAt(idx);
		}
		
		return item;
	}
	
	/**
	 * The click listeners are attached while items are inflated, so set them before calling this;
	 * later changes do not reach existing items.
	 */
	public void setPhotoList(ArrayList photoList, boolean showEnd) {
		if (photos != null && photos.size()>0) {
			photos.clear();
		}

		if (container != null && container.getChildCount() > 0) {
			container.removeAllViews();
		}	
		
		LayoutInflater inflater = LayoutInflater.from(context);
		if (photoList != null) {
			photos.addAll(photoList);
		}

		View photoContainer;
		ImageView imgView;
		PhotoInfo photo;
		for (Object object : photos) {
			photo = (PhotoInfo)object;
			photoContainer = inflater.inflate(R.layout.kk_namecard_photo_item, null);
			
			View photoFrameView = photoContainer.findViewById(R.id.photoFrame);
			// The tag carries the PhotoInfo for the click listeners. The add button's view gets
			// no tag.
			photoFrameView.setTag(photo);
            photoFrameView.setOnClickListener(photoClickListener);
            photoFrameView.setOnLongClickListener(photoLongClickListener);
			container.addView(photoContainer);
		}
		
		// The add button is a plain inflated item at index photos.size(). Its click listener is on
		// the image view and it has no tag.
		if (showEnd) {
			hasAddButton = showEnd;
			photoContainer = inflater.inflate(R.layout.kk_namecard_photo_item, null);
			imgView = (ImageView)photoContainer.findViewById(R.id.photo_img);
			applyItemSize(imgView);			

			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageResource(R.drawable.kk_add_photo_img_pressed);
			imgView.setOnClickListener(photoClickListener);
			container.addView(photoContainer);
		}

		if (contentWidth == 0) {
			contentWidth = (int) (AppPaths.screenShortSide - 14.0F * AppPaths.density);
		}
		// The cache window is set first, and then every visible index is queued again by force.
		// That way, bitmaps already cached are also sent through the handler to the new views.
		firstIndex = computeFirstIndex();
		lastIndex = computeLastIndex();
		photoCache.prepareDecode(firstIndex, lastIndex);
		
		if (lastIndex != -1 && firstIndex != -1) {
			// just decode visible
			for (int i = firstIndex; i <= lastIndex; i++) {
				photoCache.requestDecode(i);
			}
		}
	}
	
	public final void clear() {
		// The range is reset before releaseCache, so its placeholder loop only reaches index -1,
		// which getChild turns into no view.
		lastIndex = firstIndex = -1;
		releaseCache();
		if (photos != null)
			photos.clear();
		container.removeAllViews();
	}
	
	public final void updatePhotoByUrl(String photoUrl) {
		if (TextUtils.isEmpty(photoUrl)) {
			return;
		}
		
		int idx = -1;
		PhotoInfo photo;
		// Only the visible range is searched; a matching photo outside it is decoded when scrolled
		// into view.
		for (int i = Math.max(0, firstIndex); i <= lastIndex; i++) {
			photo = (PhotoInfo) photos.get(i);
			if (photo != null && photoUrl.equals(photo.getPhotoUrl())) {
				idx = i;
				break;
			}
		}
		
		if (idx == -1) {
			return;
		}
		
		photoCache.requestDecode(idx);
	}

	public void setPhotoCilckListener(OnClickListener listener) {
		this.photoClickListener = listener;
	}
	
	public void setPhotoLongClickListener(View.OnLongClickListener  listener) {
		this.photoLongClickListener = listener;
	}
	
	public final void addPhoto(PhotoInfo photo) {
		int photoSize = photos.size();
		int viewCount = container.getChildCount();
		// A photo is added only when more views than photos exist, meaning the add button is
		// present; otherwise the call does nothing.
		if (viewCount > photoSize) {
			photos.add(photo);
			LayoutInflater inflater = LayoutInflater.from(context);
			View photoContainer = inflater.inflate(R.layout.kk_namecard_photo_item, null);

			View photoFrameView = photoContainer.findViewById(R.id.photoFrame);
			photoFrameView.setTag(photo);
			photoFrameView.setOnClickListener(photoClickListener);
			photoFrameView.setOnLongClickListener(photoLongClickListener);
			
			// Inserting at photoSize places the new item just before the add button.
			container.addView(photoContainer, photoSize);
			
			// update visible range
			if (lastIndex == -1 && firstIndex == -1) {
				lastIndex = firstIndex = 0;
			} else {
				++lastIndex;
			}
			photoCache.prepareDecode(firstIndex, lastIndex);
		}
	}

	public final void deletePhoto(PhotoInfo photoNode) {
		if (photoNode == null)
			throw new NullPointerException("PhotoNode null");
		int idx = photos.indexOf(photoNode);
		if (idx < 0) {
			return;
		}
		
		int delIdx = idx;
		photos.remove(photoNode);
		// Photo and view share the index, so both are removed at the same position.
		container.removeViewAt(delIdx);
		
		if (firstIndex == 0) {
			// The strip is at its start. If the last visible index still holds a photo, the range
			// keeps its size and the cache shifts and refills; otherwise the range shrinks by one.
			if (lastIndex < photos.size() && photos.get(lastIndex) != null) {
				photoCache.onPhotoDeleted(delIdx);
				photoCache.prepareDecode(firstIndex, lastIndex);
			} else {
				lastIndex--;
				if (lastIndex == -1) {
					firstIndex = -1;
				}
				photoCache.onPhotoDeleted(delIdx);
			}
		} else {
			// Counts whole items hidden to the right of the view. For container width 1540,
			// contentWidth 692 and scrollX 400: (1540 - 692 - 400) / 220 = 2.
			int rightPhotoCount = (container.getWidth() - contentWidth - getScrollX()) / itemWidth;
			if (rightPhotoCount > 0) {
				if (rightPhotoCount == 1 && hasAddButton) {
					lastIndex--;
					photoCache.onPhotoDeleted(delIdx);
				} else {
					photoCache.onPhotoDeleted(delIdx);
					photoCache.prepareDecode(firstIndex, lastIndex);
				}
			} else {
				// Integer division comes first, so 692 / 220 gives 3 items.
				int maxShowCount = (int) Math.ceil(contentWidth / itemWidth);
				
				if (hasAddButton) {
					photoCache.onPhotoDeleted(delIdx);
					
					int newLast = lastIndex - 1;
					int newFirst = lastIndex - maxShowCount + 1;
					
					if (newFirst == firstIndex) {
						lastIndex = newLast;
					} else {
						firstIndex = newFirst;
						lastIndex = newLast;
						photoCache.prepareDecode(firstIndex, lastIndex);
					}
				} else {
					// Without the add button the strip's end moves back by one whole photo.
					photoCache.onPhotoDeleted(delIdx);
					firstIndex--;
					lastIndex--;
					photoCache.prepareDecode(firstIndex, lastIndex);
				}
			}
		}
	}
	
	public final void scrollToEnd() {
		// Scrolls until the container's right edge lines up with the usable width.
		smoothScrollTo(container.getWidth() - contentWidth, 0);
	}

	public final void reloadVisible() {
		if (lastIndex != -1 && firstIndex != -1) {
			// just decode visible
			for (int i = firstIndex; i <= lastIndex; i++) {
				photoCache.requestDecode(i);
			}
		}
	}

	public final void releaseImages() {
		releaseCache();
	}

	private void releaseCache() {
		// Every cached bitmap is recycled, and any pending messages of type 1 are removed, so the
		// handler does not try to show a recycled bitmap.
		Collection bmpSet = photoCache.bitmapMap.values();
		for (Object bmpObject : bmpSet) {
			Bitmap bmp = (Bitmap) bmpObject;
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
		}
		
		photoCache.bitmapMap.clear();
		photoCache.handler.removeMessages(1);
		
		// Visible items get the placeholder, since their bitmaps were just recycled.
		for (int i = firstIndex; i <= lastIndex; i++) {
			setDefaultImage(i);
		}
	}

	public final void reset() {
		releaseCache();
		if (container != null)
			container.removeAllViews();
		// Listeners are dropped too, so setPhotoCilckListener must be called again before the next
		// setPhotoList.
		photoClickListener = null;
		photoLongClickListener = null;
		if (photos != null)
			photos.clear();
	}
}
