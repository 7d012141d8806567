/*
 * Derives request-level facts from an HttpServletRequest: the externally visible base URL, an
 * absolute URL for a path, the requested resource, the client IP address and a summarized user
 * agent. The URL builders prefer the context path stored by a RequestDispatcher forward, so a
 * forwarded request reports the path the client originally asked for. getClientAddr scans a fixed
 * header list in order and falls back to the socket address. getUserAgent runs a request header
 * through one static parser shared by all callers. The only shared state is that static header
 * list and parser, both created when the class loads.
 */
package com.briveren.esb.service.horae.web.util;

import com.briveren.esb.service.horae.domain.StorableUserAgent;
import com.briveren.esb.service.horae.util.Environments;
import com.briveren.esb.service.horae.util.ua.CachingClientParser;
import com.briveren.esb.service.horae.util.ua.Client;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class Servlets {

    /**
     * Built once at class load; its order is the priority order used by getClientAddr.
     */
    private static final List<String> IP_HEADER_KEYS = initIpHearder();

    /**
     * Returns a new mutable list on each call; the first header in it with a usable value decides
     * the client address.
     */
    public static List<String> initIpHearder() {
        List<String> temp = new ArrayList<>();
        temp.add("X-Forwarded-For");
        temp.add("Proxy-Client-IP");
        temp.add("WL-Proxy-Client-IP");
        temp.add("HTTP_CLIENT_IP");
        temp.add("HTTP_X_FORWARDED_FOR");
        temp.add("x-real-ip");
        temp.add("x-forwarded-for");
        temp.add("X-User-IP");

        return temp;
    }
    private static final CachingClientParser CLIENT_PARSER = new CachingClientParser();
    private Servlets() {
        throw new AssertionError("The Servlets utilities must not be instantiated.", null);
    }

    static String fullPath(HttpServletRequest request) {
        final StringBuilder url = new StringBuilder();

        url.append(request.getScheme()).append("://").append(request.getServerName());

        // The port is left out only when it is the scheme's default; for a scheme other than http
        // or https the condition is false, so no port is written.
        if (("http".equals(request.getScheme()) && (request.getServerPort() != 80))
                || ("https".equals(request.getScheme()) && (request.getServerPort() != 443))) {
            url.append(':').append(request.getServerPort());
        }

        // The attribute is set only when the request arrived through a forward, and holds the
        // context path of the original request.
        if (request.getAttribute("javax.servlet.forward.context_path") != null) {
            url.append(request.getAttribute("javax.servlet.forward.context_path"));
        } else {
            url.append(request.getContextPath());
        }
        return url.toString();
    }

    /**
     * A non-null environment property named by baseUrlVar wins and is returned as is; otherwise
     * the result is built exactly as in fullPath.
     */
    static String basePath(HttpServletRequest request, String baseUrlVar) {
        String base = "";
        if (Environments.getProperty(baseUrlVar) != null) {
            base = Environments.getProperty(baseUrlVar);
        } else {
            final StringBuilder temp = new StringBuilder();

            temp.append(request.getScheme()).append("://").append(request.getServerName());

            if (("http".equals(request.getScheme()) && (request.getServerPort() != 80))
                    || ("https".equals(request.getScheme()) && (request.getServerPort() != 443))) {
                temp.append(':').append(request.getServerPort());
            }

            if (request.getAttribute("javax.servlet.forward.context_path") != null) {
                temp.append(request.getAttribute("javax.servlet.forward.context_path"));
            } else {
                temp.append(request.getContextPath());
            }
            base = temp.toString();
        }

        return base;
    }

    static String resolveUri(HttpServletRequest request, String uri) {
        final StringBuilder url = new StringBuilder();

        url.append(request.getScheme()).append("://").append(request.getServerName());

        if (("http".equals(request.getScheme()) && (request.getServerPort() != 80))
                || ("https".equals(request.getScheme()) && (request.getServerPort() != 443))) {
            url.append(":").append(request.getServerPort());
        }

        if (request.getAttribute("javax.servlet.forward.context_path") != null) {
            url.append(request.getAttribute("javax.servlet.forward.context_path"));
        } else {
            url.append(request.getContextPath());
        }

        url.append(uri);

        return url.toString();
    }

    /**
     * Gives the originally requested URI after a forward; otherwise context path plus servlet
     * path, which leaves out path info and the query string.
     */
    static String getResource(HttpServletRequest request) {
        if (request.getAttribute("javax.servlet.forward.request_uri") != null) {
            return request.getAttribute("javax.servlet.forward.request_uri").toString();
        } else {
            return new StringBuilder(String.valueOf(request.getContextPath())).append(request.getServletPath()).toString();
        }
    }

    /**
     * Header values are returned unchanged, so a forwarding header that lists several hops comes
     * back as the whole comma-separated text.
     */
    public static String getClientAddr(HttpServletRequest request) {
        String result = "";
        try {
            String key = "";
            for (String item : IP_HEADER_KEYS) {
                String tempIp = request.getHeader(item);
                // Null and "unknown" in any case are skipped; an empty value ends the scan, and
                // the empty check below then falls back to the remote address.
                if (tempIp != null && !"unknown".equalsIgnoreCase(tempIp)) {
                    key = tempIp;
                    break;
                }
            }
            if (key.isEmpty()) {
                key = request.getRemoteAddr();
            }
            result = key;
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "nono";
        }

        return result;
    }

    /**
     * Reads the "orig_user-agent" header rather than the standard User-Agent header.
     */
    public static StorableUserAgent getUserAgent(HttpServletRequest request) {
        final Client client = CLIENT_PARSER.parse(request.getHeader("orig_user-agent"));

        String userAgentFamily = "";
        // A part the parser could not produce is stored as "other", so the StorableUserAgent gets
        // a non-null family for each part whose object is missing.
        if (client.userAgent == null) {
            userAgentFamily = "other";
        } else {
            userAgentFamily = client.userAgent.family;
        }

        String OsAgentFamily = "";
        if (client.os == null) {
            OsAgentFamily = "other";
        } else {
            OsAgentFamily = client.os.family;
        }

        String DeviceFamily = "";
        if (client.device == null) {
            DeviceFamily = "other";
        } else {
            DeviceFamily = client.device.family;
        }

        return new StorableUserAgent(userAgentFamily, OsAgentFamily, DeviceFamily);
    }
}
