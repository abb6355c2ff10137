package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x (not served here): the slices' values and colours.
 */
public class PieDataSet {

    final List<Entry> entries;
    int[] colors = {0xFF888888};
    float selectionShift = 12f;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }
}
