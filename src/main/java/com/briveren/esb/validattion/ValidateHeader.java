/*
 * Validates message headers of two kinds and reports the first problem found as a message string,
 * with "0" meaning valid. validate checks From, To, Code, PromulgationInfo, Subject and
 * ResponseFor in that order, while validateDVC checks From and a single To. Each check returns at
 * its first failure, and the public methods return as soon as a check gives anything other than
 * "0". To organ ids are also looked up through DBUtils.checkUnitCode, where -1 means the id is not
 * known.
 */
package com.briveren.esb.validattion;

import com.briveren.dvc.edxml.header.MessageHeader;
import com.briveren.esb.db.DBUtils;
import com.briveren.xml.base.header.Organization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidateHeader {

	public ValidateHeader() {
	}

	/**
	 * Handles the header with a single To organisation; a null header returns "MessageHeader is
	 * null or empty.".
	 */
	public static String validateDVC(MessageHeader messageHeader) {

		if (messageHeader == null) {
			return "MessageHeader is null or empty.";
		}
		String returnMsg = "0";

		returnMsg = validateDVCFrom(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		returnMsg = validateDVCTo(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		return returnMsg;
	}

	public static String validate(com.briveren.xml.ed.header.MessageHeader messageHeader) {

		if (messageHeader == null) {
			return "MessageHeader is null or empty.";
		}
		String returnMsg = "0";

		returnMsg = validateFrom(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		returnMsg = validateTo(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		returnMsg = validateCode(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		returnMsg = validatePromulgationInfo(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		// Subject is checked inline, and unlike isNullOrEmpty this check does not trim, so a
		// subject of only spaces passes.
		if (messageHeader.getSubject() == null || messageHeader.getSubject().equalsIgnoreCase("")) {
			return "Subject is null or empty.";
		}

		returnMsg = validateResponseFor(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		return returnMsg;
	}

	private static String validateFrom(com.briveren.xml.ed.header.MessageHeader messageHeader) {

		if (messageHeader.getFrom() == null) {
			return "From is null or empty.";
		}

		String returnMsg = isNullOrEmpty(messageHeader.getFrom().getOrganId(), "OrganId");
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		return "0";
	}

	private static String validateTo(com.briveren.xml.ed.header.MessageHeader messageHeader) {

		if (messageHeader.getToes() == null) {
			return "TO is null or empty.";
		}

		int size = messageHeader.getToes().size();
		if (size == 0) {
			return "TO is null or empty.";
		}
		ArrayList<String> organIdList = new ArrayList<String>();
		for (int i = 0; i < messageHeader.getToes().size(); i++) {
			organIdList.add(((Organization) messageHeader.getToes().get(i)).getOrganId());			
		}
		// The duplicate check runs before the per-entry checks, so [A, B, A] returns "OrganId To
		// duplicate" without any database lookup. Two null ids also count as duplicates, because
		// HashSet holds null.
		boolean toDuplicate = hasDuplicate(organIdList);
		if(toDuplicate){
			return "OrganId To duplicate";
		}
			
		for (int i = 0; i < size; i++) {

			String organId = ((Organization) messageHeader.getToes().get(i)).getOrganId();			
			String returnMsg = isNullOrEmpty(organId, "OrganId");
			if (!returnMsg.equalsIgnoreCase("0")) {
				return returnMsg;
			}

			
			/*
			 * Check OrganId with DB
			 */
			
			DBUtils util = new DBUtils();
			// Each To entry gets its own DBUtils and lookup; the first unknown id ends the loop
			// and is named in the message.
			int exits = util.checkUnitCode(organId);
			if (exits == -1) {
				return "OrganId " + organId + " is not exist in system.";
			}

		}
		return "0";
	}
	
	private static String validateDVCFrom(MessageHeader messageHeader) {

		if (messageHeader.getFrom() == null) {
			return "From is null or empty.";
		}

		String returnMsg = isNullOrEmpty(messageHeader.getFrom().getOrganId(), "OrganId");
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		return "0";
	}

	private static String validateDVCTo(MessageHeader messageHeader) {

		if (messageHeader.getTo() == null) {
			return "TO is null or empty.";
		}

		
		String organId = messageHeader.getTo().getOrganId();
		
		String returnMsg = isNullOrEmpty(organId, "OrganId");
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		/*
		 * Check OrganId with DB
		 */
		DBUtils util = new DBUtils();
		// Unlike validateTo, this message does not name the organ id.
		int exits = util.checkUnitCode(organId);
		if (exits == -1) {
			return "OrganId is not exist in system.";
		}

		return "0";
	}
	

	private static String validateCode(com.briveren.xml.ed.header.MessageHeader messageHeader) {

		if (messageHeader.getCode() == null) {
			return "Code is null or empty.";
		}

		String returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNumber(), "CodeNumber");
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNotation(), "CodeNotation");
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}

		return "0";
	}

	private static String validatePromulgationInfo(com.briveren.xml.ed.header.MessageHeader messageHeader) {

		if (messageHeader.getPromulgationInfo() == null) {
			return "PromulgationInfo is null or empty.";
		}
		System.out.println(messageHeader.getPromulgationInfo().toString());
		System.out.println(messageHeader.toString());
		System.out.println(
				"messageHeader.getPromulgationInfo().getPromulgationDate():" + messageHeader.getPromulgationInfo().getPromulgationDate());

		// Only the presence of the date is checked, not its value.
		Date date = messageHeader.getPromulgationInfo().getPromulgationDate();
		if (date == null) {
			return "PromulgationDate is null.";
		}

		return "0";
	}

	private static String validateResponseFor(com.briveren.xml.ed.header.MessageHeader messageHeader) {
		if (messageHeader.getResponseFor() == null) {
			return "0";
		}

		return "0";
	}

	/**
	 * The first test catches null and ""; the trimmed test catches whitespace-only values, so "  "
	 * with field OrganId gives "OrganId is null or empty.". Anything else returns "0".
	 */
	private static String isNullOrEmpty(String param, String field) {
		System.out.println("validation param:" + param + ",field:" + field);
		if (param == null || param.equalsIgnoreCase("")) {
			return field + " is null or empty.";
		}

		param = param.trim();
		if (param.equalsIgnoreCase("")) {
			return field + " is null or empty.";
		}
		return "0";
	}

	
	/**
	 * Returns every repeat occurrence in iteration order. The HashSet subclass records an element
	 * whenever add finds it already present, so [a, a, a, b] yields [a, a].
	 */
	public static <T> List getDuplicate(Collection<T> list)
	{
	    final List<T> duplicatedObjects = new ArrayList<T>();
	    Set<T> set = new HashSet<T>() {
			@Override
	        public boolean add( T e ) {
	            if ( contains( e )) {
	                duplicatedObjects.add( e );
	            }
	            return super.add( e );
	        }
	    };
	    for ( T t : list ) {
	        set.add( t );
	    }
	    return duplicatedObjects;
	}

	/**
	 * True when getDuplicate finds at least one repeat; the full duplicate list is built rather
	 * than stopping at the first repeat.
	 */
	public static <T> boolean hasDuplicate(Collection<T> list) {
	    if ( getDuplicate( list ).isEmpty() ) return false;
	    return true;
	}
	
}
