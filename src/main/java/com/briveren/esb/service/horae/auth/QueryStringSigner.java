package com.briveren.esb.service.horae.auth;

import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.util.HmacShas;
import com.briveren.esb.service.horae.util.KeyException;
import com.miverex.rsa.KeyPairs;

/**
 * <code>QueryStringSigner</code> verifies request signatures computed over a
 * canonicalized string constructed in the following format:
 * <p>
 * <code>
 * HTTP_VERB + LF +
 * CanonicalizedEndpoint + LF +
 * CanonicalizedResourcePath + LF +
 * CanonicalizedQueryString</code>
 * </p>
 * <p>
 * The signature is checked depending on the signature method:
 * <ul>
 * <li>Signature method is SHA1withRSA. Request signature is verified with a
 * public key generated from an access key secret.</li>
 * <li>Any other signature method. Request signature is verified with an HMAC
 * key generated from an access key secret.</li>
 * </ul>
 * </p>
 */
class QueryStringSigner extends AbstractSigner {

    @Override
    public void verify(AuthMessage message, Credentials credentials) throws AuthServiceException {
        String stringToSign = "";

        try {
            stringToSign = this.getStringToSign(message);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthServiceException(
                    "The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method").withErrorCode("SignatureDoesNotMatch")
                            .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("QS string to sign: " + stringToSign);
        }
        try {
            // Methods are compared by enum name. Only SHA1withRSA uses a public key built from the
            // key secret; every other method name is handed to HMAC key generation.
            if (message.getSignatureMethod().name().equals(SigningAlgorithm.SHA1withRSA.name())) {
                if (!KeyPairs.verify(KeyPairs.generatePublic(credentials.getKeySecret()), stringToSign,
                        message.getSignature())) {
                    throw new AuthServiceException(
                            "The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method").withErrorCode("SignatureDoesNotMatch")
                                    .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
                }
            } else {
                try {
                    // The HMAC is checked over the UTF-8 bytes of the string to sign.
                    if (!HmacShas.verify(
                            HmacShas.generateHmac(message.getSignatureMethod().name(), credentials.getKeySecret()),
                            stringToSign.getBytes("UTF-8"), message.getSignature())) {
                        throw new AuthServiceException(
                                "The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method").withErrorCode("SignatureDoesNotMatch")
                                        .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
                    }

                } catch (AuthServiceException ex) {
                    throw ex;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new AuthServiceException(
                            "The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method").withErrorCode("SignatureDoesNotMatch")
                                    .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
                }

            }

        } catch (KeyException ex) {
            // Key-generation failures on the RSA path are reported as invalid credentials rather
            // than as a signature mismatch.
            throw new AuthServiceException("The provided security credentials are not valid.").withErrorCode("InvalidSecurity")
                    .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
        }
    }

    /**
     * Layout is method, endpoint, path and query joined by "\n" with no trailing newline, e.g.
     * "GET\n<endpoint>\n/\n<query>". The append("") calls add nothing.
     */
    protected String getStringToSign(AuthMessage authMessage) throws Exception {
        StringBuffer sb = new StringBuffer();
        sb.append(authMessage.method.name()).append("").append("\n");
        sb.append(getCanonicalizedEndpoint(authMessage)).append("");

        sb.append("\n");
        sb.append(getCanonicalizedResourcePath(authMessage)).append("");

        sb.append("\n");
        sb.append(getCanonicalizedQueryString(authMessage));

        return sb.toString();

    }

    /**
     * Construct the canonicalized endpoint from the message object.
     *
     * @param authMessage
     * @return the canonicalized endpoint for the message.
     */
    protected String getCanonicalizedEndpoint(AuthMessage authMessage) throws Exception {
        return getCanonicalizedEndpoint(authMessage.url);
    }

    /**
     * Returns the canonicalized resource path for the given message.
     *
     * @param authMessage
     *            The message for which to return the canonicalized resource
     *            path.
     *
     * @return The canonicalized resource path for the specified message;
     */
    protected String getCanonicalizedResourcePath(AuthMessage authMessage) throws Exception {
        // A null or empty path becomes "/", and a missing leading slash is added, so "a/b" becomes
        // "/a/b".
        String path = authMessage.getResourcePath();
        if (path == null || path.equals("")) {
            return "/";
        }
        if (!path.startsWith("/")) {
            path = "/".concat(path);
        }
        return path;
    }

}
