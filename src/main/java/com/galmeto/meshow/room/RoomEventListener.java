package com.galmeto.meshow.room;

import org.json.JSONObject;

/**
 * Chat Room 监听接口.
 * 
 * 
 */
public interface RoomEventListener {

	/**
	 * 处理消息事件
	 * 
	 * @param type
	 *            消息类型
	 * @param data
	 *            消息数据
	 */
	boolean handleServerMessage(int type, JSONObject data);

	/**
	 * 处理房间被关闭事件
	 */
	void onRoomClosed();

	/**
	 * 处理房间需要重置事件
	 */
	void onRoomReset();

    /**
     * Turns the silenced state of the room on or off.
     */
    void setSilenced(boolean b);
}
