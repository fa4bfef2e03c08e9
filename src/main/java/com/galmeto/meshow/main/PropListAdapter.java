/*
 * Shows a user's prop items as cells, each with a picture or number badge, a status badge and a
 * text line for time and price. appendData merges ItemKey entries without duplicates under a lock,
 * and getCount returns the cached count. getView binds one ItemKey per cell, using cached pictures
 * or queueing downloads. onCarChanged and onLuckyIdChanged rewrite each item's height flag and
 * close the progress dialog that PropClickListener opens.
 */
package com.galmeto.meshow.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ItemKey;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.download.DownloadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PropListAdapter extends BaseAdapter {
	/**
	 * Distinct ItemKey entries in insertion order; appendData and clear add and remove entries
	 * while holding lock.
	 */
	private List items;
	/**
	 * Cached size of items, set by appendData and clear and returned by getCount.
	 */
	private int count;
	/**
	 * Guards items and count in appendData, clear, getCount and getView.
	 */
	private Object lock = new Object();
	private OnClickListener itemClickListener = new PropClickListener(this);
	/**
	 * Shown by PropClickListener while a request runs, and dismissed by onCarChanged and
	 * onLuckyIdChanged.
	 */
	ProgressDialog progressDialog;
	Context context;
	/**
	 * Owner of the listed props; PropClickListener acts only when this equals the session's user
	 * id.
	 */
	long userId;
	private static final String TAG = PropListAdapter.class.getSimpleName();
	/**
	 * Queue for requests started by item taps; cancelRequests flushes it.
	 */
	RequestQueue requestManager = new RequestQueue();

	public PropListAdapter(Context context, long m) {
		this.context = context;
		this.items = new ArrayList();
		this.userId = m;
		progressDialog = new ProgressDialog(context);
	}

	public final void appendData(List data) {
		// Null or empty input returns early, without notifying the list.
		if (data == null || data.size() == 0) {
			return;
		}
		synchronized (lock) {
			ArrayList copy = new ArrayList(data);
			ItemKey add = null;
			for (int i = 0; i < copy.size(); i++) {
				add = (ItemKey) copy.get(i);
				// Duplicates are detected with ItemKey.equals, so an entry that is sent again
				// keeps its first position.
				if (!items.contains(add)) {
					items.add(add);
				}
			}
			count = items.size();
			notifyDataSetChanged();
		}
	}

	public final void onLuckyIdChanged(int badgeId, int getBuy) {
		// Only getBuy 0 changes the flags; any other value just closes the dialog.
		if (getBuy == 0) {
			for (int i = 0; i < items.size(); i++) {
				// Only entries with a positive kind are touched. The entry whose kind equals
				// badgeId gets height 1 and the others get 2. Example: kinds 5 and 8 with badgeId
				// 8 give heights 2 and 1.
				if (((ItemKey) items.get(i)).kind > 0) {
					if (badgeId == ((ItemKey) items.get(i)).kind) {
						((ItemKey) items.get(i)).height = 1;
					} else {
						((ItemKey) items.get(i)).height = 2;
					}
				}
			}
			notifyDataSetChanged();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	public final void onCarChanged(int carId, int getBuy) {
		if (getBuy == 0) {
			for (int i = 0; i < items.size(); i++) {
				// Same rule keyed on level: the item whose level equals carId gets height 1, and
				// other items with a positive level get 2. Items with level 0 keep their height.
				if (((ItemKey) items.get(i)).level > 0) {
					if (carId == ((ItemKey) items.get(i)).level) {
						((ItemKey) items.get(i)).height = 1;
					} else {
						((ItemKey) items.get(i)).height = 2;
					}
				}
			}
			notifyDataSetChanged();
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	@Override
	public int getCount() {
		// Returns the cached count rather than items.size(), so the value changes only through
		// appendData or clear.
		synchronized (lock) {
			return count;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads items directly, and each cell carries its
		// ItemKey as the image's tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		PropViewHolder tag;
		synchronized (lock) {
			int type = getItemViewType(position);
			if (v != null) {
				// A recycled view is reused only if it contains pro_content, that is, if it was
				// inflated from this item layout; any other view is replaced exactly as in the
				// null case.
				if (v.findViewById(R.id.pro_content) != null) {
					tag = (PropViewHolder) v.getTag();
				} else {
					v = LayoutInflater.from(context).inflate(
							R.layout.kk_name_card_props_item, null);
					tag = new PropViewHolder(this);
					tag.proImage = (ImageView) v.findViewById(R.id.pro_content);
					// Every image shares one PropClickListener, which finds its item through the
					// ItemKey set as the image's tag below.
					tag.proImage.setOnClickListener(itemClickListener);
					tag.uselessImage = (ImageView) v
							.findViewById(R.id.pro_useless);
					tag.text = (TextView) v.findViewById(R.id.pro_text);
					tag.luckId = (TextView) v.findViewById(R.id.lucky_id);
					v.setTag(tag);
				}
			} else {
				v = LayoutInflater.from(context).inflate(
						R.layout.kk_name_card_props_item, null);
				tag = new PropViewHolder(this);
				tag.proImage = (ImageView) v.findViewById(R.id.pro_content);
				tag.proImage.setOnClickListener(itemClickListener);
				tag.uselessImage = (ImageView) v.findViewById(R.id.pro_useless);
				tag.text = (TextView) v.findViewById(R.id.pro_text);
				tag.luckId = (TextView) v.findViewById(R.id.lucky_id);
				v.setTag(tag);
			}

			if (items != null && items.size() > position) {
				ItemKey key = (ItemKey) items.get(position);
				if (key != null) {
					// PropClickListener reads this tag on tap, so it must match the item drawn in
					// this cell.
					tag.proImage.setTag(key);
					if (!TextUtils.isEmpty(key.avatar)) {
						tag.luckId.setVisibility(View.INVISIBLE);
						// The cache path is pictureDir followed by the decimal hashCode of the
						// avatar URL. When the file is missing, the image is cleared and a
						// download to that path is queued; only a later getView call shows the
						// picture.
						String path = AppPaths.pictureDir + key.avatar.hashCode();
						if (new File(path).exists()) {
							tag.proImage.setImageURI(Uri.parse(path));
						} else {
							tag.proImage.setImageDrawable(null);
							DownloadTask task = new DownloadTask(key.avatar, path);
							DownloadManager.getInstance().addTask(task);
						}

					} else {
						tag.proImage.setImageDrawable(null);
						// Without an avatar, an item with a positive kind is drawn as a text badge
						// showing its kind number. Sex 1 and 2 pick the background; any other
						// value passes 0, which setBackgroundResource treats as removing the
						// background.
						if (key.kind > 0) {
							tag.luckId.setVisibility(View.VISIBLE);
							int bgRes = 0;
							if (key.sex == 1) {
								bgRes = R.drawable.kk_namecard_luck_id;
							} else if (key.sex == 2) {
								bgRes = R.drawable.kk_namecard_zun_id;
							}
							tag.luckId.setBackgroundResource(bgRes);
							tag.luckId.setText(String.valueOf(key.kind));
						} else {
							tag.luckId.setVisibility(View.INVISIBLE);
						}
					}

					// Badge priority: timestamp 0 wins over height 1, and any other state hides
					// the badge. For height 1, a positive kind picks kk_name_card_luck_in and
					// anything else picks kk_name_card_car_in.
					if (key.timestamp == 0) {// 过期
						tag.uselessImage.setVisibility(View.VISIBLE);
						tag.uselessImage
								.setImageResource(R.drawable.kk_name_card_useless);
					} else if (key.height == 1) {
						tag.uselessImage.setVisibility(View.VISIBLE);
						if (key.kind > 0) {
							tag.uselessImage
									.setImageResource(R.drawable.kk_name_card_luck_in);
						} else {
							tag.uselessImage
									.setImageResource(R.drawable.kk_name_card_car_in);
						}
					} else {
						tag.uselessImage.setVisibility(View.INVISIBLE);
					}
					String left = null;
					//凭证类的显示开始时间
					if(key.rank > 0){
						// For items with a positive rank, id is formatted as epoch milliseconds
						// using the pattern from kk_ticket_start_time.
						SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.kk_ticket_start_time));
						left = sdf.format(key.id);
						
					}else{
						// Timestamp -1 picks the forever text and 0 the none text; any other value
						// is remaining milliseconds rounded up to whole days.
						if (key.timestamp == -1) {
							left = context.getString(R.string.kk_prop_lefttime_forever);
						} else if (key.timestamp == 0) {
							left = context.getString(R.string.kk_prop_lefttime_none);
						} else {
							// Example: 36 hours is 129,600,000 ms, which gives 1.5 days and a
							// ceiling of 2. A negative value other than -1 gives a day count of 0
							// or less, which falls back to 1 day.
							int day = (int) Math.ceil(key.timestamp
									/ (24 * 60 * 60 * 1000.0));
							if (day > 0) {
								left = context.getString(R.string.kk_prop_lefttime_day, day);
							} else {
								left = context
										.getString(R.string.kk_prop_lefttime_day, 1);
							}
						}
					}
					
					// A positive width adds a price line formatted from width. The text goes
					// through Html.fromHtml so that the line break between time and price is kept.
					if (key.width > 0) {
						tag.text.setText(Html.fromHtml(left + "<br />"
								+ context.getString(R.string.kk_prop_price, key.width)));
					} else {
						tag.text.setText(Html.fromHtml(left + "<br /> "));
					}
				}
			}
		}

		return v;
	}

	/**
	 * Items are emptied and count is reset to zero.
	 */
	public final void clear() {
		// Holds the lock so a concurrent appendData cannot interleave, then notifies so the list
		// redraws empty.
		synchronized (lock) {
			if (items != null) {
				items.clear();
			}
			count = 0;
			notifyDataSetChanged();
		}
	}

	public final void cancelRequests() {
		// Flushes only this adapter's request queue; items stay until clear or release runs.
		requestManager.flush();
	}

	/**
	 * Only clears items; it does not flush requests or dismiss the progress dialog.
	 */
	public final void release() {
		clear();
	}

}
