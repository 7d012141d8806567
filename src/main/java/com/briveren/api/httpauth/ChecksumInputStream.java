/*
 * Input filter that adds each byte actually read into a running CRC32, so getChecksum reports the
 * checksum of the data passed through so far.
 */
package com.briveren.api.httpauth;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public final class ChecksumInputStream extends FilterInputStream
{
    private CRC32 checksum;

    public ChecksumInputStream(InputStream inputStream)
    {
        super(inputStream);
        this.checksum = new CRC32();
    }

    public final long getChecksum()
    {
        return this.checksum.getValue();
    }

    /**
     * The CRC32 is cleared as the wrapped stream rewinds, so after a reset the checksum covers
     * only bytes read from the mark onward.
     */
    @Override
    public final synchronized void reset() throws IOException
    {
        this.checksum.reset();
        this.in.reset();
    }

    @Override
    public final int read() throws IOException
    {
        int n = this.in.read();
        if (n != -1) {
            this.checksum.update(n);
        }
        return n;
    }

    @Override
    public final int read(byte buf[], int off, int len) throws IOException
    {
        len = this.in.read(buf, off, len);
        if (len != -1) {
            this.checksum.update(buf, off, len);
        }
        return len;
    }
}
