/*
 * Parses an activity-list response. A nonzero TagCode is returned at once. On 0, each element of
 * the activityList array adds one new ActivityItem to the list exposed by getActivities. Failures
 * inside the array loop are swallowed and keep the items already added, while failures before the
 * loop return -1. clear empties the list and then drops it.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.meshow.account2.ActivityItem;

/**
 * 活动列表解析
 */
public class ActivityListParser extends ResponseParser {

    private final String tag = ActivityListParser.class.getSimpleName();

    /**
     *  活动列表
     */
    private List activities;

    public ActivityListParser() {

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
                // parse activities
                String activityListStr = getString("activityList");
                if (!TextUtils.isEmpty(activityListStr)) {
                    try {

                        // activityList is read as text and parsed again as an array. An empty or
                        // null value, as judged by TextUtils.isEmpty, leaves the list unchanged.
                        JSONArray jsonArray = new JSONArray(activityListStr);
                        int length = jsonArray.length();

                        for (int i = 0; i < length; i++) {
                            // An element that is not a JSON object throws ClassCastException here.
                            // The inner catch absorbs it, ending the loop early with rc still 0.
                            JSONObject activity = (JSONObject) jsonArray.get(i);

                            ActivityItem item = new ActivityItem();
                            
                            if (activity.has("activityId")) {
                                activity.getInt("activityId");
                            }
                            if (activity.has("topMobileURL")) {
                                activity.getString("topMobileURL");
                            }
                            if (activity.has("activityURL")) {
                                activity.getString("activityURL");
                            }
                            activities.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (activities != null) {
                    String sizeMsg = "get activityList size=>" + activities.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        }
        return rc;
    }

    /**
     * The list is emptied in place before it is dropped, so a list already obtained from
     * getActivities becomes empty too, and getActivities returns null afterwards.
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
    public final List getActivities() {
        return activities;
    }
    
   
}
