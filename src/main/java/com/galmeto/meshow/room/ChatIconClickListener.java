/*
 * Runs the action picked on a room member's row against the owning ChatRoom, keyed by an integer
 * tag. The member adapter sets tags 1 to 6 on each row's action views, and MemberClickListener
 * passes the tag and the member here. Clicks on the signed-in user's own row do nothing. Visitors
 * get the room popup instead of any action.
 */
package com.galmeto.meshow.room;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.room.chat.RoomMember;

public class ChatIconClickListener {
    /**
     * Room whose chat targets, gift list, dialog slot, socket and request queue this listener
     * drives.
     */
    final ChatRoom room;

    public ChatIconClickListener(ChatRoom room) {
        this.room = room;
    }

    /**
     * Runs the action for tag on node; tags outside 1 to 6 return without effect. node must be
     * non-null, since its fields are read before any check.
     */
    public void onIconClick(int tag, RoomMember node) {
        ChatRoom.getLogTag(room);
        String str = "==>onIconClick:" + tag + "," + node;
        if (str == null) {
        }
        // Skips the signed-in user: an unsilenced member whose id is the session user id, or a
        // silenced member whose id is the stealth original id. Any other member passes.
        if ((node.isSilenced || node.userId != SessionManager.getInstance().getUserId())
            && (!node.isSilenced || node.userId != SessionManager.getInstance().getStealthOriginalId())
            ) {
            if (room.isVisitor) {
                room.showRoomPopup();
            } else {
                String getDetailUrl;
                switch (tag) {
                    case 1:
                        // A separate RoomMember becomes the chat target and list entry, so it does
                        // not change when the shared current-chat-to object is overwritten on the
                        // next click.
                        RoomMember chatTo = new RoomMember(-1L, null);
                        chatTo.userId = node.userId;
                        chatTo.userName = node.userName;
                        ChatRoom.getCurrentChatTo(room).userId = chatTo.userId;
                        ChatRoom.getCurrentChatTo(room).userName = chatTo.userName;
                        // Adds only when no equal entry is listed and the id is positive. The list
                        // is capped at four by dropping index 0 first, e.g. a fifth target evicts
                        // the oldest.
                        if (!ChatRoom.getChatToList(room).contains(ChatRoom.getCurrentChatTo(room))
                            && ChatRoom.getCurrentChatTo(room).userId > 0) {
                            ChatRoom.getLogTag(room);
                            str = "mChatToList.add->" + ChatRoom.getCurrentChatTo(room).toString();
                            if (str == null) {
                            }
                            if (ChatRoom.getChatToList(room).size() >= 4) {
                                ChatRoom.getChatToList(room).remove(0);
                            }
                            ChatRoom.getChatToList(room).add(chatTo);
                        }
                        room.selectTab(1);
                        room.chatBar.setChatTarget(chatTo, 1);
                        return;
                    case 2:
                        ChatRoom.getLastChatTo(room).userId = node.userId;
                        ChatRoom.getLastChatTo(room).userName = node.userName;
                        // This cap differs: the oldest is removed only when size exceeds four, so
                        // the list can hold five, e.g. with five listed one is dropped before the
                        // sixth is added.
                        if (!ChatRoom.getRecentGiftList(room).contains(ChatRoom.getLastChatTo(room))) {
                            if (ChatRoom.getRecentGiftList(room).size() > 4) {
                                ChatRoom.getRecentGiftList(room).remove(0);
                            }
                            // A new RoomMember built from lastChatTo is stored, not lastChatTo
                            // itself, which this case overwrites on every gift click.
                            RoomMember normalChatTo = new RoomMember(ChatRoom.getLastChatTo(room));
                            ChatRoom.getRecentGiftList(room).add(normalChatTo);
                        }
                        room.selectTab(0);
                        room.onGiftBtnClick(null);
                        return;
                    case 3:
                        // Any open dialog is dismissed first so the room's single dialog slot
                        // holds only the new kick dialog, built with the user-info message for
                        // this member.
                        if (ChatRoom.getDialog(room) != null) {
                            ChatRoom.getDialog(room).dismiss();
                        }
                        getDetailUrl = ApiUrlBuilder.getUserInfoMsg(node.userId);
                        ChatRoom.setDialog(room, ChatRoom.showKickDialog(room, node.userName, getDetailUrl));
                        return;
                    case 4:
                        getDetailUrl = ApiUrlBuilder.getUserDetailMsg(node.userId);
                        // The detail message goes out over the room socket, not the request queue.
                        ChatRoom.getSocketManagerOf(room).sendMessage(getDetailUrl);
                        return;
                    case 5:
                        ServerTask request = RequestManager.getInstance().requestReport(node.userId, ChatRoom.getRoomId(room));
                        // The report request is queued on the room's request queue rather than run
                        // here.
                        room.requestQueue.add(request);
                        return;
                    case 6:
                        ChatRoom.openUserCard(room, node.userId);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
