/*
 * Builds a list of GiftStar rankings from a response. When "TagCode" is 0, each non-null entry of
 * "userGiftRankingList" becomes a GiftStar. Each GiftStar gets whichever of the user id, gift
 * name, level, total, ranking, needMore and icon fields are present, and is appended to
 * giftRankings in array order. release clears and then nulls the list.
 */
package com.galmeto.meshow.response;

import java.util.ArrayList;

import com.galmeto.meshow.account2.GiftStar;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftRankingParser
  extends ResponseParser
{
  /**
   * Created once per parser and never reset inside parse, so a second parse appends to the first
   * result.
   */
  public ArrayList giftRankings = new ArrayList();
  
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
          String rankingList = getString("userGiftRankingList");
          if (rankingList != null)
          {
            // This inner try means a bad entry ends the loop but keeps the TagCode result. The
            // call can then return 0 with only the rankings that came before the bad entry.
            try
            {
              JSONArray rankings = new JSONArray(rankingList);
              int length = rankings.length();
              for (int i = 0; i < length; i++)
              {
                // org.json returns JSONObject.NULL for JSON nulls, and its toString is "null"; the
                // plain null check covers a Java null.
                if ((rankings.get(i) != null) && (!rankings.get(i).toString().equals("null")))
                {
                  JSONObject localJSONObject = (JSONObject)rankings.get(i);
                  GiftStar localGiftStar = new GiftStar();
                  if (localJSONObject.has("userId")) {
                    localGiftStar.userId = localJSONObject.getLong("userId");
                  }
                  if (localJSONObject.has("giftId")) {
                    localJSONObject.getInt("giftId");
                  }
                  if (localJSONObject.has("giftName")) {
                    localGiftStar.giftName = localJSONObject.getString("giftName");
                  }
                  if (localJSONObject.has("giftLevel")) {
                    localGiftStar.giftLevel = localJSONObject.getInt("giftLevel");
                  }
                  if (localJSONObject.has("total")) {
                    localGiftStar.total = localJSONObject.getInt("total");
                  }
                  if (localJSONObject.has("ranking")) {
                    localGiftStar.ranking = localJSONObject.getInt("ranking");
                  }
                  if (localJSONObject.has("needMore")) {
                    localGiftStar.needMore = localJSONObject.getInt("needMore");
                  }
                  if (localJSONObject.has("androidIcon")) {
                    localGiftStar.androidIcon = localJSONObject.getString("androidIcon");
                  }
                  this.giftRankings.add(localGiftStar);
                }
              }
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
          }
        }
      }
      else
      {
        // A response without TagCode returns -1 and adds nothing.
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
    if (this.giftRankings != null) {
      this.giftRankings.clear();
    }
    // giftRankings is null after release, so callers must copy the rankings they need before
    // calling it.
    this.giftRankings = null;
  }
}
