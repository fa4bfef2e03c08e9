package com.galmeto.meshow.account2;

/**
 * An entry of a user's identity list, with the car and prop that come with it.
 */
public final class IdentityItem {
    public int identity;
    public String portrait;
    public int carId;
    public String carName;
    public int carLastDay;
    public int showMoney;
    public int propId;
    public int propLastDay;
    public String title;
}
