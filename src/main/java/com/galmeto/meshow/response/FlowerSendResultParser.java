/*
 * Reads the result of a flower send. parse returns the "resultcode" field, or -1 when it is
 * missing or the JSON is bad, and keeps "sequence" for getSequence. The raw response is logged
 * before parsing.
 */
package com.galmeto.meshow.response;

import android.util.Log;

import org.json.JSONObject;

public class FlowerSendResultParser
  extends ResponseParser
{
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
      // No success check is made: any resultcode is returned as is, and sequence is read whatever
      // its value.
      i = this.json.has("resultcode") ? getInt("resultcode") : -1;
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
