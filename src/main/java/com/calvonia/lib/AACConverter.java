package com.calvonia.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AACConverter {
    private Context context;

    public AACConverter(Context pContext) {
        this.context = pContext;
    }

    /**
     * Any exception while opening, skipping or encoding ends in onError. The result value is
     * passed unchanged to encode and to the native callback.
     */
    void convert(final int result, final int bit, final int sampleRate, final String wavPath, final String aacPath) {
        try {
            File wavFile = new File(wavPath);
            FileInputStream fis = new FileInputStream(wavFile);

            // Skips the 44-byte canonical WAV header so encode starts at the PCM samples. The size
            // passed on still includes those 44 bytes.
            fis.skip(44); // headers
            encode(result, bit, sampleRate, fis, (int) wavFile.length(), aacPath);
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            onError(result);
        }
    }

    void encode(final int result, final int bit, final int sampleRate, final InputStream fis, int fileSize, String aacPath) {
    }

    private static native void onError(final int result);

    private static native void onSucess(final int result);

    private static native void onProgress(final int result, final float progress);
}
