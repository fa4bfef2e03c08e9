package com.galmeto.meshow.account2;

/**
 * An entry of a user's identity list; the parser counts the entries and keeps none of their fields.
 */
public final class IdentityItem {
}
