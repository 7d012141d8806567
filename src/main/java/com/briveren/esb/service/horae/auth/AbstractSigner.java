/*
 * Provides the shared pieces for checking request signatures: HMAC key derivation through
 * HmacShas, RSA signature checks through KeyPairs, SHA-256 hashing through Guava, and canonical
 * forms of an AuthMessage's endpoint, resource path and query string. Subclasses such as
 * Horae1Signer chain these helpers to rebuild the text a client signed. Exceptions from key
 * derivation and RSA checks are rethrown as AuthServiceException with code InvalidSecurity and
 * type Client, so callers see one client error whatever failed underneath.
 */
package com.briveren.esb.service.horae.auth;

import com.google.common.base.Charsets;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.briveren.esb.service.horae.auth.internal.util.Https;
import com.briveren.esb.service.horae.auth.net.UriParameterMap;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.horae.util.HmacShas;
import com.miverex.rsa.KeyPairs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractSigner implements Signer {
	
	/**
	 * Instance logger named after the runtime class, so output from a subclass such as
	 * Horae1Signer is logged under the subclass's name.
	 */
	Logger LOG = LoggerFactory.getLogger(getClass().getName());

    /**
     * Derives a new HMAC key by signing the given data with the given key.
     */
    protected SecretKey signAndGenerate(String data, SecretKey signingKey) {
        try {
            // The text is UTF-8 encoded and used as the HMAC message; the returned key becomes the
            // signing key of the next step in a derivation chain.
            return HmacShas.generateKey(signingKey, Encoders.utf8encode(data));
        } catch (Exception e) {
        	throw new AuthServiceException("The provided security credentials are not valid.",e).withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client);
        }
    }
    
    protected SecretKey signAndGenerate(byte[] data, SecretKey signingKey) {
        try {
            return HmacShas.generateKey(signingKey, data);
        } catch (Exception e) {
        	throw new AuthServiceException("The provided security credentials are not valid.",e).withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client);
        }
    }
    
    /**
     * Only a thrown exception becomes InvalidSecurity; a plain false result is returned to the
     * caller as is.
     */
    public boolean verify(PublicKey publicKey, String data, String signature) {
        try {
            return KeyPairs.verify(publicKey, data, signature);
        } catch (Exception e) {
        	throw new AuthServiceException("The provided security credentials are not valid.",e).withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client);
        }
    }
    public boolean verify(PublicKey publicKey, byte[] data, String signature) {
        try {
            return KeyPairs.verify(publicKey, data, signature);
        } catch (Exception e) {
        	throw new AuthServiceException("The provided security credentials are not valid.",e).withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client);
        }
    }
    
    /**
     * Reads the stream to its end in 1024-byte chunks, feeds each chunk to a SHA-256 hasher, and
     * copies it to output when output is non-null, so a body can be hashed and forwarded in one
     * pass. Neither stream is closed here, and the result is the 32-byte digest.
     */
    protected byte[] hash(InputStream input, OutputStream output) throws Exception {
        Hasher hasher = Hashing.sha256().newHasher();
        ByteArrayOutputStream byos = new ByteArrayOutputStream();
        byte[] ch = new byte[1024];
        int r = 0;
        // Only the r bytes actually read are used, so a final short read of 300 bytes hashes 300
        // bytes, not the whole buffer.
        while ((r = input.read(ch, 0 , ch.length)) != -1) {
            hasher.putBytes(ch, 0, r);
            byos.write(ch, 0, r);
            if (output != null) {
                output.write(ch, 0, r);
            }
        }
        byos.flush();
        if (output != null) {
            output.flush();
        }
        return hasher.hash().asBytes();
    }
    
    protected byte[] hash(String text) {
        return Hashing.sha256().hashString(text, Charsets.UTF_8).asBytes();
    }
    
    protected byte[] hash(byte[] data) {
        return Hashing.sha256().hashBytes(data).asBytes();
    }

    /**
     * Gives the lower-cased host, plus a colon and the port only when Https reports a non-default
     * port; in that case host Api.Host with port 8443 yields api.host:8443. An unparsable endpoint
     * throws URISyntaxException.
     */
    protected String getCanonicalizedEndpoint(String endpoint) throws Exception {
        // Create a URI from the endpoint to make parsing easier
        URI epUri = new URI(endpoint);
        // Include the port only when it is not the scheme's default
        if (Https.isUsingNonDefaultPort(epUri)) {
            return new StringBuilder(epUri.getHost().toLowerCase())
                .append(":")
                .append(epUri.getPort())
                .toString();
        } else {
            return epUri.getHost().toLowerCase();
        }
    }

    /**
     * Null or empty paths become a single slash; any other path is encoded by Https.pathEncode and
     * given a leading slash if it lacks one, so an encoded value a/b becomes /a/b.
     */
    protected String getCanonicalizedResourcePath(String resourcePath)  {
    	
        if (resourcePath == null || resourcePath.equals("")) {
            return "/";
        } else {
	        String value = Https.pathEncode(resourcePath);
	        if (value.startsWith("/")) {
	            return value;
	        } else {
	            return "/".concat(value);
	        }
        }
    }
    
    //cho proxy
    protected String getCanonicalizedResourcePathProxy(AuthMessage authMessage)  {
    	// Unlike getCanonicalizedResourcePath, this reads the path from the orig_request_uri
    	// header instead of the message URL and applies no path encoding.
    	System.out.println("InfoHeaderSigningCheck_orig_request_uri: " + authMessage.getHeader("orig_request_uri"));
        if (authMessage.getHeader("orig_request_uri") == null || authMessage.getHeader("orig_request_uri").equals("")) {
        	return "/";
        } else {
        	String resourcePath = "";
	        // For GET requests and the SendKnobstick action the query is cut at the first question
	        // mark, so /p/q?a=1 becomes /p/q; otherwise the full header value, query included, is
	        // used as the path.
	        if (authMessage.getHeader("orig_http_method").equals("GET")) {
	        	resourcePath = authMessage.getHeader("orig_request_uri").toString().split("\\?", 2)[0];
	        } else if (authMessage.getAction().equals("SendKnobstick")) {
	        	resourcePath = authMessage.getHeader("orig_request_uri").toString().split("\\?", 2)[0];
	        } else {
	        	resourcePath = authMessage.getHeader("orig_request_uri").toString();
	        }
        	
            return resourcePath;
        }
    }
    
    protected String getCanonicalizedQueryString(AuthMessage authMessage) {
        boolean usePayloadForQueryParameters = Https.usePayloadForQueryParameters(authMessage);
        // Payload-carried parameters give an empty query string, except for the three actions
        // named here.
        if (usePayloadForQueryParameters && !authMessage.getAction().equals("SendKnobstick")
        		&& !authMessage.getAction().equals("ReceiveKnobsticks")
        		&& !authMessage.getAction().equals("GetKnobstick")) {
            return "";
        }
        UriParameterMap parameters = authMessage.getParameters();
        removeUnsignedParams(parameters);
        //cho proxy
        if (authMessage.getAction().equals("SendKnobstick") 
        		|| authMessage.getAction().equals("ReceiveKnobsticks")
        		|| authMessage.getAction().equals("GetKnobstick")
        		|| authMessage.getAction().equals("CheckSendKnobstickStatus")
        		|| authMessage.getAction().equals("GetVersion")
        		|| authMessage.getAction().equals("ListUnits")
        		|| authMessage.getAction().equals("ListRoutePath")) {
        	// For these seven actions the raw text after the first question mark of
        	// orig_request_uri is used as sent, with no sorting or encoding, so /p?b=2&a=1 gives
        	// b=2&a=1.
        	return authMessage.getHeader("orig_request_uri").toString().substring(authMessage.getHeader("orig_request_uri").toString().indexOf("?") + 1);
        }
        
        if (parameters.isEmpty()) {
            return "";
        } else {
        	return parameters.toString();
        }
    }
    
    /**
     * Concatenates the UTF-8 bytes of ver and the base64-decoded secret; with ver Horae1 (6 bytes)
     * and a secret that decodes to 32 bytes, the result has 38 bytes.
     */
    protected byte[] computeKey(String ver, String secret) {
        byte[] ivB = Encoders.utf8encode(ver);
        byte[] valB = Encoders.base64DecodeText(secret);
        byte[] combined = new byte[ivB.length + valB.length];
        System.arraycopy(ivB, 0, combined, 0, ivB.length);
        System.arraycopy(valB, 0, combined, ivB.length, valB.length);
        return combined;
    }
    protected void removeUnsignedParams(UriParameterMap params) {
        params.removeAll(Auths.SIGNATURE);
        params.removeAll(Auths.SIGNED_HEADERS);
    }
}
