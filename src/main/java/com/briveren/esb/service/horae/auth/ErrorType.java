/*
 * Categories for AuthServiceException; the code here only ever sets Client.
 */
package com.briveren.esb.service.horae.auth;

public enum ErrorType {
    Client, Service, Unknown;
}
