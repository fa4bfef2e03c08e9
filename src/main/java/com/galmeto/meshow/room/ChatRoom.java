package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.message.ChatMsgParser;
import com.galmeto.meshow.message.DialogMsg;
import com.galmeto.meshow.message.RoomOwnerParser;
import com.galmeto.meshow.message.RoomUserListMsg;
import com.galmeto.meshow.message.RoomUserParser;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.net.socket.SocketManager;
import com.galmeto.meshow.room.chat.ChatController;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.chat.RoomMessageHistory;
import com.galmeto.meshow.room.chat.listener.ChatListener;
import com.galmeto.meshow.room.gift.MarqueeView;
import com.galmeto.meshow.room.mode.RoomVideoChatLayout;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.poplayout.UserInfoPopLayout;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RequestCallback;
import com.galmeto.meshow.widget.LoadingDialog;
import com.galmeto.meshow.widget.LuckyStarProgressBar;
import com.galmeto.meshow.widget.TipPopup;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The room screen. It reads the room id, asks the room lookup for the room's channel, opens the
 * channel and enters the room; the channel's messages come in on the channel's thread and are
 * turned into chat lines, member pages and the handler's dialogs. Tabs: 0 public chat, 1 private
 * chat, 2 members.
 */
public class ChatRoom extends Activity implements RoomEventListener, MessageListener, TopBarListener, ChatListener,
		RequestCallback {

	private static final String TAG = ChatRoom.class.getSimpleName();

	/** The open room; others finish it when they lead away from the room. */
	public static Activity instance;

	private long roomId;

	private UserInfo roomInfo;

	private ChatRoomHandler handler;

	private Dialog dialog;

	private SocketManager socketManager;

	private PopLayoutHelper popupManager;

	private RoomVideoChatLayout videoLayout;

	private RoomTopBarController topBar;

	private AutoFollowLayout autoFollowLayout;

	private PlaySurface surfaceView;

	private String listenerToken;

	private int currentTab;

	private boolean popupShowing;

	private boolean luckyStarListShown;

	private boolean exiting;

	private boolean chatMode;

	private MemberAddState addFollowState = MemberAddState.NOADD;

	private PhoneStateListener phoneStateListener;

	/** The chat target: everyone (-1) or the member chosen in the recipient list. */
	private RoomMember chatTo;

	/** The gift target. */
	private RoomMember lastChatTo;

	/** Recent chat targets, at most 4. */
	private ArrayList chatToList = new ArrayList();

	/** Recent gift targets. */
	private ArrayList recentGiftList = new ArrayList();

	private View[] tabViews;

	private View memberView;

	boolean isVisitor;

	LoadingDialog loadingDialog;

	ChatInputBar chatBar;

	ChatController publicChatView;

	ChatController privateChatView;

	View privateMsgDot;

	int roomConfig;

	/** Private lines that came in while the private tab was not shown. */
	int forwardCount;

	Animation luckyStarShowAnim;

	Animation luckyStarHideAnim;

	ListView luckyStarList;

	LuckyStarProgressBar luckyProgress;

	LuckyStarAdapter luckyStarAdapter;

	LuckyStarGiftLayout luckyStarGiftLayout;

	boolean luckyStarShowing;

	boolean visitorPending;

	int chatMaxSize = 60;

	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	boolean controlsShown;

	int controlsHideDelay = 5000;

	/** The gift tab to open once, or -1. */
	int pendingAction = -1;

	TipPopup pendingDialog;

	boolean activityPaused;

	GiftPlayerView giftPlayer;

	MarqueeView giftMarquee;

	/** All users in the room, guests included. */
	int memberCount;

	/** Guests in the room. */
	int onlineCount;

	RoomMemLayout roomMemLayout;

	TextView viewerTab;

	RequestQueue requestQueue = new RequestQueue();

	View blackMask;

	RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so that other screens (the song list) can reach this room as
		// soon as it exists; onDestroy clears it only while it still points here.
		instance = this;
		roomId = ApiUrlBuilder.getRoomIdFromIntent(getIntent());
		// Read once here; updateState reads it again on resume, on a new intent and after a ticket
		// page.
		isVisitor = SessionManager.getInstance().isNeedLogin();
		// Made before any view work, because selectTab and the channel thread both send to it.
		handler = new ChatRoomHandler(this);
		setContentView(R.layout.kk_chat_room);

		rootLayout = (RelativeLayout) findViewById(R.id.room_root);
		popupManager = new PopLayoutHelper(rootLayout);
		blackMask = new View(this);
		blackMask.setBackgroundResource(R.color.kk_black_40);

		videoLayout = (RoomVideoChatLayout) findViewById(R.id.video_layout);
		surfaceView = (PlaySurface) findViewById(R.id.surfaceview);
		surfaceView.setOnClickListener(new SurfaceClickListener(this));
		autoFollowLayout = (AutoFollowLayout) findViewById(R.id.auto_follow_layout);
		topBar = new RoomTopBarController(rootLayout, videoLayout);
		topBar.setListener(this);

		// Id -1 stands for everyone, so getChatTabType returns 0 until a member is chosen.
		chatTo = new RoomMember(-1L, getString(R.string.kk_send_to_all));
		// The gift target starts as the room's own id with no name.
		lastChatTo = new RoomMember(roomId, null);

		publicChatView = new ChatController(this, true);
		publicChatView.setChatListener(this);
		publicChatView.setClickListener(new PwdTextWatcher(this, popupManager));
		privateChatView = new ChatController(this, false);
		privateChatView.setChatListener(this);
		privateChatView.setClickListener(new PwdTextWatcher(this, popupManager));
		if (isVisitor) {
			privateChatView.addPrivateHint();
		}
		RelativeLayout content = (RelativeLayout) findViewById(R.id.chat_content);
		content.addView(publicChatView.getView());
		content.addView(privateChatView.getView());
		roomMemLayout = (RoomMemLayout) findViewById(R.id.room_mem_layout);
		roomMemLayout.setRoomId(roomId);
		roomMemLayout.setOnIconClickListener(new ChatIconClickListener(this));
		roomMemLayout.initViews();
		memberView = roomMemLayout;

		privateMsgDot = findViewById(R.id.private_msg_dot);
		viewerTab = (TextView) findViewById(R.id.tab_viewer);
		// The array index is the tab number that selectTab and the tabs' tags use: public,
		// private, members.
		tabViews = new View[] { findViewById(R.id.tab_public), findViewById(R.id.tab_private), viewerTab };
		findViewById(R.id.follow_btn).setOnClickListener(new ToggleRoomClickListener(this));
		findViewById(R.id.ticket_btn).setOnClickListener(new TicketClickListener(this, (byte) 0));

		luckyStarShowAnim = AnimationUtils.loadAnimation(this, R.anim.kk_fade_in);
		luckyStarHideAnim = AnimationUtils.loadAnimation(this, R.anim.kk_fade_out);

		// The input bar must exist before selectTab runs, or the bar is not hidden when the intent
		// opens the member tab.
		chatBar = new ChatInputBar(this, findViewById(R.id.chat_bar_root));
		gifts = new RoomGifts(this);
		selectTab(getIntent().getIntExtra("tab", 0));
		openPrivateChat(getIntent());

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setOnCancelListener(new RoomFinishOnCancelListener(this));
		// The token is what onDestroy needs to take this room off the message center again.
		listenerToken = MessageCenter.getInstance().addListener(this);
		phoneStateListener = new ChatRoomPhoneStateListener(this, (byte) 0);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		loadingDialog.setMessage(getString(R.string.kk_room_getting_socket));
		// The dialog stays up until the owner's details arrive (onRoomInfoLoaded) or the lookup
		// fails (message 123 with an error).
		loadingDialog.show();
		connectSocket();
	}

	/** A login or a name card brings the user back here: the room is entered again. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		long newRoomId = ApiUrlBuilder.getRoomIdFromIntent(intent);
		// Only a different room id above 0 reconnects. The same id, or none, only reads the login
		// state again and sends the enter message on the open channel.
		if (newRoomId > 0 && newRoomId != roomId) {
			// The old channel and video are closed, but this screen stays open.
			closeRoom(this, false);
			roomId = newRoomId;
			// The gift target follows the new room.
			lastChatTo = new RoomMember(roomId, null);
			roomMemLayout.setRoomId(roomId);
			connectSocket();
		} else {
			updateState(this);
			if (socketManager != null && socketManager.isOpen()) {
				socketManager.send(ApiUrlBuilder.getRoomEnterMsg(roomId));
			}
		}
		// Runs after the room is settled, so the private tab opens on the current room.
		openPrivateChat(intent);
	}

	/** The "isPrivate" intent of a name card: private chat with "chatTo" on tab "tab". */
	private void openPrivateChat(Intent intent) {
		if (intent.getBooleanExtra("isPrivate", false)) {
			RoomMember member = (RoomMember) intent.getSerializableExtra("chatTo");
			if (member != null) {
				// The member becomes the chat target, as if their icon had been tapped with action
				// 1.
				new ChatIconClickListener(this).onIconClick(1, member);
			}
			// The default here is the private tab, not the public one that onCreate uses.
			selectTab(intent.getIntExtra("tab", 1));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityPaused = false;
		videoLayout.onRoomReset();
		updateState(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityPaused = true;
		// True only when the screen is finishing. A pause that keeps the screen alive passes
		// false.
		videoLayout.setSilenced(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The screen is already going away, so finish is false.
		closeRoom(this, false);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (listenerToken != null) {
			MessageCenter.getInstance().removeListener(listenerToken);
			listenerToken = null;
		}
		// Pending handler work is dropped here, so none of it runs on the views released below.
		handler.removeCallbacksAndMessages(null);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		popupManager.dismiss();
		requestQueue.flush();
		publicChatView.release();
		privateChatView.release();
		roomMemLayout.release();
		chatBar.release();
		gifts.release();
		// A newer room screen may already have set instance before this one is destroyed.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a popup, then the emoticon or "more" panel, and only then leaves the
		// room.
		if (popupManager.isShowing()) {
			popupManager.dismiss();
			return;
		}
		// The more panel is only tried when the emoticon panel was not open.
		if (chatBar.hideEmoView() || chatBar.hideMoreView()) {
			return;
		}
		onRoomBackBtnClick(null);
	}

	/** A ticket or room-activity page closed: the room's state may have changed (login, purchase). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 is the history screen started by onHistoryBtnClick. Only its action 0 carries a
		// picked name.
		if (requestCode == 4) {
			updateState(this);
		} else if (requestCode == 5 && resultCode == RESULT_OK && data != null && data.getIntExtra("action", -1) == 0) {
			// A name picked in the history screen.
			new PwdTextWatcher(this, popupManager).onUserSelected(data.getStringExtra("name"), data.getLongExtra("userid", -1),
					data.getBooleanExtra("ismys", false));
		}
	}

	// ------------------------------------------------------------------ the room lookup and channel

	/** Asks the room lookup for the channel; its answer (message 123) opens the channel. */
	final void connectSocket() {
		new RoomInfoLoader(roomId, this).startLoad();
	}

	@Override
	public void onMessage(AppMessage msg) {
		switch (msg.messageType) {
		case 123:
			// Success needs result 0 and the channel's address in hParamStr.
			if (msg.resultCode == 0 && msg.hParamStr != null) {
				// Any earlier channel is closed first, so only one channel reports to this room at
				// a time.
				if (socketManager != null) {
					socketManager.close();
				}
				socketManager = new SocketManager(msg.hParamStr, this);
				// The member list and the video layout get the new channel before it connects.
				roomMemLayout.setSocketMessageManager(socketManager);
				videoLayout.setSocketManager(socketManager);
				socketManager.connect();
			} else {
				// Handler message 5 shows the string resource in arg1. The loading dialog goes, so
				// it cannot hide the error.
				Message m = handler.obtainMessage(5);
				m.arg1 = ApiUrlBuilder.getErrorResId(msg.resultCode);
				handler.sendMessage(m);
				loadingDialog.dismiss();
			}
			break;
		case 10003001:
			if (msg.resultCode == 0) {
				addFollowState = MemberAddState.HASADD;
				MeshowUtil.showToast(this, R.string.kk_follow_success);
			} else {
				MeshowUtil.showToast(this, ApiUrlBuilder.getErrorResId(msg.resultCode));
			}
			break;
		case 10003016:
			if (msg.resultCode == 0) {
				MeshowUtil.showToast(this, R.string.kk_report_str);
			}
			break;
		case 2010:
			// The private history was cleared.
			privateChatView.refresh();
			break;
		case 2014:
			// A message from a room game page.
			if (socketManager != null) {
				// Passed on unchanged. It is dropped when there is no channel.
				socketManager.sendMessage(msg.hParamStr);
			}
			break;
		default:
			break;
		}
	}

	/** The channel is open: enter the room. */
	@Override
	public void onRoomReset() {
		// Every opening, the first one and each reconnect, enters the room again. The reply comes
		// back as 10010201 with a TagCode.
		socketManager.send(ApiUrlBuilder.getRoomEnterMsg(roomId));
	}

	/** The channel closed without the room asking. */
	@Override
	public void onRoomClosed() {
		Message m = handler.obtainMessage(5);
		m.arg1 = R.string.kk_connect_close;
		handler.sendMessage(m);
	}

	@Override
	public void setSilenced(boolean silenced) {
	}

	/**
	 * Takes one channel message on the channel's thread. Chat lines and member changes go to their
	 * lists (which post to their own handlers); the rest goes to the handler as its messages.
	 */
	@Override
	public boolean handleServerMessage(int type, JSONObject data) {
		switch (type) {
		case 10010201: {
			// One type carries both the reply to our own enter and the notice of someone else
			// entering. Only the reply has a TagCode.
			if (!data.has("TagCode")) {
				// Someone else came in.
				RoomUserParser parser = new RoomUserParser(data);
				parser.parse();
				updateCounts(parser.userCount, parser.guestCount);
				roomMemLayout.onUserIn(parser.user, parser.sortIndex, parser.userCount, parser.guestCount);
				if (parser.car != null) {
					handler.post(() -> publicChatView.addCarMessage(parser.user, parser.hasMedal, parser.car));
				}
				return true;
			}
			// The enter reply: refused, or the room's owner and counts.
			int rc = data.optInt("TagCode", -1);
			// A TagCode that is not a number reads as -1 and counts as a refusal.
			if (rc != 0) {
				refused(rc);
				return true;
			}
			RoomOwnerParser owner = new RoomOwnerParser(data);
			owner.parse();
			// Written on the channel's thread. The posted onRoomInfoLoaded reads it on the main
			// thread.
			roomInfo = owner.getOwner();
			handler.post(() -> onRoomInfoLoaded());
			RoomUserParser counts = new RoomUserParser(data);
			counts.parse();
			updateCounts(counts.userCount, counts.guestCount);
			// Message 770 is sent only to users who are logged in.
			if (!isVisitor) {
				handler.sendEmptyMessage(770);
			}
			handler.sendEmptyMessage(113);
			return true;
		}
		case 10010216: {
			RoomOwnerParser owner = new RoomOwnerParser(data);
			owner.parse();
			// An update without an owner keeps the last owner.
			if (owner.getOwner() != null) {
				roomInfo = owner.getOwner();
				handler.post(() -> onRoomInfoLoaded());
			}
			return true;
		}
		case 10010206: {
			RoomUserListMsg list = new RoomUserListMsg(data);
			list.parse();
			updateCounts(list.userCount, list.guestCount);
			roomMemLayout.addMembers(list.users, list.userCount, list.guestCount);
			return true;
		}
		case 10010209: {
			// With a TagCode, this is the reply to our own line: 0 shows nothing, and any other
			// code is a refusal.
			if (data.has("TagCode")) {
				if (data.optInt("TagCode", -1) != 0) {
					refused(data.optInt("TagCode", -1));
				}
				return true;
			}
			ChatMsgParser parser = new ChatMsgParser(data);
			parser.parse();
			addChatLine(parser);
			// The line is built before the parser is released.
			parser.release();
			return true;
		}
		case 10010223: {
			// errCode marks the kick. Without it, only a nonzero TagCode is acted on.
			if (data.has("errCode")) {
				// This user was put out of the room: the channel is closed and the exit dialog
				// shown.
				DialogMsg result = new DialogMsg(data);
				result.parse();
				forceExit(result);
			} else if (data.optInt("TagCode", -1) != 0) {
				refused(data.optInt("TagCode", -1));
			}
			return true;
		}
		case 10010224: {
			// A member's details.
			RoomUserParser parser = new RoomUserParser(data);
			parser.parse();
			handler.post(() -> showUserDetail(parser.user));
			return true;
		}
		case 10010263:
		case 10010264:
			RoomMessageHistory.onHistoryMessage(type, data);
			return true;
		default:
			// The video layout is asked only when the gifts did not take the type.
			return gifts.handleServerMessage(type, data) || videoLayout.handleServerMessage(type, data);
		}
	}

	/** A refused request: an invalid token asks for a new login, other codes show their error. */
	private void refused(int rc) {
		if (rc == 30001005) {
			handler.sendEmptyMessage(2);
		} else {
			Message m = handler.obtainMessage(5);
			m.arg1 = ApiUrlBuilder.getErrorResId(rc);
			handler.sendMessage(m);
		}
	}

	/** A public line goes to the public list, a private one (type 2) to the private list. */
	private void addChatLine(ChatMsgParser parser) {
		if (parser.sender == null) {
			// A line from the room itself; its links go through the chat listener.
			publicChatView.addSystemMessage(parser.content);
			return;
		}
		// Emoticons are drawn with opaque black highlight text.
		CharSequence text = EmoticonManager.getInstance(this).highlightText(parser.content, 0xff000000);
		if (parser.chatType == 2) {
			privateChatView.addUserMessage(parser.sender, parser.receiver, text);
			// Unread lines are counted only while the private tab is hidden. Message 16 shows the
			// dot, and selectTab(1) resets the count.
			if (currentTab != 1) {
				forwardCount++;
				handler.sendEmptyMessage(16);
			}
		} else {
			publicChatView.addChatMessage(parser.sender, parser.fansRank, parser.receiver, text);
		}
	}

	private void updateCounts(int userCount, int guestCount) {
		// A negative count means the message had none, so the last known value stays. For example,
		// -1 and 3 change only onlineCount to 3.
		if (userCount >= 0) {
			memberCount = userCount;
		}
		if (guestCount >= 0) {
			onlineCount = guestCount;
		}
		handler.sendEmptyMessage(8);
	}

	/** Closes the channel and has the handler show the exit dialog for the tag. */
	private void forceExit(DialogMsg result) {
		if (socketManager != null) {
			// The channel is closed and dropped before the exit dialog is queued.
			socketManager.close();
			socketManager = null;
		}
		Bundle b = new Bundle();
		b.putInt("forceTag", result.errCode);
		b.putCharSequence("forceTitle", result.title);
		b.putCharSequence("forceMsg", result.desc);
		b.putCharSequence("forcePositiveStr", result.confirm);
		b.putCharSequence("forcePositiveUrl", result.confirmJump);
		b.putCharSequence("forceCancelStr", result.cancel);
		b.putCharSequence("forceCancelUrl", result.cancelJump);
		// Message 3 reads these keys from the bundle.
		handler.obtainMessage(3, b).sendToTarget();
	}

	/** Puts the room's owner into the top bar and the video layout; runs on the main thread. */
	final void onRoomInfoLoaded() {
		// This also runs on later owner updates (10010216), when the dialog is already gone.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		topBar.setRoomInfo(roomInfo);
		videoLayout.setRoomInfo(roomInfo);
		// The host's week stars: the star shows what he is first in, under his name.
		RequestManager.getInstance().requestCancelAuth(roomId);
	}

	final void showUserDetail(RoomMember member) {
		UserInfoPopLayout pop = new UserInfoPopLayout(this, member.userName, member.userId, member.isSilenced);
		pop.setPopupManager(popupManager);
		pop.show();
	}

	// ------------------------------------------------------------------ chat listener, top bar

	/** A link in a chat line; login and register lead away from the room. */
	@Override
	public void openUrl(String url) {
		// True means the link leads away from the room, so the room closes and the screen
		// finishes.
		if (ApiUrlBuilder.handleUrl(this, url, roomId)) {
			closeRoom(this, true);
		}
	}

	@Override
	public boolean isInteracting() {
		return popupShowing;
	}

	@Override
	public void onHideFinished() {
		controlsShown = false;
	}

	// ------------------------------------------------------------------ instance members

	/** A visitor is asked to log in, coming back to this room. */
	public final void showRoomPopup() {
		// The field holds only the latest dialog, so the earlier one is dismissed rather than
		// stacked.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = MeshowUtil.showConfirmDialog(this, getString(R.string.app_name), getString(R.string.kk_speak_after_login),
				getString(R.string.kk_room_force_exit_dialog_login), new LoginRedirectClickListener(this, roomId),
				getString(R.string.kk_cancel), null, true);
	}

	public final void selectTab(int tab) {
		currentTab = tab;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == tab);
		}
		publicChatView.getView().setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		privateChatView.getView().setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		memberView.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
		// Guards calls made before the input bar exists.
		if (chatBar != null) {
			// The member tab has no input bar.
			setInputVisible(this, tab != 2);
		}
		if (tab == 1) {
			// Showing the private tab clears the unread count, and message 17 hides the dot.
			forwardCount = 0;
			handler.sendEmptyMessage(17);
		} else if (tab == 2) {
			handler.sendEmptyMessage(1793);
		}
	}

	/** The tabs' onClick: the tab's tag is its index. */
	public final void onTabClick(View v) {
		// The tag must be the string "0", "1" or "2". Anything else throws NumberFormatException.
		selectTab(Integer.parseInt((String) v.getTag()));
	}

	/** The history button's onClick: the chat history of the shown chat tab. */
	public final void onHistoryBtnClick(View v) {
		Intent intent = new Intent(this, RoomMessageHistory.class);
		// Only the private tab opens the private history; the member tab opens the public one.
		intent.putExtra("tab", currentTab == 1 ? 1 : 0);
		intent.putExtra("nickname", roomInfo != null ? roomInfo.getNickName() : null);
		startActivityForResult(intent, 5);
	}

	public final int getCurrentTab() {
		return currentTab;
	}

	/** 2 private, 1 public to someone, 0 public to all. */
	public final int getChatTabType() {
		if (chatBar.isPrivateChecked()) {
			return 2;
		}
		// A userId above 0 is a chosen member. The -1 of "everyone" gives 0.
		return chatTo.userId > 0 ? 1 : 0;
	}

	public final RoomMember getChatTo() {
		return chatTo;
	}

	public final ArrayList getRecentChatList() {
		return chatToList;
	}

	public final boolean isChatMode() {
		return chatMode;
	}

	public final void showChatBar() {
		chatBar.showChatBar();
	}

	/** Opens the gift popup for the gift target; visitors are asked to log in. */
	public final void onGiftBtnClick(View v) {
		if (isVisitor) {
			showRoomPopup();
			return;
		}
		GiftPopup popup = new GiftPopup(this, lastChatTo);
		popupManager.setPopLayout(popup);
		popupManager.show();
		// Stays true until the dismiss listener below clears it; isInteracting reports it.
		popupShowing = true;
		popupManager.dismissListener = new PopupDismissCleanupListener(this, popup);
	}

	/** Asks the channel for the lucky-star pools. */
	public final void requestLuckyStar() {
		gifts.requestLuckyStar();
	}

	/** Follows the room's owner. */
	public final void attentionRoom() {
		ServerTask task = RequestManager.getInstance().requestFollow(roomId);
		// A null task is not queued. Queued tasks are flushed in onDestroy.
		if (task != null) {
			requestQueue.add(task);
		}
	}

	public final MemberAddState getAddFollowState() {
		return addFollowState;
	}

	public final SocketManager getSocket() {
		return socketManager;
	}

	public final SocketManager getRoomSocket() {
		return socketManager;
	}

	public final boolean isSocketConnected() {
		return socketManager != null && socketManager.isOpen();
	}

	public final PopLayoutHelper getPopupManager() {
		return popupManager;
	}

	public final PlaySurface getSurfaceView() {
		return surfaceView;
	}

	public final RoomTopBarController getTopBar() {
		return topBar;
	}

	public final AutoFollowLayout getAutoFollowLayout() {
		return autoFollowLayout;
	}

	public final boolean isExiting() {
		return exiting;
	}

	public final void setExiting(boolean exiting) {
		this.exiting = exiting;
	}

	public final void onRoomBackBtnClick(View v) {
		closeRoom(this, true);
	}

	/** A tap on the video shows or hides the top bar. */
	public final void onSurfaceClick(View v) {
		if (topBar.isTopBarShown()) {
			topBar.hideTopBar();
		} else {
			controlsShown = true;
			topBar.showTopBar();
			// The earlier 771 is removed first, so only one is ever pending and the delay restarts
			// with each tap.
			handler.removeMessages(771);
			handler.sendEmptyMessage(771);
		}
	}

	/** Stealth options come with the "more" panel. */
	public final void onStealthOptionAdded() {
	}

	// ------------------------------------------------------------------ statics used by the listeners

	static String getLogTag(ChatRoom room) {
		return TAG;
	}

	static Dialog getDialog(ChatRoom room) {
		return room.dialog;
	}

	static void setDialog(ChatRoom room, Dialog dialog) {
		room.dialog = dialog;
	}

	static ChatRoomHandler getHandler(ChatRoom room) {
		return room.handler;
	}

	public static long getRoomId(ChatRoom room) {
		return room.roomId;
	}

	static UserInfo getRoomInfo(ChatRoom room) {
		return room.roomInfo;
	}

	static PopLayoutHelper getPopupManager(ChatRoom room) {
		return room.popupManager;
	}

	static PopLayoutHelper getPopupManagerOf(ChatRoom room) {
		return room.popupManager;
	}

	static RoomVideoChatLayout getVideoView(ChatRoom room) {
		return room.videoLayout;
	}

	static RoomVideoChatLayout getVideoLayout(ChatRoom room) {
		return room.videoLayout;
	}

	static RoomTopBarController getTopBarOf(ChatRoom room) {
		return room.topBar;
	}

	static ChatInputBar getBottomPanel(ChatRoom room) {
		return room.chatBar;
	}

	static RoomMember getCurrentChatTo(ChatRoom room) {
		return room.chatTo;
	}

	static RoomMember getLastChatTo(ChatRoom room) {
		return room.lastChatTo;
	}

	static ArrayList getChatToList(ChatRoom room) {
		return room.chatToList;
	}

	static ArrayList getRecentGiftList(ChatRoom room) {
		return room.recentGiftList;
	}

	static SocketManager getRoomConnection(ChatRoom room) {
		return room.socketManager;
	}

	static SocketManager getSocketManagerOf(ChatRoom room) {
		return room.socketManager;
	}

	/** Reads the login state again; with no channel and no lookup under way, connects again. */
	static void updateState(ChatRoom room) {
		room.isVisitor = SessionManager.getInstance().isNeedLogin();
		room.chatBar.refreshHint();
		// Not while a lookup is under way, so two lookups never run at once for one room.
		if (room.socketManager == null && !RoomInfoLoader.isLoading()) {
			room.connectSocket();
		}
	}

	/** Going live: the layout starts the recording. */
	static void toggleLive(ChatRoom room) {
		room.videoLayout.startRecording();
	}

	/** Leaves this room for another one. */
	static void switchToRoom(ChatRoom room, long roomId) {
		Intent intent = new Intent(room, ChatRoom.class);
		intent.putExtra("roomId", roomId);
		// With SINGLE_TOP, a room screen already on top gets the intent in onNewIntent, which
		// swaps the room in place.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		room.startActivity(intent);
	}

	/** Shows the member tab with its counts. */
	static void showRoomState(ChatRoom room) {
		room.selectTab(2);
	}

	/** Asks whether to put the user out; yes sends the kick message over the channel. */
	static Dialog showKickDialog(ChatRoom room, String userName, String kickMsg) {
		return MeshowUtil.showConfirmDialog(room, room.getString(R.string.app_name), room.getString(R.string.kk_room_kick_confirm, userName),
				room.getString(R.string.kk_room_kick), new SendMessageConfirmListener(room, kickMsg), room.getString(R.string.kk_cancel),
				null, true);
	}

	static void setPopupShowing(ChatRoom room, boolean showing) {
		room.popupShowing = showing;
	}

	static void setPendingGiftTab(ChatRoom room, int tab) {
		room.pendingAction = tab;
	}

	static void setLuckyStarListShown(ChatRoom room, boolean shown) {
		room.luckyStarListShown = shown;
	}

	static void setInputVisible(ChatRoom room, boolean visible) {
		// Hides or shows the whole input bar, not just the text field.
		room.findViewById(R.id.chat_bar_root).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Asks the channel for the room's information again. */
	static void refreshRoomInfo(ChatRoom room) {
		if (room.socketManager != null) {
			room.socketManager.send(ApiUrlBuilder.getRoomInfoMsg());
		}
	}

	/** The buy-VIP action of the limit dialog: the shop on the given tab. */
	static void performRoomAction(ChatRoom room, long roomId, int index) {
		ApiUrlBuilder.openShop(room, roomId, index);
	}

	static void openUserCard(ChatRoom room, long userId) {
		Intent intent = new Intent();
		intent.setClassName(room, "com.galmeto.meshow.main.NameCard");
		intent.putExtra("userid", userId);
		room.startActivity(intent);
	}

	/** Leaves the room: the channel and the video are closed, and the screen too if finish. */
	static void closeRoom(ChatRoom room, boolean finish) {
		if (room.socketManager != null) {
			room.socketManager.close();
			// Dropped, so isSocketConnected turns false and updateState may connect again later.
			room.socketManager = null;
		}
		// The video is told even when there was no channel.
		room.videoLayout.onRoomClosed();
		if (finish) {
			room.finish();
		}
	}

	/** The room's video could not be played: the room's error message. */
	public final void showVideoError() {
		Message m = handler.obtainMessage(5);
		m.arg1 = R.string.kk_room_video_error;
		handler.sendMessage(m);
	}

	// ------------------------------------------------------------------ the gifts' parts

	/** The lucky star, "more" panel, auto-follow prompt and their channel messages. */
	RoomGifts gifts;

	final void setAutoFollowLayout(AutoFollowLayout layout) {
		autoFollowLayout = layout;
	}
}
