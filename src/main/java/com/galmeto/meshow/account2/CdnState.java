/*
 * Three states that a DerivedBean can hold in its state field.
 */
package com.galmeto.meshow.account2;

public enum CdnState {
    CDN_NEED_GET,
    CDN_HAVE,
    API
}
