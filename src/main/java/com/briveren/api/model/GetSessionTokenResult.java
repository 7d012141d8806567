/*
 * Carries the Credentials returned by a session-token call. withCredentials returns this instance
 * so calls can be chained, and equality and hashing depend on the credentials alone.
 */
package com.briveren.api.model;

import com.briveren.api.service.Credentials;

public class GetSessionTokenResult {

    private Credentials credentials;

    public GetSessionTokenResult() {
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public GetSessionTokenResult withCredentials(Credentials credentials) {
        setCredentials(credentials);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also accepts subclasses, so a subclass instance with equal
        // credentials compares equal to this one.
        if (o == null || !(o instanceof GetSessionTokenResult)) return false;

        GetSessionTokenResult that = (GetSessionTokenResult) o;

        // Two results whose credentials are both null are equal; otherwise Credentials.equals
        // decides.
        if (credentials != null ? !credentials.equals(that.credentials) : that.credentials != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: null credentials hash to 0, so every empty result shares one hash.
        return credentials != null ? credentials.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetSessionTokenResult{");
        sb.append("credentials=").append(credentials);
        sb.append('}');
        return sb.toString();
    }
}
