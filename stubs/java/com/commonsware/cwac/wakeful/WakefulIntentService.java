package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for CWAC Wakeful's WakefulIntentService (the library is not served): an IntentService
 * that holds a partial wake lock while doWakefulWork runs on its worker thread.
 */
public abstract class WakefulIntentService extends IntentService {

    public WakefulIntentService(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        PowerManager.WakeLock lock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        lock.acquire();
        try {
            doWakefulWork(intent);
        } finally {
            lock.release();
        }
    }
}
