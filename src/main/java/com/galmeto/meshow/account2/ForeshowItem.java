package com.galmeto.meshow.account2;

/**
 * An upcoming show: its title, banner, page, start time, state, subscription and room.
 */
public final class ForeshowItem {

	/**
	 * Plain fields with no checks: unset numbers read 0, strings null.
	 */
	public int type;
	public String url;
	public String path;
	public boolean visible;
	public int index;
	public String title;
	
	public long id;
	public long time;
	public long size;
	public boolean selected;
}
