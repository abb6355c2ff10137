package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served here).
 * Analytics is an outside service that is not rebuilt: hits are accepted and dropped.
 */
public class Tracker {

    public void send(Map<String, String> params) {
    }
}
