/*
 * Holds a request to be authenticated: the HTTP method, the URL, query or form parameters and
 * headers in two UriParameterMaps, and an optional body stream. Accessors read authentication
 * fields by the names in Auths, taking the first value and sometimes supplying a default
 * (HmacSHA256, version 1, ISO-8859-1, the current time). resolveSigner picks the signer from the
 * signature version. decodeAuthorization turns an Authorization header value into key id, signed
 * headers and signature parameters.
 */
package com.briveren.esb.service.horae.auth;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.auth.net.UriParameterMap;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.format.DateTimeFormat;

public class AuthMessage {

    /**
     * Matches optional leading whitespace, a word taken as the scheme, whitespace, then the rest;
     * iHorae K1:h:S gives group 1 iHorae and group 2 K1:h:S.
     */
    private static final Pattern AUTHORIZATION_PATTERN = Pattern.compile("\\s*(\\w*)\\s+(.*)");
   
	public HttpMethod method;
	String url;
	public final UriParameterMap parameters = new UriParameterMap();
	public final UriParameterMap headers = new UriParameterMap();
	public InputStream bodyAsStream;
	
    /**
     * HttpMethod.valueOf is case-sensitive and throws IllegalArgumentException for anything other
     * than GET, POST, PUT or DELETE, so get fails.
     */
    AuthMessage(String method, String url, UriParameterMap parameters) {
    	this.method = HttpMethod.valueOf(method);
    	this.url = url;
    	this.parameters.putAll(parameters);
    	this.bodyAsStream = null;
    }
    
    AuthMessage(String method, String url, UriParameterMap parameters, InputStream is) {
    	this.method = HttpMethod.valueOf(method);
    	this.url = url;
    	this.parameters.putAll(parameters);
    	this.bodyAsStream = is;
    }


    /**
     * Returns the same stream given to the constructor, so reading it consumes it for every other
     * reader.
     */
    InputStream getBodyAsStream() {
        return bodyAsStream;
    }

    /**
     * Signers strip entries such as Signature from the returned clone before rendering the query
     * string.
     */
    UriParameterMap getParameters() {
        return (UriParameterMap) parameters.clone();
    }
    
    AuthMessage addParameter(String key, String value) {
    	parameters.put(key, value);
    	return this;
    }
    
    AuthMessage addParameter(Parameter parameter) {
    	parameters.put(parameter);
    	return this;
    }
    
    AuthMessage addParameters(Collection<? extends Map.Entry<String, String>> params) {
    	this.parameters.putAll(params);
    	return this;
    }

    /**
     * Replaces every existing parameter, whereas addParameters only adds.
     */
    AuthMessage setParameters(Collection<? extends Map.Entry<String, String>> params) {
    	this.parameters.clear();
    	this.parameters.putAll(params);
    	return this;
    }

    /**
     * Returns only the path part of the URL, decoded by URI.getPath; a malformed URL throws
     * URISyntaxException.
     */
    String getResourcePath() throws Exception {
        URI url = new URI(this.url);
        return url.getPath();
    }

    public String getParameter(String name) {
        return parameters.getFirst(name);
    }
    
    /**
     * A non-empty AppName parameter takes precedence over the x-horae-app-name header; if neither
     * is present, the result is null.
     */
    public String getAppName() {
    	if (parameters.getFirst(Auths.APP_NAME) != null && !parameters.getFirst(Auths.APP_NAME).equals("")) {
    		return parameters.getFirst(Auths.APP_NAME);
    	} else {
    		return headers.getFirst(Auths.APP_NAME_HEADER);
    	}
    }
    
    public String getAccessKeyId() {
    	return parameters.getFirst(Auths.ACCESS_KEY_ID);
    }
    
    public String getSignedHeadersString() {
    	return parameters.getFirst(Auths.SIGNED_HEADERS);
    }
    
    public String getServiceName() {
    	return parameters.getFirst(Auths.SERVICE);
    }
    
    public String getAction() {
    	return parameters.getFirst(Auths.ACTION);
    }
    
    public String getTimestamp() {
    	return parameters.getFirst(Auths.TIMESTAMP);
    }
    
    public String getVersion() {
    	return parameters.getFirst(Auths.VERSION);
    }
    
    public String getNonce() {
    	return parameters.getFirst(Auths.NONCE);
    }

    public String getSecurityToken() {
    	return headers.getFirst(Auths.SECURITY_TOKEN);
    }
    
    /**
     * A missing or empty SignatureMethod means HmacSHA256; a name that is not an exact
     * SigningAlgorithm constant becomes an InvalidSignatureMethod client error.
     */
    public SigningAlgorithm getSignatureMethod() {
    	String signatureAlgorithm = parameters.getFirst(Auths.SIGNATURE_METHOD);
    	if (signatureAlgorithm != null && !signatureAlgorithm.equals("")) {
    		try {
    			return SigningAlgorithm.valueOf(signatureAlgorithm);
    		} catch (IllegalArgumentException e) {
    			throw new AuthServiceException("The signature method you provided does not exist in our records")
    				.withErrorCode("InvalidSignatureMethod")
    				.withErrorType(ErrorType.Client)
    				.withServiceName(getServiceName());
    		}
    	} else {
        	return SigningAlgorithm.HmacSHA256;
    	}
    }
    
    // Horae 1 is default version
    public String getSignatureVersion() {
    	if (parameters.getFirst(Auths.SIGNATURE_VERSION) != null && !parameters.getFirst(Auths.SIGNATURE_VERSION).equals("")) {
    		return parameters.getFirst(Auths.SIGNATURE_VERSION);
    	} else {
        	return "1";
    	}
    }
    
    public String getSignature() {
    	return parameters.getFirst(Auths.SIGNATURE);
    }
    
    public String getExpires() {
        return parameters.getFirst(Auths.EXPIRES);
    }
    
    public String getHeader(String name) {
        return headers.getFirst(name);
    }

    public String getContentType() {
        return headers.getFirst("Content-Type");
    }
    
    /**
     * Falls back to the name of ISO-8859-1 when the header is missing or empty.
     */
    public String getContentEncoding() {
    	if (headers.getFirst("Content-Encoding") != null && !headers.getFirst("Content-Encoding").equals("")) {
    		return headers.getFirst("Content-Encoding");
    	} else {
        	return Charsets.ISO_8859_1.name();
    	}
    }
    
    public String getRequestId() {
        return headers.getFirst(Auths.REQUEST_ID);
    }
    
    public String getContentSha256() {
        return headers.getFirst(Auths.CONTENT_SHA256);
    }

    /**
     * Parses x-horae-date with the pattern yyyyMMdd'T'HHmmssZ; a missing or empty header yields
     * the current time rather than an error, while a malformed one becomes InvalidSignedDate.
     */
    public Date getSignedDate() {
    	String dateTime = headers.getFirst(Auths.SIGNED_DATE);
    	if (dateTime != null && !dateTime.equals("")) {
    	    try {
    	        return DateTimeFormat
    	                .forPattern("yyyyMMdd'T'HHmmssZ")
    	                .parseDateTime(dateTime)
    	                .toDate();
    	    } catch (IllegalArgumentException e) {
    	        throw new AuthServiceException("The signed date you provided is not in the expected format")
    	            .withErrorCode("InvalidSignedDate")
    	            .withErrorType(ErrorType.Client)
    	            .withServiceName(getServiceName());
    	    }
    	} else {
    		return new Date();
    	}
    }
    
    /**
     * Version 1 selects Horae1Signer and QS selects QueryStringSigner; any other value is an
     * InvalidSignatureVersion client error.
     */
    public Signer resolveSigner() {
    	String version = getSignatureVersion();
    	if (Strings.isNullOrEmpty(version) || version.equals("1")) {
    		return new Horae1Signer();
    	} else if (version.equals("QS")) {
            return new QueryStringSigner();
    	} else {
    		throw new AuthServiceException("The signature version you provided does not exist in our records")
        		.withErrorCode("InvalidSignatureVersion")
        		.withErrorType(ErrorType.Client)
        		.withServiceName(getServiceName());
    	}
    }

    /**
     * Returns the live header map, not a copy, so changes made through it affect this message.
     */
    public UriParameterMap getHeaders() {
        return headers;
    }
    
    /**
     * Lists, in argument order, each name that has no entry in parameters. Headers are not
     * checked, a name passed twice is reported twice, and a null array gives an empty list.
     */
    public List<String> requireParameters(String... requiredParameters) {
    	List<String> absents = new ArrayList<String>();
    	if (requiredParameters != null) {
	    	for (int i = 0; i< requiredParameters.length; i++) {
	    		if (!parameters.containsKey(requiredParameters[i])) {
	    			absents.add(requiredParameters[i]);
	    		}
	    	}
	    	return absents;
    	} else {
    		return absents;
    	}
    }
    
    @Override
    public String toString () {
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append("<message>\n").
    	append("\t<http-method value=\"").append(method.name()).append("\"/>\n").
    	append("\t<url value=\"").append(url).append("\"/>\n").
    	append("\t<headers>").append(headers).append("</headers>\n").
    	append("\t<parameters>").append(parameters).append("</parameters>\n").
    	append("</message>");
    	return sb.toString();
    }
    
    /**
     * Accepts only the iHorae scheme, compared ignoring case, with a remainder that splits on
     * colons into exactly three parts: iHorae K1:host;x-horae-date:S yields AccessKeyId K1,
     * SignedHeaders host;x-horae-date and Signature S. Any other shape gives an empty list;
     * because split drops trailing empty strings, K1:h: has two parts and is rejected.
     */
    public static List<Parameter> decodeAuthorization(String value) {
    	List<Parameter> params = new ArrayList<Parameter>();
    	if (value != null && !value.equals("")) {
      	  	Matcher matcher = AUTHORIZATION_PATTERN.matcher(value);
      	  	if (matcher.matches() && 
      	  			Auths.AUTH_SCHEME.equalsIgnoreCase(matcher.group(1))) {
                String[] auths = matcher.group(2).split(":");
                if (auths != null && auths.length == 3) {
                	params.add(new Parameter(Auths.ACCESS_KEY_ID, auths[0]));
                	params.add(new Parameter(Auths.SIGNED_HEADERS, auths[1]));
                	params.add(new Parameter(Auths.SIGNATURE, auths[2]));
                }
      	  	}
    	}
    	return params;
    }
}
