/*
 * Fills one UserInfo, exposed as roomInfo, from a live-room profile response. A nonzero TagCode is
 * returned before anything is written, and a missing TagCode skips all reading. Otherwise
 * top-level fields are copied first. Then come the optional validId, latestNews, follow-id,
 * photo-list, props and medal sections; several arrive as JSON text that is parsed again. An error
 * that escapes the local catches ends the walk and makes parse return -1, but fields already set
 * stay in place. The private opt helpers read nested objects without throwing.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.account2.UserInfo;

public final class LiveRoomInfoParser extends ResponseParser {

    /**
     * Created once in the constructor and filled in place by parse. clear sets it to null, after
     * which a parse with TagCode 0 fails with -1.
     */
    public UserInfo roomInfo;

    public LiveRoomInfoParser() {
        roomInfo = new UserInfo();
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
                roomInfo.setPlayState(getInt("liveType"));
                roomInfo.setNextLiveTime(getLong("nextstarttime"));
                roomInfo.setLastLiveTime(getLong("liveendtime"));
                roomInfo.setLiveStartTime(getLong("livestarttime"));
                roomInfo.setUserId(getLong("userId"));
                roomInfo.setNickName(getString("nickname"));
                roomInfo.setActorTag(getInt("actorTag"));
                roomInfo.setAvatarUrl(getString("portrait_path_128"));
                roomInfo.setLargeAvatarUrl(getString("portrait_path_1280"));
                roomInfo.setRoomMode(getInt("roomMode"));
                roomInfo.setStatus(getInt("status"));
                String gender = getString("gender");
                // gender arrives as text. A null or non-numeric value leaves the sex unchanged
                // without stopping the parse.
                try {
                    roomInfo.setSex(Integer.parseInt(gender));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // validId holds a nested object. getString returns its JSON text, which is parsed
                // again, and each of id, idType and isLight is copied only when present.
                if (!TextUtils.isEmpty(getString("validId")) && json.has("validId")) {
                    String validIdStr = json.getString("validId");
                    if (!TextUtils.isEmpty(validIdStr)) {
                        JSONObject validIdJson = new JSONObject(validIdStr);
                        if (validIdJson.has("id")) {
                            // These getInt calls have no local catch, so a non-numeric id makes
                            // the whole parse return -1.
                            roomInfo.setLuckyId(validIdJson.getInt("id"));
                        }
                        if (validIdJson.has("idType")) {
                            roomInfo.setLuckyIdType(validIdJson.getInt("idType"));
                        }
                        if (validIdJson.has("isLight")) {
                            roomInfo.setLuckyIdStatus(validIdJson.getInt("isLight"));
                        }

                    }
                }

                //show资讯
                if (json.has("latestNews")) {
                    JSONObject jsonLatestNews = json.getJSONObject("latestNews");

                    // The optX2 helpers return 0 or "" for missing or unreadable keys, so the news
                    // fields never abort the parse.
                    roomInfo.setNewsId(optInt2(jsonLatestNews, "newsId"));
                    roomInfo.setNewsContent(optString2(jsonLatestNews, "content"));
                    roomInfo.setRewardCount(optInt2(jsonLatestNews, "rewardCount"));
                    roomInfo.setPublishedTime(Long.valueOf(optLong2(jsonLatestNews, "publishedTime")));
                    roomInfo.setCommentCount(optInt2(jsonLatestNews, "commentCount"));

                    // mediaSource 对象
                    if (jsonLatestNews.has("mediaSource")) {
                        JSONObject jsonMedia = jsonLatestNews.getJSONObject("mediaSource");

                        roomInfo.setMediaDur(optInt2(jsonMedia, "mediaDur"));

                        // Both prefixes come from the top-level object, not from latestNews. For
                        // example, pathPrefix "p/" and imageUrl_128 "a.jpg" give "p/a.jpg", and a
                        // missing image path leaves just "p/".
                        String pathPrefix = optString2(json, "pathPrefix");
                        String imageUrl = pathPrefix + optString2(jsonMedia, "imageUrl_128");
                        roomInfo.setImageUrl(imageUrl);

                        roomInfo.setMediaType(optInt2(jsonMedia, "mediaType"));

                        String mediaPathPrefix = optString2(json, "mediaPathPrefix");
                        String mediaUrl = mediaPathPrefix + optString2(jsonMedia, "mediaUrl");
                        roomInfo.setMediaUrl(mediaUrl);
                    }

                    // resourceUrl 字段.
                    if (jsonLatestNews.has("resourceUrl")) {
                        // resourceUrl is either a nested object, whose JSON text starts with "{",
                        // or a plain path. The object form uses its path_128 behind pathPrefix;
                        // the plain form is stored as given.
                        if (jsonLatestNews.getString("resourceUrl").startsWith("{")) {
                            String resUrl = jsonLatestNews.getString("resourceUrl");
                            if (resUrl != null && !resUrl.equalsIgnoreCase("")) {
                                JSONObject resourceUrl = new JSONObject(resUrl);
                                String pathPrefix = optString2(json, "pathPrefix");
                                String temp = pathPrefix + optString2(resourceUrl, "path_128");
                                roomInfo.setResourceUrl(temp);
                            }

                        } else {
                            roomInfo.setResourceUrl(optString2(jsonLatestNews, "resourceUrl"));
                        }
                    }
                }
                roomInfo.setCityId(getInt("city"));
                roomInfo.setActorLevel(getInt("actorLevel"));
                roomInfo.setActorLevelStart(getLong("actorMin"));
                roomInfo.setActorLevelEnd(getLong("actorMax"));

                roomInfo.setActorLevelCurrent(getLong("earnTotal"));
                roomInfo.setRicheLv(getInt("richLevel"));
                roomInfo.setRicheLvStart(getLong("richMin"));
                roomInfo.setRicheLvEndValue(getLong("richMax"));
                roomInfo.setRicheLvCurrent(getLong("consumeTotal"));

                roomInfo.setCoinCount(getLong("money"));
                roomInfo.setFansCount(getInt("fansCount"));
                roomInfo.setFollowTotal(getInt("followCount"));

                roomInfo.setLiveVideoQuality(getInt("livevideoquality"));

                //关注的用户id
                String followIdsString = getString("getUserFollowedIdsResult");
                int followTagCode = -1;
                // The follow result is a nested response with its own TagCode. Only code 0 stores
                // followedIds, kept as the raw string.
                if (followIdsString != null && !followIdsString.equalsIgnoreCase("")) {
                    String followIdsStr = "followIdsString->" + followIdsString;
                    JSONObject followIdsObj = new JSONObject(followIdsString);
                    if (followIdsObj.has("TagCode")) {
                        String tagCode = followIdsObj.getString("TagCode");

                        try {
                            // A non-numeric nested code keeps followTagCode at -1, so the ids are
                            // skipped and parsing goes on.
                            followTagCode = Integer.parseInt(tagCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (followTagCode == 0) {
                            if (followIdsObj.has("followedIds")) {
                                String followIds = followIdsObj.getString("followedIds");
                                String followIdsStr2 = "followIdsStr->" + followIds;

                                roomInfo.setSelectedUserIds(followIds);
                            }
                        } else {
                            String getIdsRc = "getIdsRcString->" + tagCode;
                        }
                    } else {
                        String noProTag = " no TagCode in " + followIdsObj.toString();
                    }
                }

                //查询主播写真信息
                String photosString = getString("getPhotoListResult");

                if (photosString != null && !photosString.equalsIgnoreCase("")) {

                    JSONObject photosObject = new JSONObject(photosString);
                    if (photosObject.has("TagCode")) {
                        String rcStr = photosObject.getString("TagCode");
                        // This parseInt has no local catch, unlike the follow block. A non-numeric
                        // photo-list code therefore makes parse return -1.
                        if (Integer.parseInt(rcStr) == 0) {

                            if (photosObject.has("photoList")) {
                                String photosListStr = photosObject.getString("photoList");
                                if (photosListStr != null) {
                                    String photosStr = "photoListString->" + photosListStr;
                                    // ApiUrlBuilder.parsePhotoList turns the photoList text into
                                    // the list stored on roomInfo.
                                    roomInfo.setPhotoList(ApiUrlBuilder.parsePhotoList(photosListStr));
                                    String photoSize = "get getPhotos size->" + roomInfo.getFollowedList().size();

                                }
                            }
                        } else {
                            String getPhotoRc = "get photo rc ->" + rcStr;
                        }
                    }
                }
                // 主播佩戴的道具
                if (json.has("props")) {
                    String propStr = json.getString("props");
                    if (propStr != null && !propStr.equalsIgnoreCase("")) {
                        JSONArray propsArr = new JSONArray(propStr);
                        // Several props collapse to the fixed id 100001, and a single prop gives
                        // its own propId. An empty array leaves the prop id unchanged. For
                        // example, two props yield 100001.
                        if (propsArr.length() >1) {
                            roomInfo.setPropId(100001);
                        } else if (propsArr.length() == 1) {
                            JSONObject prop = (JSONObject) propsArr.get(0);
                            roomInfo.setPropId(prop.getInt("propId"));
                        }
                    }
                }

                // 用户勋章
                if (json.has("userMedal")) {
                    String userMedalStr = json.getString("userMedal");
                    if (userMedalStr != null) {
                        // ApiUrlBuilder.parseMedalList turns the userMedal text into the medal
                        // list.
                        roomInfo.setMedals(ApiUrlBuilder.parseMedalList(userMedalStr));
                    }
                }

            }

            rc = 0;

        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        }
        return rc;
    }

    public final void clear() {
        roomInfo = null;
        json = null;
    }

    /**
     * Returns "" when the key is missing or getString throws, so callers can concatenate the
     * result without null checks.
     */
    private static String optString2(JSONObject obj, String key) {
        String value = "";
        try {
            if (obj.has(key)) {
                value = obj.getString(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns 0 when the key is missing or the value cannot be read as an int; every exception is
     * swallowed.
     */
    private static int optInt2(JSONObject obj, String key) {
        int value = 0;
        try {
            if (obj.has(key)) {
                value = obj.getInt(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Works like optInt2 but for long values, defaulting to 0.
     */
    private static long optLong2(JSONObject obj, String key) {
        long value = 0;
        try {
            if (obj.has(key)) {
                value = obj.getLong(key);
            }
        } catch (Exception e) {
        }
        return value;
    }
}
