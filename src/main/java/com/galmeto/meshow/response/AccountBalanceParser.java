/*
 * Parses a balance response. When the numeric TagCode is 0 it copies status and money into the
 * public fields and returns 0. Any other code, or -1, is returned with both fields left as they
 * were.
 */
package com.galmeto.meshow.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountBalanceParser extends ResponseParser {
    public int status;
    public long money;
    private String statusKey = "status";
    private String moneyKey = "money";

    @Override
    public final int parse(String str) {
        int rc = -1;
        try {

            json = new JSONObject(str);

            if (json.has("TagCode")) {
                String TagCode = json.getString("TagCode");

                if (TagCode != null) {
                    // Only JSONException is caught, so a non-numeric TagCode lets a
                    // NumberFormatException reach the caller.
                    rc = Integer.parseInt(TagCode);
                }

                if (rc == 0) {
                    status = getInt(statusKey);

                    money = getLong(moneyKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc;
    }

    public final void clear() {
        this.json = null;
    }
}
