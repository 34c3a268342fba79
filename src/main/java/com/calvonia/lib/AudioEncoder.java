/*
 * Streaming encoder contract: initFileOutput, repeated writeChunk calls whose returned counts are
 * summed, finishWriting, then close.
 */
package com.calvonia.lib;

import java.io.IOException;

public interface AudioEncoder {
    public void initFileOutput(String path) throws IOException;
    public int writeChunk(byte[] data, int offset, int length) throws IOException;
    public void finishWriting() throws IOException;
    public void close();
}
