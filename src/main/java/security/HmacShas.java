/*
 * Creates, serializes and applies HMAC secret keys for HmacMD5, HmacSHA1 and HmacSHA256, and
 * builds the keys through KeyGenerators. A key can be written as Base64, optionally prefixed by
 * one byte holding the algorithm id from ALGORITHM_RMAP, and generateHmacFromEncodedKey reads that
 * id back through ALGORITHM_MAP. sign computes the MAC of the data and encodes it with
 * Encoders.base64UrlEncodeText. verify recomputes that signature and compares it with the supplied
 * one. generateKey derives a new key of the same algorithm by MACing data with an existing key.
 */
package security;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.briveren.esb.service.horae.util.Encoders;

import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

public final class HmacShas {

  /**
   * Its algorithm and format are null and its encoding is empty. sign and generateKey therefore
   * reject it with KeySigningException, because a null algorithm matches none of the three names.
   */
  public static final SecretKey NULL = new SecretKey() {
    public String getAlgorithm() {
      return null;
    }

    public String getFormat() {
      return null;
    }

    public byte[] getEncoded() {
      return new byte[] {};
    }
  };

  static final String HMACSHA256_ALGORITHM = "HmacSHA256";
  static final String HMACSHA1_ALGORITHM = "HmacSHA1";
  static final String HMACMD5_ALGORITHM = "HmacMD5";
  /**
   * Ids 1, 2 and 3 stand for HmacMD5, HmacSHA1 and HmacSHA256. ALGORITHM_RMAP is the exact
   * inverse, so a prefix byte written by toString reads back to the same algorithm.
   */
  public static final Map<Integer, String> ALGORITHM_MAP =
      ImmutableMap.of(1, HMACMD5_ALGORITHM, 2, HMACSHA1_ALGORITHM, 3, HMACSHA256_ALGORITHM);
  static final Map<String, Integer> ALGORITHM_RMAP =
      ImmutableMap.of(HMACMD5_ALGORITHM, 1, HMACSHA1_ALGORITHM, 2, HMACSHA256_ALGORITHM, 3);
  /**
   * Every randomly generated key here uses this size, whatever the algorithm.
   */
  static final int KEY_SIZE = 256;

  public static SecretKey generateHmac(String algorithm) throws KeyException {
    return KeyGenerators.generateSecretKey(algorithm, KEY_SIZE);
  }

  public static SecretKey generateHmacSha256() throws KeyException {
    return KeyGenerators.generateSecretKey(HMACSHA256_ALGORITHM, KEY_SIZE);
  }

  public static SecretKey generateHmacSha1() throws KeyException {
    return KeyGenerators.generateSecretKey(HMACSHA1_ALGORITHM, KEY_SIZE);
  }

  public static String toString(SecretKey key) {
    return toString(key, false);
  }

  /**
   * With includeAlgorithm set, the id byte goes in front of the raw key. For example, a 32-byte
   * HmacSHA256 key becomes 33 bytes starting with 3 and is then Base64-encoded.
   */
  public static String toString(SecretKey key, boolean includeAlgorithm) {
    Preconditions.checkArgument(key != null, "The secret key must not be null.");
    if (includeAlgorithm) {
      final int algorithm = ALGORITHM_RMAP.get(key.getAlgorithm());
      final byte[] encodedKey = key.getEncoded();
      final byte[] encoded = new byte[1 + encodedKey.length];
      // Masking keeps the low byte; the ids 1 to 3 fit unchanged.
      encoded[0] = (byte) (algorithm & 0xff);
      System.arraycopy(encodedKey, 0, encoded, 1, encodedKey.length);
      return Encoders.base64EncodeText(encoded);
    } else {
      return Encoders.base64EncodeText(key.getEncoded());
    }
  }

  public static SecretKey generateHmacFromEncodedKey(String encodedKey) {
    return generateHmacFromEncodedKey(encodedKey, false);
  }

  /**
   * The first decoded byte must map to an algorithm even when removeAlgorithm is false. In that
   * case the whole array, including that byte, becomes the key, so a plain key decodes only if its
   * first byte happens to be 1, 2 or 3.
   */
  public static SecretKey generateHmacFromEncodedKey(String encodedKey, boolean removeAlgorithm) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey),
        "The encoded key must not be null or empty.");
    byte[] key = Encoders.base64DecodeText(encodedKey);
    // the first byte identifies the algorithm
    String algorithm = ALGORITHM_MAP.get(key[0] & 0xff);
    if (Strings.isNullOrEmpty(algorithm)) {
      throw new IllegalArgumentException("The given encoded: [" + encodedKey + "] is invalidate.");
    }
    if (removeAlgorithm) {
      // Drops the prefix byte, so an n-byte decoded value yields an n-1 byte key.
      byte[] realKey = new byte[key.length - 1];
      System.arraycopy(key, 1, realKey, 0, realKey.length);
      return KeyGenerators.generateSecretKey(realKey, algorithm);
    } else {
      return KeyGenerators.generateSecretKey(key, algorithm);
    }
  }

  public static SecretKey generateHmac(String algorithm, String key) {
    return KeyGenerators.generateSecretKey(key, algorithm);
  }

  public static SecretKey generateHmac(String algorithm, byte[] key) {
    return KeyGenerators.generateSecretKey(key, algorithm);
  }

  public static SecretKey generateHmacSha1(String key) {
    return KeyGenerators.generateSecretKey(key, HMACSHA1_ALGORITHM);
  }

  public static SecretKey generateHmacSha256(String key) {
    return KeyGenerators.generateSecretKey(key, HMACSHA256_ALGORITHM);
  }

  /**
   * Returns the MAC of data as a new key of the same algorithm, so the result can be fed back in
   * for another derivation step. Null or empty data returns the given key object itself.
   */
  public static SecretKey generateKey(SecretKey signkey, byte[] data) throws KeyException {
    Preconditions.checkArgument(signkey != null, "The given key is null.");
    if (HMACSHA256_ALGORITHM.equals(signkey.getAlgorithm())
        || HMACSHA1_ALGORITHM.equals(signkey.getAlgorithm())
        || HMACMD5_ALGORITHM.equals(signkey.getAlgorithm())) {
      // This check comes after the algorithm check, so an unsupported key still fails even with
      // empty data.
      if (data == null || data.length == 0) {
        return signkey;
      }
      try {
        Mac cipher = Mac.getInstance(signkey.getAlgorithm());
        cipher.init(signkey);
        return KeyGenerators.generateSecretKey(cipher.doFinal(data), signkey.getAlgorithm());
      } catch (NoSuchAlgorithmException ex) {
        throw new KeySigningException(signkey.getAlgorithm(),
            "No provider supports a Mac implementation for the given secret key algorithm", ex);
      } catch (InvalidKeyException kex) {
        throw new KeySigningException(signkey.getAlgorithm(), "The given key is invalid.", kex);
      }
    } else {
      // Only the three HMAC algorithm names are accepted.
      throw new KeySigningException(signkey.getAlgorithm(), "Could not support this algorithm.");
    }
  }

  /**
   * Null or empty data yields an empty string rather than the MAC of an empty input.
   */
  public static String sign(SecretKey signkey, byte[] data) throws KeyException {
    Preconditions.checkArgument(signkey != null, "The given key is null.");
    if (HMACSHA256_ALGORITHM.equals(signkey.getAlgorithm())
        || HMACSHA1_ALGORITHM.equals(signkey.getAlgorithm())
        || HMACMD5_ALGORITHM.equals(signkey.getAlgorithm())) {
      if (data == null || data.length == 0) {
        return "";
      }
      try {
        Mac cipher = Mac.getInstance(signkey.getAlgorithm());
        cipher.init(signkey);
        return Encoders.base64UrlEncodeText(cipher.doFinal(data));
      } catch (NoSuchAlgorithmException ex) {
        throw new KeySigningException(signkey.getAlgorithm(),
            "No provider supports a Mac implementation for the given secret key algorithm", ex);
      } catch (InvalidKeyException kex) {
        throw new KeySigningException(signkey.getAlgorithm(), "The given key is invalid.", kex);
      }
    } else {
      throw new KeySigningException(signkey.getAlgorithm(), "Could not support this algorithm.");
    }
  }

  public static String sign(SecretKey signkey, String data) throws KeyException {
    Preconditions.checkArgument(signkey != null, "The given key is null.");
    if (HMACSHA256_ALGORITHM.equals(signkey.getAlgorithm())
        || HMACSHA1_ALGORITHM.equals(signkey.getAlgorithm())
        || HMACMD5_ALGORITHM.equals(signkey.getAlgorithm())) {
      if (Strings.isNullOrEmpty(data)) {
        return "";
      }
      try {
        Mac cipher = Mac.getInstance(signkey.getAlgorithm());
        cipher.init(signkey);
        // The text is converted to bytes with Encoders.utf8encode before the MAC, so equal strings
        // produce equal signatures on any platform.
        return Encoders.base64UrlEncodeText(cipher.doFinal(Encoders.utf8encode(data)));
      } catch (NoSuchAlgorithmException ex) {
        throw new KeySigningException(signkey.getAlgorithm(),
            "No provider supports a Mac implementation for the given secret key algorithm", ex);
      } catch (InvalidKeyException kex) {
        throw new KeySigningException(signkey.getAlgorithm(), "The given key is invalid.", kex);
      }
    } else {
      throw new KeySigningException(signkey.getAlgorithm(), "Could not support this algorithm.");
    }
  }

  /**
   * The expected value comes from sign, so empty data gives "" and then only an empty signature
   * verifies as true.
   */
  public static boolean verify(SecretKey signkey, byte[] data, String signature)
      throws KeyException {
    final String expectedSignature = sign(signkey, data);
    return signaturesMatch(expectedSignature, signature);
  }

  public static boolean verify(SecretKey signkey, String data, String signature)
      throws KeyException {
    final String expectedSignature = sign(signkey, data);
    return signaturesMatch(expectedSignature, signature);
  }

  /**
   * Either value null gives false. MessageDigest.isEqual compares the UTF-8 bytes in time
   * independent of where they first differ, and returns false on a length mismatch.
   */
  private static boolean signaturesMatch(String expected, String actual) {
    if (expected == null || actual == null) {
      return false;
    }
    return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
        actual.getBytes(StandardCharsets.UTF_8));
  }
}
