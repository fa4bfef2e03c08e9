/*
 * Backs a day-grouped list of scheduled items with one extra footer row that drives paging.
 * addData appends a page, recomputes day headers and sets count to the items plus the footer. When
 * getView draws the footer while no load is running and the list neither ended nor failed, it
 * queues a request starting after the last item's time. The paging flags, items and count are
 * shared between these methods under one lock.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ForeshowItem;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.util.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

final class ForeshowAdapter extends BaseAdapter {
	final ForeshowActivity activity;
	/**
	 * Rows reported to the list: items plus the footer, or zero after clearData until addData runs
	 * again.
	 */
	int count = 0;
	Context context;
	
	/**
	 * Guards items, count and the paging flags; every method that reads or writes them
	 * synchronizes on it.
	 */
	Object lock = new Object();
	ArrayList items = new ArrayList();
	ImageLoader imageLoader;
	private final int defaultTextColor = Color.parseColor("#a9a9a9");
	private final int subscribedTextColor = Color.parseColor("#c5c5c5");
	
	/**
	 * Set when the footer issues a request and cleared by addData or clearData, so redrawing the
	 * footer does not queue a second request.
	 */
	boolean loading = false;
	/**
	 * Set when a page comes back shorter than 6 rows; the footer then shows the no-more text and
	 * stops requesting.
	 */
	boolean reachedEnd = false;
	/**
	 * Set by a null page; the footer shows the failure text once and clears it, so its next draw
	 * retries.
	 */
	boolean loadFailed = false;

	/**
	 * Passes item.size as roomId and item.index as roomMode, and reports a stat with the same
	 * item.size.
	 */
	static void enterRoom(ForeshowAdapter adapter, ForeshowItem item) {
		Intent intent = new Intent(adapter.context, ChatRoom.class);
		intent.putExtra("roomId", item.size);
		intent.putExtra("roomMode", item.index);
		adapter.context.startActivity(intent);
		StatReporter.recordStatWithRoom(adapter.context, StatReporter.statCode2, StatReporter.statCode11, item.size);
	}

	// Empties the list and resets the paging flags.
	static void clearData(ForeshowAdapter adapter, boolean resetCache) {
		synchronized (adapter.lock) {
			adapter.count = 0;
			if (adapter.imageLoader != null) {
				// Also empties the image loader's cache, so images are fetched again for the new
				// list.
				adapter.imageLoader.getImageCache().clear();
			}
			adapter.items.clear();
			adapter.loadFailed = false;
			adapter.loading = false;
			adapter.reachedEnd = false;
		}
	}
	
	ForeshowAdapter(ForeshowActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		
		// Example: short side 720 at density 2 gives 720 - 60 - 37 = 623 px wide and 57 * 2 = 114
		// px high.
		int width = (int) (AppPaths.screenShortSide - 30 * AppPaths.density - 37);
			
		int height = (int) (57 * AppPaths.density);

	    this.imageLoader = new AvatarLoader(context, width, height);
		
	
		DiskCacheConfig diskCacheConfig = new DiskCacheConfig("picture");
		diskCacheConfig.cacheSize = ApiUrlBuilder.getCacheSize(context);
		
		imageLoader.setLoadCallback(new ImageLoadCallback(context, diskCacheConfig));
	}

	public final void addData(ArrayList data) {
		synchronized (lock) {
			if (data != null) {
				items.addAll(data);
				// Headers are recomputed over the whole list, because the first item of a new page
				// may share a day with the previous page's last item.
				markDayHeaders(items);
				// Matches the 6 passed with the request, so e.g. a page of 4 ends paging.
				if (data.size() < 6)
					reachedEnd = true;
			} else {
				loadFailed = true;
			}

			loading = false;
			count = items.size() + 1;

			notifyDataSetChanged();

		}
	}

	/**
	 * Sets selected on each item that starts a new local calendar day. Starting from the epoch
	 * makes the first item a header unless it falls on the epoch's own local day. Example: items
	 * at 09:00 and 20:00 one day, then 10:00 the next, become true, false, true.
	 */
	private static void markDayHeaders(ArrayList items) {
		Date previous = new Date(0L);
		for (Iterator iterator = items.iterator();
				iterator.hasNext();) {
			ForeshowItem item = (ForeshowItem) iterator.next();
			Date current = new Date(item.time);
			if((current.getYear() == previous.getYear()) && (current.getMonth() == previous.getMonth()) && (current.getDate() == previous.getDate()))
				item.selected =false;
			else
				item.selected =true;
			previous = current;
		}
	}

	public final int getCount() {
		synchronized (lock) {
			return count;
		}
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * Row count - 1 is the footer; every other position indexes items directly.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewModule;
		synchronized (lock) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.kk_activity_foreshow_item, null);
				// Views are looked up once per inflated row and kept in the tag, so recycled rows
				// skip findViewById.
				viewModule = new ItemViewHolder(this);
				viewModule.subtitleView = 
						(TextView) convertView.findViewById(R.id.day);
				viewModule.titleView = 
							(TextView) convertView.findViewById(R.id.day_first);
				viewModule.timeView= 
							(TextView) convertView.findViewById(R.id.title);
				viewModule.statusView= 
							(TextView) convertView.findViewById(R.id.time);
				viewModule.actionView = 
						convertView.findViewById(R.id.item_view);
				viewModule.actionButton = 
							(Button) convertView.findViewById(R.id.btn);
				viewModule.avatarView = 
							(ImageView) convertView.findViewById(R.id.thumb);
				viewModule.loadingBar = 
							(ProgressBar) convertView.findViewById(R.id.loadmore_progress);
				viewModule.countView = 
							(TextView) convertView.findViewById(R.id.loadmore_txt);
				viewModule.dividerView = 
							convertView.findViewById(R.id.data_view);
				viewModule.contentView = 
							convertView.findViewById(R.id.loadmore_view);
				
				viewModule.actionView.setOnClickListener(
						new ItemClickListener(this));
				convertView.setTag(viewModule);
			} else {
				viewModule = (ItemViewHolder) convertView.getTag();
			}

			items.size();
			// last row: load-more footer
			if (position == count - 1) {
				// 8 is View.GONE and 0 is View.VISIBLE: the footer hides the item part and shows
				// the load-more part.
				viewModule.dividerView.setVisibility(8);
				viewModule.contentView.setVisibility(0);
				if (reachedEnd) {
					viewModule.loadingBar.setVisibility(8);
					viewModule.countView.setVisibility(0);
					viewModule.countView.setText(R.string.kk_foreshow_no_more_activity);
				} else if (loadFailed) {
					loadFailed = false;
					viewModule.loadingBar.setVisibility(8);
					viewModule.countView.setVisibility(0);
					viewModule.countView.setText(R.string.kk_load_failed);
				} else if (!loading) {
					viewModule.loadingBar.setVisibility(0);
					viewModule.countView.setVisibility(0);
					viewModule.countView.setText(R.string.kk_loading);
					loading = true;
					// Next page starts one past the last loaded time, e.g. 1001 after an item at
					// 1000, or 0 for an empty list.
					int size = items.size();
					long startTime = (long) (size != 0 ? 1
							+ ((ForeshowItem) items.get(size - 1)).time : 0);
					ServerTask task = RequestManager.getInstance().requestTaskDetail(6, startTime, 0, 0);
					activity.requestManager.add(task);
				}
			} else {
				ForeshowItem item = (ForeshowItem) items.get(position);
				viewModule.actionView.setTag(item);

				viewModule.dividerView.setVisibility(0);
				viewModule.contentView.setVisibility(8);
				//set date header
				if(item.selected)
				{
					// The first row puts its day label in titleView, later headers use
					// subtitleView; the other view is hidden because recycled rows may have shown
					// it.
					if(position == 0)
					{
						viewModule.titleView.setVisibility(0);
						viewModule.titleView.setText(formatDay(item.time));
						viewModule.subtitleView.setVisibility(8);
					}else
					{
						viewModule.subtitleView.setVisibility(0);
						viewModule.subtitleView.setText(formatDay(item.time));
						viewModule.titleView.setVisibility(8);
					}
				}else
				{
					// Non-header rows must hide both labels, again because the view may be
					// recycled.
					viewModule.subtitleView.setVisibility(8);
					viewModule.titleView.setVisibility(8);
				}
					
				//set item title and time
				viewModule.timeView.setText(item.title);
	    		// Time of day in the default time zone, e.g. 20:05.
	    		viewModule.statusView.setText((new SimpleDateFormat("HH:mm")).format(Long.valueOf(item.time)));
				
				//set background and time color
				if(item.type == 1)
				{
					// count - 2 is the last real item, which gets the _last background variant.
					if (position == count - 2)
						viewModule.actionView
								.setBackgroundResource(R.drawable.kk_activity_foreshow_item_bg_playing_last);
					else
						viewModule.actionView.setBackgroundResource(R.drawable.kk_activity_foreshow_item_bg_playing);
					
					viewModule.statusView.setTextColor(activity.getResources().getColor(R.color.kk_standard_blue));
				}else
				{
					viewModule.statusView.setTextColor(defaultTextColor);
					
					if (position == count - 2)
						viewModule.actionView
								.setBackgroundResource(R.drawable.kk_activity_foreshow_item_bg_toplay_last);
					else
						viewModule.actionView.setBackgroundResource(R.drawable.kk_activity_foreshow_item_bg_toplay);
				}
					
				// set image
				int width = (int) (AppPaths.screenShortSide - 32 * AppPaths.density);
				int height = width * 100 / 464;	
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewModule.avatarView.getLayoutParams();				
				lp.width = width;
				lp.height = height;
				viewModule.avatarView.setLayoutParams(lp);
				
				if (TextUtils.isEmpty(item.url)) {
					viewModule.avatarView.setVisibility(View.GONE);
				}else {
					viewModule.avatarView.setVisibility(View.VISIBLE);
					imageLoader.loadImage(item.url, viewModule.avatarView);
				}
						
				//set button status
				if(item.type == 1)
				{
					viewModule.actionButton.setBackgroundResource(R.drawable.kk_rad_small_btn_bg);
					viewModule.actionButton.setText(R.string.kk_foreshow_go_to_room);
					viewModule.actionButton.setTextColor(activity.getResources().getColor(R.color.kk_text_white));
					viewModule.actionButton.setOnTouchListener(null);
					viewModule.actionButton.setOnClickListener(new ItemActionClickListener(this, item));
				} else if(item.visible)
				{
					viewModule.actionButton.setBackgroundResource(R.drawable.kk_activity_preshow_notifyed_btn);
					viewModule.actionButton.setText(R.string.kk_foreshow_issubed);
					viewModule.actionButton.setTextColor(subscribedTextColor);
					viewModule.actionButton.setOnTouchListener(null);
					viewModule.actionButton.setOnClickListener(new UnsubscribeClickListener(this,item));
				}else
				{
					viewModule.actionButton.setBackgroundResource(R.drawable.kk_preshow_btn_normal);
					viewModule.actionButton.setText(R.string.kk_foreshow_unsubed);
					viewModule.actionButton.setTextColor(activity.getResources().getColor(R.color.kk_standard_blue));
					viewModule.actionButton.setOnTouchListener(new ButtonTouchListener(this));
					viewModule.actionButton.setOnClickListener(new ForeshowSubscribeListener(this,item));
				}	
			}

		}

		return convertView;
	}

	/**
	 * Checks today by matching month and day of month with now, then tomorrow by comparing
	 * yyyyMMdd with now plus 24 hours, then drops the year when it matches the current one.
	 */
	private String formatDay(long dald) {
		
		String dayString = "";
		// English uses US month names, e.g. Mar 05; other languages join the number fields with
		// the localized year, month and day strings.
		if (context.getResources().getConfiguration().locale.getLanguage().equals("en"))
			{
				long cur = System.currentTimeMillis();
				Date curDate = new Date(cur);
				Date adDate = new Date(dald);
				if(curDate.getMonth() == adDate.getMonth() && curDate.getDate() == adDate.getDate())				
					dayString = activity.getString(R.string.kk_foreshow_today);
				else if((new SimpleDateFormat("yyyyMMdd")).format(Long.valueOf(cur+24*60*60*1000)).equals((new SimpleDateFormat("yyyyMMdd")).format(Long.valueOf(dald))))
					dayString = activity.getString(R.string.kk_foreshow_tomorrow);
				else if(curDate.getYear() == adDate.getYear())
					dayString = (new SimpleDateFormat("MMM dd",Locale.US)).format(Long.valueOf(dald));
				else
					dayString = (new SimpleDateFormat("MMM dd ,yyyy",Locale.US)).format(Long.valueOf(dald));
			}else
			{
				long cur = System.currentTimeMillis();
				Date curDate = new Date(cur);
				Date adDate = new Date(dald);
				if(curDate.getMonth() == adDate.getMonth() && curDate.getDate() == adDate.getDate())				
					dayString = activity.getString(R.string.kk_foreshow_today);
				else if((new SimpleDateFormat("yyyyMMdd")).format(Long.valueOf(cur+24*60*60*1000)).equals((new SimpleDateFormat("yyyyMMdd")).format(Long.valueOf(dald))))
					dayString = activity.getString(R.string.kk_foreshow_tomorrow);
				else if(curDate.getYear() == adDate.getYear())
					dayString = (new SimpleDateFormat("MM"+activity.getString(R.string.kk_month)+"dd"+activity.getString(R.string.kk_day))).format(Long.valueOf(dald));
				else
					dayString = (new SimpleDateFormat("yyyy" +activity.getString(R.string.kk_year) + "MM"+activity.getString(R.string.kk_month)+"dd"+activity.getString(R.string.kk_day))).format(Long.valueOf(dald));			
			}
			
		return dayString;
		
	}

}
