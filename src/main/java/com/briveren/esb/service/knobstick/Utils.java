/*
 * Builds XML reply fragments by string concatenation under the ngspSpec prefix, and parses flat
 * JSON objects into string maps. Every builder's output includes a ReturnCode and a ReturnMessage
 * element. Payload values pass through escapeXml, while element names come from caller keys and
 * names unchanged. Each builder starts a fresh StringBuilder and reads only the shared nameSpace
 * text, so the methods can be called in any order. The result is a run of sibling elements rather
 * than one rooted document, so callers embed it inside an enclosing element.
 */
package com.briveren.esb.service.knobstick;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	/**
	 * Namespace declaration attached as an attribute to opening tags, binding the ngspSpec prefix
	 * that every builder writes. It is static and shared, so changing it changes every reply.
	 */
	static String nameSpace = "xmlns:ngspSpec=\"http://www.provider.example/service/spec\"";

	/**
	 * Escapes the five XML special characters so a value can sit as element text. A null value
	 * becomes the literal text "null", never an empty element. For example, a<b & "c" becomes
	 * a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeXml(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Wraps all map entries in one childElementName element carrying the namespace declaration,
	 * with one child element per entry named by its key, then appends a success ReturnCode of 0.
	 * Entries follow the map's own iteration order, so a HashMap gives no fixed order. For
	 * {"id":"7"} and child "Item" the output starts <ngspSpec:Item
	 * xmlns:...><ngspSpec:id>7</ngspSpec:id></ngspSpec:Item>. An empty map yields an empty wrapper
	 * followed by the status elements.
	 */
	public static String convertMapToXML(Map<String, String> map, String rootElementName, String childElementName) {

		StringBuilder strResult = new StringBuilder();

		strResult.append("<ngspSpec:" + childElementName + " " + nameSpace + ">");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();
			strResult.append("<ngspSpec:" + key + "");
			strResult.append(">" + escapeXml(entry.getValue()));
			strResult.append("</ngspSpec:" + key + ">");
		}
		strResult.append("</ngspSpec:" + childElementName + ">");
		// These status elements declare no namespace themselves, so their prefix resolves only if
		// an enclosing element declares it.
		strResult.append("<ngspSpec:ReturnCode>");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");

		strResult.append("<ngspSpec:ReturnMessage>");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * Emits one elementName wrapper per map, in list order, each with its own namespace
	 * declaration and one child per entry, then a single status pair after all wrappers. An empty
	 * list yields only the ReturnCode and ReturnMessage.
	 */
	public static String convertListMapToXML(List<Map<String, String>> listMap, String elementName) {
		StringBuilder strResult = new StringBuilder();

		for (int i = 0; i < listMap.size(); i++) {
			strResult.append("<ngspSpec:" + elementName + " " + " " + nameSpace + ">");
			Map<String, String> childMap = new HashMap<>();
			childMap = listMap.get(i);
			for (Map.Entry<String, String> entry : childMap.entrySet()) {
				String key = entry.getKey();
				strResult.append("<ngspSpec:" + key + "");
				strResult.append(">" + escapeXml(entry.getValue()));
				strResult.append("</ngspSpec:" + key + ">");
			}
			strResult.append("</ngspSpec:" + elementName + ">");
		}

		strResult.append("<ngspSpec:ReturnCode>");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");

		strResult.append("<ngspSpec:ReturnMessage>");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		return strResult.toString();
	}

	/**
	 * Each status element declares the namespace itself, so this fragment needs no enclosing
	 * declaration.
	 */
	public static String returnSucess(){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		
		return strResult.toString();
	}
	
	/**
	 * Success status followed by the escaped value in a ReturnValue element; a null value is
	 * written as the text null.
	 */
	public static String returnExistBy(String value){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnCode  " + nameSpace + ">");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		strResult.append("<ngspSpec:ReturnValue>");
		strResult.append(escapeXml(value));
		strResult.append("</ngspSpec:ReturnValue>");
		return strResult.toString();
	}
	
	/**
	 * Code and message are both escaped, so a message such as a<b arrives as a&lt;b.
	 */
	public static String returnFail(String returnCode, String returnMessage){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(escapeXml(returnCode));
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append(escapeXml(returnMessage));
		strResult.append("</ngspSpec:ReturnMessage>");
		return strResult.toString();
	}
	
	/**
	 * Wraps each item in an Element inside one Elements container, in list order, then appends the
	 * success status; an empty list still produces an empty Elements container.
	 */
	public static String returnList(List<String> list){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Elements " + nameSpace + ">");
		for (int i = 0; i < list.size(); i++) {
			String value = list.get(i);
			strResult.append("<ngspSpec:Element " + nameSpace + ">");
			strResult.append(escapeXml(value));
			strResult.append("</ngspSpec:Element>");
		}
		strResult.append("</ngspSpec:Elements>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		return strResult.toString();
	}
	
	// Returns an empty map when the JSON cannot be parsed.
	public static Map<String,String> convertJsonToMap(String json){

	    // Each call builds its own ObjectMapper and enables unquoted field names, so {id:"7"} is
	    // accepted as well as {"id":"7"}.
	    ObjectMapper mapper = new ObjectMapper();
	    mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
	    Map<String, String> valueMap = new HashMap<>();

	    try {
	        // Values are read as String, so a nested object or array as a value fails mapping and
	        // lands in the catch blocks below.
	        valueMap = mapper.readValue(json, new TypeReference<Map<String,String>>(){});
	    } catch (JsonParseException e) {
	        e.printStackTrace();
	    } catch (JsonMappingException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return valueMap;

	}
	
	/**
	 * Writes the escaped value first and the success status after it, the reverse of
	 * returnExistBy's order.
	 */
	public static String returnSucess(String _val){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnValue " + nameSpace + ">");
		strResult.append(escapeXml(_val));
		strResult.append("</ngspSpec:ReturnValue>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		
		return strResult.toString();
		
	}
	
	/**
	 * The argument becomes the ReturnCode text, so passing "true" yields a ReturnCode of true with
	 * the fixed success message.
	 */
	public static String returnBooleanSucess(String _valueBoolean){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(escapeXml(_valueBoolean));
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		
		return strResult.toString();
		
	}
	
	/**
	 * Same Elements layout as returnList, but taking an array; a null entry is written as the text
	 * null.
	 */
	public static String returnSucess(String[] _str) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Elements " + nameSpace + ">");
		for (int i = 0; i < _str.length; i++) {
			String value = _str[i];
			strResult.append("<ngspSpec:Element " + nameSpace + ">");
			strResult.append(escapeXml(value));
			strResult.append("</ngspSpec:Element>");
		}
		strResult.append("</ngspSpec:Elements>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");

		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		return strResult.toString();
	}
	
	/**
	 * The int code is appended as decimal text, so returnValue(-1, "x", "v") writes ReturnValue v,
	 * then ReturnCode -1; only value and message need escaping.
	 */
	public static String returnValue(int returnCode, String message, String value){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnValue " + nameSpace + ">");
		strResult.append(escapeXml(value));
		strResult.append("</ngspSpec:ReturnValue>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(returnCode);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append(escapeXml(message));
		strResult.append("</ngspSpec:ReturnMessage>");
		
		return strResult.toString();	
	}
	
	/**
	 * Writes one element per entry, named by its key, inside an Elements container, then the
	 * success status.
	 */
	public static String returnMap(Map<String, String> map){
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Elements " + nameSpace + ">");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			strResult.append("<ngspSpec:" + entry.getKey() + ">");
			String value = "";
			// Concatenating onto an empty string turns a null value into the text null before
			// escaping, which matches escapeXml's own null handling.
			value += entry.getValue();
			strResult.append(escapeXml(value) + "</ngspSpec:" + entry.getKey() + ">");
		}
		strResult.append("</ngspSpec:Elements>");
		
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append("0");
		strResult.append("</ngspSpec:ReturnCode>");

		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");
		return strResult.toString();
	}
}
