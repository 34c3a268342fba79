/*
 * Reads, rewrites and clears the login-info file kept in a folder on external storage.
 * getLoginInfo parses the file into a JSONObject, and the static getters take single fields from
 * it with opt methods, so a missing field gives an empty string or 0 instead of an error.
 * overwriteLoginInfo serializes a LoginInfoResult with StoveGson and replaces the file's whole
 * content, and clearPalmpleDir deletes the files in the folder.
 */
package com.fenvozo.stovesdkcore.data.qurare;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login-info file the older platform keeps on external storage: a JSON object with the
 * transfer ticket, member number, login type and nickname.
 */
public class QurareFile {
    private static final String TAG = "QurareFile";

    private static File getPalmpleDir() {
        return new File(Environment.getExternalStorageDirectory(), "palmple");
    }

    private static File getLoginInfoFile() {
        return new File(getPalmpleDir(), "login_info");
    }

    /**
     * Null when there is no file or it does not hold JSON.
     */
    public static JSONObject getLoginInfo(Context context) {
        File file = getLoginInfoFile();
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            in.close();
            // An empty file, or one that is not a JSON object, makes the constructor throw
            // JSONException, which is caught below.
            return new JSONObject(new String(data, 0, Math.max(read, 0), "UTF-8"));
        } catch (IOException | JSONException e) {
            StoveLogger.e(TAG, "Login info read error...", e);
            return null;
        }
    }

    /**
     * Accepts getLoginInfo's null result directly; getTicket itself needs a non-null object.
     */
    public static boolean existTicket(JSONObject loginInfo) {
        return loginInfo != null && !TextUtils.isEmpty(getTicket(loginInfo));
    }

    public static String getTicket(JSONObject loginInfo) {
        // optString returns an empty string when the key is absent.
        return loginInfo.optString("transfer_token");
    }

    public static long getMemberNo(JSONObject loginInfo) {
        return loginInfo.optLong("member_no");
    }

    public static int getLoginType(JSONObject loginInfo) {
        return loginInfo.optInt("login_type");
    }

    public static String getNickname(JSONObject loginInfo) {
        return loginInfo.optString("nickname");
    }

    public static void overwriteLoginInfo(Context context, LoginInfoResult loginInfoResult) {
        File dir = getPalmpleDir();
        // mkdirs creates the folder if needed and its result is not checked; if the folder cannot
        // be made, opening the file throws the IOException caught below.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(getLoginInfoFile());
            // Gson writes LoginInfoResult's fields transfer_token, member_no, login_type and
            // nickname under those names, which are the keys the getters above read.
            out.write(StoveGson.gson.toJson(loginInfoResult).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            StoveLogger.e(TAG, "Login info write error...", e);
        }
    }

    public static void clearPalmpleDir(Context context) {
        // listFiles returns null when the folder is missing or cannot be read. Only the entries
        // directly inside are deleted, and a subfolder that still has contents is not removed.
        File[] files = getPalmpleDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
