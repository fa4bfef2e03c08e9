/*
 * Shows the profile step after a registration. It reads the recommended rooms, room-layout flag,
 * phone number and udpd string from the intent, and fills the nickname, user id and sex from
 * SessionManager. The user can edit the nickname, pick a sex and select rooms. The back key and
 * the complete button both run validateName and then saveProfile, which either returns at once or
 * sends an update request whose reply arrives through onMessage. In this class, finish is called
 * only from returnToCaller.
 */
package com.galmeto.meshow.account;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.IntHolder;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.download.DownloadTask;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.LoadingDialog;
import com.galmeto.meshow.api.ApiUrlBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterSuccess extends Activity implements MessageListener {

	static final String TAG = RegisterSuccess.class.getSimpleName();

	EditText nameEdit;

	private TextView userIdView;
	private ImageView manChoiceView;
	private ImageView womanChoiceView;
	private GridView roomGrid;
	ArrayList<RoomNode> recommendRooms;

	private RecommendRoomAdapter roomAdapter;

	private int sex = 0; // 0代表女 1 代表男
	private String nickname;
	/**
	 * Key returned by MessageCenter.addListener; onDestroy needs it to remove this listener.
	 */
	private String key;

	private Pattern sensitiveWordPattern;

	// Shows a cached avatar, or queues its download and shows the default one meanwhile
	static void loadAvatar(RegisterSuccess activity, ImageView view, String url) {
		if (url != null && !"".equals(url)) {
			boolean downloading = DownloadManager.getInstance().isQueued(url);
			if (url.startsWith("http://") && !downloading) {
				File file = new File(AppPaths.avatarDir + url.hashCode());
				if (file.exists()) {
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
						bitmap = null;
					}
					if (bitmap != null) {
						view.setImageBitmap(bitmap);
					}
				} else {
					DownloadTask task = new DownloadTask(url, file.getAbsolutePath());
					DownloadManager.getInstance().addTask(task);
					view.setImageResource(R.drawable.kk_default_avatar_big_women);
				}
			} else {
				view.setImageResource(R.drawable.kk_default_avatar_big_women);
			}
		} else {
			view.setImageResource(R.drawable.kk_default_avatar_big_women);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_register_success);

		key = MessageCenter.getInstance().addListener(this);
		recommendRooms = new ArrayList();
		// Rooms are copied into recommendRooms and the extra's list is cleared. With no rooms, the
		// room layout is hidden but keeps its space (INVISIBLE), unlike the GONE used when
		// roomLayout is 1.
		ArrayList rooms = (ArrayList) getIntent().getSerializableExtra("rooms");
		if (rooms != null && rooms.size() > 0) {
			recommendRooms.addAll(rooms);
			rooms.clear();
		} else {
			findViewById(R.id.room_layout).setVisibility(View.INVISIBLE);
		}
		// Read before the udpd block, which uses it to build the token.
		phoneNum = getIntent().getStringExtra("phoneNum");

		TextView titleView = (TextView) findViewById(R.id.kk_title_text);
		titleView.setText(R.string.register_success_title);
		ImageView backButton = (ImageView) findViewById(R.id.left_bt);
		backButton.setOnClickListener(new RegisterSuccessBackListener(this));
		loginButton = (Button)findViewById(R.id.login);
		userIdView = (TextView) findViewById(R.id.user_id);
		manChoiceView = (ImageView) findViewById(R.id.man_choice);
		womanChoiceView = (ImageView) findViewById(R.id.woman_choice);
		nameEdit = (EditText) findViewById(R.id.username_edit);
		initSensitivePattern();
		nickname = SessionManager.getInstance().getNickName();
		
		// Without a session nickname, the login button starts disabled and the name field starts
		// empty.
		if (TextUtils.isEmpty(nickname)){
			loginButton.setEnabled(false);
		}else{
			nameEdit.setText(nickname);
			loginButton.setEnabled(true);
			nameEdit.setSelection(nameEdit.getText().length());
			findViewById(R.id.username_clear).setVisibility(View.VISIBLE);
		}
		
		roomGrid = (GridView) findViewById(R.id.content);
		roomAdapter = new RecommendRoomAdapter(this);
		roomGrid.setAdapter(roomAdapter);
		manChoiceView.setOnClickListener(new RegisterSuccessNextListener(this));
		womanChoiceView.setOnClickListener(new RegisterSuccessActionListener(
				this));
		nameEdit.addTextChangedListener(new RegisterSuccessUsernameWatcher(
				this));
		// Appending "" forces the String overload of setText, so a numeric id is not taken as a
		// resource id.
		userIdView.setText(SessionManager.getInstance().getUserId() + "");

		sex = SessionManager.getInstance().getSex();
		if (sex == 0)
			setWomanSelected();
		else
			setManSelected();

		int roomLayout = getIntent().getIntExtra("roomLayout", 0);

		LinearLayout lLayout = (LinearLayout) findViewById(R.id.room_layout);
		if(roomLayout == 1)
			lLayout.setVisibility(View.GONE);
			
		MeshowUtil.setContext(this);

		String udpd = getIntent().getStringExtra("RegisterSuccess.udpd");
		// If the parsed object has "password", a token built from the phone number and that
		// password is set up in SessionManager and saved through AccountStore. Any exception is
		// printed and the screen still opens.
		if (!TextUtils.isEmpty(udpd)) {
			try {
				JSONObject jsonObject = MeshowUtil.parseLoginToken(udpd);
				if (jsonObject != null && jsonObject.has("password")) {
					String password = jsonObject.getString("password");
					String token = MeshowUtil.encryptCredentials(phoneNum,
							password);
					SessionManager.getInstance().setUp(token);
					AccountStore.getInstance(this).saveLoginAsync(phoneNum, token,
							-4, 2);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Joins the words into one alternation: each word is appended with a trailing '|', and the
	 * final '|' is replaced by ')'. For words a and b, the builder goes "(", then "(a|b|", then
	 * "(a|b)". Matching is case-sensitive, so only the listed spellings hit.
	 */
	private void initSensitivePattern() {
		StringBuilder regex = new StringBuilder();
		regex.append("(");
		String[] strArray = new String("KK唱响,官方,运营,代理,客服,米秀,小米,巡管,管理,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk唱响").split(",");
		int lenth = strArray.length;
		for(int i=0;i< lenth;i++){
			regex.append(strArray[i]+"|");
		}
		regex.replace(regex.length()-1, regex.length(), ")");
		sensitiveWordPattern = Pattern.compile(regex.toString());
	}

	public void clearNameEdit(View v) {
		nameEdit.setText("");
	}

	public void onCompleteClick(View v) {
		if (validateName()) {
			saveProfile();
		}
	}

	@Override
	protected void onResume() {
		MeshowUtil.prepare(this);
		super.onResume();
	}

	private LoadingDialog loadingDialog;

	/**
	 * The request is skipped only when the session nickname is non-empty and unchanged, sex is 1
	 * and no room is selected. For example, an unchanged name with sex 0 still sends it. Otherwise
	 * a loading dialog is shown, which onMessage dismisses on message 10001008 or 40000007.
	 */
	private void saveProfile() {
		boolean updateInfo = false;

		if (!TextUtils.isEmpty(nickname)
				&& nickname.equals(nameEdit.getText().toString()) && sex != 0
				&& TextUtils.isEmpty(roomAdapter.getSelectedIds()))
			updateInfo = true;

		if (updateInfo)
			returnToCaller();
		else {
			loadingDialog = MeshowUtil
					.showProgressDialog(
							this,
							null,
							getString(R.string.kk_quick_register_update_userinfo),
							false, false);
			RequestManager.getInstance().requestUpdateRoomInfo(
					roomAdapter.getSelectedIds(), sex, nameEdit.getText().toString());
		}
	}

	/**
	 * With a "backClass" extra, it starts that action reordered to the front, passing the incoming
	 * roomId (default -1) and register_get_task_list set to 2. The screen finishes either way.
	 */
	final void returnToCaller() {
		String backClass = getIntent().getStringExtra(
				"backClass");
		String backFragment = getIntent().getStringExtra(
				"Fragment");

		if (backClass != null) {
			Intent backIntent = new Intent();
			backIntent.setAction(backClass);
			backIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			backIntent.putExtra("roomId", getIntent().getLongExtra("roomId", -1L));
			backIntent.putExtra("register_get_task_list", 2);
			startActivity(backIntent);
		}

		finish();
	}

	/**
	 * super is not called, so back leaves only after a valid name and saveProfile; an invalid name
	 * keeps the user on this screen.
	 */
	@Override
	public void onBackPressed() {
		if (validateName()) {
			saveProfile();
		}
	}

	/**
	 * 验证输入的名字
	 */
	private boolean validateName() {
		// This local shadows the field; the field, still holding the session nickname, is what the
		// digit check compares against.
		String nickname = nameEdit.getText().toString();
		boolean isValid = false;

		if (TextUtils.isEmpty(nickname)) { // 昵称不能为空
			nameEdit.requestFocus();
			MeshowUtil.showToast(this, R.string.kk_name_cant_null);
		} else if (nickname.trim().length() < 3) {
			nameEdit.requestFocus();
			MeshowUtil.showToast(
					this,
					getString(
							R.string.kk_nick_name_length_min_tip,
							3));
		} else {

			// The word dictionary is loaded from assets on first use; if opening it fails, the
			// error is printed and filtering runs anyway.
			if (!WordFilterUtil.isInited()) {
				try {
					WordFilterUtil.init(getAssets().open("kktv/words.dict"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String badWords = WordFilterUtil.filterText(
					nickname, '*').getBadWords();
			Matcher matcher = sensitiveWordPattern.matcher(nickname);

			if (matcher.find()
					|| (badWords != null && badWords.length() > 0)) {// 包含非法字符
				nameEdit.requestFocus();
				MeshowUtil.showToast(this, getString(R.string.kk_user_register_account_has_sensitive_sre));
			} else {
				// A long digit string is refused unless it is exactly the session nickname.
				if (!(nickname.equals(this.nickname))
						&& MeshowUtil.isLongDigitString(nickname)) {
					nameEdit.requestFocus();
					MeshowUtil.showToast(this,
							getString(R.string.kk_name_series_number));
				} else {
					isValid = true;
				}
			}

		}

		return isValid;
	}

	protected final void setWomanSelected() {
		womanChoiceView.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
		manChoiceView.setImageResource(R.drawable.kk_enroll_sex_man_normal);
		sex = 0;
	}

	protected final void setManSelected() {
		manChoiceView.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
		womanChoiceView
				.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
		sex = 1;
	}

	@Override
	protected void onDestroy() {
		// Removes the MessageCenter listener and drops view, list and adapter references;
		// roomAdapter is nulled here, which is why case 202 checks it.
		super.onDestroy();
		MessageCenter.getInstance().removeListener(key);
		key = null;
		progressDialog = null;
		if (recommendRooms != null)
			recommendRooms.clear();
		recommendRooms = null;
		nickname = null;
		userIdView = null;
		manChoiceView = null;
		womanChoiceView = null;
		if (roomGrid != null)
			roomGrid.setAdapter(null);
		roomGrid = null;
		if (roomAdapter != null)
			roomAdapter.clearSelection();
		roomAdapter = null;
	}

	private ProgressDialog progressDialog;

	Button loginButton;
	private String phoneNum;

	@Override
	public final void onMessage(AppMessage msg) {

		switch (msg.messageType) {

		// A reply of 0 leaves through returnToCaller; otherwise the error resource from
		// ApiUrlBuilder is shown as a toast.
		case 10001008: {
			dismissLoadingDialog();
			if (msg.resultCode == 0) {
				returnToCaller();
			} else {
				MeshowUtil.showToast(this,
						ApiUrlBuilder.getErrorResId(msg.resultCode));
			}
		}
			break;

		case 202: {
			if (msg.resultCode == 0) {
				if (roomAdapter != null)
					roomAdapter.notifyDataSetChanged();
			}
		}
			break;

		// On success with an IntHolder, it builds the award dialog from the family window layout,
		// showing only its register view, with holder.value formatted into the gift text. On
		// failure the error is shown as a toast, and code 40070102 also returns to the caller.
		case 40000007: {
			dismissLoadingDialog();
			if (msg.resultCode == 0) {

				if (msg.data != null) {
					IntHolder holder = (IntHolder) msg.data;
					awardDialog = new Dialog(RegisterSuccess.this,
							R.style.Theme_KKDialog);
					// Touches outside the dialog don't close it; its next button carries
					// RegisterSuccessDismissListener.
					awardDialog.setCanceledOnTouchOutside(false);
					View registerAwardView = LayoutInflater
							.from(RegisterSuccess.this).inflate(
									R.layout.kk_family_window, null);
					registerView = (RelativeLayout) registerAwardView
							.findViewById(R.id.register_view);
					titleView = (TextView) registerAwardView
							.findViewById(R.id.title);
					divView = (TextView) registerAwardView
							.findViewById(R.id.div);
					textView = (TextView) registerAwardView
							.findViewById(R.id.text);
					giftText = (TextView) registerAwardView
							.findViewById(R.id.register_gift1_text);
					nextButton = (Button) registerAwardView
							.findViewById(R.id.next_btn);
					cancelButton = (Button) registerAwardView
							.findViewById(R.id.cancel_btn);

					registerView.setVisibility(View.VISIBLE);
					divView.setVisibility(View.GONE);
					titleView.setText(R.string.kk_register_award);
					textView.setText(R.string.kk_register_getawardtext);
					nextButton.setText(R.string.kk_register_getaward);
					cancelButton.setVisibility(View.GONE);
					nextButton.setOnClickListener(new RegisterSuccessDismissListener(this));
					giftText.setText(getString(R.string.kk_register_vip,
							holder.value));
					awardDialog.setContentView(registerAwardView);
					awardDialog.show();
				}
			} else {
				int rc = msg.resultCode;
				MeshowUtil.showToast(this,
						getString(ApiUrlBuilder.getErrorResId(rc)));
				if (rc == 40070102)
					returnToCaller();
			}
		}
			break;

		}
	}

	/**
	 * Package-visible, as are nameEdit and loginButton, so other classes in this package can reach
	 * them.
	 */
	Dialog awardDialog;
	private RelativeLayout registerView;
	private TextView titleView;
	private TextView divView;
	private TextView textView;

	private TextView giftText;

	private Button nextButton;
	private Button cancelButton;

	private void dismissLoadingDialog() {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
