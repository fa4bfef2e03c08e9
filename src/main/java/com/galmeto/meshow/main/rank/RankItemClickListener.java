/*
 * Opens the name card of the user in the clicked rank row. It uses the position tag that
 * RankAdapter.getView writes on the row background.
 */
package com.galmeto.meshow.main.rank;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.GiftStar;
import com.galmeto.meshow.main.NameCard;

final class RankItemClickListener implements View.OnClickListener {
	
	private RankAdapter adapter;
	
	RankItemClickListener(RankAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		int index = (Integer) v.getTag(R.string.kk_rank_idx_tag);
		// The position is checked against the current size because items can be replaced after the
		// row was bound. An out-of-range or null entry does nothing.
		if (index >= 0 && index < adapter.items.size()) {
			GiftStar item = (GiftStar) adapter.items.get(index);
			if (item != null) {
				long targetUserId = item.userId;
				Intent intent = new Intent(adapter.context, NameCard.class);
			    intent.putExtra( "userid", targetUserId);
			    adapter.context.startActivity(intent);
			}
		}
	}

}
