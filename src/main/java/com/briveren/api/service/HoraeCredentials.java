/*
 * Supplies a key, a secret and a signing algorithm for signing requests.
 */
package com.briveren.api.service;

public interface HoraeCredentials extends Credentials {
    public String getKey();

    public String getSecret();

    public SigningAlgorithm getAlgorithm();
}
