/*
 * Serializable record of one room member's profile and status fields. Equality and hash code both
 * depend on userId alone, so two instances for the same user match in collections.
 */
package com.galmeto.meshow.room.chat;

import java.io.Serializable;
import java.util.ArrayList;

public final class RoomMember implements Serializable {
	private static final long serialVersionUID = 1L;
	public long joinTime;

	/** 用户ID **/
	public long userId;

	/** 靓号 **/
	public int luckId;

	/** 昵称 **/
	public String userName;

	/** 身份 **/
	public int identity;

	/** 头像地址 **/
	public String avatarUrl;

	/** 性别 **/
	public int gender;

	/** 主播等级 **/
	public int actorLevel;

	/** 财富等级 **/
	public int richLevel;
	public int guardLevel;

	/** VIP等级 **/
	public int vipId;
	public boolean isSilenced;
	public long originalId;
	public int rank;
	public boolean isOnline;
	public int nobleLevel;
	public ArrayList<String> medals;
	
	@Override
	public final String toString() {
		return "RoomMember:[userid=" + userId + ",luckId = " + luckId
				+ ",userName=" + userName + ",identity=" + identity
				+ ",avatarUrl=" + avatarUrl + ",gender=" + gender
				+ ",actorLevel=" + actorLevel + ",richLevel=" + richLevel
				+ ",vipId=" + vipId + "]";
	}

	public RoomMember() {
	}
	
	public RoomMember(long userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	/**
	 * Copies only some fields, the rest keep their defaults, and medals refers to the same list
	 * object as the source. A null source yields an all-default member.
	 */
	public RoomMember(RoomMember m) {
		if (m != null) {
			userId = m.userId;
			userName = m.userName;
			avatarUrl = m.avatarUrl;
			gender = m.gender;
			actorLevel = m.actorLevel;
			richLevel = m.richLevel;
			vipId = m.vipId;
			medals = m.medals;
			isOnline = m.isOnline;
		}
	}

	@Override
	public final boolean equals(Object o) {
		// Matching ids return true; a different id falls to Object.equals, which is true only for
		// the same instance, and that instance has the same id anyway.
		if (o != null && o instanceof RoomMember) {
			long uid = ((RoomMember) o).userId;
			if (uid == userId) {
				return true;
			}
			return super.equals(o);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Same folding of the high and low 32 bits as Long.hashCode, keeping it consistent with
		// equals.
		return (int) (userId ^ (userId >>> 32));
	}
}
