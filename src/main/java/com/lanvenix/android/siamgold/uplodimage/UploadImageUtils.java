package com.lanvenix.android.siamgold.uplodimage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind an image Uri.
 */
public class UploadImageUtils {

    /** The file path of a file Uri, or the DATA column of a content Uri; null when there is none. */
    public static String getImageFilePath(Uri uri, Context context) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
