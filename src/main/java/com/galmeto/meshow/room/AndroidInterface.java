/*
 * Bridge for page JavaScript: a ticket purchase stores the count, clamped at zero, and sets the
 * activity result to OK; complete closes the activity.
 */
package com.galmeto.meshow.room;

import android.webkit.JavascriptInterface;

import com.galmeto.meshow.SessionManager;

class AndroidInterface{
	final RoomActivities activity;
	
	AndroidInterface(RoomActivities act){
		activity = act;
	}
	
	@JavascriptInterface
	public void onTicketPurchased(int ticketCount){
		SessionManager.getInstance().setCurrentActorId(Math.max(ticketCount, 0));
		activity.setResult(RoomActivities.RESULT_OK);
	}
	
	@JavascriptInterface
	public void complete(){
		activity.finish();
	}
}
