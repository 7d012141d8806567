package com.briveren.api.exception;

/**
 * An error on the client side: the request could not be built, signed or sent.
 */
public class AuthClientException extends AuthServiceException
{
    private static final long serialVersionUID = -4937524564519640233L;

    public AuthClientException(String message)
    {
        super(message);
        setErrorType(ErrorType.Client);
    }

    public AuthClientException(String message, Throwable cause)
    {
        super(message, cause);
        setErrorType(ErrorType.Client);
    }
}
