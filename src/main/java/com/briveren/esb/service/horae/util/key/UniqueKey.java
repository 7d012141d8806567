/*
 * Contract for comparable keys that expose their length and raw bytes.
 */
package com.briveren.esb.service.horae.util.key;

public interface UniqueKey extends Comparable<UniqueKey> {
	public int size();

	public byte[] bytes();
}
