package com.galmeto.meshow.account2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 详情用户信息
 */
public final class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userId;                            // 用户id

    private String avatarUrl;                       // 头像URL

    private String photoUrl;

    private String nickName;                        // 昵称

    private int sex = 1;                            // 性别

    private int actorLevel;                         // 艺人等级

    private int actorLevelValue;

    private int richeLv;                            // 财富等级

    private int richeLvValue;

    private int ageValue;

    private long fansCount;

    private long followCount;

    private long actorLevelStart;                   // 当前等级起点经验

    private long actorLevelEnd;                     // 当前等级终点经验

    private long actorLevelCurrent;                 // 现有经验值

    private long richeLvStart;                      // 当前等级起点经验

    private long richeLvCurrent;                    // 现有经验值

    private long richeLvEnd;

    private long richeLvEndValue;                   // 财富等级结束值

    private long coinCount;

    private int sendCount;

    private int receiveCount;

    private int groupId;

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

    private Long ownerId = 0L;

    private ArrayList followedList = new ArrayList();

    private StringBuilder selectedUserIds = new StringBuilder();

    private String nickNameExtra = "";

    private int statusFlag = 0;

    private int status;

    private String remark = "";

    private String tagText = "";

    private int stateCode = 0;

    private int stateSub = 0;

    private int unknownCount;

    private ArrayList photoList;


    public UserInfo() {
    }


    /**
     * Copy constructor; the id builder and both lists are new containers, so editing the copy
     * leaves the source alone, though list items are shared. unknownCount and rankIndex are not
     * copied.
     */
    public UserInfo(UserInfo info) {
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

        selectedUserIds = null;
        if (info.selectedUserIds != null) {
            selectedUserIds = new StringBuilder(info.selectedUserIds);
        } else {
            selectedUserIds = new StringBuilder();
        }

        rank = info.rank;

        followedList = new ArrayList();
        if (info.followedList != null)
            followedList.addAll(info.followedList);

        photoList = new ArrayList();
        if (info.photoList != null)
            photoList.addAll(info.photoList);

        status = info.status;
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


    /**
     * Returns richeLvValue, not followCount; getFollowTotal returns followCount.
     */
    public final int getFollowCount() {
        return richeLvValue;
    }


    public final void setRicheLvValue(int richeLvValue) {
        this.richeLvValue = richeLvValue;
    }


    @Override
    public final String toString() {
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


    public final void setFollowTotal(long total) {
        followCount = total;
    }


    public final long getFollowTotal() {
        return followCount;
    }


    public final void setRicheLvEnd(long end) {
        richeLvEnd = end;
    }


    public final StringBuilder getSelectedUserIds() {
        return selectedUserIds;
    }


    public final int getUnknownCount() {
        return unknownCount;
    }


    public final void setUnknownCount(int unknownCount) {
        this.unknownCount = unknownCount;
    }


    /**
     * A null argument makes the StringBuilder constructor throw.
     */
    public final void setSelectedUserIds(String selectedUserIds) {
        this.selectedUserIds = null;
        this.selectedUserIds = new StringBuilder(selectedUserIds);
    }


    public final ArrayList getFollowedList() {
        return followedList;
    }


    public final void removeFollowed(PhotoInfo2 pInfo) {
        followedList.remove(pInfo);
    }


    /**
     * If clearData has set the list to null, the addAll here throws.
     */
    public final void setFollowedList(ArrayList followedList) {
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


    /**
     * Returns rankValue; getLevel returns rank and getFlag returns level.
     */
    public final int getRank() {
        return rankValue;
    }


    public final void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }


    public final int getLevel() {
        return rank;
    }


    public final void setRank(int rank) {
        this.rank = rank;
    }


    public final int getFlag() {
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
     * Plain substring match, so id 12 also matches a stored "112".
     */
    public final boolean containsUserId(long userId) {
        return selectedUserIds != null && selectedUserIds.toString().indexOf(userId + "") != -1;
    }


    /**
     * Ids are joined by commas with none at the end, e.g. "12,34"; an empty or null builder starts
     * over with just the id.
     */
    public final void addUserId(long userId) {
        if (selectedUserIds == null || "".equals(selectedUserIds.toString())) {
            selectedUserIds = null;
            selectedUserIds = new StringBuilder();
            selectedUserIds.append(userId);
        } else {
            selectedUserIds.append("," + userId);
        }
    }


    public final void removeUserId(long userId) {
        if (selectedUserIds == null || "".equals(selectedUserIds.toString()))
            return;

        String tmp_id = userId + "";

        // Takes the first substring match, which may lie inside a longer id, e.g. 12 in "112,12".
        int pos = selectedUserIds.indexOf(tmp_id);

        if (pos != -1) {
            // remove the id together with its neighbouring comma
            if (pos == 0) {
                // At the start the comma after the id goes: "12,34" becomes "34"; a lone "12"
                // simply empties, since replace clamps the end.
                selectedUserIds = selectedUserIds.replace(pos, pos + tmp_id.length() + 1, "");
            } else {
                // Elsewhere the comma before the id goes: "12,34" becomes "12".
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
     * Leaves selectedUserIds and followedList null; addUserId rebuilds the builder, but
     * setFollowedList and removeFollowed then fail.
     */
    public final void clearData() {
        avatarUrl = null;
        photoUrl = null;
        nickName = null;
        selectedUserIds = null;

        if (followedList != null) {
            followedList.clear();
        }

        followedList = null;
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
        return photoList;
    }


    public final void setPhotoList(ArrayList photoList) {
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
}
