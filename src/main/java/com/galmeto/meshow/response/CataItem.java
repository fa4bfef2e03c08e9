package com.galmeto.meshow.response;

/**
 * Holds no data; the parser argument is not kept.
 */
public final class CataItem {
	public CataItem(CataListParser parser) {
	}
}
