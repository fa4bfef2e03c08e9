package com.galmeto.playengine;

/**
 * A rectangle of the view port, in pixels.
 */
public class MRECT {
	/**
	 * Four edges, all 0 until they are set.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;
}
