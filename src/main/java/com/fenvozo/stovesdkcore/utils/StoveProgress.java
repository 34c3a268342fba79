/*
 * Keeps at most one non-cancelable dialog in a static field. A second show while a dialog is up
 * does nothing, and the first destroy call dismisses it for every caller.
 */
package com.fenvozo.stovesdkcore.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while an SDK request runs.
 */
public class StoveProgress {
    private static ProgressDialog sProgressDialog;

    public static void showProgressBar(Context context) {
        if (sProgressDialog == null) {
            sProgressDialog = new ProgressDialog(context);
            sProgressDialog.setCancelable(false);
            sProgressDialog.show();
        }
    }

    public static void destroyProgressBar() {
        if (sProgressDialog != null) {
            try {
                sProgressDialog.dismiss();
            } catch (Exception e) {
                StoveLogger.e("StoveProgress", "dismiss error...", e);
            }
            // The field is cleared even if dismiss threw, so the next show creates a new dialog.
            sProgressDialog = null;
        }
    }
}
