package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x (not served here): the chart legend's settings. The pie
 * stand-in draws no legend.
 */
public class Legend {

    private float yEntrySpace;

    public void setEnabled(boolean enabled) {
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }
}
