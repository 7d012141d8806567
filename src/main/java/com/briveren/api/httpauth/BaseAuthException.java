/*
 * Abstract client-side auth error that adds only a constructor taking a message.
 */
package com.briveren.api.httpauth;

import com.briveren.api.exception.AuthClientException;

public abstract class BaseAuthException extends AuthClientException
{
    private static final long serialVersionUID = 5306290744669899265L;

    public BaseAuthException(String errorMessage)
    {
        super(errorMessage);
    }

}
