package com.google.android.c2dm;

import android.content.Context;

/**
 * Stand-in for Google's C2DM helper: the push service is gone, so this keeps no registration.
 */
public class C2DMessaging {

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String senderId) {
    }
}
