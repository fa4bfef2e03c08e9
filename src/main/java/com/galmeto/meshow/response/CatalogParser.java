/*
 * Parses a catalog response into one flat list of EmptyBean4 entries. When "TagCode" is 0, each
 * group in "catalogInfo" may set defaultTag, and the last group that carries one wins. A group
 * with "catalogTag" adds one entry, then adds one more entry for each item in its "catalogList"
 * that has both "catalogId" and "catalogName". Group and item entries share the catalogs list in
 * document order, and currentCatalog points at the most recently added one. clear empties the list
 * and drops the JSON between uses.
 */
package com.galmeto.meshow.response;

import java.util.ArrayList;

import com.galmeto.meshow.account2.EmptyBean4;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatalogParser
  extends ResponseParser
{
  private EmptyBean4 currentCatalog;
  public String defaultTag;
  public ArrayList catalogs = new ArrayList();
  
  @Override
  public final int parse(String jsonStr)
  {
    // -1 when TagCode is missing or any exception occurs; otherwise the parsed TagCode, even when
    // it is nonzero.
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
          String catalogInfo = getString("catalogInfo");
          // Only null is checked here; an empty string makes the JSONArray constructor throw, and
          // the catch turns that into -1.
          if (catalogInfo != null)
          {
            JSONArray groups = new JSONArray(catalogInfo);
            for (int i = 0; i < groups.length(); i++)
            {
              JSONObject group = (JSONObject)groups.get(i);
              if (group.has("defaultTag")) {
                this.defaultTag = group.getString("defaultTag");
              }
              if (group.has("catalogTag"))
              {
                this.currentCatalog = new EmptyBean4();
                group.getString("catalogTag");
                this.catalogs.add(this.currentCatalog);
                if (group.has("catalogList"))
                {
                  JSONArray catalogList = new JSONArray(group.getString("catalogList"));
                  for (int j = 0; j < catalogList.length(); j++)
                  {
                    JSONObject localJSONObject = (JSONObject)catalogList.get(j);
                    // Items missing either key are skipped without adding an entry.
                    if ((localJSONObject.has("catalogId")) && (localJSONObject.has("catalogName")))
                    {
                      this.currentCatalog = null;
                      this.currentCatalog = new EmptyBean4();
                      localJSONObject.getInt("catalogId");
                      localJSONObject.getString("catalogName");
                      this.catalogs.add(this.currentCatalog);
                    }
                  }
                }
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
      // Entries added before the failure stay in catalogs even though -1 is returned.
      code = -1;
    }
    return code;
  }
  
  /**
   * parse never resets catalogs, so call this between parses or entries from both responses pile
   * up.
   */
  public final void clear()
  {
    this.catalogs.clear();
    this.json = null;
  }
}
