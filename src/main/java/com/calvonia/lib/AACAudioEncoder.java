package com.calvonia.lib;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes 16-bit stereo PCM to AAC-LC with MediaCodec and writes each encoded frame behind a
 * 7-byte ADTS header, so the output file plays as a plain .aac stream.
 */
class AACAudioEncoder implements AudioEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int CHANNELS = 2;
    private static final int BYTES_PER_FRAME = 2 * CHANNELS;
    private static final long TIMEOUT_US = 10000;
    private static final int ADTS_HEADER_SIZE = 7;
    private static final List<Integer> ADTS_SAMPLE_RATES = Arrays.asList(
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350);

    private final int mBitRate;
    private final int mSampleRate;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mCodec;
    private FileOutputStream mOutput;
    private long mFramesQueued = 0;

    AACAudioEncoder(int bitRate, int sampleRate) {
        mBitRate = bitRate;
        mSampleRate = sampleRate;
    }

    @Override
    public void initFileOutput(String path) throws IOException {
        if (!ADTS_SAMPLE_RATES.contains(mSampleRate)) {
            throw new IOException("Unsupported sample rate : " + mSampleRate);
        }
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, mSampleRate, CHANNELS);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);

        mCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mCodec.start();
        mOutput = new FileOutputStream(path);
    }

    @Override
    public int writeChunk(byte[] data, int offset, int length) throws IOException {
        int written = 0;
        while (written < length) {
            int index = mCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = mCodec.getInputBuffer(index);
                input.clear();
                int size = Math.min(input.remaining(), length - written);
                input.put(data, offset + written, size);
                mCodec.queueInputBuffer(index, 0, size, presentationTimeUs(), 0);
                mFramesQueued += size / BYTES_PER_FRAME;
                written += size;
            }
            drain(false);
        }
        return written;
    }

    @Override
    public void finishWriting() throws IOException {
        int index;
        while ((index = mCodec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(false);
        }
        mCodec.queueInputBuffer(index, 0, 0, presentationTimeUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true);
    }

    @Override
    public void close() {
        try {
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
            }
            if (mOutput != null) {
                mOutput.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCodec = null;
        mOutput = null;
    }

    /**
     * Writes every frame the encoder has ready. At the end of the stream it waits until the
     * encoder hands back the end-of-stream buffer.
     */
    private void drain(boolean endOfStream) throws IOException {
        while (true) {
            int index = mCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index >= 0) {
                boolean config = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && mBufferInfo.size > 0) {
                    byte[] frame = new byte[ADTS_HEADER_SIZE + mBufferInfo.size];
                    writeAdtsHeader(frame);
                    ByteBuffer output = mCodec.getOutputBuffer(index);
                    output.position(mBufferInfo.offset);
                    output.get(frame, ADTS_HEADER_SIZE, mBufferInfo.size);
                    mOutput.write(frame);
                }
                mCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private long presentationTimeUs() {
        return mFramesQueued * 1000000L / mSampleRate;
    }

    /**
     * ADTS header without CRC: AAC-LC, the sample rate's table index and the channel count, with
     * the frame length including these 7 bytes.
     */
    private void writeAdtsHeader(byte[] frame) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        int rateIndex = ADTS_SAMPLE_RATES.indexOf(mSampleRate);
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (((profile - 1) << 6) | (rateIndex << 2) | (CHANNELS >> 2));
        frame[3] = (byte) (((CHANNELS & 3) << 6) | (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
