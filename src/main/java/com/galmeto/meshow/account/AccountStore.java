/*
 * Keeps a short history of accounts that logged in on this device in an SQLite table and reads it
 * back by account. saveLoginRecord does the writing: it refreshes the row of a known account, or
 * drops the oldest row when five or more exist and inserts a new one. Token and user id columns
 * are later patched from the current SessionManager user. saveLoginAsync and postLoginCallback
 * hand their work to tasks queued on one TaskQueueThread. The read and write methods each open the
 * database, run their statement or query, and close it before returning normally.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.BackgroundTask;
import com.galmeto.meshow.util.TaskQueueThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AccountStore extends SQLiteOpenHelper {

    /**
     * Account type that deleteSecretPhoneRecords matches, together with its LIKE pattern, to pick
     * rows to delete.
     */
    public static final int ACCOUNT_TYPE_MPHONE = -4;
    private static final String TABLE_NAME = "user_login_log";
    private static final String _ID = "id";
    private static final String ACCOUNT = "account";
    private static final String ACCOUNT_TYPE = "accountType";
    private static final String TOKEN = "token";
    private static final String TIME_LOGIN = "timelogin";
    private static final String USER_ID = "user_id";
    private static final String DB_NAME = "login.db";
    private static final int DB_VERSION = 2;
    /**
     * Single shared helper, created by getInstance on its first call.
     */
    private static AccountStore instance = null;
    /**
     * Queue that runs the tasks built by postLoginCallback and saveLoginAsync.
     */
    private TaskQueueThread asyncExecutor = new TaskQueueThread();
    /**
     * Monitor held by getRecentAccounts and getTokenByAccount around their whole query.
     */
    Object lock = new Object();

    private AccountStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Creates the helper on the first call with the context given then. Later calls return that
     * same object and ignore their context argument.
     */
    public static AccountStore getInstance(Context context) {
        if (instance == null)
            instance = new AccountStore(context);
        return instance;
    }

    /**
     * Reads a text column by name. It gives null when the cursor has no such column, instead of
     * passing -1 to getString.
     */
    private static String getStringColumn(Cursor cursor, String columnName) {
        final int columnIndex = cursor.getColumnIndex(columnName);
        String value = null;
        if (columnIndex >= 0) {
            value = cursor.getString(columnIndex);
        }
        return value;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // saveLoginRecord fills timelogin with yyyy-MM-dd HH:mm:ss text, which sorts in time
            // order as plain text, so ORDER BY timelogin works without date parsing.
            String createTable = "create table if not exists " + TABLE_NAME + "(" + _ID
                    + " INTEGER primary key autoincrement," + ACCOUNT + " TEXT," + USER_ID + " INTEGER(64),"
                    + ACCOUNT_TYPE + " INTEGER," + TOKEN + " TEXT," + TIME_LOGIN + " datetime);";
            db.execSQL(createTable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled, adding the user_id column that version 1
        // tables lack. Any other old version leaves the schema as it is.
        switch (oldVersion) {

            case 1: {
                if (newVersion == 2) {
                    db.beginTransaction();
                    try {
                        String alter = "ALTER TABLE " + TABLE_NAME
                                + " ADD COLUMN user_id INTEGER(64)";
                        db.execSQL(alter);
                        db.setTransactionSuccessful();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
            break;
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion,
                                  int newVersion) {
        // SQLiteOpenHelper's default downgrade throws, so opening a database whose stored version
        // is higher than DB_VERSION fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * A null callback queues nothing. Otherwise the lookup runs as an AccountLookupTask on the
     * shared queue, with observerArg passed through.
     */
    public final void postLoginCallback(AccountLookupCallback loginCb, String observerArg) {
        if (loginCb != null) {
            BackgroundTask task = new AccountLookupTask(this, loginCb, observerArg);
            asyncExecutor.enqueue(task);
        }
    }

    /**
     * Queues the write as an AccountActionTask. The registration screen calls this after success
     * with account type -2 and login type 2.
     */
    public final void saveLoginAsync(String username, String token, int account_type, int login_type) {
        asyncExecutor.enqueue(new AccountActionTask(this, username, token, account_type, login_type));
    }

    /**
     * Returns up to five account names, newest login first, or null when getReadableDatabase gives
     * null. An SQLException part way leaves the list holding the names read so far, and entries
     * are null where the account value is null.
     */
    public final ArrayList getRecentAccounts() {
        synchronized (lock) {
        ArrayList allLoginInfo = null;
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null) {
            allLoginInfo = new ArrayList();
            try {
                String sql = " SELECT * FROM user_login_log  order by timelogin desc LIMIT 5";
                Cursor cursor = db.rawQuery(sql, null);
                boolean cTrue = cursor.moveToFirst();
                while (cTrue) {
                    String account = getStringColumn(cursor, "account");
                    allLoginInfo.add(account);
                    cTrue = cursor.moveToNext();
                }
                cursor.close();
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return allLoginInfo;
        }
    }

    /**
     * Walks every row for the account newest first and keeps overwriting token, so the value
     * returned comes from the last row visited, the oldest match. It returns an empty string when
     * no row matches and null when getReadableDatabase gives null.
     */
    public final String getTokenByAccount(String account) {
        synchronized (lock) {
        SQLiteDatabase db = this.getReadableDatabase();
        String token = null;
        if (db != null) {
            token = "";
            try {
                String sql = " SELECT * FROM user_login_log ";
                sql = sql + "WHERE account = ? order by timelogin desc";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(account)});
                boolean cTrue = cursor.moveToFirst();
                token = "";
                while (cTrue) {
                    token = getStringColumn(cursor, "token");
                    cTrue = cursor.moveToNext();
                }
                cursor.close();
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return token;
        }
    }

    /**
     * Returns user_id from the last row visited in newest-first order. It gives 0 when no row
     * matches and -1 when the result has no user_id column.
     */
    public final long getUserIdByAccount(String account) {
        SQLiteDatabase db = this.getReadableDatabase();
        long uid = 0;
        if (db != null) {
            try {
                String sql = " SELECT * FROM user_login_log ";
                sql = sql + "WHERE account = ? order by timelogin desc";
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(account)});
                boolean cTrue = cursor.moveToFirst();
                while (cTrue) {
                    int columnIndex = cursor.getColumnIndex("user_id");
                    if (columnIndex >= 0) {
                        uid = cursor.getLong(columnIndex);
                    } else {
                        uid = -1;
                    }
                    cTrue = cursor.moveToNext();
                }
                cursor.close();
                db.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return uid;
    }

    /**
     * Deletes every row with this exact account inside a transaction and reports whether at least
     * one row was removed. A delete that throws leaves count at 0, so the result is false.
     */
    public final boolean deleteAccount(String account) {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null)
            return false;
        db.beginTransaction();
        try {
            String whereClause = "account=?";
            String[] whereArgs = {account};
            count = db.delete(TABLE_NAME, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        db.close();

        return (count > 0);
    }

    /**
     * Inserts or refreshes the history row for username. An empty or null username writes nothing
     * and returns false.
     */
    @SuppressLint("SimpleDateFormat")
    public final boolean saveLoginRecord(String username, String token, int account_type) {
        boolean b = false;
        if (username == null || username.equals("")) {
            return b;
        }
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        b = true;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.query(TABLE_NAME, new String[]{_ID, ACCOUNT}, null, null, null,
                    null, TIME_LOGIN + " desc", null);
            cursor.moveToFirst();

            int flag = 0;
            int deleteID = 0;
            // Rows are visited newest first. deleteID keeps the id of each row passed without a
            // match, so after a full pass it holds the oldest row's id.
            while (!cursor.isAfterLast()) {
                if (username.equals(cursor.getString(1))) {
                    flag = 1;
                    b = false;
                    break;
                }
                deleteID = cursor.getInt(0);
                cursor.moveToNext();
            }

            // Example: with five stored rows and a new username there is no match and count 5 > 4,
            // so the oldest row is deleted and the insert below brings the table back to five.
            if (flag == 0 && cursor.getCount() > 4) {
                db.delete(
                        TABLE_NAME,
                        _ID + " = ?",
                        new String[]{Integer.toString(deleteID)
                        });
            }


            // For a new account, the tokens of all existing rows are blanked first, so only the
            // newly inserted row keeps a token.
            if (flag == 0) {
                //更新token
                ContentValues cv4update = new ContentValues();
                cv4update.put(TOKEN, "");
                db.update(TABLE_NAME, cv4update, null, null);
                //插入一天新数据
                ContentValues cv = new ContentValues();
                cv.put(ACCOUNT, username);
                cv.put(ACCOUNT_TYPE, account_type);
                cv.put(TOKEN, token);
                cv.put(TIME_LOGIN, dateformat1.format(date));
                // user_id comes from the SessionManager user at save time, not from an argument.
                cv.put(USER_ID, SessionManager.getInstance().getUserId());
                db.insert(TABLE_NAME, null, cv);
            } else {
                //修改已一条原记录为insert的时间
                ContentValues cv = new ContentValues();
                // A known account keeps its row: only login time, token and user id change, which
                // moves it to the top of the newest-first order. Other rows keep their tokens.
                cv.put(TIME_LOGIN, dateformat1.format(date));
                cv.put(TOKEN, token);
                cv.put(USER_ID, SessionManager.getInstance().getUserId());
                String where = ACCOUNT + " = ?";
                String[] whereValue = {username};
                db.update(TABLE_NAME, cv, where, whereValue);
            }

            // When no exception occurs, the result is true exactly when a new row was inserted.
            b = (flag == 0);

            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Writes token into every row whose user_id equals the current session user. A null or empty
     * token is ignored.
     */
    public final void updateToken(String token) {
        try {
            if (token == null || token.equalsIgnoreCase("")) {
                return;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(TOKEN, token);
            db.update(TABLE_NAME, values, USER_ID + " = ?", new String[]{Long.toString(SessionManager.getInstance().getUserId())});
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets user_id to the current session user on every row holding this token. A null or empty
     * token is ignored.
     */
    public final void updateUserIdByToken(String token) {
        try {
            if (token == null || token.equalsIgnoreCase("")) {
                return;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(USER_ID, SessionManager.getInstance().getUserId());
            db.update(TABLE_NAME, values, TOKEN + " = ?", new String[]{token});
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows only when both hold: the account contains the asterisk run in the LIKE pattern,
     * and the type is ACCOUNT_TYPE_MPHONE.
     */
    public final void deleteSecretPhoneRecords() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(
                    TABLE_NAME,
                    ACCOUNT + " like ? and " + ACCOUNT_TYPE + " = ?",
                    new String[]{"%*********%",
                            Integer.toString(ACCOUNT_TYPE_MPHONE)
                    });
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
