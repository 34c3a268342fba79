/*
 * Converts a WAV file to AAC. convert skips the 44-byte header and hands the stream to encode,
 * which pushes 4 KB chunks through an AACAudioEncoder. The encoder calls run in the order
 * initFileOutput, writeChunk repeatedly, finishWriting, then close. Progress and outcome go to
 * native callbacks, each tagged with the caller's result id so native code can tell which request
 * they belong to.
 */
package com.calvonia.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AACConverter {
    private Context context;

    public AACConverter(Context pContext) {
        this.context = pContext;
    }

    void convert(final int result, final int bit, final int sampleRate, final String wavPath, final String aacPath) {
        try {
            File wavFile = new File(wavPath);
            FileInputStream fis = new FileInputStream(wavFile);

            // Skipping 44 bytes lines the stream up with the first sample; encode subtracts the
            // same 44 from the file length, so the two must change together.
            fis.skip(44); // headers
            encode(result, bit, sampleRate, fis, (int) wavFile.length(), aacPath);
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Catches failures outside encode, such as a missing file, and reports them through
            // the same onError callback.
            onError(result);
        }
    }

    /**
     * Reads the PCM samples in chunks and feeds them to the AAC encoder. Progress is the share of
     * the PCM bytes (the file size less its header) encoded so far.
     */
    void encode(final int result, final int bit, final int sampleRate, final InputStream fis, int fileSize, String aacPath) {
        AudioEncoder encoder = new AACAudioEncoder(bit, sampleRate);
        try {
            encoder.initFileOutput(aacPath);

            int pcmSize = fileSize - 44;
            long encoded = 0;
            byte[] buffer = new byte[4096];
            int read;
            while ((read = fis.read(buffer)) > 0) {
                encoded += encoder.writeChunk(buffer, 0, read);
                // Example: a 1,000,044-byte file gives pcmSize 1,000,000, so once writeChunk
                // results total 500,000 the progress is 0.5. A file no longer than its header
                // gives pcmSize of 0 or less, so 1.0 is reported instead of dividing by zero.
                onProgress(result, pcmSize > 0 ? (float) encoded / pcmSize : 1.0f);
            }
            encoder.finishWriting();
            onSucess(result);
        } catch (IOException e) {
            e.printStackTrace();
            onError(result);
        } finally {
            // Runs after success and after an IOException alike, so the encoder is released even
            // when onError was sent.
            encoder.close();
        }
    }

    private static native void onError(final int result);

    private static native void onSucess(final int result);

    private static native void onProgress(final int result, final float progress);
}
