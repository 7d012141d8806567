package com.briveren.esb.service.horae.auth;

/**
 * <code>Signer</code> defines the contract for a service that verifies the
 * signature of an ESB service request.
 */
public interface Signer {

    /**
     * Verify a request by using the specified credentials.
     *
     * @param authMessage
     *            The message to verify.
     * @param credentials
     *            The credentials used to sign the request.
     * @throws AuthServiceException
     *             if the request cannot be verified.
     */
    public void verify(AuthMessage authMessage, Credentials credentials) throws AuthServiceException;


}
