package com.briveren.api.utils;

import com.briveren.esb.service.horae.util.Encoders;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.briveren.api.httpauth.CryptoUtils;
import com.briveren.api.httpauth.CryptoException;
import com.briveren.api.httpauth.AlgorithmException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * 
 * 
 * This utility class is provided to facilitate  the creation and use of private keys.
 * 
 *      
 */

public final class KeyPairs {
    
    /**
     * Throwing here keeps the class static-only, even when the constructor is reached through
     * reflection.
     */
    private KeyPairs(){
        throw new AssertionError("The KeyPairs utility must not be instantiated.");
    }
    
    /**
     * Encodes the specified <code>key</code> into Base64-encoded string.
     * 
     * @param key The key to be encoded.
     * 
     * @return A string that contains the Base64-encoded <code>key</code>.
     * 
     * @throws NullPointerException if the specified <code>key</code> 
     *          is null.
     */
    public static String toString(final PublicKey key){
        // A null key fails here with NullPointerException from getEncoded.
        return Encoders.base64EncodeText(key.getEncoded());
    }
    
    /**
     * Encodes the specified <code>key</code> into Base64-encoded string.
     * 
     * @param key The key to be encoded.
     * 
     * @return A string that contains the Base64-encoded <code>key</code>.
     * 
     * @throws NullPointerException if the specified <code>key</code> 
     *          is null.
     */
    public static String toString(final PrivateKey key){
        return Encoders.base64EncodeText(key.getEncoded());
    }
    
    /**
     * Generates a {@link PublicKey} key based on the given base64-encoded string.
     * 
     * @param in The base64-encoded string contains the public key information.
     * 
     * @return A key of type {@link PublicKey}.
     * 
     * @throws CryptoException if the key could not be generated.
     */
    public static PublicKey generatePublic(final String in) throws CryptoException{
        return CryptoUtils.loadPublicKey(in);
    }

    /**
     * Generates a {@link PublicKey} key that is loaded from the given PEM stream.
     * 
     * @param in The PEM format stream that contains the public key.
     * 
     * @return A key of type {@link PublicKey}.
     * 
     * @throws CryptoException if the key could not be generated.
     * @throws IOException if the specified stream could not be read.
     */
    public static PublicKey generatePublicFromPemStream(final InputStream in) throws CryptoException, IOException{
        // The decoded key is read fully into memory before parsing; 1024 is only the starting
        // buffer size, and the buffer grows for larger input. This method does not close in; the
        // caller keeps ownership of the stream.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        ByteStreams.copy(Encoders.createPemDecodingStream(in), out);
        return CryptoUtils.loadPublicKey(out.toByteArray());
    }

    /**
     * Generates a {@link PublicKey} key that is loaded from the given MIME64 stream.
     * 
     * @param in The MIME64 format stream that contains the public key.
     * 
     * @return A key of type {@link PublicKey}.
     * 
     * @throws CryptoException if the key could not be generated.
     * @throws IOException if the specified stream could not be read.
     */
    public static PublicKey generatePublicFromMimeStream(final InputStream in) throws CryptoException, IOException{
        // Same as the PEM variant but with the MIME Base64 decoder; in stays open for the caller
        // to close.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        ByteStreams.copy(Encoders.createMimeDecodingStream(in), out);
        return CryptoUtils.loadPublicKey(out.toByteArray());
    }

    /**
     * Generates a {@link PrivateKey} key based on the given base64-encoded string.
     * 
     * @param encoded The base64-encoded string contains the private key information.
     * 
     * @return A key of type {@link PrivateKey}.
     * 
     * @throws CryptoException if the key could not be generated.
     */
    public static PrivateKey generatePrivate(final String encoded) throws CryptoException{
        return CryptoUtils.loadPrivateKey(encoded);
    }

    /**
     * Generates a {@link PrivateKey} key based on the given key bytes.
     * 
     * @param encoded The array of bytes that contains the private key information.
     * 
     * @return A key of type {@link PrivateKey}.
     * 
     * @throws CryptoException if the key could not be generated.
     */
    public static PrivateKey generatePrivate(final byte[] encoded) throws CryptoException{
        return CryptoUtils.loadPrivateKey(encoded);
    }

    /**
     * Generates a {@link PrivateKey} key that is loaded from the given PEM stream.
     * 
     * @param in The PEM format stream that contains the private key.
     * 
     * @return A key of type {@link PrivateKey}.
     * 
     * @throws CryptoException if the key could not be generated.
     * @throws IOException if the specified stream could not be read.
     */
    public static PrivateKey generatePrivateFromPemStream(final InputStream in) throws CryptoException, IOException{
        // Same reading as generatePublicFromPemStream, then the bytes are parsed as a private key.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        ByteStreams.copy(Encoders.createPemDecodingStream(in), out);
        return CryptoUtils.loadPrivateKey(out.toByteArray());
    }

    /**
     * Generates a {@link PrivateKey} key that is loaded from the given MIME64 stream.
     * 
     * @param in The MIME64 format stream that contains the private key.
     * 
     * @return A key of type {@link PrivateKey}.
     * 
     * @throws CryptoException if the key could not be generated.
     * @throws IOException if the specified stream could not be read.
     */
    public static PrivateKey generatePrivateFromMimeStream(final InputStream in) throws CryptoException, IOException{
        // Same reading as generatePublicFromMimeStream, then the bytes are parsed as a private
        // key; in is left open.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        ByteStreams.copy(Encoders.createMimeDecodingStream(in), out);
        return CryptoUtils.loadPrivateKey(out.toByteArray());
    }

    /**
     * Signs the given <code>data</code> by the specified <code>key</code> and returns that 
     * signed data as string.
     * 
     * @param key The key used to sign the given <code>data</code>.
     * @param data the data to be signed.
     * 
     * @return base64 encoded string for the signed <code>data</code>. If nothing to sign, returns empty string.
     * 
     * @throws CryptoException if the data could not be signed.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static String sign(PrivateKey key, final byte[] data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The private key must not be null.");
        
        // Null or empty data returns "" without signing, so an empty result means nothing was
        // signed.
        if (data == null || data.length == 0){
            return "";
        }
        
        try{
        
            // The algorithm is fixed at SHA1withRSA whatever key is passed. A key that is not an
            // RSA private key fails in initSign and comes back as AlgorithmException. A new
            // Signature per call keeps concurrent callers from sharing its state.
            Signature signature = Signature.getInstance("SHA1withRSA");
            
            signature.initSign(key);
            
            signature.update(data);
            
            // URL-safe Base64 of the raw signature, whose length equals the RSA modulus size: 256
            // bytes for a 2048-bit key.
            return Encoders.base64UrlEncodeText(signature.sign());
        }
        catch (NoSuchAlgorithmException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "No provider supports a java.security.Signature implementation for signing algorithm.",
                            ex);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signing key is invalid.",
                            ex);
        }
        catch (SignatureException e) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signature data is invalid or could sign the given data.",
                            e);
        }
    }

    /**
     * Signs the given <code>data</code> by the specified <code>key</code> and returns that 
     * signed data as array of bytes.
     * 
     * @param key The key used to sign the given <code>data</code>.
     * @param data the data to be signed.
     * 
     * @return array of bytes for the signed <code>data</code>. If nothing to sign, returns empty array of bytes.
     * 
     * @throws CryptoException if the data could not be signed.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static byte[] signAsBytes(PrivateKey key, final byte[] data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The private key must not be null.");
        
        if (data == null || data.length == 0){
            return new byte[0];
        }
        
        try{
        
            Signature signature = Signature.getInstance("SHA1withRSA");
            
            signature.initSign(key);
            
            signature.update(data);
            
            // Raw, unencoded signature bytes, for example 256 bytes for a 2048-bit RSA key.
            return signature.sign();
        }
        catch (NoSuchAlgorithmException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "No provider supports a java.security.Signature implementation for signing algorithm.",
                            ex);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signing key is invalid.",
                            ex);
        }
        catch (SignatureException e) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signature data is invalid or could sign the given data.",
                            e);
        }
    }
    
    /**
     * Signs the given <code>data</code> by the specified <code>key</code> and returns that 
     * signed data as string.
     * 
     * @param key The key used to sign the given <code>data</code>.
     * @param data the data to be signed.
     * 
     * @return base64 encoded string for the signed <code>data</code>. If nothing to sign, returns empty string.
     * 
     * @throws CryptoException if the data could not be signed.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static String sign(PrivateKey key, final String data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The private key must not be null.");
        
        if (Strings.isNullOrEmpty(data)){
            return "";
        }
        
        try{
        
            Signature signature = Signature.getInstance("SHA1withRSA");
            
            signature.initSign(key);
            
            // Text is signed as UTF-8 bytes, so the result equals sign(key, bytes) given the
            // text's UTF-8 bytes.
            signature.update(Encoders.utf8encode(data));
            
            return Encoders.base64UrlEncodeText(signature.sign());
        }
        catch (NoSuchAlgorithmException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "No provider supports a java.security.Signature implementation for signing algorithm.",
                            ex);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signing key is invalid.",
                            ex);
        }
        catch (SignatureException e) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signature data is invalid or could sign the given data.",
                            e);
        }
    }

    /**
     * Signs the given <code>data</code> by the specified <code>key</code> and returns that 
     * signed data as array of bytes.
     * 
     * @param key The key used to sign the given <code>data</code>.
     * @param data the data to be signed.
     * 
     * @return array of bytes for the signed <code>data</code>. If nothing to sign, returns empty array of bytes.
     * 
     * @throws CryptoException if the data could not be signed.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static byte[] signAsBytes(PrivateKey key, final String data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The private key must not be null.");
        
        if (Strings.isNullOrEmpty(data)){
            return new byte[0];
        }
        
        try{
        
            Signature signature = Signature.getInstance("SHA1withRSA");
            
            signature.initSign(key);
            
            // Same UTF-8 conversion as sign(key, String), so both sign identical bytes for the
            // same text.
            signature.update(Encoders.utf8encode(data));
            
            return signature.sign();
        }
        catch (NoSuchAlgorithmException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "No provider supports a java.security.Signature implementation for signing algorithm.",
                            ex);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signing key is invalid.",
                            ex);
        }
        catch (SignatureException e) {
            throw new AlgorithmException("SHA1withRSA", 
                            "The signature data is invalid or could sign the given data.",
                            e);
        }
    }

}
