/*
 * Fills rooms and records "pageTotal" when "TagCode" is 0. Rooms come from the "roomList" string,
 * or from "fansList" when roomList is absent, through ApiUrlBuilder.parseRoomList. Returns the
 * code, or -1 on a missing TagCode or any exception.
 */
package com.galmeto.meshow.response;

import java.util.ArrayList;

import com.galmeto.meshow.api.ApiUrlBuilder;

import org.json.JSONObject;

public final class RoomListParser
  extends ResponseParser
{
  public int pageTotal;
  /**
   * Filled through addAll, so pages from repeated parses accumulate until release clears and nulls
   * the list.
   */
  public ArrayList rooms = new ArrayList();
  
  @Override
  public final int parse(String jsonStr)
  {
    int code;
    try
    {
      this.json = new JSONObject(jsonStr);
      if (this.json.has("TagCode"))
      {
        String tagCode = this.json.getString("TagCode");
        if (tagCode != null) {
          code = Integer.parseInt(tagCode);
        } else {
          code = -1;
        }
        if (code == 0)
        {
          if (this.json.has("pathPrefix")) {
            this.json.getString("pathPrefix");
          }
          String roomList = getString("roomList");
          // roomList wins when both keys are present; fansList is only a fallback.
          if (roomList != null) {
            this.rooms.addAll(ApiUrlBuilder.parseRoomList(roomList));
          } else if (getString("fansList") != null) {
            this.rooms.addAll(ApiUrlBuilder.parseRoomList(getString("fansList")));
          }
          // Read last, so if the room list fails to parse, pageTotal keeps its previous value and
          // -1 is returned.
          this.pageTotal = getInt("pageTotal");
        }
      }
      else
      {
        code = -1;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      code = -1;
    }
    return code;
  }
  
  public final void release()
  {
    this.json = null;
    if (this.rooms != null) {
      this.rooms.clear();
    }
    this.rooms = null;
  }
}
