package com.miverex.rsa;

/**
 * Base for key creation and import failures in this package.
 */
public abstract class KeyException extends com.briveren.esb.service.horae.util.KeyException {

    private static final long serialVersionUID = -6097106419085202545L;

    protected KeyException(String msg) {
        super(msg);
    }

    /**
     * Package-private, so only subclasses in com.miverex.rsa can attach a cause.
     */
    KeyException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
