package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x (not served here): the x labels, one data set and how its
 * values are written on the slices.
 */
public class PieData {

    public final List<String> xVals;
    public final PieDataSet dataSet;
    public Typeface typeface = Typeface.DEFAULT;
    public float textSize = 10f;
    public int textColor = 0xFFFFFFFF;
    public ValueFormatter formatter;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    /**
     * The library passes these value settings on to its data sets; this stub keeps one copy in
     * public fields.
     */
    public void setValueTypeface(Typeface tf) {
        typeface = tf;
    }

    public void setValueTextSize(float size) {
        textSize = size;
    }

    public void setValueTextColor(int color) {
        textColor = color;
    }

    public void setValueFormatter(ValueFormatter f) {
        formatter = f;
    }

    public int getEntryCount() {
        return dataSet.entries.size();
    }

    public Entry getEntry(int index) {
        return dataSet.entries.get(index);
    }

    public int getColor(int index) {
        return dataSet.colors[index % dataSet.colors.length];
    }

    public float getSelectionShift() {
        return dataSet.selectionShift;
    }
}
