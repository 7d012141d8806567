/*
 * Algorithms a credential names; the signer sends any name but HmacSHA256 as the SignatureMethod
 * parameter.
 */
package com.briveren.api.service;

public enum SigningAlgorithm {
    HmacSHA1,
    HmacSHA256,
    SHA1withRSA;
}
