/*
 * Serializable profile of one user: identity, avatar and photo addresses, actor and wealth levels
 * with their experience ranges, counts, lucky-id, live-state and news fields, mostly behind plain
 * getters and setters. Beside these values it keeps three containers. selectedUserIds is a
 * comma-joined id string such as "3,45,7", which addUserId and removeUserId edit and
 * containsUserId queries. The other two are followedList and photoList. The copy constructor
 * duplicates the containers, and clearData resets the name, the addresses and two containers. Some
 * getters read a field with another name, so check an accessor's body before relying on it.
 */
package com.galmeto.meshow.account2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 详情用户信息
 */
public final class UserInfo implements Serializable {

    /**
     * Fixed serialization id; data written under another value will not deserialize into this
     * class.
     */
    private static final long serialVersionUID = 1L;

    private long userId;                            // 用户id

    private String avatarUrl;                       // 头像URL

    private String photoUrl;

    private String nickName;                        // 昵称

    /**
     * A new instance reports sex 1 until setSex runs.
     */
    private int sex = 1;                            // 性别

    private int actorLevel;                         // 艺人等级

    private int actorLevelValue;

    private int richeLv;                            // 财富等级

    private int richeLvValue;

    private int ageValue;

    private long fansCount;

    /**
     * getFollowCount casts this to int, so 2147483648 comes back as -2147483648; getFollowTotal
     * returns the full long.
     */
    private long followCount;

    /**
     * Start, end and current experience are set separately, and nothing here checks that current
     * lies between start and end.
     */
    private long actorLevelStart;                   // 当前等级起点经验

    private long actorLevelEnd;                     // 当前等级终点经验

    private long actorLevelCurrent;                 // 现有经验值

    private long richeLvStart;                      // 当前等级起点经验

    private long richeLvCurrent;                    // 现有经验值

    /**
     * richeLvEnd is written only by setRicheLvEnd and has no getter; toString prints
     * richeLvEndValue under the label richeLvEnd.
     */
    private long richeLvEnd;

    private long richeLvEndValue;                   // 财富等级结束值

    private long coinCount;

    private int sendCount;

    private int receiveCount;

    private int groupId;

    /**
     * getRank returns rankValue, getLevel returns rank and getFlag returns level, while rankIndex
     * has its own matching getter and setter.
     */
    private int rank;

    private int level;

    private int rankIndex;

    private int rankValue;

    private String signature;                       // 个性签名

    private String location;                        // 地点

    private String extraInfo;                       // 附加文本

    private int flag;

    private int newsId = 0;

    private String richeLvText = "";

    /**
     * Boxed Long that starts at 0L, so getOwnerId returns 0 rather than null unless setOwnerId is
     * given null.
     */
    private Long ownerId = 0L;

    /**
     * setFollowedList refills this same list object instead of replacing it.
     */
    private ArrayList followedList = new ArrayList();

    /**
     * Ids joined by commas with no trailing comma, for example "3,45,7"; null after clearData
     * until addUserId or setSelectedUserIds builds it again.
     */
    private StringBuilder selectedUserIds = new StringBuilder();

    private String nickNameExtra = "";

    private int statusFlag = 0;

    private int status;

    private String remark = "";

    private String tagText = "";

    private int stateCode = 0;

    private int stateSub = 0;

    private int unknownCount;

    /**
     * setPhotoList replaces this reference, so the caller's list becomes this object's list.
     */
    private ArrayList photoList = new ArrayList();


    public UserInfo() {
    }


    /**
     * Copy constructor; the id builder and the lists are new containers, so editing the copy
     * leaves the source alone, though list items are shared. unknownCount and rankIndex are not
     * copied.
     */
    public UserInfo(UserInfo info) {
        // info must not be null, because every line here reads one of its fields.
        ownerId = info.ownerId;
        richeLvText = info.richeLvText;
        newsId = info.newsId;
        nickNameExtra = info.nickNameExtra;
        avatarUrl = info.avatarUrl;
        photoUrl = info.photoUrl;
        nickName = info.nickName;
        userId = info.userId;
        actorLevelValue = info.actorLevelValue;
        richeLvValue = info.richeLvValue;
        groupId = info.groupId;

        sex = info.sex;
        actorLevel = info.actorLevel;
        actorLevelCurrent = info.actorLevelCurrent;
        actorLevelStart = info.actorLevelStart;
        actorLevelEnd = info.actorLevelEnd;
        richeLv = info.richeLv;
        richeLvCurrent = info.richeLvCurrent;
        richeLvStart = info.richeLvStart;
        richeLvEnd = info.richeLvEnd;

        ageValue = info.ageValue;
        fansCount = info.fansCount;
        followCount = info.followCount;
        richeLvEndValue = info.richeLvEndValue;
        coinCount = info.coinCount;
        sendCount = info.sendCount;
        receiveCount = info.receiveCount;
        level = info.level;
        signature = info.signature;
        location = info.location;
        extraInfo = info.extraInfo;
        flag = info.flag;
        rankValue = info.rankValue;
        statusFlag = info.statusFlag;

        remark = info.remark;
        tagText = info.tagText;
        stateCode = info.stateCode;
        stateSub = info.stateSub;

        // A null source builder still gives an empty builder, so a copy never starts with a null
        // selectedUserIds.
        selectedUserIds = null;
        if (info.selectedUserIds != null) {
            selectedUserIds = new StringBuilder(info.selectedUserIds);
        } else {
            selectedUserIds = new StringBuilder();
        }

        rank = info.rank;

        followedList = new ArrayList();
        // A null source list gives an empty list rather than null, and the same holds for
        // photoList below.
        if (info.followedList != null)
            followedList.addAll(info.followedList);

        photoList = new ArrayList();
        if (info.photoList != null)
            photoList.addAll(info.photoList);

        status = info.status;
        vipLevel = info.vipLevel;
        badge = info.badge;
        largeAvatarUrl = info.largeAvatarUrl;
        // medals is the one list that stays null when the source's list is null; otherwise the
        // copy gets its own ArrayList.
        medals = info.medals != null ? new ArrayList(info.medals) : null;
        openId = info.openId;
        actorTag = info.actorTag;
        cityId = info.cityId;
        luckyId = info.luckyId;
        luckyIdType = info.luckyIdType;
        luckyIdStatus = info.luckyIdStatus;
        roomMode = info.roomMode;
        playState = info.playState;
        nextLiveTime = info.nextLiveTime;
        lastLiveTime = info.lastLiveTime;
    }


    // gets and sets
    public final int getGroupId() {
        return groupId;
    }


    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }


    public final void setStatusFlag(int flag) {
        statusFlag = flag;
    }


    public final int getFollowCount() {
        // The int cast drops the high bits of followCount, while getFollowTotal returns it whole.
        return (int) followCount;
    }


    public final void setRicheLvValue(int richeLvValue) {
        this.richeLvValue = richeLvValue;
    }


    @Override
    public final String toString() {
        // Only a subset of fields is printed, and the richeLvEnd label shows richeLvEndValue.
        return "[nickName=" + nickName + ",richeLvCurrent=" + richeLvCurrent + ",richeLvEnd=" + richeLvEndValue + ",richeLvStart=" + richeLvStart + ",userId=" + userId + ",avatarUrl=" + avatarUrl + ",actorLevelStart=" + actorLevelStart + ",actorLevelCurrent=" + actorLevelCurrent + ",actorLevelEnd=" + actorLevelEnd + ",sex=" + sex + ",actorLevel=" + actorLevel + ",richeLv=" + richeLv + ",newsId = " + newsId + "]";
    }


    public final int getActorLevelValue() {
        return actorLevelValue;
    }


    public final void setActorLevelValue(int actorLevelValue) {
        this.actorLevelValue = actorLevelValue;
    }


    public final int getAgeValue() {
        return ageValue;
    }


    public final void setAgeValue(int ageValue) {
        this.ageValue = ageValue;
    }


    public final long getFansCount() {
        return fansCount;
    }


    public final void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }


    /**
     * Writes followCount, the same field that getFollowCount and getFollowTotal read.
     */
    public final void setFollowTotal(long total) {
        followCount = total;
    }


    public final long getFollowTotal() {
        return followCount;
    }


    /**
     * No getter reads this value back.
     */
    public final void setRicheLvEnd(long end) {
        richeLvEnd = end;
    }


    public final StringBuilder getSelectedUserIds() {
        // Returns the live builder, so edits by the caller change this object's ids; the result is
        // null after clearData.
        return selectedUserIds;
    }


    public final int getUnknownCount() {
        return unknownCount;
    }


    public final void setUnknownCount(int unknownCount) {
        this.unknownCount = unknownCount;
    }


    public final void setSelectedUserIds(String selectedUserIds) {
        this.selectedUserIds = null;
        // StringBuilder(String) throws NullPointerException on null, so the argument must be
        // non-null, and it must follow the comma-joined form for the id methods to work.
        this.selectedUserIds = new StringBuilder(selectedUserIds);
    }


    public final ArrayList getFollowedList() {
        return followedList;
    }


    public final void removeFollowed(PhotoInfo pInfo) {
        // Removes the first element equal to pInfo; PhotoInfo keeps Object.equals, so only that
        // same instance matches.
        followedList.remove(pInfo);
    }


    public final void setFollowedList(ArrayList followedList) {
        // Clears and refills the existing list, so anyone holding it through getFollowedList sees
        // the change; a null argument leaves the list empty.
        if (this.followedList != null) {
            this.followedList.clear();
        }
        if (followedList != null)
            this.followedList.addAll(followedList);
    }


    public final int getSendCount() {
        return sendCount;
    }


    public final long getActorLevelStart() {
        return actorLevelStart;
    }


    public final void setActorLevelStart(long actorLevelStart) {
        this.actorLevelStart = actorLevelStart;
    }


    public final long getActorLevelEnd() {
        return actorLevelEnd;
    }


    public final void setActorLevelEnd(long actorLevelEnd) {
        this.actorLevelEnd = actorLevelEnd;
    }


    public final long getRicheLvStart() {
        return richeLvStart;
    }


    public final long getActorLevelCurrent() {
        return actorLevelCurrent;
    }


    public final void setActorLevelCurrent(long actorLevelCurrent) {
        this.actorLevelCurrent = actorLevelCurrent;
    }


    public final long getRicheLvCurrent() {
        return richeLvCurrent;
    }


    public final void setRicheLvCurrent(long richeLvCurrent) {
        this.richeLvCurrent = richeLvCurrent;
    }


    public final void setRicheLvStart(long richeLvStart) {
        this.richeLvStart = richeLvStart;
    }


    public final long getRicheLvEndValue() {
        return richeLvEndValue;
    }


    public final void setRicheLvEndValue(long richeLvEndValue) {
        this.richeLvEndValue = richeLvEndValue;
    }


    public final void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }


    public final int getReceiveCount() {
        return receiveCount;
    }


    public final void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }


    public final long getCoinCount() {
        return coinCount;
    }


    public final long getUserId() {
        return userId;
    }


    public final void setUserId(long userId) {
        this.userId = userId;
    }


    public final void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }


    public final String getAvatarUrl() {
        return avatarUrl;
    }


    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public final String getPhotoUrl() {
        return photoUrl;
    }


    public final void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    public final String getNickName() {
        return nickName;
    }


    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public final int getSex() {
        return sex;
    }


    public final void setSex(int sex) {
        this.sex = sex;
    }


    public final int getActorLevel() {
        return actorLevel;
    }


    public final void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
    }


    public final int getRicheLv() {
        return richeLv;
    }


    public final void setRicheLv(int richeLv) {
        this.richeLv = richeLv;
    }


    public final int getNewsId() {
        return newsId;
    }


    public final void setNewsId(int newsId) {
        this.newsId = newsId;
    }


    public final String getRicheLvText() {
        return richeLvText;
    }


    public final void setRicheLvText(String richeLvText) {
        this.richeLvText = richeLvText;
    }


    public final Long getOwnerId() {
        return ownerId;
    }


    public final void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }


    public final String getNickNameExtra() {
        return nickNameExtra;
    }


    public final void setNickNameExtra(String nickNameExtra) {
        this.nickNameExtra = nickNameExtra;
    }


    public final int getRank() {
        // Returns rankValue, the field that setRankValue writes, not rank.
        return rankValue;
    }


    public final void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }


    public final int getLevel() {
        // Returns rank, the field that setRank writes; setLevel writes level, which getFlag
        // returns.
        return rank;
    }


    public final void setRank(int rank) {
        this.rank = rank;
    }


    public final int getFlag() {
        // Returns level, which setLevel writes, not the flag field.
        return level;
    }


    public final void setLevel(int level) {
        this.level = level;
    }


    public final String getSignature() {
        return signature;
    }


    public final void setSignature(String signature) {
        this.signature = signature;
    }


    /**
     * Matches whole ids only, so id 12 does not match a stored "112".
     */
    public final boolean containsUserId(long userId) {
        // Padding both ends with commas lets the first and last ids match: for "3,45,7" the search
        // for 7 looks for ",7," in ",3,45,7,". A null builder gives false.
        return selectedUserIds != null && ("," + selectedUserIds + ",").indexOf("," + userId + ",") != -1;
    }


    public final void addUserId(long userId) {
        // A null or empty builder starts over with the bare id, so no leading comma appears;
        // otherwise ",id" is appended. Duplicates are not checked, so adding 45 twice to "3,45"
        // gives "3,45,45".
        if (selectedUserIds == null || "".equals(selectedUserIds.toString())) {
            selectedUserIds = null;
            selectedUserIds = new StringBuilder();
            selectedUserIds.append(userId);
        } else {
            selectedUserIds.append("," + userId);
        }
    }


    public final void removeUserId(long userId) {
        // A null or empty list has nothing to remove; only the first match goes, so a duplicated
        // id leaves one copy.
        if (selectedUserIds == null || "".equals(selectedUserIds.toString()))
            return;

        String tmp_id = userId + "";

        // Takes the first whole-id match, so 12 in "112,12" is found at the second entry.
        int pos = ("," + selectedUserIds + ",").indexOf("," + tmp_id + ",");

        if (pos != -1) {
            // remove the id together with its neighbouring comma
            if (pos == 0) {
                // First id: removes it with the comma after it, so "3,45,7" without 3 becomes
                // "45,7". For a lone id the end index passes the length, which replace clamps, so
                // "7" becomes empty.
                selectedUserIds = selectedUserIds.replace(pos, pos + tmp_id.length() + 1, "");
            } else {
                // Later id: pos - 1 is the comma before the id, so removing 45 from "3,45,7" cuts
                // indexes 1 to 3 and leaves "3,7".
                selectedUserIds = selectedUserIds.replace(pos - 1, pos + tmp_id.length(), "");
            }
        }
    }


    public final String getLocation() {
        return location;
    }


    public final void setLocation(String location) {
        this.location = location;
    }


    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    /**
     * Leaves selectedUserIds null, which addUserId rebuilds, and followedList empty.
     */
    public final void clearData() {
        avatarUrl = null;
        photoUrl = null;
        nickName = null;
        selectedUserIds = null;

        if (followedList != null) {
            // Clearing first also empties the old list for anyone who got it from getFollowedList
            // before the new list replaces it.
            followedList.clear();
        }

        followedList = new ArrayList();
    }


    public final void setRemark(String remark) {
        this.remark = remark;
    }


    public final void setTagText(String tagText) {
        this.tagText = tagText;
    }


    public final void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }


    public final void setStateSub(int stateSub) {
        this.stateSub = stateSub;
    }


    public final ArrayList getPhotoList() {
        // Returns the live list, or null if setPhotoList was given null.
        return photoList;
    }


    public final void setPhotoList(ArrayList photoList) {
        // Stores the caller's list itself, unlike setFollowedList, which copies into its own list.
        this.photoList = photoList;
    }


    public final int getRankIndex() {
        return rankIndex;
    }


    public final void setRankIndex(int rankIndex) {
        this.rankIndex = rankIndex;
    }


    public final int getStatus() {
        return status;
    }


    public final void setStatus(int status) {
        this.status = status;
    }

    // Values the parsers read and the screens show (city, lucky id, live state, levels, news).
    private String largeAvatarUrl;
    private int cityId;
    private int luckyId;
    private int luckyIdType;
    private int luckyIdStatus;
    private int actorTag;
    private int vipLevel;
    private int grade;
    private int badge;
    private int richCount;
    private long currentActorId;
    private long followingId;
    /**
     * Starts empty rather than null, and platformId starts at 0L, so their getters return a value
     * before any setter runs.
     */
    private String openId = "";
    private Long platformId = 0L;
    private int roomMode;
    private int playState;
    private long nextLiveTime;
    private long lastLiveTime;
    private long liveStartTime;
    /**
     * Null until setMedals runs; the copy constructor gives the copy its own list.
     */
    private ArrayList medals;
    private String newsContent;
    private int rewardCount;
    private Long publishedTime;
    private int commentCount;
    private int mediaDur;
    private String imageUrl;
    private int mediaType;
    private String mediaUrl;
    private String resourceUrl;
    private int liveVideoQuality;
    private int propId;
    private String portrait256;
    private String portraitOriginal;
    private String roomTitle;
    private int roomSourceType;
    private String balance;

    public final String getLargeAvatarUrl() {
        return largeAvatarUrl;
    }

    public final void setLargeAvatarUrl(String largeAvatarUrl) {
        this.largeAvatarUrl = largeAvatarUrl;
    }

    public final int getCityId() {
        return cityId;
    }

    public final void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public final int getLuckyId() {
        return luckyId;
    }

    public final void setLuckyId(int luckyId) {
        this.luckyId = luckyId;
    }

    public final int getLuckyIdType() {
        return luckyIdType;
    }

    public final void setLuckyIdType(int luckyIdType) {
        this.luckyIdType = luckyIdType;
    }

    public final int getLuckyIdStatus() {
        return luckyIdStatus;
    }

    public final void setLuckyIdStatus(int luckyIdStatus) {
        this.luckyIdStatus = luckyIdStatus;
    }

    public final int getActorTag() {
        return actorTag;
    }

    public final void setActorTag(int actorTag) {
        this.actorTag = actorTag;
    }

    public final int getVipLevel() {
        return vipLevel;
    }

    public final void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public final int getGrade() {
        return grade;
    }

    public final void setGrade(int grade) {
        this.grade = grade;
    }

    public final int getBadge() {
        return badge;
    }

    public final void setBadge(int badge) {
        this.badge = badge;
    }

    public final int getRichCount() {
        return richCount;
    }

    public final void setRichCount(int richCount) {
        this.richCount = richCount;
    }

    public final long getCurrentActorId() {
        return currentActorId;
    }

    public final void setCurrentActorId(long currentActorId) {
        this.currentActorId = currentActorId;
    }

    public final long getFollowingId() {
        return followingId;
    }

    public final String getOpenId() {
        return openId;
    }

    public final void setOpenId(String openId) {
        this.openId = openId;
    }

    public final Long getPlatformId() {
        return platformId;
    }

    public final void setPlatformId(Long platformId) {
        this.platformId = platformId;
    }

    public final int getRoomMode() {
        return roomMode;
    }

    public final void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public final int getPlayState() {
        return playState;
    }

    public final void setPlayState(int playState) {
        this.playState = playState;
    }

    public final long getNextLiveTime() {
        return nextLiveTime;
    }

    public final void setNextLiveTime(long nextLiveTime) {
        this.nextLiveTime = nextLiveTime;
    }

    public final long getLastLiveTime() {
        return lastLiveTime;
    }

    public final void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public final void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public final ArrayList getMedals() {
        return medals;
    }

    public final void setMedals(ArrayList medals) {
        // Stores the reference as given, so the caller and this object share one list.
        this.medals = medals;
    }

    public final void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public final void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public final void setPublishedTime(Long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final void setMediaDur(int mediaDur) {
        this.mediaDur = mediaDur;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public final void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public final void setLiveVideoQuality(int liveVideoQuality) {
        this.liveVideoQuality = liveVideoQuality;
    }

    public final void setPropId(int propId) {
        this.propId = propId;
    }

    public final void setPortrait256(String portrait256) {
        this.portrait256 = portrait256;
    }

    public final void setPortraitOriginal(String portraitOriginal) {
        this.portraitOriginal = portraitOriginal;
    }

    public final void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public final void setRoomSourceType(int roomSourceType) {
        this.roomSourceType = roomSourceType;
    }

    public final void setBalance(String balance) {
        this.balance = balance;
    }
}
