/*
 * Keeps the signed-in user's session and app settings in one process-wide instance, backed by the
 * private "setting" SharedPreferences file. init2 builds the instance once from a Context. Its
 * constructor loads stored values into fields and into a UserInfo profile, and converts an
 * int-typed user id and int-typed level counters along the way. Many setters update a field or the
 * profile and commit the matching preference key at once; token, the currentActorId slot and
 * several flags live only in memory. saveProfile merges a server UserInfo into the profile, and
 * logout wipes the stored account, profile and third-party bindings, then resets the in-memory
 * state and related gift and notification state.
 */
package com.galmeto.meshow;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Camera.CameraInfo;
import android.text.TextUtils;

import com.galmeto.meshow.account2.UserTask;
import com.galmeto.meshow.account2.ForeshowItem;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.poplayout.GiftScroller;
import com.galmeto.meshow.util.MeshowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SessionManager {

	final String TAG = SessionManager.class.getSimpleName();
	/**
	 * Set by init2 and read through getInstance. release does not clear it, so getInstance keeps
	 * returning the old instance until init2 runs again.
	 */
	private static SessionManager _instance = null;
	private Context context = null;

	private boolean chatRoomGiftFirst = true;// 聊天房礼物首次提示

	private boolean chatRoomNewFlagFirst = true;// 聊天房新标签提醒

	private boolean chatFirst = true; // 第一次进聊天房的提示
	
	private boolean newRewardTaskFirstHint = true;//第一次有新任务时提示

	private boolean stealthFirst = true; // 第一次隐身的提示
	private boolean stealth; // 是否隐身状态
	private long stealthOriginalId; // 隐身之前的Id
	private String stealthName; // 隐身设置的昵称

	/**
	 * Reset to true by resetNotifySettings and set by setWhisperSettings, which stores it under
	 * "whisper_actor".
	 */
	private boolean notifyState = true;//通知开关
	private boolean whisperUser = true;//聊天
	private boolean voiceState = true; //是否铃声提醒
	private boolean vibrateState = false; //是否震动提醒
	private boolean notifyTimeSwitch = true;// 免打扰时间开关
	private int notifyStartHour = 23; // 开始时间
	private int notifyStartMinute = 0;
	private int notifyEndHour = 8; // 结束时间
	private int notifyEndMinute = 0;

	/**
	 * Read by checkAndSendClientId and persisted under "send_clientid_state" by
	 * setSendClientIdState.
	 */
	private boolean sendClientIdState = false;// 是否发送ClientId
	private String sendClientIdData = null;//(clientId+userId记录)

	private boolean roomAnimGift = true; //礼物动画配置
	private boolean roomAnimScreenfly = true; //礼物动画配置
	private boolean hasExtraFlag = false;

	/**
	 * logout puts this back to 2.
	 */
	private int firstFillMoney = 2;		//first recharge money
	/**
	 * Raw list filled in place by setFillMoneyList. logout swaps in a new empty list, so a
	 * reference taken before logout stops tracking later sets.
	 */
	private List fillMoneyList = new ArrayList();//fillmoney list

	/**
	 * The constructor fills part of this from preferences, saveProfile and the setters update it,
	 * and logout replaces it with a fresh UserInfo.
	 */
	private UserInfo profile;

	private SharedPreferences preferences;
	private String account;

	private String password;

	private int loginType;

	private String uid;
	private int openPlatform;
	private String weiboUid;
	private String qqOpenId;
	/**
	 * Kept only in memory with no preference key behind it, so every new instance starts with null
	 * and isNeedLogin may then ask for login.
	 */
	private String token;

	private String upToken;

	private String deviceUuid;
	private int versionCode;
	/**
	 * Comma-separated actor ids, newest first, capped at 20 by addRoomToHistory and stored under
	 * "userRoomHistory".
	 */
	private String userRoomHistory;
	private boolean userLuckyIsLight;
	private boolean sendPhoneInfo;

	private String phoneNum;
	private String uni3GNetMob;
	private boolean hasPendingRefresh;
	private boolean lockedFlag;

	private int familyId;

	private String areaName;
	private int areaId;
	private boolean areaSelected;

	private int roomPlayMode2g;
	private int roomPlayModeWifi;
	/**
	 * Starts at -1, and logout sets it back to -1.
	 */
	private int pendingCount = -1;
	private int couponCount;

	private String channelId;


	private String roomTipTime;

	private String statisticsUuid;
	/**
	 * Replaced by the parsed "check_match_id_enter" string when one is stored; logout clears it in
	 * place.
	 */
	private List enterMatchIds = new ArrayList();

	/**
	 * Emptied by logout.
	 */
	private HashMap cache = new HashMap();//简单缓存
	/**
	 * Monitor held while removeImNewMessageCount edits preferences.
	 */
	private Object lock = new Object();

	public static void init2(Context context) {
		// A null context is refused up front, since the constructor needs it for preferences and
		// resources.
		if(context==null) {
			throw new NullPointerException();
		}
		// Builds at most one instance per initialization cycle. Once release clears sInitialized,
		// the next call builds a fresh instance that rereads all preferences.
		if (!sInitialized) {
			_instance = new SessionManager(context);
			sInitialized = true;
		}
	}

	/**
	 * Checks the instance reference, not sInitialized, so it still answers true after release.
	 */
	public static boolean isInitialized(){
		return _instance!=null;
	}

	/**
	 * Brief reset singleton 
	 */
	public static void release()
	{
		// Requires a prior init2, since _instance is used without a null check. Only the in-memory
		// token and the currentActorId slot are reset; stored preferences stay as they are.
		_instance.setToken(null); // remove token
		_instance.setCurrentActorId(0);
		sInitialized = false;
	}
	//set first fillmoney
	public final void setFirstFillMoney(int firstFillMoney){
		this.firstFillMoney = firstFillMoney;
	}
	//get first fillmoney
	public final int getFirstFillMoney(){
		return firstFillMoney;
	}
	
	//set fillmoneyList
	public final void setFillMoneyList(List fillMoneyList){
		// Null or empty input is ignored and the current list is kept. Otherwise the same list
		// object is cleared and refilled, so callers holding it from getFillMoneyList see the new
		// entries.
		if(fillMoneyList==null||fillMoneyList.size()<=0){
			return;
		}
		if(this.fillMoneyList != null){
			this.fillMoneyList.clear();
			this.fillMoneyList.addAll(fillMoneyList);
		}
	}
	//get fillmoneyList
	public final List getFillMoneyList(){
		 return this.fillMoneyList;
	}
	
	
	
	public static SessionManager getInstance() 
	{
		// Throws when init2 has never run. After release it still returns the previous instance,
		// because only sInitialized is reset.
		if(_instance == null)
		{
			throw new IllegalStateException("call init() first.");
		}
		return _instance;
	}

	private SessionManager(Context context) {
		this.context = context;

		// All persisted state lives in the private "setting" file, and this class reads and writes
		// it through this one SharedPreferences.
		preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			}
		});
		// Created before any profile field is filled and before the setNewUserId call below, which
		// writes into it.
		profile = new UserInfo();

		account = preferences.getString("account", null);

		String accountName = preferences.getString("accountName", null);

		upToken = preferences.getString("up", null);

		password = preferences.getString("pwd", null);

		loginType = preferences.getInt("loginType", 0);

		uid = preferences.getString("uid", null);

		openPlatform = preferences.getInt("openPlatform", -1);

		String weiboToken = preferences.getString("weibo_token", null);

		weiboUid = preferences.getString("weibo_uid", null);

		long weiboExpires = preferences.getLong("weibo_expres", 0);

		deviceUuid = preferences.getString("device_uuid", null);

		String qqToken = preferences.getString("qq_token", null);

		qqOpenId = preferences.getString("qq_openid", null);

		long qqExpires = preferences.getLong("qq_expres", 0);

		versionCode = preferences.getInt("versonCode", 0);

		int bootVersionCode = preferences.getInt("bootVersionCode", 0);

		userRoomHistory = preferences.getString("userRoomHistory", null);

		String userUpdate = preferences.getString("userUpdate", null);

		userLuckyIsLight = preferences.getBoolean("UserLuckyIsLight", false);

		String avatarUrl = preferences.getString("AvatarUrl", null);
		profile.setAvatarUrl(avatarUrl);
		avatarUrl = preferences.getString("AvatarUrl_1280", null);
		profile.setLargeAvatarUrl(avatarUrl);
		int sex = preferences.getInt("Sex", 1);
		profile.setSex(sex);
		int cityId = preferences.getInt("cityId", 0);
		profile.setCityId(cityId);
		// NewUserId is a long key, with -1 meaning absent. When it is absent, the int key "UserId"
		// is read (0 if also absent) and rewritten under NewUserId, so later starts skip this
		// step. Example: with only UserId=42 stored, the first start saves NewUserId=42.
		long userId = preferences.getLong("NewUserId", -1);
		if(userId == -1){
			userId = preferences.getInt("UserId", 0);
			setNewUserId(userId);
		}
		profile.setUserId(userId);
		int luckyId = preferences.getInt("UserLuckyId", 0);
		profile.setLuckyId(luckyId);
		int luckyType = preferences.getInt("UserLuckyIdType", 0);
		profile.setLuckyIdType(luckyType);
		String nickName = preferences.getString("NickName", null);
		profile.setNickName(nickName);
		int actorTag = preferences.getInt("actorTag", 0);
		profile.setActorTag(actorTag);
		// Level counters may be stored as ints, and getLong then throws ClassCastException. In
		// that case the counter is reread as an int and widened to long. The same pattern repeats
		// for all six actor and rich counters.
		try {
			long cur = preferences.getLong("profile_actorcurrent", 0);
			profile.setActorLevelCurrent(cur);
		}
		catch(ClassCastException e) {
			int oldCurrent = preferences.getInt("profile_actorcurrent", 0);
			profile.setActorLevelCurrent((long) oldCurrent);
		}
		try {
			long start = preferences.getLong("profile_actorstart", 0);
			profile.setActorLevelStart(start);
		}
		catch(ClassCastException e) {
			int oldStart = preferences.getInt("profile_actorstart", 0);
			profile.setActorLevelStart((long) oldStart);
		}
		try {
			long end = preferences.getLong("profile_actorend", 0);
			profile.setActorLevelEnd(end);
		}
		catch(ClassCastException e) {
			int oldend = preferences.getInt("profile_actorend", 0);
			profile.setActorLevelEnd((long) oldend);
		}
		try {
			long cur = preferences.getLong("profile_richcurrent", 0);
			profile.setRicheLvCurrent(cur);
		}
		catch(ClassCastException e) {
			int oldCurrent = preferences.getInt("profile_richcurrent", 0);
			profile.setRicheLvCurrent((long) oldCurrent);
		}
		try {
			long end = preferences.getLong("profile_richend", 0);
			profile.setRicheLvEndValue(end);
		}
		catch(ClassCastException e) {
			int oldEnd = preferences.getInt("profile_richend", 0);
			profile.setRicheLvEndValue((long) oldEnd);
		}
		try {
			long start = preferences.getLong("profile_richstart", 0);
			profile.setRicheLvStart(start);
		}
		catch(ClassCastException e) {
			int oldStart = preferences.getInt("profile_richstart", 0);
			profile.setRicheLvStart((long) oldStart);
		}
		sendPhoneInfo = preferences.getBoolean("sendPhoneInfo", false);
		boolean setPassword = preferences.getBoolean("NeedSetPassWord",false);
		boolean hasNew = preferences.getBoolean("hasNew", false);
		String testUv = preferences.getString("new_version_name", null);
		boolean click = preferences.getBoolean("liveroom_recommend_click", false);

		boolean cellPm = preferences.getBoolean("cell_playmode_first_hint", true);
		boolean wifiPm = preferences.getBoolean("wifi_playmode_first_hint", true);
		boolean hall = preferences.getBoolean("live_hall_first_hint", true);
		boolean newHall = preferences.getBoolean("new_live_hall_first_hint", true);
		chatRoomGiftFirst = preferences.getBoolean("chat_room_gift_first", true);
		chatRoomNewFlagFirst = preferences.getBoolean("chat_room_newflag_first", true);
		boolean taskHint = preferences.getBoolean("task_hint_first", true);
		chatFirst = preferences.getBoolean("chat_first", true);
		boolean shortcut = preferences.getBoolean("shortcut_created", false);
		boolean firstLaunch = preferences.getBoolean("first_launch", true);
		boolean fd = preferences.getBoolean("area_first", true);
		boolean taskicon = preferences.getBoolean("task_icon_first", true);
		boolean hdlc = preferences.getBoolean("cell_hd_playmode_first_hint", true);
		boolean hdnewtip = preferences.getBoolean("cell_hd_newtip_first_hint", true);

		newRewardTaskFirstHint = preferences.getBoolean("new_reward_task_first_hint", true);

		// Stealth state survives restarts; logout resets all three stealth keys.
		stealthFirst = preferences.getBoolean("stealth_first", true);
		stealth = preferences.getBoolean("stealth", false);
		stealthOriginalId = preferences.getLong("stealth_originalId", 0l);
		stealthName = preferences.getString("stealth_name", null);

		boolean savedNotifyState = preferences.getBoolean("notify_state", true);
		notifyTimeSwitch = preferences.getBoolean("notify_time_switch", true);
		voiceState = preferences.getBoolean("voice_state", true);
		vibrateState = preferences.getBoolean("vibrate_state", false);

		// Quiet hours default to 23:00 through 8:00, the same values resetNotifySettings restores.
		notifyStartHour = preferences.getInt("notify_start_h", 23);
		notifyStartMinute = preferences.getInt("notify_start_m", 0);
		notifyEndHour = preferences.getInt("notify_end_h", 8);
		notifyEndMinute = preferences.getInt("notify_end_m", 0);

		sendClientIdState = preferences.getBoolean("send_clientid_state", false);
		sendClientIdData = preferences.getString("send_clientid_data", null);

		int message = preferences.getInt("new_message_count", 0);
		boolean flag =  preferences.getBoolean("new_message_show_flag", true);

		phoneNum = preferences.getString("phoneNum", null);

		int newDynamic = preferences.getInt("new_dynamic_count", 0);

		boolean group_warn = preferences.getBoolean("room_to_family_warn", true);

		familyId = preferences.getInt("family_id", 0);
		int marketFlag = preferences.getInt("IS_BINDING_MARKET", 0);
		uni3GNetMob = preferences.getString("uni3GNetMob", null);
		boolean uni3GNetNew = preferences.getBoolean("uni3GNetNew", true);

		String imei = preferences.getString("uniSimImei", null);

		boolean uni3GNetUser = preferences.getBoolean("uni3GNetUser", false);

		roomAnimGift = preferences.getBoolean("room_anim_gift", true);
		roomAnimScreenfly = preferences.getBoolean("room_anim_screenfly", true);

		boolean emo = preferences.getBoolean("room_anim_emo", false);

		long curMatchId = preferences.getLong("cur_match_id", 0);
		boolean hasMatch = preferences.getBoolean("cur_match_has", false);

		// A missing or empty string keeps the empty list made by the field initializer.
		String CullString = preferences.getString("check_match_id_enter", null);
		if (CullString != null && !CullString.equalsIgnoreCase("")) {
			enterMatchIds = MeshowUtil.parseIdList(CullString);
		}
		couponCount = preferences.getInt("coupon_count_key", 0);

		String[] rewardsCount;
		// Stored reward counts and descriptions are underscore-joined; with none stored, the four
		// defaults come from string resources.
		String countList = preferences.getString("reward_list_count", null);
		if (countList != null) {
			rewardsCount = splitByUnderscore(countList);
		} else {
			rewardsCount = new String[] {
					context.getResources().getString(R.string.kk_reward_count_1),
					context.getResources().getString(R.string.kk_reward_count_10),
					context.getResources().getString(R.string.kk_reward_count_99),
					context.getResources().getString(R.string.kk_reward_count_888)
			};
		}

		String[] rewardsDes;
		countList = preferences.getString("reward_list_des", null);
		if (countList != null) {
			rewardsDes = splitByUnderscore(countList);
		} else {
			rewardsDes = new String[] {
					context.getResources().getString(R.string.kk_reward_des_1),
					context.getResources().getString(R.string.kk_reward_des_10),
					context.getResources().getString(R.string.kk_reward_des_99),
					context.getResources().getString(R.string.kk_reward_des_888)
			};
		}

		int rewardCost = preferences.getInt("reward_list_cost",100);

		roomPlayMode2g = preferences.getInt("room_play_mode_2g", 4);

		roomPlayModeWifi = preferences.getInt("room_play_mode_wifi", 1);
		areaSelected = preferences.getBoolean("area_selected", false);
		// Area 7 is the default when none is stored. If no name is stored, it is derived from the
		// id through MeshowUtil.getCityName, and both values are written back so later starts read
		// them directly.
		areaId = preferences.getInt("area_id", 7);
		areaName = preferences.getString("area_name", null);
		if (areaName == null) {
			areaName = MeshowUtil.getCityName(context, areaId);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("area_name", areaName);
			editor.putInt("area_id", areaId);
			editor.commit();
		}

		roomTipTime = preferences.getString("room_tip_time", null);

		int cameraId = preferences.getInt("camera_id", CameraInfo.CAMERA_FACING_FRONT);

		long xiaoyingDownloadId  = preferences.getLong("xiaoying_download_id", 0);

		boolean publishRefresh = preferences.getBoolean("publish_refresh", false);

		long gameBlackeyeDownloadId  = preferences.getLong("game_download_id_by", 0);

		long gameKdDownloadId  = preferences.getLong("game_download_id_kd", 0);

		long gameDdzDownloadId  = preferences.getLong("game_download_id_ddz", 0);
		
		boolean has_show_guide  = preferences.getBoolean("has_show_guide", false);

		boolean has_show_guide_finding  = preferences.getBoolean("has_show_guide_finding", false);

		boolean has_show_guide_personal  = preferences.getBoolean("has_show_guide_personal", false);

		long firstCheckTime = preferences.getLong("first_check_time", 0);

		// The "room_anim_view_notify" key is deleted on every construction.
		Editor editor = preferences.edit();
		editor.remove("room_anim_view_notify");
		editor.commit();

		// Read from the APK on every construction and not persisted; setChannelId changes it for
		// this instance only.
		channelId = MeshowUtil.readApkSource(context);
	}

	/**
	 * 根据下划线分割
	 * 
	 * @param split
	 * @return
	 */
	private static String[] splitByUnderscore(String split) {
		// String.split treats the argument as a regex and drops trailing empty fields: "1_10_99_"
		// gives three entries, and an empty string gives one empty entry.
		return split.split("_");
	}

	public final void setReserved(boolean that) {
	}

	/**
	 * Compares the stored data with a key made of a client id, an underscore and the current user
	 * id. When there is no stored data or the two differ, the send flag is reset to false and
	 * persisted, and a bind request goes out only if the client id is non-empty.
	 */
	public final void checkAndSendClientId() {
		String cid = null;
		String clientKey = cid + "_" +  SessionManager.getInstance().getUserId();
		if(TextUtils.isEmpty(sendClientIdData)
				|| !TextUtils.equals(sendClientIdData, clientKey)){//判断是否是同一个用户
			SessionManager.getInstance().setSendClientIdState(false);//设置需要发送cid标记
			if(!SessionManager.getInstance().sendClientIdState && !TextUtils.isEmpty(cid)){
				RequestManager.getInstance().requestBindCode(cid);
			}
		}
	}

	public final boolean getSendPhoneInfo(){
		return sendPhoneInfo;
	}

	/**
	 * Only persisted; no field holds this flag.
	 */
	public final void setNeedSetPassWord(boolean have){
		Editor editor = preferences.edit();
        editor.putBoolean("NeedSetPassWord", have);
        editor.commit();
	}

	/**
	 * Each play-mode setter updates its field and commits its own key. The constructor reads them
	 * back with defaults of 4 for 2g and 1 for wifi.
	 */
	public final void setRoomPlayMode2g(int roomPlayMode2g) {
		this.roomPlayMode2g = roomPlayMode2g;
		Editor editor = preferences.edit();
		editor.putInt("room_play_mode_2g", roomPlayMode2g);
		editor.commit();
	}

	public final int getRoomPlayMode2g() {
		return roomPlayMode2g;
	}

	public final int getRoomPlayModeWifi() {
		return roomPlayModeWifi;
	}


	public final void setRoomPlayModeWifi(int roomPlayModeWifi) {
		this.roomPlayModeWifi = roomPlayModeWifi;
		Editor editor = preferences.edit();
		editor.putInt("room_play_mode_wifi", roomPlayModeWifi);
		editor.commit();
	}

	/**
	 * Sums money over tasks whose status is 0 or 1. The total starts at -1 and switches to 0 at
	 * the first counted task, so a list with no counted task, including an empty one, leaves -1; a
	 * null list gives 0. Example: statuses 0, 2 and 1 with money 5, 10 and 3 give 8.
	 */
	public final void updateTotalScore(List<UserTask> tasks) {
		if (tasks != null) {
			int totalScore = -1;
			boolean scoreExist = false;
			int tempScore = -1;
			for (int i = 0; i < tasks.size(); i++) {
				UserTask task = tasks.get(i);
				if (task.status != 0 && task.status != 1) {
					continue;
				}
				if (tempScore == -1) {
					tempScore = 0;
				}
				if(task.taskId == 10000007){
					scoreExist = true;
				}
				tempScore += task.money;
			}

			if (tempScore != 0 || !scoreExist) {
				totalScore = tempScore;
			}else{
				totalScore = 0;
			}
			this.totalScore =  totalScore;
		} else {
			this.totalScore = 0;
		}
	}

	public final String getUni3GNetMob() {
		return uni3GNetMob;
	}

	/**
	 * Moves actorId to the front of the stored comma-separated history, capped at 20 ids. The
	 * method is synchronized on the instance so the read-modify-write of the history is not
	 * interleaved. The user's own id and non-positive ids are ignored. Every stored entry must
	 * parse as a long, or Long.valueOf throws.
	 */
	public final synchronized void addRoomToHistory(long actorId) {

		if (actorId == SessionManager.getInstance().getUserId()) {
			return;
		}
		ArrayList<String> userRooms = new ArrayList<String>();
		if (actorId > 0) {
			// With no history yet, the list holds just this id and is saved below.
			if (userRoomHistory == null || userRoomHistory == "") {
				userRooms.add(Long.toString(actorId));
			} else if (userRoomHistory != null && userRoomHistory != "") {
				if (userRoomHistory.contains(",")) {
					String[] strs = userRoomHistory.split(",");
					for (int i = 0; i < strs.length; i++) {
						userRooms.add(strs[i]);
					}
				} else {
					userRooms.add(userRoomHistory);
				}

				if (userRooms.size() == 0) {
					return;
				}

				// Each scan either finds actorId or reaches the last index and then breaks, so at
				// most one move or insert happens per call.
				for (int i = 0; i < userRooms.size(); i++) {
					long roomId = Long.valueOf(userRooms.get(i));
					// With a full list, a found id is bubbled to index 0 by adjacent swaps.
					// Otherwise the last entry is overwritten with the new id and rotated to the
					// front, dropping the oldest. Example: 20 ids ending in 99 plus new id 5 give
					// 5 first, then the old first 19, with 99 gone.
					if (userRooms.size() == 20) {
						if (actorId == roomId) {
							if (i == 0) {
								break;
							} else {
								while (i > 0) {
									String key = userRooms.get(i);
									userRooms.set(i, userRooms.get(i - 1));
									userRooms.set(i - 1, key);
									i--;
								}
							}
							break;
						}
						if (i == 19) {
							String str1 = Long.toString(actorId);
							userRooms.set(i, str1);
							for (int j = 19; j > 0; j--) {
								String key = userRooms.get(j);
								userRooms.set(j, userRooms.get(j - 1));
								userRooms.set(j - 1, key);
							}
							break;
						}
					} else if (userRooms.size() < 20) {
						if (actorId == roomId) {
							if (i == 0) {
								break;
							} else {
								while (i > 0) {
									String key = userRooms.get(i);
									userRooms.set(i, userRooms.get(i - 1));
									userRooms.set(i - 1, key);
									i--;
								}
							}

							break;
						}

						if (i == userRooms.size() - 1) {
							String str1 = Long.toString(actorId);
							userRooms.add(str1);
							for (int j = userRooms.size() - 1; j > 0; j--) {
								String key = userRooms.get(j);
								userRooms.set(j, userRooms.get(j - 1));
								userRooms.set(j - 1, key);
							}
							break;
						}
					} else { // more than 20
						userRooms = (ArrayList<String>) userRooms.subList(0, 20);
					}
				}
			}
			// Rejoins the ids with commas, with no trailing comma, and commits.
			if (userRooms.size() > 0) {
				StringBuilder sBuilder = new StringBuilder();
				for (int i = 0; i < userRooms.size(); i++) {
					if (i < userRooms.size() - 1) {
						sBuilder.append(userRooms.get(i) + ",");
					} else {
						sBuilder.append(userRooms.get(i));
					}
				}
				userRoomHistory = sBuilder.toString();
				Editor editor = preferences.edit();
				editor.putString("userRoomHistory", userRoomHistory);
				editor.commit();
			}

		}
	}

	/**
	 * 发送手机信息
	 * 
	 * @param sendPhoneInfo
	 */
	public final void setSendPhoneInfo(boolean sendPhoneInfo) {
		this.sendPhoneInfo = sendPhoneInfo;
		Editor editor = preferences.edit();
		editor.putBoolean("sendPhoneInfo", this.sendPhoneInfo);
		editor.commit();
	}

	/**
	 * Grade lives only in the profile. It is not persisted and starts over with each new instance.
	 */
	public final int getProfileGrade() {
		return profile.getGrade();
	}

	/**
	 * 设置用户等级 
	 * @param grade
	 */
	public final void setProfileGrade(int grade) {
		profile.setGrade(grade);
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * The key is spelled "versonCode" to match the constructor's read; renaming one side alone
	 * would lose the stored value.
	 */
	@SuppressLint("CommitPrefEdits")
	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
		Editor editor = preferences.edit();
		editor.putInt("versonCode", this.versionCode);
		editor.commit();
	}

	/**
	 * Merges a server UserInfo into the profile; zero, null or empty values count as absent and
	 * keep what the profile has. saveProfileExtras runs first against the same profile. City,
	 * avatars, nickname, sex, user id, lucky id and type, actor tag and the six level counters are
	 * also written to preferences in one editor. Current actor id, level, signature, rich count,
	 * rank, VIP level, photos, grade and badge stay in memory only.
	 */
	@SuppressLint("CommitPrefEdits")
	public final void saveProfile(UserInfo userInfo) {

		Editor editor = preferences.edit();
		saveProfileExtras(userInfo);
		if (userInfo.getCurrentActorId() != 0) {
			profile.setCurrentActorId(userInfo.getCurrentActorId());
		}
		if (userInfo.getLevel() != 0) {
			profile.setLevel(userInfo.getLevel());
		}

		String signature = null;
		if (userInfo.getSignature() != null) {
			signature = userInfo.getSignature().toString();
		}
		// The signature is replaced only when it is non-empty and different, so an empty signature
		// never clears an existing one.
		if (signature != null
				&& !"".equals(signature)
				&& !signature.equals(profile.getSignature())) {
			profile.setSignature(userInfo.getSignature().toString());
		}
		if (userInfo.getRichCount() != 0) {
			profile.setRichCount(userInfo.getRichCount());
		}
		if (userInfo.getRank() != 0) {
			profile.setRank(userInfo.getRank());
		}
		if (userInfo.getCityId() != 0){
			profile.setCityId(userInfo.getCityId());
			editor.putInt("cityId", userInfo.getCityId());
			profile.setCityId(userInfo.getCityId());
		}
		String avatarUrl = userInfo.getAvatarUrl();
		// Avatar URLs follow the same rule: an empty URL keeps the current one, and a changed URL
		// is also stored.
		if (!TextUtils.isEmpty(avatarUrl)
				&& !userInfo.getAvatarUrl().equals(profile.getAvatarUrl())) {
			profile.setAvatarUrl(avatarUrl);
			editor.putString("AvatarUrl", avatarUrl);
		}
		avatarUrl = userInfo.getLargeAvatarUrl();
		if (!TextUtils.isEmpty(avatarUrl)
				&& !userInfo.getLargeAvatarUrl().equals(profile.getLargeAvatarUrl())) {
			profile.setLargeAvatarUrl(avatarUrl);
			editor.putString("AvatarUrl_1280", avatarUrl);
		}
		String nickName = userInfo.getNickName();
		if (nickName != null && !"".equals(nickName)
				&& !nickName.equals(profile.getNickName())) {
			profile.setNickName(nickName);
			editor.putString("NickName", nickName);
		}
		if (userInfo.getVipLevel() != 0 && userInfo.getVipLevel() != profile.getVipLevel()) {
			profile.setVipLevel(userInfo.getVipLevel());
		}
		// Unlike the other fields, sex is copied whenever it differs, including a zero value.
		if (userInfo.getSex() != profile.getSex()) {
			profile.setSex(userInfo.getSex());
			editor.putInt("Sex", userInfo.getSex());
		}
		// A non-zero user id is written under the long key NewUserId, the key the constructor
		// reads first.
		if (userInfo.getUserId() != 0) {
			profile.setUserId(userInfo.getUserId());
			editor.putLong("NewUserId", userInfo.getUserId());
		}

		if (userInfo.getLuckyId() != 0) {
			profile.setLuckyId(userInfo.getLuckyId());
			editor.putInt("UserLuckyId", userInfo.getLuckyId());
		}

		if (userInfo.getLuckyIdType() != 0) {
			profile.setLuckyIdType(userInfo.getLuckyIdType());
			editor.putInt("UserLuckyIdType", userInfo.getLuckyIdType());
		}

		// The photo list must be non-null; an empty list keeps the current photos.
		if (userInfo.getPhotoList().size() != 0) {
			profile.setPhotoList(userInfo.getPhotoList());
		}

		// The stored actorTag is always rewritten, to 0 when the input has none. The in-memory tag
		// is only replaced by a non-zero value, so the two can differ until the next construction
		// reads the stored 0.
		if (userInfo.getActorTag() != 0) {
			profile.setActorTag(userInfo.getActorTag());
			editor.putInt("actorTag", userInfo.getActorTag());
		} else {
			editor.putInt("actorTag", 0);
		}
		if (userInfo.getActorLevelCurrent() != 0) {
			profile.setActorLevelCurrent(userInfo.getActorLevelCurrent());
			editor.putLong("profile_actorcurrent", userInfo.getActorLevelCurrent());
		}
		if (userInfo.getActorLevelEnd() != 0) {
			profile.setActorLevelEnd(userInfo.getActorLevelEnd());
			editor.putLong("profile_actorend", userInfo.getActorLevelEnd());
		}
		if (userInfo.getActorLevelStart() != 0) {
			profile.setActorLevelStart(userInfo.getActorLevelStart());
			editor.putLong("profile_actorstart", userInfo.getActorLevelStart());
		}

		if (userInfo.getRicheLvCurrent() != 0) {
			profile.setRicheLvCurrent(userInfo.getRicheLvCurrent());
			editor.putLong("profile_richcurrent", userInfo.getRicheLvCurrent());
		}
		if (userInfo.getRicheLvEndValue() != 0) {
			profile.setRicheLvEndValue(userInfo.getRicheLvEndValue());
			editor.putLong("profile_richend", userInfo.getRicheLvEndValue());
		}
		if (userInfo.getRicheLvStart() != 0) {
			profile.setRicheLvStart(userInfo.getRicheLvStart());
			editor.putLong("profile_richstart", userInfo.getRicheLvStart());
		}
		if(userInfo.getGrade() != 0){
			profile.setGrade(userInfo.getGrade());
		}
		if(userInfo.getBadge() != 0){
			profile.setBadge(userInfo.getBadge());
		}
		// One commit covers every key above. The profile has already been updated in memory before
		// it runs.
		editor.commit();
	}

	public final String getToken() {
		return this.token;
	}

	/**
	 * Memory only, unlike the other account setters.
	 */
	@SuppressLint("CommitPrefEdits")
	public final void setToken(String token) {
		this.token = token;
	}

	public final String getAccount() {
		return account;
	}

	@SuppressLint("CommitPrefEdits")
	public final void setAccount(String account) {
		this.account = account;
		Editor editor = preferences.edit();
		editor.putString("account", account);
		editor.commit();
	}

	/**
	 * Only persisted; no field holds the account name.
	 */
	@SuppressLint("CommitPrefEdits")
	public final void setAccountName(String accountName) {
		Editor editor = preferences.edit();
		editor.putString("accountName", accountName);
		editor.commit();
	}

	public final String getUid() {
		return uid;
	}

	public final int getOpenPlatform() {
		return openPlatform;
	}

	public final String getPassword() {
		return password;
	}

	/**
	 * Keeps the password only in memory and deletes any stored "pwd" value, so a new instance
	 * starts with a null password.
	 */
	public final void setPassword(String password) {
		this.password = password;
		preferences.edit().remove("pwd").commit();
	}

	public final int getLoginType() {
		return loginType;
	}

	public final void setLoginType(int type) {
		this.loginType = type;
		Editor editor = preferences.edit();
		editor.putInt("loginType", loginType);
		editor.commit();
	}

	public final String getUp() {
		return upToken;
	}

	@SuppressLint("CommitPrefEdits")
	public final void setUp(String up) {
		this.upToken = up;
		Editor editor = preferences.edit();
		editor.putString("up", upToken);
		editor.commit();
	}
	
	/**
	 * The key is the prefix joined with the user id; for example, user 42 gives
	 * "im_new_message_count42". The edit runs while holding lock.
	 */
	public final void removeImNewMessageCount(long userId) {
		synchronized (lock) {
			Editor editor = preferences.edit();
			editor.remove("im_new_message_count"+userId);
			editor.commit();
		}
	}

	/**
	 * Login is needed only while no in-memory token exists, in one of two cases. Either a
	 * third-party platform is set with a uid (noTpToken), or no platform is set and account, up
	 * token and phone number are all empty (noWmToken). Example: a fresh install has openPlatform
	 * -1 and everything empty, so it needs login; openPlatform -1 with a stored account returns
	 * false even without a token.
	 */
	public final boolean isNeedLogin() {
		boolean noTpToken = (openPlatform == -1 || TextUtils.isEmpty(uid)) ? false : true;
		boolean noWmToken = (openPlatform == -1
				&& TextUtils.isEmpty(account)
				&& TextUtils.isEmpty(upToken)
				&& TextUtils.isEmpty(phoneNum));
		return (noTpToken || noWmToken) && token == null;
	}

	/**
	 * Restores the same defaults as the field initializers and the constructor: notifications and
	 * ringtone on, vibration off, quiet hours on from 23:00 to 8:00. Everything is committed at
	 * once.
	 */
	public final void resetNotifySettings(){
		notifyState = true;
		whisperUser = true;
		voiceState = true;
		vibrateState = false;

		notifyTimeSwitch = true;
		notifyStartHour = 23 ;
		notifyStartMinute = 0;
		notifyEndHour = 8;
		notifyEndMinute = 0;

		Editor editor = preferences.edit();
		editor.putBoolean("notify_state", notifyState);
		editor.putBoolean("voice_state", voiceState);
		editor.putBoolean("vibrate_state", vibrateState);

		editor.putBoolean("notify_time_switch", notifyTimeSwitch);
		editor.putInt("notify_start_h", notifyStartHour);
		editor.putInt("notify_start_m", notifyStartMinute);
		editor.putInt("notify_end_h", notifyEndHour);
		editor.putInt("notify_end_m", notifyEndMinute);

		//消息通知
		editor.putBoolean("whisper_actor", notifyState);
		// notifyState is also saved under "whisper_actor", the key setWhisperSettings writes, so
		// both writers store the same flag there.
		editor.putBoolean("whisper_user", whisperUser);



		editor.commit();
	}

	/**
	 * Clears stored account, profile and binding keys in three commits, then resets fields and
	 * shared state. On Android, putString with null removes the key, so "cityId" and "UserLuckyId"
	 * are removed rather than changed in type. NewUserId becomes 0 rather than being removed, so
	 * the next construction reads 0 and skips the UserId conversion.
	 */
	@SuppressLint("CommitPrefEdits")
	public final void logout() {
		Editor editor = preferences.edit();
		editor.putString("account", null);
		editor.putString("accountName", null);
		editor.putString("pwd", null);
		editor.putString("up",null);
		editor.putString("uid",null);
		editor.putInt("openPlatform",-1);

		editor.putBoolean("sendPhoneInfo", false);
		editor.putInt("loginType", 1);

		editor.putString("AvatarUrl", null);
		editor.putString("AvatarUrl_1280", null);
		editor.putString("NickName", null);
		editor.putString("cityId", null);
		editor.putLong("NewUserId", 0);
		editor.putInt("UserLuckyIdType", 0);
		editor.putBoolean("UserLuckyIsLight", false);
		editor.putString("UserLuckyId", null);
		editor.putInt("Sex", 1);
		editor.putInt("actorTag", 0);
		editor.putLong("profile_actorcurrent", 0);
		editor.putLong("profile_actorend", 0);
		editor.putLong("profile_actorstart", 0);

		editor.putLong("profile_richcurrent", 0);
		editor.putLong("profile_richend", 0);
		editor.putLong("profile_richstart", 0);

		editor.putInt("new_message_count", 0);
		editor.putInt("new_dynamic_count", 0);
		editor.putString("phoneNum", null);
		editor.putInt("intentType", 0);

		editor.putBoolean("NeedSetPassWord", false);

		editor.putString("check_match_id_enter", null);
		editor.putInt("coupon_count_key", 0);

		editor.putString("send_clientid_data", null);


		editor.putBoolean("stealth", false);
		editor.putLong("stealth_originalId", 0l);
		editor.putString("stealth_name", null);

		editor.commit();

		//微博
		Editor editorWeibo = preferences.edit();
		editorWeibo.putString("weibo_uid", null);
		editorWeibo.putString("weibo_token", null);
		editorWeibo.putLong("weibo_expres", 0);
		weiboUid = null;
		editorWeibo.commit();

		//qq
		Editor editorQQ = preferences.edit();
		editorQQ.putString("qq_openid", null);
		editorQQ.putString("qq_token", null);
		editorQQ.putLong("qq_expres", 0);
		qqOpenId = null;
		editorQQ.commit();


		if (profile != null) {
			profile.clearData();
		}
		profile = new UserInfo();

		// The chained assignment nulls token, account, password, up token and uid. openPlatform -1
		// is the no-platform value that isNeedLogin checks.
		token = account = password = upToken = this.uid = null;
		openPlatform = -1;
		sendPhoneInfo = false;
		phoneNum = null;
		sendClientIdData = null;
		enterMatchIds.clear();
		lockedFlag = false;
		hasPendingRefresh = false;
		stealth = false;
		stealthOriginalId = 0l;
		stealthName = null;
		userLuckyIsLight = false;
		// The send flag's key is persisted by this call rather than by the editors above.
		setSendClientIdState(false);

		GiftScroller.reset();

		familyId = 0;
		pendingCount = -1;
		couponCount = 0;
		firstFillMoney = 2;
		fillMoneyList = new ArrayList();

		// Gift scroller and gift category state live in other singletons and are reset here so the
		// next user does not inherit them. The session cache and every posted notification are
		// then cleared.
		GiftManager.getInstance().clearTopCategory();

		cache.clear();

		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	// 用户个人信息
	public final void saveProfileExtras(UserInfo userInfo) {
		// Called by saveProfile before its own merge, and callable alone. Following id, openId and
		// platform id are copied only when set, while status and rich start level are copied every
		// time, so a zero rich start replaces the one in memory. getOpenId and getPlatformId must
		// not return null.
		if (userInfo.getFollowingId() != 0) {
			profile.addUserId(userInfo.getFollowingId());
		}
		// the login's followed ids; an empty or absent list keeps those known
		if (userInfo.getSelectedUserIds() != null && userInfo.getSelectedUserIds().length() != 0) {
			profile.setSelectedUserIds(userInfo.getSelectedUserIds().toString());
		}
		if (!userInfo.getOpenId().trim().equals("")) {
			profile.setOpenId(userInfo.getOpenId());
		}
		if (userInfo.getPlatformId().longValue() != 0) {
			profile.setPlatformId(userInfo.getPlatformId());
		}
		profile.setStatus(userInfo.getStatus());
		profile.setRicheLvStart(userInfo.getRicheLvStart());
	}

	/**
	 * Returns the profile's photo list, typed raw. setActorInfo appends ForeshowItem entries and
	 * removePhoto removes PhotoInfo entries through the same getPhotoList call.
	 */
	public final ArrayList getActorList() {
		return profile.getPhotoList();
	}

	public final void setActorInfo(ForeshowItem actorInfo2) {
		// A null item is ignored.
		if (actorInfo2 != null) {
			profile.getPhotoList().add(actorInfo2);
		}
	}
	public final void setActorList(ArrayList actorInfo2) {
		profile.setPhotoList(actorInfo2);
	}

	public final int getRichCount() {
		return profile.getRichCount();
	}

	public final void setRichCount(int richcount) {
		profile.setRichCount(richcount);
	}

	public final long getCurrentActorId() {

		return profile.getCurrentActorId();
	}

	/**
	 * Reads the profile's id; addRoomToHistory compares against it to skip the user's own room.
	 */
	public final long getUserId() {
		return profile.getUserId();

	}

	public final int getLuckyIdType() {
		return profile.getLuckyIdType();
	}
	/**
	 * Also used by the constructor for the user id conversion; writes the long key NewUserId.
	 */
	public final void setNewUserId(long userId) {
		profile.setUserId(userId);
		Editor editor = preferences.edit();
		editor.putLong("NewUserId", userId);
		editor.commit();
	}
	public final void setUserLuckyId(int lukyId) {
		profile.setLuckyId(lukyId);
		Editor editor = preferences.edit();
		editor.putInt("UserLuckyId", lukyId);
		editor.commit();
	}
	public final void setUserLuckyIdType(int lukyIdType) {
		profile.setLuckyIdType(lukyIdType);
		Editor editor = preferences.edit();
		editor.putInt("UserLuckyIdType", lukyIdType);
		editor.commit();
	}
	public final void setUserLuckyIsLight(boolean isLight) {
		userLuckyIsLight = isLight;
		Editor editor = preferences.edit();
		editor.putBoolean("UserLuckyIsLight", userLuckyIsLight);
		editor.commit();
	}

	public final boolean isUserLuckyLight() {
		return userLuckyIsLight;
	}


	/**
	 * Memory only. setMoney writes to this same slot, and release sets it to 0.
	 */
	public final void setCurrentActorId(long actorId) {
		profile.setCurrentActorId(actorId);
	}

	public final String getAvatarUrl() {
		return profile.getAvatarUrl();
	}

	@SuppressLint("CommitPrefEdits")
	public final void setAvatarUrl(String avatarUrl) {
		profile.setAvatarUrl(avatarUrl);
		Editor editor = preferences.edit();
		editor.putString("AvatarUrl", avatarUrl);
		editor.commit();
	}

	public final String getNickName() {
		return profile.getNickName();
	}
	
	public final int getActorTag(){
		return profile.getActorTag();
	}

	@SuppressLint("CommitPrefEdits")
	public final void setNickName(String nickName) {
		profile.setNickName(nickName);
		Editor editor = preferences.edit();
		editor.putString("NickName", nickName);
		editor.commit();
	}

	public final int getSex() {
		return profile.getSex();
	}

	@SuppressLint("CommitPrefEdits")
	public final void setSex(int sex) {
		profile.setSex(sex);
		Editor editor = preferences.edit();
		editor.putInt("Sex", sex);
		editor.commit();
	}

	public final int getVipLevel() {
		return profile.getVipLevel();
	}

	public final void setVipLevel(int vipLevel) {
		profile.setVipLevel(vipLevel);
	}

	public final void setRichStart(long richStart) {
		profile.setRicheLvStart(richStart);
	}

	public final void setRichCurrent(long richCurrent) {
		profile.setRicheLvCurrent(richCurrent);
	}

	public final int getCityId() {
		return profile.getCityId();
	}

	public final void setCityId(int cityId) {
		profile.setCityId(cityId);
		Editor editor = preferences.edit();
		editor.putInt("cityId", cityId);
		editor.commit();
	}

	/**
	 * Whether the id is among the profile's followed ids (saveProfileExtras sets and adds to them).
	 */
	public final boolean isFollowing(long id) {
		return profile.containsUserId(id);
	}

	/**
	 * The ids of the rooms the user follows, as the login and follow answers store them.
	 */
	public final String getUserSignature() {
		return profile.getSelectedUserIds().toString();
	}


	/**
	 * The argument is not read. Every call turns the hint off and persists that, so this method
	 * cannot turn it back on.
	 */
	public final void markChatRoomNewFlagShown(boolean shown) {
		chatRoomNewFlagFirst = false;
		Editor editor = preferences.edit();
		editor.putBoolean("chat_room_newflag_first", false);
		editor.commit();
	}

	/**
	 * 聊天房关注设置提示
	 * 
	 * @return
	 */
	public final boolean isChatRoomNewFlagFirst() {
		return chatRoomNewFlagFirst;
	}

	public final void setNewRewardTaskFirstHint(boolean show) {
		newRewardTaskFirstHint = show;
		Editor editor = preferences.edit();
		editor.putBoolean("new_reward_task_first_hint", newRewardTaskFirstHint);
		editor.commit();
	}

	/**
	 * Same pattern as markChatRoomNewFlagShown: the flag only goes from true to false, whatever
	 * the argument.
	 */
	public final void markStealthFirstShown(boolean shown) {
		stealthFirst = false;
		Editor editor = preferences.edit();
		editor.putBoolean("stealth_first", false);
		editor.commit();
	}

	/**
	 * Stealth state, original id and name are each committed separately, so setting all three
	 * takes three commits.
	 */
	public final void setStealth(boolean stealth) {
		this.stealth = stealth;
		Editor editor = preferences.edit();
		editor.putBoolean("stealth", this.stealth);
		editor.commit();
	}

	public final void setStealthOriginalId(long stealthId) {
		this.stealthOriginalId = stealthId;
		Editor editor = preferences.edit();
		editor.putLong("stealth_originalId", this.stealthOriginalId);
		editor.commit();
	}
	public final void setStealthName(String name) {
		this.stealthName = name;
		Editor editor = preferences.edit();
		editor.putString("stealth_name", this.stealthName);
		editor.commit();
	}

	public final boolean isStealth() {
		return stealth;
	}

	public final long getStealthOriginalId() {
		return stealthOriginalId;
	}

	public final String getStealthName() {
		return stealthName;
	}

	/**
	 * 
	 * @param isWhisperActor 通知开关
	 * @param isWhisperUser 用户聊天
	 */
	public final void setWhisperSettings(boolean isWhisperActor, boolean isWhisperUser) {
		// The first flag is the same notifyState field that resetNotifySettings resets.
		notifyState = isWhisperActor;
		whisperUser = isWhisperUser;
		Editor editor = preferences.edit();
		editor.putBoolean("whisper_actor", isWhisperActor);
		editor.putBoolean("whisper_user", isWhisperUser);
		editor.commit();
	}

	public final boolean isStealthFirst() {
		return stealthFirst;
	}

	public final boolean isChatRoomGiftFirst() {
		return chatRoomGiftFirst;
	}

	/**
	 * 公聊室首次提示
	 * 
	 * @return
	 */
	public final boolean isChatFirst() {
		return chatFirst;
	}

	/**
	 * Same one-way pattern: the argument is not read, and the hint is switched off and persisted.
	 */
	public final void markChatFirstShown(boolean shown) { // 公聊室首次提示
		chatFirst = false;
		Editor editor = preferences.edit();
		editor.putBoolean("chat_first", chatFirst);
		editor.commit();
	}

	public final String getWeiboUid() {
		return weiboUid;
	}

	public final String getQqOpenId() {
		return qqOpenId;
	}

	public final String getDeviceUuid() {
		return deviceUuid;
	}

	public final void setDeviceUuid(String uuid) {
		deviceUuid = uuid;
		Editor editor = preferences.edit();
		editor.putString("device_uuid", deviceUuid);
		editor.commit();
	}

	public final void onUnusedFlagA(boolean tag) {
	}

	public final void onUnusedFlagB(boolean tag) {
	}

	/**
	 * Takes a boxed Boolean, so a null argument throws NullPointerException on unboxing.
	 */
	public final void setSendClientIdState(Boolean sendState) {
		sendClientIdState = sendState;
		Editor editor = preferences.edit();
		editor.putBoolean("send_clientid_state", sendClientIdState);
		editor.commit();
	}

	public final void setSendClientIdData(String data) {
		sendClientIdData = data;
		Editor editor = preferences.edit();
		editor.putString("send_clientid_data", sendClientIdData);
		editor.commit();
	}

	public final int getPendingCount() {
		return this.pendingCount;
	}

	public final int getFamilyId() {
		return this.familyId;
	}

	public final String getPhoneNum() {
		return this.phoneNum;
	}

	public final void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
		Editor editor = preferences.edit();
		editor.putString("phoneNum", this.phoneNum);
		editor.commit();
	}

	public final boolean isRoomAnimGift() {
		return roomAnimGift;
	}

	public final boolean isRoomAnimScreenfly() {
		return roomAnimScreenfly;
	}

	/**
	 * 返回是否设置过城市
	 * 
	 * @return
	 */
	public final boolean isAreaSelected() {
		return areaSelected;
	}

	public final int getAreaId() {
		return areaId;
	}

	/**
	 * 设置区域并更新区域名称
	 * 
	 * @param ah
	 */
	public final void setAreaId(int ah) {
		// Only a changed id is written; the name is then recomputed from the id and saved in a
		// second commit. areaSelected is left as it is. Example: with areaId 7, setAreaId(7) does
		// nothing.
		if (ah != areaId) {
			areaId = ah;
			Editor editor = preferences.edit();
			editor.putInt("area_id", areaId);
			editor.commit();
			areaName = MeshowUtil.getCityName(context, ah);
			this.areaName = areaName;
			editor = preferences.edit();
			editor.putString("area_name", this.areaName);
			editor.commit();
		}
	}

	public final String getRoomTipTime() {
		return roomTipTime;
	}

	public final void setRoomTipTime(String tipTime) {
		roomTipTime = tipTime;
		Editor editor = preferences.edit();
		editor.putString("room_tip_time", roomTipTime);
		editor.commit();
	}

	public final void setHasPendingRefresh(boolean tag) {
		hasPendingRefresh = tag;
	}

	public final boolean hasPendingRefresh() {
		return hasPendingRefresh;
	}

	public final void setLockedFlag(boolean tag) {
		lockedFlag = tag;
	}

	public final boolean isLockedFlag() {
		return lockedFlag;
	}

	public final int getCouponCount() {
		return couponCount;
	}

	public final void setCouponCount(final int couponCount) {
		this.couponCount = couponCount;
		Editor editor = preferences.edit();
		editor.putInt("coupon_count_key", this.couponCount);
		editor.commit();
	}

	/**
	 * Always stores true; the argument is not read.
	 */
	public final void markPublishRefresh(boolean shown) {
		Editor editor = preferences.edit();
		editor.putBoolean("publish_refresh", true);
		editor.commit();
	}

	public final String getStatisticsUuid() {
		// Rereads the stored id on each call and generates a random UUID only when none, or an
		// empty one, is stored. It then persists the new id so later calls and restarts return the
		// same value; logout does not clear it.
		statisticsUuid = preferences.getString("statistics_uuid", null);
		if (statisticsUuid == null || statisticsUuid.equalsIgnoreCase("")) {
			statisticsUuid = UUID.randomUUID().toString();
			Editor editor = preferences.edit();
			editor.putString("statistics_uuid", statisticsUuid);
			editor.commit();
		}
		return statisticsUuid;
	}


	public final void onUnusedStringA(String value) {
	}

	public final void onUnusedStringB(String value) {
	}

	public final boolean hasExtraFlagSet()
	{
		return hasExtraFlag;
	}

	public final void setHasExtraFlag(boolean tag)
	{
		hasExtraFlag = tag;
	}

	/**
	 * Guards init2 against rebuilding and is reset by release. It is separate from the instance
	 * reference, which isInitialized checks.
	 */
	private static boolean sInitialized = false;
	/**
	 * Written by updateTotalScore: -1 when no task is counted, 0 for a null list.
	 */
	private int totalScore;

	/** The balance is kept as the profile's currentActorId. */
	public final void setMoney(long money) {
		profile.setCurrentActorId(money);
	}

	public final int getFollowCount() {
		return profile.getFollowCount();
	}

	/**
	 * The count is written through the profile's setFollowTotal and read back through its
	 * getFollowCount.
	 */
	public final void setFollowCount(int count) {
		profile.setFollowTotal(count);
	}

	public final void addFollowing(long id) {
		// Adds to the same id set that isFollowing checks and saveProfileExtras adds to.
		profile.addUserId(id);
	}

	public final void removeFollowing(long id) {
		profile.removeUserId(id);
	}

	public final void removePhoto(PhotoInfo photo) {
		profile.getPhotoList().remove(photo);
	}

	public final String getLiveUrl() {
		return liveUrl;
	}

	public final void setNewUser(boolean newUser) {
		this.newUser = newUser;
	}

	public final void setFollowChanged(boolean followChanged) {
		this.followChanged = followChanged;
	}

	public final void setBindAccountChanged(boolean bindAccountChanged) {
		this.bindAccountChanged = bindAccountChanged;
	}

	/** Unbinding clears the stored QQ binding, as logout does. */
	public final void setQqBound(boolean bound) {
		// Passing true leaves the stored QQ binding as it is.
		if (!bound) {
			Editor editor = preferences.edit();
			editor.putString("qq_openid", null);
			editor.putString("qq_token", null);
			editor.putLong("qq_expres", 0);
			qqOpenId = null;
			editor.commit();
		}
	}

	/** Unbinding clears the stored Weibo binding, as logout does. */
	public final void setWeiboBound(boolean bound) {
		// Passing true leaves the stored Weibo binding as it is.
		if (!bound) {
			Editor editor = preferences.edit();
			editor.putString("weibo_uid", null);
			editor.putString("weibo_token", null);
			editor.putLong("weibo_expres", 0);
			weiboUid = null;
			editor.commit();
		}
	}

	/**
	 * Memory-only values; none of them has a preference key.
	 */
	private String liveUrl;
	private boolean newUser;
	private boolean followChanged;
	private boolean bindAccountChanged;
}
