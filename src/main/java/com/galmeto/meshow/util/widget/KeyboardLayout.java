/*
 * Infers whether the soft keyboard is shown from height changes and reports each result to the
 * registered LoginMessageSender.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {
	
	// 是否显示输入法
	private boolean mShowKeyboard = false;
		
	private LoginMessageSender mLm;
	
	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
		
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);			
		Log.d("KeyboardLayoutTAG", "--------------------------------------------------------------");							
		Log.d("KeyboardLayoutTAG", "w----"+w +"h-----"+h+ "oldW-----"+oldw+"oldh----"+oldh);										
		// Skips reporting until a sender is set and the view has a previous nonzero size, as on
		// the first layout.
		if (null == mLm || 0 == oldw || 0 == oldh) {	
		}else{
				
			// A shrink of over 150 pixels means shown, e.g. 1000 to 600; a growth of over 150
			// means hidden; smaller changes leave the state unchanged.
			if (oldh - h > 150) { // 显示输入法
				mShowKeyboard = true;
			} else if (h < oldh && mShowKeyboard) {
				mShowKeyboard = true;
			} else if (h - oldh > 150) { //隐藏输入法
				mShowKeyboard = false;
			}else if (h > oldh && mShowKeyboard) {
				mShowKeyboard = true;
			}			
		
			mLm.sendLoginMessage(mShowKeyboard);
			Log.d("KeyboardLayoutTAG", "mShowKeyboard-----      "+mShowKeyboard);						
		}
	}
	
	public void setOnSizeChangedListener(LoginMessageSender lm) {
		mLm = lm;
	}
}
