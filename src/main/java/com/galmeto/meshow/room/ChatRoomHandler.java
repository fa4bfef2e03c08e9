/*
 * Handles UI-thread messages for a ChatRoom activity, using msg.what to pick a forced-exit or
 * error dialog, toast, private-message animation, lucky-star panel update, gift popup action or
 * room refresh. It reads and writes the room's fields directly and through ChatRoom's static
 * accessors, and stores each dialog it builds back on the room so that a later message can dismiss
 * it. Some codes post further messages: 771 repeats itself, 1025 schedules 1026, and 258 can fall
 * back to 5. Codes 8 and a confirmed 9 end by redrawing the viewer-count tab, while 145 and 770
 * end by closing an open gift popup.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ScaleInfo;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.gift.LuckyStarMarqueeItem;
import com.galmeto.meshow.room.poplayout.GiftPopup;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.widget.TipPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Bound to one ChatRoom for its whole life; every branch assumes the room's views have already
 * been built.
 */
final class ChatRoomHandler extends Handler {
	/**
	 * Activity whose views, dialogs and counters the messages update; also the Context for every
	 * dialog built here.
	 */
	final ChatRoom room;

	ChatRoomHandler(ChatRoom chatRoom) {
		room = chatRoom;
	}

	/**
	 * Drops every message once the room is finishing, because building dialogs or touching views
	 * of a closing activity is pointless. Most cases return directly. A break out of refreshCount
	 * runs the viewer-count refresh at the end, and a plain break out of the switch runs the
	 * gift-popup close just after it.
	 */
	@SuppressLint("NewApi")
	@Override
    public final void handleMessage(Message msg) {
		if (room.isFinishing()) {
			return;
		}
		// Breaking out of this label skips the gift-popup close and lands on the viewer-tab
		// refresh that follows the block.
		refreshCount: {
		switch (msg.what) {
		case 2: {
			// An invalid token is cleared before the relogin dialog shows, so a later request does
			// not reuse it.
			SessionManager.getInstance().setToken(null);
			if (ChatRoom.getDialog(room) != null) {
				ChatRoom.getDialog(room).dismiss();
			}
			ChatRoom.setDialog(room, MeshowUtil.showReloginDialog(room, room.getString(R.string.app_name), room.getString(R.string.kk_error_http_invalid_token), true));
			return;
		}
		case 3: {
			ChatRoom.getLogTag(room);
			// The Bundle carries a numeric force tag plus optional server text: title, message,
			// and labels and URLs for both buttons.
			if (msg.obj != null && msg.obj instanceof Bundle) {
				if (room.loadingDialog != null && room.loadingDialog.isShowing()) {
					room.loadingDialog.dismiss();
				}
				if (ChatRoom.getDialog(room) != null) {
					ChatRoom.getDialog(room).dismiss();
				}
				final Context self = room;
				final long targetActor = ChatRoom.getRoomId(room);
				Bundle b = (Bundle) msg.obj;
				int forceTag = b.getInt("forceTag");
				CharSequence forceTitle = b.getCharSequence("forceTitle");
				CharSequence forceMsg = b.getCharSequence("forceMsg");
				CharSequence forcePositiveStr = b.getCharSequence("forcePositiveStr");
				CharSequence forcePositiveUrl = b.getCharSequence("forcePositiveUrl");
				CharSequence forceCancelStr = b.getCharSequence("forceCancelStr");
				CharSequence forceCancelUrl = b.getCharSequence("forceCancelUrl");
				CharSequence msgStr = forceMsg;
				// Known tags replace the server message with a local string. Tag 2, tag 13 and
				// unlisted tags keep forceMsg as it arrived.
				switch (forceTag) {
					case 1:
						msgStr = self.getString(R.string.kk_room_force_exit_1);
						break;
					case 3:
						msgStr = self.getString(R.string.kk_room_force_exit_3);
						break;
					case 4:
						msgStr = self.getString(R.string.kk_room_force_exit_4);
						break;
					case 5:
						msgStr = self.getString(R.string.kk_room_force_exit_5);
						break;
					case 6:
						msgStr = self.getString(R.string.kk_room_force_exit_6);
						break;
					case 7:
						msgStr = self.getString(R.string.kk_room_force_exit_7);
						break;
					case 8:
						msgStr = self.getString(R.string.kk_room_force_exit_8);
						break;
					case 9:
						msgStr = self.getString(R.string.kk_room_force_exit_9);
						break;
					case 10:
						// Tags 10 and 12 get their own text only when the current user has actor
						// tag 1 and their user id equals this room's id; anyone else sees the
						// tag-8 text.
						if (SessionManager.getInstance().getActorTag() == 1 && SessionManager.getInstance().getUserId() == targetActor) {
							msgStr = self.getString(R.string.kk_room_force_exit_10);
						} else {
							msgStr = self.getString(R.string.kk_room_force_exit_8);
						}
						break;
					case 11:
						msgStr = self.getString(R.string.kk_room_force_exit_11);
						break;
					case 12:
						if (SessionManager.getInstance().getActorTag() == 1 && SessionManager.getInstance().getUserId() == targetActor) {
							msgStr = self.getString(R.string.kk_room_force_exit_12);
						} else {
							msgStr = self.getString(R.string.kk_room_force_exit_8);
						}
						break;
					case 14:
						msgStr = self.getString(R.string.kk_room_force_exit_14);
						break;
					case 15:
						msgStr = self.getString(R.string.kk_room_force_exit_15);
						break;
					case 16:
						msgStr = self.getString(R.string.kk_room_force_exit_16);
						break;
					case 17:
						msgStr = self.getString(R.string.kk_room_force_exit_17);
						break;
					case 100:
						msgStr = self.getString(R.string.kk_error_timeout);
						break;
				}
				// The same tag then picks the dialog type, so a tag that shares a string can still
				// get a different dialog.
				Dialog forceDialog = null;
				switch (forceTag) {
					// Tag 2 uses a custom layout whose description accepts link taps. Close
					// dismisses the dialog and finishes the activity, and the second button leaves
					// the room for the given actor.
					case 2: {
						forceDialog = new Dialog(self, R.style.Theme_KKDialog);
						forceDialog.setCanceledOnTouchOutside(false);
						LayoutInflater inflater = LayoutInflater.from(self);
						View kcdView = inflater.inflate(R.layout.kk_kicked_out_dialog_view, null);
						TextView tv = (TextView) kcdView.findViewById(R.id.desc);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						tv.setText(msgStr);
						kcdView.findViewById(R.id.close).setOnClickListener(new DismissAndFinishClickListener(forceDialog, self));
						kcdView.findViewById(R.id.to_buy_vip).setOnClickListener(new DismissAndExitRoomClickListener(forceDialog, self, targetActor));
						forceDialog.setContentView(kcdView);
						forceDialog.show();
						break;
					}
					case 1:
					case 3:
					case 9:
					case 10:
					case 11:
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
					case 100:
						// Plain alert for tags whose local string alone explains the exit.
						forceDialog = MeshowUtil.showAlert(self, msgStr);
						forceDialog.show();
						break;
					case 4:
					case 6:
						// Tags 4 and 6 offer login, using the server title when it is present and
						// the app name otherwise; cancel finishes the context.
						final CharSequence kcdTitle = forceTitle != null ? forceTitle : self.getString(R.string.app_name);
						LoginDialogClickListener loginDialogClickListener = new LoginDialogClickListener(self, targetActor);
						FinishContextClickListener finishContextClickListener = new FinishContextClickListener(self);
						forceDialog = MeshowUtil.showConfirmDialog(self, kcdTitle, msgStr, self.getString(R.string.kk_room_force_exit_dialog_login), loginDialogClickListener, self.getString(R.string.kk_cancel), finishContextClickListener, false);
						break;
					case 7:
					// Tags 5 and 7 offer the buy-VIP action, which leaves for the lobby, while
					// cancel finishes the activity.
					case 5: {
						String title = self.getString(R.string.app_name);
						ExitToLobbyClickListener exitLobby = new ExitToLobbyClickListener(self);
						FinishActivityClickListener finish = new FinishActivityClickListener(self);
						forceDialog = MeshowUtil.showConfirmDialog(self, title, msgStr, self.getString(R.string.kk_room_force_exit_dialog_buy_vip), exitLobby, self.getString(R.string.kk_cancel), finish, false);
					}
					break;
					case 8:
						// Tag 8 clears the session token before asking the user to log in again,
						// as code 2 does.
						SessionManager.getInstance().setToken(null);
						forceDialog = MeshowUtil.showReloginDialog((Activity) self, self.getString(R.string.app_name), String.valueOf(msgStr), true);
						break;
					// Any other tag builds its dialog from the server fields, and cancelling it
					// finishes the activity.
					default:
						forceDialog = new Dialog(self, R.style.Theme_KKDialog);
						forceDialog.setCanceledOnTouchOutside(false);
						forceDialog.setOnCancelListener(new FinishOnCancelListener(self));
						LayoutInflater inflater1 = LayoutInflater.from(self);
						View dialogView = inflater1.inflate(R.layout.kk_room_tips_dialog, null);
						TextView dialog_title = (TextView) dialogView.findViewById(R.id.title);
						TextView content = (TextView) dialogView.findViewById(R.id.msg);
						Button ok = (Button) dialogView.findViewById(R.id.next_btn);
						Button cancel = (Button) dialogView.findViewById(R.id.cancel_btn);
						View middle_line = dialogView.findViewById(R.id.middle_line);
						middle_line.setVisibility(View.GONE);
						dialog_title.setText(forceTitle != null ? forceTitle : self.getString(R.string.app_name));
						// Strings, local ones included, are parsed as HTML; any other CharSequence
						// is shown as it is, keeping its spans.
						if (msgStr instanceof String) {
							content.setText(Html.fromHtml((String) msgStr));
						} else {
							content.setText(msgStr);
						}
						// The positive button falls back to the exit-room label and carries the
						// tag, so its listener can act on it.
						ok.setText(forcePositiveStr != null ? forcePositiveStr : self.getString(R.string.kk_s_exit_room));
						ok.setVisibility(View.VISIBLE);
						ok.setOnClickListener(new DialogActionClickListener(forceDialog, self, forcePositiveUrl, targetActor, forceTag));
						// The cancel button and its divider appear only when a cancel label was
						// sent.
						if (TextUtils.isEmpty(forceCancelStr)) {
							cancel.setVisibility(View.GONE);
							middle_line.setVisibility(View.GONE);
						} else {
							cancel.setVisibility(View.VISIBLE);
							middle_line.setVisibility(View.VISIBLE);
							cancel.setText(forceCancelStr);
							cancel.setOnClickListener(new DialogUrlClickListener(forceDialog, self, forceCancelUrl, targetActor));
						}
						forceDialog.setContentView(dialogView);
						forceDialog.show();
						break;
				}
				// Stored so the next message that replaces the room dialog can dismiss this one.
				ChatRoom.setDialog(room, forceDialog);
			}
			return;
		}
		case 5:
			if (ChatRoom.getDialog(room) != null) {
				ChatRoom.getDialog(room).dismiss();
			}

			// An Exception payload means the connection failed. Otherwise a positive arg1 is taken
			// as a string resource id, and zero shows nothing.
			if (msg.obj != null && msg.obj instanceof Exception) {
				ChatRoom.setDialog(room, MeshowUtil.showErrorDialog(room, R.string.kk_room_not_connected));
				return;
			}
			if (msg.arg1 > 0) {
				ChatRoom.setDialog(room, MeshowUtil.showErrorDialog(room, msg.arg1));
			}
			return;
		case 7:
			// arg1 holds a string resource id. The not-logged-in id opens the room popup instead
			// of a toast, and when arg1 is 0 a String payload is toasted.
			if (msg.arg1 > 0) {
				if (msg.arg1 == R.string.kk_not_login_room_yet) {
					room.showRoomPopup();
					return;
				}
				MeshowUtil.showToast(room, msg.arg1);
				return;
			}
			if (msg.obj != null && msg.obj instanceof String) {
				MeshowUtil.showToast(room, (String) msg.obj);
			}
			return;
		case 8:
			break refreshCount;
		case 9:
			if (msg.obj != null && msg.obj instanceof CharSequence) {
				CharSequence msgStr = (CharSequence) msg.obj;
				int welcomeBalance = msg.arg1;
				if (ChatRoom.getDialog(room) != null) {
					ChatRoom.getDialog(room).dismiss();
				}

				// The listener carries arg1, which the sender uses as a balance value for the
				// confirm action.
				RoomActionConfirmListener listener = new RoomActionConfirmListener(this, welcomeBalance);

				Context ctx = room;
				String title = ctx.getString(R.string.app_name);
				String know = ctx.getString(R.string.kk_know);
				String content;
				String marked;
				// Profile grades other than these two values get the server text with a buy-VIP
				// button. These two grades get the fixed limited-message text and no such button.
				if (SessionManager.getInstance().getProfileGrade() != 100001 && SessionManager.getInstance().getProfileGrade() != 100002) {
					content = msgStr.toString();
					marked = ctx.getString(R.string.kk_room_force_exit_dialog_buy_vip);
				} else {
					content = room.getString(R.string.kk_room_vip_msg_limited);
					marked = null;
				}

				ChatRoom.setDialog(room, MeshowUtil.showConfirmDialog(ctx, title, content, marked, listener, know, null, true));
				ChatRoom.getDialog(room).setCanceledOnTouchOutside(false);
				// A shown confirm dialog also refreshes the viewer-count tab. A payload that is
				// not a CharSequence returns without either.
				break refreshCount;
			}
			return;
		case 16:
			// When roomConfig plus forwardCount is 0, the dot plays the system-notice animation;
			// otherwise it plays the chat animation.
			if ((room.roomConfig + room.forwardCount) == 0) {
				room.privateMsgDot.setBackgroundResource(R.anim.kk_room_private_msg_system_notify);
				AnimationDrawable animDraw = (AnimationDrawable) room.privateMsgDot.getBackground();
				animDraw.start();
				return;
			}
			room.privateMsgDot.setBackgroundResource(R.anim.kk_room_private_msg_chat_notify);
			((AnimationDrawable) room.privateMsgDot.getBackground()).start();
			return;
		case 17:
			// The current animation is stopped before resource 0 removes the background, so no
			// drawable keeps running unseen.
			if (room.privateMsgDot.getBackground() != null) {
				AnimationDrawable animDraw = (AnimationDrawable) room.privateMsgDot.getBackground();
				animDraw.stop();
			}
			room.privateMsgDot.setBackgroundResource(0);
			return;
		case 50:
			ChatRoom.setInputVisible(room, false);
			return;
		case 51:
			room.showChatBar();
			return;
		case 53:
			room.selectTab(msg.arg1);
			return;
		case 54:
			if (room.chatBar != null) {
				room.chatBar.refreshHint();
				ChatRoom.getLogTag(room);
			}
			return;
		case 112:
			// Hides the lucky-star list and stops the 771 polling loop. The progress bar returns
			// only when the last 772 update found a star at 80% or more.
			room.luckyStarShowAnim.setDuration(400L);
			room.luckyStarHideAnim.setDuration(400L);
			if (room.luckyStarList != null) {
				room.luckyStarList.setVisibility(View.GONE);
				room.luckyStarList.startAnimation(room.luckyStarHideAnim);
				ChatRoom.setLuckyStarListShown(room, false);
				ChatRoom.getHandler(room).removeMessages(771);
				ChatRoom.getLogTag(room);
				if (room.luckyStarShowing) {
					room.luckyProgress.setVisibility(View.VISIBLE);
					room.luckyProgress.startAnimation(room.luckyStarShowAnim);
				} else {
					room.luckyProgress.setVisibility(View.GONE);
				}
				// Set after startAnimation; the listener handles the end of the hide animation.
				room.luckyStarHideAnim.setAnimationListener(new PanelAnimationListener(this));
			}
			return;
		case 113:
			room.requestLuckyStar();
			return;
		case 128:
			ChatRoom.refreshRoomInfo(room);
			return;
		case 144:
			room.selectTab(0);
			room.onGiftBtnClick(null);
			return;
		case 145:
			break;
		case 146:
			// Visitors never get the gift popup. Otherwise a non-negative pendingAction becomes
			// the popup's default gift index, and setPendingGiftTab is then called with -1.
			if (!room.isVisitor && room.pendingAction >= 0) {
				GiftPopup.setDefaultIndex(room.pendingAction);

				room.onGiftBtnClick(null);

				ChatRoom.setPendingGiftTab(room, -1);
			}
			return;
		case 256:
			if (room.isVisitor) {
				room.showRoomPopup();
			}
			return;
		case 257:
			room.chatBar.setChatTarget((RoomMember) msg.obj, 0);
			return;
		case 258:
			// With a network present, the socket is closed, both chat views are refreshed and a
			// new connection starts behind a loading dialog. With no network, the request becomes
			// a code-5 message showing the connection-closed error.
			if (MeshowUtil.getNetworkType(room) > 0) {
				ChatRoom.getLogTag(room);
				ChatRoom.getSocketManagerOf(room).close();

				room.publicChatView.refresh();
				room.privateChatView.refresh();

				room.loadingDialog.setMessage(room.getString(R.string.kk_room_getting_socket));
				room.loadingDialog.show();
				room.connectSocket();
				return;
			}
			Message newMessage = ChatRoom.getHandler(room).obtainMessage(5);
			newMessage.arg1 = R.string.kk_connect_close;
			ChatRoom.getHandler(room).sendMessage(newMessage);
			return;
		case 513:
			// The HashMap supplies "title", an HTML "msg" and "positiveStr". Without a positiveStr
			// the dialog has no buttons and cannot be dismissed by an outside touch.
			if (msg.obj != null && msg.obj instanceof HashMap) {
				if (ChatRoom.getDialog(room) != null) {
					ChatRoom.getDialog(room).dismiss();
				}
				
				Dialog exitDialog = new Dialog(room, R.style.Theme_KKDialog);
				exitDialog.setCanceledOnTouchOutside(false);
				
				LayoutInflater inflater = LayoutInflater.from(room);
				View exitView = inflater.inflate(R.layout.kk_room_tips_dialog, null);
				TextView title = (TextView) exitView.findViewById(R.id.title);
				TextView msgTxt = (TextView) exitView.findViewById(R.id.msg);
				Button nextBtn = (Button) exitView.findViewById(R.id.next_btn);
				Button cancelBtn = (Button) exitView.findViewById(R.id.cancel_btn);
				cancelBtn.setVisibility(View.GONE);
				View mid_line = exitView.findViewById(R.id.middle_line);
				mid_line.setVisibility(View.GONE);
				
				HashMap action = (HashMap) msg.obj;
				
				title.setText((CharSequence) action.get("title"));
				msgTxt.setText(Html.fromHtml((String) action.get("msg")));
				
				String nextStr = (String) action.get("positiveStr");
				if (TextUtils.isEmpty(nextStr)) {
					nextBtn.setVisibility(View.GONE);
				} else {
					nextBtn.setText(nextStr);
					nextBtn.setOnClickListener(new PositiveUrlClickListener(this, action, exitDialog));

				}
				exitDialog.setContentView(exitView);
				exitDialog.show();
				
				ChatRoom.setDialog(room, exitDialog);
			}
			return;
		case 770: {
			// The conduct notice shows once: the flag is cleared before the dialog opens, so a
			// repeat of 770 shows nothing.
			if (SessionManager.getInstance().isChatFirst()) {
				SessionManager.getInstance().markChatFirstShown(false);
				final Activity context = room;
				if (!context.isFinishing()) {
					Dialog dialog = new Dialog(context, R.style.Theme_KKDialog);
					dialog.setCanceledOnTouchOutside(false);
					LayoutInflater inflater = LayoutInflater.from(context);
					View dialogView = inflater.inflate(R.layout.kk_civilization_dialog, null);
					Button btn = (Button) dialogView.findViewById(R.id.sure_btn);
					View.OnClickListener listener = new DismissDialogClickListener(dialog);
					btn.setOnClickListener(listener);
					dialog.setContentView(dialogView);
					dialog.show();
				}
			}
			break;
		}
		case 771:
			// Polling loop: while the controls are shown, it requests lucky-star data and re-posts
			// itself after controlsHideDelay. Otherwise it removes any queued copy, which ends the
			// loop.
			if (room.controlsShown) {
				ChatRoom.getLogTag(room);
				room.requestLuckyStar();
				ChatRoom.getHandler(room).sendEmptyMessageDelayed(771, room.controlsHideDelay);
				return;
			}
			ChatRoom.getLogTag(room);
			ChatRoom.getHandler(room).removeMessages(771);
			return;
		case 772:
			// Payload is the new list of lucky-star scales. A null list leaves the panel as it
			// was.
			ArrayList<ScaleInfo> scoreList = (ArrayList<ScaleInfo>) msg.obj;

			if (scoreList != null) {
				if (room.luckyStarList.isShown()) {
					room.luckyStarList.setVisibility(View.VISIBLE);
				}

				room.luckyStarAdapter.updateData(scoreList);
				// The lucky-star tip (1025) fires only when visitorPending is false, the adapter
				// has rows, the gift-first flag is off, and at least chatMaxSize minutes have
				// passed since the saved time. The time is then saved and visitorPending flips.
				if (!room.visitorPending && room.luckyStarAdapter.getCount() > 0 && !SessionManager.getInstance().isChatRoomGiftFirst() && MeshowUtil.getMinutesSinceSaved() >= room.chatMaxSize) {
					sendEmptyMessage(1025);
					SessionManager.getInstance().setRoomTipTime(room.timeFormat.format(new Date()));
					room.visitorPending = !room.visitorPending;
				}

				room.luckyProgress.setVisibility(View.GONE);

				ScaleInfo biggest = new ScaleInfo();
				ArrayList<ScaleInfo> arr;
				// The adapter's data after the update is preferred; the raw payload is used only
				// when the adapter returns null.
				if (room.luckyStarAdapter.getData() != null) {
					arr = room.luckyStarAdapter.getData();
				} else {
					arr = scoreList;
				}

				// Tracks the highest ratio and decides on the last element. For ratios 0.5, 0.9,
				// 0.3 the best is 0.9 ≥ 0.8, so the progress bar shows with that entry. For 0.2,
				// 0.7 it stays hidden. An empty list skips the loop and leaves luckyStarShowing
				// unchanged.
				for (int i = 0; i < arr.size(); i++) {
					if (i == 0) {
						biggest = arr.get(i);
					} else {
						if (arr.get(i).getRatio() > biggest.getRatio()) {
							biggest = arr.get(i);
						}
					}

					if (i == arr.size() - 1) {
						if (biggest.getRatio() >= 0.8) {
							if (!room.luckyStarList.isShown()) {
								room.luckyProgress.setVisibility(View.VISIBLE);
								if (!room.luckyStarList.isShown()) {
									room.luckyProgress.startScroll();

								}
							}
							room.luckyProgress.bindData(biggest);

							room.luckyStarShowing = true;
							return;
						}
						room.luckyStarShowing = false;
						room.luckyProgress.setVisibility(View.GONE);

					}
				}
			}

			return;
		case 773: {
			int bc = msg.arg1;
			// obj must hold two fields joined by "_"; for example "a_b" passes "a" and "b" to the
			// gift layout along with arg1.
			String gameResult = (String) msg.obj;
			String[] parts = gameResult.split("_");
			room.luckyStarGiftLayout.setData(bc, parts[0], parts[1]);
			return;
		}
		case 774: {
			ChatRoom.getLogTag(room);

			if (msg.obj != null) {
				// The map needs "userid", "nickName", "giftId", "giftName" and "luxury". The
				// unboxing casts expect a Long and two Integers there.
				HashMap value = (HashMap) msg.obj;
				((Long) value.get("userid")).longValue();
				final String nickName = (String) value.get("nickName");
				final int giftId = (Integer) value.get("giftId");
				final String giftName = (String) value.get("giftName");
				final int luxury = (Integer) value.get("luxury");
				room.luckyStarGiftLayout.setVisibility(View.GONE);

				if (room.publicChatView != null && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(giftName)) {
					room.publicChatView.addLuckyStarMessage(nickName, giftName);

					// The chat line is always added. The animation, marquee item and lucky-star
					// refresh need the activity to be active, MeshowUtil.isSpecialNumber() to
					// return true and gift animation to be enabled.
					if (!room.activityPaused && MeshowUtil.isSpecialNumber() && SessionManager.getInstance().isRoomAnimGift()) {
						String url = null;
						int animType = 0;
						// Luxury 1, 2 and 3 map to animation types 1, 2 and 5. Any other value
						// leaves url null, so no animation plays, but the marquee item is still
						// added.
						switch (luxury) {
						case 1:
							animType = 1;
							url = GiftManager.getInstance().getTypedUrl(giftId, luxury);
							break;
						case 2:
							animType = 2;
							url = GiftManager.getInstance().getTypedUrl(giftId, luxury);
							break;
						case 3:
							animType = 5;
							url = GiftManager.getInstance().getTypedUrl(giftId, luxury);
							break;
						}
						if (url != null) {
							room.giftPlayer.playGift(animType, 1, url);
						}

						// The marquee item is passed whether the top bar is currently shown.
						boolean hide = !ChatRoom.getTopBarOf(room).isTopBarShown();
						room.giftMarquee.addItem(new LuckyStarMarqueeItem(room, nickName, giftName), !hide);
						room.requestLuckyStar();
					}
				}
			}

			return;
		}
		case 784:
			if (ChatRoom.getVideoLayout(room) != null) {
				ChatRoom.getVideoLayout(room).onRoomReset();
			}
			return;
		case 1025: {
			room.pendingDialog = new TipPopup(room);
			room.pendingDialog.show();
			room.pendingDialog.setTip(R.string.kk_news_luckystar_tip);

			// arg1 gives the tip's lifetime in milliseconds. When 772 sends 1025 as an empty
			// message, arg1 is 0, so controlsHideDelay is used.
			if (msg.arg1 == 0) {
				sendEmptyMessageDelayed(1026, room.controlsHideDelay);
				return;
			}
			sendEmptyMessageDelayed(1026, msg.arg1);
			return;
		}

		case 1026: {
			if (room.pendingDialog != null) {
				room.pendingDialog.dismiss();
			}
			return;
		}

		case 1538: {
			room.giftMarquee.onPause();
			room.giftMarquee.setVisibility(View.INVISIBLE);
			return;
		}
		case 1539: {
			// The marquee resumes only while the top bar is shown, which matches how 774 treats
			// the top bar.
			if (ChatRoom.getTopBarOf(room).isTopBarShown()) {
				room.giftMarquee.onResume();
				room.giftMarquee.setVisibility(View.VISIBLE);
			}
			return;
		}
		case 1793: {
			// Requests at most 10 entries; for example 25 members minus 3 online gives 22, which
			// is capped to 10.
			int actorCount = room.memberCount - room.onlineCount;
			ChatRoom.getLogTag(room);
			ChatRoom.getLogTag(room);
			if (actorCount > 10)
				actorCount = 10;
			
			room.roomMemLayout.requestMembers(0, actorCount);
			return;
		}
		default:
			return;
		}
		// Closes the gift popup if it is the one currently showing
		if (ChatRoom.getPopupManagerOf(room) != null && ChatRoom.getPopupManagerOf(room).isShowing()
				&& ChatRoom.getPopupManagerOf(room).currentPopup instanceof GiftPopup) {
			// The listener is attached before dismiss() so that it receives this dismissal.
			ChatRoom.getPopupManagerOf(room).dismissListener = new PopupDismissListener2(this);
			ChatRoom.getPopupManagerOf(room).dismiss();
		}
		return;
		}

		ChatRoom.getLogTag(room);
		if (room.viewerTab != null) {
			// A negative count shows as 0. The first two characters are always 16sp, and the rest
			// drop to 12sp from 10000 upward, so "12345" gets the smaller size. The formatted
			// string must hold at least two characters.
			int numMember = Math.max(0, room.memberCount);
			SpannableString countStr = new SpannableString(room.getString(R.string.kk_room_tab_viewer, String.valueOf(numMember)));
			countStr.setSpan(new AbsoluteSizeSpan(MeshowUtil.sp2px(room, 16.0F)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (numMember >= 10000) {
				countStr.setSpan(new AbsoluteSizeSpan(MeshowUtil.sp2px(room, 12.0F)), 2, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				countStr.setSpan(new AbsoluteSizeSpan(MeshowUtil.sp2px(room, 16.0F)), 2, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			room.viewerTab.setText(countStr);
		}
	}
}
