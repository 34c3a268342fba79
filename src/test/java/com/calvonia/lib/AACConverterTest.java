/*
 * Robolectric tests for AACConverter. The first test writes one second of a 440 Hz sine as 16-bit
 * little-endian sample pairs after a 44-byte header area, converts it, and walks the output as
 * ADTS frames, where each header gives the length of its own frame. The second test converts a
 * path that has no file behind it and expects no output file at all.
 */
package com.calvonia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class AACConverterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        TestHarness.startApp();
    }

    @Test
    public void convertsWavToAdtsFrames() throws Exception {
        File wav = temp.newFile("take.wav");
        // 44 bytes of header space plus 44100 frames of two 16-bit samples each, 4 bytes per
        // frame.
        ByteBuffer pcm = ByteBuffer.allocate(44 + 44100 * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Only the RIFF tag is written; the rest of the 44-byte header stays zero, and writing
        // goes on from offset 44.
        pcm.put("RIFF".getBytes()).position(44);
        for (int i = 0; i < 44100; i++) {
            // Sample i of a 440 Hz sine at 44100 samples per second with amplitude 12000; the same
            // value goes into both channels.
            short sample = (short) (Math.sin(2 * Math.PI * 440 * i / 44100.0) * 12000);
            pcm.putShort(sample).putShort(sample);
        }
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(pcm.array());
        }
        File aac = new File(temp.getRoot(), "take.aac");

        new AACConverter(RuntimeEnvironment.getApplication()).convert(7, 64000, 44100, wav.getPath(), aac.getPath());

        byte[] data = Files.readAllBytes(aac.toPath());
        assertTrue(data.length > 44100 * 4);
        int offset = 0;
        int frames = 0;
        while (offset < data.length) {
            // Each frame must start with the ADTS sync bits 0xFFF, and 0xF1 in byte 1 marks MPEG-4
            // with no CRC.
            assertEquals(0xFF, data[offset] & 0xFF);
            assertEquals(0xF1, data[offset + 1] & 0xFF);
            // Bits 5 to 2 of byte 2 hold the sampling frequency index, and the ADTS table gives
            // index 4 to 44100 Hz.
            assertEquals(4, (data[offset + 2] >> 2) & 0xF);
            // The 13-bit frame length, header included, spans the low 2 bits of byte 3, all of
            // byte 4 and the top 3 bits of byte 5. For example, bytes 0x00, 0x2E, 0x60 give (46 <<
            // 3) | 3 = 371.
            offset += ((data[offset + 3] & 0x3) << 11) | ((data[offset + 4] & 0xFF) << 3) | ((data[offset + 5] & 0xFF) >> 5);
            frames++;
        }
        // The last frame must end exactly at the end of the file, with no bytes left over.
        assertEquals(data.length, offset);
        assertTrue(frames > 1);
    }

    @Test
    public void missingWavWritesNothing() {
        File aac = new File(temp.getRoot(), "none.aac");
        new AACConverter(RuntimeEnvironment.getApplication()).convert(7, 64000, 44100,
                new File(temp.getRoot(), "missing.wav").getPath(), aac.getPath());
        // A missing input must not leave even an empty output file.
        assertFalse(aac.exists());
    }
}
