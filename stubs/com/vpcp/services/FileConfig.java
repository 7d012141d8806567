/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): holds the
 * path of the settings file (./resources/collaboration.properties) that VnptProperties reads.
 */
package com.vpcp.services;

public class FileConfig {

    private static String collaborationPF;

    public static void setFileConfig(String path) {
        collaborationPF = path;
    }

    public static String getCollaborationPF() {
        return collaborationPF;
    }
}
