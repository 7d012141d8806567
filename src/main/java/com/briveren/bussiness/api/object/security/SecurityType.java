/*
 * Two HMAC variants whose constant names double as algorithm name strings.
 */
package com.briveren.bussiness.api.object.security;

public enum SecurityType {
	HmacSHA1, HmacSHA256
}
