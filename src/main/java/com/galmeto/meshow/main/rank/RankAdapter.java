/*
 * Binds a list of GiftStar entries to rows of gift icon, user name, gift name, count, level icon
 * and week-star badge. setItems replaces the rows and records the rank type and list mode that
 * choose which icons appear. getView reuses rows through RankViewHolder and tags each row
 * background with its position, so that RankItemClickListener can find the clicked entry in items.
 * release ends the adapter's use.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.GiftStar;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;

/**
 * 排行明细列表Adapter类
 *
 */
public final class RankAdapter extends BaseAdapter {
	
	/**
	 * 上下文
	 */
	Context context;
	
	/**
	 * 数据源
	 */
	ArrayList items;
	
	/**
	 * 列表项总数
	 */
	private int count;
	
	/**
	 * 当前排行榜类型（与具体业务相关）
	 */
	private int rankType;
	
	/**
	 * 明细列表的模式
	 */
	private int listMode;
	
	/**
	 * 图片加载器
	 */
	private ImageLoader imageLoader;
	
	/**
	 * 缓存配置
	 */
	private DiskCacheConfig imageOptions;
	
	/**
	 * 排行明细列表Adapter构造函数
	 * @param context	上下文
	 */
	RankAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		// Avatar size is 50 density-scaled pixels, truncated to int. For example, density 2.0
		// gives 100 px and density 1.5 gives 75 px.
		int wh = (int) (50 * AppPaths.density);
		imageLoader = new AvatarLoader(context, wh);
		imageLoader.setLoadingImage(R.drawable.kk_gift_default);
		// Disk cache options use the "picture" cache with the size from ApiUrlBuilder, and the
		// same options go to the load callback.
		imageOptions = new DiskCacheConfig("picture");
		imageOptions.cacheSize = ApiUrlBuilder.getCacheSize(context);
		imageLoader.setLoadCallback(new ImageLoadCallback(context, imageOptions));

	}

	/**
	 * 添加列表项
	 * @param list		数据源
	 * @param rankType	排行榜类型
	 * @param mode		明细列表的模式
	 */
	final void setItems(ArrayList list, int rankType, int mode) {
		// A null list throws before any field changes, so the rows shown before the call stay as
		// they were.
		if (list == null) {
			throw new NullPointerException("can not add null rank list");
		}
		// Items are cleared in place and refilled. count is cached for getCount, so it must be
		// reset together with items before notifyDataSetChanged.
		if (items != null) {
			items.clear();
		}
		this.rankType = rankType;
		listMode = mode;
		
		// addAll copies the element references, so later changes to the caller's list do not
		// change the rows.
		items.addAll(list);
		count = items.size();
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int index) {
		// Rows are read straight from items by getView and RankItemClickListener, not through
		// getItem or getItemId.
		return null;
	}

	@Override
	public final long getItemId(int index) {
		return 0;
	}

	@Override
	public final View getView(int index, View view, ViewGroup arg2) {
		RankViewHolder holder;
		// A new row is inflated without a parent, its child views are cached in a holder kept in
		// the tag, and the click listener is attached once. Recycled rows reuse that holder.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.kk_gift_list_item, null);
			holder = new RankViewHolder(this);
			holder.itemBg = view.findViewById(R.id.item_bg);
			holder.giftIcon = (ImageView) view.findViewById(R.id.gift_icon);
			holder.userName = (TextView) view.findViewById(R.id.user_name);
			holder.giftCount = (TextView) view.findViewById(R.id.gift_count);
			holder.giftName = (TextView) view.findViewById(R.id.gift_name);
			holder.userLevel = (ImageView) view.findViewById(R.id.user_lv);
			holder.weekStar = (ImageView) view.findViewById(R.id.gift_week_star);
			holder.itemBg.setOnClickListener(new RankItemClickListener(this));
			view.setTag(holder);
		} else {
			holder = (RankViewHolder) view.getTag();
		}
		// The position tag is rewritten on every bind, because a recycled row can move to another
		// position. The click listener reads it only when the row is clicked.
		holder.itemBg.setTag(R.string.kk_rank_idx_tag, index);
		// Items must be GiftStar instances. A null entry skips all binding below, so the child
		// views keep what they last showed.
		GiftStar gift = (GiftStar) items.get(index);
		if (gift != null) {
			// Each branch sets the icon explicitly, so a recycled row never keeps the previous
			// entry's image.
			if (!TextUtils.isEmpty(gift.androidIcon)) {
				imageLoader.loadImage(gift.androidIcon, holder.giftIcon);
			} else {
				holder.giftIcon.setImageResource(R.drawable.kk_gift_default);
			}
			
			// The week-star badge shows only when starGift is 1 and listMode is 10002009.
			// giftLevel 0 to 5 picks the matching drawable, and any other value, such as 7 or -1,
			// falls back to level 0.
			if (gift.starGift == 1 && listMode == 10002009) {
				holder.weekStar.setVisibility( View.VISIBLE );
				switch ( gift.giftLevel ) {
				case 0:
					holder.weekStar.setImageResource( R.drawable.kk_rank_giftlevel_0 );
					break;
				case 1:
					holder.weekStar.setImageResource( R.drawable.kk_rank_giftlevel_1 );
					break;
				case 2:
					holder.weekStar.setImageResource( R.drawable.kk_rank_giftlevel_2 );
					break;
				case 3:
					holder.weekStar.setImageResource( R.drawable.kk_rank_giftlevel_3 );
					break;
				case 4:
					holder.weekStar.setImageResource( R.drawable.kk_rank_giftlevel_4 );
					break;
				case 5:
					holder.weekStar.setImageResource( R.drawable.kk_rank_giftlevel_5 );
					break;
				default:
					holder.weekStar.setImageResource( R.drawable.kk_rank_giftlevel_0 );
					break;
				}
			} else {
				holder.weekStar.setVisibility( View.GONE );
			}
			
			// Blank names are written as "" so that a recycled row drops its old text.
			if (!TextUtils.isEmpty(gift.giftName)) {
				holder.giftName.setText(gift.giftName);
			} else {
				holder.giftName.setText("");
			}
			// The count shows only when total is above 0, as the number followed by the unit
			// string. For example, total 12 gives "12" plus the unit, and total 0 hides the view.
			if ((gift.total > 0)) {
				holder.giftCount.setVisibility(View.VISIBLE);
				holder.giftCount.setText( gift.total 
						+ context.getResources().getString(R.string.kk_rank_gift_number));
			} else {
				holder.giftCount.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(gift.nickname)) {
				final String userName = gift.nickname;
				holder.userName.setText(userName);
			} else {
				holder.userName.setText("UnKnow");
			}
					
			// Rank type 2 shows the actor level icon, 3 shows the VIP icon from richLevel, and any
			// other type hides the view. If a lookup returns -1, the view stays visible with its
			// earlier image.
			switch ( rankType ) {
			case 2:
				holder.userLevel.setVisibility( View.VISIBLE );
				int imageRes = MeshowUtil.getActorLevelIconRes( gift.actorLevel );
				if ( imageRes != -1 )
				{					
					holder.userLevel.setImageResource( imageRes );
				}
				break;
			case 3:
				holder.userLevel.setVisibility( View.VISIBLE );
				int iconId = MeshowUtil.getVipIconRes( gift.richLevel );
				if ( iconId != -1 )
				{
					holder.userLevel.setImageResource( iconId );
				}
				break;
			default:
				holder.userLevel.setVisibility( View.GONE );
	
				break;
			}
		}
		return view;
	}

	/**
	 * 释放Adapter的数据源和对象实例
	 */
	public final void release() {
		// This must be the last call on the adapter, since context, imageLoader and items are all
		// null afterwards. The image cache is cleared before the loader is dropped.
		context = null;
		count = 0;
		imageLoader.getImageCache().clear();
		imageLoader = null;
		if (items != null) {
			items.clear();
		}
		items = null;
	}

}
