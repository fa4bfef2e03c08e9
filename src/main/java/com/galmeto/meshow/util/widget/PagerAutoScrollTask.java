/*
 * Runnable that moves a CustomViewPager forward one page on each run, going from the last page
 * back to page 0. It posts itself again after switchDelay until switchCount reaches maxSwitch.
 */
package com.galmeto.meshow.util.widget;

final class PagerAutoScrollTask
		implements Runnable {
	private CustomViewPager pager;

	PagerAutoScrollTask(CustomViewPager pager) {
		this.pager = pager;
	}

	@Override
	public final void run() {
		if (pager.switchCount < pager.maxSwitch) {
			if (pager.getCurrentItem() == pager.viewCount - 1) {
				pager.setCurrentItem(0);
			} else {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			pager.removeSwitchCallbacks();
			pager.handler.postDelayed(this, pager.switchDelay);
			pager.switchCount++;
		} else {
			// Once the limit is reached nothing is posted again, so the chain of runs ends here.
			pager.setAutoSwitch(false);
			pager.setRandomSwitchDelay(0);
		}
	}
}
