package com.briveren.api.utils;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public final class UriEncoder {
    
    /**
     * Throwing here keeps this utility static-only.
     */
    private UriEncoder(){
        throw new AssertionError("UriEncoder utility class must not be instantiated.");
    }

    /**
     * Encodes the given URI string using the UTF-8 encoding.
     * 
     * @param uri The string containing the URI to be encoded.
     * 
     * @return The encoded URI string in UTF-8 format.
     * 
     * @throws NullPointerException if a null {@code uri} is encountered. 
     */
    public static String encode(String uri){
        return encode(uri, DEFAULT_ENCODING);
    }

    /**
     * Percent-encodes the given URI string using the given charset.
     * 
     * @param uri The string containing the URI to be encoded.
     * @param charset The charset used to produce percent encoding. The same charset must be used in the decoder.
     * 
     * @return The encoded URI string.
     *      
     * @throws NullPointerException if a null {@code uri}  or {@code charset} is encountered. 
     */
    public static String encode(String uri, final Charset charset){
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(charset);
        
        try {
            // charset.name() comes from a Charset that already exists in this JVM, so the
            // unsupported-encoding branch is not expected to run.
            return FastUrlEncoder.uriEncode(uri, charset.name());
        }
        catch (UnsupportedEncodingException e) {
            // impossible with supported encoding
            throw new AssertionError(e);
        }
    }

    /**
     * Decodes the given encoded string using the UTF-8 encoding.
     * 
     * @param uri The encoded string to be decoded.
     * 
     * @return the decoded string.
     * 
     * @see java.net.URLDecoder
     * @throws NullPointerException if a null uri is encountered.
     */
    public static String decode(final String uri){
        return UriEncoder.decode(uri, DEFAULT_ENCODING);
    }

    /**
     * Decodes the given encoded string using the given charset.
     * 
     * @param uri The encoded string is produced using '%XX' encoding.
     * @param charset The character encoding used while encoding the given {@code uri}.
     * 
     * @return the decoded string.
     * 
     * @see java.net.URLDecoder
     * @throws NullPointerException if a null {@code uri} or {@code charset} is encountered.
     */
    public static String decode(final String uri, final Charset charset){
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(charset);
        
        try {
            // URLDecoder turns '+' into a space and throws IllegalArgumentException on a malformed
            // % sequence.
            return URLDecoder.decode(uri, charset.name());
        }
        catch (UnsupportedEncodingException e) {
            // impossible with supported encoding
            throw new AssertionError(e);
        }
    }

    /**
     * Charset used by the one-argument overloads. Text must be decoded with the same charset it
     * was encoded with.
     */
    public static final Charset DEFAULT_ENCODING = Charsets.UTF_8;
}
