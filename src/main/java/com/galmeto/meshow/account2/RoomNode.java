/*
 * Serializable record of one live room and its owner: ids, name, avatar and thumbnails, sex,
 * counts, state, levels, rank number, lucky-id data and money, each read and written through its
 * own accessor. RecommendRoomAdapter displays these nodes by avatar and selects them by room id.
 * Two nodes are equal whenever their userId matches, whatever their room or other fields hold.
 */
package com.galmeto.meshow.account2;

import java.io.Serializable;

public final class RoomNode implements Serializable {

    /**
     * Fixed serialization id; bytes written under a different value will not deserialize into this
     * class.
     */
    private static final long serialVersionUID = 6821590138907028070L;

    /**
     * Id of the room's owner, and the only field that equals looks at.
     */
    private long userId;

    /**
     * The room id that the recommendation list stores in its comma-joined selection.
     */
    private long roomId;

    private String roomName;

    private String avatar;

    /**
     * roomThumbBig has a setter and appears in toString but has no getter here.
     */
    private String roomThumbBig;

    private String roomThumbSmall;

    private int sex;

    /**
     * count, state and flag are kept exactly as given; this class attaches no meaning or range to
     * them.
     */
    private int count;

    private int state;

    private int flag;

    private long timestamp;

    private int level;

    private int roomType;

    private int roomLevel;

    private int rankNo;




    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RoomNode[");
        // Prints only the ids, name, avatar, thumbnails and sex; counts, levels, rank and lucky-id
        // fields are left out, and the small thumbnail is labelled roomThumb_small.
        sb.append("roomId=").append(this.roomId).append(",")
                .append("userId=").append(this.userId).append(",")
                .append("roomName=").append(this.roomName).append(",")
                .append("avatar=").append(this.avatar).append(",")
                .append("roomThumbBig=").append(this.roomThumbBig).append(",")
                .append("roomThumb_small=").append(this.roomThumbSmall).append(",")
                .append("sex=").append(this.sex)
                .append("]");

        return sb.toString();
    }


    public final int getRankNo() {
        return rankNo;
    }


    public final void setRankNo(int rankNo) {
        this.rankNo = rankNo;
    }


    public final int getRoomType() {
        return roomType;
    }


    public final void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;

    }


    public final int getRoomLevel() {
        return roomLevel;
    }


    public final void setRoomType(int roomType) {
        this.roomType = roomType;

    }

    public final void setIcon(int value) {
    }

    public final void setIsRookie(int value) {
    }

    public final void setIsWeekly(int value) {
    }

    public final void setMaxCount(int value) {
    }

    public final void onUnusedIntE(int value) {
    }

    public final void onUnusedLong(long value) {
    }

    public final void setSignature(String value) {
    }


    /**
     * RoomItemClickListener builds the "id," entry that it toggles from this value.
     */
    public final long getRoomId() {
        return roomId;
    }


    public final void setRoomId(long roomId) {
        this.roomId = roomId;
    }


    public final String getRoomName() {
        return roomName;
    }


    public final void setRoomName(String roomName) {
        this.roomName = roomName;
    }


    /**
     * RecommendRoomAdapter passes this string to RegisterSuccess.loadAvatar for the row image.
     */
    public final String getAvatar() {
        return avatar;
    }


    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public final int getFlag() {
        return flag;
    }


    public final void setFlag(int flag) {
        this.flag = flag;
    }


    public final int getState() {
        return state;
    }


    public final void setState(int state) {
        this.state = state;
    }


    public final long getUserId() {
        return userId;
    }


    public final void setUserId(long userId) {
        this.userId = userId;
    }


    public final String getRoomThumbSmall() {
        return roomThumbSmall;
    }


    public final void setRoomThumbSmall(String roomThumbSmall) {
        this.roomThumbSmall = roomThumbSmall;
    }


    public final void setRoomThumbBig(String roomThumbBig) {
        this.roomThumbBig = roomThumbBig;
    }


    /**
     * The room's own count value, separate from the adapter's row count.
     */
    public final int getCount() {
        return count;
    }


    public final void setCount(int count) {
        this.count = count;
    }


    public final int getSex() {
        return sex;
    }


    public final void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public final boolean equals(Object o) {
        // Because only userId is matched, ArrayList contains, indexOf and remove treat two rooms
        // of one owner as the same node; null or any other type gives false.
        return o instanceof RoomNode && userId == ((RoomNode) o).userId;
    }


    public final long getTimestamp() {
        return timestamp;
    }


    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    // Lucky (pretty) id, rich level and the money counted in rank lists.
    private int luckyId;

    private int luckyIdType;

    private int luckyIdStatus;

    private int richLevel;

    private long money;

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

    public final int getRichLevel() {
        return richLevel;
    }

    public final void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public final long getMoney() {
        return money;
    }

    public final void setMoney(long money) {
        this.money = money;
    }
}
