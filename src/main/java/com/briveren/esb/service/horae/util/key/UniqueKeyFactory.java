/*
 * Creates new keys, or rebuilds existing ones from text or raw bytes.
 */
package com.briveren.esb.service.horae.util.key;

public interface UniqueKeyFactory {
	public UniqueKey generate();

	public UniqueKey from(String source) throws UniqueKeyException;

	public UniqueKey from(byte[] source) throws UniqueKeyException;
}
