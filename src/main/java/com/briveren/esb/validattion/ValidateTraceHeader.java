/*
 * Trace header check whose validate returns the success code "0" for any MessageHeader, null
 * included.
 */
package com.briveren.esb.validattion;

import com.briveren.xml.ed.header.MessageHeader;

public class ValidateTraceHeader {

    public ValidateTraceHeader() {
        super();
    }

    public static String validate(MessageHeader messageHeader) {
        String returnMsg = "0";
        return returnMsg;
    }
}
