/*
 * Launches the system camera or an image chooser from a fragment and turns the chosen image into a
 * URI, a bitmap and a file path, which it hands to onPhotoUriFound(). Before a capture, the
 * device's build fields decide two things: whether a new MediaStore row is inserted and passed to
 * the camera as its output URI, and, for some makers, the value of rotateXDegrees.
 * onActivityResult routes results by request code. Gallery results are read straight from the
 * returned data. Camera results are found by querying the newest MediaStore images taken after the
 * recorded launch time, then by falling back to the intent data and the pre-inserted URI. The
 * URIs, the launch date and the rotation sit in static fields shared by every instance, and they
 * are written to and read back from the saved-state bundle so that a recreated fragment can finish
 * the lookup.
 */
package com.lanvenix.android.siamgold;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanvenix.android.siamgold.uplodimage.BitmapHelper;
import com.lanvenix.android.siamgold.util.DateParser;
import com.lanvenix.android.siamgold.uplodimage.UploadImageUtils;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * Helper fragment for taking a picture with the default camera app or picking
 * one from the gallery. The result is delivered to onPhotoUriFound() as the
 * photo URI, a shrunk Bitmap and the path to the image file.
 */
public class CameraIntentHelperFragment extends Fragment {
    /**
     * Keys under which the static capture state is stored in the instance-state bundle;
     * onSaveInstanceState and onRestoreInstanceState must use the same keys.
     */
    private static final String CAMERA_PIC_URI_STATE = "de.ecotastic.android.camerautil.example.TakePhotoActivity.CAMERA_PIC_URI_STATE";
    private static final String PHOTO_URI_STATE = "de.ecotastic.android.camerautil.example.TakePhotoActivity.PHOTO_URI_STATE";
    private static final String ROTATE_X_DEGREES_STATE = "de.ecotastic.android.camerautil.example.TakePhotoActivity.ROTATE_X_DEGREES_STATE";
    private static final String DATE_CAMERA_INTENT_STARTED_STATE = "de.ecotastic.android.camerautil.example.TakePhotoActivity.dateCameraIntentStarted";
    /**
     * Size limit passed to BitmapHelper.shrinkBitmap, together with rotateXDegrees, for every
     * bitmap delivered to onPhotoUriFound.
     */
    protected static final int mMaxPixel = 500;

    /**
     * Static, so these values live as long as the process and are shared by every instance;
     * photoUri is the chosen result, and photoUriIn3rdLocation holds a second recent MediaStore
     * image found after a capture.
     */
    protected static Uri photoUri, photoUriIn3rdLocation;
    private Bitmap mPhotoBitMap;
    /**
     * MediaStore row inserted before the camera launch when the device checks ask for one;
     * onCameraIntentResult uses it as a fallback and as the swap partner for an empty file.
     */
    protected static Uri preDefinedCameraUri;
    /**
     * Rotation handed to shrinkBitmap. It is set by the maker checks before a launch and, for
     * camera results, overwritten by the ORIENTATION column of the image that is found.
     */
    protected static int rotateXDegrees = 0;
    /**
     * Moment the camera intent was launched; images whose DATE_TAKEN is not after it are not
     * accepted as the capture result.
     */
    protected static Date dateCameraIntentStarted;

    /**
     * Request codes that onActivityResult uses to tell camera results apart from gallery results.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int GALLERY_IMAGE_ACTIVITY_REQUEST_CODE = 101;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The date is stored as a string through DateParser, so stringToDate must read the same
        // format back.
        if (dateCameraIntentStarted != null) {
            String sDate = DateParser.dateToString(dateCameraIntentStarted);
            outState.putString(DATE_CAMERA_INTENT_STARTED_STATE, sDate);
        }
        if (preDefinedCameraUri != null) {
            outState.putString(CAMERA_PIC_URI_STATE, preDefinedCameraUri.toString());
        }
        if (photoUri != null) {
            outState.putString(PHOTO_URI_STATE, photoUri.toString());
        }
        // Rotation is always written; on restore, getInt returns 0 if the key is absent.
        outState.putInt(ROTATE_X_DEGREES_STATE, rotateXDegrees);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restore runs only on recreation, because a first creation gets a null bundle.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(DATE_CAMERA_INTENT_STARTED_STATE)) {
            dateCameraIntentStarted = DateParser.stringToDate(savedInstanceState.getString(DATE_CAMERA_INTENT_STARTED_STATE));
        }
        if (savedInstanceState.containsKey(CAMERA_PIC_URI_STATE)) {
            preDefinedCameraUri = Uri.parse(savedInstanceState.getString(CAMERA_PIC_URI_STATE));
        }
        if (savedInstanceState.containsKey(PHOTO_URI_STATE)) {
            photoUri = Uri.parse(savedInstanceState.getString(PHOTO_URI_STATE));
        }
        rotateXDegrees = savedInstanceState.getInt(ROTATE_X_DEGREES_STATE);
    }

    /*
        Start the camera by dispatching a camera intent.
     */
    protected void startCameraIntent(double rotate) {
        // Without mounted external storage the capture is abandoned: onSdCardNotMounted is called
        // and no intent starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            onSdCardNotMounted();
            return;
        }
        try {
            String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
            String model = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);
            String type = android.os.Build.TYPE.toLowerCase(Locale.ENGLISH);
            String device = android.os.Build.DEVICE.toLowerCase(Locale.ENGLISH);
            String id = android.os.Build.ID.toLowerCase(Locale.ENGLISH);

            boolean getPreDefinedUri = false;
            // Starts true for any maker other than Samsung or Sony; the checks below can only set
            // it to true. For example, a Sony phone whose device is not cooper and matches no
            // userdebug device ends false, so the camera picks its own output location.
            getPreDefinedUri = !manufacturer.contains("samsung")
                    && !manufacturer.contains("sony");

            if (manufacturer.contains("samsung") && model.contains("galaxy nexus")) {
                getPreDefinedUri = true;
            }
            if (manufacturer.contains("samsung") && model.contains("gt-n7000")
                    && id.contains("imm76l")) {
                getPreDefinedUri = true;
            }

            if (type.contains("userdebug") && device.contains("ariesve")) {
                getPreDefinedUri = true;
            }
            if (type.contains("userdebug") && device.contains("crespo")) {
                getPreDefinedUri = true;
            }
            if (type.contains("userdebug") && device.contains("gt-i9100")) {
                getPreDefinedUri = true;
            }

            // Every Samsung device ends with a 90-degree rotation and a pre-defined URI.
            if (manufacturer.contains("samsung")) {
                rotateXDegrees = 90;
                getPreDefinedUri = true;
            }
            if (device.contains("cooper")) {
                getPreDefinedUri = true;
            }
            if (type.contains("userdebug") && device.contains("t0lte")) {
                getPreDefinedUri = true;
            }
            if (type.contains("userdebug") && device.contains("kot49h")) {
                getPreDefinedUri = true;
            }
            if (type.contains("userdebug") && device.contains("t03g")) {
                getPreDefinedUri = true;
            }
            if (type.contains("userdebug") && device.contains("gt-i9300")) {
                getPreDefinedUri = true;
            }
            if (type.contains("userdebug") && device.contains("gt-i9195")) {
                getPreDefinedUri = true;
            }
            // Asus is checked last and sets 0. On any other maker, rotateXDegrees keeps whatever
            // value it held from an earlier call or restore.
            if (manufacturer.contains("asus")) {
                rotateXDegrees = 0;
                getPreDefinedUri = true;
            }

            // Recorded before the launch so that onCameraIntentResult can reject MediaStore images
            // taken earlier than this capture.
            dateCameraIntentStarted = new Date();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (getPreDefinedUri) {
                // A millisecond count followed by .jpg gives each capture its own title.
                String filename = System.currentTimeMillis() + ".jpg";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, filename);
                // The insert creates a MediaStore entry whose content URI goes to the camera as
                // EXTRA_OUTPUT and is also kept for the result fallbacks.
                preDefinedCameraUri = getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, preDefinedCameraUri);
            }

            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            logException(e);
            onCouldNotTakePhoto();
        }
    }

    /**
     * Only sets rotateXDegrees from the maker; the chooser opens whether or not storage is
     * mounted.
     */
    protected void startGalleryIntent(double rotate) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
                String model = android.os.Build.MODEL.toLowerCase(Locale.ENGLISH);
                String type = android.os.Build.TYPE.toLowerCase(Locale.ENGLISH);
                String device = android.os.Build.DEVICE.toLowerCase(Locale.ENGLISH);
                String id = android.os.Build.ID.toLowerCase(Locale.ENGLISH);
                String version = android.os.Build.VERSION.RELEASE.toLowerCase(Locale.ENGLISH);

                if (manufacturer.contains("samsung")) {
                    rotateXDegrees = 90;
                } else if (manufacturer.contains("asus")) {
                    rotateXDegrees = 0;
                }
            } catch (Exception e) {
            }
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intentReceivedData) {
        super.onActivityResult(requestCode, resultCode, intentReceivedData);

        // Request codes other than these two get no handling beyond the super call.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            onCameraIntentResult(requestCode, resultCode, intentReceivedData);
        } else if (requestCode == GALLERY_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // Gallery results use the returned URI directly, with the current rotateXDegrees.
                // A null intent or a failing read ends in the catch, and then no hook is called.
                photoUri = intentReceivedData.getData();
                String realPath = UploadImageUtils.getImageFilePath(photoUri, getActivity());
                mPhotoBitMap = BitmapHelper.readBitmap(getActivity(),
                        photoUri);
                // A null bitmap is passed on unshrunk, so onPhotoUriFound can receive null here.
                if (mPhotoBitMap != null) {
                    mPhotoBitMap = BitmapHelper.shrinkBitmap(
                            mPhotoBitMap, mMaxPixel, rotateXDegrees);
                }
                onPhotoUriFound(photoUri, mPhotoBitMap, realPath);
            } catch (Exception e) {
            }
        }
    }

    /*
        If a camera intent was dispatched, go get the path to the photo.
        If a camera intent was not dispatched, go ahead and process the URI returned by the activity.
     */
    protected void onCameraIntentResult(int requestCode, int resultCode,
                                        Intent intent) {

        // Every result code other than RESULT_OK ends in onCanceled.
        if (resultCode == Activity.RESULT_OK) {
            // Cleared so that a URI left from an earlier run is not taken as this capture's
            // result.
            photoUri = null;
            Cursor cursor = null;
            try {
                String[] projection = {MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.Images.Media.DATE_TAKEN};
                // Sorting by _ID descending puts the most recently inserted image in the first
                // row.
                cursor = getActivity().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, // Which columns to return
                        null, // WHERE clause; which rows to return (all rows)
                        null, // WHERE clause selection arguments (none)
                        MediaStore.Images.Media._ID + " DESC"); // Newest images first

                cursor.moveToFirst();
                // check the newest two images for ones taken after the camera intent was started

                if (!cursor.isAfterLast()) {
                    String photoPath = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    photoUri = Uri.fromFile(new File(photoPath));

                    if (photoUri != null) {
                        Date dateTaken = new Date(
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)));

                        // Only an image taken after the launch counts, and its ORIENTATION column
                        // then replaces the maker-based rotation. Otherwise photoUri stays null
                        // for the fallbacks below.
                        if (dateTaken.after(dateCameraIntentStarted)) {
                            rotateXDegrees = cursor.getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));

                        } else {
                            photoUri = null;
                        }
                    }
                    // The second-newest row, if it was taken after the launch, is kept as
                    // photoUriIn3rdLocation so it can be compared with the chosen URIs further
                    // down.
                    if (cursor.moveToNext() && !cursor.isAfterLast()) {
                        photoPath = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                        Date dateTaken = new Date(
                                cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)));
                        if (dateTaken.after(dateCameraIntentStarted)) {
                            photoUriIn3rdLocation = Uri.fromFile(new File(
                                    photoPath));
                        }
                    }
                }
            } catch (Exception e) {
                logException(e);
            } finally {
                // The cursor is closed whether the lookup succeeded or threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }


            /*
                    Couldn't find the photoUri any other way,
					so check to see if the intent data is non-null.
					This will be non-null if a photo-taking app doesn't send the
					photoUri in the MediaStore.EXTRA_OUTPUT as requested.
             */
            if (photoUri == null) {
                try {
                    if (intent != null) {
                        photoUri = intent.getData();
                    }
                } catch (Exception e) {
                }
            }

            /*
                    If the photoUri is still null, then use the predefined photoUri.
             */
            if (photoUri == null) {
                photoUri = preDefinedCameraUri;
            }

            /*
                    If the photoUri points to an empty or missing file,
                    swap it with the predefined URI.
             */
            try {
                if (photoUri != null) {
                    // File.length() is 0 for a missing file, so both a missing and an empty file
                    // trigger the swap. The replaced URI moves into preDefinedCameraUri rather
                    // than being dropped.
                    File photoFile = new File(photoUri.getPath());
                    if (photoFile.length() <= 0) {
                        if (preDefinedCameraUri != null) {
                            Uri tempUri = photoUri;
                            photoUri = preDefinedCameraUri;
                            preDefinedCameraUri = tempUri;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Both are converted after the swap so that the comparison below sees file URIs in the
            // same form.
            photoUri = getFileUriFromContentUri(photoUri);
            preDefinedCameraUri = getFileUriFromContentUri(preDefinedCameraUri);

            try {
                if (photoUriIn3rdLocation != null) {
                    // A second image equal to either chosen URI is dropped, so
                    // photoUriIn3rdLocation stays set only for a distinct extra image.
                    if (photoUriIn3rdLocation.equals(photoUri)
                            || photoUriIn3rdLocation
                            .equals(preDefinedCameraUri)) {
                        photoUriIn3rdLocation = null;
                    } else {
                        photoUriIn3rdLocation = getFileUriFromContentUri(photoUriIn3rdLocation);
                    }
                }
            } catch (Exception e) {

            }

            if (photoUri != null) {
                // The path and the bitmap come from the final, possibly converted, photoUri.
                String realPath = UploadImageUtils.getImageFilePath(photoUri, getActivity());
                mPhotoBitMap = BitmapHelper.readBitmap(getActivity(), photoUri);
                if (mPhotoBitMap != null) {
                    mPhotoBitMap = BitmapHelper.shrinkBitmap(
                            mPhotoBitMap, mMaxPixel, rotateXDegrees);
                }
                onPhotoUriFound(photoUri, mPhotoBitMap, realPath);

            } else {
                onPhotoUriNotFound();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            onCanceled();
        } else {
            onCanceled();
        }
    }

    /*
        Override this method and do something with the photo URI, bitmap and file path.
     */
    protected void onPhotoUriFound(Uri photoUri, Bitmap photoBitmap, String realPath) {
        // The default only logs; subclasses receive the result here.
        logMessage("Your photo is stored under: " + photoUri.toString());
    }

    /*
        Override this method to handle the problem that no photo URI could be found.
     */
    protected void onPhotoUriNotFound() {
        logMessage("Could not find a photoUri that is != null");
    }

    protected void onCouldNotTakePhoto() {
        // The toast uses the application context from FacebookSdk, not the fragment's activity.
        Toast.makeText(FacebookSdk.getApplicationContext(), "Could not take photo", Toast.LENGTH_LONG).show();
    }

    protected void onSdCardNotMounted() {
        Toast.makeText(FacebookSdk.getApplicationContext(), "Could not mount sdcard", Toast.LENGTH_LONG).show();
    }

    protected void onCanceled() {
        logMessage("Camera Intent was canceled");
    }

    /*
     * Override this method to implement a logging procedure.
     */
    protected void logMessage(String message) {
    }

    /*
     * Override this method to implement a more sophisticated error handler.
     */
    protected void logException(Exception e) {
        // Every exception is routed through logMessage, so overriding logMessage alone also
        // captures errors.
        logMessage(e.toString());
    }

    /*
     * Convert given Uri to File and get the path, from that create a Uri using
     * Uri.fromFile
     */
    private Uri getFileUriFromContentUri(Uri contentUri) {
        try {
            // Only URIs whose string starts with "content" are resolved; null and every other URI
            // come back unchanged.
            if (contentUri != null
                    && contentUri.toString().startsWith("content")) {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(
                        contentUri, proj, null, null, null);
                // If the query fails or returns no row, the exception is swallowed and the
                // original URI is returned.
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.close();
                contentUri = Uri.fromFile(new File(filePath));
            }
        } catch (Exception e) {
        }
        return contentUri;
    }
}
