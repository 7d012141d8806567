package com.briveren.api.service;

import com.briveren.api.exception.AuthClientException;
import com.briveren.api.request.ApiServiceRequest;
import com.briveren.api.request.SendKnobstickRequest;
import com.briveren.api.utils.HmacShas;
import com.briveren.api.utils.Https;
import com.briveren.api.utils.UriEncoder;
import com.google.common.base.Strings;
import com.google.common.hash.Hashing;
import com.briveren.esb.service.horae.util.Encoders;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TreeMap;

import javax.crypto.SecretKey;

/**
 * Signs a request the way the service's Horae1 signer checks it: the request as the front receives
 * it (method, request URI, query, the signed headers with the host and user agent the front hands
 * on as orig_host and orig_user-agent) is hashed into a string to sign, and that string is signed
 * with a key derived from the secret, the day, the service name and "horae1_request".
 * The result goes into the Authorization, x-horae-date and x-horae-content-sha256 headers.
 */
public class VNPTSigner {

    static final String AUTH_SCHEME = "iHorae";
    static final String TERMINATOR = "horae1_request";
    static final String SIGNED_HEADERS = "x-horae-app-name;x-horae-content-sha256;x-horae-date";

    /** Actions whose query string the service reads as sent rather than from its parameters. */
    static final List<String> RAW_QUERY_ACTIONS = Arrays.asList("SendKnobstick", "ReceiveKnobsticks", "GetKnobstick",
            "CheckSendKnobstickStatus", "GetVersion", "ListUnits", "ListRoutePath");

    private String authorization;
    private String x_horae_date;
    private String x_horae_content_sha256;

    public VNPTSigner() {
    }

    public void sign(ApiServiceRequest request, HoraeCredentials credentials) throws AuthClientException {
        Date now = new Date();
        HashMap<String, String> parameters = request.getParameters();
        String algorithm = credentials.getAlgorithm().name();
        if (!SigningAlgorithm.HmacSHA256.name().equals(algorithm)) {
            parameters.put("SignatureMethod", algorithm);
        }
        String serviceName = parameters.get("ServiceName");
        x_horae_date = formatDateTime(now);
        x_horae_content_sha256 = contentSha256(request);

        HashMap<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.put("x-horae-date", x_horae_date);
        headers.put("x-horae-content-sha256", x_horae_content_sha256);

        String canonicalMessage = new StringBuilder()
                .append(request.getHttpMethod()).append("\n")
                .append(canonicalResourcePath(request)).append("\n")
                .append(canonicalQueryString(request)).append("\n")
                .append(canonicalHeaders(headers)).append("\n")
                .append(SIGNED_HEADERS).append("\n")
                .append(x_horae_content_sha256)
                .toString();
        String scope = formatDate(now) + "/" + serviceName + "/" + TERMINATOR;
        String stringToSign = new StringBuilder()
                .append(algorithm).append("\n")
                .append(x_horae_date).append("\n")
                .append(scope).append("\n")
                .append(Encoders.bytesToHex(sha256(canonicalMessage.getBytes(StandardCharsets.UTF_8))))
                .toString();

        SecretKey signingKey = HmacShas.generateHmac(algorithm, computeKey("Horae1", credentials.getSecret()));
        signingKey = HmacShas.generateKey(signingKey, Encoders.utf8encode(formatDate(now)));
        signingKey = HmacShas.generateKey(signingKey, Encoders.utf8encode(Strings.nullToEmpty(serviceName)));
        signingKey = HmacShas.generateKey(signingKey, Encoders.utf8encode(TERMINATOR));
        String signature = HmacShas.sign(signingKey, Encoders.utf8encode(stringToSign));

        authorization = AUTH_SCHEME + " " + credentials.getKey() + ":" + SIGNED_HEADERS + ":" + signature;
    }

    /**
     * The query string as sent: parameters sorted by name, names and values percent-encoded.
     */
    public static String queryString(Map<String, String> parameters) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(parameters).entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(UriEncoder.encode(entry.getKey())).append('=');
            out.append(UriEncoder.encode(Strings.nullToEmpty(entry.getValue())));
        }
        return out.toString();
    }

    /**
     * Parameters go into the URL for a GET and when a body is sent; otherwise they are the form
     * body of a POST.
     */
    public static boolean parametersInQuery(ApiServiceRequest request) {
        return "GET".equals(request.getHttpMethod()) || request.getPayloadContent() != null
                || "SendKnobstick".equals(request.getParameters().get("Action"));
    }

    static String requestUri(ApiServiceRequest request) {
        String path = (request.getEndpoint() == null ? "" : Strings.nullToEmpty(request.getEndpoint().getRawPath()))
                + Strings.nullToEmpty(request.getResourcePath());
        if (parametersInQuery(request)) {
            return path + "?" + queryString(request.getParameters());
        }
        return path;
    }

    static String canonicalResourcePath(ApiServiceRequest request) {
        String uri = requestUri(request);
        if ("GET".equals(request.getHttpMethod()) || "SendKnobstick".equals(request.getParameters().get("Action"))) {
            return uri.substring(0, uri.indexOf('?'));
        }
        return uri;
    }

    static String canonicalQueryString(ApiServiceRequest request) {
        String action = request.getParameters().get("Action");
        // The front hands every POST on without a body, its parameters in the query, so the service
        // takes each POST as one whose parameters are its payload, a body sent or not.
        boolean usePayload = Https.usePayloadForQueryParameters(request) || "POST".equals(request.getHttpMethod());
        if (usePayload && !"SendKnobstick".equals(action) && !"ReceiveKnobsticks".equals(action)
                && !"GetKnobstick".equals(action)) {
            return "";
        }
        if (RAW_QUERY_ACTIONS.contains(action)) {
            String uri = requestUri(request);
            return uri.substring(uri.indexOf('?') + 1);
        }
        Map<String, String> parameters = new HashMap<String, String>(request.getParameters());
        parameters.remove("Signature");
        parameters.remove("SignedHeaders");
        parameters.remove("AccessKeyId");
        return queryString(parameters);
    }

    /**
     * The signed headers and the host and user agent, in the order the service sorts their names
     * (orig_host, orig_user-agent, x-horae-...), one "name:value" line each. Headers without a
     * value are not sent, so they are not signed either.
     */
    static String canonicalHeaders(Map<String, String> headers) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String name = entry.getKey().toLowerCase();
            if (name.equals("host") || name.equals("user-agent")) {
                sorted.put("orig_" + name, entry.getValue());
            } else if (Arrays.asList(SIGNED_HEADERS.split(";")).contains(name)) {
                sorted.put(name, entry.getValue());
            }
        }
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (Strings.isNullOrEmpty(entry.getValue())) {
                continue;
            }
            buffer.append(entry.getKey().replace("orig_", "").replaceAll("\\s+", " ")).append(":");
            buffer.append(entry.getValue().replaceAll("\\s+", " ")).append("\n");
        }
        return buffer.toString();
    }

    static String contentSha256(ApiServiceRequest request) {
        if (request instanceof SendKnobstickRequest
                && !Strings.isNullOrEmpty(((SendKnobstickRequest) request).getContentSha256())) {
            return ((SendKnobstickRequest) request).getContentSha256();
        }
        return Encoders.bytesToHex(sha256(new byte[0]));
    }

    static byte[] sha256(byte[] data) {
        return Hashing.sha256().hashBytes(data).asBytes();
    }

    static byte[] computeKey(String ver, String secret) {
        byte[] ivB = Encoders.utf8encode(ver);
        byte[] valB = Encoders.base64DecodeText(Strings.nullToEmpty(secret));
        byte[] combined = new byte[ivB.length + valB.length];
        System.arraycopy(ivB, 0, combined, 0, ivB.length);
        System.arraycopy(valB, 0, combined, ivB.length, valB.length);
        return combined;
    }

    static String formatDateTime(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
        dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
        return dateFormatter.format(date);
    }

    static String formatDate(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
        dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
        return dateFormatter.format(date);
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getX_horae_date() {
        return x_horae_date;
    }

    public String getX_horae_content_sha256() {
        return x_horae_content_sha256;
    }
}
