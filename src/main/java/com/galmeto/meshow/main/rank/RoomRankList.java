/*
 * Shows a room rank list for one user under four tabs: today, week, month and all. Today's tab
 * reads the static rankList, which is filled from outside through setRankList. The other tabs send
 * a request for userId and currentRankType and show the reply that arrives in onMessage as type
 * 10003013. Loading, no-data and error states are posted to the static mHandler as codes 1, 2 and
 * 3, with a string resource in arg1.
 */
package com.galmeto.meshow.main.rank;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;
import java.util.List;

public class RoomRankList extends ListActivity implements MessageListener {
	
	final String logTag = RoomRankList.class.getSimpleName();
	/**
	 * Static so that the static setRankList can reach it. It is set in onCreate and nulled in
	 * onDestroy, so setRankList posts only while an instance exists.
	 */
	private static Handler mHandler;
	TextView errorInfo;
	/**
	 * Serves both as the tab index for the indicator and as the rank type sent in requests and
	 * compared with the type carried by replies.
	 */
	int currentRankType = 0;  // 0-today  1-week  2-month  3-all 
	private TextView tabToday;
	private TextView tabWeek;
	private TextView tabMonth;
	private TextView tabAll;
	/**
	 * Today's data. Being static, it outlives a single instance; setRankList replaces it and
	 * onNewIntent clears it.
	 */
	private static List rankList = new ArrayList();
	private String listenerKey;
	private RoomRankAdapter rankAdapter;
	ListView listView;
	ProgressBar progressBar;
	/**
	 * Collects the rank requests sent from requestRank and is flushed in onDestroy.
	 */
	RequestQueue rankDataManager = new RequestQueue();
	long userId;
	/**
	 * Decides whether onPause dispatches message 2000. It is reset to true in onCreate and
	 * onResume.
	 */
	boolean isActive;
	
	private View tabIndicator;					//顶部栏指示符
	/** 指示符初始位置 */
	private static final int tabIndicatorLeft = 
		(int) ((AppPaths.screenShortSide / 4 - 60 * AppPaths.density) / 2);
	
	private RelativeLayout.LayoutParams indicatorParams;//指示符的Margin信息
	/**
	 * Tab the indicator currently rests on, used as the start of the next slide.
	 */
	private int lastTabIndex;					//最后的Tab的位置
	
	private int selectedColor,normalColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_rank_list);
		selectedColor = getResources().getColor(R.color.kk_standard_blue);
		normalColor = getResources().getColor(R.color.kk_room_text_gray);
		
		isActive = true;
		// A missing or negative user id finishes the screen. finish only schedules closing, so the
		// setup below still runs.
		userId = getIntent().getLongExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
		if (userId < 0) {
			finish();
		}

		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_room_rank_title);
		((ImageView)findViewById(R.id.left_bt)).setOnClickListener(new RankCloseListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		listView = getListView();
		listView.setVisibility(View.GONE);
		rankAdapter = new RoomRankAdapter(this);
		listView.setAdapter(rankAdapter);
		rankAdapter.setUserClickListener(new RoomRankUserOpener(this));
		tabToday = (TextView) findViewById(R.id.rank_tab_today);
		tabWeek = (TextView) findViewById(R.id.rank_tab_week);
		tabMonth = (TextView) findViewById(R.id.rank_tab_month);
		tabAll = (TextView) findViewById(R.id.rank_tab_all);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorInfo = (TextView) findViewById(R.id.error_info);
		tabIndicator = findViewById(R.id.tab_room_idx_view);
		indicatorParams = (RelativeLayout.LayoutParams)tabIndicator.getLayoutParams();
		// The indicator starts at half the space left when 60 density-scaled pixels are taken from
		// a quarter of the short side. For example, a 1080 px short side at density 3 gives (270 -
		// 180) / 2 = 45 px.
		indicatorParams.leftMargin = tabIndicatorLeft;
		tabIndicator.setLayoutParams(indicatorParams);
		// The returned key is needed to unregister in onDestroy.
		listenerKey = MessageCenter.getInstance().addListener(this);
		mHandler = new RoomRankMessageHandler(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Message 2000 goes out only when pausing without finishing and while isActive is true.
		if (!isFinishing() && isActive) {
			AppMessage msg = new AppMessage(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().dispatch(msg);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent clears today's data and takes the new user id without checking it. The
		// screen is then refreshed, and a non-today tab is requested again.
		if (rankList != null) {
			rankList.clear();
		}
		userId = intent.getLongExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", -1);
		refreshList();
		if (currentRankType != 0) {
			requestRank();
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageCenter.getInstance().removeListener(listenerKey);
		listenerKey = null;
		tabToday = null;
		tabWeek = null;
		progressBar = null;
		errorInfo = null;
		if (listView != null)
		{
			listView.setAdapter(null);
		}
		listView = null;
		if (rankAdapter != null)
		{			
			rankAdapter.release();
		}
		rankAdapter = null;
		mHandler = null;
		// The static list is swapped for an empty one only when the activity is really finishing,
		// so a recreated instance still has today's data.
		if (rankList != null && isFinishing()) {
			rankList = new ArrayList();
		}
		rankDataManager.flush();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		if (rankAdapter != null) {
			rankAdapter.refresh();
		}
		// Runs after the adapter refresh so that today's tab can be shown again from the cached
		// list.
		refreshList();
	}

	private void refreshList() {
		// Network type 0 posts code 2 with the no-network text and stops there.
		if(MeshowUtil.getNetworkType(this)==0){
			Message msg = mHandler.obtainMessage(2);
			msg.arg1 = R.string.kk_error_no_network;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			return;
		}
		// Only today's tab is rebuilt here, and only while the list is hidden. Other tabs keep
		// their current state.
		if (listView.getVisibility() != View.VISIBLE && currentRankType == 0){
			showRankList(true);
		}
	}
	
	void showRankList(boolean flag) {
		// Works only on today's tab. An empty list posts code 2 with the no-data text. Otherwise
		// the list is shown, scrolled to the top when flag is true, and the progress and error
		// views are hidden.
		if (rankList != null && listView != null && currentRankType == 0) {
			if(rankList.size()==0){
				Message msg = mHandler.obtainMessage(2);
				msg.arg1 = R.string.kk_no_data;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
				return;
			}
			rankAdapter.updateRankList(rankList);
			listView.setVisibility(View.VISIBLE);
			if (flag) 
				listView.setSelection(0);
			progressBar.setVisibility(View.GONE);
			errorInfo.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(rankAdapter!=null)
		rankAdapter.reset();
	}
	
	/**
	 * 指示符跟随滑动
	 * @param index 目标位置的Tab
	 */
	private void animateTabIndicator(int index) {
		// A running slide is cancelled first so that the new one starts from lastTabIndex. The
		// offsets are a quarter of the short side per tab and are added to the left margin. For
		// example, with a 1080 px short side, going from tab 1 to tab 3 slides from 270 to 810 px
		// and fillAfter holds it there.
		if (tabIndicator.getAnimation() != null
				&& !tabIndicator.getAnimation().hasEnded()) {
			tabIndicator.getAnimation().cancel();
		}
		int start = lastTabIndex * AppPaths.screenShortSide / 4;
		int end = index * AppPaths.screenShortSide / 4;
		TranslateAnimation animation = new TranslateAnimation(start,
				end, 0, 0);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		tabIndicator.startAnimation(animation);
	}
	/**
	 * Clicking the tab already selected does nothing. animateTabIndicator reads the old
	 * lastTabIndex, so lastTabIndex must be updated only after it. Today's tab shows cached data
	 * instead of sending a request.
	 */
	public void onTodayTabClick(View view) {
		if (currentRankType != 0) {
			tabToday.setTextColor(selectedColor);
			tabWeek.setTextColor(normalColor);
			tabMonth.setTextColor(normalColor);
			tabAll.setTextColor(normalColor);
			currentRankType = 0;
			animateTabIndicator(currentRankType);
			lastTabIndex = currentRankType;
			showRankList(true);
		}
	}
	
	/**
	 * Week tab, index 1. It follows the same order as the today handler but sends a request.
	 */
	public void onWeekTabClick(View view) {
		if (currentRankType != 1) {
			tabToday.setTextColor(normalColor);
			tabWeek.setTextColor(selectedColor);
			tabMonth.setTextColor(normalColor);
			tabAll.setTextColor(normalColor);
			currentRankType = 1;
			animateTabIndicator(currentRankType);
			lastTabIndex = currentRankType;
			requestRank();
		}
	}
	
	/**
	 * Month tab, index 2. It follows the same steps as the week handler.
	 */
	public void onMonthTabClick(View view) {
		if (currentRankType != 2) {
			tabToday.setTextColor(normalColor);
			tabWeek.setTextColor(normalColor);
			tabMonth.setTextColor(selectedColor);
			tabAll.setTextColor(normalColor);
			currentRankType = 2;
			animateTabIndicator(currentRankType);
			lastTabIndex = currentRankType;
			requestRank();
		}
	}
	
	/**
	 * All-time tab, index 3. It follows the same steps as the week handler.
	 */
	public void onAllTabClick(View view) {
		if (currentRankType != 3) {
			tabToday.setTextColor(normalColor);
			tabWeek.setTextColor(normalColor);
			tabMonth.setTextColor(normalColor);
			tabAll.setTextColor(selectedColor);
			currentRankType = 3;
			animateTabIndicator(currentRankType);
			lastTabIndex = currentRankType;
			requestRank();
		}
	}
	
	private void requestRank() {
		// Without a handler, nothing is requested at all.
		if (mHandler != null)
		{
			if(MeshowUtil.getNetworkType(this)==0){
				Message msg = mHandler.obtainMessage(2);
				msg.arg1 = R.string.kk_error_no_network;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
				return;
			}
			// Code 1 shows the loading text before the request is created. A null task from
			// RequestManager is simply not queued.
			Message msg = mHandler.obtainMessage(1);
			msg.arg1 = R.string.kk_loading;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			ServerTask rankReq = RequestManager.getInstance().requestRankListByUser(userId, currentRankType);
			if (rankReq != null)
			{
				rankDataManager.add(rankReq);
			}
		}
	}
	
	@Override
	public final void onMessage(AppMessage message) {
		// An invalid token result opens the re-login dialog whatever the message type, unless the
		// screen is finishing.
		if (message.resultCode == 30001005) {
			if (!isFinishing()) {
				MeshowUtil.showReloginDialog(this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token),
						false);
			}
		} else {
			switch (message.messageType) {
			
			// Rank reply. resultCode 0 means success, and hParamStr carries the rank type as text.
			// A null or unparsable value posts code 3 with the text for error -1.
			case 10003013:
				{
					int resultCode = message.resultCode;
					String hParam = message.hParamStr;
					if (resultCode == 0) {
						int rankType = -1;
						if (hParam == null) {
							Message msg = mHandler.obtainMessage(3);
							msg.arg1 = ApiUrlBuilder.getErrorResId(-1);
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}			
						} else  {
							try {
								rankType = Integer.parseInt(hParam);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (rankType == -1) {
								Message msg = mHandler.obtainMessage(3);
								msg.arg1 = ApiUrlBuilder.getErrorResId(-1);
								if (mHandler != null) {
									mHandler.sendMessage(msg);
								}			
								return;
							}

							// 非当前排行类型的结果，忽略
							if (rankType != currentRankType) {
								return;
							}
							// Null or empty data posts code 2 with the no-data text.
							if (message.data == null) {
								Message msg = mHandler.obtainMessage(2);
								msg.arg1 = R.string.kk_no_data;		
								if (mHandler != null) {
									mHandler.sendMessage(msg);
								}	
								return;
							}
							// This local variable shadows the static rankList, so the clear below
							// empties only the reply's list and leaves today's cached data as it
							// is.
							ArrayList rankList = (ArrayList) message.data;
							if(rankList==null||rankList.size()==0){
								Message msg = mHandler.obtainMessage(2);
								msg.arg1 = R.string.kk_no_data;		
								if (mHandler != null) {
									mHandler.sendMessage(msg);
								}	
								return;
							}
							rankAdapter.updateRankList(rankList);
							rankList.clear();
							
							listView.setVisibility(View.VISIBLE);
							listView.setSelection(0);
							progressBar.setVisibility(View.GONE);
							errorInfo.setVisibility(View.GONE);
						}
					} else {
						// Any nonzero result code is mapped to a hint string and shown with code
						// 3.
						int errorHintRes = ApiUrlBuilder.getErrorResId(resultCode);
						Message msg = mHandler.obtainMessage(3);
						msg.arg1 = errorHintRes;	
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}	
					}
				}
				break;	
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置当前排行榜的数据
	 * @param list
	 */
	public static void setRankList(ArrayList list){
		
		// The old list is cleared in place and the caller's list is kept without copying, with
		// null giving a new empty list. Message 4 is posted only if no message 4 is already
		// waiting.
		if (rankList != null) {
			rankList.clear();
		}
		rankList = (list == null ? new ArrayList() : list);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(4);
			msg.arg1 = R.string.kk_no_data;
			if (!mHandler.hasMessages(msg.what)) {
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * With false, leaving this screen (for a name card) does not send message 2000 on pause.
	 */
	public void enableShowRoomListNextAdView(boolean enable) {
		isActive = enable;
	}
}
