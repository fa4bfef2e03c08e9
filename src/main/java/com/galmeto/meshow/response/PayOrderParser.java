/*
 * Reads a payment order response. On "TagCode" 0 it keeps "orderId" and "callback"; on any other
 * code it keeps "maxamount" instead. parse returns the code, or -1 when TagCode is missing or
 * parsing fails before it is read.
 */
package com.galmeto.meshow.response;

import org.json.JSONObject;

public final class PayOrderParser
  extends ResponseParser
{
  public String orderId;
  public String callback;
  public int maxAmount;
  
  @Override
  public final int parse(String jsonStr)
  {
    int i = -1;
    try
    {
      this.json = new JSONObject(jsonStr);
      if (this.json.has("TagCode"))
      {
        String tagCode = this.json.getString("TagCode");
        if (tagCode != null) {
          i = Integer.parseInt(tagCode);
        }
        if (i != 0)
        {
          // Only the nonzero path fills maxAmount, so after success it keeps its earlier value (0
          // on a fresh parser).
          this.maxAmount = getInt("maxamount");
        }
        else
        {
          this.orderId = getString("orderId");
          this.callback = getString("callback");
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return i;
  }
  
  public final void release()
  {
    this.json = null;
  }
}
