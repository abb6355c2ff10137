package com.lanvenix.android.siamgold;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the AdMob banner into an AdView of the layout.
 */
public class CMAdmobUtil {

    public static void requestAdmob(AdView adView, Activity activity) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
