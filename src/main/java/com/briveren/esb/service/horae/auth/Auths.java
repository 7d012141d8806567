/*
 * Holds the parameter names and x-horae header names the signers look up, the Authorization
 * scheme, and a default charset.
 */
package com.briveren.esb.service.horae.auth;

import com.google.common.base.Charsets;

import java.nio.charset.Charset;

public class Auths {

	public static final Charset DEFAULT_ENCODING = Charsets.UTF_8;

	/**
	 * Parameter names are read with getFirst, so only the first value of each counts.
	 */
	public static final String ACCESS_KEY_ID = "AccessKeyId";
    public static final String ACTION = "Action";
    public static final String TIMESTAMP = "Timestamp";
    public static final String NONCE = "Nonce";
    public static final String VERSION = "Version";
	public static final String SIGNATURE_METHOD = "SignatureMethod";
	public static final String SIGNATURE_VERSION = "SignatureVersion";
    public static final String SIGNATURE = "Signature";
    public static final String EXPIRES = "Expires";
    public static final String SERVICE = "ServiceName";
	public static final String SIGNED_HEADERS = "SignedHeaders";
	public static final String APP_NAME = "AppName";

	/**
	 * Header names are in lower case, the form Horae1Signer compares with SignedHeaders entries
	 * after lower-casing each header name.
	 */
	public static final String REQUEST_ID = "x-horae-request-id";
	public static final String CONTENT_SHA256 = "x-horae-content-sha256";
    public static final String SIGNED_DATE = "x-horae-date";
    public static final String SECURITY_TOKEN = "x-horae-security-token";
	public static final String APP_NAME_HEADER = "x-horae-app-name";
	
	/**
	 * Compared ignoring case in AuthMessage.decodeAuthorization.
	 */
	public static final String AUTH_SCHEME = "iHorae";
}
