/*
 * Hosts a web page inside the app and connects it to native features. onCreate reads a URL and
 * title from the intent. Room or match links start the matching native screen and close this one;
 * any other URL is loaded with JavaScript, DOM storage, app cache and two script bridges named
 * "Application" and "gameAPIJava". The bridges read the user fields built by fillParams, start
 * activities, queue server requests on userInfoCache and post UI work to the main thread, while
 * onMessage sends MessageCenter results back to the page as javascript: URLs. A back press goes to
 * the page's script first, and needsReload makes onResume refresh params and notify the page after
 * a launched activity returns.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.widget.LoadingDialog;
import com.galmeto.statistics.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionWebview extends Activity implements MessageListener {

	static final String TAG = ActionWebview.class.getSimpleName();
	/**
	 * Length of the room-link prefix, which parseRoomId skips to reach the id.
	 */
	private final static int roomIdUrlOffset = "http://www.kktv1.com/m/?roomid=".length();
	private final static int kktvUrlOffset = "http://www.kktv1.com/".length();
	/**
	 * Prefix lengths for the two match-link forms read by parseMatchId.
	 */
	private final static int matchIdOffsetKktv1 = "http://www.kktv1.com/m/?matchid=".length();
	private final static int matchIdOffsetKktv8 = "http://www.kktv8.com/m/?matchid=".length();
	TextView titleText;
	TextView errorInfoText;
	WebView webView;
	ProgressBar topProgressBar;
	ProgressBar centerProgressBar;
	
	LoadingDialog loadingDialog;
	String url;
	String title;
	/**
	 * User fields rebuilt by fillParams and turned into JSON by paramsToJson for the page's
	 * getUserInfo call; keys and values are Strings.
	 */
	HashMap params = new HashMap();
	/**
	 * Key returned on registering with MessageCenter; onDestroy uses it to unregister and then
	 * clears it.
	 */
	private String registrationKey;
	/**
	 * Queue for ServerTasks sent by the bridges and onMessage; it is flushed and dropped in
	 * onDestroy.
	 */
	RequestQueue userInfoCache = new RequestQueue();
	
	/**
	 * While false, a back press is first passed to the page's script; once true, the next press is
	 * handled natively and the flag is reset.
	 */
	boolean backPressedOnce = false;
	/**
	 * App cache limit of 8 × 1024 × 1024 = 8,388,608 bytes.
	 */
	private static Long appCacheMaxSize = 1024 * 1024 * 8L;
	/**
	 * Server form of the first URL; onBackPressed stops stepping back through web history once the
	 * WebView shows this page.
	 */
	private String initialUrl;
	Object lock = new Object();
	List urlHistory=new ArrayList();
	/**
	 * Set when startCustomActivity launches another screen; onResume acts on it once and clears
	 * it.
	 */
	boolean needsReload;
	
	/** Called when the activity is first created. */
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_webviewer);
		registrationKey = MessageCenter.getInstance().addListener(this);
		
		// The lucky-draw title replaces any URL the intent carries with a fixed page.
		if(getString(R.string.kk_room_more_game_lucky_draw).equals(getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title"))){
			url="http://www.kktv1.com/Share/mobile/game/turntable/turntableImages_Final.html";
		}else{
			url=getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.url");
		}
		
		// With no URL only an alert is shown and no views are looked up, so webView stays null and
		// onDestroy and onBackPressed take their null paths.
		if (TextUtils.isEmpty(url)) {
			MeshowUtil.showAlert(this, R.string.send_request_failed);
		} else {
			initialUrl = AppPaths.server(url);
			// A room or match link has already started its native screen. finish() only marks the
			// activity as finishing, so the setup below still runs, and the isFinishing check
			// before loadUrl stops the page from loading.
			if(handleUrl(url)){
				finish();
			}
					
			titleText = (TextView) findViewById(R.id.kk_title_text);

			ImageView closeBtn = (ImageView) findViewById(R.id.left_bt);

			closeBtn.setOnClickListener(new WebviewCloseListener(this));
			findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

			topProgressBar = (ProgressBar) findViewById(R.id.progress_bar_h);
			centerProgressBar = (ProgressBar) findViewById(R.id.progress_center);
			errorInfoText = (TextView) findViewById(R.id.error_info);
			title = getIntent().getStringExtra("com.galmeto.meshow.main.liveroom.ActionWebview.title");
			new PopLayoutHelper(findViewById(R.id.root_view));
			webView = (WebView) findViewById(R.id.webview);
			webView.setVisibility(View.INVISIBLE);
			
			if (!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setClickable(true);
			// 设置支持下载功能
			webView.setDownloadListener(new WebviewDownloadListener(this));

			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);

			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(true);
			
			webView.setWebViewClient(new ActionWebviewClient(this));
			webView.setWebChromeClient(new ActionWebviewChromeClient(this));

			webView.addJavascriptInterface(new JavaScriptInterface(this), "Application");
			webView.addJavascriptInterface(new GameInterface(this), "gameAPIJava");
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
            // LOAD_DEFAULT uses cached content while it is valid and the network otherwise.
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAppCacheMaxSize(appCacheMaxSize);
            // Consuming long presses stops the WebView's default long-press handling, such as text
            // selection.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });

			// Hardware layer on API 11 and up; the page can remove it through closeHardware.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			final  String userAgent;
			try {
				// Appends "KKTV Native/" and the app's versionName to the default agent; if the
				// package lookup fails, the default agent stays.
				userAgent = webView.getSettings().getUserAgentString() + "KKTV Native/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				webView.getSettings().setUserAgentString(userAgent);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// Params are filled before the page loads, so getUserInfo has data on its first call.
			fillParams();
			
			if (!isFinishing() && !TextUtils.isEmpty(url)) {
				webView.loadUrl(AppPaths.server(url));
			}
			MeshowUtil.setContext(this);
		}
	}

	/**
	 * Clears params and refills them from SessionManager; runs in onCreate and again in onResume
	 * when needsReload is set. userId is added only when positive, the token only when
	 * isTrustedUrl accepts the current url, and the text fields only when non-empty; sex,
	 * currentMoney, richLv and vipType are always written as strings.
	 */
	private void fillParams() {
		
		params.clear();
		
		if(SessionManager.getInstance().getUserId() > 0){
			params.put("userId", String.valueOf(SessionManager.getInstance().getUserId()));
		}
		if(!TextUtils.isEmpty(SessionManager.getInstance().getToken()) 
				&& isTrustedUrl(url)) {
			params.put("token", SessionManager.getInstance().getToken());
		}
		params.put("sex", String.valueOf(SessionManager.getInstance().getSex()));
		if(!TextUtils.isEmpty(SessionManager.getInstance().getAvatarUrl())){
			params.put("avatarUrl", SessionManager.getInstance().getAvatarUrl());
		}
		params.put("currentMoney", String.valueOf(SessionManager.getInstance().getCurrentActorId()));
		if(!TextUtils.isEmpty(SessionManager.getInstance().getNickName())){
			params.put("nickName", SessionManager.getInstance().getNickName());
		}
		if(!TextUtils.isEmpty(SessionManager.getInstance().getPhoneNum())){
			params.put("phoneNumber", SessionManager.getInstance().getPhoneNum());
		}
		params.put("richLv", String.valueOf(SessionManager.getInstance().getVipLevel()));
		
		params.put("vipType", String.valueOf(SessionManager.getInstance().getProfileGrade()));
	}

	private static boolean isTrustedUrl(String url) {
		return url != null && Pattern.compile("^http://\\w{1,5}\\.kktv[1|8]\\.com(?=[/?#:]|$)").matcher(url).find();
	}
	
	boolean handleUrl(String url){
		boolean result =true;
		
		long roomId = parseRoomId(url);
		int mode = 0;
		// mode is everything after "&mode=", read only for roomid links that contain "mode";
		// otherwise it stays 0.
		if(url.startsWith("http://www.kktv1.com/m/?roomid=")&&url.contains("mode")){
			int indexMode=url.indexOf("&mode=");
			String musicIdStr = url.substring(indexMode+"&mode=".length(), url.length());
			if (!TextUtils.isEmpty(musicIdStr)) {
				mode = Integer.valueOf(musicIdStr);
			}
		}
		
		if (roomId > 0) {
			Intent intent = new Intent(this, ChatRoom.class);
			intent.putExtra("roomId", roomId);
			intent.putExtra("roomMode", mode);
			intent.putExtra("networkTip", true);
			startActivity(intent);
			result = true;
		}else{
			result = false;
		}
		
		if(!result){
			result = openMatchUrl(url);
		}
		
		return result;
	}
	
	/**
	 * The activity class is loaded by name; if it cannot be found, the error is printed and false
	 * is returned.
	 */
	private boolean openMatchUrl(String url) {
		boolean success = false;
		long matchId = parseMatchId(url);
		if (matchId > 0) {
    		try {
    			Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.match.MatchInfoActivity"));
    			intent.putExtra("matchId", matchId);
    			startActivity(intent);
    			success = true;
    		} catch (ClassNotFoundException e) {
    			e.printStackTrace();
    		}
		}
		return success;
	}

	private static long parseMatchId(String url) {
		long matchId = 0;
		if (TextUtils.isEmpty(url)) {
			return matchId;
		}

		try {

			if (url.startsWith("http://www.kktv1.com/m/?matchid=")) {
				matchId = Long.valueOf(url.substring(matchIdOffsetKktv1, url.length()));
			} else if (url.startsWith("http://www.kktv8.com/m/?matchid=")) {
				matchId = Long.valueOf(url.substring(matchIdOffsetKktv8, url.length()));
			}

		} catch (NumberFormatException e) {
			// not a numeric match id, keep 0
		}

		return matchId;
	}

	private static long parseRoomId(String url) {
		long roomId = 0;
		if (TextUtils.isEmpty(url)) {
			return roomId;
		}

		try {

			if (url.startsWith("http://www.kktv1.com/m/?roomid=")) {
				int index=url.indexOf("http://www.kktv1.com/m/?roomid=")+roomIdUrlOffset;
				
				if(url.contains("mode")){
					roomId = Long.valueOf(url.substring(index, url.indexOf("&", index)));
				}else{
					roomId = Long.valueOf(url.substring(index, url.length()));					
				}
			} else if (url.startsWith("http://www.kktv1.com/")) {
				roomId = Long.valueOf(url.substring(url.indexOf("http://www.kktv1.com/")+kktvUrlOffset, url.length()));
			}

		} catch (NumberFormatException e) {
			// not a numeric room id, keep 0
		}

		return roomId;
	}

	/** Calls the page's js function with the given parameter, or with the code when there is none. */
	void loadErrorJs(String function, String param, int code) {
		// For example, function "onFail" with no param and code 404 builds
		// "javascript:onFail(404)". param is inserted as script text, so a string argument must
		// already be quoted. Nothing runs when function is empty.
		String jsUrl = null;
		if (!TextUtils.isEmpty(function)) {
			if (!TextUtils.isEmpty(param)) {
				jsUrl = "javascript:" + function + "(" + param + ")";
			} else {
				jsUrl = "javascript:" + function + "(" + code + ")";
			}
		}
		if (!TextUtils.isEmpty(jsUrl)) {
			webView.loadUrl(jsUrl);
		}
	}

	/**
	 * Loading state: the page is hidden and both progress bars and the info text are shown;
	 * showWebContent reverses each change.
	 */
	void showProgressViews() {
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.INVISIBLE);
		}
		if (centerProgressBar.getVisibility() == View.GONE) {
			centerProgressBar.setVisibility(View.VISIBLE);
		}
		if (errorInfoText.getVisibility() == View.GONE) {
			errorInfoText.setVisibility(View.VISIBLE);
		}
		if (topProgressBar.getVisibility() != View.VISIBLE) {
			topProgressBar.setVisibility(View.VISIBLE);
		}
	}

	void showWebContent() {
		if (webView.getVisibility() == View.INVISIBLE) {
			webView.setVisibility(View.VISIBLE);
		}
		if (centerProgressBar.getVisibility() == View.VISIBLE) {
			centerProgressBar.setVisibility(View.GONE);
		}
		if (errorInfoText.getVisibility() == View.VISIBLE) {
			errorInfoText.setVisibility(View.GONE);
		}
		if (topProgressBar.getVisibility() == View.VISIBLE) {
			topProgressBar.setVisibility(View.GONE);
		}
	}

	void showLoadingDialog() {
		// The dialog and its cancel listener are created once and reused; later calls only reset
		// the message and show it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new WebviewCancelListener(this));
		}
		loadingDialog.setMessage(getString(R.string.kk_loading));
		loadingDialog.show();
	}

	/**
	 * Bridge methods run off the main thread, so the result is handed to FlowerResultRunnable on
	 * the UI thread.
	 */
	final void notifyResult(int resultCode, String result) {
		runOnUiThread(new FlowerResultRunnable(this, resultCode, result));
	}
	
	/**
	 * Copies each params entry into a JSON object; an entry that fails is printed and skipped, and
	 * an empty map gives "{}".
	 */
	final String paramsToJson() {
		JSONObject json = new JSONObject();
		Set entrySet = params.entrySet();
		for (Object object : entrySet) {
			try {
				json.put((String)((Map.Entry)object).getKey(), ((Map.Entry)object).getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Passing true also removes the cached disk files before the view is destroyed.
			webView.clearCache(true);
			webView.destroy();
		}
		// Unregistering stops onMessage from being called on a destroyed activity.
		if (registrationKey != null) {
			MessageCenter.getInstance().removeListener(registrationKey);
			registrationKey = null;
		}
		if (userInfoCache != null) {
			userInfoCache.flush();
			userInfoCache = null;
		}
		lock=null;
		initialUrl=null;
		url=null;
		urlHistory=null;
	}

	@Override
	public void onBackPressed() {
		// Native handling steps back through web history only when urlHistory has an entry, the
		// page is not initialUrl and the WebView can go back, dropping the first urlHistory entry
		// each time. Otherwise the activity closes with RESULT_OK and slides out to the right.
		if(backPressedOnce || webView == null){
			backPressedOnce=false;
			// webView is checked first, so urlHistory and initialUrl are not read when setup never
			// ran.
			if (webView != null && urlHistory.size()>0&&!initialUrl.equals(webView.getUrl())&&webView.canGoBack()) {
				webView.goBack();
				urlHistory.remove(0);
			} else {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(
						R.anim.kk_stay_here, 
						R.anim.kk_out_to_right);						
			}
		}else{
			webView.loadUrl("javascript:window.onBackPressed ? onBackPressed() : window.prompt('kk://back.bubble.true')");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When an activity started by startCustomActivity returns, the lucky-draw page is reloaded
		// outright and other pages get their onResume() hook if they define one.
		if (webView != null && needsReload) {

			fillParams();
			
			String jsStr;
			if (getString(R.string.kk_room_more_game_lucky_draw).equals(title)) {
				jsStr = "javascript:location.reload()";
				webView.loadUrl(jsStr);
			} else {
				jsStr = "javascript:window.hasOwnProperty(\"onResume\") ? onResume() : void(0)";
				webView.loadUrl(jsStr);
			}

		}
		// Cleared on every resume, so the refresh happens once per launched activity.
		needsReload = false;
		// Records the current url as a statistics remark on each resume.
		JSONObject obj = new JSONObject();
		try {
			obj.put("actyUrl", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.galmeto.statistics.StatService.getInstance().insertStatRemark(StatReporter.statCode1, StatReporter.statCode31, obj.toString());
		
	}

	@Override
	public final void onMessage(AppMessage msg) {
		
		// Called for every MessageCenter dispatch while registered; any other type is ignored.
		switch (msg.messageType) {
			case 2041: {

				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// Any non-zero result code reaches the page as -1, together with the message's
				// string payload.
				int result = msg.resultCode;
				if (result != 0) {
					result = -1;
				}
				notifyResult(result, msg.hParamStr);
				break;
				
			}
			case 10007011: {

				// On success the payload is sent on through requestSendFlower and queued; on
				// failure a toast is shown and the dialog closed.
				if (msg.resultCode == 0) {
					ServerTask req = RequestManager.getInstance().requestSendFlower(msg.hParamStr);
					userInfoCache.add(req);
				} else {
					MeshowUtil.showToast(this, R.string.kk_error_server_rc);

					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

				}
				break;
				
			}
			case 2013 : {
				
				String result = msg.hParamStr;
				
				String quoted = JSONObject.quote(result);
				String jsUrl = new StringBuilder(128).append("javascript:gameAPIJS.onMessage('")
				        .append(quoted.substring(1, quoted.length() - 1).replace("'", "\\'").replace("%", "\\u0025"))
				        .append("')").toString();
				webView.loadUrl(jsUrl);
				
				break;
				
			}
		}

	}

	/**
	 * Exposed to the page as "Application"; each annotated method is called from script on a
	 * WebView background thread, not the UI thread.
	 */
	static class JavaScriptInterface {
	  final ActionWebview webview;

	  JavaScriptInterface(ActionWebview webview) {
	    this.webview = webview;
	  }

	  @JavascriptInterface
	  public void closeHardware() {
	    // Layer type 0 is LAYER_TYPE_NONE, which removes the hardware layer set in onCreate.
	    if (Build.VERSION.SDK_INT >= 11) {
	      this.webview.webView.setLayerType(0, null);
	    }
	  }

	  @JavascriptInterface
	  public void complete(boolean result) {
	    this.webview.finish();
	  }

	  @JavascriptInterface
	  public String getUserInfo() {
	    // Returns null while a login is needed, otherwise the params JSON.
	    String str = null;
	    if (!SessionManager.getInstance().isNeedLogin())
	      str = this.webview.paramsToJson();
	    return str;
	  }

	  @JavascriptInterface
	  public void notify(String resultInfo) {
	    // the result is not used
	  }

	  @JavascriptInterface
	  public void sendFlowers() {
	    // Without a getUni3GNetMob value the page gets result -2 at once; otherwise
	    // WebviewReloadRunnable runs on the UI thread and an order request is queued.
	    if (TextUtils.isEmpty(SessionManager.getInstance().getUni3GNetMob())) {
	      this.webview.notifyResult(-2, null);
	    } else {
	      this.webview.runOnUiThread(new WebviewReloadRunnable(this.webview));
	      ServerTask localRequest = RequestManager.getInstance().requestUni3GOrder();
	      this.webview.userInfoCache.add(localRequest);
	    }
	  }

	  @JavascriptInterface
	  public void sharePage(String title, String content, String shareUrl, String imageUrl) {
	    // sharing is not handled in this view
	  }

	  @JavascriptInterface
	  public void startCustomActivity(String className, String[] keys, String[] values) {
	    Intent localIntent;
	    // The class is resolved by name; any failure is printed and nothing is started.
	    try {
	      localIntent = new Intent(this.webview, Class.forName(className));
	    } catch (Exception localException) {
	      localException.printStackTrace();
	      return;
	    }
	    if (keys != null) {
	      // Keys and values are paired by index, and an entry is skipped when its value is missing
	      // or its key or value is empty. Numeric values go in as Long and others as String: keys
	      // {"roomId","name"} with values {"42","x"} put 42L and "x".
	      for (int i = 0; (i < keys.length) && (keys.length > 0); i++) {
	        if ((values == null) || (i >= values.length) || (TextUtils.isEmpty(keys[i])) || (TextUtils.isEmpty(values[i])))
	          continue;
	        try {
	          localIntent.putExtra(keys[i], Long.valueOf(values[i]));
	        } catch (Exception localException) {
	          localIntent.putExtra(keys[i], values[i]);
	        }
	      }
	    }
	    this.webview.startActivity(localIntent);
	    // Set after the launch, so onResume refreshes params and notifies the page on return.
	    this.webview.needsReload = true;
	  }

	  @JavascriptInterface
	  public void startLiveRoom() {
	    this.webview.finish();
	  }

	  @SuppressLint({"DefaultLocale"})
	  @JavascriptInterface
	  public void startVideo(String videoAddress) {
	    if (videoAddress != null) {
	      Intent localIntent = new Intent("android.intent.action.VIEW");
	      String str = "";
	      // The MIME subtype comes from the lower-cased extension, e.g. "clip.MP4" gives
	      // "video/mp4", and any other ending leaves it empty. If no app can open the video, a
	      // toast is shown.
	      if (videoAddress.toLowerCase().endsWith(".mp4")) {
	        str = "mp4";
	      } else if (videoAddress.toLowerCase().endsWith(".3gp")) {
	        str = "3gp";
	      } else if (videoAddress.toLowerCase().endsWith(".mov")) {
	        str = "mov";
	      } else if (videoAddress.toLowerCase().endsWith(".wmv")) {
	        str = "wmv";
	      }
	      localIntent.setDataAndType(Uri.parse(videoAddress), "video/" + str);
	      try {
	        this.webview.startActivity(localIntent);
	      } catch (Exception localException) {
	        MeshowUtil.showToast(this.webview, R.string.kk_room_audio_play_failed);
	      }
	    }
	  }
	}

	/**
	 * Exposed to the page as "gameAPIJava"; UI work is posted to the main thread through
	 * runnables, and outgoing data goes through MessageCenter.
	 */
	static class GameInterface {
	  final ActionWebview webview;

	  GameInterface(ActionWebview webview) {
	    this.webview = webview;
	  }

	  @JavascriptInterface
	  public void alert(String message, String title, int oneButton, int enabled, String functionString, String functionParam, String alertTag, String sureString, String cancelString) {
	    // Both message and title are required; the other arguments pass unchanged to
	    // GameAlertRunnable.
	    if ((TextUtils.isEmpty(message)) || (TextUtils.isEmpty(title))) {
	      // nothing is shown without a title and a message
	    } else {
	      this.webview.runOnUiThread(new GameAlertRunnable(this, alertTag, message, oneButton, cancelString, sureString, title, functionString, functionParam, enabled));
	    }
	  }

	  @JavascriptInterface
	  public void getProperty(String key) {
	    this.webview.runOnUiThread(new GameDataPropertyRunnable(this, key));
	  }

	  @JavascriptInterface
	  public void heartBeatInterval() {
	    // Reports a reconnect failure when there is no network, no ChatRoom instance, or its
	    // socket is not connected; otherwise nothing happens.
	    if ((MeshowUtil.getNetworkType(this.webview) <= 0) || (ChatRoom.instance == null) || (!((ChatRoom)ChatRoom.instance).isSocketConnected()))
	      this.webview.runOnUiThread(new GameReconnectFailedRunnable(this));
	  }

	  @JavascriptInterface
	  public void loading(int isLoading, String message, String loadingParam) {
	    this.webview.runOnUiThread(new GameTitleRunnable(this, isLoading, message));
	  }

	  @JavascriptInterface
	  public void registerGame(int gameId) {
	    // Dispatches message type 2012 carrying gameId.
	    MessageCenter.getInstance().dispatch(new AppMessage(2012, 0, gameId, null, null, null));
	  }

	  @JavascriptInterface
	  public void sendMessage(String message) {
	    // Without a network the page gets a connect-failure notice; otherwise the message text is
	    // dispatched as type 2014.
	    if (MeshowUtil.getNetworkType(this.webview) <= 0) {
	      this.webview.runOnUiThread(new GameConnectFailedRunnable(this));
	    } else {
	      MessageCenter.getInstance().dispatch(new AppMessage(2014, 0, 0, message, null, null));
	    }
	  }

	  @JavascriptInterface
	  public void setProperty(String key, String value) {
	    this.webview.runOnUiThread(new GameSetPropertyRunnable(this, key, value));
	  }
	}

}
