/*
 * Mutable pair of public ints, both zero until assigned.
 */
package com.galmeto.meshow.account2;

public final class IntPair {

	public int first;
	public int second;
}
