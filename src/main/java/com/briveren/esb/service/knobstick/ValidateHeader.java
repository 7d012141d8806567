/*
 * Checks a message header field by field and reports the first problem as a text message, with "0"
 * meaning the header passed. validate calls the private checks in a fixed order (sender, code,
 * promulgation info, subject, response link, receivers) and stops at the first one that returns
 * anything else. The receiver check queries DBUtils once per receiver id and can still pass with a
 * "0:" prefix that lists unknown ids. getDuplicate and hasDuplicate are generic helpers that find
 * repeated elements in any collection.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.xml.base.header.Organization;
import com.briveren.xml.ed.header.MessageHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class ValidateHeader {
	private static final Logger log = Logger.getLogger(ValidateHeader.class.getName());

	/**
	 * A null header returns a message at once, without running any check.
	 */
	public static String validate(String request_id, MessageHeader messageHeader) {
		if (messageHeader == null) {
			return "MessageHeader khong co trong goi tin edxml.";
		}
		String returnMsg = "0";

		// Kiem tra done vi gui
		returnMsg = validateFrom(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}
		// Kiem tra CodeNumber
		returnMsg = validateCode(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}
		returnMsg = validatePromulgationInfo(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}
		if (messageHeader.getSubject() == null || messageHeader.getSubject().equalsIgnoreCase("")) {
			return "Subject khong ton tai trong goi tin edxml.";
		}
		// Kiem tra ResponseFor
		returnMsg = validateResponseFor(messageHeader);
		if (!returnMsg.equalsIgnoreCase("0")) {
			return returnMsg;
		}
		// Kiem tra don vi nhan
		returnMsg = validateTo(request_id, messageHeader);
		log.info(request_id + ";returnMsg " + returnMsg);
		// Both branches return returnMsg, so a "0:" list of unknown receivers reaches the caller
		// unchanged and must be treated as a pass there.
		if (!returnMsg.equalsIgnoreCase("0") && !returnMsg.startsWith("0:")) {
			return returnMsg;
		}
		return returnMsg;

	}

	// Kiem tra xem co dinh danh gui hay k
	private static String validateFrom(MessageHeader messageHeader) {
			if (messageHeader.getFrom() == null) {
				return "Mã định danh gửi không tồn tại.";
			} else {
				// The sender must exist and carry an OrganId that is neither empty nor only
				// whitespace.
				String returnMsg = isNullOrEmpty(messageHeader.getFrom().getOrganId(), "OrganId");
				if (!returnMsg.equalsIgnoreCase("0")) {
					return returnMsg;
				}
			}
		return "0";
	}

	// Kiem tra xem co dinh danh nhan hay k
	private static String validateTo(String request_id, MessageHeader messageHeader) {
		// ret starts as "0:" with no comma, so the comma test below is true only when at least one
		// receiver was unknown.
		String ret = "0:";
		if (messageHeader.getToes() == null) {
			return "Ma dinh danh nhan khong co.";
		}
		int size = messageHeader.getToes().size();
		if (size == 0) {
			return "Ma dinh danh nhan khong co.";
		} else {

			ArrayList<String> organIdList = new ArrayList<String>();
			for (int i = 0; i < messageHeader.getToes().size(); i++) {
				organIdList.add(((Organization) messageHeader.getToes().get(i)).getOrganId());
			}

			hasDuplicate(organIdList);

			int count = 0;
			for (int i = 0; i < size; i++) {

				String organId = ((Organization) messageHeader.getToes().get(i)).getOrganId();
				// Kiem tra organId
				// -1: Khong ton tai
				DBUtils util = new DBUtils();
				// A return of -1 from checkUnitCode marks the id as unknown; each unknown id is
				// appended with a trailing comma, which is stripped after the loop.
				int exits = util.checkUnitCode(request_id, organId);
				if (exits == -1) {
					ret += organId + ",";
					count++;
					log.info(organId + "; exists: " + exits + "; ret:" + ret + "; count: " + count);
				}
			}
			if (ret.indexOf(",") >= 0) {
				ret = ret.substring(0, ret.length() - 1);

				// Example: receivers X, Y and Z with only Y unknown give "0:Y", all three unknown
				// give "0:X,Y,Z:1", and none unknown returns "0".
				if (count == size) {
					return ret + ":1";
				} else {
					return ret;
				}
			}
		}
		return "0";
	}

	// Kiem tra ma van ban
	private static String validateCode(MessageHeader messageHeader) {
		
		if (messageHeader.getCode() == null) {
			return "Ma van ban khong ton tai.";
		} else {
			// CodeNumber is checked before CodeNotation, and a whitespace-only value fails as
			// well.
			String returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNumber(), "CodeNumber");
			if (!returnMsg.equalsIgnoreCase("0")) {
				return returnMsg;
			}
			returnMsg = isNullOrEmpty(messageHeader.getCode().getCodeNotation(), "CodeNotation");
			if (!returnMsg.equalsIgnoreCase("0")) {
				return returnMsg;
			}

		}
		return "0";
	}

	// Kiem tra ngay ban hanh
	private static String validatePromulgationInfo(MessageHeader messageHeader) {
		// Missing promulgation info and a missing promulgation date produce separate messages.
		if (messageHeader.getPromulgationInfo() == null) {
			return "Thong tin don vi ban hanh van ban khong co.";
		} else {
			System.out.println(messageHeader.getPromulgationInfo().toString());
			System.out.println(messageHeader.toString());
			System.out.println("messageHeader.getPromulgationInfo().getPromulgationDate():" + messageHeader.getPromulgationInfo().getPromulgationDate());
			
			Date date = messageHeader.getPromulgationInfo().getPromulgationDate();
			if (date == null) {
				return "Ngay ban hanh van ban khong co.";
			}
		}
		return "0";
	}

	private static String validateResponseFor(MessageHeader messageHeader) {
		// ResponseFor chấp nhận null value
		if (messageHeader.getResponseFor() == null) {
			return "0";
		}
		return "0";
	}

	// Ham kiem tra xem chuoi co ton tai hay khong
	private static String isNullOrEmpty(String param, String field) {
		System.out.println("validation "+"param:"+param+",field:"+field);
		// A null or empty value fails at once; otherwise the value is trimmed and fails if nothing
		// remains, e.g. "  " for OrganId gives "OrganId khong ton tai.". A passing value returns
		// "0".
		if (param == null || param.equalsIgnoreCase("")) {
			return field + " khong tin tai.";
		} else {
			// Cat dau va cuoi
			param = param.trim();
			if (param.equalsIgnoreCase("")) {
				return field + " khong ton tai.";
			}
		}
		return "0";
	}

	public static <T> List getDuplicate(Collection<T> list) {

		final List<T> duplicatedObjects = new ArrayList<T>();
		// This HashSet subclass's add records an element each time it is added while already
		// present, so [a, b, a, a] yields [a, a]; equality follows the elements' equals and
		// hashCode.
		Set<T> set = new HashSet<T>() {
			@Override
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

	public static <T> boolean hasDuplicate(Collection<T> list) {
		// True when at least one element occurs more than once.
		if (getDuplicate(list).isEmpty())
			return false;
		return true;
	}
}
