/*
 * Namespace prefix and URI that SOAPRequest declares on every request envelope.
 */
package com.briveren.esb;

public class SoapConstant {
    public static final String PREFIX_TAG = "ngspSpec",
            XML_NAMESPACE = "http://www.vnpt.vn/service/spec";
}
