package com.briveren.esb.service.horae.auth;

public interface Credentials {
	/**
	 * Returns the horae key ID for this credential object.
	 * 
	 * @return The horae key ID for this credential object.
	 */
	String getKeyId();
	/**
	 * Returns the horae key secret that can be used to sign requests.
	 * 
	 * @return The horae key secret that can be used to sign requests.
	 */
	String getKeySecret();
}
