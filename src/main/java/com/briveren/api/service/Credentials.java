package com.briveren.api.service;

/**
 * Interface for credentials objects that can be used to sign or authenticate API requests.
 */
public interface Credentials {

}
