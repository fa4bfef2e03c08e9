package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;

/**
 * The rank screen's title dropdown: the four rank categories under the title bar, the current one
 * (the title's text) marked. A tap on an item goes to the item listener, the item's index in its tag.
 */
public class TitlePopLayout extends RoomPopLayout {

	/**
	 * The order sets each item's index tag, which TitlePopItemListener switches on; keep the two
	 * in step.
	 */
	private static final int[] ITEMS = { R.string.tab_title_startop, R.string.kk_rank_title_rich,
			R.string.kk_rank_title_gift_star, R.string.kk_rank_title_gift_user };

	/** Width and top in pixels; -1 until set. */
	private int popWidth = -1;

	private int popTop = -1;

	private String title;

	private View.OnClickListener itemListener;

	public TitlePopLayout(Context context) {
		super(context);
	}

	public final int getPopWidth() {
		return popWidth;
	}

	public final int getPopTop() {
		return popTop;
	}

	public final void setPopWidth(int width) {
		popWidth = width;
	}

	public final void setPopTop(int top) {
		popTop = top;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setItemListener(View.OnClickListener listener) {
		itemListener = listener;
	}

	@Override
	public View getView() {
		// Builds a new list on every call, so title and listener changes show on the next show().
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		// Rows are 45 dp tall, e.g. 90 px at density 2.0.
		int height = (int) (45 * AppPaths.density);
		for (int i = 0; i < ITEMS.length; i++) {
			TextView item = new TextView(context);
			item.setText(ITEMS[i]);
			item.setGravity(Gravity.CENTER);
			// A null title marks no item.
			item.setTextColor(context.getString(ITEMS[i]).equals(title)
					? context.getResources().getColor(R.color.kk_news_notify_bnt)
					: context.getResources().getColor(R.color.kk_room_text_gray));
			item.setTag(Integer.valueOf(i));
			item.setOnClickListener(itemListener);
			list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		return list;
	}

	@Override
	public int getWidth() {
		// An unset width (-1) equals MATCH_PARENT, so the popup then spans the root's width.
		return popWidth;
	}

	@Override
	public int getGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}

	@Override
	public int getYOffset() {
		return popTop;
	}
}
