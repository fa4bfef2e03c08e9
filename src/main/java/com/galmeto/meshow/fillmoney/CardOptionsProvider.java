/*
 * Builds list data for the payment selectors from string-array resources. Each getter reads one
 * array and wraps every entry in its own HashMap under the key 'number', the row shape a
 * SimpleAdapter binds from. Every call returns a new list. The getters also overwrite their
 * matching list and item fields, so the last list built by each getter stays reachable from this
 * object.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CardOptionsProvider
{
	
    public final List getAlipayOptions()
    {
        // A fresh list on each call means rows are never appended to a list returned earlier; an
        // empty array gives an empty list.
        alipayItems = new ArrayList();
        String as[] = activity.getResources().getStringArray(R.array.pay_alipay_option_string);
        for(int i = 0; i < as.length; i++)
        {
            alipayItem = new HashMap();
            alipayItem.put("number", as[i]);
            alipayItems.add(alipayItem);
        }

        return alipayItems;
    }

    public final List getPayecoCards()
    {
        payecoItems = new ArrayList();
        String as[] = activity.getResources().getStringArray(R.array.payeco_card_Strings);
        for(int i = 0; i < as.length; i++)
        {
            payecoItem = new HashMap();
            payecoItem.put("number", as[i]);
            payecoItems.add(payecoItem);
        }

        return payecoItems;
    }

    /**
     * i picks the carrier array: 0 reads the cmcc strings, 1 the unicom strings, and any other
     * value, negatives included, falls through to the dianxin strings.
     */
    public final List getCardOptions(int i)
    {
        cardItems = new ArrayList();
        if(i == 0)
        {
            String as[] = activity.getResources().getStringArray(R.array.pay_card_cmcc_strings);
            for(int k = 0; k < as.length; k++)
            {
                cardItem = new HashMap();
                cardItem.put("number", as[k]);
                cardItems.add(cardItem);
            }

        } else
        if(i == 1)
        {
            String as1[] = activity.getResources().getStringArray(R.array.pay_card_unicom_strings);
            for(int j = 0; j < as1.length; j++)
            {
                cardItem = new HashMap();
                cardItem.put("number", as1[j]);
                cardItems.add(cardItem);
            }

        } else
        {
            String as2[] = activity.getResources().getStringArray(R.array.pay_card_dianxin_strings);
            for(int l = 0; l < as2.length; l++)
            {
                cardItem = new HashMap();
                cardItem.put("number", as2[l]);
                cardItems.add(cardItem);
            }

        }
        return cardItems;
    }

    /**
     * Only used to reach resources; the arrays are read again on every call rather than cached.
     */
    private Activity activity;
    private List alipayItems;
    private HashMap alipayItem;
    private List cardItems;
    private HashMap cardItem;
    private List payecoItems;
    private HashMap payecoItem;

    public CardOptionsProvider(Activity activity1)
    {
        activity = activity1;
    }
}
