package com.briveren.esb.service.auth;

/**
 * The ESB's authentication error: the horae one, typed with this package's ErrorType so that the
 * fluent calls keep this type.
 */
public class AuthServiceException extends com.briveren.esb.service.horae.auth.AuthServiceException
{
    private static final long serialVersionUID = -2830218127734158213L;

    public AuthServiceException(final String message)
    {
        super(message);
    }

    public AuthServiceException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    public AuthServiceException withErrorType(final ErrorType errorType)
    {
        setErrorType(com.briveren.esb.service.horae.auth.ErrorType.valueOf(errorType.name()));
        return this;
    }

    @Override
    public AuthServiceException withServiceName(final String serviceName)
    {
        setServiceName(serviceName);
        return this;
    }

    @Override
    public AuthServiceException withErrorCode(final String errorCode)
    {
        setErrorCode(errorCode);
        return this;
    }
}
