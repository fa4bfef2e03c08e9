/*
 * Exercises the room's gifts, lucky-star pools, songs, seats, parks, rank screens, stealth and
 * following through ChatRoom, with ChatRoomTest's setup, teardown and helpers reached through the
 * base instance. Other users come in as Peer clients. Most checks wait on the room's rendered chat
 * lines, the session's balance or what a Peer received. The server is shared, so tests read
 * balances and counts before acting, and the stealth test switches stealth back off for the tests
 * after it.
 */
package com.galmeto.meshow.room;

import static com.galmeto.meshow.room.ChatRoomTest.enter;
import static com.galmeto.meshow.room.ChatRoomTest.idle;
import static com.galmeto.meshow.room.ChatRoomTest.login;
import static com.galmeto.meshow.room.ChatRoomTest.waitForLine;
import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.rank.RankActivity;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.statistics.MainActivity;

import java.util.ArrayList;
import java.util.List;
import com.galmeto.meshow.room.poplayout.GiftPopup;

/** The room's gift-side jobs through ChatRoom against the stand-in (Nina's room, level 3 host). */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftsTest {

	/**
	 * Holds this test's peers, and its session() and leave() run around each test.
	 */
	private final ChatRoomTest base = new ChatRoomTest();

	@Before
	public void session() throws Exception {
		base.session();
	}

	@After
	public void leave() {
		base.leave();
	}

	@Test
	public void aGiftFromThePopupTakesItsPriceAndShowsInTheRoomWithItsAnimation() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		ChatRoomTest.Peer ann = base.peer("ann", "ann-pass");
		long before = SessionManager.getInstance().getCurrentActorId();

		GiftPopup popup = openGiftPopup(room, 1, 0);  // a Car, 5000, a luxury gift
		popup.getView().findViewById(R.id.gift_send).performClick();

		waitForLine(room.publicChatView.getView(), "Car");
		// The balance falls by the Car's 5000 once the server has taken it.
		waitUntil(() -> SessionManager.getInstance().getCurrentActorId() == before - 5000);
		waitUntil(() -> ann.got(10010208, null));
		ViewGroup content = (ViewGroup) room.findViewById(R.id.chat_content);
		// The gift's animation is a Cocos2dxGLSurfaceView added as the last child of chat_content,
		// on top of the chat.
		waitUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof Cocos2dxGLSurfaceView);
	}

	@Test
	public void aGiftOf5000OrMoreShowsInTheRoomsMarquee() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(3, ChatRoomTest.ROOM, 1, false));  // a Car, 5000
		// The marquee keeps its queued items in its renderer's private pendings field, read by
		// reflection. The wait passes once an entry names giver, host and gift.
		Object marquee = ReflectionHelpers.getField(room.giftMarquee, "renderer");
		waitUntil(() -> {
			String items = ReflectionHelpers.getField(marquee, "pendings").toString();
			return items.contains("Tom") && items.contains("Nina") && items.contains("Car");
		});
	}

	@Test
	public void aMemberWithACarEntersWithTheCarLine() throws Exception {
		login("ann", "ann-pass");
		ChatRoom room = enter();
		// Tom's entering line, seen in Ann's room, carries the name of his car.
		base.peer("tom", "tom-pass");  // car 1 in use
		assertTrue(waitForLine(room.publicChatView.getView(), "Tom").toString().contains("Roadster"));
	}

	@Test
	public void aGiftAboveTheBalanceIsRefusedAndOffersTopUp() throws Exception {
		login("ann", "ann-pass");
		ChatRoom room = enter();
		ChatRoomTest.Peer tom = base.peer("tom", "tom-pass");
		long balance = SessionManager.getInstance().getCurrentActorId();

		GiftPopup popup = openGiftPopup(room, 1, 0);  // a Car, 5000 each
		((EditText) popup.getView().findViewById(R.id.gift_count)).setText(String.valueOf(balance / 5000 + 1));
		// The count set above is one Car more than the balance can pay: with a balance of 12000,
		// the count is 12000 / 5000 + 1 = 3, costing 15000.
		popup.getView().findViewById(R.id.gift_send).performClick();

		// The dialog is read right after the click, so the refusal happens in the room without
		// waiting for the server.
		Dialog offer = ChatRoom.getDialog(room);
		assertTrue(offer.isShowing());
		offer.findViewById(R.id.positive_button).performClick();
		Intent pay = shadowOf(room).getNextStartedActivity();
		assertEquals("com.galmeto.meshow.fillmoney.PaymentMethods", pay.getComponent().getClassName());
		assertEquals(ChatRoomTest.ROOM, pay.getLongExtra("PaymentMethods.roomid", 0));
		// Gives a gift the chance to reach Tom had one been sent, before checking that none was
		// and that the balance is unchanged.
		Thread.sleep(200);
		assertFalse(tom.got(10010208, null));
		assertEquals(balance, SessionManager.getInstance().getCurrentActorId());
	}

	@Test
	public void aLuckyStarMessageMovesTheProgressBarAndAWinShowsItsWinner() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		// The room asks for its pools after entering, and a non-empty list shows it got an answer.
		waitUntil(() -> room.luckyStarAdapter.getCount() > 0);  // the pools the room asks for once it has entered
		View fill = room.luckyProgress.findViewById(R.id.luckystar_progressbar_current);

		// The handler is called directly with the list built by pools(), and idle() runs the UI
		// work it posts.
		room.handleServerMessage(RoomGifts.LUCKY_STAR, pools(8500));
		idle();
		assertEquals(View.VISIBLE, room.luckyProgress.getVisibility());
		int at85 = fill.getLayoutParams().width;
		room.handleServerMessage(RoomGifts.LUCKY_STAR, pools(9500));
		idle();
		// The fill's width grows with the ratio, from 8500 to 9500 of the 10000 goal.
		assertTrue(fill.getLayoutParams().width > at85);

		// A win message names winner, gift and count, and shows the winner's layout.
		room.handleServerMessage(RoomGifts.LUCKY_STAR_WIN, new JSONObject().put("nickName", "Ann").put("giftName", "Rose").put("count", 1));
		idle();
		assertEquals(View.VISIBLE, room.luckyStarGiftLayout.getVisibility());
	}

	@Test
	public void aSongCostsByTheHostsLevelAndIsPaidFromTheBalance() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		long before = SessionManager.getInstance().getCurrentActorId();
		// Item 7 of the more panel opens ChoiceSong with the host's level in actorLevel.
		boxItem(room, 7).onClickListener.onClick(null);
		Intent intent = shadowOf(room).getNextStartedActivity();
		// Nina's level: 3, or higher once the gifts of earlier tests raised it; up to 6 a song costs 5000.
		int level = intent.getIntExtra("actorLevel", 0);
		assertTrue(level >= 3 && level <= 6);

		ChoiceSong song = Robolectric.buildActivity(ChoiceSong.class, intent).setup().get();
		ListView list = (ListView) song.findViewById(R.id.list);
		// The song list fills once the server answers, with three songs.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.song_operate).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm dialog states the price, 5000 at this level.
		assertTrue(((TextView) confirm.findViewById(R.id.text)).getText().toString().contains("5000"));
		confirm.findViewById(R.id.positive_button).performClick();
		waitUntil(() -> SessionManager.getInstance().getCurrentActorId() == before - 5000);

		// A host of level 7 to 11 costs 10000, from 12 on 15000.
		song.actorLevel = 7;
		new SongRequester(song).requestSong("1");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString().contains("10000"));
		song.actorLevel = 12;
		new SongRequester(song).requestSong("1");
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString().contains("15000"));
	}

	@Test
	public void theMorePanelOpensTheHostsWeekStarsAndTheRoomsStarNamesHim() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(2, ChatRoomTest.ROOM, 1, false));  // a Cake
		waitForLine(room.publicChatView.getView(), "Cake");

		List<ArrayList<?>> answers = new ArrayList<ArrayList<?>>();
		// Collects the data of every 10005025 message while the rank screen loads, to check what
		// the room's listeners were handed.
		String key = MessageCenter.getInstance().addListener(m -> {
			if (m.messageType == 10005025) answers.add((ArrayList<?>) m.data);
		});
		// Item 5 of the more panel opens the host's week-star rank.
		boxItem(room, 5).onClickListener.onClick(null);
		ActivityController<RoomStarRankActivity> rank = Robolectric.buildActivity(RoomStarRankActivity.class,
				shadowOf(room).getNextStartedActivity()).setup();
		RoomStarRankActivity stars = rank.get();
		waitUntil(() -> stars.rankList.getVisibility() == View.VISIBLE);
		// Delivers any answer still queued before the listener is removed.
		idle();
		MessageCenter.getInstance().removeListener(key);
		// the room heard the list's answer too, and the answer stays whole whoever hears it first
		assertFalse(answers.get(answers.size() - 1).isEmpty());
		assertEquals(View.VISIBLE, room.gifts.star.getVisibility());
		String names = "";
		// Counts the rows whose week-star mark shows; the star dialog below must list that many
		// gifts.
		int firsts = 0;
		for (int i = 0; i < stars.rankList.getAdapter().getCount(); i++) {
			View row = stars.rankList.getAdapter().getView(i, null, stars.rankList);
			names += ((TextView) row.findViewById(R.id.gift_name_rank)).getText();
			firsts += row.findViewById(R.id.gift_week_star).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertTrue(names.contains("Cake"));
		View first = stars.rankList.getAdapter().getView(0, null, stars.rankList);   // the host is first for his Cakes
		assertEquals(View.VISIBLE, first.findViewById(R.id.gift_week_star).getVisibility());
		rank.pause().stop().destroy();

		// The host has star gifts this week: entering his room shows the star, and its popup the gifts he is first in.
		ChatRoom again = enter();
		// A new room for the same host shows the star once the room hears of the host's star
		// gifts.
		waitUntil(() -> again.gifts.star.getVisibility() == View.VISIBLE);
		again.gifts.star.performClick();
		assertEquals(firsts, ((ViewGroup) again.gifts.star.dialog.findViewById(R.id.gift_layout)).getChildCount());
		assertTrue(((TextView) again.gifts.star.dialog.findViewById(R.id.contr_txt)).getText().toString().contains("Nina"));
	}

	@Test
	public void aSeatAndAParkPlaceAreBoughtThroughTheChannel() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		long before = SessionManager.getInstance().getCurrentActorId();
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getSeatMsg(2, 1));
		// Seat 2 of five now holds Tom, user 20001.
		waitUntil(() -> room.gifts.seats.size() == 5 && room.gifts.seats.get(2).userId == 20001);
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getBuyPropMsg(1, 1000, 1));
		// Park place 1 of four holds Tom, by id and by name.
		waitUntil(() -> room.gifts.parks.size() == 4 && room.gifts.parks.get(1).userId == 20001);
		assertEquals("Tom", room.gifts.parks.get(1).userName);
		// The two buys together take 1100 from the balance, as 100 and 1000.
		assertEquals(before - 100 - 1000, SessionManager.getInstance().getCurrentActorId());
	}

	@Test
	public void theMoreButtonShowsThePanelWhoseFanRankListsTodaysGiver() throws Exception {
		login("tom", "tom-pass");
		ChatRoom room = enter();
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(1, ChatRoomTest.ROOM, 1, false));  // a Rose
		waitForLine(room.publicChatView.getView(), "Rose");

		View more = room.findViewById(R.id.moer_view);
		room.findViewById(R.id.more_btn).performClick();
		// isShown is true only while the panel and all its parents are visible. The same button
		// hides it again at the end.
		assertTrue(more.isShown());
		boxIcon(room, 0).performClick();  // the fan rank
		ActivityController<RoomRankList> ranks = Robolectric.buildActivity(RoomRankList.class,
				shadowOf(room).getNextStartedActivity()).setup();
		ListView list = ranks.get().getListView();
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// The first fan is Tom, shown with a leading space.
		assertEquals(" Tom", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		// recreate() destroys and rebuilds the screen as a configuration change would, so the list
		// must load again.
		ranks.recreate();	// the screen turns
		ListView turned = ranks.get().getListView();
		waitUntil(() -> turned.getVisibility() == View.VISIBLE);
		ranks.get().onBackPressed();
		ranks.pause().stop().destroy();
		room.findViewById(R.id.more_btn).performClick();
		assertFalse(more.isShown());
	}

	@Test
	public void aStealthyUsersEnteringIsNotAnnounced() throws Exception {
		login("zoe", "zoe-pass");  // her status lets her be stealthy
		ChatRoom room = enter();
		room.findViewById(R.id.more_btn).performClick();
		// Icon 4 of the more panel switches stealth on and off, and the loading dialog shows while
		// the switch is pending.
		View stealth = boxIcon(room, 4);
		stealth.performClick();
		waitUntil(() -> !room.loadingDialog.isShowing());
		assertTrue(SessionManager.getInstance().isStealth());

		ChatRoomTest.Peer ann = base.peer("ann", "ann-pass");
		// Zoe enters again, now stealthy, before Tom's peer joins.
		enter();
		base.peer("tom", "tom-pass");
		// Tom's later entering is awaited first, so Zoe's earlier one has had time to arrive if it
		// had been announced.
		waitUntil(() -> ann.got(10010201, "Tom"));
		assertFalse(ann.got(10010201, "Zoe"));
		stealth.performClick();  // visible again, for the tests after
		waitUntil(() -> !SessionManager.getInstance().isStealth());
	}

	@Test
	public void aUserWhoDoesNotFollowTheOfflineHostIsAskedToAndATapFollows() throws Exception {
		login("zoe", "zoe-pass");
		ChatRoom room = enter();
		AutoFollowLayout prompt = room.getAutoFollowLayout();
		// The follow prompt comes up because Zoe does not follow Nina.
		waitUntil(() -> prompt.getVisibility() == View.VISIBLE);
		prompt.performClick();
		// The tap hides the prompt at once, and the follow itself finishes later.
		assertEquals(View.GONE, prompt.getVisibility());
		waitUntil(() -> room.getAddFollowState() == MemberAddState.HASADD);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aHostFollowedBeforeThisLoginIsNotOfferedToBeFollowedInHerRoomOrOnHerCard() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ChatRoomTest.loginFromLauncher("ann", "ann-pass");  // she follows Nina
		ChatRoom room = enter();
		waitUntil(() -> ChatRoom.getVideoLayout(room).getRoomMode() == 0);  // Nina's stream address: none
		idle();
		// With Nina already followed before this login, the prompt stays hidden after the room
		// settles.
		assertEquals(View.GONE, room.getAutoFollowLayout().getVisibility());

		room.findViewById(R.id.more_btn).performClick();
		boxIcon(room, 3).performClick();  // her name card
		ActivityController<NameCard> card = Robolectric.buildActivity(NameCard.class, shadowOf(room).getNextStartedActivity()).setup();
		TextView attention = (TextView) card.get().findViewById(R.id.namecard_attention);
		// The name card offers to cancel following rather than to follow.
		waitUntil(() -> room.getString(R.string.kk_cancel_attention).contentEquals(attention.getText()));
		card.pause().stop().destroy();
	}

	@Test
	public void aGiftGivenInARoomMakesItsHostAndGiverTheRankScreensGiftStars() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		login("tom", "tom-pass");
		ChatRoom room = enter();
		room.getRoomSocket().sendMessage(ApiUrlBuilder.getSendGiftMsg(1, ChatRoomTest.ROOM, 1, false));  // a Rose
		waitForLine(room.publicChatView.getView(), "Rose");

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.tab_mine).performClick();
		main.get().findViewById(R.id.entry_rank).performClick();
		ActivityController<RankActivity> rank = Robolectric.buildActivity(RankActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		ListView gifts = (ListView) rank.get().findViewById(R.id.gift_list);
		String[] stars = {"Nina", "Tom"};  // the hosts' gift stars, then the givers'
		for (int i = 0; i < stars.length; i++) {
			rank.get().findViewById(R.id.kk_click_text).performClick();
			// The popup's content children 2 and 3, picked in turn below, switch the list to the
			// hosts' and then the givers' gift stars.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ViewGroup) popup.getContentView()).getChildAt(2 + i).performClick();
			// Copied to a local because the lambda needs an effectively final variable.
			String star = stars[i];
			waitUntil(() -> gifts.getVisibility() == View.VISIBLE && star.equals(giftStar(gifts, "Rose")));
		}
		rank.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	// ---------------------------------------------------------------- helpers

	/** The name a rank screen's gift-star row gives for a gift, null without its row. */
	private static String giftStar(ListView gifts, String gift) {
		for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
			View row = gifts.getAdapter().getView(i, null, gifts);
			// Rows are matched on the gift name, and the first match gives the star's name.
			if (gift.contentEquals(((TextView) row.findViewById(R.id.gift_name)).getText())) {
				return ((TextView) row.findViewById(R.id.user_name)).getText().toString();
			}
		}
		return null;
	}

	/** Opens the gift popup and picks the gift at an index of a category's tab. */
	private static GiftPopup openGiftPopup(ChatRoom room, int tab, int gift) throws Exception {
		room.findViewById(R.id.gift_btn).performClick();
		GiftPopup popup = (GiftPopup) room.getPopupManager().currentPopup;
		ViewGroup tabs = (ViewGroup) popup.getView().findViewById(R.id.gift_tabs);
		// Tabs are added as the gift list loads, so the wait needs more than tab children before
		// the click.
		waitUntil(() -> tabs.getChildCount() > tab);
		tabs.getChildAt(tab).performClick();
		((ListView) popup.getView().findViewById(R.id.gift_list)).performItemClick(null, gift, 0);
		return popup;
	}

	/** The icon of the item at a position of the more panel as it shows. */
	private static View boxIcon(ChatRoom room, int position) {
		// Idles first so the grid has laid out its children. getChildAt counts the children shown,
		// so position is the item's place as it shows.
		idle();
		return ((GridView) room.gifts.box.findViewById(R.id.gridview)).getChildAt(position).findViewById(R.id.icon);
	}

	private static PreciousBoxItem boxItem(ChatRoom room, int id) {
		GridView grid = (GridView) room.gifts.box.findViewById(R.id.gridview);
		// Looks an item up by its id through PreciousBoxAdapter rather than by its place in the
		// grid.
		return PreciousBoxAdapter.findItem((PreciousBoxAdapter) grid.getAdapter(), id);
	}

	private static JSONObject pools(long current) throws Exception {
		// One pool, id 1, with a goal of 10000, so a current of 8500 gives a ratio of 0.85.
		return new JSONObject().put("list", new JSONArray()
				.put(new JSONObject().put("id", 1).put("current", current).put("goal", 10000).put("lastGoal", 0)));
	}
}
