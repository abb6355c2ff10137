package com.lanvenix.android.siamgold.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal loading dialog shown while a request runs. Called on the UI thread.
 */
public class CMUIUtility {

    private static ProgressDialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        hideLoadingDialog(context);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void hideLoadingDialog(Context context) {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = null;
    }
}
