package com.miverex.rsa;

/**
 * The SigningAlgorithm defines algorithms that can be used to generate signatures.
 */
public enum SigningAlgorithm {
    /**
     * The HmacSHA1 algorithm.
     */
    HmacSHA1,

    /**
     * The HmacSHA256 algorithm.
     */
    HmacSHA256,

    /**
     * The SHA1withRSA algorithm, used for signing and verifying with RSA key pairs.
     */
    SHA1withRSA
}
