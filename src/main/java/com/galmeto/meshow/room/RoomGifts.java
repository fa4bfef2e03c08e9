/*
 * Builds the room's gift-side views in the constructor, placing them into the room's content area,
 * top bar and "more" panel, and registers with MessageCenter; release() stops them and
 * unregisters. handleServerMessage runs on the channel's thread: it parses each tagged JSON
 * message there and hands any view work to the room's ChatRoomHandler, either as a posted Runnable
 * from the nested classes at the end or as a numbered message (772, 773, 774). Seat and park lists
 * are written on the channel's thread and read elsewhere, so each is replaced whole and kept
 * volatile. onMessage takes app-wide answers for the stealth switch and the host's week stars.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.GiftStar;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.main.rank.RoomRankList;
import com.galmeto.meshow.message.FansListParser;
import com.galmeto.meshow.message.GiftListMsg;
import com.galmeto.meshow.message.GiftSendParser;
import com.galmeto.meshow.message.LuckyStarMsg;
import com.galmeto.meshow.message.MediaAddressParser;
import com.galmeto.meshow.message.MoneyMsg;
import com.galmeto.meshow.message.MsgListParser;
import com.galmeto.meshow.message.ParkListParser;
import com.galmeto.meshow.message.SeatListParser;
import com.galmeto.meshow.message.SongListParser;
import com.galmeto.meshow.room.gift.GiftInfo;
import com.galmeto.meshow.room.gift.MarqueeItem;
import com.galmeto.meshow.room.gift.MarqueeView;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.DialogBuilder;
import com.galmeto.meshow.widget.LuckyStarPopup;
import com.galmeto.meshow.widget.LuckyStarProgressBar;

/**
 * The room's gift-side parts, made with the room: the lucky-star bar, list and winner line, the
 * "more" panel (PreciousBox), the auto-follow prompt, and the channel messages they live on:
 *   10010207 gift list, 10010208 a gift sent (or refused: top-up), 10010219 song list or a song
 *   request's answer, 10010213 seats, 10010227 a bought park place (the park list),
 *   10010266 the lucky-star pools ("list"), 10010267 a lucky-star win, 10010270 the marquee
 *   ("MsgList"), 10010233 today's fans (the fan rank's today list), 10010210 the host's stream
 *   address (none: the follow prompt); the stealth switch's answer (10005057) and the host's week
 *   stars (10005025).
 */
public final class RoomGifts extends LuckyStarPopup implements MessageListener {

	/** Channel tags of the lucky-star pools, their wins and the marquee. */
	static final int LUCKY_STAR = 10010266, LUCKY_STAR_WIN = 10010267, MARQUEE = 10010270;

	/**
	 * The owning room: every view made here is added to its layout, and every view change goes
	 * through its handler.
	 */
	private final ChatRoom room;

	final PreciousBox box;

	/** The host's week star, shown while he is first for some gift this week. */
	final WeeklyGiftStartView star;

	/**
	 * Returned by addListener; release() removes it once and then nulls it, so a second release
	 * skips the removal.
	 */
	private String listenerToken;

	/** The room's seats and park places as the channel last gave them. */
	volatile ArrayList<RoomSeat> seats = new ArrayList<RoomSeat>();

	/**
	 * Replaced whole by each accepted park purchase and never edited in place, so a reader on
	 * another thread sees either the old list or the new one.
	 */
	volatile ArrayList<RoomPark> parks = new ArrayList<RoomPark>();

	/**
	 * The room's layout must already be set: chat_content, room_top_bar and moer_view are looked
	 * up and cast, and a missing one would throw. The MessageCenter registration comes last, so
	 * onMessage cannot run before star and box exist.
	 */
	RoomGifts(ChatRoom room) {
		super(room);
		this.room = room;
		RelativeLayout content = (RelativeLayout) room.findViewById(R.id.chat_content);

		room.giftMarquee = new MarqueeView(room, null);
		// Marquee type 1 is given to the room's gift marquee, which the MARQUEE case below fills.
		room.giftMarquee.setMarqueeType(1);
		content.addView(room.giftMarquee, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) MarqueeView.marqueeHeight));
		// The gift player draws into the same content area and is released in release().
		room.giftPlayer = new GiftPlayerView(room, content);

		room.luckyProgress = new LuckyStarProgressBar(room);
		room.luckyProgress.setTypeRoom();
		// The bar keeps this object as its LuckyStarPopup, which is how a tap on it reaches
		// showLuckyStarList.
		room.luckyProgress.setLuckyStarPopup(this);
		room.luckyProgress.setVisibility(View.GONE);
		content.addView(room.luckyProgress, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		room.luckyStarList = new ListView(room);
		room.luckyStarAdapter = new LuckyStarAdapter(room, room.luckyStarList);
		room.luckyStarList.setAdapter(room.luckyStarAdapter);
		room.luckyStarList.setVisibility(View.GONE);
		FrameLayout frame = new FrameLayout(room);
		frame.setBackgroundResource(R.color.kk_black_40);
		frame.addView(room.luckyStarList);
		ImageView close = new ImageView(room);
		close.setImageResource(R.drawable.kk_room_back_btn);
		// The close button uses the dismiss listener supplied by the LuckyStarPopup base.
		close.setOnClickListener(dismissListener());
		frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.RIGHT));
		// The inherited popup holds the dimmed frame with the list and its close button, as wide
		// as its parent.
		popup = new PopupWindow(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// However the popup closes, message 112 goes to the room's handler.
		popup.setOnDismissListener(new LuckyStarListDismissListener(room));

		room.luckyStarGiftLayout = new LuckyStarGiftLayout(room, null);
		room.luckyStarGiftLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.addView(room.luckyStarGiftLayout, lp);

		AutoFollowLayout follow = new AutoFollowLayout(room, null);
		// The prompt first targets the room id; the 10010210 case sets it to the owner's user id
		// before showing it.
		follow.setTargetId(ChatRoom.getRoomId(room));
		follow.setVisibility(View.GONE);
		RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		content.addView(follow, fp);
		room.setAutoFollowLayout(follow);

		star = new WeeklyGiftStartView(room);
		star.setVisibility(View.GONE);
		RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The week star sits just left of the video/audio switch, centred vertically in the top
		// bar.
		sp.addRule(RelativeLayout.LEFT_OF, R.id.room_top_bar_video_audio_layout);
		sp.addRule(RelativeLayout.CENTER_VERTICAL);
		((RelativeLayout) room.findViewById(R.id.room_top_bar)).addView(star, sp);

		box = new PreciousBox(room, ChatRoom.getRoomId(room));
		((ViewGroup) room.findViewById(R.id.moer_view)).addView(box, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		listenerToken = MessageCenter.getInstance().addListener(this);
	}

	/**
	 * Undoes the constructor's live parts: no more app messages, no open popup, and the bar,
	 * marquee and player stopped.
	 */
	final void release() {
		if (listenerToken != null) {
			MessageCenter.getInstance().removeListener(listenerToken);
			listenerToken = null;
		}
		if (popup.isShowing()) {
			popup.dismiss();
		}
		room.luckyProgress.stopScrolling();
		room.giftMarquee.stop();
		room.giftPlayer.release();
	}

	/** A tap on the lucky-star bar: the list of pools opens in its popup, asked anew while open. */
	@Override
	public void showLuckyStarList(View anchor) {
		// A second tap while open does not show the popup again, but the list is still made
		// visible and asked for anew.
		if (!popup.isShowing()) {
			popup.showAsDropDown(room.findViewById(R.id.room_tabs));
		}
		room.luckyStarList.setVisibility(View.VISIBLE);
		room.luckyProgress.setVisibility(View.GONE);
		ChatRoom.setLuckyStarListShown(room, true);
		requestLuckyStar();
	}

	/** Asks the channel for the lucky-star pools. */
	final void requestLuckyStar() {
		// With the channel down nothing is sent, and the list keeps whatever it showed last.
		if (room.isSocketConnected()) {
			// The request is bare JSON with only the tag, e.g. {"MsgTag":10010266}.
			room.getRoomSocket().sendMessage("{\"MsgTag\":" + LUCKY_STAR + "}");
		}
	}

	/** Not enough money for a gift or a song: the offer to top up (the payment screen for this room). */
	public static void offerTopUp(ChatRoom room) {
		DialogBuilder builder = new DialogBuilder(room);
		builder.title = room.getString(R.string.app_name);
		builder.message = room.getString(R.string.kk_not_enough_money);
		builder.setPositiveButton(R.string.kk_give_money, new TopUpClickListener(room))
				.setNegativeButton(R.string.kk_cancel, null);
		// The dialog is stored on the room before showing, which ChatRoom.getDialog then returns.
		ChatRoom.setDialog(room, builder.create());
		ChatRoom.getDialog(room).show();
	}

	/** Takes one channel message on the channel's thread; false when it is not one of these. */
	final boolean handleServerMessage(int type, JSONObject data) {
		// The room's handler: Runnables posted to it run on its thread, not the channel's.
		ChatRoomHandler handler = ChatRoom.getHandler(room);
		switch (type) {
		case 10010207: {
			new GiftListMsg(data).parse();
			handler.post(new GiftPopupRefresher(room));
			return true;
		}
		case 10010208: {
			// A non-zero TagCode means the gift was refused, so only the top-up offer follows and
			// no gift line is shown.
			if (data.optInt("TagCode", 0) != 0) {
				handler.post(new TopUpOffer(room));
				return true;
			}
			MoneyMsg money = new MoneyMsg(data);
			// -1 marks "no balance given": if parse leaves it at -1, the session's money is not
			// overwritten.
			money.leftMoney = -1;
			money.parse();
			if (money.leftMoney >= 0) {
				SessionManager.getInstance().setMoney(money.leftMoney);
			}
			GiftSendParser parser = new GiftSendParser(data);
			parser.parse();
			// The JSON is released once parsed; GiftLine later reads only the parser's getters.
			parser.releaseJson();
			handler.post(new GiftLine(room, parser));
			return true;
		}
		case 10010219: {
			// Null when no song screen is open; the list is then parsed but dropped.
			ChoiceSong song = ChoiceSong.current;
			if (data.has("songList")) {
				SongListParser parser = new SongListParser(data);
				parser.parse();
				if (song != null) {
					// The screen gets a fresh ArrayList of its own rather than the parser's list.
					song.onSongs(new ArrayList(parser.songs));
				}
			} else if (data.optInt("TagCode", -1) != 0) {
				handler.post(new TopUpOffer(room));
			} else {
				MoneyMsg money = new MoneyMsg(data);
				money.parse();
				SessionManager.getInstance().setMoney(money.leftMoney);
				handler.post(new Toaster(room, R.string.kk_room_song_requested));
			}
			return true;
		}
		case 10010213: {
			SeatListParser parser = new SeatListParser(data);
			parser.parse();
			// Replaced on the channel's thread; the volatile field publishes the new list.
			seats = parser.seats;
			return true;
		}
		case 10010227: {
			if (data.optInt("TagCode", 0) != 0) {
				handler.post(new TopUpOffer(room));
				return true;
			}
			ParkListParser parser = new ParkListParser(data);
			parser.parse();
			parks = parser.parks;
			MoneyMsg money = new MoneyMsg(data);
			money.leftMoney = -1;
			money.parse();
			if (money.leftMoney >= 0) {
				SessionManager.getInstance().setMoney(money.leftMoney);
			}
			return true;
		}
		case LUCKY_STAR: {
			LuckyStarMsg msg = new LuckyStarMsg(data);
			msg.parse();
			// The parsed pools travel as the message object of 772.
			handler.sendMessage(handler.obtainMessage(772, msg.luckyStars));
			return true;
		}
		case LUCKY_STAR_WIN: {
			// The object joins gift and nick name with "_", e.g. giftName g and nickName n give
			// "g_n"; count defaults to 1 when absent.
			Message m = handler.obtainMessage(773, data.optString("giftName") + "_" + data.optString("nickName"));
			m.arg1 = data.optInt("count", 1);
			handler.sendMessage(m);
			HashMap<String, Object> value = new HashMap<String, Object>();
			value.put("userid", data.optLong("userId"));
			value.put("nickName", data.optString("nickName"));
			value.put("giftId", data.optInt("giftId"));
			value.put("giftName", data.optString("giftName"));
			value.put("luxury", data.optInt("luxury"));
			// The winner's details follow as message 774 after 3000 ms.
			handler.sendMessageDelayed(handler.obtainMessage(774, value), 3000L);
			return true;
		}
		case 10010233: {
			FansListParser parser = new FansListParser(data);
			parser.parse();
			// Today's fans go straight to the static rank list.
			RoomRankList.setRankList(parser.fans);
			return true;
		}
		case 10010210: {
			// The host's stream address, none while he is not live: a user who doesn't follow him
			// is asked to. The video layout takes the address too.
			MediaAddressParser address = new MediaAddressParser(data);
			address.parse();
			UserInfo owner = ChatRoom.getRoomInfo(room);
			SessionManager session = SessionManager.getInstance();
			// The prompt shows only for a logged-in user, a known owner, an empty address list, a
			// user other than the owner, and an owner not yet followed.
			if (!room.isVisitor && owner != null && address.addressList.isEmpty()
					&& owner.getUserId() != session.getUserId() && !session.isFollowing(owner.getUserId())) {
				handler.post(() -> {
					room.getAutoFollowLayout().setTargetId(owner.getUserId());
					room.getAutoFollowLayout().setShow(true);
				});
			}
			// Returns false even when handled here, so the caller treats the tag as not taken by
			// this class.
			return false;
		}
		case MARQUEE: {
			MsgListParser parser = new MsgListParser(room, data);
			parser.parse();
			// A message list that failed to parse, or a marquee already gone, is skipped.
			if (parser.messages != null && room.giftMarquee != null) {
				for (Object item : parser.messages) {
					room.giftMarquee.addItem((MarqueeItem) item, false);
				}
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** The stealth switch's answer: the loading dialog goes and the "more" panel shows the new state. */
	@Override
	public void onMessage(AppMessage msg) {
		// Both answers may arrive off the UI thread; the stealth answer is posted, and the week
		// stars go straight to the view.
		if (msg.messageType == 10005057) {
			ChatRoom.getHandler(room).post(new StealthRefresher(room, this, msg.resultCode));
		} else if (msg.messageType == 10005025 && msg.resultCode == 0 && msg.data != null) {
			// Only gifts where the host ranks first are kept, e.g. stars ranked 1, 3 and 1 give
			// two GiftInfo entries.
			ArrayList<GiftInfo> firsts = new ArrayList<GiftInfo>();
			for (Object o : (ArrayList) msg.data) {
				GiftStar g = (GiftStar) o;
				if (g.ranking == 1) {
					GiftInfo info = new GiftInfo();
					info.setName(g.giftName);
					firsts.add(info);
				}
			}
			UserInfo host = ChatRoom.getRoomInfo(room);
			// With no room info yet the star gets a null name.
			star.setGiftInfo(host == null ? null : host.getNickName(), firsts);
		}
	}

	// ------------------------------------------------------------------ the posted steps

	private static final class GiftPopupRefresher implements Runnable {
		private final ChatRoom room;

		GiftPopupRefresher(ChatRoom room) {
			this.room = room;
		}

		@Override
		public void run() {
			// Only an open gift popup is refreshed; any other current popup is left alone.
			if (room.getPopupManager().currentPopup instanceof GiftPopup) {
				((GiftPopup) room.getPopupManager().currentPopup).refresh();
			}
		}
	}

	private static final class TopUpOffer implements Runnable {
		private final ChatRoom room;

		TopUpOffer(ChatRoom room) {
			this.room = room;
		}

		@Override
		public void run() {
			// A finishing activity shows no dialog, since it would outlive its window.
			if (!room.isFinishing()) {
				offerTopUp(room);
			}
		}
	}

	/** A gift in the room: its line in public chat, and a luxury gift's animation. */
	private static final class GiftLine implements Runnable {
		private final ChatRoom room;
		private final GiftSendParser gift;

		GiftLine(ChatRoom room, GiftSendParser gift) {
			this.room = room;
			this.gift = gift;
		}

		@Override
		public void run() {
			room.publicChatView.addGiftMessage(gift.getSender(), gift.getReceiver(), gift.getGiftName(), gift.getGiftCount());
			// A luxury gift animates only while the room is in front and room gift animation is
			// enabled in the session.
			if (gift.getLuxury() > 0 && !room.activityPaused && SessionManager.getInstance().isRoomAnimGift()) {
				room.giftPlayer.playGift(gift.getLuxury(), gift.getGiftCount(), gift.getGiftDescription());
			}
		}
	}

	private static final class Toaster implements Runnable {
		private final ChatRoom room;
		private final int text;

		Toaster(ChatRoom room, int text) {
			this.room = room;
			this.text = text;
		}

		@Override
		public void run() {
			MeshowUtil.showToast(room, text);
		}
	}

	private static final class StealthRefresher implements Runnable {
		private final ChatRoom room;
		private final RoomGifts gifts;
		private final int rc;

		StealthRefresher(ChatRoom room, RoomGifts gifts, int rc) {
			this.room = room;
			this.gifts = gifts;
			this.rc = rc;
		}

		@Override
		public void run() {
			if (room.loadingDialog != null && room.loadingDialog.isShowing()) {
				room.loadingDialog.dismiss();
			}
			// A non-zero result shows its error text; the panel is refreshed either way, so it
			// shows the state it now reads.
			if (rc != 0) {
				MeshowUtil.showToast(room, ApiUrlBuilder.getErrorResId(rc));
			}
			gifts.box.refresh();
		}
	}
}
