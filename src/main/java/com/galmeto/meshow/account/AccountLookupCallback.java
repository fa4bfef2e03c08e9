/*
 * Receives the user id that an account lookup task finds.
 */
package com.galmeto.meshow.account;

public interface AccountLookupCallback {

    public void onResult(long userId);
}
