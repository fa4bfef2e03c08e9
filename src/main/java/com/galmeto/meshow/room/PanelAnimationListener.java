/*
 * Animation listener for a ChatRoomHandler that acts only when an animation ends.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {
    private ChatRoomHandler owner;

    PanelAnimationListener(ChatRoomHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The gift marquee is resumed and shown only if it is still running and the room's bottom
        // panel is closed. Otherwise it is left as it was.
        if (owner.room.giftMarquee.isRunning() && !ChatRoom.getBottomPanel(owner.room).isOpen()) {
            owner.room.giftMarquee.onResume();
            owner.room.giftMarquee.setVisibility(View.VISIBLE);
        }
    }
}
