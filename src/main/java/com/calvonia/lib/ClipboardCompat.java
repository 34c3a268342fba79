/*
 * Copies text or a URI to the system clipboard through whichever clipboard API the Android version
 * provides: the legacy text manager below API 11, and ClipData from API 11 on.
 */
package com.calvonia.lib;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;

/**
 * Clipboard 접근 Native Interface Function을 제공한다.
 */
public class ClipboardCompat {
    private Context _context;

    public ClipboardCompat(Context context) {
        _context = context;
    }

    public void set(String label, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // 2.x
            android.text.ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(_context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            // 3.x 이상
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _context.getSystemService(_context.CLIPBOARD_SERVICE);
            // The label names the clip; the legacy path has nowhere to put it, so it is dropped
            // there.
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * From API 11 the URI is stored as a URI clip; older devices get only its string form.
     */
    public void set(String label, Uri text) {
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // 2.x
            android.text.ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(_context.CLIPBOARD_SERVICE);
            clipboard.setText(text.toString());
        } else {
            // 3.x 이상
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _context.getSystemService(_context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newRawUri(label, text);
            clipboard.setPrimaryClip(clip);
        }
    }
}
