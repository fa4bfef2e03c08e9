/*
 * Reads the "content" string of a message into the public content field when parse is called.
 */
package com.galmeto.meshow.message;

import org.json.JSONObject;

public final class ContentParser extends BaseParser {
	
	public String content;

	public ContentParser(JSONObject json) {
		super(json);
	}

	public final void parse() {
		content = optString( "content" );
	}

}
