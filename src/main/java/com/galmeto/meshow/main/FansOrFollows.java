/*
 * A list screen of users that shows either fans (function tag 10003004) or follows (10003003) of
 * the user id passed in the intent. onCreate and onNewIntent read the tag and user id, pick the
 * title, and then either show a no-network error or send what=1 to FansFollowsHandler. Results
 * come back through MessageCenter into onMessage. onMessage drops results that do not match the
 * current tag, adds pages to PagedUserAdapter, and signals the handler with 3 for an empty list, 4
 * for an added page or 2 for an error. The function tag, user id, request queue and image fields
 * are static, so they are shared at class level.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;

public class FansOrFollows extends ListActivity implements MessageListener {
	/**
	 * onDestroy clears cacheHolder's image cache only when this is non-null, and then resets it.
	 */
	static DiskCacheConfig imageLoader;
	static ImageLoader cacheHolder;

	static final int highlightColor = Color.parseColor("#ff6c00");
	
	private String cacheKey;
	
	ListView listView;
	PagedUserAdapter adapter;
	ProgressBar progressBar;
	TextView errorView;

	private TextView titleView;

	/**
	 * One queue shared by every instance; onDestroy flushes it.
	 */
	static RequestQueue requestManager = new RequestQueue();
	
	private Handler handler;

	/**
	 * Selects which list is shown; -1 means the intent lacked the extra.
	 */
	static int functionTag;

	static long userId;

	/**
	 * Set in onPause and cleared only in onNewIntent; while it is true, onMessage ignores list
	 * results but still handles the invalid-token code.
	 */
	private boolean paused = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_my_fans);
        
        titleView = (TextView) findViewById(R.id.kk_title_text);

        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new FansFollowsCloseListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		listView = getListView();
		adapter = new PagedUserAdapter(this);
		listView.setAdapter(adapter);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorView = (TextView) findViewById(R.id.error_info);

		
		// The returned key is kept so onDestroy can unregister this listener.
		cacheKey = MessageCenter.getInstance().addListener(this);
		
		handler = new FansFollowsHandler(this);
    
        functionTag = getIntent().getIntExtra("functionTag", -1);
        userId = getIntent().getLongExtra("userid", -1);
        // A missing user id or function tag shows an alert and sends no request.
        if (userId == -1 || functionTag == -1) {
			MeshowUtil.showAlert(this, R.string.kk_no_this_user);
        } else {
			final boolean isMine;
			// Here "mine" is worked out by comparing with the session user; onNewIntent instead
			// reads a "mine" extra.
			final long selfId = SessionManager.getInstance().getUserId();
			if (userId == selfId) {
				isMine = true;
			} else {
				isMine = false;
			}
			
        	// Example: tag 10003004 with userId equal to the session user shows the "my fans"
        	// title; other tags leave the title unchanged.
        	if (functionTag == 10003004) {
        		if(isMine){
        			titleView.setText(R.string.kk_my_fans_title);
        		}else{
        			titleView.setText(R.string.kk_friend_fans);
        		}
        	} else if (functionTag == 10003003) {
        		if(isMine){
        			titleView.setText(R.string.kk_my_follows_title);
        		}else{
        			titleView.setText(R.string.kk_friend_follows);
        		}
        	}
        	
        	int errorInfo = -1;
    		// A network type of 0 is treated as no network.
    		if(MeshowUtil.getNetworkType(this)==0){
    			errorInfo = R.string.kk_error_no_network;
    		}
    		if(errorInfo !=-1){
    			listView.setVisibility(View.GONE);
    			progressBar.setVisibility(View.GONE);
    			errorView.setVisibility(View.VISIBLE);
    			errorView.setText(errorInfo);
    		}
    		else{
    			// The handler receives what=1.
    			handler.sendEmptyMessage(1);
    		}
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.refreshView();
		}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		if (adapter != null) {
			adapter.redraw();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		paused = false;
		
		// While functionTag is 0, onMessage matches neither list type, so results arriving during
		// the reset are dropped.
		functionTag = 0;
		if(adapter!=null){
			adapter.reset();
		}
        functionTag = intent.getIntExtra("functionTag", -1);
        userId = intent.getLongExtra("userid", -1);
        if (userId == -1 || functionTag == -1) {
			MeshowUtil.showAlert(this, R.string.kk_no_this_user);
        } else {
    		boolean isMine = intent.getBooleanExtra("mine",false);
        	
        	if (functionTag == 10003004) {
        		if(isMine){
        			titleView.setText(R.string.kk_my_fans_title);
        		}else{
        			titleView.setText(R.string.kk_friend_fans);
        		}
        	} else if (functionTag == 10003003) {
        		if(isMine){
        			titleView.setText(R.string.kk_my_follows_title);
        		}else{
        			titleView.setText(R.string.kk_friend_follows);
        		}
        	}
        	
        	int errorInfo = -1;
    		if(MeshowUtil.getNetworkType(this)==0){
    			errorInfo = R.string.kk_error_no_network;
    		}
    		if(errorInfo !=-1){
    			listView.setVisibility(View.GONE);
    			progressBar.setVisibility(View.GONE);
    			errorView.setVisibility(View.VISIBLE);
    			errorView.setText(errorInfo);
    		}
    		else{
    			handler.sendEmptyMessage(1);
    		}
        }
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			cacheHolder.getImageCache().clear();
			
			imageLoader = null;
		}
		
		MessageCenter.getInstance().removeListener(cacheKey);
		cacheKey = null;

		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		if (listView != null) {
			listView.setAdapter(null);
		}
		listView = null;
		progressBar = null;
		errorView = null;
		
		handler = null;
		requestManager.flush();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The load-more row is not a user and opens nothing.
		if (adapter.isLoadMorePosition(position)) {
			return;
		}
		RoomNode lp = (RoomNode) adapter.getItem(position);
        Intent intent = new Intent(this, ChatRoom.class);
        // AppPaths.lastTime holds the last room opened from here. If it is 0, the room opens
        // plainly and lastTime stays 0. If it is the same id, the existing room is reordered to
        // the front. For a different id, the room opens single-top and that id is remembered.
        if (AppPaths.lastTime == 0) {
        	intent.putExtra("roomId", lp.getUserId());
        }else if (AppPaths.lastTime == lp.getUserId()){
        	intent.putExtra("roomId", lp.getUserId());
        	AppPaths.lastTime = lp.getUserId();
        	intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }else if (AppPaths.lastTime != lp.getUserId()){
        	intent.putExtra("roomId", lp.getUserId());
        	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	AppPaths.lastTime = lp.getUserId();
        }
        intent.putExtra("roomMode", lp.getRoomType());
        intent.putExtra("playState", lp.getState());
        
        startActivity(intent);
		// Records a room-entry statistic for the clicked user.
		StatReporter.recordStatWithRoom(this, StatReporter.statCode8 ,StatReporter.statCode11, lp.getUserId());
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onMessage(AppMessage message) {
		// The invalid-token code is handled before the paused check, so a relogin prompt appears
		// even in the background unless the activity is finishing.
		if (message.resultCode == 30001005) {
			if (!isFinishing()) {
				MeshowUtil.showReloginDialog(this, getString(R.string.app_name), 
						getString(R.string.kk_error_http_invalid_token), false);
			}
			return;
		}
		
		if (paused) {
			return;
		}

		switch (message.messageType) {
		// Type 202 only redraws the list on success and never adds rows.
		case 202: {
			if (adapter != null
					&& message.resultCode == 0) {
				adapter.notifyDataSetChanged();
			}
			return;
		}
		// Follows results are taken only while the follows list is shown.
		case 10003003:
			if (functionTag == 10003003) {
				break;
			}
			return;
		case 10003004:
			// fans results are only taken while the fans list is shown
			if (functionTag == 10003004) {
				break;
			}
			return;
		default:
			return;
		}

		// Only messages without a string parameter are processed.
		if(message.hParamStr ==null) {
			int I_param = message.resultCode;
			if(I_param==0){
				ArrayList<RoomNode> rankingList = (ArrayList<RoomNode>) message.data;
				// An empty result while not loading more sends what=3 with the matching "no fans"
				// or "no follows" string. An empty result during load-more falls into the else
				// branch instead.
				if ((rankingList == null || rankingList.size() == 0)
						&& !adapter.isLoading()) {
		            Message msg = handler.obtainMessage(3);
		            msg.what = 3; 
		            if (functionTag == 10003004) {
		            	msg.arg1 = R.string.kk_no_fans;
		            }else if (functionTag == 10003003) {
		               msg.arg1 = R.string.kk_no_follows;
		            }
					
					if (handler != null) {
						handler.sendMessage(msg);
					}
				} else {
					// lParamInt carries the maximum page count.
					adapter.setMaxPage(message.lParamInt);
					adapter.addPage(rankingList);
					
					if(handler!=null) {
						handler.sendEmptyMessage(4);
					}
					
					rankingList.clear();
				}
			}else{
				int errorId = ApiUrlBuilder.getErrorResId(I_param);
				// An error during load-more ends that load and shows a toast. Otherwise the whole
				// screen is switched to the error through what=2.
				if (adapter.isLoading()) {
					adapter.finishLoading();
					MeshowUtil.showToast(this, getString(errorId));
				} else {
					Message msg = handler.obtainMessage(2);
		            msg.what = 2; 
		            msg.arg1 = errorId;
					
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
}
