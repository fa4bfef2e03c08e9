/*
 * Turns a plate-list response into DerivedBean plates, one for each entry of "plateList" whose
 * type is 1 to 3. Each plate's cdnState decides its CdnState. Type-3 plates also add an EmptyBean
 * to activities for each item in their "result" array. Other plates marked CDN_HAVE are kept only
 * if their inline "result" yields at least one room through ApiUrlBuilder. getPlates exposes the
 * kept plates, and release clears and nulls both lists.
 */
package com.galmeto.meshow.response;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.CdnState;
import com.galmeto.meshow.account2.DerivedBean;
import com.galmeto.meshow.account2.EmptyBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlateListParser
  extends ResponseParser
{
  private String tag = PlateListParser.class.getName();
  /**
   * parse never resets this list, so plates from successive parses accumulate; after release it is
   * null and getPlates returns null.
   */
  private ArrayList plates = new ArrayList();
  private List activities = new ArrayList();
  
  public final ArrayList getPlates()
  {
    return this.plates;
  }
  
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
          // Defaults to empty so a response without pathPrefix still passes a non-null prefix to
          // the room parser.
          String pathPrefix = "";
          if (this.json.has("pathPrefix")) {
            pathPrefix = this.json.getString("pathPrefix");
          }
          // getJSONArray throws when plateList is missing, and the outer catch turns that into -1.
          JSONArray plateList = this.json.getJSONArray("plateList");
          if ((plateList != null) && (plateList.length() > 0))
          {
            for (int i = 0; i < plateList.length(); i++)
            {
              JSONObject plateJson = plateList.getJSONObject(i);
              DerivedBean localDerivedBean = new DerivedBean();
              int type = optInt(plateJson, "type");
              // only plate types 1..3 are handled
              if ((type <= 3) && (type > 0))
              {
                optInt(plateJson, "position");
                optString(plateJson, "title");
                optString(plateJson, "subTitle");
                optInt(plateJson, "id");
                optLong(plateJson, "roomTotal");
                // 0 gives API and 1 gives CDN_HAVE. 2 gives API only while the session user id is
                // 0 or less. Any other value, or 2 with a positive user id, gives CDN_NEED_GET.
                // For example, cdnState 2 with user id 0 yields API.
                int cdnState = optInt(plateJson, "cdnState");
                if (cdnState == 0) {
                  localDerivedBean.state = CdnState.API;
                } else if (cdnState == 1) {
                  localDerivedBean.state = CdnState.CDN_HAVE;
                } else if ((cdnState == 2) && (SessionManager.getInstance().getUserId() <= 0L)) {
                  localDerivedBean.state = CdnState.API;
                } else {
                  localDerivedBean.state = CdnState.CDN_NEED_GET;
                }
                // Type-3 plates are added whether or not they carry activities.
                if (type == 3)
                {
                  if (plateJson.has("result"))
                  {
                    JSONArray result = plateJson.getJSONArray("result");
                    if ((result != null) && (result.length() > 0))
                    {
                      for (int j = 0; j < result.length(); j++)
                      {
                        JSONObject localJSONObject = (JSONObject)result.get(j);
                        EmptyBean localEmptyBean = new EmptyBean();
                        optInt(localJSONObject, "activityId");
                        optString(localJSONObject, "topMobileURL");
                        optString(localJSONObject, "activityURL");
                        this.activities.add(localEmptyBean);
                      }
                      if (this.activities.size() > 0) {
                        this.activities.get(0);
                      }
                    }
                  }
                }
                else if (localDerivedBean.state == CdnState.CDN_HAVE)
                {
                  // Only CDN_HAVE plates of type 1 or 2 are checked here; API and CDN_NEED_GET
                  // plates are added without inline rooms.
                  ArrayList rooms = ApiUrlBuilder.parseRoomListWithPrefix(optString(plateJson, "result"), pathPrefix);
                  // plates whose CDN result holds no rooms are skipped
                  if ((rooms == null) || (rooms.size() <= 0)) {
                    continue;
                  }
                }
                this.plates.add(localDerivedBean);
              }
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
      // Plates added before the error stay in plates even though -1 is returned.
      code = -1;
    }
    return code;
  }
  
  public final void release()
  {
    this.json = null;
    // The null checks let release run more than once without throwing.
    if (this.plates != null) {
      this.plates.clear();
    }
    this.plates = null;
    if (this.activities != null) {
      this.activities.clear();
    }
    this.activities = null;
  }
}
