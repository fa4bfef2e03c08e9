/*
 * Collects page and action events in memory, writes them to SQLite through StatisticsDBHelper, and
 * posts them to the server. init reads manifest flags and, at most once per seven days, asks the
 * server whether collection is allowed. Only a "1" reply creates the queue and starts two timers:
 * one moves queued records into the database every minute, the other checks the row count every
 * five minutes. At 100 rows the data is sent at once, or, if the StatIdle callback reports busy,
 * by a two-second poll that runs until a send's reply arrives. onDestory or backstageSendData
 * flush the queue and send one last time.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galhttprequest.GalHttpRequest;
import com.galmeto.meshow.AppPaths;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 统计服务：收集页面与操作数据，存入数据库并定时上传
 */
@SuppressLint({ "SimpleDateFormat", "CommitPrefEdits" })
public class StatService {

	private static final String REQUEST_TIME = "request_time";
	private static StatService statServiceInstance = null;
	private StatisticsDBHelper dbHelper;
	private Context context;
	// userId, isActive and sessionId are copied into each record when it is queued, so their
	// setters affect only later records.
	private long userId = 0;
	private String deviceId = "";
	private int isActive = 0;
	private String sessionId = "";
	private String pageHomeId;// 首页ID

	// Set only by the page-style insert methods (single name, or name plus remark); sendInfo sends
	// nothing while it is null, empty or equal to pageHomeId.
	private String currPageId; // 当前页（当前Activity）

	public StatIdle mStatIdle;// 统计类中对idle 的判断

	private SharedPreferences sharedPreferences;
	private boolean useStatistics = false;
	private boolean debugLog = false;
	// Stays null until the server approves collection, and insertQueue drops records while it is
	// null; LinkedBlockingQueue lets callers add while a timer thread drains it.
	private Queue<Statistics> statQueue = null;
	/**
	 * 作用：用于判断当前Activity有没有摧毁，防止重复摧毁后做重复的操作
	 * */
	private boolean hasDestory = false;

	/**
	 * 定时检查数据库条数并上传数据，默认 5 分钟
	 */
	Timer timer = null;

	// Non-null only while the idle poll runs; task skips its whole check in that state, so it
	// never starts a second poll.
	Timer timer_idle = null;
	// Scheduled by uploadAgree every UPLOAD_PERIOD after DELAY_PERIOD; it acts only when the table
	// holds at least 100 rows and a StatIdle is set. For example, 120 rows while the app is busy
	// start timer_idle, whereas 80 rows do nothing until a later run.
	TimerTask task = new TimerTask() {
		public void run() {

			if (timer_idle == null &&  dbHelper != null) {
				
				int sqCount =  dbHelper. getSqlCount();
				
				Log.d("sqCount", "===============>>sqCount"+sqCount);

				if (sqCount>=100&&mStatIdle != null) {
					
					Log.d("mStatIdle.isIdle()", "===============>>mStatIdle.isIdle()"+mStatIdle.isIdle());
					if (mStatIdle.isIdle()) {
						
						sendInfo();
					} else {
						
						// 每两秒执行一次发数据统计的方法
						timer_idle = new Timer();
						// A TimerTask can be scheduled only once, so each new timer gets a fresh
						// wrapper that delegates to the task field; the same applies to the timers
						// in uploadAgree.
						timer_idle.schedule(new TimerTask() {
							public void run() {
								task_idle.run();
							}
						}, 0, Constants.IDLE_PERIOD);
					}
				}
			}

		}
	};

	Timer timerQueue = null;
	TimerTask taskQueue = new TimerTask() {
		@Override
		public void run() {
			if ( dbHelper != null) {
				 readQueue();
			}
		}
	};

	// Polls every IDLE_PERIOD (2000 ms). It keeps polling when sendInfo returns without sending,
	// because only the reply callback in sendHttpRequest and cancelTimer stop timer_idle.
	TimerTask task_idle = new TimerTask() {
		public void run() {
			if (mStatIdle != null) {
				Log.d("mStatIdle.isIdle()", "===============>>mStatIdle.isIdle()"+mStatIdle.isIdle());

				if (mStatIdle.isIdle()) {
					sendInfo();
				}	
			}
		}
	};
	
 // Formatted time of the latest send; the reply callback reads it only when the reply arrives, to
 // choose which rows to delete.
 String dateTime;

	/**
	 * 对象实例化
	 * 
	 * @return
	 */
	public static StatService getInstance() {

		if (statServiceInstance == null) {
			statServiceInstance = new StatService();
		}
		return statServiceInstance;
	}

	/**
	 * 初始化
	 */
	public void init(StatIdle statIdle, long userId, Context context,
			String deviceId, int isActive, String sessionId, String pageHomeId) {

		this.mStatIdle = statIdle;
		this.userId = userId;
		this.context = context;
		this.deviceId = deviceId;
		this.isActive = isActive;
		this.sessionId = sessionId;
		this.pageHomeId = pageHomeId;
		this.context = context;
		this.sharedPreferences = context.getSharedPreferences("StatService",
				Activity.MODE_PRIVATE);
		sharedPreferences
				.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
					@Override
					public void onSharedPreferenceChanged(
							SharedPreferences sharedPreferences, String key) {
					}
				});

		// 初始化post方法
		initHttpPost();

		// Stays true if the manifest has no meta-data bundle, because the resulting exception is
		// swallowed. If the bundle exists but lacks Statistics_LOG, getBoolean returns false and
		// collection stays off.
		boolean useStatist = true;
		try {
			ApplicationInfo appInfo;
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			useStatist = appInfo.metaData.getBoolean("Statistics_LOG");

			debugLog = appInfo.metaData.getBoolean("Debug_LOG");
			Log.setDebugLog(debugLog);
			
			Log.d("useStatist", "===============>>useStatist"+useStatist);
			
		} catch (Exception e) {
		}

		// getIsCollect only starts an asynchronous request, so useStatistics keeps its current
		// value until the reply arrives.
		if (useStatist) {
			getIsCollect();
		} else {
			useStatistics = false;
		}

		// Created after the permission request has started; the timer tasks check dbHelper for
		// null before using it.
		dbHelper =  StatisticsDBHelper.getInstance(context);
		dbHelper.setDeviceId(deviceId);
		
		
	}

	public void setUseStatistics(boolean useStatist) {
		useStatistics = useStatist;
	}

	public void setStatIdle(StatIdle idle) {
		this.mStatIdle = idle;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * 记录动作
	 * 
	 * @param name
	 *            页面名
	 * @param action
	 *            操作行为
	 */
	public void insertStat(String name, String action) {

		// Every insert method returns early while collection is off, so events recorded before the
		// server's approval are lost.
		if (!useStatistics) {
			return;
		}

		insertQueue(name, action, null);
	}

	/**
	 * 记录动作 默认为当做页统计 只需Activity.class.getName() activity做为页统计
	 * 
	 * @param name
	 *            页面名或Activity.class.getName()
	 */
	public void insertStat(String name) {

		if (!useStatistics) {
			return;// 关闭自动统计
		}
		currPageId = name;

		insertQueue(name,  null,  null);
	}

	/**
	 * 
	 * 记录动作和备注
	 * 
	 * @param name
	 *            页面名
	 * @param action
	 *            操作行为
	 * @param remark
	 *            备注
	 */
	public void insertStatRemark(String name, String action, String remark) {
		
		if (!useStatistics) {
			return;

		}
		insertQueue(name, action, remark);
	}
	
	/**
	 * 
	 * 记录页面和备注
	 * 
	 * @param name
	 *            页面名 或activity
	 * @param remark
	 *            备注
	 */
	public void insertStatRemark(String name,  String remark) {
		
		if (!useStatistics) {
			return;

		}
		currPageId = name;
		insertQueue(name, null, remark);
	}

	/**
	 * 添加至队列
	 * 
	 * @param page
	 * @param action
	 * @param remark
	 */
	private void insertQueue(String page, String action, String remark) {

		Statistics statistics = new Statistics();
		
		if (action!=null) {
			statistics.setAction(action);
		}
		statistics.setIsActive(isActive);
		statistics.setPage(page);
		statistics.setSessionId(sessionId);
		statistics.setUserId(userId);
		statistics.setDateTime(System.currentTimeMillis() + "");
		// An empty remark is treated like null and left unset.
		if (remark != null && !remark.equalsIgnoreCase("")) {
			statistics.setRemark(remark);
		}

		if (statQueue != null)
			statQueue.add(statistics);

		 
	}

	public boolean getIsCollect() {
		// Asks the server only when no time is stored or at least seven days have passed. The
		// millisecond difference is divided by 86400000 to give days, so a request made 3.5 days
		// ago yields 3.5 and nothing is sent.
		long requestTime = sharedPreferences.getLong(REQUEST_TIME, 0);
		Date curDate = new Date();
		double dateTime = (curDate.getTime() - requestTime) / 86400000.0;
		if (requestTime == 0 || dateTime >= 7) {
			GalHttpRequest request = GalHttpRequest.requestWithURL(context,
					AppPaths.server(Constants.PATH_IS_UPLOAD));
			// Looper.myQueue throws NullPointerException when the calling thread has no Looper, so
			// one is prepared before the asynchronous request starts.
			try {
				Looper.myQueue();
			} catch (NullPointerException e) {
				Looper.prepare();
			}

			request.startAsynRequestBoolean(// Asyn request
					new GalHttpRequest.GalHttpLoadTextCallBack() {
						@Override
						public void textLoaded(String text) {
							Log.i("StatService", "timer data uploaded.="+ text);
							// Any reply other than "1" turns collection off and stores the current
							// time, which holds off the next request for seven days.
							if (text.equalsIgnoreCase("1")) {
								uploadAgree();
							} else {
								useStatistics = false;
								Editor editor = sharedPreferences.edit();
								editor.putLong(REQUEST_TIME, new Date().getTime());
								editor.commit();
							}
						}
					});
		}
		// Always returns false; the server's answer takes effect only in the callback.
		return false;
	}

	private void uploadAgree() {

		useStatistics = true;

		if (statQueue == null)
			statQueue = new LinkedBlockingQueue<Statistics>();

		Editor editor = sharedPreferences.edit();
		editor.putLong(REQUEST_TIME, 0);

		// Timers are created only while their fields are null, so repeated approvals do not
		// schedule duplicates.
		if (timer == null) {
			// 开启定时器发送数据到服务器
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					task.run();
				}
			}, Constants.DELAY_PERIOD,
					Constants.UPLOAD_PERIOD);// 5min上传一次服务器
		}

		if (timerQueue == null) {
			// 开启定时器将队列数据存入数据库
			timerQueue = new Timer();
			timerQueue.schedule(new TimerTask() {
				public void run() {
					taskQueue.run();
				}
			}, Constants.DELAY_PERIOD,
					Constants.UPLOAD_QUEUE);// 1min存入一次至数据库
		}

	}

	/**
	 * 初始化请求
	 */
	private void initHttpPost() {

		GalHttpRequest request = GalHttpRequest.requestWithURL(context,
				"127.0.0.1");
		try {
			Looper.myQueue();
		} catch (NullPointerException e) {
			Looper.prepare();
		}
		request.startAsynRequestBoolean(
				// Asyn request
				new GalHttpRequest.GalHttpLoadTextCallBack() {
					@Override
					public void textLoaded(String text) {
						Log.i("StatService", "timer data uploaded.="+ text);
					}
				});
	}

	/**
	 * 当需要向数据库提交数据时,取出队列数据并且向数据库提交
	 */
	private void readQueue() {
		
		if (statQueue != null) {
			
			Log.d("statQueue.size()", "===============>>statQueue.size()"+statQueue.size());
			
			if (statQueue.size() > 0) {
				// A record is removed only after a successful insert, so failed ones, such as
				// records with a null or empty page, stay queued and are retried on the next pass;
				// the queue's iterator allows these removals during iteration.
				Iterator<Statistics> i = statQueue.iterator();
				while (i.hasNext()) {
					Statistics statistics = (Statistics) i.next();
					boolean isSucc = insertStatictics(statistics);
					
					Log.d("isSuccinsertStatictics", "===============>>isSuccinsertStatictics"+isSucc+i);
					
					if (isSucc) {
						boolean hasRemove =  statQueue.remove(statistics);
						Log.d("statQueue.remove", "===============>>hasRemove"+hasRemove+i);
					}
				}
			}
		}
	}
	
	
	/***
	 * 后台方法
	 * 
	 * @param pageName
	 * @param action
	 */
	public void  backstageSendData( String pageName, String action) {

		// The final event is queued and readQueue runs before the query, so that event is part of
		// the data sent. After one call, both this method and onDestory do nothing until
		// setHasDestory(false).
		if (!hasDestory) {
			insertStat(pageName, action);
			readQueue();
			
			String statisticsAll = dbHelper.queryStatisticsAll();
			sendHttpRequest(statisticsAll);
			hasDestory = true;
			
		}
		
	}
	

	/**
	 * 关闭掉本地服务,关闭数据库
	 * 
	 * @param pageName
	 *            退出页面
	 * @param action
	 *            动作
	 */
	public void onDestory(String pageName, String action) {
		// Runs the same flush and send as backstageSendData, then stops all timers and closes the
		// database.
		if(!hasDestory){
			insertStat(pageName, action);
			readQueue();
			String statisticsAll = dbHelper.queryStatisticsAll();
			sendHttpRequest(statisticsAll);

			cancelTimer();

			dbHelper.cleanup();
			hasDestory = true;
		}
		
	}

	/**
	 * 关闭定时器
	 */
	private void cancelTimer() {
		
		// Each timer field is set back to null so uploadAgree can create fresh timers later.
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		if (timer_idle!=null) {
			timer_idle.cancel();
			timer_idle = null;
		}
		if (timerQueue!=null) {
			timerQueue.cancel();
			timerQueue = null;
		}
		
		// Tasks are cancelled along with their timers, and kept so that new timers can run them again.
		if (task!=null) {
			task.cancel();
		}
		
		if (task_idle!=null) {
			task_idle.cancel();
		}
		if (taskQueue!=null) {
			taskQueue.cancel();
		}
	
	}

	/**
	 * 向数据库中插入数据
	 * 
	 * @param statistics
	 * @return
	 */
	private boolean insertStatictics(Statistics statistics) {

		String name = statistics.getPage();
		String eventValue = statistics.getAction();
		boolean isSucc = false;

		Log.d("name", "===============>>name="+name+"|||eventValue="+eventValue);
		
		// A record with a null or empty page is not inserted and reports failure, which keeps it
		// in the queue.
		if (name != null && !name.equalsIgnoreCase("")) {
			isSucc = dbHelper.insertStatistics(name, eventValue, statistics.getSessionId(),
					statistics.getIsActive(), statistics.getUserId(),
					statistics.getDateTime(), statistics.getRemark());
		}

		return isSucc;

	}

	/**
	 * 向服务器发送数据库中的统计数据，当前页为首页时不发送
	 */
	public void sendInfo() {

		// Sends only when collection is on, a page has been recorded and that page is not the home
		// page; otherwise nothing happens and any idle poll keeps running.
		if (useStatistics) {
			if (dbHelper != null) {

				if (currPageId != null && !currPageId.equalsIgnoreCase("")) {

					if (isPageActHome(currPageId)) {
						return;
					}

					String statisticsAll = dbHelper.queryStatisticsAll();
					sendHttpRequest(statisticsAll);
				}
			}
		}
	}

	/***
	 * 发送请求
	 * 
	 * @param statisticsData
	 */
	private void sendHttpRequest(String statisticsData) {

		// Nothing is sent for null or empty data, such as an empty table.
		if (statisticsData != null && !statisticsData.equalsIgnoreCase("")) {

			if (statisticsData.length() > 0) {

				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				Date curDate = new Date();
				// Kept in a field rather than a local because the callback reads it later; a
				// second send before the reply arrives replaces the value.
				dateTime = formatter.format(curDate);

				GalHttpRequest request = GalHttpRequest.requestWithURL(
						context, AppPaths.server(Constants.PATH_POSTCONTENT));
				request.setPostValueForKey("postTimerData", statisticsData);
				
				Log.d("postTimerData", "===============>>postTimerData"+statisticsData);
				
				// Asyn request
				try {
					Looper.myQueue();
				} catch (NullPointerException e) {
					Looper.prepare();
				}

				request.startAsynRequestBoolean(
						new GalHttpRequest.GalHttpLoadTextCallBack() {
							@Override
							public void textLoaded(String text) {
								// Receive asyn data
								Log.d("text", "===============>>text"+text);
								// Only a "1" reply deletes rows, namely those whose issuetime
								// compares lower than dateTime. Any reply stops the idle poll, so
								// the next attempt waits for task's next run.
								if (text.equalsIgnoreCase("1")) {
									// 删除已经发送到服务器 端的数据
									
									int hasDeleteCount =  dbHelper.deleteStatisticsByTime(dateTime);
									Log.d("hasDeleteCount", "===============>>hasDeleteCount"+hasDeleteCount);
									
								}
								// 把计时器的对象置空
								 if (timer_idle!=null) {
										timer_idle.cancel();
										timer_idle = null;

								}
							}
						});
			}
		}

	}

	/**
	 * 判断是否为Home页面
	 * 
	 * @param pageId
	 * @return
	 */
	private boolean isPageActHome(String pageId) {

		boolean isPageActHome = false;
		if (pageId != null && !pageId.equalsIgnoreCase("")) {
			// The comparison ignores case; a null or empty pageId is never the home page.
			if (pageId.equalsIgnoreCase(pageHomeId)) {
				isPageActHome = true;
			}
		}
		return isPageActHome;
	}


	
	public void setHasDestory(boolean hasDestory) {
		this.hasDestory = hasDestory;
	}

	
}
