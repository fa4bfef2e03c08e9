/*
 * Caches the child views of one rank row. RankAdapter fills it once when a row is inflated and
 * keeps it in the row's tag for reuse.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 明细项界面控件持有类
 *
 */
final class RankViewHolder {
	
	/** 明细项背景 */
	View itemBg;
	
	/** 礼物图片 */
	ImageView giftIcon;
	
	/** 用户名称 */
	TextView userName;
	
	/** 礼物个数 */
	TextView giftCount;
	
	/** 礼物名称 */
	TextView giftName;
	
	/** 用户等级 */
	ImageView userLevel;

	/** 周星标志 */
	ImageView weekStar;

	RankViewHolder(RankAdapter adapter) {
	}
}
