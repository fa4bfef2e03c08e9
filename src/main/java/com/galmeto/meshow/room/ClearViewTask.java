/*
 * Runnable that removes the player's GL view from its container when both exist, then clears the
 * player's reference to that view.
 */
package com.galmeto.meshow.room;

final class ClearViewTask implements Runnable{

	private GiftPlayerView player;
	
	ClearViewTask(GiftPlayerView player){
		this.player = player;
	}
	
	@Override
	public final void run() {
		if(player.container != null){
			if(player.glView != null){
				player.container.removeView(player.glView);				
			}						
		}	
		player.glView = null;
	}

}
