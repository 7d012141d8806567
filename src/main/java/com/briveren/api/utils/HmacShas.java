package com.briveren.api.utils;

import com.briveren.esb.service.horae.util.Encoders;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.briveren.api.httpauth.CryptoUtils;
import com.briveren.api.httpauth.CryptoException;
import com.briveren.api.httpauth.AlgorithmException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * 
 * 
 * This utility class is provided to facilitate  the creation and use of HMAC keys
 * with HmacMD5, HmacSHA1, and HmacSHA256 secret key algorithms.
 * 
 *      
 */

public final class HmacShas {
    
    /**
     * Ids written as the first byte by toString(key, true) and read back by
     * generateHmacFromEncodedKey. Every id must fit in one unsigned byte (1 to 255). This map must
     * stay the exact inverse of algorithmIdsByName, or a key encoded with an id will not map back
     * to the same algorithm name.
     */
    private static Map<Integer, String> algorithmNamesById = ImmutableMap.of(
            1, "HmacMD5",
            2, "HmacSHA1",
            3, "HmacSHA256"
        );
    
    /**
     * Reverse of algorithmNamesById. Only these three names can be written with an algorithm id.
     */
    private static Map<String, Integer> algorithmIdsByName = ImmutableMap.of(
            "HmacMD5", 1,
            "HmacSHA1", 2,
            "HmacSHA256", 3
        );
    
    /**
     * Encodes the specified <code>key</code> into Base64-encoded string.
     * 
     * @param key The key to be encoded.
     * 
     * @return A string that contains the Base64-encoded <code>key</code>.
     * 
     * @throws IllegalArgumentException if the specified <code>key</code> 
     *          is null.
     */
    public static String toString(final SecretKey key){
        // Plain Base64 of the raw key bytes, with no algorithm id byte in front.
        return toString(key, false);
    }

    /**
     * Encodes the specified <code>key</code> into Base64-encoded string.
     * 
     * @param key The key to be encoded.
     * @param includeAlgorithmId set {@code true} to prepend an 1-byte algorithm id and
     *                           set {@code false} otherwise.
     *                           <caution><code>includeAlgorithmId</code> option should 
     *                           be used for transferring or saving in a specific format 
     *                           only.
     *                           </caution>
     * 
     * @return A string that contains the Base64-encoded <code>key</code>.
     * 
     * @throws IllegalArgumentException if the specified <code>key</code> 
     *          is null.
     */
    public static String toString(final SecretKey key, final boolean includeAlgorithmId){
        Preconditions.checkArgument(key != null, "The secret key must not be null.");
        
        if (includeAlgorithmId){
            // Algorithm names are matched exactly. A key whose algorithm is not one of the three
            // names makes get return null, and unboxing that into int throws NullPointerException.
            int algorithmId = algorithmIdsByName.get(key.getAlgorithm());
            byte[] rawKey = key.getEncoded();
            
            // Layout is one id byte followed by the raw key bytes. For example, a 32-byte
            // HmacSHA256 key becomes 33 bytes, the first being 3.
            byte[] encodedBytes = new byte[rawKey.length + 1];  // plus 1 for algorithm id byte
            encodedBytes[0] = (byte) algorithmId;
            System.arraycopy(rawKey, 0, encodedBytes, 1, rawKey.length);
            return Encoders.base64EncodeText(encodedBytes);
        }
        return Encoders.base64EncodeText(key.getEncoded());
    }

    /**
     * Generates a key from the specified Base64-encoded string whose first byte
     * is the algorithm id.
     * 
     * @param encodedKey The encoded secret <code>key</code>.
     * 
     * @return A key of type SecretKey.
     *  
     * @throws IllegalArgumentException if the specified <code>encodedKey</code> 
     *          is null or empty, or its algorithm id is unknown.
     */
    public static SecretKey generateHmacFromEncodedKey(final String encodedKey){
        // An empty string is rejected before decoding, since the id byte is read from the decoded
        // bytes.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey), 
                        "The encoded key must not be null or empty.");
        byte[] encodedBytes = Encoders.base64DecodeText(encodedKey);
        String algorithmName;
        // The mask turns the signed byte into 0..255 before the lookup, so a byte of 0x83 looks up
        // 131 rather than -125. A first byte with no matching id fails here with
        // IllegalArgumentException.
        if (Strings.isNullOrEmpty((algorithmName = algorithmNamesById.get(encodedBytes[0] & 0xFF)))){
            throw new IllegalArgumentException(new StringBuilder().append("The given encoded: [")
                        .append(encodedKey).append("] is invalidate.")
                        .toString());
        }
        
        return CryptoUtils.createSecretKey(encodedBytes, algorithmName);
    }
    
    /**
     * Generates a secret key based on the given key and the specified name of the secret key algorithm.
     * 
     * @param algorithm The secret key algorithm (include <code>HmacMD5</code>,
     * <code>HmacSHA1</code>, <code>HmacSHA256</code>).
     * @param key The key to be used with the algorithm.
     * 
     * @return A key of type SecretKey.
     */
    public static SecretKey generateHmac(final String algorithm, final String key){
        return CryptoUtils.createSecretKey(key, algorithm);
    }

    /**
     * Generates a secret key based on the given key and the specified name of the secret key algorithm.
     * 
     * @param algorithm The secret key algorithm (include <code>HmacMD5</code>,
     * <code>HmacSHA1</code>, <code>HmacSHA256</code>).
     * @param key The key to be used with the algorithm.
     * 
     * @return A key of type SecretKey.
     */
    public static SecretKey generateHmac(final String algorithm, final byte[] key){
        return CryptoUtils.createSecretKey(key, algorithm);
    }

    /**
     * Generates a <code>HmacSHA1</code> using the given key and returns it as a Java 
     * {@link SecretKey}.
     * 
     * @param key The string that contains the key to be used with the HMAC-SHA1 algorithm.
     * 
     * @return A Key of type SecretKey.
     */
    public static SecretKey generateHmacSha1(final String key){
        return CryptoUtils.createSecretKey(key, "HmacSHA1");
    }

    /**
     * Generates a <code>HmacSHA256</code> using the given key and returns it as a Java 
     * {@link SecretKey}.
     * 
     * @param key The string that contains the key to be used with the HMAC-SHA256 algorithm.
     * 
     * @return A Key of type SecretKey.
     */
    public static SecretKey generateHmacSha256(final String key){
        return CryptoUtils.createSecretKey(key, "HmacSHA256");
    }

    /**
     * Derives a new key by signing the given <code>data</code> with the specified 
     * <code>key</code> and its algorithm.
     * 
     * @param key The key used to sign the data.
     * @param data The data to be signed.
     * 
     * @return A key made from the signature, or the given key if data is null or empty.
     * 
     * @throws CryptoException if thrown by an underlying crypto call or if the key 
     *          algorithm is not supported.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static SecretKey generateKey(SecretKey key, final byte[] data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The given key is null.");
        
        // Only the three HMAC names pass. The check runs before the empty-data test, so an
        // unsupported key fails even when there is no data.
        if (! "HmacSHA256".equals(key.getAlgorithm())
                && ! "HmacSHA1".equals(key.getAlgorithm())
                && ! "HmacMD5".equals(key.getAlgorithm())){
            throw new AlgorithmException(key.getAlgorithm(), "Could not support this algorithm.");
        }
        
        // Null or empty data returns the very same key instance, not a derived copy.
        if (data == null || data.length == 0){
            return key;
        }
        
        try {
            // A new Mac per call keeps these static methods free of shared state, since a Mac
            // instance holds per-operation state and is not thread-safe.
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            // The derived key has the length of the MAC output: 16 bytes for HmacMD5, 20 for
            // HmacSHA1, 32 for HmacSHA256. It keeps the input key's algorithm, so it can be fed
            // back into generateKey for another round.
            return CryptoUtils.createSecretKey(mac.doFinal(data), key.getAlgorithm());
        }
        catch (NoSuchAlgorithmException e) {
            throw new AlgorithmException(key.getAlgorithm(), 
                    "No provider supports a Mac implementation for the given secret key algorithm", e);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException(key.getAlgorithm(), "The given key is invalid.", ex);
        }
    }

    /**
     * Signs the given <code>data</code> using the specified <code>key</code> and 
     * the selected algorithm.
     * 
     * @param key The key used to generate a signature (e.g. assigned by consumer to the client).
     * @param data The data to be signed.
     * 
     * @return A signature for the specified data as base64 string. If data is null or empty, 
     *          returns empty string.
     * 
     * @throws CryptoException if thrown by an underlying crypto call or if the key 
     *          algorithm is not supported.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static String sign(SecretKey key, final byte[] data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The given key is null.");
        
        if (! "HmacSHA256".equals(key.getAlgorithm())
                && ! "HmacSHA1".equals(key.getAlgorithm())
                && ! "HmacMD5".equals(key.getAlgorithm())){
            throw new AlgorithmException(key.getAlgorithm(), "Could not support this algorithm.");
        }
        
        // An empty string here means there was no data; no MAC is computed.
        if (data == null || data.length == 0){
            return "";
        }
        
        try {
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            
            // Signatures use the URL-safe Base64 alphabet, unlike toString, which uses plain
            // Base64. A verifier must decode with the matching alphabet.
            return Encoders.base64UrlEncodeText(mac.doFinal(data));
        }
        catch (NoSuchAlgorithmException e) {
            throw new AlgorithmException(key.getAlgorithm(), 
                    "No provider supports a Mac implementation for the given secret key algorithm", e);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException(key.getAlgorithm(), "The given key is invalid.", ex);
        }
    }

    /**
     * Signs the given <code>data</code> using the specified <code>key</code> and 
     * the selected algorithm.
     * 
     * @param key The key used to generate a signature (e.g. assigned by consumer to the client).
     * @param data The data to be signed.
     * 
     * @return A signature for the specified data as array of bytes. If data is null or empty, 
     *          returns an empty array.
     * 
     * @throws CryptoException if thrown by an underlying crypto call or if the key 
     *          algorithm is not supported.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static byte[] signAsBytes(SecretKey key, final byte[] data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The given key is null.");
        
        if (! "HmacSHA256".equals(key.getAlgorithm())
                && ! "HmacSHA1".equals(key.getAlgorithm())
                && ! "HmacMD5".equals(key.getAlgorithm())){
            throw new AlgorithmException(key.getAlgorithm(), "Could not support this algorithm.");
        }
        
        if (data == null || data.length == 0){
            return new byte[0];
        }
        
        try {
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            
            return mac.doFinal(data);
        }
        catch (NoSuchAlgorithmException e) {
            throw new AlgorithmException(key.getAlgorithm(), 
                    "No provider supports a Mac implementation for the given secret key algorithm", e);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException(key.getAlgorithm(), "The given key is invalid.", ex);
        }
    }

    /**
     * Signs the given <code>data</code> using the specified <code>key</code> and 
     * the selected algorithm.
     * 
     * @param key The key used to generate a signature (e.g. assigned by consumer to the client).
     * @param data The data to be signed.
     * 
     * @return A signature for the specified data.<br/>
     * Note: If data is null or empty, returns empty string.
     * 
     * @throws CryptoException if thrown by an underlying crypto call or if the key 
     *          algorithm is not supported.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static String sign(SecretKey key, final String data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The given key is null.");
        
        if (! "HmacSHA256".equals(key.getAlgorithm())
                && ! "HmacSHA1".equals(key.getAlgorithm())
                && ! "HmacMD5".equals(key.getAlgorithm())){
            throw new AlgorithmException(key.getAlgorithm(), "Could not support this algorithm.");
        }
        
        // Null and "" are both treated as no data.
        if (Strings.isNullOrEmpty(data)){
            return "";
        }
        
        try {
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            
            // The text is turned into UTF-8 bytes before signing, so the same string gives the
            // same MAC whatever the platform default charset is. The result equals sign(key,
            // bytes) given the text's UTF-8 bytes.
            return Encoders.base64UrlEncodeText(mac.doFinal(Encoders.utf8encode(data)));
        }
        catch (NoSuchAlgorithmException e) {
            throw new AlgorithmException(key.getAlgorithm(), 
                    "No provider supports a Mac implementation for the given secret key algorithm", e);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException(key.getAlgorithm(), "The given key is invalid.", ex);
        }
    }

    /**
     * Signs the given <code>data</code> using the specified <code>key</code> and 
     * the selected algorithm.
     * 
     * @param key The key used to generate a signature (e.g. assigned by consumer to the client).
     * @param data The data to be signed.
     * 
     * @return A signature for the specified data.<br/>
     * Note: If data is null or empty, returns an empty array.
     * 
     * @throws CryptoException if thrown by an underlying crypto call or if the key 
     *          algorithm is not supported.
     * @throws IllegalArgumentException if the specified key is null.
     */
    public static byte[] signAsBytes(SecretKey key, final String data) throws CryptoException{
        
        Preconditions.checkArgument(key != null, "The given key is null.");
        
        if (! "HmacSHA256".equals(key.getAlgorithm())
                && ! "HmacSHA1".equals(key.getAlgorithm())
                && ! "HmacMD5".equals(key.getAlgorithm())){
            throw new AlgorithmException(key.getAlgorithm(), "Could not support this algorithm.");
        }
        
        if (Strings.isNullOrEmpty(data)){
            return new byte[0];
        }
        
        try {
            Mac mac = Mac.getInstance(key.getAlgorithm());
            mac.init(key);
            
            // Same UTF-8 conversion as sign(key, String), so both give the same MAC bytes for the
            // same text.
            return mac.doFinal(Encoders.utf8encode(data));
        }
        catch (NoSuchAlgorithmException e) {
            throw new AlgorithmException(key.getAlgorithm(), 
                    "No provider supports a Mac implementation for the given secret key algorithm", e);
        }
        catch (InvalidKeyException ex) {
            throw new AlgorithmException(key.getAlgorithm(), "The given key is invalid.", ex);
        }
    }

}
