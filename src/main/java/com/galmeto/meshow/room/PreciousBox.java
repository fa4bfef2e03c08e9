/*
 * A RelativeLayout that inflates a grid layout and fills it from a PreciousBoxAdapter built around
 * this view. Every constructor runs initViews, so the adapter exists once construction ends. The
 * public setters only pass their values to static adapter helpers. The refresh methods ask the
 * grid to redraw through notifyDataSetChanged.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.galmeto.meshow.R;

public class PreciousBox extends RelativeLayout {
	
	private final String logTag = PreciousBox.class.getSimpleName();
	/** 宝盒Id */
	long boxId;
	
	private PreciousBoxAdapter adapter;
	private View contentView;
	private GridView gridView;
	
	public PreciousBox(Context context) {
		super(context);
		initViews();
	}
	
	public PreciousBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PreciousBox(Context context, long boxId) {
		super(context);
		this.boxId = boxId;
		initViews();
	}

	public PreciousBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews(){
		// The layout is inflated with no parent, so the inflater does not apply its root layout
		// params before addView.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.kk_room_more_table, null);
		addView(contentView);
		
		gridView = (GridView) contentView.findViewById(R.id.gridview);
		adapter = new PreciousBoxAdapter(this);
		gridView.setAdapter(adapter);
	}

	/**
	 * The position goes straight to the adapter, and the item is cast to PreciousBoxItem.
	 */
	public final PreciousBoxItem getItem(int junk) {
		return (PreciousBoxItem) adapter.getItem(junk);
	}

	public final void updateAdapter(boolean flag) {
		if (adapter != null) {
			adapter.refreshItems(flag);
		}
	}

	public void setVoteVisible(int visible){
		PreciousBoxAdapter.setVoteVisibility(adapter, visible);
	}
	
	public void setMicroPhoneVisible(int visible){
		PreciousBoxAdapter.setItemOneVisibility(adapter, visible);
	}
	
	public void setPreciousFlagVisible(int type, int status, int index){
		PreciousBoxAdapter.updateBadge(adapter, type, status, index);
	}
	
	/**
	 * Same as the three-argument form with index 0.
	 */
	public void setPreciousFlagVisible(int type, int status){
		PreciousBoxAdapter.updateBadge(adapter, type, status, 0);
	}
	
	public void setPreciousPercent(int type, int status, String percent){
		PreciousBoxAdapter.updateIconUrl(adapter, type, status, percent);
	}
	
	public final void refresh(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Differs from refresh only by the null check on adapter.
	 */
	public final void refreshIfAttached() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	

}
