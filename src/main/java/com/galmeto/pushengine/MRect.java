package com.galmeto.pushengine;

/**
 * A rectangle of the pushed video, in pixels.
 */
public class MRect {
	/**
	 * Four edges, all 0 until they are set.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;
}
