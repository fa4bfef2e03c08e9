/*
 * Adapts a two-level city list to an ExpandableListView. Each group is a SortableEntry held in
 * cities. A group's children are found in cityChildren under that group's sort key, as a list of
 * SortableEntry. Both group and child rows are plain TextViews built in code, and child rows carry
 * their entry as the view tag.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.account2.SortableEntry;

import java.util.ArrayList;
import java.util.HashMap;

final class CityListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Group entries in display order; a group position is an index into this list.
	 */
	private ArrayList cities = new ArrayList();
	/**
	 * Maps a group's sort key, autoboxed to Integer, to the ArrayList of that group's child
	 * entries.
	 */
	private HashMap cityChildren;
	
	private CitySetter activity;
	public CityListAdapter(CitySetter activity) {
		super();
		
		this.activity = activity;
	}

	/**
	 * A null cities list is ignored, so the previous data stays in place; a non-null list replaces
	 * both collections together.
	 */
	final void setData(ArrayList cities, HashMap cityChildren) {
		if (cities != null) {
			this.cities = cities;
			this.cityChildren = cityChildren;
		} 
		
	}
	
	/**
	 * Empties the lists the adapter was given and drops both references, so setData must supply
	 * new data before the list asks for groups or children again.
	 */
	final void clearData() {
		if (cities != null)
			cities.clear();
		cities = null;
		
		if (cityChildren != null)
			cityChildren.clear();
		cityChildren = null;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// getSortKey returns an int, which is boxed to Integer for the lookup, so cityChildren
		// must be keyed by Integer; a group with no entry yields null and the next line throws.
		int groupId = ((SortableEntry) cities.get(groupPosition)).getSortKey();
		ArrayList childList = (ArrayList) cityChildren.get(groupId);
		return childList.get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Same lookup as getChild: every group shown must have a child list under its sort key,
		// even an empty one.
		int groupId = ((SortableEntry) cities.get(groupPosition)).getSortKey();
		ArrayList childList = (ArrayList) cityChildren.get(groupId);
		return childList.size();
	}
	
	private TextView createTextView(boolean isChild) {
		// The row height is a fixed 100 pixels, while the left indent is scaled by screen density.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, 100);
		
		TextView textView = new TextView(activity);
		textView.setTextSize(14.0f);
		textView.setTextColor(Color.BLACK);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		if (isChild)
			textView.setPadding((int) (AppPaths.density * 40), 0, 0, 0);
		else {
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			textView.setPadding((int) (AppPaths.density * 30), 0, 0, 0);
		}
		return textView;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		TextView textView = null;

		// A recycled row is reused as is, so every per-row property must be reset below rather
		// than only in createTextView.
		if (convertView == null)
			convertView = createTextView(true);

		textView = (TextView) convertView;

		SortableEntry city = (SortableEntry) getChild(groupPosition,
				childPosition);

		// The tag lets a click handler get the selected city entry straight from the row view.
		textView.setTag(city);
		textView.setText(city.getLabel());
		
		return convertView;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return cities.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return cities.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = null;

		if (convertView == null)
			convertView = createTextView(false);
	
		textView = (TextView) convertView;
		
		SortableEntry city = (SortableEntry) getGroup(groupPosition);
		textView.setText(city.getLabel());

		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition,
			int childPosition) {
		return true;
	}
}
