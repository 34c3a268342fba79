/*
 * Reads and deletes the guest refresh token kept in stove/guest_info on external storage. The
 * whole file is read as UTF-8 and trimmed. A missing, unreadable or blank file counts as no guest,
 * which existGuestInfo reports as false.
 */
package com.fenvozo.stovesdkcore.data;

import android.os.Environment;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The guest file kept on external storage by earlier SDK versions. It holds the guest refresh
 * token, so a guest survives a reinstall.
 */
public class StoveFile {
    private static final String TAG = "StoveFile";

    private static File getGuestFile() {
        return new File(Environment.getExternalStorageDirectory(), "stove/guest_info");
    }

    public static boolean existGuestInfo() {
        return !TextUtils.isEmpty(getGuestRefreshToken());
    }

    public static String getGuestRefreshToken() {
        File file = getGuestFile();
        if (!file.exists()) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized to the whole file and filled by a single read; Math.max below
            // keeps a read count of -1 from reaching the String constructor.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            in.close();
            return new String(data, 0, Math.max(read, 0), "UTF-8").trim();
        } catch (IOException e) {
            StoveLogger.e(TAG, "Guest file read error...", e);
            return "";
        }
    }

    public static void removeGuestRefreshToken() {
        // Deleting a file that does not exist just returns false, and that result is ignored.
        getGuestFile().delete();
    }
}
