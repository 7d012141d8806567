package com.briveren.esb.service.horae.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.common.io.ByteStreams;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * The one byte/text format of the project: standard Base64 with padding, URL-safe Base64 without
 * padding (signatures), lower-case hex and UTF-8. Server and client SDK both use this class, since
 * signatures are compared as strings.
 */
public final class Encoders {

    private Encoders() {
    }

    public static byte[] base64DecodeText(final String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static String base64EncodeText(final byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String base64UrlEncodeText(final byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    public static byte[] base64UrlDecodeText(final String text) {
        return Base64.getUrlDecoder().decode(text.trim());
    }

    public static String bytesToHex(final byte[] bytes) {
        return Hex.encodeHexString(bytes);
    }

    public static byte[] hexToBytes(final String hex) {
        try {
            return Hex.decodeHex(hex.toCharArray());
        } catch (final DecoderException e) {
            throw new IllegalArgumentException("not a hex string: " + hex, e);
        }
    }

    public static byte[] utf8encode(final String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String utf8decode(final byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Reads a PEM block ("-----BEGIN ...-----" / "-----END ...-----") and gives the decoded DER bytes. */
    public static InputStream createPemDecodingStream(final InputStream in) throws IOException {
        final StringBuilder body = new StringBuilder();
        for (final String line : utf8decode(ByteStreams.toByteArray(in)).split("\r?\n")) {
            if (!line.startsWith("-----")) {
                body.append(line.trim());
            }
        }
        return new ByteArrayInputStream(base64DecodeText(body.toString()));
    }

    /** Decodes a MIME (line-wrapped) Base64 stream. */
    public static InputStream createMimeDecodingStream(final InputStream in) {
        return Base64.getMimeDecoder().wrap(in);
    }
}
