package com.briveren.api.service;

import com.briveren.api.exception.AuthServiceException;
import com.briveren.api.request.ApiServiceRequest;
import com.briveren.api.request.GetSessionTokenRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends the service clients' requests over HTTP and returns the reply body. A GET, and a POST
 * that carries a body, take the parameters in the query string; any other POST sends them as a
 * form. Headers without a value (such as the security token when there is none) are not sent.
 * A reply with an error status is thrown as an AuthServiceException carrying the reply.
 * The calls that need a session token first ask the service for one (GetSessionToken) and keep it;
 * a request given its own endpoint and credentials asks that service with those.
 */
public class VnptService {

    /** The session token sent as x-horae-security-token; none unless one was issued. */
    protected String x_horae_security_token;

    /** The secret issued with the session token. */
    protected String x_horae_security_secret;

    /** The endpoint and credentials the kept session token was issued for; none for the default service. */
    private URI tokenEndpoint;
    private HoraeCredentials tokenCredentials;

    public VnptService() {
    }

    public String execute(String url, String method, HashMap<String, String> params, List<Header> headers) throws Exception {
        return execute(url, method, params, headers, null);
    }

    public String execute(String url, String method, HashMap<String, String> params, List<Header> headers, InputStream body) throws Exception {
        HttpRequestBase request;
        if ("GET".equals(method) || body != null) {
            url = url + "?" + VNPTSigner.queryString(params);
        }
        if ("GET".equals(method)) {
            request = new HttpGet(url);
        } else {
            HttpEntityEnclosingRequestBase post = new HttpPost(url);
            if (body != null) {
                post.setEntity(new InputStreamEntity(body, ContentType.APPLICATION_OCTET_STREAM));
            } else {
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                    form.add(new BasicNameValuePair(entry.getKey(), Strings.nullToEmpty(entry.getValue())));
                }
                post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            }
            request = post;
        }
        for (Header header : headers) {
            if (!Strings.isNullOrEmpty(header.getValue())) {
                request.setHeader(header);
            }
        }
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpResponse response = client.execute(request);
            String reply = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            int status = response.getStatusLine().getStatusCode();
            if (status >= 400) {
                throw new AuthServiceException(reply).withStatusCode(status).withErrorType(
                        status >= 500 ? AuthServiceException.ErrorType.Service : AuthServiceException.ErrorType.Client);
            }
            return reply;
        }
    }

    /**
     * Sends a document: the parameters go in the query string and the content is the raw body.
     */
    public String executeSendFileDoc(String url, String method, HashMap<String, String> params, List<Header> headers, InputStream body) throws Exception {
        return execute(url, method, params, headers, body);
    }

    /**
     * Asks the service for a session token, once per service, and signs the request again with the secret
     * that comes with it.
     */
    protected void useSessionToken(ApiServiceRequest request) throws Exception {
        // a request given its own endpoint and credentials (another center's) asks that service with them
        HoraeCredentials given = request.getCredentials() instanceof HoraeCredentials ? (HoraeCredentials) request.getCredentials() : null;
        URI endpoint = given != null ? request.getEndpoint() : null;
        if (x_horae_security_token == null || !Objects.equals(endpoint, tokenEndpoint) || !Objects.equals(given, tokenCredentials)) {
            GetSessionTokenRequest tokenRequest = new GetSessionTokenRequest(null);
            if (given != null) {
                tokenRequest.setEndpoint(request.getEndpoint());
                tokenRequest.setCeCredentialsProvider(new HoraeCredentialsProvider(given, null));
                tokenRequest.buildHeaders();
            }
            String json = execute(tokenRequest.getEndpoint() + tokenRequest.getResourcePath(), tokenRequest.getHttpMethod(),
                    tokenRequest.getParameters(), tokenRequest.getListHeader());
            JsonNode credentials = new ObjectMapper().readTree(json).path("get_session_token_result").path("credentials");
            x_horae_security_secret = credentials.path("secret").asText();
            x_horae_security_token = credentials.path("session_token").asText();
            tokenEndpoint = endpoint;
            tokenCredentials = given;
        }
        request.setCeCredentialsProvider(new HoraeCredentialsProvider(given, x_horae_security_secret));
        request.buildHeaders();
    }
}
