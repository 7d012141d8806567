/*
 * Checks a Header, but validate returns the success code "0" for every input, null included, so a
 * caller comparing the result against "0" treats every header as valid.
 */
package com.briveren.esb.validattion;

import com.briveren.xml.base.header.Header;
import com.briveren.xml.ed.header.MessageHeader;

public class ValidateHeaderStatus102 {
    public ValidateHeaderStatus102() {
        super();
    }

    public static String validate(Header header) {
        return "0";
    }

    private static String validateFrom(MessageHeader messageHeader) {
        return "0";
    }

    private static String validateTo(MessageHeader messageHeader) {
        return "0";
    }

    private static String validateCode(MessageHeader messageHeader) {
        return "0";
    }

    private static String validatePromulgationInfo(MessageHeader messageHeader) {
        return "0";
    }

    private static String validateResponseFor(MessageHeader messageHeader) {
        return "0";
    }

    /**
     * Treats null, empty or whitespace-only text as missing and returns "<field> is null or
     * empty."; any other text gives "0".
     */
    private static String isNullOrEmpty(String param, String field) {
        if(param == null || param.equalsIgnoreCase(""))
            return field + " is null or empty.";
        else {
            param = param.trim();
            if(param.equalsIgnoreCase(""))
                return field + " is null or empty.";
            return "0";
        }
    }
}
