package com.briveren.esb.service.horae.auth;

public class BasicHoraeCredentials implements Credentials {
	
	final String keyId;
	final String keySecret;
	
	/**
	 * Creates a new instance of Credentials consisting of the keyId and
	 * keySecret. Session credentials are not supported.
	 * 
	 * @param keyId     The Horae key.
	 * @param keySecret The horae keySecret.
	 */
	public BasicHoraeCredentials(String keyId, String keySecret) {
		this.keyId = keyId;
		this.keySecret = keySecret;
	}

	@Override
	public String getKeyId() {
		return keyId;
	}

	@Override
	public String getKeySecret() {
		return keySecret;
	}
}
