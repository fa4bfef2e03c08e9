/*
 * Shows a help page in a WebView and turns page links that carry a room id into a ChatRoom launch.
 * onCreate configures the static webView with JavaScript, wide viewport and zoom support, installs
 * ServerServiceWebClient and ServerServiceChromeClient, and loads the page. openRoom relies on
 * parseRoomId and finishes this activity once a room is opened. onResume applies a pending back
 * step and shows the progress and error views while progress is under 74.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

public class ServerServiceCenter extends Activity {

    final static String TAG = ServerServiceCenter.class.getSimpleName();

    /**
     * Static field; each onCreate replaces it with the new layout's WebView.
     */
    static WebView webView;

    TextView errorInfo;

    ProgressBar progressBar;

    /**
     * When true, the next onResume calls webView.goBack once and clears it.
     */
    boolean backPending = false;

    /**
     * Load progress; below 74, onResume shows the progress bar and error text.
     */
    int progress = 0;

    // Opens the chat room a page link points to; false if the link holds no room id.
    static boolean openRoom(ServerServiceCenter center, String url) {
        long roomId = center.parseRoomId(url);
        boolean opened;
        if (roomId > 0) {
            // The current room is brought back with REORDER_TO_FRONT, while another room is
            // started with SINGLE_TOP and recorded in AppPaths.currentRoomId. Both branches finish
            // this activity.
            if (AppPaths.currentRoomId == roomId) {
                Intent intent = new Intent(center, ChatRoom.class);
                intent.putExtra("roomId", roomId);
                AppPaths.currentRoomId = roomId;
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                center.startActivity(intent);
                center.finish();
            } else if (AppPaths.currentRoomId != roomId) {
                Intent intent = new Intent(center, ChatRoom.class);
                intent.putExtra("roomId", roomId);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppPaths.currentRoomId = roomId;
                center.startActivity(intent);
                center.finish();
            }
            opened = true;
        } else {
            opened = false;
        }
        return opened;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_service_webview);

        progressBar = (ProgressBar) findViewById(R.id.progress_center);
        errorInfo = (TextView) findViewById(R.id.error_info);
        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);

        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.INVISIBLE);

        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setBuiltInZoomControls(false);

        webView.getSettings().setSupportZoom(true);

        webView.setWebViewClient(new ServerServiceWebClient(this, (byte) 0));
        webView.setWebChromeClient(new ServerServiceChromeClient(this, (byte) 0));

        webView.loadUrl(AppPaths.server("http://shows.example/m/help/serviceAndroid.html"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressBar.setVisibility(View.GONE);
        errorInfo.setVisibility(View.GONE);
        if (!isFinishing()) {
			AppMessage msg = new AppMessage(2000,
					0, 0, null, null, null);
			MessageCenter.getInstance().dispatch(msg);
		}
    }
	
	@Override
	protected void onResume() {	
        if(backPending) {
            webView.goBack();
            backPending = false;
        }

        if(progress < 74){
        	//显示加载页面
        	progressBar.setVisibility(View.VISIBLE);
                errorInfo.setVisibility(View.VISIBLE);
        }
		super.onResume();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the digits after one of two fixed prefixes; because of startsWith, indexOf returns 0,
     * so 31 and 21 are the prefix lengths. For the room-link prefix followed by 12345 the result
     * is 12345. A non-numeric tail or any other URL yields 0, which openRoom treats as no room. An
     * empty url also finishes the activity.
     */
    final long parseRoomId(String url) {
        long roomId = 0;
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        try {
        if (url.startsWith("http://shows.example/m/?roomid=")) {
            roomId = Long.valueOf(url.substring(url.indexOf("http://shows.example/m/?roomid=")
                    + 31, url.length()));
        } else if (url.startsWith("http://shows.example/")) {
            roomId = Long.valueOf(url.substring(url.indexOf("http://shows.example/")
                    + 21, url.length()));
        }
        } catch (NumberFormatException e) {
        }
        return roomId;
    }

	/**
	 * Back finishes the parent tab activity with the slide-out animation and returns false; other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean v = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            v = false;
            getParent().finish();
            getParent().overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
		} else {
			v = super.onKeyDown(keyCode, event);
		}
		
		return v;
	}
}
