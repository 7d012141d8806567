/*
 * Enum of two client kinds, AGENCY and CENTER, in this package.
 */
package com.briveren.bussiness.api.object;

public enum TypeClient {
    AGENCY, CENTER
}
