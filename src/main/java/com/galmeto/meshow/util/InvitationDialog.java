/*
 * Shows an invitation reward notice built from two formatted strings, one with the invite count
 * and one with the reward, joined and rendered as HTML. show2() creates a DialogBuilder, routes
 * its dismissal through InvitationDismissListener to the public dismissListener, and adds a
 * positive button that closes it via InvitationConfirmListener.
 */
package com.galmeto.meshow.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.galmeto.meshow.R;
import com.galmeto.meshow.widget.DialogBuilder;

public final class InvitationDialog {
	private Context context;
    private int inviteCount;
    private int rewardCount;

    DialogBuilder dialog;
    /**
     * Optional caller hook, read when the dialog is dismissed; null is skipped.
     */
    public DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnDismissListener internalDismissListener = new InvitationDismissListener(this);

    /**
     * Initialize this object with the callback listener.
     * @param context the context, cannot be <code>null</code>.
     * @param myInviteCount 我的邀请人数.
     * @param reward 新邀请所获得的奖励.
     */
    public InvitationDialog(Context context, int myInviteCount, int reward) {
        this.context = context;
        inviteCount = myInviteCount;
        rewardCount = reward;
    }

    /** Shows the dialog. */
    public final void show2() {
        dialog = new DialogBuilder(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.dismissListener = internalDismissListener;

        String mInviteCount = String.valueOf(inviteCount);
        String mRewradCount = String.valueOf(rewardCount);

        String msgHead = context.getString(
                R.string.kk_received_invitation_msg_head, mInviteCount);
        String msgEnd = context.getString(
                R.string.kk_received_invitation_msg_end, mRewradCount);
        dialog.setTitle(R.string.kk_register_award);
        // Head and end are joined before parsing, so markup may span both strings.
        dialog.message = Html.fromHtml(msgHead + msgEnd);

        dialog.setPositiveButton(R.string.kk_register_getaward,
                new InvitationConfirmListener(this));
        dialog.create().show();

    }
}
