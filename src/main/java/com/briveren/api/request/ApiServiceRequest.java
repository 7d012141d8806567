/*
 * Base for signed HTTP requests. The constructor loads connection settings from a properties file.
 * Each subclass then fills query parameters, method and resource path, and buildHeaders has a
 * VNPTSigner sign the whole request with credentials from a HoraeCredentialsProvider. Host, port,
 * version and service name from the file feed the Host, User-Agent and app-name headers.
 * getListHeader turns the header map into Apache HttpClient Header objects for sending.
 */
package com.briveren.api.request;

import com.briveren.api.service.Credentials;
import com.briveren.api.service.HoraeCredentials;
import com.briveren.api.service.HoraeCredentialsProvider;
import com.briveren.api.service.VNPTSigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Subclass constructors call buildParameters, set the method and path, and then buildHeaders, so
 * sign(this, ...) sees the request as it is sent. A client that changes the path or the body
 * afterwards calls buildHeaders again.
 */
public abstract class ApiServiceRequest {

    /**
     * Sent as the x-horae-app-name header. It is set from client.application only when that
     * property is non-blank and otherwise stays null.
     */
    protected String serviceName;
    /**
     * Query parameters. Each subclass's buildParameters replaces this map with a new one.
     */
    protected HashMap<String, String> parameters;
    /**
     * buildHeaders replaces this map on every call.
     */
    protected HashMap<String, String> headers;
    /**
     * Base service URI taken from service.endpoint. It stays null if the file cannot be read or
     * the value is not a valid URI.
     */
    protected URI endpoint;
    String resourcePath;
    /**
     * Read through getVersion for the User-Agent header and by subclasses for their Version
     * parameter.
     */
    protected String version;
    private Credentials credentials;
    private final RequestClientOptions requestClientOptions = new RequestClientOptions();
    protected String httpMethod;
    protected InputStream payloadContent;
    protected int timeOffset = 0;
    /**
     * buildHeaders reads the Authorization, date and content-hash values from this signer after
     * calling sign.
     */
    protected VNPTSigner vnptSigner = null;
    protected HoraeCredentialsProvider ceCredentialsProvider = null;
    private String host;
    private String port;

    /**
     * The maps, signer and provider are created and init runs before any subclass constructor
     * body. Subclasses can therefore use the loaded host, port, version and service name when they
     * call buildParameters and buildHeaders.
     */
    public ApiServiceRequest() {
        headers = new HashMap<String, String>();
        parameters = new HashMap<String, String>();
        vnptSigner = new VNPTSigner();
        ceCredentialsProvider = new HoraeCredentialsProvider();
        init();
    }

    private void init() {
        // A relative path, resolved against the process's working directory.
        File initialFile = new File("./resources/collaboration.properties");

        Properties configuration = new Properties();
        // Any failure to open or read the file lands in the outer catch, so host, port, version
        // and endpoint all stay null. An unparsable endpoint is caught separately and leaves only
        // the endpoint null.
        try {
            try (InputStream stream = new FileInputStream(initialFile)) {
                configuration.load(stream);
            }
            String endpoint = configuration.getProperty("service.endpoint");
            // Each property falls back to a built-in default when it is missing or blank. Host,
            // port and version are trimmed, so a client.port of " 8080 " becomes "8080".
            if (endpoint == null || "".equals(endpoint.trim())) {
                endpoint = "api.service.example";
            }
            String host = configuration.getProperty("client.host");
            if (host == null || "".equals(host.trim())) {
                host = "10.252.9.41";
            }
            this.host = host.trim();
            String port = configuration.getProperty("client.port");
            if (port == null || "".equals(port.trim())) {
                port = "80";
            }
            this.port = port.trim();
            String version = configuration.getProperty("client.version");
            if (version == null || "".equals(version.trim())) {
                version = "3.0.201608";
            }
            this.version = version.trim();
            try {
                this.setEndpoint(new URI(endpoint));
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }

            String appName = configuration.getProperty("client.application");
            // A missing or blank client.application leaves serviceName null, and a present value
            // is stored without trimming.
            if (appName != null && !"".equals(appName.trim())) {
                setServiceName(appName);   
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String v) {
        this.version = v;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    /**
     * Adds to the current map only. A later buildHeaders call starts a new map and drops this
     * entry.
     */
    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Replaces the map reference. A later buildParameters call discards it again.
     */
    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * buildHeaders discards whatever map is set here and builds its own.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public InputStream getPayloadContent() {
        return payloadContent;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * @param payloadContent the payloadContent to set
     */
    public void setPayloadContent(InputStream payloadContent) {
        this.payloadContent = payloadContent;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials paramCredentials) {
        this.credentials = paramCredentials;
    }

    public ApiServiceRequest withCredentials(Credentials paramCredentials) {
        setCredentials(paramCredentials);
        return this;
    }

    /**
     * Returns a copy of any client-specific request parameters.
     */
    public Map<String, String> copyPrivateRequestParameters() {
        // No client-specific parameters are kept in this class, so each call returns a new, empty
        // map.
        return new HashMap<String, String>();
    }

    public RequestClientOptions getRequestClientOptions() {
        return requestClientOptions;
    }

    /**
     * Implementations assign the parameters field as well as returning it. Constructors call it
     * before buildHeaders so the request is complete when it is signed.
     */
    public abstract HashMap<String, String> buildParameters();

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ApiServiceRequest{");
        sb.append('}');
        return sb.toString();
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /**
     * @return the timeOffset
     */
    public int getTimeOffset() {
        return timeOffset;
    }

    /**
     * @param timeOffset the timeOffset to set
     */
    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * @return the vnptSigner
     */
    public VNPTSigner getVnptSigner() {
        return vnptSigner;
    }

    /**
     * @param vnptSigner the vnptSigner to set
     */
    public void setVnptSigner(VNPTSigner vnptSigner) {
        this.vnptSigner = vnptSigner;
    }

    /**
     * @return the ceCredentialsProvider
     */
    public HoraeCredentialsProvider getCeCredentialsProvider() {
        return ceCredentialsProvider;
    }

    /**
     * @param ceCredentialsProvider the ceCredentialsProvider to set
     */
    public void setCeCredentialsProvider(HoraeCredentialsProvider ceCredentialsProvider) {
        this.ceCredentialsProvider = ceCredentialsProvider;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @return the port
     */
    public String getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Converts the current header map into Header objects in HashMap iteration order, which is not
     * fixed.
     */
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

    /**
     * @return the headers
     */
    public HashMap<String, String> buildHeaders() {
        // A new map on each call, so repeated calls do not carry over stale entries.
        headers = new HashMap<>();
        // Credentials are fetched on every build, so a provider set with setCeCredentialsProvider
        // takes effect at the next buildHeaders.
        HoraeCredentials credentials = ceCredentialsProvider.get();
        headers.put("Accept", "application/xml");
        // Joins the configured host and port; for example, host h and port 80 give "h:80". If
        // either is null, the text null appears in its place.
        headers.put("Host", getHost() + ":" + getPort());
        // The version is inserted as is; for example, version 1.2 yields "JavaSDKAgent1.2/VPCP".
        headers.put("User-Agent", "JavaSDKAgent" + getVersion() +"/VPCP");
        headers.put("x-horae-app-name", getServiceName());
        // Placeholder entries are present while sign runs. Date and hash are overwritten
        // afterwards; the security token stays empty and, like any header without a value, is
        // not sent.
        headers.put("x-horae-content-sha256", "");
        headers.put("x-horae-date", "");
        headers.put("x-horae-security-token", "");
        // sign receives this whole request, headers included. Its results are read back from the
        // signer's getters only after it returns, so this order must be kept.
        vnptSigner.sign(this, credentials);
        headers.put("Authorization", vnptSigner.getAuthorization());
        headers.put("x-horae-date", vnptSigner.getX_horae_date());
        headers.put("x-horae-content-sha256", vnptSigner.getX_horae_content_sha256());
        return headers;
    }

}
