/*
 * Points the GCM library's broadcast receiver at GCMIntentService by class name; update it if that
 * service moves.
 */
package com.calvonia.lib;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
	@Override 
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.calvonia.lib.GCMIntentService"; 
	} 
}
