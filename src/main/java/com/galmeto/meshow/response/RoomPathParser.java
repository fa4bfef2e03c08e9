/*
 * Parses a room list whose image paths are relative to a "pathPrefix". When "TagCode" is 0, it
 * stores the rooms from "roomList" in a ListWrapper. Then, for every room, it sets the big
 * thumbnail to the prefix joined with the small thumbnail and rewrites the avatar the same way
 * through joinPath. getRoomResult returns the wrapper, and release nulls it.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.account2.ListWrapper;
import com.galmeto.meshow.account2.RoomNode;

import java.util.List;

import org.json.JSONObject;

public class RoomPathParser
  extends ResponseParser
{
  private String tag = RoomPathParser.class.getName();
  private ListWrapper roomResult = new ListWrapper();
  
  @Override
  public final int parse(String jsonStr)
  {
    String str = this.tag;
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
          String pathPrefix = getString("pathPrefix");
          getString("subTitle");
          getLong("roomTotal");
          // Replaces items rather than appending, so each parse shows only the latest rooms.
          this.roomResult.items = ApiUrlBuilder.parseRoomList(getString("roomList"));
          List items = this.roomResult.items;
          if ((items != null) && (items.size() > 0)) {
            for (RoomNode localRoomNode : (List<RoomNode>)items)
            {
              // The big thumbnail comes from the small one's path; for example, prefix "img/" and
              // small path "/a.jpg" give "img/a.jpg".
              localRoomNode.setRoomThumbBig(joinPath(pathPrefix, localRoomNode.getRoomThumbSmall()));
              localRoomNode.setAvatar(joinPath(pathPrefix, localRoomNode.getAvatar()));
            }
          }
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
  
  public final ListWrapper getRoomResult()
  {
    return this.roomResult;
  }
  
  public final void release()
  {
    this.json = null;
    // getRoomResult returns null afterwards.
    this.roomResult = null;
  }
  
  // joins prefix and path with exactly one "/" between them; an empty part yields the path alone
  private static String joinPath(String prefix, String path)
  {
    // Starting value, kept when exactly one side holds the slash; for example, "img/" + "a.jpg"
    // stays "img/a.jpg", while "img" + "a.jpg" becomes "img/a.jpg" below.
    String joined = prefix + path;
    if ((!TextUtils.isEmpty(prefix)) && (!TextUtils.isEmpty(path)))
    {
      if ((prefix.endsWith("/")) && (path.startsWith("/"))) {
        joined = prefix + path.substring(1, path.length());
      } else if ((!prefix.endsWith("/")) && (!path.startsWith("/"))) {
        joined = prefix + "/" + path;
      }
    }
    else
    {
      // TextUtils.isEmpty also treats null as empty, so a null prefix returns the path unchanged
      // and a null path returns null.
      joined = path;
    }
    return joined;
  }
}
