/*
 * Mutable holder for one public int, which is zero until assigned.
 */
package com.galmeto.meshow.account2;

public final class IntHolder {

	public int value;
}
