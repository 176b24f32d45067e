package com.google.android.gms.ads;

/** Stand-in for the ad service's banner sizes, in dp; -1 is full width, -2 automatic height. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
