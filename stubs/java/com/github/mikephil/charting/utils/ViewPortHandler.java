package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 2.x (not served here): the chart's drawing area, handed to value
 * formatters.
 */
public class ViewPortHandler {

    public float width, height;
}
