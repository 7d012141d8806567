/*
 * Lists the signing algorithms; SHA1withRSA switches token issuing to RSA key lookup.
 */
package com.briveren.esb.service.horae;

public enum SigningAlgorithm {
    HmacSHA1,
    HmacSHA256,
    SHA1withRSA;
}
