package com.fenvozo.stovesdk.feed.network;

/**
 * Default community server addresses, used when the settings name no URL for a request.
 */
public class App {
    public static final String SERVER = "http://localhost:18080";
    public static final String QOS_API = SERVER + "/qos/";
}
