/*
 * Reads the TagCode of a response and, independently of it, a mysType value. The session stealth
 * flag becomes true only for mysType 2 and false for any other value. It is left alone when
 * mysType is absent.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

import com.galmeto.meshow.SessionManager;

public final class MysTypeParser extends ResponseParser {

    public final void clear() {
        json = null;
    }

    @Override
    public final int parse(String str) {
        int rc = -1;
        try {
            JSONObject json = new JSONObject(str);

            if (json.has("TagCode")) {
                String TagCode = json.getString("TagCode");
                rc = TagCode != null ? Integer.parseInt(TagCode) : -1;
            }

            if (json.has("mysType")) {
                int mysType = json.getInt("mysType");
                SessionManager.getInstance().setStealth(mysType == 2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rc;
    }
}
