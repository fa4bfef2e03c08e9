/*
 * Shows a login form for an account and password, prefilling the most recent saved account and,
 * when a stored token exists for it, a masked placeholder password. attemptLogin checks the input
 * lengths, shows a progress dialog that cannot be cancelled, and queues a server task. That task
 * is a token quick login when a saved token exists and useDirectLogin is false, and an
 * account/password verification otherwise. Results arrive later through onMessage, which is
 * registered with MessageCenter in onCreate and removed in onDestroy. On success it stores the new
 * token and goes back to a room, opens MainActivity with a fragment, or just finishes, possibly
 * after an invitation dialog.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.account2.IntPair;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.InvitationDialog;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.util.widget.KeyboardLayout;
import com.galmeto.meshow.util.widget.LoginMessageSender;
import com.galmeto.meshow.widget.DialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;
import com.galmeto.statistics.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Many fields are package-visible, and the helper listeners and handlers created here are
 * constructed with this activity as an argument.
 */
public class UserLogin extends Activity
		implements
			 View.OnClickListener ,AccountLookupCallback, MessageListener {
	
	int extraB;
	int extraC;
	KeyboardLayout keyboardLayout;

	AccountStore loginDatabase;
	/** 账号 */
	EditText accountInput;
	/** 密码 */
	EditText passwordInput;
	LinearLayout loginButtonLayout;
	/** 用户登陆 */
	Button loginButton;
	
	Button showPasswordButton;
	/**拉出来的账号框*/
	ImageButton dropdownButton;
	
	ImageButton clearAccountButton;
	ImageButton clearPasswordButton;
	/**拉出来的账号框*/
	PopupWindow dropdownPopup;
	private ListView dropdownList;
	RelativeLayout.LayoutParams clearAccountLayoutParams;
	
	/**
	 * Starts at -2. It is stored in SessionManager when saved accounts exist and passed to
	 * requestPhoneVerify. After a wrong-password result it picks the toast: -3 gives the ID
	 * message, -4 the phone message, and any other value the generic account message.
	 */
	int loginType = -2;
	
	/**
	 * Whether the account dropdown popup is currently displayed. onCreate and onTouchEvent reset
	 * it to false, so the next dropdown click shows an existing popup again.
	 */
	boolean dropdownShowing = false;
	
	/**
	 * When true, attemptLogin always verifies with the typed account and password and ignores
	 * savedToken. onCreate sets it to false.
	 */
	boolean useDirectLogin = false;
	/**
	 * Read from the "roomId" extra with a default of -1. In onMessage, any value other than -1
	 * means return to the room, while openRegister forwards it only when it is greater than 0.
	 */
	long roomId;
	String fragment;
	
	boolean tokenValid = true;
	/**
	 * Collects the server tasks created by attemptLogin and is flushed in onDestroy.
	 */
	private com.galmeto.meshow.net.RequestQueue requestQueue = new com.galmeto.meshow.net.RequestQueue();
	private LoadingDialog progressDialog;
	int loginAttempts;
	/**
	 * Replaced in onCreate by the store's recent accounts. Index 0 is treated as the last account
	 * that logged in.
	 */
	ArrayList/*<String>*/ savedAccounts = new ArrayList();
	private String listenerKey;
	/**
	 * Token stored for the prefilled account. A non-empty value puts the placeholder password in
	 * place and makes attemptLogin use quick login. onDestroy clears it to "".
	 */
	String savedToken;
	List dropdownItems;
	AccountDropdownAdapter dropdownAdapter;
	boolean firstLaunch = true;
	
	/**
	 * Private, so helper classes reach it through the static getHandler below.
	 */
	private Handler handler = new KeyboardResizeHandler(this);

	public static Handler getHandler(UserLogin activity) {
		return activity.handler;
	}
	
	
	private TextWatcher passwordWatcher = new LoginInputWatcher(this);
	private TextWatcher accountWatcher = new PhoneLengthWatcher(this);

	/** 跳转注册页面 */
	static void openRegister(UserLogin login) {
		Intent intent = new Intent(login, UserRegister.class);
		if (login.roomId > 0L) {
			intent.putExtra("backClass", "meshow.chatroom.all");
			intent.putExtra("roomId", login.roomId);
		} else if (!TextUtils.isEmpty(login.fragment)) {
			intent.putExtra("Fragment", login.fragment);
		}
		login.startActivity(intent);
		login.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_login_new);

		listenerKey = MessageCenter.getInstance().addListener(this);
		loginButtonLayout = (LinearLayout) findViewById(R.id.login_btn_layout);
		loginDatabase = AccountStore.getInstance(this);
		
		ensureProgressDialog();
		ImageView closeLoginButton = (ImageView) findViewById(R.id.login_close_btn);
		closeLoginButton.setOnClickListener(new CloseLoginListener(this));
		Button registerButton = (Button) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(new SubmitLoginListener(this));
		accountInput = (EditText) findViewById(R.id.edit_account);
		passwordInput = ((EditText) findViewById(R.id.edit_pwd));
		loginButton = (Button) findViewById(R.id.login_btn);
		dropdownButton = (ImageButton) findViewById(R.id.dropdown_button);
		clearPasswordButton = (ImageButton) findViewById(R.id.delete_pwd_button);
		clearAccountButton = (ImageButton) findViewById(R.id.delete_account_button);
		showPasswordButton = (Button) findViewById(R.id.is_show_password);
		savedAccounts = loginDatabase.getRecentAccounts();
		dropdownButton.setOnClickListener(this);
		// 寻找上一次登录用户的账号密码
		if(savedAccounts.size() >0){
			dropdownButton.setOnClickListener(this);
			String account = (String) savedAccounts.get(0);
			accountInput.setText(account);
			savedToken = loginDatabase.getTokenByAccount(account);
			if(savedToken !=null && !savedToken.equalsIgnoreCase("")){
				passwordInput.setText("************");
				passwordMasked = true;
				showPasswordButton.setVisibility(View.GONE);
				showPasswordButton.setBackgroundResource(R.drawable.kk_merger_enroll_show_btn);
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			SessionManager.getInstance().setLoginType(loginType);
		}else{
			dropdownButton.setVisibility(View.GONE);
			showPasswordButton.setVisibility(View.VISIBLE);
			loginButton.setEnabled(false);
		}
		clearAccountButton.setOnClickListener(new ClearInputsListener(this));
		clearPasswordButton.setOnClickListener(new ClearPasswordListener(this));
		// Both calls return the same params object. The 5 px right margin is therefore replaced by
		// 30 dp when the dropdown button is visible, leaving room for that button beside the clear
		// button.
		clearAccountLayoutParams = (RelativeLayout.LayoutParams) clearAccountButton.getLayoutParams();
		clearAccountLayoutParams.setMargins(0, 0, 5, 0);
		if(dropdownButton.getVisibility()!= View.GONE){
			RelativeLayout.LayoutParams clearPasswordLayoutParams = (RelativeLayout.LayoutParams) clearAccountButton.getLayoutParams();
			clearPasswordLayoutParams.setMargins(0, 0, MeshowUtil.dp2px(this,30), 0); 
			clearAccountButton.setLayoutParams(clearPasswordLayoutParams);
		}
		accountInput.setCursorVisible(false);
		useDirectLogin = false;
		clearAccountButton.setVisibility(View.GONE);
		showPasswordButton.setOnClickListener(new PasswordVisibilityListener(this));
		
		accountInput.addTextChangedListener(accountWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		dropdownShowing = false;
		accountInput.setOnFocusChangeListener(new UserLoginFocusListener(this));
		passwordInput.setOnFocusChangeListener(new LoginFocusChangeListener(this));
		
		
		// 登陆
		loginButton.setOnClickListener(new LoginClickListener(this));
		 accountInput.setOnTouchListener(new LoginTouchListener(this));
		MeshowUtil.setContext(this);
		
		// The -1 default matches the roomId != -1 test in onMessage.
		roomId = getIntent().getLongExtra("roomId", -1);
		fragment = getIntent().getStringExtra("Fragment");
		if("hahahaha," + fragment == null){
			
		}
		// On screens whose long side is at most 800 px, the top image gets a 34 dp top margin. The
		// edit area is pushed down by 34 + 20 + 101 dp, each converted to pixels separately, and
		// gets 11 dp side margins.
		if(AppPaths.screenLongSide<=800){
			//这一部分的代码是修改了上下间距的
			int extraLM = MeshowUtil.dp2px(this, 11);
			int extraTM = MeshowUtil.dp2px(this, 34);
			int height = extraTM + MeshowUtil.dp2px(this, 20)+ MeshowUtil.dp2px(this,101);
			ImageView loginTopBg = (ImageView) findViewById(R.id.login_top_bg);
			RelativeLayout.LayoutParams loginTopBgLpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			loginTopBgLpm.setMargins(0, extraTM, 0, 0);
			loginTopBgLpm.addRule(RelativeLayout.CENTER_HORIZONTAL);
			loginTopBg.setLayoutParams(loginTopBgLpm);
			RelativeLayout loginEditLayout = (RelativeLayout) findViewById(R.id.login_edit_layout);
			RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpm.setMargins(extraLM, height, extraLM, 0);
			loginEditLayout.setLayoutParams(lpm);
		}
		 // Size changes from the soft keyboard go to LoginMessageSender, and a pre-draw listener
		 // watches layout. Clicking the background hides the keyboard.
		 keyboardLayout = (KeyboardLayout) findViewById(R.id.root_view);
		//软键盘弹出监听，修改布局
		keyboardLayout.setOnSizeChangedListener(new LoginMessageSender(this));
		keyboardLayout.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
		//点击其他地方键盘收起
		keyboardLayout.setOnClickListener(new HideKeyboardListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dropdownShowing = false;
		return super.onTouchEvent(event);
	}
	
	final void showLoginProgress() {
		// onDestroy nulls the dialog, so it is recreated here if needed before showing.
		ensureProgressDialog();
		progressDialog.show();
	}
	
	void dismissLoginProgress()
	{
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * The dialog cannot be cancelled by back or by an outside touch, so only dismissLoginProgress
	 * closes it. Every result path in onMessage calls it.
	 */
	private void ensureProgressDialog()
	{
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(getString(R.string.kk_logining));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	@SuppressLint("ResourceAsColor")
	public final void showDeleteAccountDialog(final ArrayList/*<String>*/ items, final int position) {
		DialogBuilder dialog = new DialogBuilder(this);
		dialog.positiveColor = R.color.kk_custom_dialog_btn_stake_color;
		dialog.setMessage(R.string.delete_account_info);
		dialog.showCheckBox = true;
		dialog.checkBoxText = " "+this.getString(R.string.delete_account_chat_msg);
		dialog.setPositiveButton(R.string.delete_account_btn, new RemoveAccountListener(this,items,position,dialog));
		dialog.setNegativeButton(R.string.kk_cancel, null);
		dialog.create().show();
	}

	/**
	 * The account needs at least 3 characters and the password at least 6. Only the first failing
	 * check shows a toast and takes focus: "ab" with "123" gives just the account toast. Nothing
	 * is sent unless both pass.
	 */
	public final void attemptLogin() {
		loginAttempts = 0;
		boolean validInputs = true;
		String account = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		
		boolean accValid = account != null && account.length() >= 3;
		boolean pwdValid = password != null && password.length() >= 6;
		if (!accValid) {
			MeshowUtil.showToast(this,getString(R.string.account_length_min_tip,3));
			accountInput.requestFocus();
		} else if (!pwdValid) {
			passwordInput.requestFocus();
			MeshowUtil.showToast(
					this,
					this.getString(R.string.pwd_length_tip,
							6));
		}
		validInputs = accValid && pwdValid;
		if (validInputs) {
			showLoginProgress();
			// 隐藏键盘
			MeshowUtil.hideKeyboard(this, passwordInput);
			if (useDirectLogin) {
				String accountVal = accountInput.getText().toString();
				String pwdVal = passwordInput.getText().toString();
				// The request builder may return null, so only non-null tasks are queued.
				ServerTask create = RequestManager.getInstance().requestPhoneVerify(accountVal,pwdVal,loginType);
				
				if (create != null)
					requestQueue.add(create);
			} else {
				if(savedToken != null && !savedToken.equalsIgnoreCase("")){
					ServerTask create = RequestManager.getInstance().requestQuickLogin(savedToken);
					if (create != null)
						requestQueue.add(create);
				}
				else{
					String accountVal = accountInput.getText().toString();
					String pwdVal = passwordInput.getText().toString();
					ServerTask create = RequestManager.getInstance().requestPhoneVerify(accountVal,pwdVal,loginType);
					
					
					if (create != null)
						requestQueue.add(create);
				}
			}
		}
	}
	

	
	/**
	 * True while the password field holds the placeholder. It starts true and onCreate sets it
	 * again when a token is found.
	 */
	boolean passwordMasked = true;


	@Override
	public final void onMessage(AppMessage msg) {
		if (10001013 == msg.messageType) {
			int result = msg.resultCode;
			if (result == 0) {
				SessionManager.getInstance().checkAndSendClientId();
				String newToken = SessionManager.getInstance().getUp();
				String oldAccount = msg.hParamStr;
				int oldLoginType = msg.lParamInt;
				if(newToken !=null && oldAccount != null
						&& !newToken.equalsIgnoreCase(oldAccount)){
					loginDatabase.saveLoginAsync(oldAccount, newToken, oldLoginType, 2);
					loginDatabase.saveLoginAsync(null, newToken, 0, 3);
				}
				dismissLoginProgress();

				IntPair invitePair = (IntPair) msg.data;
				boolean invited = invitePair != null && invitePair.first > 0
						&& invitePair.second > 0;
				if (roomId != -1) {
					if (invited) {
						InvitationDialog invitationDialog = new InvitationDialog(this, invitePair.first,
								invitePair.second);
						invitationDialog.dismissListener = new BackToRoomListener(this);
						invitationDialog.show2();
					} else {
						
						// REORDER_TO_FRONT brings an existing instance of the action named by the
						// "backClass" extra forward instead of stacking a new one.
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setAction(getIntent()
								.getStringExtra(
										"backClass"));
						intent.putExtra("roomId", roomId);
						startActivity(intent);
						finish();
					}
				} else {
					if (invited) {
						InvitationDialog invitationDialog = new InvitationDialog(this, invitePair.first,
								invitePair.second);
						invitationDialog.dismissListener = new LoginFinishListener(this);
						invitationDialog.show2();
						
					} else {
						// CLEAR_TOP makes MainActivity show the requested fragment on top of any
						// existing instance. Without a fragment, the activity just finishes.
						if (!TextUtils.isEmpty(fragment)) {
							Intent intent = new Intent(this, MainActivity.class);
							intent.putExtra("Fragment", fragment);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						finish();
					}
				}
				} 
				else {
					// 1070103 produces a toast chosen by loginType. Any other nonzero code shows a
					// dialog with the string from ApiUrlBuilder.getErrorResId, a retry button and
					// a cancel button.
					if (result == 1070103) {
						dismissLoginProgress();
						if(loginType == -3 )
						{
							MeshowUtil.showToast(
									this,
									this.getString(R.string.kk_id_pwd_wrong));
						}else if(loginType == -4)
						{
							MeshowUtil.showToast(
									this,
									this.getString(R.string.kk_phone_pwd_wrong));
						}else
						{
							MeshowUtil.showToast(
									this,
									this.getString(R.string.kk_account_pwd_wrong));
						}
					} else {
						dismissLoginProgress();
						int resId = ApiUrlBuilder.getErrorResId(result);
						DialogBuilder builder = new DialogBuilder(this);
						builder.setTitle(R.string.app_name);
						builder.message = getString(resId);
						builder.setPositiveButton(R.string.kk_retry,
								new ConfirmLoginListener(this));
						builder.setNegativeButton(R.string.kk_cancel,
								new FinishActivityListener(this));
						builder.create().show();
					}
				}
			}
		else if (msg.messageType == 10090) {
			showLoginProgress();
		} else if (msg.messageType == 10001006) {
			dismissLoginProgress();
			int result = msg.resultCode;
		}

	}

	@Override
	public void onClick(View v) {
		if(savedAccounts == null || savedAccounts.size() < 0){
		}else{
			if(dropdownPopup!=null){
				if(!dropdownShowing){
					dropdownPopup.showAsDropDown(accountInput);
					clearAccountButton.setVisibility(View.GONE);
					accountInput.setCursorVisible(false);
					dropdownButton.setImageResource(R.drawable.kk_active_arrow_up);
					dropdownShowing = true;
				}else{
					dropdownShowing = false;
					dropdownPopup.dismiss();
					dropdownPopup = null;
					dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
				}
			}else{
				final ArrayList<String> items = savedAccounts;
				dropdownItems = new ArrayList();
				for (int i = 0; i < items.size(); i++) {
					HashMap<String, Object> accountsMap = new HashMap<String, Object>();
					accountsMap.put("name", items.get(i));
					accountsMap.put("drawable",R.drawable.kk_kecked_dialog_close_normal);
					dropdownItems.add(accountsMap);
				}
				dropdownAdapter = new AccountDropdownAdapter(this, this,dropdownItems, R.layout.kk_user_login_dropdown,
						new String[] { "name", "drawable" }, new int[] {R.id.textview, R.id.delete });
				
				dropdownList = new ListView(this);
				dropdownList.setAdapter(dropdownAdapter);

				dropdownList.setDivider(getResources().getDrawable(R.drawable.kk_box_line));		
				dropdownPopup = new PopupWindow(dropdownList,accountInput.getWidth(), LayoutParams.WRAP_CONTENT,true);
				dropdownPopup.setOutsideTouchable(true);
				dropdownPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.kk_box_bg));
				dropdownPopup.setOnDismissListener(dismissListener);
				// The flag is forced to false, so a freshly built popup is always shown at once.
				dropdownShowing = false;
				if(!dropdownShowing){
					dropdownShowing = true;
					dropdownPopup.showAsDropDown(accountInput);
					clearAccountButton.setVisibility(View.GONE);
					accountInput.setCursorVisible(false);
					dropdownButton.setImageResource(R.drawable.kk_active_arrow_up);
				}else{
					dropdownShowing = false;
					dropdownPopup.dismiss();
					dropdownPopup = null;
					dropdownButton.setImageResource(R.drawable.kk_active_arrow_down);
				}
			}
		}
	}

	/**
	 * Attached to every popup built in onClick and run when the popup is dismissed.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupDismissListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageCenter.getInstance().removeListener(
				listenerKey);
		listenerKey = null;
		accountInput = null;
		passwordInput = null;
		dismissLoginProgress();
		progressDialog = null;
		if (dropdownPopup != null) {
			dropdownPopup.dismiss();
			dropdownPopup=null;
		}
		savedToken = "";
		tokenValid = true;
		requestQueue.flush();
	}

	@Override
	public final void onResult(long userId) {
		SessionManager.getInstance().removeImNewMessageCount(
				userId);
	}

	/**
	 * Handler constructed with this activity and package-visible for its helper classes.
	 */
	Handler accountListHandler = new AccountListHandler(this);


	
	@Override
	public void onResume() {
		super.onResume();
		// 添加页面统计
		StatReporter.recordStat(StatReporter.statCode5,
				StatReporter.statCode31);
	}

}
