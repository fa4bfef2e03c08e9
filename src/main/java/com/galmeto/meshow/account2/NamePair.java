/*
 * Two public strings, both null until assigned.
 */
package com.galmeto.meshow.account2;

public final class NamePair {

	public String first;
	public String second;
}
