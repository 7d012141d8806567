/*
 * Holds shared HTTP header names as constants, in a class whose private constructor throws, so it
 * is never instantiated.
 */
package com.briveren.esb.service.horae.web.util;

 /**
 * Contains some common HTTP headers.
 */
public final class ServiceHttpHeaders {

    private ServiceHttpHeaders() {
        throw new AssertionError("The ServiceHttpHeaders utility must not be instantiate.", null);
    }

    public static final String REQUEST_ID_HEADER = "x-horae-request-id";
}
