/*
 * Marker type with no members, implemented by the message and error response classes.
 */
package com.briveren.bussiness.api.object.response;

public interface Response {
}
