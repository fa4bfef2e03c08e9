/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.galmeto.meshow.account2;

public final class EmptyBean4 {
}
