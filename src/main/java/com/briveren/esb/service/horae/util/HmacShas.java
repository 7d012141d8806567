package com.briveren.esb.service.horae.util;

import com.miverex.rsa.KeySigningException;

import com.miverex.rsa.KeyGenerators;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * Handles all key-signing operations.
 * 
  * 
 */
public final class HmacShas {

    static final String HMACSHA256_ALGORITHM = "HmacSHA256";
    static final String HMACSHA1_ALGORITHM = "HmacSHA1";
    static final String HMACMD5_ALGORITHM = "HmacMD5";
    static final Map<Integer, String> ALGORITHM_MAP = ImmutableMap.of(1,
            HMACMD5_ALGORITHM, 2, HMACSHA1_ALGORITHM, 3, HMACSHA256_ALGORITHM);
    static final Map<String, Integer> ALGORITHM_RMAP = ImmutableMap.of(
            HMACMD5_ALGORITHM, 1, HMACSHA1_ALGORITHM, 2, HMACSHA256_ALGORITHM,
            3);
    static final int KEY_SIZE = 256;

    /**
     * Generates a new secret key for HmacAlgorithm.
     * 
     * @param algorithm
     *            the algorithm name.
     * @return the secret-key.
     */
    public static SecretKey generateHmac(final String algorithm) throws KeyException {
        return KeyGenerators.generateSecretKey(algorithm, KEY_SIZE);
    }

    /**
     * Generates a new secret key for HmacSHA256.
     * 
     * @return the secret-key.
     */
    public static SecretKey generateHmacSha256() throws KeyException {
        return KeyGenerators.generateSecretKey(HMACSHA256_ALGORITHM, KEY_SIZE);
    }

    /**
     * Generates a new secret key for HmacSHA1.
     * 
     * @return the secret-key.
     */
    public static SecretKey generateHmacSha1() throws KeyException {
        return KeyGenerators.generateSecretKey(HMACSHA1_ALGORITHM, KEY_SIZE);
    }

    /**
     * Convert hmac to base64 text.
     * 
     * @param hmac
     *            the hmac object need to convert.
     * 
     * @return the base64 text.
     */
    public static String toString(final SecretKey hmac) {
        return toString(hmac, false);
    }

    /**
     * Convert hmac to base64 text.
     * 
     * @param hmac
     *            the hmac object need to convert.
     * @param includeAlgorithm
     *            whether to prefix the encoded key with the algorithm code.
     * 
     * @return the base64 text.
     */
    public static String toString(final SecretKey hmac,
            final boolean includeAlgorithm) {
        Preconditions
                .checkArgument(hmac != null, "The secret key must not be null.");
        if (includeAlgorithm) {
            final int algorithm = ALGORITHM_RMAP.get(hmac.getAlgorithm())
                    .intValue();
            final byte[] _key = hmac.getEncoded();

            final byte[] encoded = new byte[1 + _key.length];
            encoded[0] = (byte) (algorithm & 0xFF);
            System.arraycopy(_key, 0, encoded, 1, _key.length);

            return Encoders.base64EncodeText(encoded);
        }

        return Encoders.base64EncodeText(hmac.getEncoded());
    }

    /**
     * Construct a HMAC object from encoded.
     * 
     * @param encodedKey
     *            the encoded key.
     * @return the hmac object.
     */
    public static SecretKey generateHmacFromEncodedKey(final String encodedKey) {

        return generateHmacFromEncodedKey(encodedKey, false);
    }

    /**
     * Retrieve the SecretKey from encoded.
     * 
     * @param encodedKey
     * @param removeAlgorithm
     * @return
     */
    public static SecretKey generateHmacFromEncodedKey(
            final String encodedKey, final boolean removeAlgorithm) {

        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey),
                "The encoded key must not be null or empty.");
        final byte[] key = Encoders.base64DecodeText(encodedKey);
        final String algorithm = ALGORITHM_MAP.get(key[0] & 0xFF);
        if (Strings.isNullOrEmpty(algorithm)) {
            throw new IllegalArgumentException(new StringBuilder(
                    "The given encoded: [").append(encodedKey)
                    .append("] is invalidate.").toString());
        }

        if (removeAlgorithm) {
            final byte[] realKey = new byte[key.length - 1];
            System.arraycopy(key, 1, realKey, 0, realKey.length);

            return KeyGenerators.generateSecretKey(realKey, algorithm);

        }
        return KeyGenerators.generateSecretKey(key, algorithm);
    }

    /**
     * Construct a HMAC object from algorithm and base64 encoded-key.
     * 
     * @param encodedKey
     *            the encoded key.
     * 
     * @return the hmac object.
     */
    public static SecretKey generateHmac(final String algorithm,
            final String encodedKey) {

        return KeyGenerators.generateSecretKey(encodedKey, algorithm);
    }

    /**
     * Construct a HMAC object from algorithm and the encoded-key.
     * 
     * @param encodedKey
     *            the encoded key.
     * 
     * @return the hmac object.
     */
    public static SecretKey generateHmac(final String algorithm,
            final byte[] encodedKey) {

        return KeyGenerators.generateSecretKey(encodedKey, algorithm);
    }

    /**
     * Construct a HMAC-SHA1 object from encoded.
     * 
     * @param encodedKey
     *            the encoded key.
     * @return the hmac object.
     */
    public static SecretKey generateHmacSha1(final String encodedKey) {
        return KeyGenerators.generateSecretKey(encodedKey, HMACSHA1_ALGORITHM);
    }

    /**
     * Construct a HMAC-SHA256 object from encoded.
     * 
     * @param encodedKey
     *            the encoded key.
     * @return the hmac object.
     */
    public static SecretKey generateHmacSha256(final String encodedKey) {
        return KeyGenerators.generateSecretKey(encodedKey, HMACSHA256_ALGORITHM);
    }

    /**
     * Generates a key from a {@link SecretKey} and some data using the key's
     * HMAC algorithm.
     * 
     * @param key
     *            the secret key to generate the hmac value.
     * 
     * @param data
     *            the data need to hashing.
     * 
     * @return the derived secret key, or the given key if data is empty.
     */
    public static SecretKey generateKey(final SecretKey key, final byte[] data) throws KeyException {
        Preconditions.checkArgument(key != null,
                "The given key is null.");

        if (!HMACSHA256_ALGORITHM.equals(key.getAlgorithm())
                && !HMACSHA1_ALGORITHM.equals(key.getAlgorithm())
                && !HMACMD5_ALGORITHM.equals(key.getAlgorithm())) {
            throw new KeySigningException(key.getAlgorithm(),
                    "Could not support this algorithm.");
        }

        if (data == null || data.length == 0) {
            return key;
        }

        try {
            final Mac cipher = Mac.getInstance(key.getAlgorithm());
            
            
            cipher.init(key);
            
            return KeyGenerators.generateSecretKey(cipher.doFinal(data), key.getAlgorithm());

        }catch (final NoSuchAlgorithmException ex) {
            throw new KeySigningException(key.getAlgorithm(),
                    "No provider supports a Mac implementation for the given secret key algorithm",
                    ex);

        } catch (final InvalidKeyException kex) {
            throw new KeySigningException(key.getAlgorithm(),
                    "The given key is invalid.", kex);

        }
    }
    
    /**
     * Signs some data with a {@link SecretKey} using the key's HMAC algorithm.
     * 
     * @param key
     *            the secret key to generate the hmac value.
     * 
     * @param data
     *            the data need to hashing.
     * 
     * @return the base64 hmac value of the data.
     */
    public static String sign(final SecretKey key, final byte[] data) throws KeyException {
        Preconditions.checkArgument(key != null,
                "The given key is null.");

        if (!HMACSHA256_ALGORITHM.equals(key.getAlgorithm())
                && !HMACSHA1_ALGORITHM.equals(key.getAlgorithm())
                && !HMACMD5_ALGORITHM.equals(key.getAlgorithm())) {
            throw new KeySigningException(key.getAlgorithm(),
                    "Could not support this algorithm.");
        }

        if (data == null || data.length == 0) {
            return "";
        }

        try {
            final Mac cipher = Mac.getInstance(key.getAlgorithm());
            
            cipher.init(key);

            return Encoders.base64UrlEncodeText(cipher.doFinal(data));
        } catch (final NoSuchAlgorithmException ex) {
            throw new KeySigningException(key.getAlgorithm(),
                    "No provider supports a Mac implementation for the given secret key algorithm",
                    ex);

        } catch (final InvalidKeyException kex) {
            throw new KeySigningException(key.getAlgorithm(),
                    "The given key is invalid.", kex);

        }
    }
    /**
     * Sign a raw-text data by using specified key.
     * 
     * @param key
     *            the key to sign the raw-text
     * 
     * @param rawText
     *            the raw-text source
     * 
     * @return the signature.
     */
    public static String sign(final SecretKey key, final String rawText) throws KeyException {
        Preconditions.checkArgument(key != null,
                "The given key is null.");
        if (!HMACSHA256_ALGORITHM.equals(key.getAlgorithm())
                && !HMACSHA1_ALGORITHM.equals(key.getAlgorithm())
                && !HMACMD5_ALGORITHM.equals(key.getAlgorithm())) {
            
            throw new KeySigningException(key.getAlgorithm(),
                    "Could not support this algorithm.");
        }
        if (Strings.isNullOrEmpty(rawText)) return "";
        try {
            final Mac cipher = Mac.getInstance(key.getAlgorithm());
            
            cipher.init(key);

            return Encoders.base64UrlEncodeText(cipher.doFinal(Encoders.utf8encode(rawText)));
        } catch (final NoSuchAlgorithmException ex) {
            throw new KeySigningException(key.getAlgorithm(),
                    "No provider supports a Mac implementation for the given secret key algorithm",
                    ex);

        } catch (final InvalidKeyException kex) {
            throw new KeySigningException(key.getAlgorithm(),
                    "The given key is invalid.", kex);
        }
    } 

    /**
     * Verify the signature and raw data.
     * 
     * @param key
     *            the hmac key for verify the signature.
     * @param data
     *            the raw data.
     * @param signature
     *            the signature.
     * 
     * @return {@code true} if the raw data is valid.
     */
    public static boolean verify(final SecretKey key, final byte[] data,
            final String signature) throws KeyException {

        final String expectedSignature = HmacShas.sign(key, data);

        return signature != null
                && MessageDigest.isEqual(Encoders.utf8encode(expectedSignature),
                        Encoders.utf8encode(signature));
    }

    public static final SecretKey NULL = new SecretKey() {

        public String getAlgorithm() {
            return null;
        }

        public String getFormat() {
            return null;
        }

        public byte[] getEncoded() {
            return new byte[0];
        }

    };
}
