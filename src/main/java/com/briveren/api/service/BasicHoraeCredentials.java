package com.briveren.api.service;

import com.briveren.api.utils.HmacShas;

import javax.crypto.SecretKey;

public class BasicHoraeCredentials implements HoraeCredentials {
    
    private final String key;
    private final String secret;
    private final SigningAlgorithm algorithm;
    
    public BasicHoraeCredentials(String key, String secret) {
        //try to read the secret as an encoded HMAC key and take its algorithm; default is HmacSHA256
        SigningAlgorithm algorithm = SigningAlgorithm.HmacSHA256;
        String workingSecret = secret;
        try {
            // A secret that is not an encoded key throws IllegalArgumentException, and the raw
            // secret is kept with HmacSHA256.
            SecretKey secretKey = HmacShas.generateHmacFromEncodedKey(workingSecret);
            workingSecret = HmacShas.toString(secretKey);
            // If the key's algorithm name matches no SigningAlgorithm constant, valueOf throws
            // into the catch after workingSecret was already replaced, so the converted secret is
            // kept with the default algorithm.
            algorithm = SigningAlgorithm.valueOf(secretKey.getAlgorithm());
        } catch (IllegalArgumentException e) {
            //ignored, use default secret as is
        }
        // Final fields are assigned only after the try so that each is set exactly once on every
        // path.
        this.secret = workingSecret;
        this.algorithm = algorithm;
        this.key = key;
    }
    
    @Override
    public String getKey() {
        return this.key;
    }
    
    @Override
    public String getSecret() {
        return this.secret;
    }

	@Override
	public SigningAlgorithm getAlgorithm() {
		return this.algorithm;
	}

}
