/*
 * Joins client markers into one space-separated string without repeats.
 */
package com.briveren.api.request;

public final class RequestClientOptions {
    private String clientMarkers;

    public final String getClientMarker() {
        return clientMarkers;
    }

    public final void addClientMarker(String clientMarker) {
        if(clientMarkers == null) {
            clientMarkers = "";
        }
        // Adding a, then b, yields " a b"; adding ab after abc is skipped because contains matches
        // substrings.
        clientMarkers = clientMarkers.contains(clientMarker) ? clientMarkers : clientMarkers + " " + clientMarker;
    }

}
