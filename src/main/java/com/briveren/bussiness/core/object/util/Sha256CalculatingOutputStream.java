/*
 * Passes every written byte through to the wrapped stream and feeds the same bytes to a SHA-256
 * hasher, so the digest of what was written can be read before close, which drops the hasher.
 */
package com.briveren.bussiness.core.object.util;

import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Sha256CalculatingOutputStream extends FilterOutputStream {

	private Hasher sha256 = Hashing.sha256().newHasher();

	public Sha256CalculatingOutputStream(final OutputStream out) {
		super(out);
	}

	public byte[] getContentSha256() {
		return this.sha256.hash().asBytes();
	}

	@Override
	public void write(final byte[] b, final int off, final int len) throws IOException {
		this.out.write(b, off, len);
		this.sha256.putBytes(b, off, len);
	}

	@Override
	public void write(final int b) throws IOException {
		this.out.write(b);
		// Keeps only the low eight bits, the same byte that OutputStream.write(int) writes.
		this.sha256.putByte((byte) (b & (255)));
	}

	@Override
	public void close() throws IOException {
		super.close();
		this.sha256 = null;
	}
}
