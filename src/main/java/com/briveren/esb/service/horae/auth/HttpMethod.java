/*
 * The only methods AuthMessage accepts; valueOf rejects any other name.
 */
package com.briveren.esb.service.horae.auth;

public enum HttpMethod {
    GET, POST, PUT, DELETE;
}
