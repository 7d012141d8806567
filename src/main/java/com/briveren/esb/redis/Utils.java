/*
 * Builds XML response fragments by string concatenation. Every element uses the ngspSpec prefix,
 * and the namespace declaration is repeated on many opening tags, since most fragments have no
 * single root. Success builders always append a ReturnCode of 0 and a ReturnMessage of sucess
 * after their payload, while returnFail and returnValue take the code and message from the caller.
 * Keys and values are inserted verbatim with no escaping, so callers must pass valid element names
 * and content. isEmpty is a separate null-or-blank string check.
 */
package com.briveren.esb.redis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Utils {

	/**
	 * Namespace declaration attribute spliced into opening tags. It binds the ngspSpec prefix, so
	 * an element without it relies on an enclosing element, or a consumer, to supply that binding.
	 */
	static String nameSpace = "xmlns:ngspSpec=\"http://www.spec-vendor.example/service/spec\"" ; 
	/**
	 * Wraps the map entries in one childElementName element, with each key becoming a child
	 * element name in the map's iteration order. ReturnCode and ReturnMessage then follow as
	 * siblings without their own namespace declaration. Example: {a=1} with Unit gives
	 * <ngspSpec:Unit xmlns:ngspSpec=...><ngspSpec:a>1</ngspSpec:a></ngspSpec:Unit>, followed by
	 * ReturnCode 0 and ReturnMessage sucess.
	 */
	public static String convertMapToXML(Map<String, String> map, String rootElementName, String childElementName) {

		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:" + childElementName + " "+ nameSpace + ">");
		for (Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			strResult.append("<" + "ngspSpec:" + key);
			strResult.append(">").append(entry.getValue());
			strResult.append("</" + "ngspSpec:" + key + ">");
		}
		strResult.append("</" + "ngspSpec:" + childElementName + ">");

		strResult.append("<" + "ngspSpec:ReturnCode" +">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}

	/**
	 * Emits one elementName wrapper per map, in list order; an empty list yields only the
	 * ReturnCode and ReturnMessage elements.
	 */
	public static String convertListMapToXML(List<Map<String, String>> listMap, String elementName) {

		StringBuilder strResult = new StringBuilder();
		for (int i = 0; i < listMap.size(); i++) {
			strResult.append("<" + "ngspSpec:" + elementName + "  "+ nameSpace + ">");
			Map<String, String> childMap = new HashMap<String, String>();
			childMap = listMap.get(i);
			for (Entry<String, String> entry : childMap.entrySet()) {
				String key = entry.getKey();
				strResult.append("<" + "ngspSpec:" + key);
				strResult.append(">").append(entry.getValue());
				strResult.append("</" + "ngspSpec:" + key + ">");
			}
			strResult.append("</" + "ngspSpec:" + elementName + ">");
		}
		strResult.append("<" + "ngspSpec:ReturnCode"  +">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}

	/**
	 * Status-only success reply: ReturnCode 0 and ReturnMessage sucess, each declaring the
	 * namespace.
	 */
	public static String returnSucess() {

		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:ReturnCode" + " "+ nameSpace + ">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" + " "+ nameSpace +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}
	
	/**
	 * Emits the same status pair as returnSucess(), then a ReturnValue carrying value, which
	 * declares no namespace, unlike the status elements.
	 */
	public static String returnExistBy(String value) {

		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:ReturnCode"  + "  "+ nameSpace + ">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" + " "+ nameSpace +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");

		strResult.append("<" + "ngspSpec:ReturnValue" +">");
		strResult.append(value);
		strResult.append("</" + "ngspSpec:" + "ReturnValue" + ">");
		return strResult.toString();
	}

	/**
	 * Both arguments go in verbatim, so returnCode need not be numeric text.
	 */
	public static String returnFail(String returnCode, String returnMessage) {

		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:ReturnCode"  + " "+ nameSpace + ">");
		strResult.append(returnCode);
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage"  + " "+ nameSpace +">");
		strResult.append(returnMessage);
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}

	/**
	 * parrent is emitted as the first Element, ahead of the list items and in the same form, so
	 * consumers must rely on position. For example, parent a with list [b, c] gives Elements
	 * containing Element a, b, c.
	 */
	public static String returnList(List<String> list, String parrent) {

		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:Elements" + " "+ nameSpace + ">");
		strResult.append("<" + "ngspSpec:Element"  + " "+ nameSpace +">");
		strResult.append(parrent);
		strResult.append("</" + "ngspSpec:Element" + ">");

		for (int i = 0; i < list.size(); i++) {
			String value = list.get(i);
			strResult.append("<" + "ngspSpec:Element"  + " "+ nameSpace + ">");
			strResult.append(value);
			strResult.append("</" + "ngspSpec:Element" + ">");
		}
		strResult.append("</" + "ngspSpec:Elements" + ">");

		strResult.append("<" + "ngspSpec:ReturnCode" + " "+ nameSpace + ">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" + " "+ nameSpace +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");

		return strResult.toString();
	}
	
	/**
	 * Puts ReturnValue before the status elements, the reverse of returnExistBy;
	 * returnBooleanSucess builds the identical string.
	 */
	public static String returnSucess(String _val) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:ReturnValue" + " "+ nameSpace + ">");
		strResult.append(_val);
		strResult.append("</" + "ngspSpec:" + "ReturnValue" + ">");
		strResult.append("<" + "ngspSpec:ReturnCode" + " "+ nameSpace + ">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" + " "+ nameSpace +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}
	
	public static String returnBooleanSucess(String _valueBoolean) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:ReturnValue" + " "+ nameSpace + ">");
		strResult.append(_valueBoolean);
		strResult.append("</" + "ngspSpec:" + "ReturnValue" + ">");
		strResult.append("<" + "ngspSpec:ReturnCode" + " "+ nameSpace + ">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" + " "+ nameSpace +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}

	/**
	 * Works like returnList without the leading parent element; an empty array gives an empty
	 * Elements wrapper followed by the status pair.
	 */
	public static String returnSucess(String[] _str) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:Elements" + " "+ nameSpace + ">");
		for (int i = 0; i < _str.length; i++) {
			String value = _str[i];
			strResult.append("<" + "ngspSpec:Element"  + " "+ nameSpace + ">");
			strResult.append(value);
			strResult.append("</" + "ngspSpec:Element" + ">");
		}
		strResult.append("</" + "ngspSpec:Elements" + ">");
		strResult.append("<" + "ngspSpec:ReturnCode"  + " "+ nameSpace + ">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" + " "+ nameSpace +">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}
	
	/**
	 * The only builder that wraps everything in one Respond root, so the namespace is declared
	 * once on that root; the int code is appended as decimal text.
	 */
	public static String returnValue(int returnCode, String message,  String value) {
		
		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:Respond"  + " "+ nameSpace + ">");
		strResult.append("<" + "ngspSpec:ReturnValue" + ">");
		strResult.append(value);
		strResult.append("</" + "ngspSpec:" + "ReturnValue" + ">");
		strResult.append("<" + "ngspSpec:ReturnCode" +">");
		strResult.append(returnCode);
		strResult.append("</" + "ngspSpec:" + "ReturnCode" + ">");
		strResult.append("<" + "ngspSpec:ReturnMessage" +">");
		strResult.append(message);
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		
		strResult.append("</" + "ngspSpec:Respond" + ">");
		
		return strResult.toString();
	}

	/**
	 * Each entry becomes an element named by its key inside Elements, in the map's iteration
	 * order, so every key must be a legal XML name.
	 */
	public static String returnMap(Map<String, String> map) {

		StringBuilder strResult = new StringBuilder();
		strResult.append("<" + "ngspSpec:Elements" + " "+ nameSpace + ">");
		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			Entry entry = (Entry) iter.next();
			strResult.append("<" + "ngspSpec:" + entry.getKey() + ">");
			strResult.append(((String) entry.getValue()) + "</" + "ngspSpec:" + entry.getKey() + ">");
		}
		strResult.append("</" + "ngspSpec:Elements" + ">");
		strResult.append("<" + "ngspSpec:ReturnCode" + " "+ nameSpace + ">");
		strResult.append("0");
		strResult.append("</" + "ngspSpec:" +"ReturnCode" + ">");

		strResult.append("<" + "ngspSpec:ReturnMessage" + " "+ nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</" + "ngspSpec:" + "ReturnMessage" + ">");
		return strResult.toString();
	}
	
	
	/**
	 * Returns true for null or for text that trim() reduces to empty, such as "   "; " a " returns
	 * false. The trim only changes the local copy.
	 */
	public static boolean isEmpty(String content){
		boolean kq = false;
		if(content==null){
			kq = true;
		}else{
			content = content.trim();
			if(content.equals(""))
				kq = true;
		}
		
		return kq;
	}


}
