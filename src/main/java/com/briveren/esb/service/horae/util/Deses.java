/*
 * Encrypts and decrypts text with DES under a fixed built-in key. The ciphertext is carried as
 * base64, and the plaintext is read as UTF-8. Null and empty strings are returned unchanged. On
 * any failure each method logs a warning and falls back to plain base64, so encrypt can return
 * unencrypted base64, and decrypt can return the decoded bytes of whatever it was given.
 */
package com.briveren.esb.service.horae.util;

import com.miverex.rsa.KeyGenerators;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The des encoder/decoder implementation.
 * 
  * 
 */
public final class Deses {

    private Deses() {
        throw new AssertionError(
                "The Deses utility must not be instantiated.");
    }

    private static final Logger LOG = LoggerFactory.getLogger(Deses.class);
    /**
     * Raw key material passed to the key generator on every call. Changing it makes all text
     * encrypted earlier unreadable through decrypt's DES path.
     */
    private static final byte[] DES_KEY = { 'P', 'L', 'A', 'C', 'E', 'H', 'O',
        'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '!' };

    /**
     * Encrypt the raw-text which base on DES algorithm and base64 encoder.
     *
     * @param rawText
     *            the raw-text
     * @return the encrypted raw-text
     */
    public static String encrypt(final String rawText) {
        if (rawText == null || rawText.isEmpty()) {
            return rawText;
        }
        try {

            // The key and cipher are rebuilt on every call, so no Cipher instance is shared
            // between threads.
            final SecretKey key = KeyGenerators.generateDesKey(DES_KEY);
            // The bare "DES" name leaves mode and padding to the provider; decrypt uses the same
            // name, so both sides agree.
            final Cipher cipher = Cipher.getInstance("DES"); // NOI18N
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Encoders
                    .base64EncodeText(cipher.doFinal(Encoders.utf8encode(rawText)));

        } catch (final Exception ex) {
            if (LOG.isWarnEnabled()) {
                LOG.warn(
                        "An error occurs during encrypt the raw text. Ignored!",
                        ex);
            }
            // The fallback returns base64 of the UTF-8 bytes, not ciphertext. decrypt can still
            // recover such text through its own fallback when decrypting it throws.
            return Encoders.base64EncodeText(Encoders.utf8encode(rawText));
        }
    }

    /**
     * Decrypt the encrypted-text which base on DES algorithm and base64
     * encoder.
     *
     * @param encryptedText
     *
     *            the encrypted-text
     * @return the decrypted-text
     */
    public static String decrypt(final String encryptedText) {
        if (encryptedText == null || encryptedText.isEmpty()) {
            return encryptedText;
        }

        try {

            final SecretKey key = KeyGenerators.generateDesKey(DES_KEY);
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Steps run in the reverse order of encrypt: decode the base64, decrypt, then read the
            // bytes as UTF-8.
            return Encoders.utf8decode(cipher
                    .doFinal(Encoders.base64DecodeText(encryptedText)));

        } catch (final Exception ex) {

            if (LOG.isWarnEnabled()) {
                LOG.warn(
                        "An error occurs during descrypt the raw text. Ignored!",
                        ex);
            }

            // This mirrors encrypt's fallback by treating the input as plain base64 of UTF-8 text.
            return Encoders.utf8decode(Encoders.base64DecodeText(encryptedText));
        }
    }
}
