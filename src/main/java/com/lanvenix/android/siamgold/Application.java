/*
 * Sets up app-wide state when the process starts, before any activity runs: Contextor, the
 * FB_LOGIN preferences and the Facebook SDK.
 */
package com.lanvenix.android.siamgold;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.lanvenix.android.siamgold.util.GlobalConstant;

public class Application extends android.app.Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Contextor.getInstance().init(this);
        CMPrefUtil.init(this, GlobalConstant.FB_LOGIN);
        FacebookSdk.sdkInitialize(this);
    }

    /**
     * Synchronized so that two callers asking at once still share a single Tracker, made on first
     * use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = new Tracker();
        return mTracker;
    }
}
