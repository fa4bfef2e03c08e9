/*
 * Wraps one public list; setItems empties that list and copies the given items in, keeping the
 * same list object.
 */
package com.galmeto.meshow.account2;

import java.util.ArrayList;

public final class ArrayHolder {
	
	public ArrayList items = new ArrayList();

	public final void setItems(ArrayList items) {
		if (this.items != null) {
			this.items.clear();
		}
		this.items.addAll(items);
	}
}
