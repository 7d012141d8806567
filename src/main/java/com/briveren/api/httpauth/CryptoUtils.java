/*
 * Turns encoded key material into JCA keys and parses timestamps. The key loaders are static: RSA
 * public keys come from X.509 encodings, RSA private keys from PKCS#8 encodings, and secret keys
 * wrap raw bytes under a named algorithm. Each string overload decodes its base64 text with
 * Encoders first, and the byte overloads skip that step. Provider and key-spec failures are
 * rethrown as AlgorithmKeyException. Date parsing needs an instance, since the formatters are
 * per-object fields.
 */
package com.briveren.api.httpauth;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.util.Encoders;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils
{
    /**
     * SimpleDateFormat is not thread-safe, so parseDate locks on each formatter while using it.
     */
    private SimpleDateFormat isoMillisFormat;
    private SimpleDateFormat isoFormat;
    private SimpleDateFormat rfc1123Format;

    /**
     * All three formatters are set to a zero-offset GMT zone, so output and input without an
     * explicit offset are taken as UTC, and the RFC 1123 pattern uses Locale.US so day and month
     * names stay in English.
     */
    public CryptoUtils()
    {
        isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        rfc1123Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

        isoMillisFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        isoFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        rfc1123Format.setTimeZone(new SimpleTimeZone(0, "GMT"));
    }

    /**
     * Tries the pattern with milliseconds first. Input that lacks the fraction fails there and is
     * parsed with the seconds-only pattern. If that also fails, the second ParseException reaches
     * the caller.
     */
    public final Date parseDate(String dateString) throws ParseException
    {
        try {
            synchronized (isoMillisFormat) {
                return isoMillisFormat.parse(dateString);
            }
        } catch (ParseException ex) {
            synchronized (isoFormat) {
                return isoFormat.parse(dateString);
            }
        }
    }

    /**
     * An empty or null argument fails the Guava precondition with IllegalArgumentException before
     * any decoding. A rejected key is reported with its encoded text in the message.
     */
    public static PublicKey loadPublicKey(String encodedKey) throws CryptoException
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), "The encoded key must not be null or empty.");

        try {
            KeySpec keySpec = new X509EncodedKeySpec(Encoders.base64DecodeText(encodedKey));
            return KeyFactory.getInstance("RSA").generatePublic(keySpec);
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            throw new AlgorithmKeyException("RSA", "No provider supports a KeyFactory implementation for the RSA algorithm", noSuchAlgorithm);
        } catch (InvalidKeySpecException invalidKeySpec) {
            throw new AlgorithmKeyException("RSA",
                    new StringBuilder("The given encoded key: [").append(encodedKey).append("] is not RSA public key.").toString(), invalidKeySpec);
        }
    }

    /**
     * The bytes are used as given, and a rejected key appears in the message as hex from
     * Encoders.bytesToHex.
     */
    public static PublicKey loadPublicKey(byte[] encodedKey) throws CryptoException
    {
        Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0, "The encoded key must not be null or empty.");

        try {
            KeySpec keySpec = new X509EncodedKeySpec(encodedKey);
            return KeyFactory.getInstance("RSA").generatePublic(keySpec);
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            throw new AlgorithmKeyException("RSA", "No provider supports a KeyFactory implementation for the RSA algorithm", noSuchAlgorithm);
        } catch (InvalidKeySpecException invalidKeySpec) {
            throw new AlgorithmKeyException("RSA",
                    new StringBuilder("The given encoded key: [").append(Encoders.bytesToHex(encodedKey)).append("] is not RSA public key.").toString(),
                    invalidKeySpec);
        }
    }

    /**
     * Same flow as the public-key loader, but with a PKCS8EncodedKeySpec and generatePrivate.
     */
    public static PrivateKey loadPrivateKey(String encodedKey) throws CryptoException
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), "The encoded key must not be null or empty.");

        try {
            KeySpec keySpec = new PKCS8EncodedKeySpec(Encoders.base64DecodeText(encodedKey));
            return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            throw new AlgorithmKeyException("RSA", "No provider supports a KeyFactory implementation for the RSA algorithm", noSuchAlgorithm);
        } catch (InvalidKeySpecException invalidKeySpec) {
            // The private key material is kept out of the message so it does not end up in logs
            throw new AlgorithmKeyException("RSA", "The given encoded key is not RSA private key.", invalidKeySpec);
        }
    }

    /**
     * Byte form of the private-key loader, with no decoding step.
     */
    public static PrivateKey loadPrivateKey(byte[] encodedKey) throws CryptoException
    {
        Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0, "The encoded key must not be null or empty.");

        try {
            KeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
            return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            throw new AlgorithmKeyException("RSA", "No provider supports a KeyFactory implementation for the RSA algorithm", noSuchAlgorithm);
        } catch (InvalidKeySpecException invalidKeySpec) {
            // The private key material is kept out of the message so it does not end up in logs
            throw new AlgorithmKeyException("RSA", "The given encoded key is not RSA private key.", invalidKeySpec);
        }
    }

    /**
     * The algorithm name is only checked for being non-empty, and no provider is asked whether it
     * exists.
     */
    public static SecretKey createSecretKey(final String encodedKey, final String algorithm)
    {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), "The encoded key must not be null or empty.");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm), "The secret key algorithm must not be null or empty.");
        return new SecretKeySpec(Encoders.base64DecodeText(encodedKey), algorithm);
    }

    /**
     * Both preconditions throw IllegalArgumentException, and the bytes are passed straight to
     * SecretKeySpec.
     */
    public static SecretKey createSecretKey(final byte[] encodedKey, final String algorithm)
    {
        Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0, "The encoded key must not be null or empty.");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm), "The secret key algorithm must not be null or empty.");
        return new SecretKeySpec(encodedKey, algorithm);
    }
}
