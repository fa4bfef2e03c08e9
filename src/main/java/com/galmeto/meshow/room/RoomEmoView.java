/*
 * A GridView of emoticons. Its adapter and item-click listener are created on the first show and
 * kept after that. show posts a SHOW message to EmoViewHandler 200 ms later, and hide only sets
 * the view to GONE. release drops the listener, clears the adapter's cache and detaches the
 * adapter from the grid.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class RoomEmoView extends GridView{
	private Context context;
	EmoAdapter emoAdapter;
	/**
	 * Set through setEmoClickListener and cleared by release.
	 */
	EmoInserter clickListener;
	
	private final static int SHOW = 1;
	private Handler uiHandler;

	public RoomEmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setVerticalScrollBarEnabled(true);
		uiHandler = new EmoViewHandler(this);
	}
	
	public void setEmoClickListener(EmoInserter listener){
		clickListener = listener;
	}

	public final void show() {
		if(emoAdapter == null){
			emoAdapter = new EmoAdapter(this,context);
			this.setAdapter(emoAdapter);
	    	setOnItemClickListener(new EmoItemClickListener(this));
		}
		Message smsg = uiHandler.obtainMessage(SHOW);
		uiHandler.sendMessageDelayed(smsg, 200);
	}
	
	public final void hide() {
		setVisibility(View.GONE);
	}
	
	public final void release(){
		clickListener = null;
		uiHandler.removeMessages(0);
		if (emoAdapter != null){
			emoAdapter.clearCache();
		}
		
		this.setAdapter(null);
	}

	
}
