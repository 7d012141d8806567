/*
 * Builds a signed POST that fetches a full unit by code and mail address, both sent as query
 * parameters. The class keeps its own version field, and its getVersion and setVersion use that
 * field. The version loaded from the properties file is therefore not what this request sends or
 * puts in its User-Agent.
 */
package com.briveren.api.request;

import com.briveren.api.service.HoraeCredentials;
import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class GetFullUnitRequest extends ApiServiceRequest {

    String code = "";
    /**
     * This field hides the inherited version and starts empty. At construction the Version
     * parameter is therefore "" and the User-Agent is "JavaSDKAgent/VPCP".
     */
    String version = "";
    String nonce = "";
    String email = "";

    /**
     * code and email are assigned before buildParameters copies them into the map. A later setCode
     * or setEmail leaves the map unchanged until buildParameters and buildHeaders run again.
     */
    public GetFullUnitRequest(String code, String email) {
        this.code = code;
        this.email = email;

        buildParameters();
        setHttpMethod("POST");
        setResourcePath("/unit-service/get-full-unit.xml");
        buildHeaders();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public HashMap<String, String> buildParameters() {
        String noce = UniqueKeys.generateNonce();
        parameters = new HashMap<>();
        parameters.put("Action", "GetFullUnit");
        parameters.put("Nonce", noce);
        parameters.put("ServiceName", "UnitService");
        parameters.put("code", code);
        parameters.put("Version", version);
        parameters.put("mail", email);
        // Writes each generated nonce to standard output.
        System.out.println("noce-->" + noce);
        return parameters;
    }

    /**
     * Uses the same header set and the same sign-then-read order as the base buildHeaders. Here
     * getVersion resolves to this class's own version field.
     */
    @Override
    public HashMap<String, String> buildHeaders() {
        headers = new HashMap<>();
        HoraeCredentials credentials = ceCredentialsProvider.get();
        headers.put("Accept", "application/xml");
        headers.put("Host", getHost() + ":" + getPort());
        headers.put("User-Agent", "JavaSDKAgent" + getVersion() + "/VPCP");
        headers.put("x-horae-app-name", getServiceName());
        headers.put("x-horae-content-sha256", "");
        headers.put("x-horae-date", "");
        headers.put("x-horae-security-token", "");
        vnptSigner.sign(this, credentials);
        headers.put("Authorization", vnptSigner.getAuthorization());
        headers.put("x-horae-date", vnptSigner.getX_horae_date());
        headers.put("x-horae-content-sha256", vnptSigner.getX_horae_content_sha256());
        return headers;
    }
}
