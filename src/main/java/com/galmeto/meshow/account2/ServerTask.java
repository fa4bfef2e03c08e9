package com.galmeto.meshow.account2;

/**
 * Server task identified by operation, code, subCode and times.
 */
public final class ServerTask {

	private int operation;

	private int code;

	private int subCode;

	private long startTime;

	private long endTime;

	private String name;

	private String data;

	private Object payload;

    /**
     * These constants are public and not final, so any code can change them.
     */
    public static int KIND_A = 0;

    public static int KIND_B = 1;

    public static int KIND_C = 2;

    public static int KIND_D = 3;

	private int retry = 0;

	public ServerTask(int operation) {
		this.operation = operation;
	}

	/**
	 * Always returns null.
	 */
	public final String getDescription() {
		return null;
	}

	public final Object getPayload() {
		return payload;
	}

	public final void setPayload(Object obj) {
		this.payload = obj;
	}

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final int getSubCode() {
		return subCode;
	}

	public final void setSubCode(int subCode) {
		this.subCode = subCode;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getData() {
		return data;
	}

	public final void setData(String data) {
		this.data = data;
	}

	public final int getOperation() {
		return operation;
	}

	public final void setRetry(int retry) {
		this.retry = retry;
	}

	public final int getRetry() {
		return retry;
	}

	/**
	 * A null name on the argument matches any name, so equality may hold one way only; payload,
	 * data and retry are ignored, and hashCode is not overridden.
	 */
	@Override
	public final boolean equals(Object o) {
		boolean result = false;

		if (o instanceof ServerTask) {
			ServerTask t = (ServerTask) o;

			result = t.operation == this.operation
					&& t.code == this.code
					&& t.subCode == this.subCode
					&& t.startTime == this.startTime
					&& t.endTime == this.endTime
					&& (t.name == null || t.name.equals(this.name));
		}

		return result;
	}

	@Override
	public final String toString() {
		return "ServerTask:[operation=" + operation + "]";
	}
	
}
