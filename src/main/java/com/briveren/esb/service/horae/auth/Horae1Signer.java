/*
 * Verifies version-1 request signatures. The request date comes from the Timestamp or Expires
 * parameter, or else the x-horae-date header. A canonical message is built from the orig_ method
 * and URI headers, the query string, the signed headers and the content hash header, and its hex
 * SHA-256 goes into a string to sign together with the algorithm, the date-time and the scope. For
 * SHA1withRSA the stored secret is read as an RSA public key; otherwise the key is an HMAC key
 * derived through the day, the service name and horae1_request. A mismatch throws
 * SignatureDoesNotMatch.
 */
package com.briveren.esb.service.horae.auth;

import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.auth.net.UriParameterMap;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.horae.util.HmacShas;
import com.miverex.rsa.KeyPairs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;

import javax.crypto.SecretKey;

import org.joda.time.format.DateTimeFormat;

class Horae1Signer extends AbstractSigner {
    
    static final String TERMINATOR      = "horae1_request";

	/**
	 * Creates a new formatter on each call because SimpleDateFormat is not thread-safe; with the
	 * UTC zone, Z prints as +0000.
	 */
	protected String formatDateTime(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
        dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
        return dateFormatter.format(date);
    }

    /**
     * The UTC day as yyyyMMdd, used both in the scope and as the first key-chain step, so signer
     * and verifier must agree on the UTC day.
     */
    protected String formatDate(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
        dateFormatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
        return dateFormatter.format(date);
    }

    /**
     * Emits one name:value line per header, sorted case-insensitively. Only headers whose
     * lower-cased name is in the signed list are kept, the orig_ prefix is dropped from names, and
     * whitespace runs are collapsed to one space.
     */
    protected String getCanonicalizedHeaderString(AuthMessage req) {
    	
        List<String> sortedHeaders = new ArrayList<String>();
        sortedHeaders.addAll(req.headers.keySet());
        Collections.sort(sortedHeaders, String.CASE_INSENSITIVE_ORDER);
        
        List<String> signedHeaders = getSignedHeaders(req);
        StringBuffer buffer = new StringBuffer();
        
        for (String element:sortedHeaders) {
        	String header = element.toLowerCase();
        	// Plain user-agent and host are always skipped; getSignedHeaders adds orig_user-agent
        	// and orig_host, which are then emitted under the names user-agent and host.
        	if (header.equals("user-agent") || header.equals("host")) {
        		continue;
        	}
        	// The list check is case-sensitive, so SignedHeaders entries only match when written
        	// in lower case. For content-type;x-horae-date, a Content-Type header is kept and
        	// orig_content-type is not, though its value is preferred below.
        	if (!signedHeaders.contains(header)) {
        		continue;
        	}
        	if (header.startsWith("orig_")) {
        		header = header.replaceAll("orig_", "");
        	}
            buffer.append(header.replaceAll("\\s+", " "));
            buffer.append(":");
            if (header.equals("content-type")) {
            	if (req.getHeader("orig_" + header) != null) {
            		buffer.append(req.getHeader("orig_" + header).replaceAll("\\s+", " "));
            	} else {
                    buffer.append(req.getHeader(element).replaceAll("\\s+", " "));
            	}
            } else {
                buffer.append(req.getHeader(element).replaceAll("\\s+", " "));
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Joins six newline-separated parts: orig_http_method, the path from orig_request_uri, the
     * query string, the header block, the SignedHeaders parameter as sent, and
     * x-horae-content-sha256. The header block ends with its own newline, so an empty line comes
     * before the SignedHeaders text.
     */
    protected String getCanonicalMessage(AuthMessage message) throws Exception {
    	String canonicalMessage = new StringBuilder()
    			.append(message.getHeader("orig_http_method").toString()).append("\n")
    			.append(getCanonicalizedResourcePathProxy(message)).append("\n")
    			.append(getCanonicalizedQueryString(message)).append("\n")
    			.append(getCanonicalizedHeaderString(message)).append("\n")
    			.append(message.getSignedHeadersString()).append("\n")
    			.append(message.getContentSha256())
    			.toString();
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Horae1 canonical request: " + canonicalMessage);
    	}
        return canonicalMessage;
    }

    /**
     * Four lines: the algorithm name, the full UTC date-time, the scope, and the hex form of the
     * SHA-256 of the canonical message.
     */
    protected String getStringToSign(String algorithmName, String dateTime, String scope, String canonicalMessage) {
        String stringToSign = new StringBuilder()
                .append(algorithmName).append("\n")
                .append(dateTime).append("\n")
                .append(scope).append("\n")
                .append(Encoders.bytesToHex(hash(canonicalMessage)))
                .toString();
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Horae1 string to sign: " + stringToSign);
    	}
        return stringToSign;
    }

    /**
     * For SHA1withRSA the secret is returned unchanged and later parsed as a public key. Otherwise
     * an HMAC key built from Horae1 plus the decoded secret is re-keyed by the UTC day, then the
     * service name, then horae1_request, each output keying the next step.
     */
    protected String computeSigningKey(AuthMessage message, Date date, String keyAlgorithmName, Credentials credentials) {
    	if (SigningAlgorithm.SHA1withRSA.name().equals(keyAlgorithmName)) {
    		return credentials.getKeySecret();
    	} else {
	        SecretKey signingKey = HmacShas.generateHmac(keyAlgorithmName, computeKey("Horae1", credentials.getKeySecret()));
	        signingKey = signAndGenerate(formatDate(date), signingKey);
	        signingKey = signAndGenerate(message.getServiceName(), signingKey);
	        signingKey = signAndGenerate(Horae1Signer.TERMINATOR, signingKey);
	        return HmacShas.toString(signingKey);
    	}
    }
    
    protected String getScope(AuthMessage message, Date date) {
    	return getScope(message, formatDate(date));
    }
    
    /**
     * Scope is day/service/terminator, so for service billing it is the yyyyMMdd day followed by
     * /billing/horae1_request.
     */
    protected String getScope(AuthMessage message, String shortDateString) {
        return new StringBuilder()
                .append(shortDateString).append("/")
                .append(message.getServiceName()).append("/")
                .append(Horae1Signer.TERMINATOR)
                .toString();
    }

    /**
     * Splits SignedHeaders on semicolons and appends orig_user-agent and orig_host, so
     * content-type;x-horae-date gives four names; a missing or empty value gives an empty list,
     * and then no header line is canonicalized.
     */
    private List<String> getSignedHeaders(AuthMessage req) {
    	String signedHeaderString = req.getSignedHeadersString();
    	if (signedHeaderString != null && !signedHeaderString.equals("")) {
    		signedHeaderString += ";orig_user-agent;orig_host";
        	List<String> l = Arrays.asList(signedHeaderString.split(";"));
	    	return l;
    	} else {
    		return new ArrayList<String>();
    	}
    }
    
    /**
     * Timestamp wins over Expires, and both use the pattern yyyy-MM-dd'T'HH:mm:ssZ; with neither,
     * getSignedDate supplies the header date or the current time. A malformed Timestamp or Expires
     * raises Joda's IllegalArgumentException, not AuthServiceException.
     */
    protected Date getMessageDate(AuthMessage message) {
    	String dateTime;
    	if ((dateTime = message.getTimestamp()) != null && !dateTime.equals("")) {
    	    return DateTimeFormat
    	            .forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
    	            .parseDateTime(dateTime)
    	            .toDate();
    	} else if ((dateTime = message.getExpires()) != null && !dateTime.equals("")) {
    		return DateTimeFormat
    	            .forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
    	            .parseDateTime(dateTime)
    	            .toDate();
    	} else {
    		return message.getSignedDate();
    	}
    }
    
    @Override
    protected void removeUnsignedParams(UriParameterMap parameters) {
        super.removeUnsignedParams(parameters);
        // Also removes AccessKeyId, so a query string rebuilt from parameters excludes the key id
        // as well as Signature and SignedHeaders.
        parameters.removeAll(Auths.ACCESS_KEY_ID);
    }

    @Override
    public void verify(AuthMessage message, Credentials credentials) throws AuthServiceException {
    	
        /**
         * Task 1, generate a canonical request.
         */
        Date signedDate = getMessageDate(message);
        // The same signedDate feeds the scope, the string to sign and the key chain, so all three
        // use the same day.
        String scope = getScope(message, formatDate(signedDate));
        
        String canonicalMessage = "";
        // Any failure while building the canonical message becomes InvalidSecurity; the cause is
        // printed but not attached to the new exception.
        try {
	        canonicalMessage = getCanonicalMessage(message);
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new AuthServiceException("The provided security credentials are not valid.").withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
        }
        System.out.println("canonicalMessage:" + canonicalMessage);
        
        /**
         * Task 2, string to sign
         */
        String stringToSign = getStringToSign(message.getSignatureMethod().name(), formatDateTime(signedDate), scope, canonicalMessage);
        System.out.println("stringToSign:" + stringToSign);
        System.out.println("message.getSignatureMethod().name():" + message.getSignatureMethod().name());
        /**
         * Task 3, caculate signature
         */
        String signingKey = computeSigningKey(message, signedDate, message.getSignatureMethod().name(), credentials);
        System.out.println("    credentials.getKeyId():"+ credentials.getKeyId());
        
        try {
	        if (message.getSignatureMethod().name().equals(SigningAlgorithm.SHA1withRSA.name())) {
	            // The signing key here is public key text, turned into a PublicKey and checked
	            // against the Signature parameter.
	            if (!KeyPairs.verify(KeyPairs.generatePublic(signingKey), stringToSign, message.getSignature())) {
	            	throw new AuthServiceException("The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method")
	            		.withErrorCode("SignatureDoesNotMatch")
	            		.withErrorType(ErrorType.Client)
	            		.withServiceName(message.getServiceName());
	            }
	        } else {
	        	try {
	        		// Rebuilds the HMAC key from its string form and checks the Signature
	        		// parameter against the UTF-8 bytes of the string to sign; any exception
	        		// raised in this block is also reported as SignatureDoesNotMatch.
	        		if (!HmacShas.verify(HmacShas.generateHmac(message.getSignatureMethod().name(), signingKey), stringToSign.getBytes("UTF-8"), message.getSignature())) {
	                	throw new AuthServiceException("The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method")
	                		.withErrorCode("SignatureDoesNotMatch")
	                		.withErrorType(ErrorType.Client)
	                		.withServiceName(message.getServiceName());
	                }
	        	} catch (Exception e) {
	        		e.printStackTrace();
	            	throw new AuthServiceException("The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method")
	            		.withErrorCode("SignatureDoesNotMatch")
	            		.withErrorType(ErrorType.Client)
	            		.withServiceName(message.getServiceName());
	        	}
	        }
        } catch (AuthServiceException e) {
        	// Rethrown as is, so the generic catch below does not turn a signature mismatch into
        	// InvalidSecurity.
        	throw e;
        } catch (Exception e) {
        	throw new AuthServiceException("The provided security credentials are not valid.").withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
        }
    }
}
