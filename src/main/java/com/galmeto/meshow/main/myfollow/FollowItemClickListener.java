/*
 * Opens the chat room for a tapped row, ignoring the load-more footer. It passes the row's room
 * id, room type and play state, and then records a statistic for that room. AppPaths.lastTime
 * holds the id of the last room opened this way and selects the intent flags.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.account2.RoomNode;
import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.util.StatReporter;

final class FollowItemClickListener
  implements AdapterView.OnItemClickListener
{
  private FollowAdapter adapter;

  FollowItemClickListener(FollowAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (adapter.isLoadMorePosition(position)) {
      return;
    }
    RoomNode user = (RoomNode)adapter.items.get(position);

    Intent intent = new Intent(adapter.context, ChatRoom.class);

    // Reuse an already open room activity when returning to the same room
    if (AppPaths.lastTime == 0L) {
      // While lastTime is 0 it is left at 0 here, so no flag is added and nothing is remembered.
      intent.putExtra("roomId", user.getUserId());
    } else if (AppPaths.lastTime == user.getUserId()) {
      intent.putExtra("roomId", user.getUserId());
      AppPaths.lastTime = user.getUserId();
      // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, which brings the same room's activity forward.
      intent.addFlags(131072);
    } else if (AppPaths.lastTime != user.getUserId()) {
      intent.putExtra("roomId", user.getUserId());

      // 536870912 is FLAG_ACTIVITY_SINGLE_TOP; the new room id is remembered for the next tap.
      intent.addFlags(536870912);
      AppPaths.lastTime = user.getUserId();
    }

    intent.putExtra("roomMode", user.getRoomType());
    intent.putExtra("playState", user.getState());
    adapter.context.startActivity(intent);

    StatReporter.recordStatWithRoom(adapter.context, StatReporter.statCode8, StatReporter.statCode11, user.getUserId());
  }
}
