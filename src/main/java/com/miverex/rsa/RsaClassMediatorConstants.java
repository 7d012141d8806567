/*
 * Holds message property names under the rsa prefix for classes in this package and for
 * subclasses.
 */
package com.miverex.rsa;

public class RsaClassMediatorConstants {

    protected static final String RSA_INPUT_KEY = "rsa.input.key";
    protected static final String RSA_TYPE_METHOD = "rsa.type.method";
    protected static final String RSA_GET_RESULT = "rsa.get.result";
}
