/*
 * Runnable that, when run, starts the loadingAnimation held by the AnimProgressBar passed to its
 * constructor.
 */
package com.galmeto.meshow.widget;

final class AnimProgressBarStarter implements Runnable {
    private AnimProgressBar bar;
    AnimProgressBarStarter(AnimProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        bar.loadingAnimation.start();
    }
}
