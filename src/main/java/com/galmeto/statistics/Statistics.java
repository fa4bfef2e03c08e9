/*
 * Mutable bean of seven private fields, each with a getter and setter that do no checking, so a
 * null string or a zero number passes through unchanged.
 */
package com.galmeto.statistics;

/**
 * One queued page or action record, as StatService builds it and StatisticsDBHelper stores it.
 */
public class Statistics {

	private String page;
	private String action;
	private String sessionId;
	/**
	 * Held as an int, not a boolean; its values come only from callers.
	 */
	private int isActive;
	private long userId;
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String dateTime;
	private String remark;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
