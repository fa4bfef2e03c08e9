package com.galmeto.meshow.response;

import com.galmeto.meshow.account2.CdnState;

/**
 * A category of the list: its id, name and CDN state; the parser argument is not kept.
 */
public final class CataItem {
	public int cataId;
	public String cataName;
	public CdnState state;

	public CataItem(CataListParser parser) {
	}
}
