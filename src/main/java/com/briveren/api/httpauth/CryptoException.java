/*
 * Abstract base for crypto failures whose constructors are protected, so only subclasses can
 * create one.
 */
package com.briveren.api.httpauth;

import com.briveren.api.exception.AuthClientException;

public abstract class CryptoException extends AuthClientException
{
    private static final long serialVersionUID = -586956839614222837L;

    protected CryptoException(String errorMessage)
    {
        super(errorMessage);
    }

    protected CryptoException(String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
    }
}
