/*
 * Activity that lists the cars of the user whose id arrives in the userId extra. onCreate connects
 * the list to a CarListAdapter and registers with MessageCenter. Without a session token it shows
 * a no-network error; otherwise it posts the loading state and asks the adapter to load. Replies
 * of message type 10005013 reach onMessage and switch the screen to the list, empty or failure
 * state, the last drawn by UserCarsHandler.
 */
package com.galmeto.meshow.main;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public class UserCars extends ListActivity implements MessageListener {
	final String TAG = UserCars.class.getSimpleName();;
	long userId;
	/**
	 * Key returned by MessageCenter.addListener; onDestroy needs it to unregister.
	 */
	private String registration;
	private Handler handler;
	ListView listView;
	CarListAdapter adapter;
	ProgressBar progressBar;
	TextView errorView;
	RequestQueue requestManager = new RequestQueue();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.kk_my_props);
		TextView tv = (TextView) findViewById(R.id.kk_title_text);
		tv.setText(R.string.kk_room_grab_park_view_cars);
		ImageView iv = (ImageView) findViewById(R.id.left_bt);
		iv.setOnClickListener(new BackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		// A missing extra leaves -1; the alert is shown, but setup continues with that id.
		userId = getIntent().getLongExtra("userId", -1L);
		if (userId == -1) {
			MeshowUtil.showAlert(this, R.string.kk_no_data);
		}
		this.registration = MessageCenter.getInstance().addListener(this);
		handler = new UserCarsHandler(this);
		listView = getListView();
		adapter = new CarListAdapter(this, this);
		listView.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		errorView = (TextView) findViewById(R.id.error_info);

		// A null token is shown as a network error, and no request is made.
		if (SessionManager.getInstance().getToken() == null) {
			listView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(R.string.kk_error_no_network);
		} else {
			// 1: show the loading state
			handler.sendEmptyMessage(1);
			// Loading starts in the adapter; RetrySpan calls the same method to retry.
			adapter.showUserInfo(userId);
		}

	}

	protected void onPause() {
		super.onPause();
		// Message type 2000 is dispatched only when the activity is paused without finishing; when
		// it is finishing, nothing is sent.
		if (isFinishing()) {

		} else {
			AppMessage message = new AppMessage(
					2000, 0, 0, null, null, null);
			MessageCenter.getInstance().dispatch(message);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Unregistering comes first so that no further onMessage call reaches the views nulled
		// below.
		MessageCenter.getInstance().removeListener(registration);
		registration = null;
		listView.setAdapter(null);
		progressBar = null;
		errorView = null;
		adapter.clear();
		// Pending loading (1) and failure (3) messages are removed before handler is dropped,
		// because UserCarsHandler would otherwise touch progressBar and errorView, which are now
		// null.
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler = null;
		requestManager.flush();
	}

	@Override
	public final void onMessage(AppMessage message) {
		// invalid token
		if (message.resultCode == 30001005) {
			if (!isFinishing()) {
				MeshowUtil.showReloginDialog(this,this.getString(R.string.app_name), this.getString(R.string.kk_error_http_invalid_token), false);
			}
		} else if (message.messageType == 10005013) {
			int result = message.resultCode;
			// A non-zero result is mapped to an error string by ApiUrlBuilder and shown in the
			// failure state through the handler.
			if (result != 0) {
				int resId = ApiUrlBuilder.getErrorResId(result);
				// 3: show the failure state
				Message m = handler.obtainMessage(3);
				m.arg1 = resId;
				handler.sendMessage(m);

			} else {
				// A success with a null or non-ArrayList payload is shown as a generic load
				// failure, and an empty list shows the no-car text.
				if (message.data != null
						&& message.data instanceof ArrayList) {
					ArrayList list = (ArrayList) message.data;
					if (list.size() == 0) {
						listView.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
						errorView
								.setText(R.string.kk_room_grab_park_view_cars_no_car);
					} else {
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						errorView.setVisibility(View.GONE);
						adapter.addCars(list);
						// The list is cleared right after addCars, so addCars must not keep a
						// reference to this same list object.
						list.clear();
					}

				} else {
					Message m = handler
							.obtainMessage(3);
					m.arg1 = R.string.kk_load_failed;
					handler.sendMessage(m);
				}
			}
		}
	}

}
