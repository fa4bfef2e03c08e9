/*
 * Returns the numeric TagCode, but any non-empty signData overrides it to 0. For example, TagCode
 * "5" with signData present returns 0. A missing or non-numeric code with no signData yields -1,
 * and maxAmount is read after the signature.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import org.json.JSONObject;

public final class SignatureParser extends ResponseParser {
	public int maxAmount;
	public String signData;

	public final void clear() {
		json = null;
	}

	@Override
	public final int parse(String str) {
		int rc = -1;

		try {
			json = new JSONObject(str);

			try {
				rc = Integer.parseInt(getString("TagCode"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			signData = getString("signData");
			if (!TextUtils.isEmpty(signData)) {
				rc = 0;
			}
			maxAmount = getInt("maxamount");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rc;
	}

}
