/*
 * Builds a map from bound-account type to nickname out of the boundAccounts array of a response. A
 * nonzero TagCode is returned at once. On 0, each array element puts one entry, and errors inside
 * the loop are swallowed so earlier entries stay. The map persists across parse calls until clear
 * empties it.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoundAccountParser extends ResponseParser {

    private final String tag = BoundAccountParser.class.getSimpleName();

    /**
     * 账戶信息, type, account
     */
    private HashMap accounts;

    public BoundAccountParser() {

        // Keys are autoboxed Integer types, and values are nickname strings or null.
        accounts = new HashMap();
    }

    @Override
    public final int parse(String str) {
        int rc = -1;
        try {
            json = new JSONObject(str);
            if (json.has("TagCode")) {
                String TagCode = json.getString("TagCode");
                rc = TagCode != null ? Integer.parseInt(TagCode) : -1;
                if (rc != 0) {
                    return rc;
                }
                // parse sub accounts
                String boundAccountsStr = getString("boundAccounts");

                if (!TextUtils.isEmpty(boundAccountsStr)) {
                    try {

                        JSONArray jsonArray = new JSONArray(boundAccountsStr);
                        int length = jsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject activity = (JSONObject) jsonArray.get(i);

                            // An element without type is stored under key 0, and one without
                            // nickname maps to null. A repeated type overwrites the earlier
                            // nickname: two elements of type 3 leave only the second name.
                            int type = 0;
                            String account = null;
                            if (activity.has("type")) {
                                type = activity.getInt("type");
                            }
                            if (activity.has("nickname")) {
                                account = activity.getString("nickname");
                            }
                            accounts.put(type, account);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (accounts != null) {
                    String sizeMsg = "get account size=>" + accounts.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        }
        return rc;
    }

    /**
     * The map is emptied but kept, so getAccounts stays non-null after clear and a later parse can
     * fill it again. A map already handed out is emptied as well.
     */
    public final void clear() {
        if (accounts != null) {
            accounts.clear();
        }
        json = null;
    }

    /**
     * 获取第三方帐号信息， 解析完毕之后要clear
     */
    public final HashMap getAccounts() {
        return accounts;
    }

}
