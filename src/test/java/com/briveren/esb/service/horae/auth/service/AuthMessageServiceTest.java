/*
 * Builds signed requests as the SDK signs them and the front forwards them, and runs
 * AuthMessageService on them against key and account records in Redis. Before each test a fresh
 * secret is stored for KEY and an active, unlocked account is stored for ACCOUNT; after each test
 * both records are deleted. signedBySdk signs a ListUnits GET and adds the front's orig_* headers.
 * request turns parameter and header maps into an HttpServletRequest through a dynamic proxy. The
 * tests cover acceptance, a replayed nonce, a wrong secret, clock skew, query-string signatures, a
 * missing Authorization header and a locked account. Other test classes reuse KEY, ACCOUNT and
 * signedBySdk.
 */
package com.briveren.esb.service.horae.auth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briveren.api.request.ApiServiceRequest;
import com.briveren.api.service.VNPTSigner;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.util.HmacShas;
import com.briveren.redis.RedisService;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Signed requests as the client SDK signs them and the ESB front hands them on (orig_* headers),
 * checked by AuthMessageService against the key and account records in Redis.
 */
public class AuthMessageServiceTest {

    /**
     * Public because the token service test reuses this key, account and signer.
     */
    public static final String KEY = "tkey9101";
    public static final String ACCOUNT = "tacc9101";
    static final String PATH = "/unit-service/list-units.xml";

    /**
     * Replaced before every test, so each test signs with a secret that no other test has used.
     */
    String secret;

    @Before
    public void keys() throws Exception {
        secret = HmacShas.toString(HmacShas.generateHmac("HmacSHA256"), true);
        try (Jedis j = RedisPoolConnection.getRedisPool().getResource()) {
            Map<String, String> hmac = new HashMap<String, String>();
            hmac.put("active", "true");
            hmac.put("secret", secret);
            hmac.put("accountId", ACCOUNT);
            j.hmset("horae:secs:" + KEY + ":hmac", hmac);
            Map<String, String> acc = new HashMap<String, String>();
            acc.put("active", "true");
            acc.put("locked", "false");
            j.hmset("horae:accounts:" + ACCOUNT + ":acc", acc);
        }
    }

    @After
    public void clean() {
        try (Jedis j = RedisPoolConnection.getRedisPool().getResource()) {
            // Only these two records are deleted; anything the service writes, such as seen
            // nonces, is left in place.
            j.del("horae:secs:" + KEY + ":hmac", "horae:accounts:" + ACCOUNT + ":acc");
        }
    }

    /**
     * latency is passed to the service as the accepted time skew in milliseconds, as the skew test
     * shows with 1000.
     */
    static void verify(HttpServletRequest request, int latency) {
        RedisService redis = new RedisService();
        new AuthMessageService(redis, new HoraeSecurityTokenApiService(redis), latency)
                .verifyMessage(HttpRequestMessage.createMessage(request), "UnitService", "true");
    }

    /**
     * Passes only on AuthServiceException with the expected code; the exception message is shown
     * on a mismatch.
     */
    static void fails(String errorCode, HttpServletRequest request, int latency) {
        try {
            verify(request, latency);
            fail("accepted");
        } catch (AuthServiceException ex) {
            assertEquals(ex.getMessage(), errorCode, ex.getErrorCode());
        }
    }

    /** A ListUnits GET signed with the SDK signer (signature version 1). */
    public static HttpServletRequest signedBySdk(String secret) throws Exception {
        // buildParameters returns the request's own map, so the parameters added below are exactly
        // what gets signed.
        ApiServiceRequest req = new ApiServiceRequest() {
            @Override
            public HashMap<String, String> buildParameters() {
                return parameters;
            }
        };
        req.getParameters().put("Action", "ListUnits");
        // A new nonce on each call keeps separately signed requests from counting as replays.
        req.getParameters().put("Nonce", UUID.randomUUID().toString());
        req.getParameters().put("ServiceName", "UnitService");
        req.getParameters().put("Version", "3.0");
        req.setHttpMethod("GET");
        req.setEndpoint(URI.create("http://127.0.0.1:8280"));
        req.setResourcePath(PATH);
        req.setHeaders(new HashMap<String, String>());
        req.getHeaders().put("Host", "127.0.0.1:8280");
        req.getHeaders().put("User-Agent", "JavaSDKAgent3.0/VPCP");
        req.getHeaders().put("x-horae-app-name", "tapp");
        VNPTSigner signer = new VNPTSigner();
        // Signing produces the Authorization value, date and content hash that are read into the
        // headers below.
        signer.sign(req, new com.briveren.api.service.BasicHoraeCredentials(KEY, secret));

        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("Authorization", signer.getAuthorization());
        headers.put("x-horae-date", signer.getX_horae_date());
        headers.put("x-horae-content-sha256", signer.getX_horae_content_sha256());
        headers.put("x-horae-app-name", "tapp");
        // what the front adds
        headers.put("orig_http_method", "GET");
        // The query is built by the same helper the signer uses, so the forwarded URI matches the
        // signed one.
        headers.put("orig_request_uri", PATH + "?" + VNPTSigner.queryString(req.getParameters()));
        headers.put("orig_host", "127.0.0.1:8280");
        headers.put("orig_user-agent", "JavaSDKAgent3.0/VPCP");
        return request("GET", req.getParameters(), headers);
    }

    /** A request as the REST service receives it from the front. */
    public static HttpServletRequest request(final String method, final Map<String, String> params, final Map<String, String> headers) {
        // Servlet parameter maps hold arrays, so each value is wrapped in an array with one
        // element.
        final Map<String, String[]> parameterMap = new HashMap<String, String[]>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            parameterMap.put(e.getKey(), new String[] {e.getValue()});
        }
        // Only the methods listed answer; every other method returns null, which would throw
        // NullPointerException for a method with a primitive return type.
        return (HttpServletRequest) Proxy.newProxyInstance(AuthMessageServiceTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getMethod": return method;
                    // Fixed URL whose host and path are the second and third lines of the string
                    // signed in queryStringSignature.
                    case "getRequestURL": return new StringBuffer("http://127.0.0.1:8080/haroe/list-units");
                    case "getParameterMap": return parameterMap;
                    case "getParameter": return params.get(args[0]);
                    case "getHeaderNames": return Collections.enumeration(headers.keySet());
                    case "getHeader": return headers.get(args[0]);
                    // Each header has at most one value, so the enumeration holds one element or
                    // none.
                    case "getHeaders": return headers.containsKey(args[0])
                            ? Collections.enumeration(Collections.singletonList(headers.get(args[0])))
                            : Collections.emptyEnumeration();
                    case "getRemoteAddr": return "127.0.0.1";
                    default: return null;
                    }
                });
    }

    @Test
    public void sdkSignedRequestIsAccepted() throws Exception {
        verify(signedBySdk(secret), 60000);
    }

    @Test
    public void signingRules() throws Exception {
        HttpServletRequest once = signedBySdk(secret);
        verify(once, 60000);
        // The same request sent a second time reuses its nonce and is refused with
        // InvalidArgument.
        fails("InvalidArgument", once, 60000);               // nonce replayed
        fails("InvalidSecurity", signedBySdk(HmacShas.toString(HmacShas.generateHmac("HmacSHA256"), true)), 60000);
        HttpServletRequest old = signedBySdk(secret);
        // 2100 ms is more than the 1000 ms allowed below, so the signature date is outside the
        // window.
        Thread.sleep(2100);
        fails("RequestTimeTooSkewed", old, 1000);
    }

    @Test
    public void queryStringSignature() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "ListUnits");
        params.put("Nonce", UUID.randomUUID().toString());
        params.put("ServiceName", "UnitService");
        params.put("SignatureVersion", "QS");
        params.put("Timestamp", new org.joda.time.DateTime().toString("yyyy-MM-dd'T'HH:mm:ssZ"));
        String query = VNPTSigner.queryString(params);
        // Method, host and port, path and sorted query, joined by newlines, match the proxy's
        // getRequestURL.
        String toSign = "GET\n127.0.0.1:8080\n/haroe/list-units\n" + query;
        String signature = HmacShas.sign(HmacShas.generateHmac("HmacSHA256", secret), toSign);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        // The query-string scheme sends the key and signature as "iHorae <key>::<signature>" with
        // no date or content hash headers.
        headers.put("Authorization", "iHorae " + KEY + "::" + signature);
        headers.put("orig_http_method", "GET");
        headers.put("orig_request_uri", PATH + "?" + query);
        verify(request("GET", params, headers), 60000);

        // The nonce is changed but the signature is not recomputed, so the new query no longer
        // matches it.
        params.put("Nonce", UUID.randomUUID().toString());
        headers.put("orig_request_uri", PATH + "?" + VNPTSigner.queryString(params));
        fails("InvalidSecurity", request("GET", params, headers), 60000);  // the signature does not cover this query
    }

    @Test
    public void errorPaths() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ServiceName", "UnitService");
        // With no Authorization header at all, the request is refused before any signature check.
        fails("CredentialsNotSupported", request("GET", params, new HashMap<String, String>()), 60000);

        try (Jedis j = RedisPoolConnection.getRedisPool().getResource()) {
            // Locking the account turns a correctly signed request into AccountProblem; the @After
            // method removes the record.
            j.hset("horae:accounts:" + ACCOUNT + ":acc", "locked", "true");
        }
        fails("AccountProblem", signedBySdk(secret), 60000);
    }
}
