/*
 * Checks that a request signed by the SDK signer passes the service's Horae1 verification once it
 * is rebuilt as the front would forward it. asReceived copies the parameters, the decoded
 * Authorization values and the non-empty headers. It adds orig_* headers with the client's method,
 * URI, host and user agent. One test verifies three request types and a send carrying a file. The
 * other test expects rejection for a wrong secret and for a changed request URI.
 */
package com.briveren.esb.service.horae.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briveren.api.request.ApiServiceRequest;
import com.briveren.api.request.ReceiveKnobstickRequest;
import com.briveren.api.request.RegisterAgencyRequest;
import com.briveren.api.request.SendKnobstickRequest;
import com.briveren.api.service.HoraeCredentials;
import com.briveren.api.service.HoraeCredentialsProvider;
import com.briveren.api.service.VNPTSigner;
import com.briveren.esb.service.horae.auth.net.UriParameterMap;

import java.io.File;
import java.util.Map;

import org.junit.Test;

/**
 * The SDK's signer (com.briveren.api.service.VNPTSigner) against the service's Horae1 check, with
 * the request as the front hands it on: the client's parameters, its headers, and the orig_*
 * headers carrying the client's method, request URI, host and user agent.
 */
public class SdkSignatureTest {

    /**
     * Null parameter values become empty strings, and null or empty headers are dropped. The query
     * string is added to orig_request_uri only when the signer puts the parameters in the query.
     */
    static AuthMessage asReceived(ApiServiceRequest request) {
        UriParameterMap parameters = new UriParameterMap();
        for (Map.Entry<String, String> entry : request.getParameters().entrySet()) {
            parameters.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The message's own method and URL are fixed; the client's real method and URI reach the
        // check only through the orig_* headers.
        AuthMessage message = new AuthMessage("POST", "http://127.0.0.1/rest", parameters);
        message.addParameters(AuthMessage.decodeAuthorization(request.getHeaders().get("Authorization")));
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() != null && !header.getValue().isEmpty()) {
                message.headers.put(header.getKey(), header.getValue());
            }
        }
        String uri = request.getResourcePath();
        if (VNPTSigner.parametersInQuery(request)) {
            uri += "?" + VNPTSigner.queryString(request.getParameters());
        }
        message.headers.put("orig_http_method", request.getHttpMethod());
        message.headers.put("orig_request_uri", uri);
        message.headers.put("orig_host", request.getHeaders().get("Host"));
        message.headers.put("orig_user-agent", request.getHeaders().get("User-Agent"));
        return message;
    }

    @Test
    public void serviceAcceptsWhatTheSdkSigns() throws Exception {
        HoraeCredentials client = new HoraeCredentialsProvider().get();
        // The server side gets the same key and secret that the provider hands the client.
        Credentials server = new BasicHoraeCredentials(client.getKey(), client.getSecret());
        ApiServiceRequest[] requests = {
                new RegisterAgencyRequest("001.01.01.C01", "", "Example Agency", "contact@agency.example", "1000"),
                new SendKnobstickRequest("slot-1", "abc123", "doc.edxml"),
                new ReceiveKnobstickRequest("edoc") };
        for (ApiServiceRequest request : requests) {
            // verify throws AuthServiceException on a mismatch, so returning normally means the
            // request is accepted.
            new Horae1Signer().verify(asReceived(request), server);
        }
        File file = File.createTempFile("doc", ".edxml");
        file.deleteOnExit();
        SendKnobstickRequest withFile = new SendKnobstickRequest("slot-1", "abc123", "doc.edxml").withFile(file);
        // Attaching a file sets the "key" parameter to the file's name.
        assertEquals(file.getName(), withFile.getParameters().get("key"));
        new Horae1Signer().verify(asReceived(withFile), server);
    }

    @Test
    public void serviceRejectsAnotherSecretOrAChangedRequest() {
        HoraeCredentials client = new HoraeCredentialsProvider().get();
        RegisterAgencyRequest request = new RegisterAgencyRequest("001.01.01.C01", "", "Example Agency", "a@b.example", "1000");
        try {
            // Same key with a different secret; the test fails if verify does not throw.
            new Horae1Signer().verify(asReceived(request), new BasicHoraeCredentials(client.getKey(), "c2VjcmV0"));
            fail("a signature made with another secret was accepted");
        } catch (AuthServiceException expected) {
        }
        {
            ReceiveKnobstickRequest receive = new ReceiveKnobstickRequest("edoc");
            AuthMessage message = asReceived(receive);
            // removeAll first, so the altered URI is the only orig_request_uri value the check
            // sees.
            message.headers.removeAll("orig_request_uri");
            message.headers.put("orig_request_uri", "/knobstick-service/receive-knobsticks-by-center.xml?type=status");
            try {
                new Horae1Signer().verify(message, new BasicHoraeCredentials(client.getKey(), client.getSecret()));
                fail("a changed request URI was accepted");
            } catch (AuthServiceException expected) {
            }
        }
    }
}
