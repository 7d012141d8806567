package com.briveren.esb.service.horae.util;


import com.briveren.esb.service.horae.SigningAlgorithm;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * The KeyPairs utility class generates key pairs's public and private key pair.
 */
public final class KeyPairs {
    /**
     * A placeholder public key with no algorithm, no format and an empty encoding.
     */
    public static final PublicKey NULL_PUBLIC_KEY = new PublicKey() {
        @Override
        public String getAlgorithm() {
            return null;
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return new byte[0];
        }
    };

    /**
     * The key length used to generate key pair.
     */
    private static final int KEY_LENGTH = 2048;

    /**
     * Hide public constructor for the utility class.
     */
    private KeyPairs() {
        throw new AssertionError("The KeyPairs utility must not be instantiated.");
    }

    /**
     * Generate a key pair of public key and private key.
     *
     * @return The key pair.
     * @throws KeyException Thrown if an error occurs generating the key pair.
     */
    public static KeyPair generateKeyPair() throws KeyException {
        return KeyGenerators.generateKeyPair(KEY_LENGTH);
    }

    /**
     * Encode a public key to a base64 encoded string.
     *
     * @param publicKey The public key.
     * @return The base64 encoded public key.
     */
    public static String toString(PublicKey publicKey) {
        return Encoders.base64EncodeText(publicKey.getEncoded());
    }

    /**
     * Encode a private key to a base64 encoded string.
     *
     * @param privateKey The private key.
     * @return The base64 encoded private key.
     */
    public static String toString(PrivateKey privateKey) {
        return Encoders.base64EncodeText(privateKey.getEncoded());
    }

    /**
     * Generate a public key from a string representation.
     *
     * @param encodedKey The encoded public key.
     * @return The public key.
     * @throws KeyException Thrown if the public key could not be generated.
     */
    public static PublicKey generatePublic(String encodedKey) throws KeyException {
        return KeyGenerators.generatePublicKey(encodedKey);
    }

    /**
     * Generate a public key from a PEM encoded stream.
     *
     * @param pemKeyStream The PEM encoded key stream.
     * @return The public key.
     * @throws KeyException Thrown if the public key could not be generated.
     */
    public static PublicKey generatePublicFromPemStream(InputStream pemKeyStream)
            throws KeyException, IOException {
        ByteArrayOutputStream generateStream = new ByteArrayOutputStream(KEY_LENGTH);
        ByteStreams.copy(Encoders.createPemDecodingStream(pemKeyStream), generateStream);
        return KeyGenerators.generatePublicKey(generateStream.toByteArray());
    }

    /**
     * Generate a public key from a MIME encoded stream.
     *
     * @param pemKeyStream The MIME encoded key stream.
     * @return The public key.
     * @throws KeyException Thrown if the public key could not be generated.
     */
    public static PublicKey generatePublicFromMimeStream(InputStream pemKeyStream)
            throws KeyException, IOException {
        ByteArrayOutputStream generateStream = new ByteArrayOutputStream(KEY_LENGTH);
        ByteStreams.copy(Encoders.createMimeDecodingStream(pemKeyStream), generateStream);
        return KeyGenerators.generatePublicKey(generateStream.toByteArray());
    }

    /**
     * Generate a private key from a string representation.
     *
     * @param encodedKey The encoded private key.
     * @return The private key.
     * @throws KeyException Thrown if the private key could not be generated.
     */
    public static PrivateKey generatePrivate(String encodedKey) throws KeyException {
        return KeyGenerators.generatePrivateKey(encodedKey);
    }

    /**
     * Generate a private key from a PEM encoded stream.
     *
     * @param pemKeyStream The PEM encoded key stream.
     * @return The private key.
     * @throws KeyException Thrown if the private key could not be generated.
     */
    public static PrivateKey generatePrivateFromPemStream(InputStream pemKeyStream)
            throws KeyException, IOException {
        ByteArrayOutputStream generateStream = new ByteArrayOutputStream(KEY_LENGTH);
        ByteStreams.copy(Encoders.createPemDecodingStream(pemKeyStream), generateStream);
        return KeyGenerators.generatePrivateKey(generateStream.toByteArray());
    }

    /**
     * Generate a private key from a MIME encoded stream.
     *
     * @param pemKeyStream The MIME encoded key stream.
     * @return The private key.
     * @throws KeyException Thrown if the private key could not be generated.
     */
    public static PrivateKey generatePrivateFromMimeStream(InputStream pemKeyStream)
            throws KeyException, IOException {
        ByteArrayOutputStream generateStream = new ByteArrayOutputStream(KEY_LENGTH);
        ByteStreams.copy(Encoders.createMimeDecodingStream(pemKeyStream), generateStream);
        return KeyGenerators.generatePrivateKey(generateStream.toByteArray());
    }

    /**
     * Sign the data.
     *
     * @param data The data to be signed.
     * @return The signed data presented by the base64 HTTP URL safe encoded.
     */
    public static String sign(PrivateKey privateKey, byte[] data) throws KeyException {
        Preconditions.checkArgument((privateKey != null), "The private key must not be null.");

        if (data == null || data.length == 0) {
            // Do not encode message.
            return "";
        }

        try {
            Signature signature = Signature.getInstance(SigningAlgorithm.SHA1withRSA.name());
            signature.initSign(privateKey);
            signature.update(data);
            return Encoders.base64UrlEncodeText(signature.sign());
        } catch (NoSuchAlgorithmException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "No provider supports a java.security.Signature implementation for signing algorithm.", ex);
        } catch (InvalidKeyException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The signing key is invalid.", ex);
        } catch (SignatureException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The signature data is invalid or could sign the given data.", ex);
        }
    }

    /**
     * Sign the data.
     *
     * @param data The data to be signed.
     * @return The signed data presented by the base64 HTTP URL safe encoded.
     */
    public static String sign(PrivateKey privateKey, String data) throws KeyException {
        Preconditions.checkArgument((privateKey != null), "The private key must not be null.");

        if (Strings.isNullOrEmpty(data)) {
            // Do not encode message.
            return "";
        }

        try {
            Signature signature = Signature.getInstance(SigningAlgorithm.SHA1withRSA.name());
            signature.initSign(privateKey);
            signature.update(Encoders.utf8encode(data));
            return Encoders.base64UrlEncodeText(signature.sign());
        } catch (NoSuchAlgorithmException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "No provider supports a java.security.Signature implementation for signing algorithm.", ex);
        } catch (InvalidKeyException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The signing key is invalid.", ex);
        } catch (SignatureException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The signature data is invalid or could sign the given data.", ex);
        }
    }

    /**
     * Verify the data.
     *
     * @param data      The data to be verified.
     * @param signature The signature to verify the data.
     * @return the verify result
     * @throws KeyException Thrown if the key pair cannot verify the data.
     */
    public static boolean verify(PublicKey publicKey, byte[] data, String signature)
            throws KeyException {
        Preconditions.checkArgument((publicKey != null), "The public key must not be null.");

        if (data == null || data.length == 0) {
            // Do not encode message, just validate if the signature is empty.
            return "".equals(signature);
        }

        try {
            Signature s = Signature.getInstance(SigningAlgorithm.SHA1withRSA.name());
            s.initVerify(publicKey);
            s.update(data);
            return s.verify(Encoders.base64UrlDecodeText(signature));
        } catch (NoSuchAlgorithmException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "No provider supports a java.security.Signature implementation for signing algorithm.", ex);
        } catch (InvalidKeyException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The verify key is invalid.", ex);
        } catch (SignatureException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The signature data is invalid or could verify the data.", ex);
        }
    }

    /**
     * Verify the data.
     *
     * @param data      The data to be verified.
     * @param signature The signature that used to verify the data.
     * @return the verify result
     * @throws KeyException Thrown if the key pair cannot verify the data.
     */
    public static boolean verify(PublicKey publicKey, String data, String signature)
            throws KeyException {
        Preconditions.checkArgument((publicKey != null), "The public key must not be null.");

        if (Strings.isNullOrEmpty(data)) {
            // Do not encode message, just validate if the signature is empty.
            return "".equals(signature);
        }

        try {
            Signature s = Signature.getInstance(SigningAlgorithm.SHA1withRSA.name());
            s.initVerify(publicKey);
            s.update(Encoders.utf8encode(data));
            return s.verify(Encoders.base64UrlDecodeText(signature));
        } catch (NoSuchAlgorithmException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "No provider supports a java.security.Signature implementation for signing algorithm.", ex);
        } catch (InvalidKeyException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The verify key is invalid.", ex);
        } catch (SignatureException ex) {
            throw new KeySigningException(SigningAlgorithm.SHA1withRSA.name(), "The signature data is invalid or could verify the data.", ex);
        }
    }
}
