package com.briveren.esb.service.horae.auth;

/**
 * <code>SessionCredentials</code> defines the contract for credentials with a
 * new session token.
 */
interface SessionCredentials extends Credentials {
    /**
     * Session token held in addition to the inherited credentials.
     */
    String getSessionToken();
}
