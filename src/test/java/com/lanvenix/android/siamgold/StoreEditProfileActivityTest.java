/*
 * Drives the store-profile edit screen under Robolectric. openProfile logs in and waits until the
 * province and amphur spinners are filled, and each form test starts from there. The main test
 * switches province to reload amphurs, round-trips a coordinate through MapActivity, sets the
 * opening time in the dialog, picks and crops a gallery image, saves, and then checks the time and
 * logo on StoreProductActivity. Results are handed back by hand with receiveResult, because
 * Robolectric does not deliver them itself. Other tests check phone-length validation and carry
 * the camera helper fragment through saved state and a result with no photo.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class StoreEditProfileActivityTest extends SellerTestBase {

    /** Opens the form once the account, the provinces and the province's amphurs have loaded. */
    private static StoreEditProfileActivity openProfile() {
        login();
        StoreEditProfileActivity profile = Robolectric.buildActivity(StoreEditProfileActivity.class).setup().get();
        Spinner province = profile.findViewById(R.id.provincSpinner);
        Spinner amphur = profile.findViewById(R.id.amphurSpinner);
        // The form counts as ready only when the province spinner shows the expected first
        // province and its amphur list has 4 entries, so no test selects against a half-filled
        // spinner.
        await(() -> "กรุงเทพมหานคร".equals(province.getSelectedItem()) && amphur.getCount() == 4);
        return profile;
    }

    @Test
    public void editProfileWithMapTimeAndCroppedLogoShowsOnStorePage() throws Exception {
        StoreEditProfileActivity profile = openProfile();
        ShadowActivity shadow = shadowOf(profile);
        assertEquals("ห้างทองเยาวราช", ((EditText) profile.findViewById(R.id.nameStoreEditText)).getText().toString());

        // another province reloads the amphurs; then back to the first
        Spinner province = profile.findViewById(R.id.provincSpinner);
        Spinner amphur = profile.findViewById(R.id.amphurSpinner);
        // Selecting index 2 and then 1 forces two reloads; each wait looks for a specific amphur
        // at a fixed position, so a stale list from the previous province fails the wait instead
        // of passing.
        province.setSelection(2);
        await(() -> amphur.getCount() > 1 && "เมืองเชียงใหม่".equals(amphur.getItemAtPosition(1)));
        province.setSelection(1);
        await(() -> amphur.getCount() > 2 && "สัมพันธวงศ์".equals(amphur.getItemAtPosition(2)));
        amphur.setSelection(2);

        // map pick
        profile.findViewById(R.id.gpsTextView).performClick();
        // Clicking the GPS field starts MapActivity for a result, with the current coordinates as
        // string extras and latitude written to four decimals.
        ShadowActivity.IntentForResult mapRequest = shadow.getNextStartedActivityForResult();
        assertEquals("13.7400", mapRequest.intent.getStringExtra("LATITUDE"));
        // The map screen is built from the same intent, so it starts with those coordinates; only
        // latitude changes, so the field should read 13.7411 while longitude stays 100.5100.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapRequest.intent).setup().get();
        ((EditText) map.findViewById(R.id.latitudeEditText)).setText("13.7411");
        map.findViewById(R.id.okButton).performClick();
        // The map's result intent is passed back to the profile by hand, after which the field
        // shows "lat,lng".
        shadow.receiveResult(mapRequest.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("13.7411,100.5100", ((TextView) profile.findViewById(R.id.gpsTextView)).getText().toString());

        // opening time
        profile.findViewById(R.id.timeOpenEditText).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 8:30 is expected back as "08.30": a two-digit hour and a dot as separator.
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08.30", ((TextView) profile.findViewById(R.id.timeOpenEditText)).getText().toString());

        // a new logo from the gallery, cropped
        profile.findViewById(R.id.btn_choose_file).performClick();
        // Confirming the chooser dialog must lead to an ACTION_PICK gallery request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 200x100 PNG in the cache dir gives the cropper a readable non-square image, so a
        // logo with equal width and height can only come from the crop.
        File photo = new File(profile.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cropRequest = shadow.getNextStartedActivityForResult();
        // The picked image goes on to the cropper, and that request must use code 203.
        assertEquals(203, cropRequest.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().visible().get();
        // The crop action is found as the first Button anywhere in the crop screen's view tree,
        // not by id.
        TextView cropButton = findButton(crop.getWindow().getDecorView());
        cropButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadow.receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Bitmap logo = ((android.graphics.drawable.BitmapDrawable) ((ImageView) profile.findViewById(R.id.image_file_upload)).getDrawable()).getBitmap();
        assertEquals(logo.getWidth(), logo.getHeight());

        // Saving sends the form; the wait ends only when the alert shows the expected confirmation
        // text.
        profile.findViewById(R.id.btn_regis).performClick();
        await(() -> "บันทึกข้อมูลร้านเรียบร้อย".equals(alertMessage()));

        // The store page for seller "1" reads the saved data back, so the time entered above must
        // appear among its texts.
        StoreProductActivity store = Robolectric.buildActivity(StoreProductActivity.class, new Intent().putExtra("SELLER_ID", "1")).setup().get();
        await(() -> texts(store.getWindow().getDecorView()).contains("08.30"));
        ImageView header = store.findViewById(R.id.imageProfile);
        // the uploaded logo, loaded (a failed load leaves no bitmap)
        await(() -> header.getDrawable() != null && header.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
    }

    @Test
    public void shortPhoneIsRefusedWithMessage() {
        StoreEditProfileActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.phoneEditText)).setText("0812");
        // Four digits fall below the 9 to 10 digit rule; idling the main looper lets the message
        // render before the text search.
        profile.findViewById(R.id.btn_regis).performClick();
        shadowOf(profile.getMainLooper()).idle();
        assertTrue(texts(profile.getWindow().getDecorView()).contains("เบอร์โทรศัพท์ต้องมี 9 ถึง 10 หลัก"));
    }

    /**
     * Depth-first search that returns the first Button in the tree, or null if there is none;
     * Button is a TextView subclass, so the cast holds.
     */
    private static TextView findButton(android.view.View view) {
        if (view instanceof android.widget.Button)
            return (TextView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findButton(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The camera helper as a screen would use it, telling what it found. */
    public static class Capture extends CameraIntentHelperFragment {
        /**
         * Set only by onPhotoUriFound, so null means no photo was reported.
         */
        Uri found;
        /**
         * Set only by onPhotoUriNotFound.
         */
        boolean notFound;

        @Override
        protected void onPhotoUriFound(Uri photoUri, Bitmap bitmap, String realPath) {
            found = photoUri;
        }

        @Override
        protected void onPhotoUriNotFound() {
            notFound = true;
        }
    }

    @Test
    public void cameraHelperKeepsItsCaptureAcrossProcessDeathAndTakesNoEarlierPhoto() {
        // The host activity only holds the fragment; the tag "camera" lets the recreated activity
        // look it up again.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(new Capture(), "camera").commitNow();
        // These statics hold the pending capture; they are set after the fragment is attached, so
        // saving state can copy them into the bundle.
        CameraIntentHelperFragment.preDefinedCameraUri = Uri.parse("content://media/external/images/media/7");
        CameraIntentHelperFragment.dateCameraIntentStarted = new java.util.Date(1234567);
        Bundle saved = new Bundle();
        // Pause, stop, save and destroy run in the order the system uses before killing the
        // activity, which fills the bundle.
        host.pause().stop().saveInstanceState(saved).destroy();
        // the process dies while the camera app is open
        CameraIntentHelperFragment.preDefinedCameraUri = null;
        CameraIntentHelperFragment.dateCameraIntentStarted = null;
        // The two asserts below pass only if the fragment writes both values on save and reads
        // them back when recreated from the bundle.
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        assertEquals("content://media/external/images/media/7", String.valueOf(CameraIntentHelperFragment.preDefinedCameraUri));
        assertEquals(1234567, CameraIntentHelperFragment.dateCameraIntentStarted.getTime());

        // a camera that answers no photo after an earlier one was taken
        Capture capture = (Capture) again.getSupportFragmentManager().findFragmentByTag("camera");
        // A leftover photoUri from an earlier capture, with no predefined URI, must still end as
        // not-found, so the old file is never reported as the new photo.
        CameraIntentHelperFragment.photoUri = Uri.fromFile(new File("earlier.jpg"));
        CameraIntentHelperFragment.preDefinedCameraUri = null;
        // RESULT_OK with a null data intent: the camera answered but handed back nothing.
        capture.onActivityResult(100, Activity.RESULT_OK, null);
        assertTrue(capture.notFound && capture.found == null);
    }
}
