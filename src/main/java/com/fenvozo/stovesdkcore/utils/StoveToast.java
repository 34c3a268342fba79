package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

public class StoveToast {
    /**
     * Shows the result to the developer; a release (not debuggable) build shows nothing.
     */
    public static void showDevToast(Context context, String title, int code, String message) {
        if (context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        Toast.makeText(context, "[" + title + "] " + code + " : " + message, Toast.LENGTH_SHORT).show();
    }
}
