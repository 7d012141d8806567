/*
 * Thrown when a string or byte array cannot be turned into a key.
 */
package com.briveren.esb.service.horae.util.key;

public final class UniqueKeyImportException extends UniqueKeyException {
	private static final long serialVersionUID = -176653976034625727L;

	public UniqueKeyImportException(String msg) {
		super(msg);
	}
}
