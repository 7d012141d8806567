/*
 * Static helpers used when building and checking request strings: default-port detection, percent
 * encoding and decoding, formatting a name/value pair as a header or query element, and deciding
 * whether a message carries its query parameters in the body. Encoding goes through UriEncoder,
 * while decoding goes through UrlEncoder, using Auths.DEFAULT_ENCODING when no charset is passed.
 * The format method supports only "%s" placeholders, and surplus arguments are listed after the
 * text. The class cannot be instantiated.
 */
package com.briveren.esb.service.horae.auth.internal.util;

import com.google.common.base.Strings;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.Auths;
import com.briveren.esb.service.horae.auth.HttpMethod;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.api.utils.UriEncoder;
import com.briveren.esb.service.horae.auth.net.UrlEncoder;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * <code>Https</code> is a single utility class. It contains
 * <code>static final</code> Strings representing some elements of an HTTP
 * message.
 */
public class Https {
    /**
     * Header elements take the form name='value', with the value inside single quotes.
     */
    static final String HEADER_ELEMENT_FORMAT = "%s='%s'";
    static final String QUERY_STRING_ELEMENT_FORMAT = "%s=%s";

    /**
     * Suppress the default constructor for this utility class, so that this
     * class cannot be instantiated.
     */
    private Https() {
        // Throwing here stops instances from being created even when the private constructor is
        // called through reflection.
        throw new AssertionError("The Https utilities class must not be instantiated!", null);
    }

    public static boolean isUsingNonDefaultPort(URI uri) {
        final String scheme = uri.getScheme().toLowerCase();
        final int port = uri.getPort();
        // URI.getPort returns -1 when no port is written, so an absent port counts as the default.
        if (port <= 0) {
            return false;
        }
        if ("http".equals(scheme) && port == 80) {
            return false;
        }
        if ("https".equals(scheme) && port == 443) {
            return false;
        }

        return true;
    }

    /**
     * Generate path-segment String that conforms to the rule of Esb.
     *
     * @param path
     *            the path of resource
     * @return path-segment String
     */
    public static String pathEncode(String path) {

        // The encoder turns "/" into "%2F"; turning it back keeps the path separators while every
        // other character stays encoded, so "a/b" stays "a/b".
        return UriEncoder.encode(path).replace("%2F", "/");
    }

    static String toSafeString(Object source) {
        if (source != null) {

            return source.toString();
        } else {

            return "";
        }
    }

    /**
     * Values are encoded one by one and joined with "&". The iterator must hold at least one
     * element because next() is called before hasNext(). Only the first element is checked for
     * null, which yields an empty text.
     */
    static String percentEncode(Iterator<?> iterator) {
        StringBuilder out = new StringBuilder();
        if (iterator != null) {
            Object first = iterator.next();
            if (first != null) {
                out.append(UriEncoder.encode(first.toString()));
            } else {
                out.append("");
            }
            while (iterator.hasNext()) {
                out.append("&");
                out.append(UriEncoder.encode(iterator.next().toString()));
            }
            return out.toString();
        } else {
            return "";
        }

    }

    static String percentEncode(String source) {
        if (source != null) {
            return UriEncoder.encode(source);
        } else {
            return "";
        }
    }

    static String decodePercent(String source, Charset encoding) {
        return UrlEncoder.decode(source, encoding.name());
    }

    static String decodePercent(String source) {
        return UrlEncoder.decode(source, Auths.DEFAULT_ENCODING.name());
    }

    /**
     * Decides whether the query parameters are carried in the payload. The
     * listed GET actions never use the payload; otherwise only POST or PUT
     * messages without a body qualify.
     */
    public static boolean usePayloadForQueryParameters(AuthMessage message) {
        // A message whose orig_http_method header is GET and whose action is one of these names
        // returns false before the method and body are even looked at.
        if (message.getHeader("orig_http_method").equals("GET")
                && (message.getAction().equals("ListAgency") || message.getAction().equals("ReceiveKnobsticks")
                        || message.getAction().equals("GetKnobstick") || message.getAction().equals("CheckSendKnobstickStatus")
                        || message.getAction().equals("UnsubscribeAgency") || message.getAction().equals("GetVersion")
                        || message.getAction().equals("ListUnits") || message.getAction().equals("ListRoutePath"))) {
            return false;
        }
        boolean messageIsPost = false;
        boolean messageHasNoPayload = false;
        // PUT is treated the same as POST here.
        if (message.method.equals(HttpMethod.POST) || message.method.equals(HttpMethod.PUT)) {
            messageIsPost = true;
        }
        try {
            // A missing stream, or one reporting no bytes available, counts as having no payload.
            // If available() throws, the flag stays false, so the result is false.
            if (message.bodyAsStream == null || message.bodyAsStream.available() == 0) {
                messageHasNoPayload = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (message instanceof HttpRequestMessage) {
            HttpRequestMessage mesageDowncasting = (HttpRequestMessage) message;
            // For servlet-backed messages, an absent or empty query string clears the flag. So a
            // POST with an empty body and query "a=1" returns true, while the same POST with no
            // query string returns false.
            if (Strings.isNullOrEmpty(mesageDowncasting.request.getQueryString())) {
                messageHasNoPayload = false;
            }
        }
        if (messageIsPost && messageHasNoPayload) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether the provided name is an OAuth parameter name or not.
     *
     * @param name
     *            The parameter/header name.
     * @return <code>true</code> if the name is an OAuth parameter name;
     *         <code>false</code> otherwise.
     */
    private static boolean isOauthParam(String name) {
        if (name != null && name.startsWith("oauth_")) {
            return true;
        }
        return false;
    }

    public static String toHeaderElement(String name, String value) {
        // Only names starting with "oauth_" get a percent-encoded value. Other values are written
        // as plain text, with null becoming "". The name is encoded in both cases.
        if (isOauthParam(name)) {
            return format(HEADER_ELEMENT_FORMAT, UriEncoder.encode(name != null ? name : ""),
                    UriEncoder.encode(value != null ? value : ""));
        }

        return format(HEADER_ELEMENT_FORMAT, UriEncoder.encode(name != null ? name : ""), toSafeString(value));
    }

    public static String toQueryElement(String name, String value) {
        // Both name and value are percent-encoded, and a null name or value becomes "". For
        // example, ("a", null) gives "a=".
        return format(QUERY_STRING_ELEMENT_FORMAT, UriEncoder.encode(name != null ? name : ""),
                UriEncoder.encode(value != null ? value : ""));
    }

    // Replaces each "%s" with the next argument; surplus arguments are appended in brackets.
    static String format(String template, Object... args) {
        // Initial capacity is the template length plus 16 characters per argument.
        final StringBuilder out = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            final int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            out.append(template.substring(templateStart, placeholderStart));
            out.append(args[i++]);
            // Skips past the two characters of "%s" so that the next search starts after the
            // placeholder just filled.
            templateStart = placeholderStart + 2;
        }
        // Whatever follows the last filled placeholder is copied unchanged, including any "%s"
        // left unfilled when the arguments run out. For example, format("%s=%s", "a") gives
        // "a=%s".
        out.append(template.substring(templateStart));

        // Arguments beyond the placeholders are appended in brackets. For example,
        // format("%s='%s'", "a", "b", "c") gives "a='b' [c]".
        if (i < args.length) {
            out.append(" [");
            out.append(args[i++]);
            while (i < args.length) {
                out.append(", ");
                out.append(args[i++]);
            }
            out.append("]");
        }
        out.toString();
        return out.toString();
    }
}
