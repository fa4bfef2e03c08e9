/*
 * Three public strings, each null until assigned.
 */
package com.galmeto.meshow.account2;

public final class TextInfo {

	public String first;
	public String second;
	public String third;
}
