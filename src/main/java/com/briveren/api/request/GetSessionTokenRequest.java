/*
 * Builds a signed POST to the security token service for a session token, optionally with a
 * lifetime in seconds. It overrides buildHeaders to sign with a new signer each time and a smaller
 * header set. Equality rests on the requested duration alone. The Version parameter is fixed in
 * code, while the User-Agent still uses the loaded version.
 */
package com.briveren.api.request;

import com.briveren.api.service.HoraeCredentials;
import com.briveren.api.service.HoraeCredentialsProvider;
import com.briveren.api.service.VNPTSigner;
import com.briveren.api.utils.UniqueKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class GetSessionTokenRequest extends ApiServiceRequest {

    /**
     * When null, no Duration parameter is sent.
     */
    private Integer durationSeconds;

    /**
     * The duration must be given here because it is copied into the parameters before signing.
     * withDurationSeconds afterwards changes only the field until buildParameters and buildHeaders
     * run again.
     */
    public GetSessionTokenRequest(Integer durationSeconds) {
        this.durationSeconds = durationSeconds;

        buildParameters();
        setHttpMethod("POST");
        setResourcePath("/security-token-service/session-token.json");
        buildHeaders();
    }

    public Integer getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(Integer durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public GetSessionTokenRequest withDurationSeconds(Integer durationSeconds) {
        setDurationSeconds(durationSeconds);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Headers, nonce and path are ignored, so two requests for the same duration, or both with
        // null, are equal.
        if (o == null || !(o instanceof GetSessionTokenRequest)) return false;

        GetSessionTokenRequest that = (GetSessionTokenRequest) o;

        if (durationSeconds != null ? !durationSeconds.equals(that.durationSeconds) : that.durationSeconds != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null duration hashes to 0.
        return durationSeconds != null ? durationSeconds.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetSessionTokenRequest{");
        sb.append("durationSeconds='").append(durationSeconds).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        String noce = UniqueKeys.generateNonce();
        parameters = new HashMap<>();
        parameters.put("Action", "GetSessionToken");
        parameters.put("Nonce", noce);
        parameters.put("ServiceName", "SecurityTokenService");
        // A fixed string, unaffected by client.version or setVersion.
        parameters.put("Version", "3.0.201608");
        if (getDurationSeconds() != null) {
            // The duration is sent as decimal text; for example, 3600 becomes "3600".
            parameters.put("Duration", getDurationSeconds().toString());
        }
        return parameters;
    }

    /**
     * This field hides the inherited one of the same name. buildHeaders assigns only this, so
     * the inherited getter and setter still see the base class's signer.
     */
    protected VNPTSigner vnptSigner = null;

    @Override
    public HashMap<String, String> buildHeaders() {
        // A new signer is created on every call, so setVnptSigner does not affect signing here;
        // the credentials come from the request's provider (setCeCredentialsProvider).
        vnptSigner = new VNPTSigner();
        headers = new HashMap<>();
        HoraeCredentials credentials = ceCredentialsProvider.get();
        // Unlike the base headers, no Accept or security-token entry is sent.
        headers.put("User-Agent", "JavaSDKAgent" + getVersion() + "/VPCP");
        headers.put("x-horae-app-name", getServiceName());
        headers.put("Host", getHost() + ":" + getPort());
        // sign receives this object, so it sees the header map just built and the parameters from
        // the constructor.
        vnptSigner.sign(this, credentials);
        headers.put("Authorization", vnptSigner.getAuthorization());
        headers.put("x-horae-date", vnptSigner.getX_horae_date());
        headers.put("x-horae-content-sha256", vnptSigner.getX_horae_content_sha256());
        return headers;
    }

    /**
     * Does the same conversion as the inherited method, reading the headers map this class's
     * buildHeaders replaced.
     */
    @Override
    public List<Header> getListHeader() {
        List<Header> liHeaders = new ArrayList<>();
        Iterator<String> keys = headers.keySet().iterator();
        while(keys.hasNext()){
           String key = keys.next();
           String value = headers.get(key);
           liHeaders.add(new BasicHeader(key, value));
        }
        return liHeaders;
    }
}
