/*
 * Shows a ticket-purchase web page. The URL from the intent gets the session's user id, nickname
 * and token plus the room id as query parameters, is passed through AppPaths.server, and is loaded
 * with JavaScript on. The page calls back through AndroidInterface, registered as android, which
 * can set the result and finish this activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageListener;

public class RoomActivities extends Activity implements MessageListener {
    static final String logTag = RoomActivities.class.getSimpleName();
    
    private long roomId;
    private String pageUrl;
    
    private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_activities);
		
		webView = (WebView) findViewById(R.id.webview);
		findViewById(R.id.left_bt).setOnClickListener(new CloseRoomClickListener(this));
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_room_activies_buy_ticket);
		Intent intent = getIntent();
		// A missing roomid extra becomes -1 and is still sent as referrerId.
		roomId = intent.getLongExtra("roomid", -1);
		pageUrl = intent.getStringExtra("url") + "?userId=" + SessionManager.getInstance().getUserId()
				+ "&nickname=" + SessionManager.getInstance().getNickName()
				+ "&token=" + SessionManager.getInstance().getToken()
				+ "&referrerId=" +roomId;
		
		// The interface is registered before loadUrl, so the page's scripts can reach it from the
		// first load.
		webView.addJavascriptInterface(new AndroidInterface(this), "android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(AppPaths.server(pageUrl));
			}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onMessage(AppMessage msg) {
	}

}
