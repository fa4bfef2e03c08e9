/*
 * Shows a first-recharge prompt listing up to three gifts from SessionManager's fill-money list,
 * with a single action button. The two-argument constructor sets mode 1, reward ready to claim;
 * the three-argument one sets mode -1 and stores a room id. show() inflates the layout, binds the
 * gifts, sets title, button text and handler by mode, then displays the dialog.
 * GoToPaymentListener and ClaimRewardListener reach back through context, roomId and dismiss().
 */
package com.galmeto.meshow.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.NamePair;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首充提示
 */
public class FirstPaymentDialog {
	private static final String TAG = FirstPaymentDialog.class
			.getSimpleName();
	Context context;
	long roomId;
	private Dialog dialog;
	/**
	 * Chooses title, button text and handler in show(): -1 and 0 lead to the payment screen, 1 to
	 * claiming the reward.
	 */
	private int mode = -1;
	private ImageLoader imageLoader;
	private DiskCacheConfig pictureSource;
	private TextView titleView;
	/**
	 * Holds NamePair entries whose first value is the image handed to the loader and whose second
	 * is the caption text.
	 */
	private List presents = new ArrayList();
	private View presentOneView;
	private ImageView presentOneIcon;
	private TextView presentOneContent;
	private View presentTwoView;
	private ImageView presentTwoIcon;
	private TextView presentTwoContent;
	private View presentThreeView;
	private ImageView presentThreeIcon;
	private TextView presentThreeContent;
	private Button presentButton;

	/**
	 * Claim mode; no room id is stored, so roomId stays 0 and a payment intent built from this
	 * instance carries no room extra.
	 */
	public FirstPaymentDialog(Context context, int request) {
		this.context = context;
		mode = 1;
	}

	/**
	 * Payment mode; the room id is forwarded by GoToPaymentListener only when it is positive.
	 */
	public FirstPaymentDialog(Context context, int i, long id) {
		this.context = context;
		mode = -1;
		this.roomId = id;
	}

	public final void show() {
		dialog = new Dialog(context, R.style.Theme_KKDialog);
		dialog.setCanceledOnTouchOutside(false);
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.kk_first_payment_window, null);
		// Target size is 86 and 64 scaled by screen density, e.g. at density 2.0 they become 172
		// and 128 pixels.
		imageLoader = new AvatarLoader(context,
				(int) (86 * AppPaths.density), (int) (64 * AppPaths.density));
		pictureSource = new DiskCacheConfig("picture");
		pictureSource.cacheSize = ApiUrlBuilder.getCacheSize(context);
		imageLoader.setLoadCallback(new ImageLoadCallback(context, pictureSource));
		titleView = (TextView) convertView
				.findViewById(R.id.present_title);
		presentOneView = convertView
				.findViewById(R.id.present_one);
		presentOneIcon = (ImageView) convertView
				.findViewById(R.id.present_one_icon);
		presentOneContent = (TextView) convertView
				.findViewById(R.id.present_one_content);
		presentTwoView = convertView
				.findViewById(R.id.present_two);
		presentTwoIcon = (ImageView) convertView
				.findViewById(R.id.present_two_icon);
		presentTwoContent = (TextView) convertView
				.findViewById(R.id.present_two_content);
		presentThreeView = convertView
				.findViewById(R.id.present_three);
		presentThreeIcon = (ImageView) convertView
				.findViewById(R.id.present_three_icon);
		presentThreeContent = (TextView) convertView
				.findViewById(R.id.present_three_content);
		presentButton = (Button) convertView
				.findViewById(R.id.present_btn);
		// A null list becomes an empty one so the size switch below hides all three rows instead
		// of failing.
		presents = SessionManager.getInstance().getFillMoneyList();
		if (presents == null) {
			presents = new ArrayList();
		}
		// Counts 0 to 3 show that many rows and bind them in order; any larger count hits default,
		// which binds nothing and keeps the layout's own visibility.
		switch (presents.size()) {
		case 0:
			presentOneView.setVisibility(View.GONE);
			presentTwoView.setVisibility(View.GONE);
			presentThreeView.setVisibility(View.GONE);
			break;
		case 1:
			presentOneView.setVisibility(View.VISIBLE);
			presentTwoView.setVisibility(View.GONE);
			presentThreeView.setVisibility(View.GONE);
			bindPresent(0, presentOneIcon, presentOneContent);
			break;
		case 2:
			presentOneView.setVisibility(View.VISIBLE);
			presentTwoView.setVisibility(View.VISIBLE);
			presentThreeView.setVisibility(View.GONE);
			bindPresent(0, presentOneIcon, presentOneContent);
			bindPresent(1, presentTwoIcon, presentTwoContent);
			break;
		case 3:
			presentOneView.setVisibility(View.VISIBLE);
			presentTwoView.setVisibility(View.VISIBLE);
			presentThreeView.setVisibility(View.VISIBLE);
			bindPresent(0, presentOneIcon, presentOneContent);
			bindPresent(1, presentTwoIcon, presentTwoContent);
			bindPresent(2, presentThreeIcon, presentThreeContent);
			break;
		default:
			break;
		}
		// For a mode outside -1, 0 and 1 the layout's own title and button stay, with no click
		// handler.
		switch (mode) {
		case -1:
			// 首次未充值，点击弹出提示
			titleView.setText(R.string.kk_fill_first_no_money);
			presentButton
					.setText(R.string.kk_go_fill_money);
			presentButton.setOnClickListener(goToPaymentListener);
			break;
		case 0:
			// 首充未完成，点击弹出提示
			titleView.setText(R.string.kk_fill_first_task);
			presentButton
					.setText(R.string.kk_go_fill_money);
			presentButton.setOnClickListener(goToPaymentListener);
			break;
		case 1:
			// 首充完成，可领取奖励
			titleView.setText(R.string.kk_fill_first_task_complete);
			presentButton.setText(R.string.kk_task_must_get);
			presentButton.setOnClickListener(claimListener);
			break;
		default:
			break;
		}
		dialog.setContentView(convertView);
		dialog.show();
	}

	/**
	 * Loads the gift's image into icon and writes its caption into content; position must be below
	 * presents.size().
	 */
	private void bindPresent(int position, ImageView icon,
			TextView content) {
		imageLoader.loadImage(((NamePair) presents.get(position)).first, icon);
		content.setText(((NamePair) presents.get(position)).second);
	}

	/**
	 * Both listeners are created with the instance and reused by every show() call.
	 */
	private View.OnClickListener goToPaymentListener = new GoToPaymentListener(this);
	/**
	 * 首充完成领取奖励
	 */
	private View.OnClickListener claimListener = new ClaimRewardListener(this);

	/**
	 * Acts only on a dialog that is showing and then drops it, so a repeat call, or one before
	 * show(), does nothing.
	 */
	public final void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
