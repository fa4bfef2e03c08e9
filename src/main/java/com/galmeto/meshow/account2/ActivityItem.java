package com.galmeto.meshow.account2;

/**
 * An entry of the activity list; the parser counts the entries and keeps none of their fields.
 */
public final class ActivityItem {
}
