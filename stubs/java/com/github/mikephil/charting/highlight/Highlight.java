package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart 2.x (not served here): a highlighted entry, by x index and data set.
 */
public class Highlight {

    private final int xIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
