package com.galmeto.meshow.account2;

/**
 * Public-field holder with no behaviour.
 */
public final class PhotoInfo {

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
