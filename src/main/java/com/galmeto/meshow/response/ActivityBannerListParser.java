/*
 * Turns an activity-banner response into ForeshowItem objects, which are read back through
 * getActivities. parse checks the numeric TagCode first and returns it unchanged when it is
 * nonzero. On 0 it reads an optional image path prefix, then maps each object in the actList array
 * to one item and appends it. Items build up across calls until clear drops the list, after which
 * getActivities returns null.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.meshow.account2.ForeshowItem;

/**
 * 活动横幅列表解析
 */
public class ActivityBannerListParser extends ResponseParser {

    private final String tag = ActivityBannerListParser.class.getSimpleName();

    /**
     *  活动列表
     */
    private ArrayList activities;

    public ActivityBannerListParser() {
        activities = new ArrayList();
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
                // parse prefix
                String prefix = "";
                // Without pathPrefix the prefix stays empty, so banner paths are used as given.
                if (json.has("pathPrefix")) {
                    prefix = json.getString("pathPrefix");
                }

                // parse activities
                String activitiesStr = getString("actList");
                if (!TextUtils.isEmpty(activitiesStr)) {
                    // A failure in this block stops the loop: an element that is not an object, a
                    // bad field or a bad room list. It is swallowed here, so items added so far
                    // are kept and parse still returns 0.
                    try {

                        JSONArray jsonArray = new JSONArray(activitiesStr);
                        int length = jsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject activity = (JSONObject) jsonArray.get(i);

                            if (null != activity) {

                                ForeshowItem item = new ForeshowItem();
                                item.id = optLong(activity, "actId");
                                item.title = optString(activity, "actTitle");
                                String url = optString(activity, "actBanner");
                                if (!TextUtils.isEmpty(url)) {
                                    // The prefix is applied only to a non-empty banner path. For
                                    // example, prefix "img/" and actBanner "a.png" give
                                    // "img/a.png", while an empty actBanner leaves item.url unset.
                                    item.url = prefix + url;
                                }
                                item.path = optString(activity, "actUrl");

                                // 时间
                                item.time = optLong(activity, "startTime");
                                long endTime = optLong(activity, "endTime");
                                // 活动状态
                                item.type = optInt(activity, "actStatus");
                               item.visible = optBoolean(activity, "isSub");
                                item.index = optInt(activity, "roomMode");

                                // 每次展示房间随机
                                String roomstr = optString(activity, "actRoom");
                                if (!TextUtils.isEmpty(roomstr)) {
                                    // The pattern also removes spaces around each comma, so "12 ,
                                    // 34" splits into "12" and "34".
                                    String tempStr[] = roomstr.split("\\s*,\\s*");
                                    long roomId = 0;
                                    // Starts at a random entry and tries each entry once until one
                                    // parses to a nonzero id; if none does (e.g. "0" or "a,b"), roomId stays 0.
                                    int start = new Random().nextInt(tempStr.length);
                                    for (int n = 0; roomId == 0 && n < tempStr.length; n++) {
                                        int index = (start + n) % tempStr.length;
                                        try {
                                            roomId = Long.parseLong(tempStr[index].trim());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // item.size carries the room id picked for this banner.
                                    item.size = roomId;
                                }
                                activities.add(item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure outside the element loop makes parse return -1, for example text that is
            // not JSON or a non-numeric TagCode.
            rc = -1;
        }
        return rc;
    }

    /**
     * The list is emptied in place before it is dropped, so a list already returned by
     * getActivities becomes empty too. Copy the items first if they must outlive this call.
     */
    public final void clear() {
        if (activities != null) {
            activities.clear();
        }
        activities = null;
        json = null;
    }

    /**
     * 获取活动列表， 解析完毕之后要clear
     */
    public final ArrayList getActivities() {
        // Returns the parser's own list, not a copy.
        return activities;
    }
}
