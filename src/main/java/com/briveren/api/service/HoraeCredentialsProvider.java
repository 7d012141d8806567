package com.briveren.api.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the client's access key id and secret from ./resources/collaboration.properties
 * (keys client.key and client.secret), the file the requests read their other settings from.
 */
public class HoraeCredentialsProvider {

    public HoraeCredentials get() {
        Properties configuration = new Properties();
        try (InputStream stream = new FileInputStream(new File("./resources/collaboration.properties"))) {
            configuration.load(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BasicHoraeCredentials(configuration.getProperty("client.key", "").trim(),
                configuration.getProperty("client.secret", "").trim());
    }
}
