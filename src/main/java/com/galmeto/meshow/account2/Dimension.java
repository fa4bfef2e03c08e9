package com.galmeto.meshow.account2;

public final class Dimension {

    public int width, height;

    public int count = 0;
}
