/*
 * Bundle of public display values; getRatio maps value linearly, so minValue 10, maxValue 20 and
 * value 15 give 0.5.
 */
package com.galmeto.meshow.account2;

public final class ScaleInfo {

	public String name;
	public String text;
	public boolean enabled;
	public int level = 1;
	public double value;
	public double minValue;
	public double maxValue;
	public long id;
	public String title;

    public final double getRatio() {
        return (value - minValue) / (maxValue - minValue);
    }
}
