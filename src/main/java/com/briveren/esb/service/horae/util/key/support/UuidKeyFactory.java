/*
 * Creates random UUID keys and rebuilds them from hex strings or byte arrays, checking the input
 * length before UuidKey.from decodes it.
 */
package com.briveren.esb.service.horae.util.key.support;

import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.horae.util.key.UniqueKey;
import com.briveren.esb.service.horae.util.key.UniqueKeyFactory;
import com.briveren.esb.service.horae.util.key.UniqueKeyImportException;

import java.util.UUID;

public final class UuidKeyFactory implements UniqueKeyFactory {
	@Override
	public UniqueKey generate() {
		return new UuidKey(UUID.randomUUID());
	}

	@Override
	public UniqueKey from(String source) throws UniqueKeyImportException {
		// UuidKey.SIZE * 2 means 32 characters, two hex digits per byte.
		if (source == null || source.length() != UuidKey.SIZE * 2) {
			throw new UniqueKeyImportException("The key {" + source
					+ "} is invalid.");
		}
		return UuidKey.from(Encoders.hexToBytes(source));
	}

	@Override
	public UniqueKey from(byte[] source) throws UniqueKeyImportException {
		return UuidKey.from(source);
	}

}
