/*
 * Collects the "hotWords" string array into hotWords when "TagCode" is 0. A nonzero code is
 * returned at once. Otherwise result stays 0 on success, and becomes code when TagCode is missing
 * or JSON handling fails.
 */
package com.galmeto.meshow.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotWordsParser
  extends ResponseParser
{
  public List hotWords = new ArrayList();
  
  @Override
  public final int parse(String jsonStr)
  {
    // Starts at 0 so a complete success returns 0.
    int result = 0;
    int code = -1;
    try
    {
      this.json = new JSONObject(jsonStr);
      if (this.json.has("TagCode"))
      {
        String tagCode = this.json.getString("TagCode");
        if (tagCode != null) {
          code = Integer.parseInt(tagCode);
        }
        if (code != 0) {
          return code;
        }
        JSONArray words = this.json.getJSONArray("hotWords");
        if (words != null) {
          for (int j = 0; j < words.length(); j++) {
            this.hotWords.add(words.getString(j));
          }
        } else {
          result = code;
        }
      }
      else
      {
        result = code;
      }
    }
    catch (JSONException localJSONException)
    {
      // code may already be 0 here. If TagCode is 0 but the "hotWords" key is missing,
      // getJSONArray throws and the method returns 0 with an empty list.
      result = code;
      localJSONException.printStackTrace();
    }
    return result;
  }
}
