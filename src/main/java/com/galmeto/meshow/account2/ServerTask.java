/*
 * Carrier for one piece of server work: an operation code fixed at construction, a state code and
 * seven argument slots. The slots are reached through generic accessors that map to differently
 * named fields: getInt uses code, getSecondInt uses subCode, getLong uses startTime, getSecondLong
 * uses endTime, getString uses name, getSecondString uses data and getObject uses payload. equals
 * compares the operation and all seven slots.
 */
package com.galmeto.meshow.account2;

public final class ServerTask {

	private int operation;

	private int code;

	private int subCode;

	private long startTime;

	private long endTime;

	private String name;

	private String data;

	private Object payload;

    public static int KIND_A = 0;

    public static int KIND_B = 1;

    public static int KIND_C = 2;

    public static int KIND_D = 3;

	/** A new task is in state 0; the worker sets RUNNING when it takes it. */
	public static final int STATE_RUNNING = 1;

	/**
	 * The state constants are plain ints, and setState stores any value unchecked, so only callers
	 * keep states within 0 to 5 and in order.
	 */
	public static final int STATE_SENT = 2;

	public static final int STATE_DONE = 3;

	public static final int STATE_FINISHED = 4;

	public static final int STATE_CANCELLED = 5;

	/**
	 * Zero is the starting state and matches no named constant.
	 */
	private int state = 0;

	public ServerTask(int operation) {
		this.operation = operation;
	}

	public final String getExtra() {
		return null;
	}

	public final Object getObject() {
		return payload;
	}

	public final void setObject(Object obj) {
		this.payload = obj;
	}

	public final int getInt() {
		return code;
	}

	public final void setInt(int code) {
		this.code = code;
	}

	public final int getSecondInt() {
		return subCode;
	}

	public final void setSecondInt(int subCode) {
		this.subCode = subCode;
	}

	public final long getLong() {
		return startTime;
	}

	public final void setLong(long startTime) {
		this.startTime = startTime;
	}

	public final long getSecondLong() {
		return endTime;
	}

	public final void setSecondLong(long endTime) {
		this.endTime = endTime;
	}

	public final String getString() {
		return name;
	}

	public final void setString(String name) {
		this.name = name;
	}

	public final String getSecondString() {
		return data;
	}

	public final void setSecondString(String data) {
		this.data = data;
	}

	public final int getType() {
		return operation;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}

	/**
	 * Tasks of one type with the same arguments are equal (the state is ignored), so the manager
	 * does not queue one twice; hashCode is not overridden.
	 */
	@Override
	public final boolean equals(Object o) {
		boolean result = false;

		if (o instanceof ServerTask) {
			ServerTask t = (ServerTask) o;

			// Each string and the payload match when both are null or equals returns true, so
			// payload equality follows the payload's own class, which is identity for classes that
			// keep Object.equals.
			result = t.operation == this.operation
					&& t.code == this.code
					&& t.subCode == this.subCode
					&& t.startTime == this.startTime
					&& t.endTime == this.endTime
					&& (t.name == null ? this.name == null : t.name.equals(this.name))
					&& (t.data == null ? this.data == null : t.data.equals(this.data))
					&& (t.payload == null ? this.payload == null : t.payload.equals(this.payload));
		}

		return result;
	}

	@Override
	public final String toString() {
		// Only the operation is printed, so tasks that differ in arguments or state log the same
		// text.
		return "ServerTask:[operation=" + operation + "]";
	}
	
}
