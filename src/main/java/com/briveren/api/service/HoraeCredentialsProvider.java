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

    public HoraeCredentialsProvider() {
        this(null);
    }

    public HoraeCredentialsProvider(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }

    public HoraeCredentials get() {
        Properties configuration = new Properties();
        try (InputStream stream = new FileInputStream(new File("./resources/collaboration.properties"))) {
            configuration.load(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String secret = configuration.getProperty("client.secret", "").trim();
        if (sessionSecret != null) {
            secret = HmacShas.toString(HmacShas.generateKey(HmacShas.generateHmac(
                    new BasicHoraeCredentials("", secret).getAlgorithm().name(), secret),
                    Encoders.base64DecodeText(sessionSecret)));
        }
        return new BasicHoraeCredentials(configuration.getProperty("client.key", "").trim(), secret);
    }
}
