/*
 * Shows a user's profile card. onCreate reads the user id from the intent, binds the views,
 * registers with MessageCenter, shows a loading dialog and starts a background refresh; replies
 * then reach onMessage, keyed by message type, and fill in the avatar, levels, photos, props and
 * follow state. onNewIntent reuses the same activity for another user by clearing the old profile
 * and loading again. The shared userInfo field stays null until the profile reply arrives, and
 * most click paths need it set, while activityPaused, set in onPause and onStop, makes onMessage
 * skip most UI updates. Photos can be added from the camera or the gallery; the chosen file is
 * uploaded, and the upload reply adds it to the photo strip.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.PaymentOption;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.meshow.main.mynamecard.PhotoScroller;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.download.DownloadTask;
import com.galmeto.meshow.download.UploadHelper;
import com.galmeto.meshow.download.UploadTask;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.widget.ActionSheetDialog;
import com.galmeto.meshow.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MessageListener so that MessageCenter delivers app messages to onMessage. Most view
 * fields are bound in onCreate and set to null again in onDestroy.
 */
public class NameCard extends Activity implements MessageListener {
	final String tagName = NameCard.class.getSimpleName();

	// 16 reloads the card data on resume
	int resultCode = 16;

	private TextView titleText;
	private TextView showText;

	LoadingDialog requestDialog;
	private TextView attentionText;
	private ImageView attentionIcon;
	private TextView moreText;

	PhotoScroller photoScroller;

	private View propsView;
	private GridView propsGrid;
	private PropListAdapter propsAdapter;
	
	/**
	 * True when the shown user id equals the session's user id. It is set in onCreate and
	 * recomputed in onNewIntent, and it decides whether the profile is saved into the session,
	 * whether an empty photo strip is still shown, and whether the 10005002 and 10005046 replies
	 * are handled.
	 */
	boolean isSelf = false;
	private LoadingDialog loadingDialog;
	/**
	 * Set true in onPause and onStop, and false in onResume and onNewIntent. While it is true,
	 * onMessage ignores every message type except the token error 30001005.
	 */
	boolean activityPaused;
	private ImageView avatarView;
	private TextView sexIcon;
	private TextView nameText;
	private TextView cityText;
	private TextView idText;
	private ImageView actorStartIcon;
	private ImageView actorEndIcon;
	private ImageView richStartIcon;
	private ImageView richEndIcon;

	private TextView actorText;
	private TextView richText;
	private ProgressBar actorProgress;
	private ProgressBar richProgress;

	private View photoLayout;
	View photoView;
	private TextView liveStatusText;
	/**
	 * nextLiveTime, lastLiveTime and liveType are copied from userInfo when the profile reply
	 * arrives, and onNewIntent resets them to 0 so that a previous user's times cannot leak into
	 * the live status text.
	 */
	private long nextLiveTime;
	private long lastLiveTime;
	private int liveType;
	/**
	 * Starts false, so the first profile reply makes carProgress visible. onResume and the props
	 * reply set it to true, and every profile reply clears it again.
	 */
	private boolean needReload = false;
	private ProgressBar carProgress;
	private TextView fansCountText;
	private TextView followsCountText;
	private DiskCacheConfig photoImageCache;
	private AvatarLoader imageLoader;
	private ScrollView rootScrollView;
	/**
	 * Set to -1 when the intent has no "userid" extra; onCreate stops early on that value.
	 */
	long userId;
	private PopupWindow toolbarPopup;
	UserInfo userInfo;
	File cameraDir;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so the output path survives if the
	 * activity is recreated while the camera app runs; the 3023 result branch uploads this file.
	 */
	File cameraPhotoFile;
	Handler uploadHandler;
	private boolean fromTask;
	/**
	 * showPhotoPicker sets this to 2. The value is saved and restored with the instance state, and
	 * both result branches upload only when it is still 2.
	 */
	int pickSource = 0;
	/**
	 * highlightColor is used for type-1 lucky ids; normalColor is used for plain ids and for
	 * lucky-id types other than 1 and 2.
	 */
	private int highlightColor = Color.parseColor("#e67200");
	private int normalColor = Color.parseColor("#898888");
	private TextView familyMedalIcon;
	private View reportView;
	private TextView rightText;
	LoadingDialog uploadDialog;
	View toolbarView;

	/**
	 * Collects the ServerTasks built by RequestManager on this screen; onDestroy flushes it.
	 */
	RequestQueue requestQueue = new RequestQueue();

	private View.OnClickListener taskClickListener = new TaskClickListener(this);
	private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
	private Handler userInfoHandler = new PhotoAnimHandler(this);

	/**
	 * Static helpers that act on the card passed as their first argument. This one sets resultCode
	 * to 16 so that the next onResume starts a refresh, and returns 16.
	 */
	static int markForRefresh(NameCard card, int code) {
		card.resultCode = 16;
		return 16;
	}

	/**
	 * RequestManager may return null, and in that case nothing is queued.
	 */
	static void deletePhoto(NameCard card, PhotoInfo photo) {
		ServerTask task = RequestManager.getInstance().requestDeletePhoto(photo);
		if (task != null) {
			card.requestQueue.add(task);
		}
	}

	static void enterChatRoom(NameCard card, boolean isPrivate) {
		card.openChatRoom(isPrivate);
	}

	/**
	 * Passes the whole photo list along with the tapped index, so the viewer opens at that photo
	 * and can page through the rest. userInfo must already be loaded.
	 */
	static void openPhotoViewer(NameCard card, int index) {
		ArrayList<PhotoInfo> photos = card.userInfo.getPhotoList();
		Intent intent = new Intent(card, NewPhotoViewer.class);
		intent.putExtra("photos", photos);
		intent.putExtra("viewStart", index);
		card.startActivity(intent);
	}

	/**
	 * Calls toggleToolbar with true, so a hidden popup is shown below the more button and a
	 * visible one is dismissed.
	 */
	static void showToolbarMenu(NameCard card, boolean show) {
		card.toggleToolbar(true);
	}

	static void promptLogin(NameCard card) {
		MeshowUtil.promptLogin(card);
	}

	/**
	 * The checks run in order: SD card, login token, then network. The first one that fails shows
	 * its toast and no menu appears. pickSource is set to 2 before the menu opens, so the later
	 * activity result is accepted for upload.
	 */
	static void showPhotoPicker(NameCard card) {
		if (!MeshowUtil.isSdCardMounted()) {
			MeshowUtil.showToast(card, R.string.kk_no_sdcard);
		} else if (SessionManager.getInstance().getToken() == null) {
			MeshowUtil.showToast(card, R.string.kk_login_not_yet);
		} else if (MeshowUtil.getNetworkType(card) == 0) {
			MeshowUtil.showToast(card, R.string.kk_error_no_network);
		} else {
			card.pickSource = 2;
			ActionSheetDialog menu = new ActionSheetDialog(card);
			menu.addItem(R.string.kk_take_photo_camera, R.color.kk_standard_blue,
					new ConfirmClickListener(card, menu))
					.addItem(R.string.kk_take_photo_grallery, R.color.kk_standard_blue,
					new CancelClickListener(card, menu)).show();
		}
	}

	/**
	 * Request code 3021 routes the result to the gallery branch of onActivityResult. If no app can
	 * handle GET_CONTENT, the exception is only logged and nothing else happens.
	 */
	static void pickFromGallery(NameCard card) {
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		try {
			card.startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes into cameraDir, which onCreate creates. The "output" extra asks the camera app to
	 * save to cameraPhotoFile, and request code 3023 routes the result to the camera branch, which
	 * uploads that file.
	 */
	static void takePhoto(NameCard card) {
		try {
			File dir = card.cameraDir;
			long now = System.currentTimeMillis();
			// The file name uses the current time in milliseconds, so each photo gets its own
			// path.
			String fileName = "IMG_" + now + ".jpg";
			card.cameraPhotoFile = new File(dir, fileName);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(card.cameraPhotoFile));
			intent.putExtra("return-data", true);
			card.startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the picker state that was saved before a recreation, so a pending camera or
		// gallery result can still be uploaded.
		if (savedInstanceState != null) {
			pickSource = savedInstanceState.getInt("pickSource");
			String savedPhoto = savedInstanceState.getString("cameraPhotoFile");
			if (savedPhoto != null) cameraPhotoFile = new File(savedPhoto);
		}

		// Initialises the app's shared state when the activity starts without it, because
		// SessionManager is used immediately below.
		if (!SessionManager.isInitialized()) {
			KKLive.init(this);
		}
		setContentView(R.layout.kk_namecard);
		Intent intent = getIntent();
		userId = intent.getLongExtra("userid", -1);
		fromTask = intent.getBooleanExtra("istask", false);
		intent.getIntExtra("myLove", 0);
		intent.getBooleanExtra("isRoomIn", false);
		intent.getIntExtra("rankTimeIndex", 0);
		
		// A missing user or no network shows an alert and returns before any view is bound, the
		// listener is registered or data is requested. onDestroy null-checks every field this path
		// leaves unset.
		if (userId == -1) {
			MeshowUtil.showAlert(this, R.string.kk_no_this_user);
			return;
		}
		if (MeshowUtil.getNetworkType(this) == 0) {
			MeshowUtil
					.showAlert(this, R.string.kk_error_no_network);
			return;
		}

		if (userId == SessionManager.getInstance().getUserId()) {
			isSelf = true;
		}

		// The camera output folder under external storage. mkdirs creates any missing parent
		// folders, and its result is not checked.
		cameraDir = new File(Environment.getExternalStorageDirectory()
				+ "/DCIM/Camera");
		cameraDir.mkdirs();

		
		
		// The upload branch of onMessage uses this handler to post message 1 with a 400 ms delay
		// after a photo is added.
		uploadHandler = new NameCardDispatchHandler(this);
		
		View rightButton = findViewById(R.id.right_bt);
		rightButton.setVisibility(View.GONE);
		rightText = (TextView) findViewById(R.id.right_bt_text);

		ImageView leftBt = (ImageView) findViewById(R.id.left_bt);
		leftBt.setOnClickListener(new CloseClickListener(this));

		titleText = (TextView) findViewById(R.id.kk_title_text);
		
		// The report popup is sized 78.5 by 75.5 dp, converted to pixels with the screen density;
		// at density 2 that gives 157 by 151 px. toggleToolbar reuses the 78.5 width to centre the
		// popup.
		reportView = View.inflate(this, R.layout.kk_namecard_toolbar_reprot_item, null);
		int btnWidth = (int) (78.5 * AppPaths.density);
		int btnHeight = (int) (75.5 * AppPaths.density);
		toolbarPopup = new PopupWindow(reportView, btnWidth, btnHeight);
		
		toolbarView = findViewById(R.id.namecard_toolbar);
		
		findViewById(R.id.namecard_whisper);
		View shuaHuiView = findViewById(R.id.namecard_toolbar_whisper);
		
		shuaHuiView.setOnClickListener(new SetVisibleClickListener(this));
		showText = (TextView) findViewById(R.id.show);
		attentionText = (TextView) findViewById(R.id.namecard_attention);
		attentionIcon = (ImageView) findViewById(R.id.namecard_attention_icon);
		moreText = (TextView) findViewById(R.id.namecard_more);
		
		View report = findViewById(R.id.namecard_toolbar_more);
		
		report.setOnClickListener(new ClearClickListener(this));
		reportView.findViewById(R.id.namecard_toolbar_report).setOnClickListener(new BuyClickListener(this));
		
		new PopLayoutHelper(findViewById(R.id.namecard_root_view));
		
		// The loading dialog cannot be dismissed by touching outside it; only an explicit cancel
		// reaches CancelListener.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new CancelListener(this));
		avatarView = (ImageView) findViewById(R.id.avatar);

		actorText = (TextView) findViewById(R.id.actor_text);
		actorProgress = (ProgressBar) findViewById(R.id.actor_progress);
		richProgress = (ProgressBar) findViewById(R.id.rich_progress);
		carProgress = (ProgressBar) findViewById(R.id.car_progress_bar);

		photoLayout = findViewById(R.id.pthto_layout);

		propsView = findViewById(R.id.props_view);
		// The grid is made non-focusable so that it does not take focus inside the surrounding
		// ScrollView.
		propsGrid = (GridView) findViewById(R.id.props_grid);
		propsGrid.setFocusable(false);
		// The adapter receives the user id once, at creation.
		propsAdapter = new PropListAdapter(this, userId);
		propsGrid.setAdapter(propsAdapter);
		richText = (TextView) findViewById(R.id.rich_text);
	
		sexIcon = (TextView) findViewById(R.id.sex_icon);
		familyMedalIcon = (TextView) findViewById(R.id.family_medal_icon);
		cityText = (TextView) findViewById(R.id.city);
		idText = (TextView) findViewById(R.id.id);
		nameText = (TextView) findViewById(R.id.name);
		actorStartIcon = (ImageView) findViewById(R.id.actor_image_start);
		richStartIcon = (ImageView) findViewById(R.id.rich_image_start);
		actorEndIcon = (ImageView) findViewById(R.id.actor_image_end);
		richEndIcon = (ImageView) findViewById(R.id.rich_image_end);

		photoView = findViewById(R.id.photo_view);
		photoView.setVisibility(View.GONE);
		liveStatusText = (TextView) findViewById(R.id.room_play_start);
		// The scroller is found inside photo_view, which stays GONE until the profile reply
		// decides whether photos are shown.
		photoScroller = (PhotoScroller) photoView.findViewById(R.id.photo_view)
				.findViewById(R.id.photo_list);
		
		rootScrollView = (ScrollView) findViewById(R.id.namecard_root_view);

		fansCountText = (TextView) findViewById(R.id.fans_count);
		followsCountText = (TextView) findViewById(R.id.follows_count);
		
		// Photo thumbnails use a disk cache named "picture", with its size taken from
		// ApiUrlBuilder. The loader decodes images at 80 by 62 dp, and the callback writes into
		// that cache.
		photoImageCache = new DiskCacheConfig("picture");
		photoImageCache.cacheSize = ApiUrlBuilder
				.getCacheSize(this);
		imageLoader = new AvatarLoader(this,(int) (80.0F * AppPaths.density), (int) (62.0F * AppPaths.density));
		imageLoader.setLoadCallback(new ImageLoadCallback(this, photoImageCache));
		imageLoader.setLoadingImage(R.drawable.kk_live_room_bg_3);
		
		
		// Needs titleText and rightText, which are bound above.
		updateTitleBar();
		
		
		// The listener is registered before loadData starts its thread, so any reply dispatched
		// through MessageCenter after this point reaches onMessage. The returned tag is needed to
		// unregister in onDestroy.
		requestTag = MessageCenter.getInstance().addListener(this);

		requestDialog = new LoadingDialog(this);
		requestDialog.setCanceledOnTouchOutside(false);

		loadingDialog.setMessage(getString(R.string.kk_loading));

		// The dialog stays up until the profile reply, type 10005001, dismisses it.
		loadingDialog.show();

		loadData();

		MeshowUtil.setContext(this);
	}

	/**
	 * Each call starts a fresh thread running NameCardRefresher, and no handle to the thread is
	 * kept.
	 */
	private void loadData() {
		new Thread(new NameCardRefresher(this)).start();
	}

	private String requestTag;

	/**
	 * Takes a View so that it can serve as a layout onClick handler; it opens the public room, not
	 * a private chat.
	 */
	public void goCharRoom(View v) {
		openChatRoom(false);
	}
	
	/**
	 * AppPaths.lastTime holds the id of the last room opened from here. Three cases follow. If it
	 * is 0, only roomId is set. If it equals this user (for example 5 and 5), the flag
	 * REORDER_TO_FRONT brings the existing room forward. Otherwise (for example 5 and 7),
	 * SINGLE_TOP is set and lastTime becomes 7. userInfo must be loaded first.
	 */
	private void openChatRoom(boolean isPrivate){
		Intent intent = new Intent(this, ChatRoom.class);
		if (AppPaths.lastTime == 0) {

			intent.putExtra("roomId", userInfo.getUserId());

		} else if (AppPaths.lastTime == userInfo.getUserId()) {

			intent.putExtra("roomId", userInfo.getUserId());
			AppPaths.lastTime = userInfo.getUserId();
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		} else if (AppPaths.lastTime != userInfo.getUserId()) {

			intent.putExtra("roomId", userInfo.getUserId());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			AppPaths.lastTime = userInfo.getUserId();

		}
		// A private open adds tab 1 and a RoomMember built from this user, for the room to open
		// its chat with.
		if (isPrivate) {
			intent.putExtra("isPrivate", true);
			intent.putExtra("tab", 1);
			intent.putExtra("chatTo", new RoomMember(userInfo.getUserId(), userInfo.getNickName()));
		}
		intent.putExtra("roomMode", userInfo.getRoomMode());
		intent.putExtra("playState", userInfo.getPlayState());
		startActivity(intent);
		StatReporter.recordStatWithRoom(this, StatReporter.statCode7, StatReporter.statCode30, userInfo.getUserId());
	}
	
	/**
	 * Shows another user in the same activity instance. Per-user state is reset before the reload,
	 * so nothing from the previous profile stays on screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		liveType = 0;
		activityPaused = false;

		userId = intent.getLongExtra("userid", -1);
		if (userId == -1) {
			MeshowUtil.showAlert(this, R.string.kk_no_this_user);
		}
		if (MeshowUtil.getNetworkType(this) == 0) {
			MeshowUtil
					.showAlert(this, R.string.kk_error_no_network);
		} else {
			loadingDialog.setMessage(getString(R.string.kk_loading));
			loadingDialog.show();

			if (userId == SessionManager.getInstance().getUserId()) {
				isSelf = true;
			} else {
				isSelf = false;

			}
			// Scrolls both views to the top and empties the photo strip, userInfo and the props
			// adapter, so the old user's data is gone while the new profile loads.
			photoScroller.smoothScrollTo(0, 0);
			rootScrollView.smoothScrollTo(0, 0);
			nextLiveTime = 0;
			lastLiveTime = 0;
			photoScroller.clear();
			
			if (userInfo != null) {
				userInfo.clearData();
			}
			userInfo = null;
			
			if (propsAdapter != null) {
				propsAdapter.clear();
			}
			
			loadData();
			
			updateTitleBar();
		}
	}
	
	/**
	 * The own card gets the personal title and a visible edit text; any other card gets the
	 * room-info title with the edit text hidden.
	 */
	private void updateTitleBar(){
		if (userId == SessionManager.getInstance().getUserId()) {
			titleText.setText(R.string.kk_personal_namecard);
			rightText.setVisibility(View.VISIBLE);
			rightText.setText(R.string.kk_namecard_edit);
		}else{
			titleText.setText(R.string.kk_room_info_str);
			rightText.setVisibility(View.GONE);
		}
	}

	/**
	 * A visible popup is always dismissed. A hidden popup is shown only when onclick is true, so
	 * the touch and back-key paths, which pass false, can close the popup but never open it.
	 */
	final void toggleToolbar(boolean onclick) {
		if (toolbarPopup != null) {
			if (toolbarPopup.isShowing()) {
				toolbarPopup.dismiss();
				if (moreText != null) {
				}
			} else {
				if(onclick){
					View shuaHuiView = findViewById(R.id.namecard_toolbar_more);
					reportView.getWidth();
					// Horizontal offset that centres the popup under the button: (buttonWidth -
					// popupWidth) / 2. For a 200 px button at density 2, this is (200 - 157) / 2 =
					// 21 after truncation, and the vertical gap is 11.5 * 2 = 23 px.
					int league = (int) ((shuaHuiView.getWidth() - 78.5 * AppPaths.density) / 2.0);
					int high = (int)(11.5*AppPaths.density);
					toolbarPopup.showAsDropDown(shuaHuiView, league, high);
				}
			}
		}
	}

	/**
	 * While the popup is showing, a finger-down anywhere closes it and returns false without
	 * calling super, so that touch does not reach the views underneath.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (toolbarPopup != null && toolbarPopup.isShowing() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			toggleToolbar(false);
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	
	/**
	 * While the popup is showing, the back key closes only the popup and does not leave the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK && toolbarPopup != null && toolbarPopup.isShowing()) {
			toggleToolbar(false);
			return false;
		}
		return super.onKeyDown(keycode, event);
	}
	
	/**
	 * Finishes with a slide-out-to-the-right animation instead of the default transition.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	/**
	 * Scrolls to the top once the window is attached, so the card opens at its header.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(rootScrollView != null){
			rootScrollView.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Images released in onStop are reloaded here. A resultCode of 16 starts a background refresh
	 * and marks needReload, so the next profile reply does not show carProgress.
	 */
	@Override
	protected void onResume() {


		super.onResume();
		activityPaused = false;
		if (photoScroller != null) {
			photoScroller.reloadVisible();
		}
		if (resultCode == 16) {
			new Thread(new NameCardRefreshTask(this)).start();
			needReload = true;
			resultCode = 16;
		}

		StatReporter.recordStat(StatReporter.statCode7, StatReporter.statCode31);
	}

	/**
	 * Releases the photo strip's images while the activity is not visible, to save memory.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		activityPaused = true;
		if (photoScroller != null) {
			photoScroller.releaseImages();
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new NameCardHandler(this);

	/**
	 * Requires userInfo. A lucky id greater than 0 is shown with a leading space: type 1 gets the
	 * pretty icon and the highlight colour, and type 2 gets the zun icon (the disabled version
	 * unless the status is 1) in red. Any other type shows the number with no icon in the normal
	 * colour. Without a lucky id, the plain user id follows the id label.
	 */
	private void updateLevelInfo() {
		Drawable dr = null;
		int color = normalColor;
		int params = userInfo.getLuckyId();
		if (params > 0) {
			switch (userInfo.getLuckyIdType()) {
			case 1:
				dr = getResources().getDrawable(R.drawable.kk_icon_perrty);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				color = highlightColor;
				break;
			case 2:
				if (userInfo.getLuckyIdStatus() == 1) {
					dr = getResources().getDrawable(R.drawable.kk_icon_zun);
				} else {
					dr = getResources().getDrawable(
							R.drawable.kk_icon_zun_disabled); 
				}
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				color = Color.RED;
				break;
			}
			idText.setCompoundDrawables(dr, null, null, null);
			idText.setTextColor(color);
			idText.setText(" " + params);
		} else {
			idText.setCompoundDrawables(null, null, null, null);
			idText.setText(getString(R.string.kk_id_) + userInfo.getUserId());
			idText.setTextColor(color);
		}
	}

	public void goNameCardEdit(View v) {
		openEditCard();
	}

	/**
	 * Request code 16. The edit screen's own result codes 15 or 16 arrive through the non-OK
	 * branch of onActivityResult and are stored in resultCode.
	 */
	final void openEditCard() {
		Intent intent0 = new Intent(this, MyNameCardEdit.class);
		startActivityForResult(intent0, 16);
	}

	/**
	 * The resultCode parameter shadows the field, so this.resultCode must be written explicitly.
	 * For example, a child that returns 16 sets the field to 16, and onResume then refreshes the
	 * card.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// taken with the camera
			case 3023:
				// Without a network the photo is not uploaded; the user sees a toast, and the
				// taken file stays in cameraDir.
				if (MeshowUtil.getNetworkType(this) == 0) {
					MeshowUtil.showToast(this, R.string.kk_error_no_network);
					break;
				}
				if (pickSource == 2) {
					uploadPhoto(cameraPhotoFile, 2);
				}
				break;

			// picked from the gallery
			case 3021:
				if (MeshowUtil.getNetworkType(this) == 0) {
					MeshowUtil.showToast(this, R.string.kk_error_no_network);
					break;
				}
				// The gallery returns a content Uri, which is turned into a file path. A missing
				// Uri or an unresolved path shows the file-not-found toast.
				if (data == null || data.getData() == null) {
					MeshowUtil.showToast(this,
							R.string.kk_error_file_not_found);
					break;
				}

				String imgPath = MeshowUtil.getPathFromUri(this,
						data.getData());
				if (imgPath == null) {
					MeshowUtil.showToast(this,
							R.string.kk_error_file_not_found);
					break;
				}

				if (pickSource == 2) {
					uploadPhoto(new File(imgPath), 2);
				}

				break;
			default:
				break;
			}

		} else {
			if (resultCode == 15) {
				this.resultCode = 15;
			}else if(resultCode == 16){
				this.resultCode = 16;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The file must exist, or a toast is shown and nothing is uploaded. The task is sent as type
	 * 2, and the upload reply treats type 2 as a photo for the strip. Cancelling the dialog hands
	 * the task to UploadCancelListener. The dialog is stored in task.tag and is dismissed when the
	 * upload reply arrives.
	 */
	private void uploadPhoto(File pickedFile, int req) {
		if (pickedFile == null || !pickedFile.exists()) {
			MeshowUtil.showToast(this,
					R.string.kk_error_file_not_found);
			return;
		}

		int type = 2;

		UploadTask task = new UploadTask(pickedFile.getAbsolutePath(), type);
		uploadDialog = new LoadingDialog(this);
		uploadDialog.setCanceledOnTouchOutside(false);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setCancelable(true);
		uploadDialog.setMessage(getResources().getString(R.string.kk_uploading));
		uploadDialog.setOnCancelListener(new UploadCancelListener(this, task));
		task.context = this;
		task.tag = uploadDialog;
		UploadHelper.getInstance().upload(task);
		uploadDialog.show();
	}

	/** Whole percent of the way from a level's start to its end; a span under 100 is scaled first. */
	private static int levelPercent(long points, long start, long end) {
		long span = end - start;
		// For a span under 100, for example start 0, end 50 and 25 points, the result is 25 * 100
		// / 50 = 50. If end equals start, the result is 0, so the division is never by zero.
		return span >= 100 ? (int) ((points - start) / (span / 100))
				: span > 0 ? (int) ((points - start) * 100 / span) : 0;
	}

	/**
	 * Stores the picker source and the camera output path, so that onCreate can restore them if
	 * the system recreates the activity during a photo pick.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pickSource", pickSource);
		if (cameraPhotoFile != null) outState.putString("cameraPhotoFile", cameraPhotoFile.getAbsolutePath());
	}

	/**
	 * Dismisses every open dialog before the window goes away, and unregisters from MessageCenter
	 * so that no message reaches this destroyed activity. It then drops view and data references,
	 * clears the image cache, flushes queued requests and cancels the props adapter's requests.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestDialog != null && requestDialog.isShowing()) {
			requestDialog.dismiss();
		}
		
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}

		if (requestTag != null) {
			MessageCenter.getInstance().removeListener(requestTag);
			requestTag = null;
		}

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;

		avatarView = null;
		sexIcon = null;
		nameText = null;
		cityText = null;
		idText = null;
		actorStartIcon = null;
		richStartIcon = null;

		if (photoScroller != null) {
			photoScroller.reset();
			photoScroller = null;
		}

		liveStatusText = null;

		followsCountText = null;
		fansCountText = null;

		if (userInfo != null) {
			userInfo.clearData();
		}
		userInfo = null;

		if (imageLoader != null) {
			imageLoader.getImageCache().clear();
			imageLoader = null;
		}

		requestQueue.flush();

		if (propsAdapter != null) {
			propsAdapter.cancelRequests();
			propsAdapter.release();
		}
	}

	/**
	 * Does nothing until the profile has loaded. It passes the shown user id and the fans count to
	 * FansOrFollows; onMyFollowsClick does the same with a different functionTag and the follow
	 * total.
	 */
	public void OnViewFans(View v) {
		if (userInfo != null) {
			Intent intent = new Intent(this, FansOrFollows.class);
			intent.putExtra("functionTag", 10003004);
			intent.putExtra("userid", userId);
			intent.putExtra("count", userInfo.getFansCount());
			startActivity(intent);
		}
	}

	public void onMyFollowsClick(View v) {
		if (userInfo != null) {
			Intent intent = new Intent(this, FansOrFollows.class);
			intent.putExtra("functionTag", 10003003);
			intent.putExtra("userid", userId);
			intent.putExtra("count", userInfo.getFollowTotal());
			startActivity(intent);
		}
	}

	/**
	 * Sets activityPaused before super runs, so onMessage stops UI work at once. Message 2000 is
	 * dispatched only when the activity is not finishing.
	 */
	@Override
	protected void onPause() {
		activityPaused = true;
		super.onPause();
		if (!isFinishing()) {
			AppMessage msg = new AppMessage(2000, 0, 0, null, null, null);
			MessageCenter.getInstance().dispatch(msg);
		}
	}

	/**
	 * Message 30001005 opens the relogin dialog even while the activity is paused, unless it is
	 * finishing. Every other type is handled only while activityPaused is false.
	 */
	@Override
	public final void onMessage(AppMessage message) {
		if (message.resultCode == 30001005) {
			if (!isFinishing()) {
				MeshowUtil.showReloginDialog(this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
		} else if (!activityPaused) {
			switch (message.messageType) {
			case 202:
				if (message.resultCode == 0) {
					DownloadTask task = (DownloadTask) message.data;
					// When the finished download matches the avatar URL, the saved file at
					// avatarDir plus the URL's hashCode is shown. This is the same path the
					// profile branch uses when it queues the download. The photo strip and the
					// visible props grid are also refreshed for that URL.
					if (task != null && userInfo != null) {
						String url = userInfo.getAvatarUrl();
						if (url != null && url.equals(task.url)) {
							int resid;
							if (SessionManager.getInstance().getSex() == 1) {
								resid = R.drawable.kk_default_avatar_big_men;
							} else {
								resid = R.drawable.kk_default_avatar_big_women;
							}

							String avatarFile = AppPaths.avatarDir
									+ (url.hashCode());
							File file = new File(avatarFile);
							if (file.exists()) {
								avatarView.setImageURI(Uri.parse(avatarFile));
							} else {
								avatarView.setImageResource(resid);
							}
						}
						
						if (photoScroller != null && !activityPaused) {
							photoScroller.updatePhotoByUrl(task.url);
						}
						
						if (propsView.getVisibility() == View.VISIBLE) {
							propsAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case 204:
				
				if(activityPaused){
					if(message.resultCode == 0){
						ServerTask task = RequestManager.getInstance().requestUserAccount(userId);
						if(task != null){
							requestQueue.add(task);
						}
					}
					return;
				}

				// Any upload reply closes the progress dialog and resets its bar, so a reused
				// dialog would start again from 0.
				if (uploadDialog != null && uploadDialog.isShowing()) {
					uploadDialog.setProgress(0);
					uploadDialog.dismiss();
				}
				final int uploadRc = message.resultCode;
				if (uploadRc == 0) {
					UploadTask uploadtask = (UploadTask) message.data;
					if (uploadtask == null || uploadtask.callback == null) {
						MeshowUtil.showToast(this,
								R.string.kk_upload_failed);
						break;
					}

					// A type-2 upload becomes a new PhotoInfo copied from the callback. It is
					// added to the strip, the session's list and userInfo's list, so all three
					// stay in step. Message 1 is then posted to uploadHandler after 400 ms, and a
					// refresh thread is started. userInfo must be loaded.
					if (2 == uploadtask.type) {
						photoView.setVisibility(View.VISIBLE);
						PhotoInfo node = new PhotoInfo(
								(PhotoInfo) uploadtask.callback);
						photoScroller.addPhoto(node);
						

						SessionManager.getInstance().getActorList().add(node);

						userInfo.getPhotoList().add(node);

						uploadHandler.sendEmptyMessageDelayed(1, 400);
						
						new Thread(new NameCardRefreshTask2(NameCard.this)).start();

					} 
					else {
						int type = uploadtask.type;
					}
				} else {
					MeshowUtil.showToast(this,
							getString(ApiUrlBuilder.getErrorResId(uploadRc)));
				}

				break;

			case 10094:
				// The returned dialog replaces requestDialog, so the follow and profile replies
				// later dismiss this one.
				if (!activityPaused) {
					requestDialog = MeshowUtil.showProgressDialog(this, null,
							getString(R.string.kk_quick_register_sending_msg), false, false);
				}
				break;

			case 10005001:

				// The profile reply. It closes the loading dialog and shows carProgress only when
				// no reload was pending, then clears the pending flag.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				if (!needReload) {
					carProgress.setVisibility(View.VISIBLE);
				}
				needReload = false;

				int rc = message.resultCode;
				if (rc == 0) {
					// A copy of the received UserInfo becomes the screen's data. On the user's own
					// card, the profile and photo list are also saved into the session.
					userInfo = new UserInfo((UserInfo) message.data);
					
					if(isSelf){
						SessionManager.getInstance().saveProfileExtras(userInfo);
						SessionManager.getInstance().setActorList(userInfo.getPhotoList());
					}
			
					if (userInfo == null) {
						MeshowUtil.showAlert(this, R.string.kk_no_this_user);
						return;
					}
					
					nextLiveTime = userInfo.getNextLiveTime();
					lastLiveTime = userInfo.getLastLiveTime();
					liveType = userInfo.getPlayState();
					
					String avatarUrl = userInfo.getAvatarUrl();
					
					int resid;
                    if (userInfo.getSex() == 1) {
                        resid = R.drawable.kk_default_avatar_big_men;
                    } else {
                        resid = R.drawable.kk_default_avatar_big_women;
                    }
					
					if (avatarUrl != null && !"".equals(avatarUrl)
							&& avatarUrl.startsWith("http://")
							&& MeshowUtil.isSdCardMounted()) {
						String avatarFile = AppPaths.avatarDir
								+ (avatarUrl.hashCode());
						File file = new File(avatarFile);
						if (file.exists()) {
							avatarView.setImageURI(Uri.parse(avatarFile));
						} else {
							DownloadTask task = new DownloadTask(avatarUrl, avatarFile);
							DownloadManager.getInstance().addTask(task);
							avatarView.setImageResource(resid);
						}
					} else {
						avatarView.setImageResource(resid);
					}
					nameText.setText(userInfo.getNickName());
					if (userInfo.getUserId() == SessionManager.getInstance().getUserId()) {
						showText.setText(R.string.kk_namecard_mine);
					}else{
						showText.setText(R.string.kk_namecard_other);
					}
					
					int sex_res;
					if (userInfo.getSex() == 1) {
						sex_res = R.drawable.kk_sex_icon_man;
					} else {
						sex_res = R.drawable.kk_sex_icon_women;
					}
					Drawable dr = getResources().getDrawable(sex_res);
					dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
					sexIcon.setCompoundDrawables(dr, null, null, null);

                    // The first medal picked by findDefault with argument 1 fills the family
                    // badge: its title becomes the text when not empty, and its value is stored as
                    // the tag for FamilyClickListener. With no such medal, the badge is hidden.
                    PaymentOption option = PaymentOption.findDefault(userInfo.getMedals(), 1);
                    if (option != null) {
                        familyMedalIcon.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(option.getTitle())) {
                            familyMedalIcon.setText(option.getTitle());
                        }
						familyMedalIcon.setTag(option.getValue());
                        familyMedalIcon.setOnClickListener(new FamilyClickListener(this));
                    } else {
                        familyMedalIcon.setVisibility(View.GONE);
                    }
					
					// A city id of 0 means no city, so the text is cleared.
					int cityId = userInfo.getCityId();
					if (cityId != 0) {
						cityText.setText(MeshowUtil.getFullCityName(this,cityId));
					} else {
						cityText.setText("");
					}
					updateLevelInfo();

					// Icons for the current level and the next one. -1 means no icon exists, and
					// that icon view is hidden; for example, at the top level the next-level icon
					// is hidden.
					int curActorLevelIcon = MeshowUtil.getActorLevelIconRes(userInfo.getActorLevel());
					int curLevelIcon = MeshowUtil.getVipIconRes(userInfo.getRicheLv());
					int nextActorLevelIcon = MeshowUtil.getActorLevelIconRes(userInfo.getActorLevel() + 1);
					int nextLevelIcon = MeshowUtil.getVipIconRes(userInfo.getRicheLv() + 1);

					Long starEarning = userInfo.getActorLevelCurrent();
					Long actorCur = userInfo.getActorLevelStart();
					Long actorTotal = userInfo.getActorLevelEnd();
					// Progress is the share of the way from the level's minimum to its maximum, in
					// whole percent. Example: min 1000, max 3000, points 2000 gives
					// (2000-1000)/((3000-1000)/100) = 1000/20 = 50. A span under 100 multiplies the
					// points by 100 before dividing, and an empty span gives 0.
					int progress = levelPercent(starEarning, actorCur, actorTotal);
					
					actorProgress.setProgress(progress);
					// The text shows the points still needed, end minus current; with end 3000 and
					// 2000 points, that is 1000.
					actorText.setText(getString(R.string.kk_name_card_actor_next, actorTotal - starEarning));

					Long totalConsumption = userInfo.getRicheLvCurrent();
					Long richCur = userInfo.getRicheLvStart();
					Long richTotal = userInfo.getRicheLvEndValue();
					// Same percent rule as the actor bar, applied to rich points, including the
					// handling of a span of richTotal - richCur below 100.
					progress = levelPercent(totalConsumption, richCur, richTotal);
					
					richProgress.setProgress(progress);
					richText.setText(getString(R.string.kk_name_card_actor_next, richTotal - totalConsumption));

					if (curActorLevelIcon != -1) {
						actorStartIcon.setImageResource(curActorLevelIcon);
					} else {
						actorStartIcon.setVisibility(View.INVISIBLE);
					}

					if (nextActorLevelIcon != -1) {
						// Both next-level icons are shown in grayscale, marking levels not yet
						// reached.
						Drawable dr2 = getResources().getDrawable(nextActorLevelIcon);
						MeshowUtil.toGrayscale(dr2);
						actorEndIcon.setImageDrawable(dr2);
					} else {
						actorEndIcon.setVisibility(View.INVISIBLE);
					}

					if (curLevelIcon != -1) {
						richStartIcon.setImageResource(curLevelIcon);
					} else {
						richStartIcon.setVisibility(View.GONE);
					}
					
					if (nextLevelIcon != -1) {
						Drawable dr2 = getResources().getDrawable(nextLevelIcon);
						MeshowUtil.toGrayscale(dr2);
						richEndIcon.setImageDrawable(dr2);
					} else {
						richEndIcon.setVisibility(View.GONE);
					}

					
					
					fansCountText
							.setText(Html.fromHtml(getString(R.string.kk_room_rank_fans)+  " : "
									+ userInfo.getFansCount()));
					followsCountText.setText(Html
							.fromHtml(getString(R.string.kk_attention) + " : "
									+ userInfo.getFollowTotal()));

					// An empty photo list still shows the strip on the user's own card, so photos
					// can be added; on anyone else's card the whole photo section is hidden.
					ArrayList<PhotoInfo> photoList = userInfo.getPhotoList();
					boolean empty = photoList == null
							|| photoList.size() == 0 ? true : false;
					if (empty) {
						if (isSelf) {
							photoLayout.setVisibility(View.VISIBLE);
							photoView.setVisibility(View.VISIBLE);
							photoScroller.setPhotoList(photoList, isSelf);
						} else {
							photoLayout.setVisibility(View.GONE);
						}
					} else {

						photoLayout.setVisibility(View.VISIBLE);
						photoView.setVisibility(View.VISIBLE);

					}

					photoScroller
							.setPhotoCilckListener(new PhotoClickListener(this));
					photoScroller
							.setPhotoLongClickListener(new PhotoLongClickListener(this));
					photoScroller.setPhotoList(photoList, isSelf);

					// A non-zero play state shows "live now", except for a state other than 1 or 2
					// on one's own card when the actor tag is 0 and the session has no live URL.
					// With play state 0, a future next-live time (with a last-live time set) shows
					// "next live", a past last-live time shows "last live", and otherwise the text
					// reads "none live".
					if(liveType != 0){
						if(liveType == 1){
							liveStatusText.setVisibility(View.VISIBLE);
							liveStatusText.setText(getString(R.string.kk_namecard_live_now));
						}else if(liveType == 2){
							liveStatusText.setVisibility(View.VISIBLE);
							liveStatusText.setText(getString(R.string.kk_namecard_live_now));
						}else if(userInfo.getActorTag() != 0
								|| userInfo.getUserId() != SessionManager.getInstance().getUserId()
								|| !TextUtils.isEmpty(SessionManager.getInstance().getLiveUrl())){
							liveStatusText.setVisibility(View.VISIBLE);
							liveStatusText.setText(getString(R.string.kk_namecard_live_now));
						}else{
							liveStatusText.setVisibility(View.VISIBLE);
							liveStatusText.setText(getString(R.string.kk_namecard_none_live));
						}
					}else if (nextLiveTime != 0
							&& nextLiveTime > System.currentTimeMillis() && lastLiveTime != 0) {
						String nextLiveString = getString(R.string.kk_namecard_next_live) + " : ";
						showText.setText(nextLiveString);
						liveStatusText.setText(MeshowUtil.formatTimeAgo(this,nextLiveTime));
						liveStatusText.setVisibility(View.VISIBLE);
					}else if(lastLiveTime != 0 && lastLiveTime < System.currentTimeMillis()){
						String lastLiveString = getString(R.string.kk_namecard_last_live) + " : ";
						showText.setText(lastLiveString);
						liveStatusText.setText(MeshowUtil.formatTimeAgo(this,lastLiveTime));
						liveStatusText.setVisibility(View.VISIBLE);
					}else{
						liveStatusText.setText(getString(R.string.kk_namecard_none_live));
					}

					View taskView = findViewById(R.id.me_taskview);
					taskView.setOnClickListener(taskClickListener);
					
					avatarView.setOnClickListener(avatarClickListener);

					// On one's own card, the right text opens NameCardRetryListener; on other
					// cards, the follow button is refreshed from the session.
					if (userId == SessionManager.getInstance().getUserId()) {
						rightText.setOnClickListener(new NameCardRetryListener(this));
					} else {
						updateAttentionButton();
					}

					if (!SessionManager.getInstance().isNeedLogin()
							&& TextUtils.isEmpty(SessionManager.getInstance()
									.getToken())) {

					}

				} else {
					MeshowUtil.showToast((Context) this, (CharSequence) getString(ApiUrlBuilder.getErrorResId(rc)));
					return;
				}
				
				// After a successful profile reply, a block-user request for this id is queued. A
				// failed reply returned earlier, after its toast.
				ServerTask task = RequestManager.getInstance().requestBlockUser(userId);
				if(task != null){
					requestQueue.add(task);
				}
				
				// Room modes 1 and 2 hide the toolbar button with the id namecard_toolbar_whisper.
				if(userInfo.getRoomMode() == 1 || userInfo.getRoomMode() == 2){
					findViewById(R.id.namecard_toolbar_whisper).setVisibility(View.GONE);
				}
				
				// An empty message to userInfoHandler, a PhotoAnimHandler, is posted only after
				// the views are filled.
				userInfoHandler.obtainMessage().sendToTarget();
				
				break;

			case 10005002:

				
					// Handled only on the user's own card. On success, the account is requested
					// again, and each field of the received profile is copied into the session
					// only when it holds a value: sex not -1, city id above 0, a non-null nick
					// name, and a non-empty avatar URL. A failure shows its toast only when
					// MeshowUtil.isUnicomSim returns true.
					if (isSelf) {

						if (requestDialog != null) {
							requestDialog.dismiss();
						}

						if (message.resultCode == 0) {
							ServerTask task0 = RequestManager.getInstance().requestUserAccount(userId);
							if(task0 != null){
								requestQueue.add(task0);
							}
							UserInfo obj = (UserInfo) message.data;

							if (obj.getSex() != -1) {
								SessionManager.getInstance().setSex(obj.getSex());
							}
							if (obj.getCityId() > 0) {
								SessionManager.getInstance().setCityId(obj.getCityId());
							}

							final String nickName = obj.getNickName();
							if(nickName != null){
								SessionManager.getInstance().setNickName(nickName);
							}

							if(!TextUtils.isEmpty(obj.getAvatarUrl())){
								SessionManager.getInstance().setAvatarUrl(obj.getAvatarUrl()); 
							}
							
						} else if (MeshowUtil.isUnicomSim(this)) {
							MeshowUtil.showToast(this, getString(ApiUrlBuilder.getErrorResId(message.resultCode)));
						}
					}

				
				break;
				
			case 10005019:
				if (activityPaused) {
					break;
				}
				// The props reply hides carProgress and marks needReload. A failure code or data
				// that is not an ArrayList hides the props section with a toast; an empty list
				// hides it silently.
				carProgress.setVisibility(View.INVISIBLE);
				needReload = true;
				
				rc = message.resultCode;
				if (rc != 0) {
					propsView.setVisibility(View.GONE);
					MeshowUtil.showToast(this, R.string.kk_get_prop_failed);
					break;
				}
				if (message.data == null
						|| !(message.data instanceof ArrayList<?>)) {
					MeshowUtil.showToast(this, R.string.kk_get_prop_failed);
					propsView.setVisibility(View.GONE);
					break;
				}
				
				List list = (ArrayList) message.data;

				if (list == null || list.size() == 0) {
					propsView.setVisibility(View.GONE);
					break;
				}
				
				propsView.setVisibility(View.VISIBLE);
				propsGrid.setVisibility(View.VISIBLE);
				// Pending adapter requests are cancelled before the new items are appended and
				// drawn, and the received list is then emptied.
				propsAdapter.cancelRequests();
				propsAdapter.appendData(list);
				propsAdapter.notifyDataSetChanged();
				list.clear();
				break;
			case 10005033:
				rc = message.resultCode;
				if (rc != 0) {
					MeshowUtil.showToast(this, R.string.kk_init_failed);
				}

				// The adapter is told about the car change with the reply's id and result code on
				// failure as well, so it can undo its own state.
				propsAdapter.onCarChanged(message.lParamInt,
						message.resultCode);
				break;
			case 10005046:
				// Handled only on the user's own card. On success, the session's lucky id is
				// updated; userInfo takes the new id and type only when hParamStr parses to a type
				// above 0, for example "2". The adapter is told the outcome in every case.
				if (!isSelf) {
					break;
				}
				
				rc = message.resultCode;
				if (rc != 0) {
					MeshowUtil.showToast(this, R.string.kk_init_failed);
				} else {
					SessionManager.getInstance().setUserLuckyId(
							message.lParamInt);
					int typeId;
					// hParamStr carries the lucky-id type. If it fails to parse, the type becomes
					// 0 and the type and id are left unchanged.
					try {
						typeId = Integer.parseInt(message.hParamStr);
					} catch (Exception e) {
						e.printStackTrace();
						typeId = 0;
					}

					if (typeId > 0) {
						SessionManager.getInstance().setUserLuckyIdType(typeId);
						userInfo.setLuckyIdType(typeId);
						userInfo.setLuckyId(message.lParamInt);
					}
					
					updateLevelInfo();
				}

				propsAdapter.onLuckyIdChanged(message.lParamInt,
						message.resultCode);
				break;
			case 10005052:
				if (activityPaused) {
					break;
				}
				
				// A non-empty lucky-id list is shown in the props grid. An empty list on the
				// user's own card, when the session has a lucky-id type, resets the session's
				// lucky id to 0 and then redraws the id line from userInfo.
				if (message.resultCode == 0) {
					List list0 = (List) message.data;
					if (list0 != null && list0.size() > 0) {
						propsView.setVisibility(View.VISIBLE);
						propsGrid.setVisibility(View.VISIBLE);
						propsAdapter.appendData(list0);
						list0.clear();
						break;
					} else {
						if (isSelf && SessionManager.getInstance().getLuckyIdType() > 0) {
							SessionManager.getInstance()
									.setUserLuckyId(0);
							updateLevelInfo();
						}
					}
				} else {
					MeshowUtil.showToast(this,
							R.string.kk_get_luck_id_failed);
				}
				break;
				
			case 10004002:
				
				switch (message.resultCode) {
				
				// On success, the PhotoInfo carried by the message is removed from the strip; on
				// failure, the toast ends with the numeric result code.
				case 0:
					MeshowUtil.showToast(NameCard.this, R.string.kk_delete_photo_success);
					
					PhotoInfo node_d = (PhotoInfo) message.data;
					photoScroller.deletePhoto(node_d);
					
					break;
				default:
					MeshowUtil.showToast(NameCard.this, getString(R.string.kk_delete_photo_failed) + ":"
							+ message.resultCode);
					break;
				}

				break;
				
			case 10003001:
				if (!activityPaused) {
					if (requestDialog != null && requestDialog.isShowing()) {
						requestDialog.dismiss();
					}
					rc = message.resultCode;
					// After a successful follow, the button is redrawn from the session. If the
					// card was opened from a task, one set-level request is queued and fromTask is
					// cleared, so it is sent at most once. A failed follow marks the publish list
					// for a refresh and shows the error.
					if (rc == 0) {
						MeshowUtil.showToast(this, R.string.kk_follow_success);

						updateAttentionButton();
						
						if(fromTask){
							ServerTask task0 = RequestManager.getInstance().requestSetLevel(10000003);
							if(task0 != null){
								requestQueue.add(task0);
							}
							fromTask = false;
						}
						
					} else {
						SessionManager.getInstance().markPublishRefresh(true);
						MeshowUtil.showToast(this, getString(ApiUrlBuilder.getErrorResId(rc)));
					}
				}
				break;
			case 10003002:
				if (!activityPaused) {
					if (requestDialog != null && requestDialog.isShowing()) {
						requestDialog.dismiss();
					}
					rc = message.resultCode;
					if (rc == 0) {
						MeshowUtil.showToast(this, R.string.kk_cancel_attention);
						
						updateAttentionButton();
					} else {
						MeshowUtil.showToast(this, getString(ApiUrlBuilder.getErrorResId(rc)));
					}
				}
				break;
			case 10003016:
				if (message.resultCode == 0) {
					MeshowUtil.showToast(this, R.string.kk_report_str);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Text and icon follow the session's follow state for the shown user; the click listener is
	 * attached again on each call.
	 */
	private void updateAttentionButton() {
		if (SessionManager.getInstance().isFollowing(userId)) {
			attentionText.setText(R.string.kk_cancel_attention);
			attentionIcon.setImageResource(R.drawable.kk_namecard_unlove_selector);
		} else {
			attentionText.setText(R.string.kk_attention);
			attentionIcon.setImageResource(R.drawable.kk_namecard_love_selector);
		}
		toolbarView.postInvalidate();
		findViewById(R.id.namecard_toolbar_attention).setOnClickListener(new AttentionClickListener(this));
	}

}
