package com.lanvenix.android.siamgold.uplodimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

/**
 * Reads a picked or captured image and makes it small enough to show and send.
 */
public class BitmapHelper {

    /** The image at uri, or null when it cannot be read. */
    public static Bitmap readBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Scales so the longer side is at most maxPixel, then turns it by rotateDegrees. */
    public static Bitmap shrinkBitmap(Bitmap bitmap, int maxPixel, int rotateDegrees) {
        float scale = Math.min(1f, (float) maxPixel / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotateDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
