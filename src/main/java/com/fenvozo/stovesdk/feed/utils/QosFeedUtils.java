package com.fenvozo.stovesdk.feed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QosFeedUtils {
    private static final String TAG = "QosFeedUtils";
    private static String sCommunityUrl;
    private static File sTempImageFile;

    public static boolean isEmptyOrNullString(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmptyOrNullString(String value) {
        return !isEmptyOrNullString(value);
    }

    public static String getGameNo() {
        return OnlineSetting.getInstance().getConfigInfo().get("GAME_NO");
    }

    /**
     * The URL the game passes; without one the settings' COMMUNITY_URL is used.
     */
    public static void setCommunityUrl(String communityUrl) {
        sCommunityUrl = communityUrl;
    }

    public static String getCommunityUrl() {
        return isEmptyOrNullString(sCommunityUrl)
                ? OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_URL") : sCommunityUrl;
    }

    /**
     * Any ui_num opens a community screen; a launch without one uploads media.
     */
    public static boolean isCommunityMode(int uiNum) {
        return uiNum > 0;
    }

    /**
     * Writes a JPEG copy of the image at the given quality into the cache folder. A file that is
     * not an image is sent as it is.
     */
    public static File compressImageFile(Context context, String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return new File(path);
        }
        sTempImageFile = new File(context.getCacheDir(), "feed_upload_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(sTempImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return sTempImageFile;
        } catch (IOException e) {
            StoveLogger.e(TAG, "compress error...", e);
            return new File(path);
        }
    }

    public static void deleteTempImageFile() {
        if (sTempImageFile != null) {
            sTempImageFile.delete();
            sTempImageFile = null;
        }
    }
}
