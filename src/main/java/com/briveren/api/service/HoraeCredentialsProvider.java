package com.briveren.api.service;

import com.briveren.api.utils.HmacShas;
import com.briveren.esb.service.horae.util.Encoders;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the client's access key id and secret from ./resources/collaboration.properties
 * (keys client.key and client.secret), the file the requests read their other settings from.
 * Requests sent with a session token are signed with the secret derived from the client's secret
 * and the secret issued with the token.
 */
public class HoraeCredentialsProvider {

    private final String sessionSecret;

    /** The credentials a request was given (ApiServiceRequest.setCredentials), in place of the file's. */
    private final HoraeCredentials given;

    public HoraeCredentialsProvider() {
        this(null);
    }

    public HoraeCredentialsProvider(String sessionSecret) {
        this(null, sessionSecret);
    }

    public HoraeCredentialsProvider(HoraeCredentials given, String sessionSecret) {
        this.given = given;
        this.sessionSecret = sessionSecret;
    }

    public HoraeCredentials get() {
        Properties configuration = new Properties();
        if (given == null) {
            try (InputStream stream = new FileInputStream(new File("./resources/collaboration.properties"))) {
                configuration.load(stream);
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read ./resources/collaboration.properties", e);
            }
        }
        final HoraeCredentials credentials = given != null ? given : new BasicHoraeCredentials(
                configuration.getProperty("client.key", "").trim(), configuration.getProperty("client.secret", "").trim());
        if (sessionSecret == null) {
            return credentials;
        }
        // The derived secret is a raw key of the client's algorithm, as the service derives it: it is not read
        // again as an encoded key (whose first byte would name another algorithm)
        final String secret = HmacShas.toString(HmacShas.generateKey(HmacShas.generateHmac(
                credentials.getAlgorithm().name(), credentials.getSecret()), Encoders.base64DecodeText(sessionSecret)));
        return new HoraeCredentials() {
            public String getKey() {
                return credentials.getKey();
            }

            public String getSecret() {
                return secret;
            }

            public SigningAlgorithm getAlgorithm() {
                return credentials.getAlgorithm();
            }
        };
    }
}
