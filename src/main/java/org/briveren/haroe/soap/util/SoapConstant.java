/*
 * Namespace prefix and URI that SOAPRequest declares on every message envelope.
 */
package org.briveren.haroe.soap.util;

public class SoapConstant {
	/* para- for soap field */
	public static final String XML_NAMESPACE = "http://www.vnpt.vn/service/spec";
	
	public static final String PREFIX_TAG = "ngspSpec";
}
