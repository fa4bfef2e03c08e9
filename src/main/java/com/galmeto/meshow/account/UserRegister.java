/*
 * Runs the registration screen, a two-page ViewPager with a phone number page and an
 * account-and-password page. Each page sends its request through RequestManager and keeps the task
 * in registerController. Replies come back through MessageCenter to onMessage, keyed by message
 * type. The phone check opens PhoneRegisterVerify for a result. A successful account registration
 * stores the new credentials in SessionManager and AccountStore, then opens RegisterSuccess.
 * onCreate registers the listener, and onDestroy removes it and flushes the requests still held.
 */
package com.galmeto.meshow.account;

import alex.zhrenjie04.wordfilter.WordFilterUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UserRegister extends Activity implements MessageListener
{

	private final static String logTag = UserRegister.class.getSimpleName();

	static {
		String url = "meshow://WeiboBackActivity?from=" + logTag;
	}

	EditText accountInput; // 帐号输入框
	EditText passwordInput; // 密码输入框
	Button submitButton; // 提交按钮
	Button showPasswordButton;
	ImageButton clearAccountButton; // 删除帐号按钮
	ImageButton clearPasswordButton; // 删除密码按钮
	EditText phoneInput;
	private ImageButton clearPhoneButton;// 删除手机号码按钮
	Button nextButton;
	/**
	 * Shared AccountStore that records the account after a successful registration.
	 */
	private AccountStore loginDb;
	/**
	 * Progress dialog for the request in flight. nextClick and onSubmitClick each replace it, and
	 * onMessage dismisses it when a reply arrives.
	 */
	private LoadingDialog progressDialog; // 注册进度条
	/**
	 * Room id from the launching intent, 0 when absent. It is passed to the register request and
	 * forwarded to later screens.
	 */
	private long roomId;
	/**
	 * Key returned by MessageCenter.addListener, needed to unregister in onDestroy.
	 */
	private String listenerKey;
	/**
	 * Alternation of the comma-separated words from kk_register_sensitive_words, built once in
	 * onCreate.
	 */
	private Pattern sensitivePattern;
	ViewPager viewPager;
	private List pageViews;
	ImageView cursorView;
	TextView phoneRegisterTab;
	TextView userNameRegisterTab;
	/**
	 * Width of one tab's cursor. Together with cursorOffset it places the cursor image under a
	 * tab.
	 */
	int tabWidth;
	/**
	 * True between onPause and onResume. A phone-check reply arriving then only dismisses the
	 * dialog.
	 */
	private boolean isPaused;

	/**
	 * Built on the first limit reply and reused after that; onDestroy dismisses it if it is
	 * showing.
	 */
	Dialog limitDialog;

	boolean isFirstStep = true;
	int cursorOffset = 0; // 动画图片偏移量
	/**
	 * Index of the shown page, 0 for phone and 1 for account. onActivityResult reads it to pick
	 * which field's keyboard to hide.
	 */
	int currentPage = 0;
	/**
	 * Holds the requests sent from this screen so onDestroy can flush them.
	 */
	private RequestQueue registerController = new RequestQueue();
	private View.OnClickListener agreementClickListener = new ServiceAgreementClickListener(
			this);


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_register);
		// Registering here lets onMessage receive request replies. The key is kept for removal in
		// onDestroy.
		listenerKey = MessageCenter.getInstance().addListener(this);
		loginDb = AccountStore.getInstance(this);
		TextView titleTextView = (TextView) findViewById(R.id.kk_title_text);
		titleTextView.setText(R.string.user_register_title);
		ImageView backButton = (ImageView) findViewById(R.id.left_bt);
		backButton.setOnClickListener(new RegisterNextClickListener(this));
		View rightView = findViewById(R.id.right_bt);
		rightView.setVisibility(View.INVISIBLE);
		cursorView = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mScreenWidth = metrics.widthPixels;
		// The cursor width is half of the short screen side after removing 28 dp on each side, and
		// cursorOffset centres it in half the screen width. Example: short side 1080, density 3
		// and width 1080 give tabWidth (1080 - 168) / 2 = 456 and offset (540 - 456) / 2 = 42.
		tabWidth = (int) ((AppPaths.screenShortSide - 28 * AppPaths.density * 2) / 2.0f);
		cursorOffset = (mScreenWidth / 2 - tabWidth) / 2;// 计算偏移量

		// 设置动画初始位置
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorView.setImageMatrix(matrix);

		phoneRegisterTab = (TextView) findViewById(R.id.phone_register);
		userNameRegisterTab = (TextView) findViewById(R.id.user_name_register);

		// Tab indexes 0 and 1 match the order in which the pages are added to pageViews below.
		phoneRegisterTab.setOnClickListener(new RegisterTabClickListener(this, 0));
		userNameRegisterTab.setOnClickListener(new RegisterTabClickListener(this, 1));

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageViews = new ArrayList();
		LayoutInflater layoutInflater = getLayoutInflater();
		pageViews.add(layoutInflater.inflate(R.layout.kk_phone_number_register, null));
		pageViews.add(layoutInflater.inflate(R.layout.kk_common_register, null));

		viewPager.setAdapter(new RegisterPagerAdapter(this, pageViews));
		// currentPage starts at 0, so the phone number page is shown first.
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new RegisterPageChangeListener(this));

		View phoneRegister = (View) pageViews.get(0);
		nextButton = (Button) phoneRegister.findViewById(R.id.next_button);

		phoneInput = (EditText) phoneRegister.findViewById(R.id.edt_input);
		// Focus starts on the phone field, which takes digits only and is capped at 11 characters
		// by the length filter.
		phoneInput.requestFocus();
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setHint(R.string.enter_phone);
		phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		clearPhoneButton = (ImageButton) phoneRegister.findViewById(R.id.btn_delete);
		clearPhoneButton.setOnClickListener(new ClearUsernameClickListener(this));
		phoneInput.addTextChangedListener(new RegisterPhoneWatcher(this));

		TextView agreement = (TextView) phoneRegister.findViewById(R.id.agreement2);
		agreement.setOnClickListener(agreementClickListener);


		View commonRegister = (View) pageViews.get(1);

		accountInput = (EditText) commonRegister.findViewById(R.id.edt_input);
		passwordInput = (EditText) commonRegister.findViewById(R.id.edit_input_pwd);
		accountInput.setBackgroundResource(com.galmeto.meshow.R.color.transparent);
		passwordInput.setBackgroundResource(com.galmeto.meshow.R.color.transparent);
		accountInput.setHint(R.string.register_account_hint);
		accountInput.setHintTextColor(Color.parseColor("#FFBBBBBB"));
		passwordInput.setHint(R.string.register_pwd_hint);
		passwordInput.setHintTextColor(Color.parseColor("#FFBBBBBB"));
		// Combining the text class with the password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		clearAccountButton = (ImageButton) commonRegister.findViewById(R.id.btn_delete);
		clearAccountButton.setOnClickListener(new ClearPhoneClickListener(this));
		clearPasswordButton = (ImageButton) commonRegister.findViewById(R.id.btn_delete_pwd);
		clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
		accountInput.setOnFocusChangeListener(new UsernameFocusListener(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

		showPasswordButton = (Button) commonRegister.findViewById(R.id.is_show_password);
		showPasswordButton.setOnClickListener(new PasswordVisibilityClickListener(this));

		submitButton = (Button) commonRegister.findViewById(R.id.submit_btn);
		submitButton.setEnabled(false);
		accountInput.addTextChangedListener(new RegisterUsernameWatcher(this));
	    passwordInput.addTextChangedListener(new RegisterPasswordWatcher(this));

		TextView agreement1 = (TextView) commonRegister.findViewById(R.id.agreement);

		agreement1.setOnClickListener(agreementClickListener);

		// build regex pattern for filter
		buildSensitiveWordPattern();

		Intent intent = getIntent();
		// A missing extra gives 0. The phone-check branch of onMessage forwards backClass only
		// when roomId is above 0.
		roomId = intent.getLongExtra("roomId", 0l);

		MeshowUtil.setContext(this);

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE
		);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onPause() {
		isPaused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isPaused = false;
		super.onResume();
		// Reports a usage stat each time the screen comes back to the foreground.
		StatReporter.recordStat(StatReporter.statCode6, StatReporter.statCode31);
	}

	/**
	 * Joins the resource words into one regex alternation: each word plus a bar is appended, then
	 * the trailing bar is replaced by a closing parenthesis. Example: "ab,cd" gives "(ab|cd)".
	 * Words are not escaped, so any regex characters in them keep their regex meaning.
	 */
	private void buildSensitiveWordPattern() {
		String sensitiveWords = getString(R.string.kk_register_sensitive_words);
		StringBuilder sb = new StringBuilder();
		sb.append("("); // start
		String[] words = sensitiveWords.split(",");
		for (String word : words) {
			sb.append(word + "|");
		}
		sb.replace(sb.length() - 1, sb.length(), ")"); // end
		sensitivePattern = Pattern.compile(sb.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from MessageCenter so replies stop being routed to this screen.
		MessageCenter.getInstance().removeListener(listenerKey);
		listenerKey = null;
		accountInput = null;
		passwordInput = null;
		if (limitDialog != null && limitDialog.isShowing()) {
			limitDialog.dismiss();
			limitDialog = null;
		}
		// Flushes the requests still held in registerController.
		registerController.flush();
	}


	/**
	 * Sends the phone number as typed, with no check beyond the 11-character input filter. The
	 * reply arrives in onMessage as the phone verify result.
	 */
	public void nextClick(View view) {
		progressDialog = MeshowUtil.showProgressDialog(this, null,
				getString(R.string.kk_phone_registering), false, true);
		ServerTask serverTask = RequestManager.getInstance().requestPlatformState(phoneInput.getText().toString(), 8);
		if (serverTask != null) {
			registerController.add(serverTask);
		}
	}

	/** Offers quick register by SMS in place of this screen; its failure dialog comes back here. */
	public void onQuickRegisterClick(View view) {
		Intent intent = new Intent(this, QuickRegisterActivity.class);
		intent.putExtra("roomId", roomId);
		startActivity(intent);
		finish();
	}

	/**
	 * Normalizes the account to trimmed lower case and writes it back to the field. It then runs
	 * its checks in order, stopping at the first failure: length 3 to 16, allowed characters,
	 * sensitive words, not all digits, password length 6 to 16, password complexity and network.
	 * The request is sent only when every check passes.
	 */
	public void onSubmitClick(View view) {
		String account = accountInput.getText().toString().trim().toLowerCase(Locale.US);
		accountInput.setText(account);
		if (account == null || account.length() < 3) {
			accountInput.requestFocus();
			MeshowUtil.showToast(this, getString(R.string.account_length_min_tip, 3));
		} else if (account.length() > 16) {
			accountInput.requestFocus();
			MeshowUtil.showToast(this, getString(R.string.pwd_length_tip_max, 16));
		} else if (!account.equals(Pattern.compile("[^\\.a-zA-Z0-9\u4e00-\u9fa5\uf900-\ufa2d_-]").matcher(account).replaceAll("").trim())) {
			accountInput.requestFocus();
			MeshowUtil.showToast(this, R.string.kk_user_register_account_has_sensitive_sre);
		} else {
			// The word dictionary is loaded from assets on the first submit that reaches this
			// point and reused after that.
			if (!WordFilterUtil.isInited()) {
				// 初始化敏感字过滤
				try {
					WordFilterUtil.init(this.getAssets().open("kktv/words.dict"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String filterResult = WordFilterUtil.filterText(account, '*').getBadWords();
			// Rejects the account when the resource word pattern matches anywhere in it, or when
			// the dictionary filter reports any bad words.
			if (sensitivePattern.matcher(account).find() || (filterResult != null && filterResult.length() > 0)) {
				accountInput.requestFocus();
				MeshowUtil.showToast(this, R.string.kk_user_register_account_has_sensitive_sre);
			} else {
				if (MeshowUtil.isNumeric(account)) {
					// all number
					accountInput.requestFocus();
					MeshowUtil.showToast(this, R.string.kk_user_register_account_all_number);
				} else {
					String pwd = passwordInput.getText().toString();
					if (pwd == null || pwd.length() < 6) {
						passwordInput.requestFocus();
						MeshowUtil.showToast(this, getString(R.string.pwd_length_tip, 6));
					} else if (pwd.length() > 16) {
						passwordInput.requestFocus();
						MeshowUtil.showToast(this, getString(R.string.pwd_length_tip_max, 16));
					} else if (!MeshowUtil.checkPasswordComplexity(pwd, this)) {
						//密码复杂度
					} else if (MeshowUtil.getNetworkType(this) == 0) {
						// Network type 0 is treated as no connection, so nothing is sent.
						MeshowUtil.showToast(this, R.string.kk_error_no_network);
					} else {
						progressDialog = MeshowUtil.showProgressDialog(UserRegister.this, null,
								getString(R.string.registering), false, false);
						// Account, password and roomId go to RequestManager, and the reply arrives
						// in onMessage as the register result.
						ServerTask serverTask = RequestManager.getInstance().requestLogin(
								account,
								pwd,
								roomId);
						if (serverTask != null) {
							registerController.add(serverTask);
						}
					}
				}
			}
		}
	}


	/**
	 * Any exception from dismiss is printed, so reply handling goes on.
	 */
	private void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0x100 is the request code used when starting PhoneRegisterVerify. RESULT_OK from it
		// hides the keyboard of the current page's field and ends this screen.
		if (requestCode == 0x100 && resultCode == Activity.RESULT_OK) {
			if (currentPage == 0) {
				MeshowUtil.hideKeyboard(this, phoneInput);
			} else {
				MeshowUtil.hideKeyboard(this, accountInput);
			}
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition called right after finish sets the exit animation for this
		// screen.
		finish();
		overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

	/**
	 * Handles the two reply types this screen waits for. Any other message type falls through the
	 * switch untouched.
	 */
	@Override
	public final void onMessage(AppMessage msg) {
		switch (msg.messageType) {
			// register result
			case 10001002: {
				dismissProgressDialog();
				int resultCode = msg.resultCode;
				// Result 0 is success. Any other code is mapped to an error string through
				// ApiUrlBuilder.getErrorResId.
				if (resultCode == 0) {
					SessionManager.getInstance().checkAndSendClientId();
					// The reply carries the account in hParamStr, the password in lParamStr and
					// the invite flag in lParamInt.
					String account = msg.hParamStr;
					String pwd = msg.lParamStr;
					int canInvite = msg.lParamInt;
					SessionManager mgr = SessionManager.getInstance();
					mgr.setAccount(account);
					mgr.setLoginType(-2);
					// The encrypted credential string is kept in the session and saved as the
					// token of the history row, with account type -2 as set on the session.
					String up = MeshowUtil.encryptCredentials(account, pwd);
					mgr.setUp(up);
					loginDb.saveLoginAsync(account, up, -2, 2);
					MeshowUtil.hideKeyboard(getApplicationContext(),
							accountInput);
					Intent intent = new Intent(this, RegisterSuccess.class);

					String backClass = getIntent().getStringExtra("backClass");
					String fragment = getIntent().getStringExtra("Fragment");
					// backClass takes priority over Fragment, and roomId is forwarded only
					// together with backClass.
					if (backClass != null) {
						intent.putExtra("backClass", backClass);
						intent.putExtra("roomId", roomId);
					} else if (!TextUtils.isEmpty(fragment)) {
						intent.putExtra("Fragment", fragment);
					}

					// The room list is copied before msg.data is cleared, so the intent keeps its
					// own list after the shared one is emptied.
					if (msg.data != null) {
						ArrayList rooms = new ArrayList((ArrayList) msg.data);
						intent.putExtra("rooms", rooms);
						((ArrayList) msg.data).clear();
					}
					intent.putExtra("canInvite", canInvite);
					startActivity(intent);
					// This screen closes once RegisterSuccess has been started.
					finish();
					MeshowUtil.showToast(this, R.string.kk_register_success);
				} else {
					dismissProgressDialog();
					MeshowUtil.showToast(this,
							getString(ApiUrlBuilder.getErrorResId(resultCode)));
				}

			}
			break;
			// phone number verify result
			case 10001022:
				// The dialog is dismissed even while paused, but while paused the reply is
				// otherwise dropped.
				dismissProgressDialog();
				if (!isPaused) {
					if (msg.resultCode == 0) {
						Intent intent = new Intent(this,
								PhoneRegisterVerify.class);
						String backClass = getIntent()
								.getStringExtra("backClass");
						String fragment = getIntent().getStringExtra("Fragment");
						// Unlike the register branch, backClass and roomId are forwarded only when
						// roomId is above 0.
						if (backClass != null && roomId > 0) {
							intent.putExtra("backClass", backClass);
							intent.putExtra("roomId", roomId);
						} else if (!TextUtils.isEmpty(fragment)) {
							intent.putExtra("Fragment", fragment);
						}
						intent.putExtra(
								"com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber",
								phoneInput.getText().toString());
						// Request code 0x100 lets onActivityResult close this screen once
						// verification returns RESULT_OK.
						startActivityForResult(intent,0x100);
					} else if (1220009 == msg.resultCode) {
						if (limitDialog == null) {
							limitDialog = new Dialog(this, R.style.Theme_KKDialog);
							limitDialog.setCanceledOnTouchOutside(false);
							View dialogContent = LayoutInflater.from(this).inflate(
									R.layout.kk_layout_dialog, null);
							Button confirmBtn = (Button) dialogContent
									.findViewById(R.id.dialog_button_ok);
							Button cancelBtn = (Button) dialogContent
									.findViewById(R.id.dialog_button_cancel);
							confirmBtn.setText(R.string.kk_know);
							cancelBtn.setVisibility(View.GONE);
							TextView messageTv = (TextView) dialogContent
									.findViewById(R.id.message);
							TextView textTv = (TextView) dialogContent
									.findViewById(R.id.text);
							messageTv.setText(R.string.kk_register_failed_title);
							textTv.setText(R.string.kk_register_failed_limit_count);
							limitDialog.setContentView(dialogContent);
							limitDialog.show();
							confirmBtn.setOnClickListener(new RegisterDialogDismissListener(this));
						} else {
							if (!limitDialog.isShowing()) {
								limitDialog.show();
							}
						}
					} else if (1220012 == msg.resultCode) {
						// Result 1220012 gets its own failure toast, and every other non-zero code
						// gets a general one.
						MeshowUtil.showToast(this,
								R.string.kk_register_failed_used);
					} else {
						MeshowUtil.showToast(this,
								R.string.kk_register_failed_other);
					}
				}

				break;
		}
	}
}
