/*
 * Reads an image upload response into a PhotoInfo. The status comes from "rc". On 0, the nested
 * "body" JSON supplies the file id, the file URL and a "thumbUrl" array. The thumbnail is picked
 * from that array by a key chosen from the imageType given to the constructor. release drops both
 * the JSON and the result.
 */
package com.galmeto.meshow.response;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.meshow.account2.PhotoInfo;

public final class UploadImageParser
  extends ResponseParser
{
  public PhotoInfo uploadedImage;
  /**
   * Chooses the thumbnail key: 2 selects the photo key, and 0 or any other value selects the
   * portrait key.
   */
  private int imageType;
  
  public UploadImageParser(int imageType)
  {
    this.imageType = imageType;
  }
  
  @Override
  public final int parse(String jsonStr)
  {
    int i = -1;
    try
    {
      this.json = new JSONObject(jsonStr);
      // getInt comes from the base class; if it throws, i stays -1 and uploadedImage stays null.
      i = getInt("rc");
      if (i == 0)
      {
        String body = getString("body");
        if (body != null)
        {
          JSONObject bodyJson = new JSONObject(body);
          this.uploadedImage = new PhotoInfo();
          if (bodyJson.has("fileId")) {
            this.uploadedImage.setPhotoId(bodyJson.getInt("fileId"));
          }
          if (bodyJson.has("fileUrl")) {
            this.uploadedImage.setPhotoUrl(bodyJson.getString("fileUrl"));
          }
          if (bodyJson.has("thumbUrl"))
          {
            String thumbUrl = bodyJson.getString("thumbUrl");
            if (thumbUrl != null)
            {
              JSONArray thumbs = new JSONArray(thumbUrl);
              int k = thumbs.length();
              String str;
              switch (this.imageType)
              {
              case 0: 
                str = "kktvPortraitMobile";
                break;
              case 2: 
                str = "kktvPhotoMobile";
                break;
              default: 
                str = "kktvPortraitMobile";
                break;
              }
              // Every matching entry overwrites the thumbnail, so the last element carrying the
              // key wins; with no match, the thumb URL is never set.
              for (int j = 0; j < k; j++)
              {
                JSONObject localJSONObject = (JSONObject)thumbs.get(j);
                if (localJSONObject.has(str)) {
                  this.uploadedImage.setThumbUrl(localJSONObject.getString(str));
                }
              }
            }
          }
        }
      }
    }
    catch (Exception localException)
    {
      // If the body fails to parse after rc 0 was read, 0 is still returned, with uploadedImage
      // null or partly filled.
      localException.printStackTrace();
    }
    return i;
  }
  
  public final void release()
  {
    this.json = null;
    this.uploadedImage = null;
  }
}
