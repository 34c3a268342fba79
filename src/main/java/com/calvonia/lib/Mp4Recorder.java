/*
 * Records audio from the default source into an MPEG-4 file in the app's private files directory.
 * Pause and resume work by stopping one MediaRecorder and preparing a fresh one. startRecord
 * stores the path, bit rate and sample rate, and setupRecord builds the recorder from them;
 * resumeRecord rebuilds it from the same stored settings. mRecPaused tells whether the current
 * recorder has already been stopped and released, so later pause or stop calls skip it.
 */
package com.calvonia.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public class Mp4Recorder {

    /**
     * AAC is chosen on API level 10 and above, and older devices fall back to the platform default
     * encoder.
     */
    public static final int DEFAULT_AUDIO_ENCODER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
            ? MediaRecorder.AudioEncoder.AAC
            : MediaRecorder.AudioEncoder.DEFAULT;

    private MediaRecorder mMediaRecorder;
    private boolean mRecPaused = false;
    private String recPath = null;
    private Context context;
    private int bitRate = 16 * 1024;
    private int sampleRate = 44100;

    public Mp4Recorder(Context context) {
        this.context = context;
    }

    /**
     * The audio source is set before the output format, and the format before the output file and
     * encoder, which is the order MediaRecorder requires before prepare.
     */
    void setupRecord() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioEncodingBitRate(bitRate);
        mMediaRecorder.setAudioSamplingRate(sampleRate);
        mMediaRecorder.setAudioChannels(2);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(getTemporaryFileName());
        mMediaRecorder.setAudioEncoder(DEFAULT_AUDIO_ENCODER);
    }

    Exception startRecord(int bitRate, int sampleRate, String recPath) {
        Exception ex = null;
        this.recPath = recPath;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;

        setupRecord();
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mRecPaused = false;
        } catch (IOException e) {
            mMediaRecorder.release();
            mRecPaused = true;
            ex = e;
        }
        return ex;
    }

    Exception pauseRecord_Base(boolean pause) {
        Exception ex = null;
        if (!mRecPaused) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                ex = e;
            } finally {
                // The recorder is released even when stop throws, for example when it is stopped
                // too soon after start.
                mMediaRecorder.release();
            }
        }
        mRecPaused = pause;
        return ex;
    }

    Exception pauseRecord() {
        return pauseRecord_Base(true);
    }

    Exception resumeRecord() {
        setupRecord();
        Exception ex = null;
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mRecPaused = false;
        } catch (IOException e) {
            mMediaRecorder.release();
            ex = e;
        }
        return ex;
    }

    public void stopRecord() {
        if (mMediaRecorder == null || recPath == null) {
            return;
        }
        pauseRecord_Base(false);
        mMediaRecorder = null;
    }

    MediaPlayer mRecorddMediaPlayer;

    public boolean isPlayingRecord() {
        return mRecorddMediaPlayer == null ? false : true;
    }

    private String getTemporaryFileName() {
        // For a recPath of "take1.3gp" this gives the files directory path plus "take1.m4a". Paths
        // that do not contain ".3gp" keep their name.
        return recPath == null
            ? null
            : context.getFilesDir()
            .getAbsolutePath() + File.separator + recPath.replace(".3gp", ".m4a");
    }

}
