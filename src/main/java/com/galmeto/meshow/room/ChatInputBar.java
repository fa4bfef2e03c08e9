/*
 * Drives the chat input bar of a room: the constructor finds the bar's views in the given root
 * view, sets the starting label, tag and hint, and attaches one listener object per control. Each
 * listener keeps a back reference to this bar and reads its package-private fields (room,
 * editText, sendButton, emoView, moreView) when an event arrives. Other classes then call the
 * public methods: setChatTarget and togglePrivateCheck keep privateChecked and its checkbox image
 * in step, the hide methods report whether a panel was actually closed so touch handlers can
 * consume the event, and resetInput clears the field after a send.
 */
package com.galmeto.meshow.room;

import android.os.Environment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.room.chat.RoomMember;
import com.galmeto.meshow.util.MeshowUtil;

import java.io.File;

public class ChatInputBar {

	final static String TAG = ChatInputBar.class.getSimpleName();
	ChatRoom room;
	private View chatBar;
	private LinearLayout chatBarLayout;
	private ImageView giftIcon;
	private View rootView;
	Button sendButton;
	TextView chatToView;
	View moreView;
	boolean privateChecked;
	long targetUserId;
	private boolean isSendingToSelf;
	private View privateCheckLayout;
	EditText editText;
	RoomEmoView emoView;
	EmoticonManager chatHelper;
	private File cameraDir;

	/**
	 * These listeners are built during field initialization, before the constructor body has
	 * looked up any view; their shown constructors only store this reference, so views are read
	 * later, at event time.
	 */
	private View.OnTouchListener editTouchListener = new EditTouchListener(this);
	private TextWatcher inputWatcher = new InputTextWatcher(this);
	private View.OnClickListener emotionClickListener = new ChatToggleClickListener(this);
	private EmoInserter emoClickListener = new EmoInserter(this);

	private View.OnClickListener moreClickListener = new ChatPanelClickListener(this);

	private View.OnClickListener chatToClickListener = new RecipientPopupClickListener(this);
	private View.OnClickListener privateCheckClickListener = new ActionClickListener(this);

	private View.OnClickListener sendClickListener = new SendClickListener(this);

	public ChatInputBar(ChatRoom context, View rootView) {
		room = context;
		this.rootView = rootView;
		chatBar = this.rootView.findViewById(R.id.chat_2bar);
		
		chatBarLayout = (LinearLayout)this.rootView.findViewById(R.id.chat_bar_layout);
		giftIcon = (ImageView)this.rootView.findViewById(R.id.send_gift_icon_hd);
		// Must come after chatBarLayout and giftIcon are looked up, since it sets their
		// visibility.
		showChatBar();
		
		// When the room reports tab 2 the whole bar starts hidden; any other tab shows it.
		if(room.getCurrentTab() == 2){
			this.rootView.setVisibility(View.GONE);
		} else{
			this.rootView.setVisibility(View.VISIBLE);
		}
		
		this.rootView.setOnTouchListener(new ChatBarTouchListener(this));
		moreView = this.rootView.findViewById(R.id.moer_view);
		sendButton = (Button) this.rootView.findViewById(R.id.send_btn);
		chatToView = (TextView) this.rootView.findViewById(R.id.chat_to);
		chatToView.setText(context.getString(R.string.kk_send_to_all));
		// -1 stands for all users
		chatToView.setTag(-1);

		emoView = (RoomEmoView) rootView.findViewById(R.id.emo_view);
		emoView.setEmoClickListener(this.emoClickListener);

		privateCheckLayout = rootView.findViewById(R.id.private_checkbox_layout);

		editText = (EditText) rootView.findViewById(R.id.chat_edit);

		if (SessionManager.getInstance().isNeedLogin())
			editText.setHint(R.string.kk_speak_after_login);
		else
			editText.setHint("");
		editText.setOnTouchListener(editTouchListener);
		editText.addTextChangedListener(inputWatcher);

		rootView.findViewById(R.id.more_btn).setOnClickListener(moreClickListener);

		rootView.findViewById(R.id.send_btn).setOnClickListener(sendClickListener);

		rootView.findViewById(R.id.private_checkbox_layout).setOnClickListener(privateCheckClickListener);

		rootView.findViewById(R.id.chat_to).setOnClickListener(chatToClickListener);

		rootView.findViewById(R.id.emotion_btn).setOnClickListener(emotionClickListener);

		chatHelper = EmoticonManager.getInstance(context);
		// Builds the Camera folder path under the external storage DCIM directory; mkdirs returns
		// false instead of throwing when the folder exists or cannot be made, and that result is
		// ignored.
		cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
		cameraDir.mkdirs();
	}

	/**
	 * Does nothing when the id is unchanged, so with the default of 0 a first call with 0 is a
	 * no-op. Otherwise it records whether the target is the logged-in user, hides the more button
	 * and puts the send button back in its text-send state, whose tag string is what
	 * SendClickListener and checkSendState compare against.
	 */
	public final void setTargetUser(long targetUserId) {
		if (this.targetUserId == targetUserId) {
			return;
		}
		this.targetUserId = targetUserId;
		this.isSendingToSelf = targetUserId == SessionManager.getInstance().getUserId();
		rootView.findViewById(R.id.more_btn).setVisibility(View.GONE);
		sendButton.setText(room.getString(R.string.kk_send));
		sendButton.setTag(room.getString(R.string.kk_room_send_text));
		sendButton.setBackgroundResource(R.drawable.kk_send_btn);
	}
	
	public final void showChatBar(){
		chatBarLayout.setVisibility(View.VISIBLE);
		giftIcon.setVisibility(View.GONE);
	}

	/**
	 * Posts HintUpdater to the room's UI thread, so the view update is made there whichever thread
	 * calls this.
	 */
	public final void refreshHint() {
		room.runOnUiThread(new HintUpdater(this));
	}
	
	/**
	 * Acts only outside chat mode and when the checkbox layout is found. Turning the flag off
	 * always succeeds; turning it on is refused when the room's chat target has userId -1, while a
	 * null chat target lets it turn on.
	 */
	public final void togglePrivateCheck() {
		View privateCheckLayout = null;
		if(rootView != null){
			privateCheckLayout = rootView.findViewById(R.id.private_checkbox_layout);
		}
		if (privateCheckLayout != null && !room.isChatMode()) {
			ImageView privateCheck = (ImageView) privateCheckLayout.findViewById(R.id.private_checkbox);

			if (privateChecked) {
				privateChecked = !privateChecked;
				privateCheck.setImageResource(R.drawable.kk_uncheck_img);
			} else {
				if (room.getChatTo() != null && room.getChatTo().userId == -1L) {
					return;
				}
				privateCheck.setImageResource(R.drawable.kk_check_img);
				privateChecked = !privateChecked;
			}
		}
	}

	final void checkSendState() {
		if ((isSendingToSelf && sendButton.getTag().equals(
				room.getString(R.string.kk_room_send_text)))) {

			if (TextUtils.isEmpty(editText.getText())) {

			}
		}
	}


	public final View getChatBar() {
		return chatBar;
	}

	/**
	 * A null member leaves the label and tag unchanged, but the checkbox is still set: select
	 * equal to 1 checks it and any other value unchecks it.
	 */
	public final void setChatTarget(RoomMember member, int select) {
		if (chatToView != null && member != null) {
			chatToView.setText(member.userName);
			chatToView.setTag(member.userId);
		}
		ImageView privateCheck = (ImageView) privateCheckLayout
				.findViewById(R.id.private_checkbox);
		if (select == 1) {
			privateChecked = true;
			privateCheck.setImageResource(R.drawable.kk_check_img);
		} else {
			privateChecked = false;
			privateCheck.setImageResource(R.drawable.kk_uncheck_img);
		}
		checkSendState();
	}

	public final void clearEditFocus() {
		if(SessionManager.getInstance().isNeedLogin())
			editText.clearFocus();
	}

	public final boolean isPrivateChecked() {
		return privateChecked;
	}

	/**
	 * Returns true only when the emoticon panel was showing and has just been hidden; a null
	 * emoView or a hidden panel gives false.
	 */
	public final boolean hideEmoView() {
		if (emoView != null) {
			if (emoView.isShown()) {
				emoView.hide();
				return true;
			}
		}
		return false;
	}

	/** Whether the emoticon or the more panel is open. */
	final boolean isOpen() {
		return emoView.isShown() || moreView.isShown();
	}

	/**
	 * Returns true only when the more panel was showing and has just been set to GONE.
	 */
	public final boolean hideMoreView() {
		if (moreView.isShown()) {
			moreView.setVisibility(View.GONE);
			return true;
		}
		return false;

	}

	public final void hideInputMethod() {
		MeshowUtil.hideKeyboard(room, editText);
	}

	/**
	 * The hint is cleared only outside stealth mode, so a stealth hint set by HintUpdater stays;
	 * needLogin then overrides either case with the login prompt.
	 */
	public final void resetInput(boolean needLogin) {
		editText.setText("");
		if(!SessionManager.getInstance().isStealth()){
			editText.setHint("");
		}
		if (needLogin) {
			editText.setHint(R.string.kk_speak_after_login);
		}
	}

	/**
	 * Nulls three listener fields; listeners already attached to views stay attached. The room
	 * reference is dropped only when emoView is non-null, after emoView.release().
	 */
	public final void release() {
		if (emotionClickListener != null) {
			emotionClickListener = null;
		}
		if (editTouchListener != null) {
			editTouchListener = null;
		}
		if (inputWatcher != null) {
			inputWatcher = null;
		}
		if (emoView != null) {
			emoView.release();
			room = null;
		}
	}
}
