/*
 * Describes one selectable payment option with a title, an integer value, a default flag and a
 * medal id. It also provides a lookup for the option flagged as the default in a list.
 */
package com.galmeto.meshow.account2;

import java.io.Serializable;
import java.util.ArrayList;

public final class PaymentOption implements Serializable {

    private String title;

    private int defaultFlag;

    private int value;

    private long medalId;

    public final void setMedalId(long medalId) {
        this.medalId = medalId;
    }

    public final void setStartTime(long time) {
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setEndTime(long time) {
    }

    /**
     * Walks the raw list from index 0 and returns the first element whose defaultFlag is exactly
     * 1, so with flags [0, 1, 1] the element at index 1 is returned. A null list, or a list with
     * no flag equal to 1, yields null. Every element is cast to PaymentOption, so any other
     * element type throws ClassCastException.
     */
    public static PaymentOption findDefault(ArrayList paymentOptions, int defFlag) {
        if (paymentOptions != null) {
            for (int i = 0; i < paymentOptions.size(); i++) {
                if (((PaymentOption) paymentOptions.get(i)).defaultFlag == 1) {
                    return ((PaymentOption) paymentOptions.get(i));
                }
            }
        } else {
            return null;
        }
        return null;
    }
}
