package com.briveren.esb.service.horae.auth;

public class BasicHoraeSessionCredentials extends BasicHoraeCredentials implements SessionCredentials {
	
    final String sessionToken;

	/**
	 * Creates a new instance of Credentials consisting of the key ID and secret
	 * key.
	 * 
	 * @param keyId          The horae key.
	 * @param keySecret      The horae secret key
	 * @param sessionToken   The session token
	 */
	BasicHoraeSessionCredentials(String keyId, String keySecret, String sessionToken) {
		super(keyId, keySecret);
		this.sessionToken = sessionToken;
	}

	@Override
	public String getSessionToken() {
		return sessionToken;
	}

}
