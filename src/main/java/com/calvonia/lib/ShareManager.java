package com.calvonia.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the send intents behind the native share calls.
 */
public class ShareManager {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private Activity _activitiy;

    public ShareManager(Activity activity) {
        _activitiy = activity;
    }

    public void shareToSMS(String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message);
        _activitiy.startActivity(intent);
    }

    public void shareToKakaoLink(String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(KAKAOTALK_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        _activitiy.startActivity(intent);
    }

    public void shareToMail(String title, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        _activitiy.startActivity(intent);
    }
}
