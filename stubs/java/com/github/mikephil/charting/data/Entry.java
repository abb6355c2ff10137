package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 2.x (not served here): one value at an x index.
 */
public class Entry {

    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
