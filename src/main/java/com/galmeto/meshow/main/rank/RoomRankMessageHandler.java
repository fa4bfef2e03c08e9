/*
 * Switches the RoomRankList screen between loading, plain error, retryable error and list states
 * according to msg.what. For codes 1 to 3, arg1 holds a string resource ID shown in errorInfo.
 * Code 3 appends a clickable retry span backed by RankLoadMoreSpan. The handler is built with
 * Handler's no-argument constructor, so it binds to the Looper of the thread that creates it, and
 * all view changes run there.
 */
package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtil;

final class RoomRankMessageHandler extends Handler {
    final RoomRankList activity;

    RoomRankMessageHandler(RoomRankList activity) {
        this.activity = activity;
    }

    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:

                // loading data
                this.activity.listView.setVisibility(View.GONE);
                this.activity.progressBar.setVisibility(View.VISIBLE);
                // The loading state keeps errorInfo visible to show the loading message next to
                // the progress bar.
                this.activity.errorInfo.setVisibility(View.VISIBLE);
                // TextView.setText(int) treats arg1 as a resource ID, so it must be a valid string
                // resource.
                this.activity.errorInfo.setText(msg.arg1);
                break;
            case 2:

                // show error text
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.listView.setVisibility(View.GONE);
                this.activity.errorInfo.setVisibility(View.VISIBLE);
                this.activity.errorInfo.setText(msg.arg1);
                break;
            case 3:

                // load data error, with a clickable retry text
                this.activity.listView.setVisibility(View.GONE);
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.errorInfo.setVisibility(View.VISIBLE);
                String retryStr = this.activity
                        .getString(R.string.kk_please_retry);
                SpannableString spannableString = new SpannableString(
                        this.activity.getString(msg.arg1) + retryStr);

                // The span runs from the offset returned by getLocalizedOffset for the full text
                // length to the end. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableString.setSpan(new RankLoadMoreSpan(this), MeshowUtil
                        .getLocalizedOffset(spannableString.length()),
                        spannableString.length(), 33);
                this.activity.errorInfo.setText(spannableString);
                // LinkMovementMethod is required for the clickable span to receive taps.
                this.activity.errorInfo
                        .setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case 4:
                this.activity.showRankList(false);
                break;
            // Any other code changes nothing.
            default:
                if (this.activity.logTag == null) {
                }
        }

    }
}
