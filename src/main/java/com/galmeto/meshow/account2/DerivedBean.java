/*
 * BaseBean subclass carrying one public CdnState value, null until set.
 */
package com.galmeto.meshow.account2;

public final class DerivedBean extends BaseBean {

    public CdnState state;
}
