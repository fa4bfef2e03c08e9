/*
 * Empty base class; DerivedBean extends it with a CdnState field.
 */
package com.galmeto.meshow.account2;

public class BaseBean {
}
