/*
 * Enum of two client kinds, AGENCY and CENTER, for the ClientAccess types.
 */
package com.briveren.bussiness.api.object.clientaccess;

public enum TypeClient {
    AGENCY, CENTER
}
