/*
 * Sorts an error's source into client side, service side or unknown.
 */
package com.briveren.esb.service.auth;

public enum ErrorType {
    Client,
    Service,
    Unknown,
}
