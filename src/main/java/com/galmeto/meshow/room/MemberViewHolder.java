/*
 * Caches the views of one member list row so getView can rebind a recycled row without looking
 * them up again. One row holds the member, load-more and guest variants, and getView shows one at
 * a time. The adapter argument is not kept.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MemberViewHolder {
    View userView;

    View loadMoreView;

    View guestView;

    TextView guestNameText;

    ImageView avatarIcon;

    ImageView leftLevelIcon;

    TextView onLiveText;

    TextView nameText;

    ImageView rightLevelIcon;

    ImageView vipIcon;

    View chatView;

    View giftView;

    View userInfoView;

    ImageView userInfoIcon;

    View kickOutView;

    View shutUpView;

    View reportView;

    ImageView platformIcon;

    ImageView identityIcon;

    View memActionLayout;

    TextView useridText;

    ImageView arrowIcon;
    TextView familyMedalText;

    MemberViewHolder(MemberListAdapter adapter) {
    }
}
