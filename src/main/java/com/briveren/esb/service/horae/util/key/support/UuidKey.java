/*
 * Wraps a UUID as a 16-byte key: the most significant long followed by the least significant long,
 * both big-endian. Ordering compares those bytes, while equality and hashing use the UUID itself.
 */
package com.briveren.esb.service.horae.util.key.support;

import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.horae.util.key.UniqueKey;
import com.briveren.esb.service.horae.util.key.UniqueKeyImportException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Unique Uuid Key.
 *
 */
public final class UuidKey implements UniqueKey {
	static final int SIZE = 16;
	private final UUID uuid;

	UuidKey(UUID uuid) {
		this.uuid = uuid;
	}

	@Override
	public byte[] bytes() {
		byte[] bytes = new byte[SIZE];
		ByteBuffer bb = ByteBuffer.wrap(bytes);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.putLong(uuid.getMostSignificantBits());
		bb.putLong(uuid.getLeastSignificantBits());
		return bytes;
	}

	@Override
	public int compareTo(UniqueKey eid) {
		// Null sorts below this key, and a key of another length is ordered by length before any
		// bytes are compared.
		if (eid == null) {
			return 1;
		}
		byte[] v = bytes();
		byte[] vc = eid.bytes();
		if (v.length != vc.length) {
			return v.length > vc.length ? 1 : -1;
		}
		// Bytes are compared unsigned, so 0x80 sorts above 0x7F even though it is -128 as a Java
		// byte.
		for (int i = 0; i < SIZE; i++) {
			if ((v[i] & 0xFF) > (vc[i] & 0xFF)) {
				return 1;
			} else if ((v[i] & 0xFF) < (vc[i] & 0xFF)) {
				return -1;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other != null && (other instanceof UuidKey)) {
			return uuid.equals(((UuidKey) other).uuid);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}

	@Override
	public String toString() {
		return Encoders.bytesToHex(bytes());
	}

	@Override
	public int size() {
		return SIZE;
	}

	/**
	 * Rejects null or non-16-byte input, then reads two big-endian longs in the same order that
	 * bytes() writes them.
	 */
	static UniqueKey from(byte[] key) throws UniqueKeyImportException {
		if (key == null || key.length != SIZE) {
			throw new UniqueKeyImportException(
					"The key is invalid. It must not be null,"
							+ " and contains exactly " + SIZE + " bytes.");
		}
		ByteBuffer bb = ByteBuffer.wrap(key);
		bb.order(ByteOrder.BIG_ENDIAN);
		return new UuidKey(new UUID(bb.getLong(), bb.getLong()));
	}
}
