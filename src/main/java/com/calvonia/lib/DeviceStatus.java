/*
 * Answers device and app queries from a stored Context: model, headset, connectivity, app version
 * and the VM heap. CalvoNiaHelper's static getters forward here.
 */
package com.calvonia.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceStatus {
    private Context _context;

    public DeviceStatus(Context context) {
        _context = context;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceID() {
        return "";
    }

    public boolean getHeadsetStatus() {
        AudioManager am = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
        // Reports only wired headsets; Bluetooth output does not count.
        return am.isWiredHeadsetOn();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // False when there is no active network, as in airplane mode, or when it is still
        // connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getAppVersion() {
        String version = "1.0";
        PackageInfo packageInfo;
        try {
            packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // "1.0" is returned only when the package cannot be found.
            return version;
        }

        return packageInfo.versionName;
    }

    public long getUsedMemory() {
        Runtime info = Runtime.getRuntime();
        long freeSize = info.freeMemory();
        long totalSize = info.totalMemory();

        // Measures this process's Java heap, not device RAM. Example: totalMemory 64 MB and
        // freeMemory 16 MB give 48 MB.
        return totalSize - freeSize;
    }

    public long getFreeMemory() {
        Runtime info = Runtime.getRuntime();
        // This is free space inside the heap already reserved; the heap can still grow past
        // totalMemory up to maxMemory.
        return info.freeMemory();
    }

    public Boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager)_context.getSystemService(_context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();

        if (mWifi != null) {
            // Only the type of the active network is checked, so Wi-Fi that is up while mobile
            // data is the active network gives false.
            return mWifi.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }
}
