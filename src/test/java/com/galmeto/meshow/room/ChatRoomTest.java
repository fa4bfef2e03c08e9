/*
 * Drives ChatRoom screens built by Robolectric against the shared StandInServer, with other users
 * played by Peer WebSocket clients that log in through the server's entrance API and join the
 * room's channel. session() rebuilds SessionManager before each test, and leave() tears down every
 * controller collected in rooms and closes every Peer. The helpers build on one another: login()
 * waits for a token, start() taps ROOM's row in the launcher's hall list and builds the room that
 * tap starts, and enter() also waits for the host's name. waitForLine() and lines() read the
 * rendered chat rows. RoomActivitiesTest and RoomGiftsTest reuse all of this through an instance
 * and the static helpers.
 */
package com.galmeto.meshow.room;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Button;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.room.chat.EmoticonSpan;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.chat.RoomMessageHistory;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.room.poplayout.PopTalkLayout;
import com.galmeto.meshow.room.poplayout.RecipientPopup;
import com.galmeto.meshow.room.poplayout.UserInfoPopLayout;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;

import com.galmeto.statistics.MainActivity;

import stubs.server.StandInServer;

/** The room's jobs through ChatRoom against the stand-in server and its room channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

	/** Nina's room: not live, no audience. */
	static final long ROOM = 10003;

	/**
	 * Shared across tests and classes, so balances, levels and reports left by one test are seen
	 * by the next. Tests read such values first and compare against them.
	 */
	private static StandInServer server;

	/**
	 * A new list for each test instance. peer() adds to it before connecting, so leave() closes
	 * every Peer it made.
	 */
	private final List<Peer> peers = new ArrayList<Peer>();

	/**
	 * Static because the static helpers add to it and other test classes call them. leave()
	 * empties it, so no controller is destroyed twice.
	 */
	private static final List<ActivityController<?>> rooms = new ArrayList<ActivityController<?>>();

	@Before
	public void session() throws Exception {
		server = StandInServer.shared();
		if (SessionManager.isInitialized()) {
			SessionManager.release();
		}
		SessionManager.init2(RuntimeEnvironment.getApplication());
		MeshowUtil.setContext(RuntimeEnvironment.getApplication());
		// made on the main thread, as the application does at its start
		MessageCenter.getInstance();
	}

	@After
	public void leave() {
		for (ActivityController<?> c : rooms) {
			// Each controller is paused, stopped and destroyed in lifecycle order, in the order
			// the controllers were added.
			c.pause().stop().destroy();
		}
		rooms.clear();
		for (Peer p : peers) {
			p.close();
		}
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void entersChatsPubliclyWithEmoticonsAndLeaves() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		Peer ann = peer("ann", "ann-pass");

		type(room, "hello [x_laugh]");
		room.findViewById(R.id.send_btn).performClick();
		// Sending clears the edit box right away, before the line comes back from the channel.
		assertEquals("", ((EditText) room.findViewById(R.id.chat_edit)).getText().toString());
		CharSequence line = waitForLine(room.publicChatView.getView(), "hello");
		// The line must be a Spanned with exactly one EmoticonSpan, the one made from "[x_laugh]".
		assertEquals(1, ((Spanned) line).getSpans(0, line.length(), EmoticonSpan.class).length);
		waitUntil(() -> ann.got(10010209, "hello"));

		// Leaving finishes the screen and drops the room socket with no wait.
		room.onRoomBackBtnClick(null);
		assertTrue(room.isFinishing());
		assertNull(room.getRoomSocket());
	}

	@Test
	public void privateLineReachesOnlyItsRecipientsPrivateList() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		Peer ann = peer("ann", "ann-pass");
		// A guest joins without userId or token, to show that the private line does not reach
		// other members.
		Peer guest = peer(null, null);
		// Ann, user 20002, is put in the recipient list so that the popup below can offer her.
		ChatRoom.getChatToList(room).add(new RoomMember(20002, "Ann"));

		room.findViewById(R.id.chat_to).performClick();
		RecipientPopup popup = (RecipientPopup) room.getPopupManager().currentPopup;
		ListView list = (ListView) popup.getView().findViewById(R.id.list);
		// Row 1 is picked. The assertions that follow expect Ann to get the line, so that row is
		// the member added above.
		list.performItemClick(null, 1, 0);
		// Ticking private makes the send a private line, which the private view shows and for
		// which tab 1 is selected.
		room.findViewById(R.id.private_checkbox_layout).performClick();
		type(room, "just for you");
		room.findViewById(R.id.send_btn).performClick();

		waitForLine(room.privateChatView.getView(), "just for you");
		assertEquals(1, room.getCurrentTab());
		waitUntil(() -> ann.got(10010209, "just for you"));
		// Checked only after Ann has her copy, so the guest's channel has had the same chance to
		// deliver it.
		assertFalse(guest.got(10010209, "just for you"));
		assertEquals(0, lines(room.publicChatView.getView(), "just for you"));

		// A private line while another tab shows lights the private tab's dot.
		room.selectTab(0);
		// A line from Ann to Tom, user 20001. Its first argument is 2, the value getChatTabType
		// reports once private chat is chosen.
		ann.send(ApiUrlBuilder.getChatMsg(2, 20001, "back to you"));
		waitForLine(room.privateChatView.getView(), "back to you");
		// The dot counts as lit when its background is an AnimationDrawable.
		assertTrue(room.privateMsgDot.getBackground() instanceof AnimationDrawable);
	}

	@Test
	public void nameInChatOpensTalkPopupLeadingToPrivateChatAndNameCard() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		Peer ann = peer("ann", "ann-pass");
		ann.send(ApiUrlBuilder.getChatMsg(0, -1, "hi all"));
		CharSequence line = waitForLine(room.publicChatView.getView(), "hi all");

		// Clicking Ann's name opens PopTalkLayout. Its chat button picks private chat with her,
		// and its user-info button starts NameCard for user 20002.
		clickName(room, line, "Ann");
		PopTalkLayout talk = (PopTalkLayout) room.getPopupManager().currentPopup;
		talk.getView().findViewById(R.id.chat_view).performClick();
		assertEquals(1, room.getCurrentTab());
		assertEquals("Ann", ((TextView) room.findViewById(R.id.chat_to)).getText().toString());
		assertEquals(2, room.getChatTabType());

		// currentPopup is read again after this second click rather than reusing the earlier
		// popup.
		clickName(room, line, "Ann");
		((PopTalkLayout) room.getPopupManager().currentPopup).getView().findViewById(R.id.user_info).performClick();
		Intent card = shadowOf(room).getNextStartedActivity();
		assertEquals("com.galmeto.meshow.main.NameCard", card.getComponent().getClassName());
		assertEquals(20002, card.getLongExtra("userid", 0));
	}

	@Test
	public void historyShowsItsTabsPageAndClears() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		Peer ann = peer("ann", "ann-pass");
		ann.send(ApiUrlBuilder.getChatMsg(0, -1, "earlier"));
		ann.send(ApiUrlBuilder.getChatMsg(2, 20001, "between us"));
		// The test waits for the private line, the last one sent, before opening the history.
		waitForLine(room.privateChatView.getView(), "between us");

		room.findViewById(R.id.history_btn).performClick();
		Intent intent = shadowOf(room).getNextStartedActivity();
		// Built from the intent as started, with no tab extra. The public line shows here.
		RoomMessageHistory all = Robolectric.buildActivity(RoomMessageHistory.class, intent).setup().get();
		waitUntil(() -> lastHistoryLine(all).contains("earlier"));

		// The private tab shows the private line and can be cleared, for good.
		intent.putExtra("tab", 1);
		RoomMessageHistory history = Robolectric.buildActivity(RoomMessageHistory.class, intent).setup().get();
		waitUntil(() -> lastHistoryLine(history).contains("between us"));
		history.findViewById(R.id.right_bt).performClick();
		// right_bt asks for confirmation, and the dialog's positive button clears the tab.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
		// A third screen on tab 1 shows the clearing lasted: once loading ends, the list stays
		// hidden.
		RoomMessageHistory again = Robolectric.buildActivity(RoomMessageHistory.class, intent).setup().get();
		waitUntil(() -> again.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
		assertEquals(View.GONE, again.findViewById(R.id.chatlist).getVisibility());
	}

	@Test
	public void memberListPagesFromTheChannelWithRowActions() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		peer("ann", "ann-pass");
		// Two members, Tom and Ann, once Ann's entering has reached the room.
		waitUntil(() -> room.memberCount == 2);

		room.findViewById(R.id.tab_viewer).performClick();
		ListView list = (ListView) room.findViewById(R.id.mem_list);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// The row order is not fixed, so Ann's index is found by her user id 20002.
		int ann = ((MemberListAdapter) list.getAdapter()).getMember(0).userId == 20002 ? 0 : 1;

		// Each icon code is checked by its effect: 6 starts a screen for user 20002, 3 shows a
		// dialog, 5 files a report with the server, 2 opens GiftPopup aimed at Ann, 1 picks
		// private chat with her and 4 fills UserInfoPopLayout from the channel.
		new ChatIconClickListener(room).onIconClick(6, ((MemberListAdapter) list.getAdapter()).getMember(ann));
		assertEquals(20002, shadowOf(room).getNextStartedActivity().getLongExtra("userid", 0));

		new ChatIconClickListener(room).onIconClick(3, ((MemberListAdapter) list.getAdapter()).getMember(ann));
		assertNotNull(ChatRoom.getDialog(room));

		// Counted first because the shared server keeps reports from earlier tests.
		int reports = server.reportsAbout(20002);
		new ChatIconClickListener(room).onIconClick(5, ((MemberListAdapter) list.getAdapter()).getMember(ann));
		waitUntil(() -> server.reportsAbout(20002) == reports + 1);

		new ChatIconClickListener(room).onIconClick(2, ((MemberListAdapter) list.getAdapter()).getMember(ann));
		assertTrue(room.getPopupManager().currentPopup instanceof GiftPopup);
		assertEquals(20002, ChatRoom.getLastChatTo(room).userId);

		room.getPopupManager().dismiss();
		new ChatIconClickListener(room).onIconClick(1, ((MemberListAdapter) list.getAdapter()).getMember(ann));
		assertEquals(1, room.getCurrentTab());
		assertEquals("Ann", ((TextView) room.findViewById(R.id.chat_to)).getText().toString());

		// Details come from the channel into the user-info popup.
		new ChatIconClickListener(room).onIconClick(4, ((MemberListAdapter) list.getAdapter()).getMember(ann));
		waitUntil(() -> room.getPopupManager().currentPopup instanceof UserInfoPopLayout);
		View info = ((UserInfoPopLayout) room.getPopupManager().currentPopup).getView();
		assertEquals("Ann", ((TextView) info.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aHostSwitchingToHerRoomMakesHerTheGiftsTarget() throws Exception {
		login("lily", "lily-pass");
		ChatRoom room = enter();
		room.findViewById(R.id.my_room_btn).performClick();
		// The last controller is this room's, added by start(). Delivering the started intent to
		// it makes the same ChatRoom switch to Lily's own room.
		rooms.get(rooms.size() - 1).newIntent(shadowOf(room).getNextStartedActivity());
		waitUntil(() -> "Lily".contentEquals(((TextView) room.findViewById(R.id.top_bar_name)).getText()));
		// After the switch, the gift target is the host, Lily, user 10001.
		assertEquals(10001, ChatRoom.getLastChatTo(room).userId);
	}

	@Test
	public void kickMessageClosesTheRoomWithItsDialog() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		// Only the host and the room's managers may put someone out.
		Peer ann = peer("ann", "ann-pass");
		// Ann's message gets its 10010223 answer, yet Tom's socket stays open. The same message
		// from Nina below drops it.
		ann.send(ApiUrlBuilder.getUserInfoMsg(20001));
		waitUntil(() -> ann.got(10010223, null));
		assertNotNull(room.getRoomSocket());

		peer("nina", "nina-pass").send(ApiUrlBuilder.getUserInfoMsg(20001));
		waitUntil(() -> room.getRoomSocket() == null);
		// the dialog is posted from the channel's thread just after the channel is dropped
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.desc) != null);
		Dialog kicked = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) kicked.findViewById(R.id.desc)).getText().toString().contains("Nina"));
		kicked.findViewById(R.id.close).performClick();
		assertTrue(room.isFinishing());
	}

	@Test
	public void forcedExitVipLimitAndCivilisedChatDialogs() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		Bundle vipLimit = new Bundle();
		vipLimit.putInt("forceTag", 5);
		vipLimit.putCharSequence("forceMsg", "Only VIPs may enter a full room.");
		// what 3 carries the bundle, and forceTag 5 makes the dialog's positive button offer VIP.
		ChatRoom.getHandler(room).obtainMessage(3, vipLimit).sendToTarget();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(room.getString(R.string.kk_room_force_exit_dialog_buy_vip),
				((Button) dialog.findViewById(R.id.positive_button)).getText().toString());

		// the civilised-chat notice came with the entering, and shows only once
		assertFalse(SessionManager.getInstance().isChatFirst());
		// isChatFirst is already false after entering, so this message raises no new dialog and
		// the latest dialog stays the same one.
		ChatRoom.getHandler(room).sendEmptyMessage(770);
		idle();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void invalidTokenAsksForANewLogin() throws Exception {
		login("tom", "tom-pass");
		// A token the server will not accept. start() is used rather than enter() because the test
		// waits for a dialog, not for the host's name.
		SessionManager.getInstance().setToken("not-a-token");
		ChatRoom room = start();
		waitUntil(() -> ChatRoom.getDialog(room) != null);
		// The refusal leaves the session without a token.
		assertNull(SessionManager.getInstance().getToken());
	}

	@Test
	public void visitorsSendLeadsToLoginAndBack() throws Exception {
		// With this set, starting an activity that the manifest cannot resolve throws, so both the
		// login screen and the way back must be declared.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ChatRoom room = enter();
		type(room, "hello");
		room.findViewById(R.id.send_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

		Intent login = shadowOf(room).getNextStartedActivity();
		assertEquals("com.galmeto.meshow.account.UserLogin", login.getComponent().getClassName());
		assertEquals("meshow.chatroom.all", login.getStringExtra("backClass"));
		assertEquals(ROOM, login.getLongExtra("roomId", 0));
		assertTrue(room.isFinishing());

		// The login controller goes into rooms so that leave() tears it down.
		rooms.add(Robolectric.buildActivity(UserLogin.class, login).setup());
		UserLogin user = (UserLogin) rooms.get(rooms.size() - 1).get();
		((TextView) user.findViewById(R.id.edit_account)).setText("tom");
		((TextView) user.findViewById(R.id.edit_pwd)).setText("tom-pass");
		user.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> shadowOf(user).peekNextStartedActivity() != null);
		Intent back = shadowOf(user).getNextStartedActivity();
		// Resolved through the package manager rather than read from a component, so an intent
		// that reaches ChatRoom by action also passes.
		assertEquals(ChatRoom.class.getName(), user.getPackageManager().resolveActivity(back, 0).activityInfo.name);
		assertEquals(ROOM, back.getLongExtra("roomId", 0));
	}

	@Test
	public void enteringARoomWhosePoolIsNearlyFullShowsTheLuckyStarBarAndATapOnTheVideoAsksAgain() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(3, ROOM, 2, false));  // 10000: a win, the pool starts again
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(2, ROOM, 85, false));  // 8500 of 10000
		// Waiting for the Cake line makes sure both gifts were handled before a second room is
		// entered.
		waitForLine(room.publicChatView.getView(), "Cake");

		// A second ChatRoom. Entering with the pool at 8500 of 10000 shows the bar.
		ChatRoom again = enter();
		waitUntil(() -> again.luckyProgress.getVisibility() == View.VISIBLE);

		// a tap on the video asks again: the bar then shows the pool after one more gift
		int cakes = lines(again.publicChatView.getView(), "Cake");
		// cakes, counted before this gift, lets the wait below tell this gift's line from the
		// earlier ones.
		again.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(2, ROOM, 10, false));  // 9500 of 10000
		waitUntil(() -> lines(again.publicChatView.getView(), "Cake") > cakes);
		// The ratio stays 0.85 (8500 / 10000): the gift alone does not refresh the bar's data.
		assertEquals(0.85, again.luckyStarAdapter.getData().get(0).getRatio(), 0.001);
		again.getSurfaceView().performClick();  // the controls, shown on entering, hide
		waitUntil(() -> !again.getTopBar().isTopBarShown());
		again.getSurfaceView().performClick();
		// After the second tap asks again, 9500 / 10000 gives 0.95, which is above 0.9.
		waitUntil(() -> again.luckyStarAdapter.getData().get(0).getRatio() > 0.9);
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in through the app's own login request. */
	static void login(String account, String password) throws Exception {
		// Success shows as a token in the session.
		RequestManager.getInstance().requestPhoneVerify(account, password, -2);
		waitUntil(() -> SessionManager.getInstance().getToken() != null);
	}

	/** Logs in on the login screen that the launcher's "Me" part leads to (its follows entry). */
	static void loginFromLauncher(String account, String password) throws Exception {
		// Both screens go into rooms so that leave() tears them down.
		rooms.add(Robolectric.buildActivity(MainActivity.class).setup());
		MainActivity main = (MainActivity) rooms.get(rooms.size() - 1).get();
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.entry_follows).performClick();
		// The login screen is built from the intent that the follows entry started.
		rooms.add(Robolectric.buildActivity(UserLogin.class, shadowOf(main).getNextStartedActivity()).setup());
		UserLogin user = (UserLogin) rooms.get(rooms.size() - 1).get();
		((TextView) user.findViewById(R.id.edit_account)).setText(account);
		((TextView) user.findViewById(R.id.edit_pwd)).setText(password);
		user.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> SessionManager.getInstance().getToken() != null);
	}

	/** Taps the room in the launcher's hall list and opens the room the tap starts. */
	static ChatRoom start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView hall = (ListView) main.findViewById(R.id.hall_list);
		// The tap waits until ROOM's row has come into the hall list.
		waitUntil(() -> position(hall) >= 0);
		hall.performItemClick(null, position(hall), 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatRoom.class.getName(), intent.getComponent().getClassName());
		ActivityController<ChatRoom> c = Robolectric.buildActivity(ChatRoom.class, intent).setup();
		rooms.add(c);
		return c.get();
	}

	private static int position(ListView hall) {
		for (int i = 0; i < hall.getAdapter().getCount(); i++) {
			// Rows are matched by the host's user id, which equals ROOM here: Nina's user id 10003
			// is also her room's id.
			if (((RoomNode) hall.getAdapter().getItem(i)).getUserId() == ROOM) {
				return i;
			}
		}
		return -1;
	}

	/** Opens the room and waits until it shows its host. */
	static ChatRoom enter() throws Exception {
		ChatRoom room = start();
		// The top bar showing Nina marks the room's entering as finished.
		waitUntil(() -> "Nina".contentEquals(((TextView) room.findViewById(R.id.top_bar_name)).getText()));
		return room;
	}

	private static void type(ChatRoom room, String text) {
		((EditText) room.findViewById(R.id.chat_edit)).setText(text);
	}

	/** Waits for a chat line holding the text and gives its text. */
	static CharSequence waitForLine(View chatView, String text) throws Exception {
		waitUntil(() -> lines(chatView, text) > 0);
		ListAdapter a = ((ListView) chatView.findViewById(R.id.chatlist)).getAdapter();
		// The search runs from the newest row back, so the latest matching line is returned.
		// getView with no recycled view builds a fresh row each time.
		for (int i = a.getCount() - 1; i >= 0; i--) {
			CharSequence t = ((TextView) a.getView(i, null, null)).getText();
			if (t.toString().contains(text)) {
				return t;
			}
		}
		// Reached only if the matching row went away between the wait and the search.
		return null;
	}

	static int lines(View chatView, String text) {
		ListAdapter a = ((ListView) chatView.findViewById(R.id.chatlist)).getAdapter();
		int n = 0;
		for (int i = 0; i < a.getCount(); i++) {
			// Counts every row holding the text, and gives 0 when none does.
			if (((TextView) a.getView(i, null, null)).getText().toString().contains(text)) {
				n++;
			}
		}
		return n;
	}

	/** The text of a history screen's newest line ("" while it has none). */
	private static String lastHistoryLine(RoomMessageHistory history) {
		// the list is shown once this screen's first page has come; till then the count may be the last screen's
		ListView list = (ListView) history.findViewById(R.id.chatlist);
		ListAdapter a = list.getAdapter();
		return list.getVisibility() != View.VISIBLE || a.getCount() == 0 ? "" : ((TextView) a.getView(a.getCount() - 1, null, null).findViewById(R.id.txt)).getText().toString();
	}

	private static void clickName(ChatRoom room, CharSequence line, String name) {
		Spanned s = (Spanned) line;
		// indexOf finds the first place of the name in the line. The first ClickableSpan covering
		// its first character is then clicked, with chat_content as the view.
		int at = s.toString().indexOf(name);
		s.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(room.findViewById(R.id.chat_content));
	}

	static void idle() {
		// Runs what is queued on the main looper, including work posted to it from other threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another user in the room, on a plain channel connection; null account for a guest. */
	Peer peer(String account, String password) throws Exception {
		// The enter message the peer sends on joining. A guest sends it without userId and token.
		JSONObject enter = new JSONObject().put("MsgTag", 10010201).put("roomId", ROOM);
		if (account != null) {
			// Logs the account in over HTTP with encrypted credentials and takes userId and token
			// from the answer.
			JSONObject r = api(new JSONObject().put("FuncTag", 40000015).put("up", MeshowUtil.encryptCredentials(account, password)));
			enter.put("userId", r.getLong("userId")).put("token", r.getString("token"));
		}
		// The server's lookup for the room answers with the channel's address in "ws".
		JSONObject lookup = new JSONObject(read(server.url() + "/?roomId=" + ROOM + "&userId=0"));
		Peer p = new Peer(lookup.getString("ws"));
		peers.add(p);
		p.connectBlocking();
		p.send(enter.toString());
		// The join counts as done once the channel answers with a message of the same tag.
		waitUntil(() -> p.got(10010201, null));
		return p;
	}

	private static JSONObject api(JSONObject params) throws Exception {
		// The JSON parameters go URL-encoded as a single query value.
		return new JSONObject(read(server.url() + "/meShow/entrance?parameter=" + URLEncoder.encode(params.toString(), "UTF-8")));
	}

	private static String read(String url) throws Exception {
		// try-with-resources closes the stream. The whole body is read and decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * A bare WebSocketClient that keeps every message it receives as JSON, for got() to search.
	 */
	static final class Peer extends WebSocketClient {
		private final List<JSONObject> got = new ArrayList<JSONObject>();

		Peer(String ws) {
			super(URI.create(ws));
		}

		/**
		 * Synchronized with onMessage, which runs on the client's own thread while tests poll from
		 * the main thread. A null content matches any message of the tag; otherwise the text is
		 * searched for in the whole JSON.
		 */
		synchronized boolean got(int tag, String content) {
			for (JSONObject m : got) {
				if (m.optInt("MsgTag") == tag && (content == null || m.toString().contains(content))) {
					return true;
				}
			}
			return false;
		}

		@Override
		public synchronized void onMessage(String text) {
			try {
				got.add(new JSONObject(text));
			} catch (Exception e) {
				// A frame that is not JSON is rethrown on the client's thread.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
		}

		@Override
		public void onError(Exception e) {
		}
	}
}
