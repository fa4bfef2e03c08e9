/*
 * Turns a JSON response into a list of Car objects. When "TagCode" is 0, parse copies each entry
 * of "CarList" into a new Car and appends it to cars. release drops the parsed JSON and empties
 * the list. cars stays null until a zero TagCode is seen, so parse must run before cars is read.
 */
package com.galmeto.meshow.response;

import android.text.TextUtils;

import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CarListParser
  extends ResponseParser
{
  /**
   * Null until parse sees TagCode 0; then holds one Car per kept entry, in array order.
   */
  public ArrayList cars;
  
  @Override
  public final int parse(String jsonStr)
  {
    // Stays -1 when TagCode is absent or the JSON cannot be parsed, so -1 is returned for any
    // failure before the code is read.
    int i = -1;
    try
    {
      this.json = new JSONObject(jsonStr);
      if (this.json.has("TagCode"))
      {
        String str = this.json.getString("TagCode");
        if (str != null) {
          i = Integer.parseInt(str);
        } else {
          i = -1;
        }
        if (i == 0)
        {
          // A fresh list on each successful parse, so repeated calls replace rather than
          // accumulate.
          this.cars = new ArrayList();
          String carList = getString("CarList");
          if (!TextUtils.isEmpty(carList))
          {
            JSONArray carArray = new JSONArray(carList);
            int k = carArray.length();
            for (int j = 0; j < k; j++)
            {
              JSONObject carJson = (JSONObject)carArray.get(j);
              Car car = new Car();
              if (carJson.has("leftTime"))
              {
                // leftTime doubles as the sort key; for example, 3600 gives sortOrder 3600.
                long l = carJson.getLong("leftTime");
                // expired cars are skipped
                if (l == 0L) {
                  continue;
                }
                car.sortOrder = l;
              }
              if (carJson.has("ucId")) {
                car.id = carJson.getInt("ucId");
              }
              if (carJson.has("name")) {
                car.name = carJson.getString("name");
              }
              if (carJson.has("nowPrice")) {
                car.price = carJson.getLong("nowPrice");
              }
              if (carJson.has("origPrice")) {
                // The original price is stored in count.
                car.count = carJson.getLong("origPrice");
              }
              if (carJson.has("icon")) {
                car.brand = carJson.getString("icon");
              }
              if (carJson.has("photo")) {
                car.thumb = carJson.getString("photo");
              }
              this.cars.add(car);
            }
          }
        }
      }
    }
    catch (Exception localException)
    {
      // An exception mid-loop keeps the cars already added, so a zero TagCode can come back with a
      // partial list.
      localException.printStackTrace();
    }
    return i;
  }
  
  public final void release()
  {
    this.json = null;
    // Guarded because cars is null if parse never reached a zero TagCode.
    if (this.cars != null) {
      this.cars.clear();
    }
  }
}
