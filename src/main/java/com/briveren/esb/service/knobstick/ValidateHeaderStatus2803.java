/*
 * Validation entry point for a StatusHeader that accepts any input: validate and each private
 * per-field method return the success sentinel "0". isNullOrEmpty alone inspects its argument,
 * returning "0" for a value that is non-blank after trimming and "<field> is null or empty."
 * otherwise.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.header.StatusHeader;
import com.briveren.xml.ed.header.MessageHeader;

public class ValidateHeaderStatus2803 {

    public static String validate(StatusHeader header)
    {
        return "0";
    }
    private static String validateFrom(MessageHeader messageHeader){
        return "0";
    }

    private static String validateTo(MessageHeader messageHeader){
        return "0";
    }

    private static String validateCode(MessageHeader messageHeader){
        return "0";
    }

    private static String validatePromulgationInfo(MessageHeader messageHeader){
        return "0";
    }

    private static String validateResponseFor(MessageHeader messageHeader){
        return "0";
    }

    /**
     * Trimming means a value made only of spaces fails just like null or an empty string, e.g. "
     * " gives "<field> is null or empty.".
     */
    private static String isNullOrEmpty(String param, String field)
    {
        if(param== null || param.equalsIgnoreCase(""))
        {
            return field + " is null or empty.";
        }
        param = param.trim();
        if(param.equalsIgnoreCase("")){
            return field + " is null or empty.";
        }
        return "0";
    }


}
