/*
 * Glide runs transform on each loaded bitmap and caches the result under getId. The output is
 * always a square, as wide as the picture's shorter side, with transparent corners.
 */
package com.lanvenix.android.siamgold.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a picture to the largest centred circle and draws a ring of the given colour and width
 * (in pixels) around it; a width of 0 draws no ring.
 */
public class CircleTransform extends BitmapTransformation {

    private final int borderColor;
    private final int borderWidth;

    public CircleTransform(Context context, String borderColor, int borderWidth) {
        super(context);
        // parseColor throws IllegalArgumentException on a string it cannot read, so a bad colour
        // fails here at construction.
        this.borderColor = Color.parseColor(borderColor);
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Centres the square crop: for 300x200, size is 200, the x offset is 50 and the y offset
        // is 0.
        Bitmap squared = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2, (toTransform.getHeight() - size) / 2, size, size);
        // Reuses a pooled bitmap of this size when there is one; outWidth and outHeight are not
        // used, so the output is size by size.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null)
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(borderColor);
            ring.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius shrinks by half the width to keep the
            // ring inside the bitmap: width 8 on size 200 gives radius 96, with the outer edge at
            // 100.
            canvas.drawCircle(r, r, r - borderWidth / 2f, ring);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so it must hold every setting that changes the
        // output.
        return "CircleTransform(" + borderColor + "," + borderWidth + ")";
    }
}
