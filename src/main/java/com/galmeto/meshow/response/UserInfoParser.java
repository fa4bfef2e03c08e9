/*
 * Parses a user-info response and pushes the user id, an area change and the city into
 * SessionManager, then keeps canInvite and an identity list on the parser. A nonzero TagCode
 * returns before any of this. Without a TagCode the fields are still processed, but rc stays -1.
 * Session updates happen before the identity list is read, so a failure there returns -1 with them
 * already applied.
 */
package com.galmeto.meshow.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.IdentityItem;

public final class UserInfoParser extends ResponseParser
{
	public long userId;
	/**
	 * This class only ever sets areaChanged to true, so once set it stays true across later
	 * parses.
	 */
	public boolean areaChanged;
	public boolean canInvite;
	/**
	 * Identity items accumulate across parses; clear empties this same list rather than replacing
	 * it.
	 */
	public ArrayList identities = new ArrayList();

	
    public final void clear() {
        if(identities != null){
            identities.clear();
        }
		json = null;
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
            }
            if(json.has("userId")){
                userId = getLong("userId");
                String userIdMsg = "userId=" + userId;

                // Only a positive id updates the session; 0 or a negative value is recorded on the
                // parser alone.
                if(userId > 0 )
                    SessionManager.getInstance().setNewUserId(userId);
            }
            if (json.has("area")) {
                int area = json.getInt("area");
                // The area is taken from the server only while the user has not chosen one and it
                // differs from the session's. For example, session area 1 and response area 3 sets
                // 3 and marks areaChanged.
                if (!SessionManager.getInstance().isAreaSelected() && area != SessionManager.getInstance().getAreaId()) {
                    SessionManager.getInstance().setAreaId(area);
                    areaChanged = true;
                }
            }
            int cityId = getInt("city");
            String getCityId = "setCityId " + cityId;
            // The city is written to the session on every parse that reaches here, using whatever
            // getInt yields when city is absent.
            SessionManager.getInstance().setCityId(cityId);

            // Any value other than exactly 1 leaves canInvite false.
            canInvite =  (getInt("canInvite") == 1);

            String  nickname = getString("nickname");

            if(json.has("identityList")){
                // A non-array identityList throws here and parse returns -1; a non-object element
                // does the same through the cast.
                JSONArray identityList = json.getJSONArray("identityList");
                for(int i = 0; i < identityList.length(); i++ ){
                    JSONObject identityItem = (JSONObject) identityList.get(i);
                    if(identityItem != null){
                        IdentityItem identityBean = new IdentityItem();

                        identityBean.identity = optInt(identityItem, "identity");
                        identityBean.portrait = optString(identityItem, "portrait");
                        identityBean.carId = optInt(identityItem, "carId");
                        identityBean.carName = optString(identityItem, "carName");
                        identityBean.carLastDay = optInt(identityItem, "carLastDay");
                        identityBean.showMoney = optInt(identityItem, "showMoney");
                        identityBean.propId = optInt(identityItem, "propId");
                        identityBean.propLastDay = optInt(identityItem, "propLastDay");
                        identityBean.title = optString(identityItem, "title");

                        identities.add(identityBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        }
        return rc;
    }

}
