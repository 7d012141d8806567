package security;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.util.Encoders;

import java.security.InvalidKeyException;
import java.security.KeyException;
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

/**
 * Static factories for RSA key pairs and AES or DES secret keys. The String overloads take Base64
 * text and decode it through Encoders; the byte[] overloads take the raw encoding. Bad arguments
 * throw IllegalArgumentException from Preconditions, not KeyException.
 */
public final class KeyGenerators
{
  /**
   * the key pair algorithm.
   */
  static final String KEY_ALGORITHM = "RSA";

  /**
   * the random algorithm.
   */
  private static final String RANDOM_ALGORITHM = "SHA1PRNG";

  /**
   * the block algorithm.
   */
  static final String BLOCK_ALGORITHM = "AES";

  /**
   * the DES algorithm.
   */
  static final String DES_ALGORITHM = "DES";

  /**
   * default key length.
   */
  private static final int KEY_LENGTH = 2048;

  /**
   * default block key length.
   */
  private static final int BLOCK_KEY_LENGTH = 128;

  /**
   * private constructor.
   */
  private KeyGenerators()
  {
    // Throwing here means no instance can be created, even through reflection.
    throw new AssertionError(
        "KeyGenerators utility must not be instantiated.");
  }

  /**
   * generate a key pair.
   *
   * @param keyLength the given key length.
   * @return the key pair.
   * @throws KeyException throw if it fails in generating the key pair.
   */
  public static KeyPair generateKeyPair(final int keyLength)
      throws KeyException
  {
    // RSA can still reject a positive but unsupported size; KeyPairGenerator.initialize then
    // throws the unchecked InvalidParameterException, which is not caught below.
    Preconditions
        .checkArgument(keyLength > 0,
            "The given key length must be greater than zero.");
    try
    {
      KeyPairGenerator kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM);
      // SHA1PRNG is requested by name, so a provider set without it fails here. This shares the
      // catch below with the RSA lookup, which is why the message names both.
      SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
      kpg.initialize(keyLength, random);
      return kpg.generateKeyPair();
    }
    catch (NoSuchAlgorithmException ex)
    {
      throw new KeyCreationException(KEY_ALGORITHM, keyLength,
          "No provider supports a KeyPairGenerator implementation"
              + " for the " + KEY_ALGORITHM + " algorithm, or no provider"
              + " supports a SecureRandom implementation for the "
              + RANDOM_ALGORITHM,
          ex);
    }
  }

  /**
   * generate a key pair according default length.
   *
   * @return the key pair.
   * @throws KeyException throw if it fails in generating the key pair.
   */
  public static KeyPair generateKeyPair() throws KeyException
  {
    // The default is 2048 bits.
    return generateKeyPair(KEY_LENGTH);
  }

  /**
   * genarate public key from Base64 encoded key.
   *
   * @param encodedKey encdoed key
   * @return public key
   * @throws KeyException throws if it fails
   */
  public static PublicKey generatePublicKey(final String encodedKey)
      throws KeyException
  {
    // Only the Base64 text is checked for emptiness; text that decodes to no usable bytes fails
    // later, in generatePublic.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey),
        "The encoded key must not be null or empty.");
    try
    {
      KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
      // The decoded bytes must be an X.509 SubjectPublicKeyInfo encoding, as produced by
      // PublicKey.getEncoded for RSA.
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
          Encoders.base64DecodeText(encodedKey));
      return kf.generatePublic(keySpec);
    }
    catch (NoSuchAlgorithmException sex)
    {
      throw new KeyImportException(KEY_ALGORITHM,
          "No provider supports a KeyFactory implementation for the "
              + KEY_ALGORITHM + " algorithm",
          sex);
    }
    catch (InvalidKeySpecException ex)
    {
      // The public-key variants echo the input in the message; the private-key variants below
      // never include key material.
      throw new KeyImportException(KEY_ALGORITHM, "The given encoded key: ["
          + encodedKey + "] is not " + KEY_ALGORITHM + " public key.", ex);
    }
  }

  /**
   * genarate public key from raw encoded key.
   *
   * @param encodedKey encdoed key
   * @return public key
   * @throws KeyException throws if it fails
   */
  public static PublicKey generatePublicKey(final byte[] encodedKey)
      throws KeyException
  {
    Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
        "The encoded key must not be null or empty.");
    try
    {
      KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
      return kf.generatePublic(keySpec);
    }
    catch (NoSuchAlgorithmException sex)
    {
      throw new KeyImportException(KEY_ALGORITHM,
          "No provider supports a KeyFactory implementation for the "
              + KEY_ALGORITHM + " algorithm",
          sex);
    }
    catch (InvalidKeySpecException ex)
    {
      throw new KeyImportException(KEY_ALGORITHM,
          "The given encoded key: [" + Encoders.bytesToHex(encodedKey)
              + "] is not " + KEY_ALGORITHM + " public key.",
          ex);
    }
  }

  /**
   * generate private key from Base64 encoded key.
   *
   * @param encodedKey encoded key
   * @return private key
   * @throws KeyException throws if it fails
   */
  public static PrivateKey generatePrivateKey(final String encodedKey)
      throws KeyException
  {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey),
        "The encoded key must not be null or empty.");
    try
    {
      KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
      // The decoded bytes must be a PKCS#8 encoding, as produced by PrivateKey.getEncoded for RSA.
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
          Encoders.base64DecodeText(encodedKey));
      return kf.generatePrivate(keySpec);
    }
    catch (NoSuchAlgorithmException sex)
    {
      throw new KeyImportException(KEY_ALGORITHM,
          "No provider supports a KeyFactory implementation for the "
              + KEY_ALGORITHM + " algorithm",
          sex);
    }
    catch (InvalidKeySpecException ex)
    {
      throw new KeyImportException(KEY_ALGORITHM, "The given encoded key"
          + " is not " + KEY_ALGORITHM + " private key.", ex);
    }
  }

  /**
   * generate private key from raw encoded key.
   *
   * @param encodedKey encoded key
   * @return private key
   * @throws KeyException throws if it fails
   */
  public static PrivateKey generatePrivateKey(final byte[] encodedKey)
      throws KeyException
  {
    Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
        "The encoded key must not be null or empty.");
    try
    {
      KeyFactory kf = KeyFactory.getInstance(KEY_ALGORITHM);
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
      return kf.generatePrivate(keySpec);
    }
    catch (NoSuchAlgorithmException sex)
    {
      throw new KeyImportException(KEY_ALGORITHM,
          "No provider supports a KeyFactory implementation for the "
              + KEY_ALGORITHM + " algorithm",
          sex);
    }
    catch (InvalidKeySpecException ex)
    {
      throw new KeyImportException(KEY_ALGORITHM,
          "The given encoded key"
              + " is not " + KEY_ALGORITHM + " private key.",
          ex);
    }
  }

  /**
   * generate a secret key according to the given algorithm and key length.
   *
   * @param algorithm the given algorithm.
   * @param length the given key length.
   * @return the generated secret key.
   * @throws KeyException throw if fails to generate the secret key or
   *           the given algorithm or the length is invalid.
   */
  public static SecretKey generateSecretKey(final String algorithm,
      final int length) throws KeyException
  {
    // Any JCA KeyGenerator name is accepted; an unknown name surfaces as KeyCreationException.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm),
        "The given secret key algorithm must not be null or empty.");
    Preconditions.checkArgument(length > 0,
        "The given key length must be greater than zero.");
    try
    {
      KeyGenerator kg = KeyGenerator.getInstance(algorithm);
      SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
      // The length must suit the algorithm; for example, AES takes 128, 192 or 256. Other values
      // make init throw the unchecked InvalidParameterException, which is not caught below.
      kg.init(length, random);
      return kg.generateKey();
    }
    catch (NoSuchAlgorithmException ex)
    {
      throw new KeyCreationException(algorithm, length,
          "No provider supports a KeyGenerator implementation"
              + " for the secret key.",
          ex);
    }
  }

  /**
   * genareate DES key.
   *
   * @param encodedKey encoded key
   * @return secret key
   * @throws KeyException throws if it fails
   */
  public static SecretKey generateDesKey(final String encodedKey)
      throws KeyException
  {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey),
        "The encoded key must not be null or empty.");
    try
    {
      // DESKeySpec needs at least 8 bytes and uses only the first 8. Fewer bytes throw
      // InvalidKeyException; a 10-byte input silently drops its last 2 bytes.
      DESKeySpec keySpec = new DESKeySpec(
          Encoders.base64DecodeText(encodedKey));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(DES_ALGORITHM);
      return skf.generateSecret(keySpec);
    }
    catch (InvalidKeyException ex)
    {
      throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
    }
    catch (InvalidKeySpecException ex)
    {
      throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
    }
    catch (NoSuchAlgorithmException ex)
    {
      // -1 stands for the length, since an imported key has no requested length.
      throw new KeyCreationException(DES_ALGORITHM, -1,
          "No provider supports a KeyGenerator implementation"
              + " for the secret key.",
          ex);
    }
  }

  /**
   * SecretKey DES key.
   *
   * @param encodedKey encoded key
   * @return secret key
   * @throws KeyException throws if it fails
   */
  public static SecretKey generateDesKey(final byte[] encodedKey)
      throws KeyException
  {
    Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
        "The encoded key must not be null or empty.");
    try
    {
      // As with the Base64 overload, only the first 8 bytes form the key.
      DESKeySpec keySpec = new DESKeySpec(encodedKey);
      SecretKeyFactory skf = SecretKeyFactory.getInstance(DES_ALGORITHM);
      return skf.generateSecret(keySpec);
    }
    catch (InvalidKeyException ex)
    {
      throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
    }
    catch (InvalidKeySpecException ex)
    {
      throw new KeyImportException(DES_ALGORITHM, ex.getMessage(), ex);
    }
    catch (NoSuchAlgorithmException ex)
    {
      throw new KeyCreationException(DES_ALGORITHM, -1,
          "No provider supports a KeyGenerator implementation"
              + " for the secret key.",
          ex);
    }
  }

  /**
   * generate a AES secret key according to the given length.
   *
   * @param length the given key length.
   * @return the generated secret key.
   * @throws KeyException throw if fails to generate the secret key or
   *           the given length is invalid.
   */
  public static SecretKey generateAes(final int length) throws KeyException
  {
    return generateSecretKey(BLOCK_ALGORITHM, length);
  }

  /**
   * generate a AES secret key according to the default key length.
   *
   * @return the generated secret key.
   * @throws KeyException throw if fails to generate the secret key.
   */
  public static SecretKey generateAes() throws KeyException
  {
    // The default AES length is 128 bits.
    return generateSecretKey(BLOCK_ALGORITHM, BLOCK_KEY_LENGTH);
  }

  /**
   * get secret key by Base64 key.
   *
   * @param encodedKey Base64 key
   * @param algorithm the given key algorithm
   * @return secret key
   */
  public static SecretKey generateSecretKey(final String encodedKey,
                                            final String algorithm)
  {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey),
        "The encoded key must not be null or empty.");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm),
        "The secret key algorithm must not be null or empty.");
    // SecretKeySpec does not check the bytes against the algorithm. A wrong name or length shows
    // up only when the key is used by a Cipher or Mac, so no KeyException is declared.
    return new SecretKeySpec(Encoders.base64DecodeText(encodedKey), algorithm);
  }

  /**
   * SecretKey by raw key.
   *
   * @param encodedKey raw key
   * @param algorithm the given key algorithm
   * @return secret key
   */
  public static SecretKey generateSecretKey(final byte[] encodedKey,
                                            final String algorithm)
  {
    Preconditions.checkArgument(encodedKey != null && encodedKey.length > 0,
        "The encoded key must not be null or empty.");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(algorithm),
        "The secret key algorithm must not be null or empty.");
    // The algorithm name is stored as given and is not validated here.
    return new SecretKeySpec(encodedKey, algorithm);
  }
}
