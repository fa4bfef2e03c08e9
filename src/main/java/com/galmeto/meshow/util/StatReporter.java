/*
 * Sends analytics events to StatService. setStatUser tags later events with the user id, the
 * online flag and a session id taken from the current time string, so it should run before
 * recording. recordStat sends an event id and label; recordStatWithRoom adds a JSON remark holding
 * the room id and network type.
 */
package com.galmeto.meshow.util;

import android.content.Context;

import com.galmeto.statistics.StatService;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatReporter {
	/**
	 * Event ids for recordStat and recordStatWithRoom, grouped by numeric range.
	 */
	public static String statCode0 = "0";
	public static String statCode1 = "6";
	public static String statCode2 = "7";
	public static String statCode3 = "9";
	public static String statCode4 = "14";
	public static String statCode5 = "15";
	public static String statCode6 = "16";
	public static String statCode7 = "22";
	public static String statCode8 = "25";
	public static String statCode9 = "27";
	public static String statCode10 = "30";
    public static String statCode11 = "2209";
    public static String statCode12 = "2228";
    public static String statCode13 = "2229";
    public static String statCode14 = "2230";
    public static String statCode15 = "2231";

    public static String statCode16 = "2249";
    public static String statCode17 = "2250";
    public static String statCode18 = "2251";
    public static String statCode19 = "2252";
    public static String statCode20 = "2253";
    public static String statCode21 = "2254";
    public static String statCode22 = "2257";
    public static String statCode23 = "2258";
    public static String statCode24 = "2259";
    public static String statCode25 = "2260";
    public static String statCode26 = "2261";
    public static String statCode27 = "2262";
    public static String statCode28 = "2263";
    public static String statCode29 = "2264";
    public static String statCode30 = "2267";

    public static String statCode31 = "1100";
    public static String statCode32 = "3000";
    
	public static void setStatUser(long userId) {
		StatService.getInstance().setUserId(userId);
		StatService.getInstance().setIsActive(MeshowUtil.getOnlineFlag());
		// Each call replaces the session id with the current time string.
		StatService.getInstance().setSessionId(
				MeshowUtil.currentTimeString());
	}

	public static void recordStat(String eventId, String lable) {
		StatService.getInstance().insertStat(eventId,
				lable);
	}

    public static void recordStatWithRoom(Context ctx, String eventId,
    		String label, long roomId) {
		try {
			// For room 1234 the remark holds roomId 1234 and NetworkId set to the network detail
			// text.
			JSONObject json = new JSONObject();
			json.put("roomId", roomId);
			json.put("NetworkId", MeshowUtil.getNetworkTypeDetail(ctx));
			StatService.getInstance()
					.insertStatRemark(eventId, label, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
