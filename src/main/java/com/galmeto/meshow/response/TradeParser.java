/*
 * Reads a trade response. TagCode 0 stores "tradeNumber" and "orderId", and any other code stores
 * "maxamount"; each value is exposed through a getter. Returns the TagCode, or -1 when it is
 * missing or JSON parsing fails.
 */
package com.galmeto.meshow.response;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeParser
  extends ResponseParser
{
  private static final String TAG = TradeParser.class.getSimpleName();
  private String tradeNumber;
  private String orderId;
  private int maxAmount;
  
  public final String getTradeNumber()
  {
    return this.tradeNumber;
  }
  
  public final String getOrderId()
  {
    return this.orderId;
  }
  
  public final int getMaxAmount()
  {
    return this.maxAmount;
  }
  
  @Override
  public final int parse(String jsonStr)
  {
    int i;
    try
    {
      this.json = new JSONObject(jsonStr);
      if (this.json.has("TagCode"))
      {
        String tagCode = this.json.getString("TagCode");
        if (tagCode != null) {
          i = Integer.parseInt(tagCode);
        } else {
          i = -1;
        }
        // Only one branch runs per parse, so after a nonzero code the trade number and order id
        // keep their earlier values (null on a fresh parser).
        if (i != 0)
        {
          this.maxAmount = getInt("maxamount");
        }
        else
        {
          this.tradeNumber = getString("tradeNumber");
          this.orderId = getString("orderId");
        }
      }
      else
      {
        i = -1;
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      i = -1;
    }
    return i;
  }
  
  public final void release()
  {
    this.json = null;
  }
}
