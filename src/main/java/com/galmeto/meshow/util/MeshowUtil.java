package com.galmeto.meshow.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.widget.DialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers shared by the screens: toasts and dialogs, network and SIM checks, sizes, files,
 * credentials and the channel.
 */
public final class MeshowUtil {

	/** Set by the application and the screens; the helpers without a context argument use it. */
	private static Context context;

	/** The relogin dialog on screen, so a second invalid-token reply does not stack another one. */
	private static Dialog reloginDialog;

	private MeshowUtil() {
	}

	/**
	 * Both only store ctx; isInSpecialRange, isSpecialNumber, getDeviceId, levelIcon and
	 * getLocalizedOffset read it.
	 */
	public static void setContext(Context ctx) {
		context = ctx;
	}

	/** The screen in front keeps the helpers' context (null when the application ends). */
	public static void prepare(Context ctx) {
		context = ctx;
	}

	// ---------------------------------------------------------------- toasts and dialogs

	public static void showToast(Context ctx, int resId) {
		// Resource ids are positive, so 0 or less shows nothing.
		if (ctx != null && resId > 0) {
			Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context ctx, CharSequence text) {
		// A null or empty text shows no toast.
		if (ctx != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLongToast(Context ctx, CharSequence text) {
		if (ctx != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
		}
	}

	public static LoadingDialog showProgressDialog(Context ctx, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(ctx);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/** A message with one OK button that only closes the dialog. */
	public static Dialog showAlert(Context ctx, CharSequence message) {
		DialogBuilder builder = new DialogBuilder(ctx);
		builder.title = ctx.getString(R.string.app_name);
		builder.message = message;
		builder.setPositiveButton(R.string.kk_ok, null);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static Dialog showAlert(Context ctx, int resId) {
		return showAlert(ctx, ctx.getString(resId));
	}

	/** An error in a screen that cannot go on: OK closes the dialog and finishes the screen. */
	public static Dialog showErrorDialog(Context ctx, int resId) {
		DialogBuilder builder = new DialogBuilder(ctx);
		builder.title = ctx.getString(R.string.app_name);
		builder.setMessage(resId);
		builder.setPositiveButton(R.string.kk_ok, new CloseDialogListener(ctx));
		// Not cancelable, so back cannot close it without running OK's listener.
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static Dialog showConfirmDialog(Context ctx, CharSequence title, CharSequence message,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener,
			boolean cancelable) {
		DialogBuilder builder = new DialogBuilder(ctx);
		builder.title = title;
		builder.message = message;
		builder.setPositiveButton(positiveText, positiveListener);
		builder.setNegativeButton(negativeText, negativeListener);
		builder.setCancelable(cancelable);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * The session's token is no longer valid: relogin logs in again with the stored credentials,
	 * cancel logs out (and finishes the screen when finishActivity is set). One such dialog is
	 * shown at a time; logout(false) marks it answered.
	 */
	public static Dialog showReloginDialog(Activity activity, String title, String message,
			boolean finishActivity) {
		// A dialog kept but no longer showing is replaced by a new one.
		if (reloginDialog != null && reloginDialog.isShowing()) {
			return reloginDialog;
		}
		DialogBuilder builder = new DialogBuilder(activity);
		builder.title = title;
		builder.message = message;
		builder.setPositiveButton(R.string.kk_relogin, new LogoutListener());
		builder.setNegativeButton(R.string.kk_cancel, new LogoutFinishListener(finishActivity, activity));
		// Not cancelable: the user has to pick relogin or cancel.
		builder.setCancelable(false);
		reloginDialog = builder.create();
		reloginDialog.show();
		return reloginDialog;
	}

	/** Called when the relogin dialog has been answered; false lets the next one show. */
	public static void logout(boolean dialogShowing) {
		// true keeps the reference, so a dialog still showing goes on blocking another.
		if (!dialogShowing) {
			reloginDialog = null;
		}
	}

	/** Asks for a login and opens the login screen. */
	public static void promptLogin(Activity activity) {
		showToast(activity, R.string.kk_login_not_yet);
		Intent intent = new Intent();
		intent.setClassName(activity, "com.galmeto.meshow.account.UserLogin");
		activity.startActivity(intent);
	}

	/** A visitor leaving a room is offered the register screen, which can lead back to the room. */
	public static void openRegister(Activity activity, long roomId) {
		// Only a session that still needs a login gets the register screen; otherwise nothing
		// happens.
		if (SessionManager.getInstance().isNeedLogin()) {
			Intent intent = new Intent();
			intent.setClassName(activity, "com.galmeto.meshow.account.UserRegister");
			intent.putExtra("roomId", roomId);
			activity.startActivity(intent);
		}
	}

	public static void hideKeyboard(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing without an input manager or a view.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Context ctx, View view) {
		hideKeyboard(ctx, view);
	}

	// ---------------------------------------------------------------- network and SIM

	/** 0: no network, 1: wifi, 2: mobile. */
	public static int getNetworkType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network present but not connected counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected type other than wifi reports 2, mobile or not.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** The name of the connection for statistics: "WIFI", the mobile subtype, or "NONE". */
	public static String getNetworkTypeDetail(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return info.getSubtypeName();
	}

	/** A mobile connection of the 2G kinds. */
	public static boolean isSlowMobileNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only a connected mobile link is checked; wifi is never slow here.
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}

	private static String getSimOperator(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getSimOperator();
	}

	public static boolean isMobileSim(Context ctx) {
		String op = getSimOperator(ctx);
		// Compared as a whole code string; no SIM or no telephony service gives false.
		return "46000".equals(op) || "46002".equals(op) || "46007".equals(op);
	}

	public static boolean isUnicomSim(Context ctx) {
		String op = getSimOperator(ctx);
		return "46001".equals(op) || "46006".equals(op);
	}

	public static boolean isTelecomSim(Context ctx) {
		String op = getSimOperator(ctx);
		return "46003".equals(op) || "46005".equals(op) || "46011".equals(op);
	}

	/** The SIM belongs to a mainland network (country code 460), where phone-card payment works. */
	public static boolean isInSpecialRange() {
		String op = getSimOperator(context);
		// Only the prefix is checked, so any operator code starting with 460 counts.
		return op != null && op.startsWith("460");
	}

	/** Channel 109 is a build without the card, Alipay and Payeco payments. */
	public static boolean isSpecialNumber() {
		return "109".equals(getChannelSource(context));
	}

	/** The device id used to sign requests; null when the phone permission is not granted. */
	public static String getDeviceId() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, a missing permission or a null context among them, yields null.
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 1 while a user is logged in, 0 for a visitor. */
	public static int getOnlineFlag() {
		// A null or empty token counts as a visitor.
		return TextUtils.isEmpty(SessionManager.getInstance().getToken()) ? 0 : 1;
	}

	// ---------------------------------------------------------------- sizes and images

	public static int dp2px(Context ctx, float dp) {
		// The +0.5 rounds to nearest for positive values: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context ctx, float sp) {
		return (int) (sp * ctx.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static void initScreenSize(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// Short and long sides are kept apart, so the values hold in either orientation.
		AppPaths.screenShortSide = Math.min(dm.widthPixels, dm.heightPixels);
		AppPaths.screenLongSide = Math.max(dm.widthPixels, dm.heightPixels);
		AppPaths.density = dm.density;
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is 0 before layout or in full screen; then the system dimen is
		// used, or 0 without one.
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// An image that fits the request on both sides is not sampled (1).
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Doubles while both halves still reach the request, so the result is a power of two
			// and neither side falls below it: 4000x3000 to 1000x750 gives 4.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static void toGrayscale(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		// mutate() keeps the filter off other drawables that share this one's state.
		drawable.mutate().setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	public static void tintDrawable(Drawable drawable) {
		drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
	}

	/** The icon of an actor level (drawable kk_actor_level_N), or -1 when there is none. */
	public static int getActorLevelIconRes(int level) {
		return levelIcon("kk_actor_level_", level);
	}

	/** The icon of a rich (VIP) level (drawable kk_rich_level_N), or -1 when there is none. */
	public static int getVipIconRes(int level) {
		return levelIcon("kk_rich_level_", level);
	}

	/** The badge of a rank list position: medals for the first three, a numbered background after. */
	public static int getRankIconRes(int position) {
		// Positions are 0-based: 0 to 2 get medals, every other value, negatives too, the numbered
		// background.
		switch (position) {
		case 0:
			return R.drawable.kk_rank_top_1;
		case 1:
			return R.drawable.kk_rank_top_2;
		case 2:
			return R.drawable.kk_rank_top_3;
		default:
			return R.drawable.kk_rank_number_bg;
		}
	}

	private static int levelIcon(String prefix, int level) {
		if (context == null || level < 0) {
			return -1;
		}
		int id = context.getResources().getIdentifier(prefix + level, "drawable", context.getPackageName());
		// getIdentifier returns 0 for no such drawable, which becomes -1.
		return id == 0 ? -1 : id;
	}

	// ---------------------------------------------------------------- texts and numbers

	/** Where the appended kk_please_retry text starts in a message of the given length. */
	public static int getLocalizedOffset(int length) {
		// Negative when length is shorter than the retry text.
		return length - context.getString(R.string.kk_please_retry).length();
	}

	public static String formatNumber(long number) {
		// Groups by thousands: 1234567 reads 1,234,567, with the default locale's separator.
		return new DecimalFormat("#,##0").format(number);
	}

	public static String formatTimeAgo(Context ctx, long time) {
		// Gives the absolute time as yyyy-MM-dd HH:mm in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** The statistics session id: the current time. */
	public static String currentTimeString() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** Minutes since the room tip time saved in the session (yyyy-MM-dd HH:mm:ss). */
	public static int getMinutesSinceSaved() {
		String saved = SessionManager.getInstance().getRoomTipTime();
		if (TextUtils.isEmpty(saved)) {
			// No saved time counts as long ago (Integer.MAX_VALUE); so does one that does not
			// parse.
			return Integer.MAX_VALUE;
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(saved);
			// Whole minutes, truncated; a saved time in the future gives a negative count.
			return (int) ((System.currentTimeMillis() - date.getTime()) / 60000L);
		} catch (ParseException e) {
			return Integer.MAX_VALUE;
		}
	}

	public static boolean isNumeric(String s) {
		// One or more ASCII digits only; null or empty gives false.
		return s != null && s.matches("[0-9]+");
	}

	/** Text that reads as a number (only digits), refused as a name. */
	public static boolean isLongDigitString(String s) {
		return s != null && s.matches("[0-9]+");
	}

	/** A password of one repeated character is too simple. */
	public static boolean checkPasswordComplexity(String password, Context ctx) {
		// A null password throws. "aaaa" and "7" match; an empty one passes, as (.) needs a
		// character.
		if (password.matches("(.)\\1*")) {
			showToast(ctx, R.string.kk_pwd_too_simple);
			return false;
		}
		return true;
	}

	/** Ids stored as "1_2_3". */
	public static List parseIdList(String s) {
		List list = new ArrayList();
		// Empty pieces from leading, trailing or doubled underscores are skipped, and a piece that
		// is not a number throws NumberFormatException: "_1__2_" gives [1, 2].
		for (String id : s.split("_")) {
			if (id.length() > 0) {
				list.add(Long.valueOf(id));
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- credentials

	/** The "up" value of the login requests: the account and password as JSON, Base64 (URL-safe). */
	public static String encryptCredentials(String account, String password) {
		JSONObject json = new JSONObject();
		try {
			json.put("account", account);
			json.put("password", password);
			// URL_SAFE uses - and _ in place of + and /, and NO_WRAP leaves out line breaks, so
			// the value is one line.
			return Base64.encodeToString(json.toString().getBytes("UTF-8"),
					Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Null when the JSON cannot be built or its bytes encoded.
			return null;
		}
	}

	/** The "udpd" value of a login reply: JSON with userId and password; null when unreadable. */
	public static JSONObject parseLoginToken(String udpd) {
		if (TextUtils.isEmpty(udpd)) {
			return null;
		}
		try {
			return new JSONObject(udpd);
		} catch (JSONException e) {
			return null;
		}
	}

	public static void savePhoneNumber(String phone) {
		SessionManager.getInstance().setPhoneNum(phone);
	}

	// ---------------------------------------------------------------- application and files

	public static String getCurrentProcessName(Context ctx) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null, so it is checked before the loop.
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// Null when the current process is not in the list.
		return null;
	}

	public static int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The channel the apk was built for: the manifest meta-data UMENG_CHANNEL. */
	public static String readApkSource(Context ctx) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			// A meta-data value that looks like a number is stored as one, so it is turned into a
			// string here.
			return channel == null ? null : String.valueOf(channel);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The session's channel, read from the apk when the session has none yet. */
	public static String getChannelSource(Context ctx) {
		String channel = SessionManager.getInstance().getChannelId();
		// An empty session channel is kept; only null falls back to the apk.
		return channel != null ? channel : readApkSource(ctx);
	}

	public static String getCityName(Context ctx, int cityId) {
		JSONObject city = findCity(ctx, cityId);
		return city == null ? null : city.optString("name");
	}

	/** The province and city names, e.g. "Guangdong Shenzhen"; a province alone for a province id. */
	public static String getFullCityName(Context ctx, int cityId) {
		JSONObject city = findCity(ctx, cityId);
		if (city == null) {
			return "";
		}
		// A parent_id of 0 or none looks up no parent; a parent not found gives the city name
		// alone.
		JSONObject parent = city.optInt("parent_id") != 0 ? findCity(ctx, city.optInt("parent_id")) : null;
		return parent == null ? city.optString("name") : parent.optString("name") + " " + city.optString("name");
	}

	/** An entry {id, parent_id, name} of the city asset (kktv/city.dat, GBK JSON array). */
	private static JSONObject findCity(Context ctx, int cityId) {
		try {
			// The whole asset is read and parsed again on every lookup.
			InputStream in = ctx.getAssets().open("kktv/city.dat");
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
			JSONArray array = new JSONArray(new String(bytes, "gbk"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj.getInt("id") == cityId) {
					return obj;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A read or parse error gives null, as does an id not in the list.
		return null;
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasSdcard() {
		return isSdCardMounted();
	}

	public static void copyAssetIfAbsent(String dir, String name, Context ctx) {
		File file = new File(dir, name);
		// An existing file is kept even when it differs from the asset.
		if (file.exists()) {
			return;
		}
		try {
			new File(dir).mkdirs();
			writeToFile(ctx.getAssets().open(name), file);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy deletes the partial file, so the next call tries again.
			file.delete();
		}
	}

	/** Writes the stream into the file, closing both. */
	private static void writeToFile(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		out.close();
		in.close();
	}

	/** Downloads url into path: 0 on success, -1 on failure (no partial file is left). */
	public static int downloadFile(String url, String path) {
		File file = new File(path);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AppPaths.server(url)).openConnection();
			// 20 s to connect and 20 s for each read.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any final status but 200 fails before the file or its folders are created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			writeToFile(conn.getInputStream(), file);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return -1;
		} finally {
			if (conn != null) {
				// Runs on every path, the returns included.
				conn.disconnect();
			}
		}
	}

	public static String readStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// readLine drops line breaks and none are added back: "a\nb" reads "ab".
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}

	public static void chmod(String mode, String path) {
		try {
			// waitFor blocks until chmod exits; a failure is only logged.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPathFromUri(Context ctx, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file URI carries the path itself; any other URI is asked for MediaStore's DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = ctx.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Null for an empty result; the cursor is closed on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** Whether the CPU has NEON, which the video decoder needs. */
	public static boolean isCpuNeon() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					// Any line containing either word counts; asimd is the name 64-bit ARM kernels
					// list.
					if (line.contains("neon") || line.contains("asimd")) {
						return true;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An unreadable cpuinfo counts as no NEON.
		return false;
	}
}
