package com.lanvenix.android.siamgold.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that pick a photo from the camera or the gallery (the activity twin of
 * CameraIntentHelperFragment). Its subclasses start the intents and read the results themselves.
 */
public class CameraIntentHelperActivity extends AppCompatActivity {
}
