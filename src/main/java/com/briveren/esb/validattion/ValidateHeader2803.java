/*
 * Checks a MessageHeader field by field and returns either the string "0" for success or a message
 * naming the first field that failed. validate runs the private checks in a fixed order (sender,
 * recipients, code, promulgation info, subject, response-for, steering type) and stops at the
 * first result other than "0", so one call reports at most one problem. Every check shares the "0"
 * convention, and isNullOrEmpty builds the per-field messages. Checking recipients also calls
 * DBUtils once for each organisation id.
 */
package com.briveren.esb.validattion;

import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.Organization;
import com.briveren.edxml.header.ResponseFor;
import com.briveren.esb.db.DBUtils;

import java.util.Date;

public class ValidateHeader2803 {
    public ValidateHeader2803() {
        super();
    }

    public static String validate(MessageHeader messageHeader) {
        if(messageHeader == null) {
            return "MessageHeader is null or empty.";
        }
        // Prints the sender's name to standard output before it is validated; the null guard
        // avoids a NullPointerException when From is missing, which validateFrom then reports.
        if(messageHeader.getFrom() != null)
            System.out.println(messageHeader.getFrom().getOrganName());
        // Runs before the subject check, so a missing subject prints "DEBUG 1:null".
        System.out.println("DEBUG 1:" + messageHeader.getSubject());
        String returnMsg = "0";
        returnMsg = validateFrom(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;

        returnMsg = validateTo(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;

        returnMsg = validateCode(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;

        returnMsg = validatePromulgationInfo(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;

        // Subject is checked here without trimming, so a subject of only spaces passes, unlike the
        // fields checked through isNullOrEmpty.
        if(messageHeader.getSubject() == null || messageHeader.getSubject().equalsIgnoreCase(""))
            return "Subject is null or empty.";

        returnMsg = validateResponseFor(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;

        // Only 0, 1 and 2 are accepted; 3 or -1 falls through to the failure message, while a
        // valid value returns returnMsg, which is "0" at this point.
        int steeringType = messageHeader.getSteeringType();
        if (steeringType == 0 || steeringType == 1 || steeringType == 2)
            return returnMsg;

        return "SteeringType is not valid (0,1,2).";
    }

    private static String validateFrom(MessageHeader messageHeader) {
        if(messageHeader.getFrom() == null)
            return "From is null or empty.";
        String returnMsg = isNullOrEmpty(messageHeader.getFrom().getOrganId(), "OrganId");
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;
        returnMsg = isNullOrEmpty(messageHeader.getFrom().getOrganName(), "OrganName");
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;
        return "0";
    }

    /**
     * Rejects a null or empty recipient list, then checks each recipient in list order (id,
     * lookup, name) and returns on the first failure, so later recipients are not looked up once
     * one fails.
     */
    private static String validateTo(MessageHeader messageHeader) {
        if(messageHeader.getToes() == null)
            return "TO is null or empty.";
        int size = messageHeader.getToes().size();
        if(size == 0)
            return "TO is null or empty.";
        for (int i = 0; i < size; i++) {
            String organId = ((Organization) messageHeader.getToes().get(i)).getOrganId();
            String returnMsg = isNullOrEmpty(organId, "OrganId");
            if(!returnMsg.equalsIgnoreCase("0"))
                return returnMsg;
            // A new DBUtils is created for each recipient, so a header with three recipients makes
            // three lookups; only a result of -1 is treated as not found.
            DBUtils util = new DBUtils();
            int exits = util.checkUnitCode(organId);
            if(exits == -1)
                return "OrganId is not exist in system.";
            returnMsg = isNullOrEmpty(((Organization) messageHeader.getToes().get(i)).getOrganName(), "OrganName");
            if(!returnMsg.equalsIgnoreCase("0"))
                return returnMsg;
        }
        return "0";
    }

    private static String validateCode(MessageHeader messageHeader) {
        if(messageHeader.getCode() == null)
            return "Code is null or empty.";
        String returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNumber(), "CodeNumber");
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;
        returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNotation(), "CodeNotation");
        if(!returnMsg.equalsIgnoreCase("0"))
            return returnMsg;
        return "0";
    }

    private static String validatePromulgationInfo(MessageHeader messageHeader) {
        if(messageHeader.getPromulgationInfo() == null)
            return "PromulgationInfo is null or empty.";
        Date date = messageHeader.getPromulgationInfo().getPromulgationDate();
        if(date == null)
            return "PromulgationDate is null.";
        return "0";
    }

    /**
     * Only the first response-for entry is checked; a null or empty list passes with "0".
     */
    private static String validateResponseFor(MessageHeader messageHeader) {
        if(messageHeader.getResponseFor() != null && messageHeader.getResponseFor().size() > 0) {
            String returnMsg = isNullOrEmpty(((ResponseFor) messageHeader.getResponseFor().get(0)).getOrganId(), "OrganId");
            if(!returnMsg.equalsIgnoreCase("0"))
                return returnMsg;
            returnMsg = isNullOrEmpty(((ResponseFor) messageHeader.getResponseFor().get(0)).getCode(), "Code");
            if(!returnMsg.equalsIgnoreCase("0"))
                return returnMsg;
        }
        return "0";
    }

    /**
     * Returns "0" when the value holds non-blank text. The message carries only the field label,
     * so a blank OrganId in From and a blank OrganId in a recipient give the same text. Example: "
     * " trims to "" and yields "OrganId is null or empty."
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
