/*
 * Builds the room's chat list view and turns room events into typed chat items that are appended
 * to it. The constructor inflates the layout, sizes it from the shared screen metrics in AppPaths,
 * and hands it to a ChatListController, which every add method then feeds. Each item takes the
 * click or link listener this controller holds when the item is created, so setClickListener and
 * setChatListener must be called before the messages that should respond to them. With autoRefresh
 * on, setChatListener and refresh each append an entry prompt.
 */
package com.galmeto.meshow.room.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.room.chat.listener.ChatListener;
import com.galmeto.meshow.shop.Car;
import com.galmeto.meshow.util.MeshowUtil;

/**
 * Chat message display module.
 *
 */
public class ChatController {
	
	@SuppressWarnings("unused")
	private static final String TAG = ChatController.class.getSimpleName();
	
	private View rootView;
	private ChatListController list;
	private Context context;
	private int listHeight;
	private boolean autoRefresh;
	/**
	 * Passed to user, private, gift, broadcast and car messages when they are built, so a later
	 * change reaches only messages added after it.
	 */
	private UserSelectListener clickListener;
	/**
	 * Receives link clicks from the chat messages.
	 */
	private ChatListener chatListener;

	public ChatController(Context context, boolean autoRefresh) {
		this.context = context;
		this.autoRefresh = autoRefresh;

		// The status bar height is cached globally and computed only while it is still zero.
		// Outside an Activity, a 25dp estimate is used instead.
		if (AppPaths.statusBarHeight == 0) {
			if(null != this.context && this.context instanceof Activity){
				AppPaths.statusBarHeight = MeshowUtil.getStatusBarHeight((Activity)this.context);
			}else{
				AppPaths.statusBarHeight = (int) (AppPaths.density * 25);
			}
		}

		// The area above the list is taken as three quarters of the short screen side. The list
		// gets the long side minus that area, the status bar and 123dp. Example: short side 1080,
		// long side 1920, density 3 and status bar 75 give 810, then 1920 - 810 - 75 - 369 = 666
		// pixels.
		int webviewHeight = AppPaths.screenShortSide * 3 / 4;

        listHeight = (int) (AppPaths.screenLongSide - webviewHeight - AppPaths.statusBarHeight - AppPaths.density * 123);

		rootView = LayoutInflater.from(this.context).inflate(R.layout.kk_room_chat_list, null);
		// -1 is MATCH_PARENT, so the list fills the parent's width at the computed height.
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(-1, listHeight));

		list = new ChatListController(this.context, rootView);
	}

	/**
	 * on landscape or portrait screen
	 * @param landscape
	 */
	public final void updateHeight(boolean landscape) {
		// Both orientations start from the long side. Landscape reserves 79dp instead of 123dp, so
		// with the numbers above it gives 1920 - 810 - 75 - 237 = 798 pixels.
		int webviewHeight = AppPaths.screenShortSide * 3 / 4;
		if (landscape) {
			listHeight = (int) (AppPaths.screenLongSide - webviewHeight - AppPaths.statusBarHeight - AppPaths.density * 79);
		} else {
			listHeight = (int) (AppPaths.screenLongSide - webviewHeight - AppPaths.statusBarHeight - AppPaths.density * 123);
		}

		if(null != list){
			list.setLayoutHeight(listHeight, landscape, chatListener);
		}
	}
	
	public final View getView() {
		if(list != null){
			// Each request for the view also scrolls the list to its newest message.
			list.scrollToBottom();
		}
		return rootView;
	}
	
	public final void release() {
		// Nulling these fields does not affect items already built, because each item kept its own
		// reference to the listener.
		clickListener = null;
		chatListener = null;
		if(list != null){
			list.release();
		}
	}
	
	/**insert message to chat list*/
	public final void addChatMessage(RoomMember user, boolean top, RoomMember target, CharSequence content) {
		// A missing sender fails here, at the call site. The target may be null for a message to
		// the whole room.
		if(user == null){
			throw new NullPointerException("msg send from who?");
		}
		UserMessage msg = new UserMessage(context, user, top, target, content);
		msg.setListener(clickListener);
		list.addMessage(msg);
	}
	
	public final void addUserMessage(RoomMember user, RoomMember target, CharSequence content) {
		// Private and highlighted messages differ only in the colour handed to PrivateMessageItem.
		// Neither method checks its arguments.
		PrivateMessageItem msg = new PrivateMessageItem(context, user, target, content, PrivateMessageItem.REMIND_COLOR);
		msg.setListener(clickListener);
		list.addMessage(msg);
	}

	public final void addHighlightMessage(RoomMember user, RoomMember target, CharSequence content) {
		PrivateMessageItem msg = new PrivateMessageItem(context, user, target, content, Color.RED);
		msg.setListener(clickListener);
		list.addMessage(msg);
	}

	public final void addGiftMessage(final RoomMember user, final RoomMember target, final String giftName, final int giftNum) {
		// Both users are required because GiftMessage reads the id and name of each.
		if(user == null || target == null){
			throw new NullPointerException("msg send from who?");
		}
		GiftMessage msg = new GiftMessage(context, user, target, giftName);
		msg.setClickListener(clickListener);
		list.addMessage(msg);
	}

	public final void addBroadcastMessage(RoomMember user, RoomMember target, int gift, String giftName, String templateId, String loveId) {
		if(user == null || target == null){
			throw new NullPointerException();
		}
		SendToMessageItem msg = new SendToMessageItem(context, user, target,gift, giftName, templateId, loveId);
		msg.setListener(clickListener);
		list.addMessage(msg);
	}

	public final void addSystemMessage(String msg) {
		// Links in the parsed HTML go to the chat listener set before this call.
		VipMessageItem vmi = new VipMessageItem(context, ApiUrlBuilder.fromHtml(msg, null, null, chatListener, VipMessageItem.VIP_COLOR));
		list.addMessage(vmi);
	}

	public final void addPrizeMessage(RoomMember user, String giftName, int giftNum, long moneyNum) {
		PrizeMessage msg = new PrizeMessage(context, user, giftName, giftNum, moneyNum);
		list.addMessage(msg);
	}

	public final void addCarMessage(final RoomMember user, final boolean isRoomGift, Car car) {
		// Unlike the other add methods, a null user is ignored rather than rejected.
		if (user != null) {
			CarMessageItem msg = new CarMessageItem(context, user, car, isRoomGift);
			msg.setListener(clickListener);
			list.addMessage(msg);
		}
	}

	public final void addLuckyStarMessage(final String userName, final String giftName) {
		// Both strings are appended to the message text, so null is rejected up front.
		if(userName == null || giftName == null){
			throw new NullPointerException();
		}
		LuckyStarMessage msg = new LuckyStarMessage(context, userName, giftName);
		list.addMessage(msg);
	}

	public final void refresh() {
		if(list != null){
			list.refresh();
		}
		// The list is refreshed first and a new entry prompt is appended after it. Nothing here
		// prevents repeated prompts across calls.
		if (autoRefresh) {
			addEntryPrompt();
        }
	}

	/**
	 * Sets the link listener and, with auto refresh on, adds the entry prompt.
	 * 
	 * @param listener
	 */
	public final void setChatListener(ChatListener listener) {
		chatListener = listener;
		// The listener is stored before the prompt is built, so a guest prompt links to it.
		if (autoRefresh) {
	        addEntryPrompt();
        }
	}
	
	private final void addEntryPrompt() {
        // Sessions that need a login get a guest prompt wired to the chat listener. All other
        // sessions get a plain entry message.
        if (SessionManager.getInstance().isNeedLogin()) {
        	list.addMessage(new GuestInMessageItem(context, chatListener));
        } else {
        	list.addMessage(new UserEnterMessage(context));
        }
	}
	
	public final void addPrivateHint() {
		PrivateHintMessage msg = new PrivateHintMessage(context, chatListener);
		list.addMessage(msg);
	}
	
	public final void setClickListener(UserSelectListener clickListener) {
		this.clickListener = clickListener;
	}
}
