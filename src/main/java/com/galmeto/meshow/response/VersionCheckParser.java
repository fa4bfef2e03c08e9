/*
 * Returns the numeric TagCode of a version-check response, or -1 when the text is not JSON or the
 * code is null or non-numeric. On code 0 the latest-version fields are read into local variables
 * only, so nothing besides the return value reaches the caller.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public final class VersionCheckParser extends ResponseParser {

    @Override
    public final int parse(String str) {
        int rc = -1;

        try {
            json = new JSONObject(str);

            String TagCode = getString("TagCode");
            rc = TagCode != null ? Integer.parseInt(TagCode) : -1;

            if (rc == 0) {

                int LatestVersionCode = getInt("latestVersionCode");
                String latestVersionName = getString("latestVersionName");
                String latestVersionDesc = getString("latestVersionDesc");
                String latestVersionURL = getString("latestVersionURL");
                int checkResult = getInt("checkResult");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rc;
    }
}
