/*
 * Creates and rebuilds keys through the standard Java security providers. It generates RSA key
 * pairs and AES or other secret keys seeded from SHA1PRNG. It also rebuilds RSA public keys from
 * X.509 encodings, RSA private keys from PKCS#8 encodings, DES keys, and raw secret keys wrapped
 * under a named algorithm. Each String overload Base64-decodes its text through Encoders and then
 * follows the same path as its byte-array counterpart. Null, empty or non-positive arguments fail
 * fast with Guava's IllegalArgumentException before any provider lookup, and checked provider or
 * encoding errors are rethrown as KeyCreationException or KeyImportException.
 */
package com.miverex.rsa;

import com.briveren.esb.service.horae.util.Encoders;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class KeyGenerators {

    /**
     * Package-visible so other classes in com.miverex.rsa can use the same algorithm names as the
     * keys made here.
     */
    static final String KEY_ALGORITHM = "RSA";

    /**
     * Every generator here is seeded from a fresh SecureRandom of this algorithm; if no provider
     * offers it, generation fails with KeyCreationException, just as a missing key algorithm does.
     */
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";

    static final String BLOCK_ALGORITHM = "AES";

    static final String DES_ALGORITHM = "DES";

    /**
     * Bits used by the no-argument generateKeyPair.
     */
    private static final int KEY_LENGTH = 2048;

    /**
     * Bits used by the no-argument generateAes, i.e. a 16-byte key.
     */
    private static final int BLOCK_KEY_LENGTH = 128;

    /**
     * Throws instead of staying empty, so even a reflective call cannot create an instance.
     */
    private KeyGenerators() {
        throw new AssertionError("KeyGenerators utility must not be instantiated.");
    }

    /**
     * Only positivity is checked here; a size the RSA provider refuses makes initialize throw its
     * own unchecked InvalidParameterException, which is not wrapped in KeyException.
     */
    public static KeyPair generateKeyPair(int keyLength) throws KeyException {
        Preconditions.checkArgument(keyLength > 0, "The given key length must be greater than zero.");
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            generator.initialize(keyLength, SecureRandom.getInstance(RANDOM_ALGORITHM));
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException ex) {
            throw new KeyCreationException(KEY_ALGORITHM, keyLength,
                    "No provider supports a KeyPairGenerator implementation for the " + KEY_ALGORITHM
                            + " algorithm, or no provider supports a SecureRandom implementation for the "
                            + RANDOM_ALGORITHM, ex);
        }

    }

    /**
     * Same as above with the 2048-bit default.
     */
    public static KeyPair generateKeyPair() throws KeyException {
        return generateKeyPair(KEY_LENGTH);
    }

    /**
     * Expects Base64 text of an X.509 SubjectPublicKeyInfo structure; on a bad encoding the text
     * itself is put into the exception message.
     */
    public static PublicKey generatePublicKey(String encodedKey) throws KeyException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), "The encoded key must not be null or empty.");
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(Encoders.base64DecodeText(encodedKey)));
        } catch (NoSuchAlgorithmException sex) {
            throw new KeyImportException(KEY_ALGORITHM,
                    "No provider supports a KeyFactory implementation for the " + KEY_ALGORITHM + " algorithm", sex);
        } catch (InvalidKeySpecException ex) {
            throw new KeyImportException(KEY_ALGORITHM, "The given encoded key: [" + encodedKey + "] is not "
                    + KEY_ALGORITHM + " public key.", ex);
        }
    }

    /**
     * Byte form of the method above, with no Base64 step.
     */
    public static PublicKey generatePublicKey(byte[] encodedKey) throws KeyException {
        Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
                "The encoded key must not be null or empty.");
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (NoSuchAlgorithmException sex) {
            throw new KeyImportException(KEY_ALGORITHM,
                    "No provider supports a KeyFactory implementation for the " + KEY_ALGORITHM + " algorithm", sex);
        } catch (InvalidKeySpecException ex) {
            // Reports the rejected input as hex, so the message carries the same key data as the
            // text overload does.
            throw new KeyImportException(KEY_ALGORITHM, "The given encoded key: ["
                    + Encoders.bytesToHex(encodedKey) + "] is not " + KEY_ALGORITHM + " public key.", ex);
        }
    }

    /**
     * Expects Base64 text of a PKCS#8 structure; unlike the public-key forms, the error messages
     * here leave out the encoded input.
     */
    public static PrivateKey generatePrivateKey(String encodedKey) throws KeyException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), "The encoded key must not be null or empty.");
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Encoders.base64DecodeText(encodedKey)));
        } catch (NoSuchAlgorithmException sex) {
            throw new KeyImportException(KEY_ALGORITHM,
                    "No provider supports a KeyFactory implementation for the " + KEY_ALGORITHM + " algorithm", sex);
        } catch (InvalidKeySpecException ex) {
            throw new KeyImportException(KEY_ALGORITHM, "The given encoded key is not "
                    + KEY_ALGORITHM + " private key.", ex);
        }
    }

    public static PrivateKey generatePrivateKey(byte[] encodedKey) throws KeyException {
        Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
                "The encoded key must not be null or empty.");
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
        } catch (NoSuchAlgorithmException sex) {
            throw new KeyImportException(KEY_ALGORITHM,
                    "No provider supports a KeyFactory implementation for the " + KEY_ALGORITHM + " algorithm", sex);
        } catch (InvalidKeySpecException ex) {
            throw new KeyImportException(KEY_ALGORITHM, "The given encoded key is not "
                    + KEY_ALGORITHM + " private key.", ex);
        }
    }

    /**
     * The algorithm may be any name a KeyGenerator provider accepts, e.g. AES with 256; a length
     * the provider refuses makes init throw the unchecked InvalidParameterException, which passes
     * through unwrapped.
     */
    public static SecretKey generateSecretKey(String algorithm, int length) throws KeyException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm),
                "The given secret key algorithm must not be null or empty.");
        Preconditions.checkArgument(length > 0, "The given key length must be greater than zero.");
        try {
            KeyGenerator generator = KeyGenerator.getInstance(algorithm);
            generator.init(length, SecureRandom.getInstance(RANDOM_ALGORITHM));
            return generator.generateKey();
        } catch (NoSuchAlgorithmException ex) {
            throw new KeyCreationException(algorithm, length,
                    "No provider supports a KeyGenerator implementation for the secret key.", ex);
        }
    }

    /**
     * DESKeySpec reads the first 8 decoded bytes, ignoring any extra ones, and throws
     * InvalidKeyException when fewer are present; that is wrapped as KeyImportException. The -1
     * passed for a missing provider marks that no key size applies.
     */
    public static SecretKey generateDesKey(String encodedKey) throws KeyException {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), "The encoded key must not be null or empty.");
        try {
            DESKeySpec keySpec = new DESKeySpec(Encoders.base64DecodeText(encodedKey));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM);
            return keyFactory.generateSecret(keySpec);
        } catch (InvalidKeyException ex) {
            throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
        } catch (InvalidKeySpecException ex) {
            throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new KeyCreationException(DES_ALGORITHM, -1,
                    "No provider supports a KeyGenerator implementation for the secret key.", ex);
        }
    }

    /**
     * Same as the text form but takes the raw bytes directly.
     */
    public static SecretKey generateDesKey(byte[] encodedKey) throws KeyException {
        Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
                "The encoded key must not be null or empty.");
        try {
            DESKeySpec keySpec = new DESKeySpec(encodedKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM);
            return keyFactory.generateSecret(keySpec);
        } catch (InvalidKeyException ex) {
            throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
        } catch (InvalidKeySpecException ex) {
            throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
        } catch (NoSuchAlgorithmException ex) {
            throw new KeyCreationException(DES_ALGORITHM, -1,
                    "No provider supports a KeyGenerator implementation for the secret key.", ex);
        }
    }

    /**
     * Fixes the algorithm to AES, e.g. generateAes(256) asks the provider for a 32-byte key.
     */
    public static SecretKey generateAes(int length) throws KeyException {
        return generateSecretKey(BLOCK_ALGORITHM, length);
    }

    public static SecretKey generateAes() throws KeyException {
        return generateSecretKey(BLOCK_ALGORITHM, BLOCK_KEY_LENGTH);
    }

    /**
     * Unlike the (String, int) overload, the encoded key comes first and nothing is generated. The
     * decoded bytes are wrapped as they are under the given name, so no provider is consulted and
     * neither the length nor the name is checked against the algorithm.
     */
    public static SecretKey generateSecretKey(String encodedKey, String algorithm) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), "The encoded key must not be null or empty.");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm),
                "The secret key algorithm must not be null or empty.");
        return new SecretKeySpec(Encoders.base64DecodeText(encodedKey), algorithm);
    }

    /**
     * Byte counterpart of the method above; the bytes are wrapped without Base64 decoding.
     */
    public static SecretKey generateSecretKey(byte[] encodedKey, String algorithm) {
        Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
                "The encoded key must not be null or empty.");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm),
                "The secret key algorithm must not be null or empty.");
        return new SecretKeySpec(encodedKey, algorithm);
    }
}
