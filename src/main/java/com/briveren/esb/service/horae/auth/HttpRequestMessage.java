/*
 * Wraps a servlet request as an AuthMessage, so that signature checks read the method, URL,
 * parameters, headers and body from one object. During construction, a parameter map is built from
 * the parameters decoded out of each Authorization header plus the servlet request parameters, and
 * that map is handed to the superclass. After the superclass constructor returns, every request
 * header is copied into the inherited headers map. The body and character encoding are not copied;
 * they are read from the request when asked for. The factory methods pick the URL: either the
 * request URL, or a caller-supplied one with its query part cut off.
 */
package com.briveren.esb.service.horae.auth;

import com.google.common.base.Strings;
import com.briveren.esb.service.horae.auth.net.UriParameterMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * <code>HttpRequestMessage</code> is a
 * {@link com.briveren.esb.service.horae.auth.AuthMessage} for
 * {@link HttpServletRequest} requests. This class parses headers and query
 * parameters from the request and exposes methods for accessing this
 * information.
 */
public final class HttpRequestMessage extends AuthMessage {

    public final HttpServletRequest request;

    HttpRequestMessage(HttpServletRequest request, String url) {
        // getParams has to be static because it runs inside the super call, before this.request is
        // assigned; headers are copied only afterwards, once the inherited map can be filled.
        super(request.getMethod(), url, getParams(request));
        this.request = request;
        copyHeaders(this.request, headers);
    }

    @Override
    public String getContentEncoding() {
        return request.getCharacterEncoding();
    }

    @Override
    InputStream getBodyAsStream() {
        try {
            return request.getInputStream();
        } catch (IOException ex) {
            // getBodyAsStream declares no checked exception, so the IOException is rethrown
            // unchecked with its cause kept.
            throw new IllegalStateException("Cannot read request body", ex);
        }
    }

    public static AuthMessage createMessage(HttpServletRequest request) {
        return new HttpRequestMessage(request, request.getRequestURL().toString());
    }

    static AuthMessage createMessage(HttpServletRequest request, String url) {
        // A null or empty URL falls back to the servlet request URL.
        if (Strings.isNullOrEmpty(url)) {
            url = request.getRequestURL().toString();
        }

        final int queryMaskPos = url.indexOf('?');
        if (queryMaskPos > 0) {
            url = url.substring(0, queryMaskPos);
        }
        return new HttpRequestMessage(request, url);
    }

    // Copy Headers from request
    private static void copyHeaders(HttpServletRequest request, UriParameterMap headers) {
        Enumeration<String> header = request.getHeaderNames();

        while (header.hasMoreElements()) {
            final String name = header.nextElement();
            final Enumeration<String> r = request.getHeaders(name);
            if (r != null) {
                // The headers map keeps a sorted set per key, so repeated values of one header
                // collapse into one and come back in ascending order, not in arrival order.
                headers.putAll(name, Collections.list(r));
            }
        }
    }

    private static UriParameterMap getParams(HttpServletRequest request) {
        UriParameterMap parameters = new UriParameterMap();
        /*
         * Headers
         */
        Enumeration<String> authorizations = request.getHeaders("Authorization");
        // Each Authorization header is decoded on its own, and all of their parameters end up in
        // the same map.
        while (authorizations.hasMoreElements()) {
            final String authorization = authorizations.nextElement();
            List<Parameter> params = decodeAuthorization(authorization);

            for (int i = 0; i < params.size(); i++) {
                parameters.put(params.get(i));
            }
        }
        /*
         * Request parameters
         */
        Map<String, String[]> anotherParameters = request.getParameterMap();

        for (Map.Entry<String, String[]> entry : anotherParameters.entrySet()) {
            // The set drops repeated values before they are stored. For example, a=2&a=1&a=2
            // yields a → {1, 2}.
            Set<String> mySet = new HashSet<>(Arrays.asList(entry.getValue()));
            parameters.putAll(entry.getKey(), mySet);
        }

        return parameters;
    }
}
