/*
 * Collects title, message, button texts, listeners, colors and checkbox options, and create() then
 * inflates the kk_custom_dialog layout into a new CustomDialog and wires its views. The click,
 * check, cancel and dismiss handlers made in create() hold this builder and read its listener
 * fields and its dialog field only when they fire. A listener field changed after create() is
 * therefore still used, while texts, colors and the checkbox options are read once. The checkbox
 * state flows back into the checked field. Setters return the builder for chaining and should be
 * called before create().
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

public final class DialogBuilder {

	private String negativeText;

	/**
	 * Applied to the dialog at the end of create(); defaults to true.
	 */
	private boolean cancelable = true;

	Context context;
	/**
	 * Set by create() and read by the handler classes when they fire; null until create() runs, so
	 * dismiss() and setCanceledOnTouchOutside() do nothing before then.
	 */
	public CustomDialog dialog;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	public DialogInterface.OnCancelListener cancelListener;
	public DialogInterface.OnDismissListener dismissListener;

	public CharSequence title;
	public CharSequence message;

	private String positiveText;

	/**
	 * When non-empty, create() shows it instead of message.
	 */
	public SpannableStringBuilder messageText;

	/**
	 * Initial checkbox state, then overwritten by DialogCheckListener on each toggle, so the
	 * user's choice can be read after the dialog closes.
	 */
	public boolean checked = false;

	public String checkBoxText;

	public boolean showCheckBox = false;
	
	/**
	 * These hold color resource ids, resolved through getColor in create(), not color values.
	 */
	public int positiveColor = R.color.kk_standard_blue;
	public int negativeColor = R.color.kk_room_text_gray;
	
	public DialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Resolves the string resource at once; with a null context the title is left unchanged.
	 */
	public final DialogBuilder setTitle(int title) {

		if (context != null) {
			this.title = context.getString(title);
		}

		return this;
	}

	public final DialogBuilder setMessage(int message) {
		if (context != null) {
			this.message = context.getString(message);
		}

		return this;
	}

	public final DialogBuilder setPositiveButton(String text,
			DialogInterface.OnClickListener listener) {
		positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	/**
	 * Only a positive resource id is resolved; for 0, a negative id or a null context the earlier
	 * text is kept, but the listener is still replaced.
	 */
	public final DialogBuilder setPositiveButton(int text,
			DialogInterface.OnClickListener listener) {
		if (context != null && text > 0) {
			positiveText = context.getString(text);
		}
		positiveListener = listener;
		return this;
	}

	public final DialogBuilder setNegativeButton(String text,
			DialogInterface.OnClickListener listener) {
		negativeText = text;
		this.negativeListener = listener;
		return this;
	}

	public final DialogBuilder setNegativeButton(int text,
			DialogInterface.OnClickListener listener) {
		if (context != null && text > 0) {
			negativeText = context.getString(text);
		}
		negativeListener = listener;
		return this;
	}

	/**
	 * Takes effect only at the next create().
	 */
	public final DialogBuilder setCancelable(Boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * Ignores its argument and calls the dialog's override, which always disables outside-touch
	 * cancelling; does nothing before create().
	 */
	public final void setCanceledOnTouchOutside(boolean cancel) {
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	public final void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Each call builds a new CustomDialog and replaces the dialog field, so handlers from an
	 * earlier create() then act on the newest dialog.
	 */
	public final CustomDialog create() {
		dialog = new CustomDialog(context);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.kk_custom_dialog, null);

		TextView mTitle = (TextView) layout.findViewById(R.id.title);
		TextView mText = (TextView) layout.findViewById(R.id.text);
		Button mPositive = (Button) layout.findViewById(R.id.positive_button);
		Button mNegative = (Button) layout.findViewById(R.id.negative_button);
		CheckBox mCheckBox = (CheckBox) layout.findViewById(R.id.checkbox);
		LinearLayout mButtonLayout = (LinearLayout) layout
				.findViewById(R.id.line_button_layout);

		// The checkbox text is replaced only when non-empty; otherwise the layout's own text
		// stays.
		if (showCheckBox) {
			mCheckBox.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(checkBoxText)) {
				mCheckBox.setText(checkBoxText);
			}
		} else {
			mCheckBox.setVisibility(View.GONE);
		}
		// The state is set before the listener is attached, so this initial value does not reach
		// DialogCheckListener.
		mCheckBox.setChecked(checked);

		mCheckBox
				.setOnCheckedChangeListener(new DialogCheckListener(this));

		if (TextUtils.isEmpty(title)) {
			mTitle.setVisibility(View.GONE);
		} else {
			mTitle.setText(title);
		}

		// With both messages empty the text view is left as inflated; otherwise the layout
		// adjustment is posted so it runs after the text has been laid out and its line count is
		// known.
		if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(messageText)) {
			if (!TextUtils.isEmpty(messageText)) {
				mText.setText(messageText);
			} else {
				mText.setText(message);
			}
			mText.post(new DialogTextLayoutRunnable(this,
					mText, mCheckBox));
		}

		// Hiding the row here is provisional: the negative-button branch below shows it again if
		// that button has text.
		if (TextUtils.isEmpty(positiveText)) {
			mPositive.setVisibility(View.GONE);
			mButtonLayout.setVisibility(View.GONE);
		} else {
			mPositive.setVisibility(View.VISIBLE);
			mPositive.setText(positiveText);
			mButtonLayout.setVisibility(View.VISIBLE);
		}
		// Colors are applied even to hidden buttons.
		mPositive.setTextColor(context.getResources().getColor(positiveColor));
		
		// The button row stays while either button has a text.
		if (TextUtils.isEmpty(negativeText)) {
			mNegative.setVisibility(View.GONE);
			if (TextUtils.isEmpty(positiveText)) {
				mButtonLayout.setVisibility(View.GONE);
			}
		} else {
			mNegative.setVisibility(View.VISIBLE);
			mNegative.setText(negativeText);
			mButtonLayout.setVisibility(View.VISIBLE);
		}
		mNegative.setTextColor(context.getResources().getColor(negativeColor));

		// Both buttons get handlers even when hidden; each calls the stored listener, if any, and
		// then dismisses the dialog.
		mPositive.setOnClickListener(new PositiveClickListener(this));
		mNegative.setOnClickListener(new NegativeClickListener(this));

		// Cancel and dismiss go through wrappers that look up cancelListener and dismissListener
		// when the event happens.
		dialog.setOnCancelListener(new DialogCancelListener(this));
		dialog.setOnDismissListener(new DialogDismissListener(this));

		dialog.setCancelable(cancelable);
		dialog.setContentView(layout);
		return dialog;
	}
}
