/*
 * Follows the same flow as the resultcode variant, but the status comes from "TagCode". parse
 * returns it, or -1 when it is absent or unparseable, and stores "sequence" for getSequence.
 */
package com.galmeto.meshow.response;

import android.util.Log;

import org.json.JSONObject;

public final class FlowerSendTagParser
  extends ResponseParser
{
  /**
   * Uses FlowerSendResultParser's class name, so log lines from both parsers carry the same tag.
   */
  private static final String TAG = FlowerSendResultParser.class.getSimpleName();
  private String sequence;
  
  @Override
  public final int parse(String jsonStr)
  {
    Log.i(TAG, "Uni3GSendFlowerParser jo=" + jsonStr);
    int i;
    try
    {
      this.json = new JSONObject(jsonStr);
      // getInt comes from the base class; sequence is read even when TagCode is nonzero.
      i = this.json.has("TagCode") ? getInt("TagCode") : -1;
      if (this.json.has("sequence")) {
        this.sequence = getString("sequence");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      i = -1;
    }
    return i;
  }
  
  public final void release()
  {
    this.json = null;
  }
  
  public final String getSequence()
  {
    return this.sequence;
  }
}
