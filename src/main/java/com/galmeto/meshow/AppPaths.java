package com.galmeto.meshow;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class AppPaths {
	/**
	 * The one server setting: the system property "meshow.server" (for example
	 * http://127.0.0.1:PORT) replaces scheme, host and port of a server address
	 * that the code names. With no setting the address stays as it is.
	 */
	public static String server(String url) {
		String base = System.getProperty("meshow.server");
		if (base == null || url == null) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/?#]+", base);
	}

	public static int screenShortSide;
	public static int screenLongSide;
	public static int statusBarHeight;
	/** 应用根目录，基于emmc/sdcard目录 */
	private static String rootDir = Environment.getExternalStorageDirectory()
			.toString() + "/meShow/";

	/** 调试日志目录 */
	public static final String logDir = rootDir + "log/";

	/** 缓存目录 */
	private static String cacheDir = rootDir + "cache/";

	/** cache-audio目录,语音文件 */
	private static String audioDir = rootDir + "cache/audio/";

	/** cache-avatar目录 */
	public static final String avatarDir = rootDir + "cache/avatar/";

	/** cache-plugin目录 */
	private static String pluginDir = rootDir + "cache/plugins/";

	/** cache-file目录 */
	public static final String fileDir = rootDir + "cache/file/";

	/** cache-picture目录 */
	public static final String pictureDir = rootDir + "cache/picture/";

	/** cache-sound目录 */
	public static final String soundDir = rootDir + "cache/sound/";
	

	/** cache-video目录 */
	private static String videoDir = rootDir + "cache/video/";

	/** cache-gift目录 */
	public static final String giftDir = rootDir + "cache/gift/";

	/** 视频截图缩略图保存目录 */
	private static String thumbnailDir = rootDir + "cache/.thumbnails/";
	

	/** 相册目录 */
	public static final String photoDir = rootDir + "myphoto/";
	
	/**
	 * Static fields initialize in declaration order, so cacheDir has to stay declared above this
	 * line. Otherwise the path would start with "null".
	 */
	public static final String tempApkPath = cacheDir + "temp.apk";

	private static String sharePicPath = pictureDir + "new_share_pic.jpg";
	
	private static String shareMuspeakPicPath = pictureDir + "new_share_muspeak_pic.jpg";

	static {

		// 根目录创建
		new File(rootDir).mkdirs();
		// log
		new File(logDir).mkdirs();
		// cache
		new File(cacheDir).mkdirs();
		// avatar
		new File(avatarDir).mkdirs();
		// plugin
		new File(pluginDir).mkdirs();
		// file
		new File(fileDir).mkdirs();
		// picture
		new File(pictureDir).mkdirs();
		//video
		new File(videoDir).mkdirs();
		//gift
		new File(giftDir).mkdirs();
		//thumbnails
		new File(thumbnailDir).mkdirs();
		
		
		// The .nomedia file keeps the media scanner out of the cache tree. An existing file only
		// makes createNewFile return false, and failures are only logged.
		try {
			new File(cacheDir + ".nomedia").createNewFile();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Stays 0 until KKLive.init copies it from the display metrics. The screen sizes above also
	 * stay 0 until then.
	 */
	public static float density = 0f;

	/** The room the user is in (0 outside a room). */
	public static long currentRoomId = 0;

	public static String picUrlFormat = "http://fms.live.example/live/%s?get_url=3";
	public static long lastTime = 0;
}
