package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart 2.x's PieChart (not served here): draws the entries of one data
 * set as slices clockwise from the rotation angle, with a hole, the values (as percentages when
 * asked) and the highlighted slice pushed out; a tap on a slice highlights it and reports it to
 * the listener, a tap elsewhere clears the highlight.
 */
public class PieChart extends View {

    private PieData data;
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private boolean usePercent, drawHole = true, drawSliceText = true, highlightPerTap = true;
    private int holeColor = Color.WHITE, circleColor = Color.WHITE, circleAlpha = 100;
    private float holeRadius = 50f, circleRadius = 55f, rotation = 270f, phase = 1f;
    private final float[] offsets = new float[4];
    /**
     * The description starts empty here, so nothing is drawn until one is set, whereas the
     * library's default description is the text Description.
     */
    private String description = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercent = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercent;
    }

    /** Offsets in dp around the drawing area: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        float d = getResources().getDisplayMetrics().density;
        offsets[0] = left * d;
        offsets[1] = top * d;
        offsets[2] = right * d;
        offsets[3] = bottom * d;
    }

    /**
     * Ignored in this stub. The library uses this coefficient to slow the spin after a fling, and
     * this pie never spins.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        circleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        circleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        circleRadius = percent;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setRotationAngle(float angle) {
        rotation = angle;
    }

    /**
     * Ignored in this stub. Touches only highlight slices here, so the pie cannot be turned by
     * dragging, as the library allows when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * The legend is held but never drawn by onDraw, unlike the library, which draws it next to the
     * chart.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setData(PieData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void animateY(int millis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(millis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = easing.ease((Float) a.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Highlights the entry at xIndex of data set dataSetIndex without telling the listener; an
     * index that names no entry or data set (there is one) clears the highlight.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        if (data == null || xIndex < 0 || dataSetIndex != 0 || xIndex >= data.getEntryCount())
            highlight = null;
        else
            highlight = new Highlight(xIndex, dataSetIndex);
        invalidate();
    }

    private float total() {
        float sum = 0;
        for (int i = 0; i < data.getEntryCount(); i++)
            sum += data.getEntry(i).getVal();
        return sum;
    }

    private RectF circle() {
        float w = getWidth() - offsets[0] - offsets[2], h = getHeight() - offsets[1] - offsets[3];
        float r = Math.min(w, h) / 2f - (data == null ? 0 : data.getSelectionShift());
        float cx = offsets[0] + w / 2f, cy = offsets[1] + h / 2f;
        return new RectF(cx - r, cy - r, cx + r, cy + r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0)
            return;
        viewPort.width = getWidth();
        viewPort.height = getHeight();
        RectF c = circle();
        float r = c.width() / 2f, total = total(), angle = rotation;
        for (int i = 0; i < data.getEntryCount(); i++) {
            Entry e = data.getEntry(i);
            float sweep = total == 0 ? 0 : e.getVal() / total * 360f * phase;
            paint.setColor(data.getColor(i));
            RectF oval = c;
            if (highlight != null && highlight.getXIndex() == i) {
                float s = data.getSelectionShift();
                oval = new RectF(c.left - s, c.top - s, c.right + s, c.bottom + s);
            }
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float tr = r * (drawHole ? (1f + holeRadius / 100f) / 2f : 0.7f);
            float x = c.centerX() + (float) Math.cos(mid) * tr, y = c.centerY() + (float) Math.sin(mid) * tr;
            float value = usePercent && total != 0 ? e.getVal() / total * 100f : e.getVal();
            String text = data.formatter != null ? data.formatter.getFormattedValue(value, e, 0, viewPort) : String.valueOf(value);
            paint.setColor(data.textColor);
            paint.setTypeface(data.typeface);
            paint.setTextSize(data.textSize * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            if (sweep > 0)
                canvas.drawText(text, x, y, paint);
            if (drawSliceText && sweep > 0 && i < data.xVals.size())
                canvas.drawText(data.xVals.get(i), x, y + paint.getTextSize(), paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(circleColor);
            paint.setAlpha(circleAlpha);
            canvas.drawCircle(c.centerX(), c.centerY(), r * circleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(c.centerX(), c.centerY(), r * holeRadius / 100f, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - offsets[2], getHeight() - offsets[3], paint);
        }
    }

    /** The index of the slice under (x, y), or -1 for the hole or outside the pie. */
    private int sliceAt(float x, float y) {
        RectF c = circle();
        float dx = x - c.centerX(), dy = y - c.centerY(), r = c.width() / 2f;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist > r || (drawHole && dist < r * holeRadius / 100f))
            return -1;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - rotation) % 360f + 720f) % 360f;
        float total = total(), start = 0;
        for (int i = 0; i < data.getEntryCount(); i++) {
            float sweep = total == 0 ? 0 : data.getEntry(i).getVal() / total * 360f;
            if (angle >= start && angle < start + sweep)
                return i;
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || !highlightPerTap)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            if (index < 0) {
                highlight = null;
                if (listener != null)
                    listener.onNothingSelected();
            } else {
                highlight = new Highlight(index, 0);
                if (listener != null)
                    listener.onValueSelected(data.getEntry(index), 0, highlight);
            }
            invalidate();
            performClick();
        }
        return true;
    }
}
