package com.galmeto.statistics;

/**
 * Shared tuning values and endpoints. Periods are in milliseconds. For example, UPLOAD_PERIOD is 5
 * * 60 * 1000 = 300000 ms, which is five minutes.
 */
public class Constants {

	/** default db size */
	public static final int DB_COUNT = 100;

	/** db version */
	public static final int DB_VERSION = 1;

	/** app user idle time */
	public static final long IDLE_PERIOD = 2 * 1000;

	/** queue save time */
	public static final long UPLOAD_QUEUE = 60 * 1000;

	static final String PATH_IS_UPLOAD = "http://u.stats.example/md/LS";
	public static final String PATH_POST_STATIC_CONTENT = "http://10.0.3.177:8081/postStaticData";
	static final String PATH_POSTBASE = "http://10.0.3.177:8081";
	static final String PATH_POSTCONTENT = "http://u.stats.example/md/Android/";

	/** delay check db size */
	protected static final int CHECK_PERIOD = 30 * 1000;

	/** upload db data period */
	protected static final int UPLOAD_PERIOD = 5 * 60 * 1000;

	/** delay time for first check db size */
	protected static final int DELAY_PERIOD = 5 * 1000;

}
