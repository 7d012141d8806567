/*
 * Checks a MessageHeader field by field and returns "0" when it passes, or a readable message
 * naming the first field that failed. validate runs validateFrom, validateCode and
 * validatePromulgationInfo in turn, then requires a non-empty subject before running
 * validateResponseFor and validateTo, and stops at the first result other than "0". isNullOrEmpty
 * is the shared check for string fields. validateTo asks DBUtils.checkUnitCode about each
 * recipient id and may return "0:" followed by the ids it reported as -1, which validate passes
 * back as a non-error result. getDuplicate and hasDuplicate are generic helpers over any
 * collection.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.Organization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidateHeader2803 {

    public static String validate(MessageHeader messageHeader)
    {
        if(messageHeader == null)
        {
            return "MessageHeader is null or empty.";
        }
        if(messageHeader.getFrom() != null)
        {
            System.out.println(messageHeader.getFrom().getOrganName());
        }
        System.out.println("DEBUG 1:" + messageHeader.getSubject());

        // "0" is the success sentinel throughout, so every step's result is compared against it
        // before moving on.
        String returnMsg = "0";
        returnMsg = validateFrom(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
        {
            return  returnMsg;
        }

        returnMsg = validateCode(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
        {
            return  returnMsg;
        }

        returnMsg = validatePromulgationInfo(messageHeader);
        if(!returnMsg.equalsIgnoreCase("0"))
        {
            return  returnMsg;
        }
        // The subject is not trimmed here, so a subject of only spaces passes this test.
        if(messageHeader.getSubject()!= null && !messageHeader.getSubject().equalsIgnoreCase("")){
            returnMsg = validateResponseFor(messageHeader);
            if(!returnMsg.equalsIgnoreCase("0"))
            {
                return  returnMsg;
            }

            // "0:" followed by unknown recipient ids is not treated as an error
            returnMsg = validateTo(messageHeader);
            // A result such as "0:A,C" lists recipient ids the unit lookup did not know, and it is
            // returned as the final result instead of stopping validation.
            if(!returnMsg.equalsIgnoreCase("0") && !returnMsg.startsWith("0:"))
            {
                return  returnMsg;
            }
        }
        else{
            return "Subject is null or empty.";
        }
        // At this point returnMsg is either "0" or the "0:" list produced by validateTo.
        return returnMsg;
    }
    private static String validateFrom(MessageHeader messageHeader){
        if(messageHeader.getFrom()==null)
        {
            return "From is null or empty.";
        }

        String returnMsg = isNullOrEmpty(messageHeader.getFrom().getOrganId(), "OrganId");
        if(!returnMsg.equalsIgnoreCase("0"))
        {
            return  returnMsg;
        }

        return "0";
    }

    private static String validateTo(MessageHeader messageHeader){
        // Each id whose lookup returns -1 is appended with a trailing comma, so ids A and C give
        // "0:A,C," before the last comma is cut.
        String ret = "0:";
        if(messageHeader.getToes()==null)
        {
            return "TO is null or empty.";
        }
        int size = messageHeader.getToes().size();
        if(size == 0){
            return "TO is null or empty.";
        }
        ArrayList<String> organIdList = new ArrayList<String>();
        for(int i =0; i <messageHeader.getToes().size();i++){
            organIdList.add(((Organization)messageHeader.getToes().get(i)).getOrganId());
        }
        hasDuplicate(organIdList);
        int count = 0;
        for(int i = 0;i < size;i++){
            String organId = ((Organization)messageHeader.getToes().get(i)).getOrganId();
            // A blank id ends the check at once with an error message, even if earlier ids were
            // already looked up.
            String returnMsg = isNullOrEmpty(organId, "OrganId");
            if(!returnMsg.equalsIgnoreCase("0"))
            {
                return  returnMsg;
            }
            // A fresh DBUtils is made for each recipient, and checkUnitCode is called with an
            // empty first argument.
            DBUtils util = new DBUtils();
            int exits = util.checkUnitCode("", organId);
            if(exits == -1)
            {
                ret += organId + ",";
                count ++;
            }
        }
        // No comma means every id was found, so plain "0" is returned; otherwise the trailing
        // comma is removed, turning "0:A,C," into "0:A,C".
        if(ret.indexOf(",") >= 0){
            ret = ret.substring(0,ret.length() - 1);
              if(count == size)
                return ret;
            else
                return ret;
        }else{
            return "0";
        }


    }

    private static String validateCode(MessageHeader messageHeader){
        if(messageHeader.getCode()==null)
        {
            return "Code is null or empty.";
        }

        String returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNumber(), "CodeNumber");
        if(!returnMsg.equalsIgnoreCase("0"))
        {
            return  returnMsg;
        }

        returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNotation(), "CodeNotation");
        if(!returnMsg.equalsIgnoreCase("0"))
        {
            return  returnMsg;
        }
        return "0";
    }

    private static String validatePromulgationInfo(MessageHeader messageHeader){
        if(messageHeader.getPromulgationInfo()==null)
        {
            return "PromulgationInfo is null or empty.";
        }

        Date date = messageHeader.getPromulgationInfo().getPromulgationDate();
        if(date == null)
        {
            return "PromulgationDate is null.";
        }
        return "0";

    }

    /**
     * Always accepts the header by returning "0".
     */
    private static String validateResponseFor(MessageHeader messageHeader){
        return "0";

    }

    /**
     * Returns "0" for a usable value or "<field> is null or empty." otherwise; trimming makes "
     * " fail the same way as null or "".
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

    /**
     * The anonymous HashSet records an element each time add finds it already present, so
     * ["a","a","a"] yields ["a","a"]: one entry per repeat beyond the first. Equality follows the
     * elements' equals and hashCode.
     */
    public static <T> List getDuplicate(Collection<T> list) {

        final List<T> duplicatedObjects = new ArrayList<T>();
        // records every element that is added a second time
        Set<T> set = new HashSet<T>() {
            public boolean add(T e) {
                if (contains(e)) {
                    duplicatedObjects.add(e);
                }
                return super.add(e);
            }
        };
        for (T t : list) {
            set.add(t);
        }

        return duplicatedObjects;
    }

    /**
     * True as soon as any element occurs more than once.
     */
    public static <T> boolean hasDuplicate(Collection<T> list) {
        if (getDuplicate(list).isEmpty())
            return false;
        return true;
    }

    public static void main(String[] args) {
        ArrayList<String> test = new ArrayList<String>();
        test.add("abc.123");
        test.add("abc.123");
        // Two equal strings are added, so this prints true.
        System.out.println(hasDuplicate(test));
    }
}
