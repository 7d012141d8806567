package com.briveren.esb.service.horae.util;

import com.briveren.esb.service.horae.HoraeException;

/**
 * Indicates a key operations problem occurred.
 * 
 * <p />
 * This checked exception should be thrown when an unexpected problem occurred
 * during key-signing.
 * 
  * 
 */
public abstract class KeyException extends HoraeException {

    private static final long serialVersionUID = -6097106419085202545L;

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param msg
     *            the detail message. The detail message is saved for later
     *            retrieval by the {@link #getMessage()} method.
     */
    protected KeyException(final String msg) {
        super(msg);
    }

    /**
     * Constructs a new exception with the specified detail message and
     * cause.
     *
     * @param msg
     *            the detail message.
     * @param cause
     *            the cause.
     */
    protected KeyException(final String msg, final Throwable cause) {
        super(msg, cause);
    }
}
