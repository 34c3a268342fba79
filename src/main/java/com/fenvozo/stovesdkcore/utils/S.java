/*
 * Resolves resource ids by name and type inside the app's own package.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;

/**
 * Looks resource ids up by name in the app's package.
 */
public class S {
    public static int getIdsId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    /**
     * Resources.getIdentifier returns 0 when no resource has that name and type.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
