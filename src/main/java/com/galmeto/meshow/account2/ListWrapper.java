/*
 * Holds one public list reference, which is null until assigned.
 */
package com.galmeto.meshow.account2;

import java.util.ArrayList;

public final class ListWrapper {

	public ArrayList items;
}
