/*
 * Packs three ints into a fixed 12-byte array once, at construction, and takes equality, hashing,
 * ordering and hex text from those bytes, so two keys built from the same three values act as the
 * same key.
 */
package com.briveren.esb.key.support;

import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.key.UniqueKey;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A 12-byte key made of the epoch seconds, the machine piece and a counter (each 4 bytes, big
 * endian), written as 24 hex characters.
 */
public final class MachineKey implements UniqueKey {
	static final int SIZE = 12;
	private final byte[] bytes;

	/**
	 * Package-private, so only classes in key.support can build a key.
	 */
	MachineKey(int epochSeconds, int machine, int counter) {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.putInt(epochSeconds);
		bb.putInt(machine);
		bb.putInt(counter);
		this.bytes = bb.array();
	}

	@Override
	public byte[] bytes() {
		// Hands out a copy, so a caller cannot change the bytes that equals and hashCode read.
		return bytes.clone();
	}

	@Override
	public int compareTo(UniqueKey eid) {
		if (eid == null) {
			return 1;
		}
		byte[] vc = eid.bytes();
		if (bytes.length != vc.length) {
			// A key of another length sorts by length before content, which also keeps the loop
			// below inside vc.
			return bytes.length > vc.length ? 1 : -1;
		}
		for (int i = 0; i < SIZE; i++) {
			// Masking with 0xFF compares bytes as unsigned: 0x80 (128) sorts after 0x7F (127),
			// where a signed compare would put it first as -128.
			if ((bytes[i] & 0xFF) > (vc[i] & 0xFF)) {
				return 1;
			} else if ((bytes[i] & 0xFF) < (vc[i] & 0xFF)) {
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
		if (other != null && (other instanceof MachineKey)) {
			return Arrays.equals(bytes, ((MachineKey) other).bytes);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public String toString() {
		return Encoders.bytesToHex(bytes);
	}

	@Override
	public int size() {
		return SIZE;
	}
}
