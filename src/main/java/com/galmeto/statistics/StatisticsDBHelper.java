/*
 * Stores statistics records in the SQLite table statistics_new behind one shared SQLiteOpenHelper.
 * The db field is opened lazily by the first insert, query, count or delete and is then reused by
 * all of them; cleanup closes it and clears the field so the next call reopens it. StatService
 * inserts queued records, reads them all back as one delimited string for upload, and deletes rows
 * by issuetime after the server confirms. Every inserted row takes the device ID last passed to
 * setDeviceId.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StatisticsDBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "user_statistics.db";

	private SQLiteDatabase db;
	public static final String TIMER_DATA_TABLE_NAME = "statistics_new";
	// 设备ID
	protected static final String DB_KEY_DEVICE = "deviceid";
	// 用户ID
	protected static final String DB_KEY_USER = "userid";
	// 用户请求时间
	protected static final String DB_KEY_TIME = "issuetime";
	// 页面
	protected static final String DB_KEY_PAGE = "page";
	// 事件
	protected static final String DB_KEY_ACTION = "action";

	// 用户身份
	protected static final String DB_KEY_IS_ACTIVE = "isActive";

	// 用户SessionId
	protected static final String DB_KEY_SESSION_ID = "sessionId";

	private String deviceId;
	
	protected static final String DB_KEY_REMARK = "remark"; // 备注

	
 
	
	private static StatisticsDBHelper uniqueInstance = null;
	
	

	/**
	 * @return uniqueInstance
	 */
	public static StatisticsDBHelper getInstance( Context context) { 
		
		// Created once from the first context passed in; contexts passed on later calls are
		// ignored.
		if (uniqueInstance == null ) {
			uniqueInstance = new  StatisticsDBHelper(context);
		}
		return uniqueInstance;
	}

	/**
	 * DBHelper construct
	 * 
	 * @param context
	 */
	public StatisticsDBHelper(Context context) {
		// Opens user_statistics.db at schema version 1.
		super(context, DB_NAME, null, 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	 
		try {

			// id autoincrements, and the other columns are named by the DB_KEY constants. A
			// failure here is only printed.
			db.execSQL("create table if not exists "
					+ TIMER_DATA_TABLE_NAME
					+ "(id INTEGER primary key autoincrement," + DB_KEY_PAGE
					+ " TEXT," + DB_KEY_ACTION + " TEXT," + DB_KEY_DEVICE
					+ " TEXT," + DB_KEY_USER + " INTEGER," + DB_KEY_SESSION_ID
					+ " TEXT," + DB_KEY_IS_ACTIVE + " INTEGER," + DB_KEY_REMARK
					+ " TEXT," + DB_KEY_TIME + " TEXT" +");");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 数据库升级：版本1升至2时添加备注列
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		Log.d("onUpgrade", "===============>>newVersion"+newVersion+"|oldVersion"+oldVersion);
		
		// Only an upgrade from version 1 straight to 2 runs the ALTER, inside a transaction that
		// is committed only if it succeeds; any other pair of versions leaves the table unchanged.
		switch (oldVersion) {
		case 1:
			if (newVersion == 2) {
				db.beginTransaction();

				try {
					String sqlString = "ALTER TABLE " + TIMER_DATA_TABLE_NAME
							+ " ADD COLUMN DB_KEY_REMARK TEXT";
					db.execSQL(sqlString);

					db.setTransactionSuccessful();
				} catch (Throwable ex) {

					ex.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}
			break;
		case 2:

		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper's default onDowngrade throws, so opening a database stored at a higher
		// version fails.
		super.onDowngrade(db, oldVersion, newVersion);

	}

	/**
	 * insert a statistics data
	 * 
	 * @return
	 */
	public long insertStatisticsTable(ContentValues value) {
		// insert returns the new row ID, or -1 on failure, which insertStatistics treats as an
		// error.
		long error;// 当插入成功后它的值就是插入记录的rowId，是唯一的

		if (db == null) {
			db = getWritableDatabase();
		}

		error = db.insert(TIMER_DATA_TABLE_NAME, null, value);
		
		Log.d("insert", "===============>>insert number"+error);
		
		return error;
	}

	/**
	 * db insert data
	 * 
	 * @param page
	 * @param action
	 * @param sessionId
	 * @param isActive
	 * @param userId
	 * @param paramTime
	 * @param remark
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean insertStatistics(String page, String action,
			String sessionId, int isActive, long userId, String paramTime, String remark) {

		boolean result = true;

		ContentValues contentValues;
		try {
			contentValues = new ContentValues();

			// A null or empty page or action is stored as "0", and a null or empty remark as an
			// empty string, so these columns never hold NULL from this method.
			if (page !=null&&!page.equalsIgnoreCase("")) {
				contentValues.put(DB_KEY_PAGE, page);
			} else {
				contentValues.put(DB_KEY_PAGE, "0");
			}

			if (action!=null&&!action.equalsIgnoreCase("")) {
				contentValues.put(DB_KEY_ACTION, action);
			} else {
				contentValues.put(DB_KEY_ACTION, "0");
			}

			// 设备ID
			contentValues.put(DB_KEY_DEVICE, deviceId);
			// 用户ID
			contentValues.put(DB_KEY_USER, userId);


			contentValues.put(DB_KEY_SESSION_ID, sessionId);

			contentValues.put(DB_KEY_IS_ACTIVE, isActive);

			if (remark != null && !remark.equalsIgnoreCase("")) {
				contentValues.put(DB_KEY_REMARK, remark);
			} else {
				contentValues.put(DB_KEY_REMARK, "");
			}

			// 记录时间
			contentValues.put(DB_KEY_TIME, paramTime);

			// Returns false when the insert returns -1 or any step throws; StatService then keeps
			// the record queued.
			long error = insertStatisticsTable(contentValues);
			if (error == -1) {

				Log.i("Error from insertURL:", error + "");
				result = false;
			} else {
				Log.i("insertURL successful! ", "");
			}
		} catch (Exception e) {
			result = false;

			Log.e("Error from insertURL:", e.toString());
		}
		return result;
	}

	/**
	 * query all data
	 * 
	 * @return
	 */
	public String queryStatisticsAll() {

		StringBuffer result = new StringBuffer();
		if (db == null) {
			db = getWritableDatabase();
		}
		// 游标
		Cursor c;

		try {
			// Rows are sorted by issuetime text, descending, and each becomes
			// userid|deviceid|sessionId|isActive|page||action|remark|issuetime followed by a
			// semicolon. For example, user 5, device d, session s, active 1, page P, no action, no
			// remark and time t give "5|d|s|1|P||0||t;". An empty table yields an empty string.
			String sql = " SELECT * FROM " + TIMER_DATA_TABLE_NAME + " order by " + DB_KEY_TIME + " desc" ;

			c = db.rawQuery(sql, null);
			if (c != null && c.getCount() > 0) {

				boolean bSucceeded = c.moveToFirst();

				while (bSucceeded) {

					// A column missing from the cursor appears as -1 for numbers and as the text
					// null for strings.
					int userid = getIntFromCursor(c, DB_KEY_USER);
					result.append(userid + "|");

					String deviceid = getStringFromCursor(c, DB_KEY_DEVICE);
					result.append(deviceid + "|");

					String sessionId = getStringFromCursor(c, DB_KEY_SESSION_ID);
					result.append(sessionId + "|");

					int isActive = getIntFromCursor(c, DB_KEY_IS_ACTIVE);
					result.append(isActive + "|");

					String page = getStringFromCursor(c, DB_KEY_PAGE);
					result.append(page + "||");

					String action = getStringFromCursor(c, DB_KEY_ACTION);
					result.append(action + "|");

					String remark = getStringFromCursor(c, DB_KEY_REMARK);
					result.append(remark + "|");
					
					String issuetime = getStringFromCursor(c, DB_KEY_TIME);
					result.append(issuetime + ";");

	
					bSucceeded = c.moveToNext();
				}
			}
			c.close();
		} catch (Exception e) {

			e.printStackTrace();

		}

		return result.toString();
	}

	/**
	 * 发送成功后在本地删除掉已经发送到服务端的数据
	 * 
	 * @param paramTime
	 * @return
	 */
	public int deleteStatisticsByTime(String paramTime) {
		int res = 0;
		if (db == null) {
			db = getWritableDatabase();
		}

		// Deletes rows whose issuetime compares lower than paramTime under SQLite's comparison
		// rules, and returns how many were removed.
		res = db.delete(TIMER_DATA_TABLE_NAME, DB_KEY_TIME + "< ?",
				new String[] { paramTime });
		Log.i("affect +" + res + " row data， delete table = ",
				TIMER_DATA_TABLE_NAME + " successfully!");
		// 返回值是删除的行数
		return res;
	}

	/*
	 * 关闭数据库
	 */
	public void cleanup() {
		// Clearing the field lets the lazy checks in the other methods reopen the database on the
		// next call.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * convert table field to int
	 * 
	 * @param Cursor
	 *            c
	 * @param String
	 *            key
	 * @return int
	 */
	protected int getIntFromCursor(Cursor c, String key) {
		// These helpers return -1 or null when the column is absent instead of throwing.
		int nIndex = c.getColumnIndex(key);
		return nIndex >= 0 ? c.getInt(nIndex) : -1;
	}

	/**
	 * convert table field to long
	 * 
	 * @param Cursor
	 *            c
	 * @param String
	 *            key
	 * @return long
	 */
	protected long getLongFromCursor(Cursor c, String key) {
		int nIndex = c.getColumnIndex(key);
		return nIndex >= 0 ? c.getLong(nIndex) : -1;
	}

	/**
	 * convert table field to String
	 * 
	 * @param Cursor
	 *            c
	 * @param String
	 *            key
	 * @return String
	 */
	protected String getStringFromCursor(Cursor c, String key) {
		int nIndex = c.getColumnIndex(key);
		return nIndex >= 0 ? c.getString(nIndex) : null;
	}

	/**
	 * 获取数据库大小
	 * @return 
	 */
	public   int getSqlCount( ) {
		
		 int sqlCount  = 0;
		if (db == null) {
			db = getWritableDatabase();
		}
		// 游标
		Cursor c;

		try {
			String sql = " SELECT * FROM " + TIMER_DATA_TABLE_NAME + " order by " + DB_KEY_TIME + " desc" ;

			c = db.rawQuery(sql, null);
			// Counts rows by running the full sorted query and reading the cursor's count; it
			// returns 0 if the query throws.
			sqlCount = c.getCount();
				
			c.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
		
		return sqlCount;
	}
	
	/**
	 * 设置DeviceId
	 */
	public   void setDeviceId( String deviceId  ) {
		this.deviceId = deviceId;
	}


}
