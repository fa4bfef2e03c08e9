/*
 * Drives a MarqueeView from outside: pause sets its running flag, resume clears it and queues
 * message 1, which hides the view.
 */
package com.galmeto.meshow.room.gift;

class MarqueeController {

	final MarqueeView view;
	
	MarqueeController(MarqueeView view) {
		this.view = view;
	}
	
	public void pause() {
		view.running = true;
	}

	public void resume() {
		view.handler.removeMessages(2);
		view.handler.sendEmptyMessage(1);
		view.running = false;
	}
	
	public void onRepeat(int repeatCount) {
		String s = "onMarqueeRepeat:" + repeatCount;
		if(s == null){
			
		}
	}
}
