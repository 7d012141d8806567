/*
 * Abstract base for key errors that carry a message and an optional cause; concrete subclasses
 * name the specific failure.
 */
package com.briveren.esb.service.horae.util.key;

import com.briveren.esb.service.horae.HoraeException;

public abstract class UniqueKeyException extends HoraeException {
	private static final long serialVersionUID = 4131956673538566201L;

	protected UniqueKeyException(String msg) {
		super(msg);
	}

	protected UniqueKeyException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
