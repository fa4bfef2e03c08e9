/*
 * Every click, whatever view it comes from, calls finish on the ChoiceSong passed to the
 * constructor.
 */
package com.galmeto.meshow.room;

import android.view.View;

/**
 * 关闭点歌界面的事件响应类
 */
final class ChoiceSongCloseListener implements View.OnClickListener {
	private ChoiceSong choiceSong;
	
	ChoiceSongCloseListener(ChoiceSong dialog) {
		choiceSong = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		choiceSong.finish();
	}
}
