/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): the
 * settings of the exchange client, read from the collaboration.properties file.
 *   exchange.dir       folder where the central exchange keeps its unit registry (units/) and the
 *                      documents sent to it (edocs/); default ./data/exchange
 *   exchange.systemid  code under which this system registers its agencies; default the system
 *                      property ESB.SYSTEM.CODE
 */
package com.vpcp.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class VnptProperties {

    private final File exchangeDir;
    private final String systemId;

    public VnptProperties(String path) {
        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            prop.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        exchangeDir = new File(prop.getProperty("exchange.dir", "./data/exchange"));
        systemId = prop.getProperty("exchange.systemid", System.getProperty("ESB.SYSTEM.CODE"));
    }

    File getUnitsDir() {
        return new File(exchangeDir, "units");
    }

    File getEdocsDir() {
        return new File(exchangeDir, "edocs");
    }

    String getSystemId() {
        return systemId;
    }
}
