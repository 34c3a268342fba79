/*
 * One shared Gson instance; OnlineSetting parses the settings file with it.
 */
package com.fenvozo.stovesdkcore.utils;

import com.google.gson.Gson;

public class StoveGson {
    public static final Gson gson = new Gson();
}
