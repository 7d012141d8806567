/*
 * Builds XML reply fragments for service responses by concatenating strings, and parses flat JSON
 * objects into string maps. Each builder appends data elements in the ngspSpec prefix and then a
 * ReturnCode/ReturnMessage pair. All success builders write code 0, while returnFail and
 * returnValue take the code from the caller. Values, but not keys or element names, go through
 * escapeXml. The static nameSpace string is the one piece of shared state, and each builder
 * repeats it on the elements that declare the prefix.
 */
package com.briveren.esb.service.common;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.briveren.esb.model.Knobstick;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.JAXBException;

/**
 * Every method is static and stateless apart from reading nameSpace, so calls may come in any
 * order and the results are not kept.
 */
public class Utils {
	/**
	 * Appended as a raw attribute inside opening tags, so it must stay a complete, well-formed
	 * xmlns declaration.
	 */
	static String nameSpace = "xmlns:ngspSpec=\"http://www.esb-provider.example/service/spec\"";

	/**
	 * Wraps every map entry in one childElementName element and writes each key as a tag name. Key
	 * order follows the map's own iteration order. An empty map gives an empty wrapper followed by
	 * the return pair. rootElementName is not read.
	 */
	public static String convertMapToXML(Map<String, String> map, String rootElementName, String childElementName) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:" + childElementName + " " + nameSpace + ">");
		for (Entry<String, String> entry : map.entrySet()) {
			String key = entry.getKey();

			strResult.append("<ngspSpec:" + key);

			strResult.append(">" + escapeXml(entry.getValue()));

			strResult.append("</ngspSpec:" + key + ">");
		}
		strResult.append("</ngspSpec:" + childElementName + ">");
		strResult.append("<ngspSpec:ReturnCode>");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage>");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * Writes one elementName block per list entry, in list order. Each block carries that entry's
	 * key/value pairs as child tags. The return pair comes once, after the last block, so an empty
	 * list yields only ReturnCode and ReturnMessage.
	 */
	public static String convertListMapToXML(List<Map<String, String>> listMap, String elementName) {
		StringBuilder strResult = new StringBuilder();
		for (int i = 0; i < listMap.size(); i++) {
			strResult.append("<ngspSpec:" + elementName + "  " + nameSpace + ">");
			Map<String, String> childMap = new HashMap<String, String>();
			childMap = listMap.get(i);
			for (Entry<String, String> entry : childMap.entrySet()) {
				String key = entry.getKey();
				strResult.append("<ngspSpec:" + key);

				strResult.append(">" + escapeXml(entry.getValue()));

				strResult.append("</ngspSpec:" + key + ">");
			}
			strResult.append("</ngspSpec:" + elementName + ">");
		}
		strResult.append("<ngspSpec:ReturnCode>");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage>");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * Gives only the success pair with code 0. Each of the two elements declares the namespace
	 * itself, so each stays well-formed when embedded on its own.
	 */
	public static String returnSucess() {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * Gives the success pair followed by the escaped value in ReturnValue. A null value is written
	 * as the text null, because escapeXml goes through String.valueOf.
	 */
	public static String returnExistBy(String value) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnCode  " + nameSpace + ">");
		strResult.append(0);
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
	 * returnCode is appended as given while returnMessage is escaped, so a message like "a<b" is
	 * written as a&lt;b.
	 */
	public static String returnFail(String returnCode, String returnMessage) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(returnCode);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append(escapeXml(returnMessage));
		strResult.append("</ngspSpec:ReturnMessage>");
		return strResult.toString();
	}

	/**
	 * The parrent value always becomes the first Element. Each list item follows it in order, so a
	 * list of two items yields three Element children.
	 */
	public static String returnList(List<String> list, String parrent) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Elements " + nameSpace + ">");
		strResult.append("<ngspSpec:Element " + nameSpace + ">");
		strResult.append(escapeXml(parrent));
		strResult.append("</ngspSpec:Element>");
		for (int i = 0; i < list.size(); i++) {
			String value = list.get(i);
			strResult.append("<ngspSpec:Element " + nameSpace + ">");
			strResult.append(escapeXml(value));
			strResult.append("</ngspSpec:Element>");
		}
		strResult.append("</ngspSpec:Elements>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * Writes one Element holding thirteen Knobstick fields, each escaped and each declaring the
	 * namespace. A null field is written as the text null.
	 */
	public static String buildKnobstickXml(Knobstick ks) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Element " + nameSpace + ">");
		strResult.append("<ngspSpec:Id " + nameSpace + ">" + escapeXml(ks.getId()) + "</ngspSpec:Id>");
		strResult.append("<ngspSpec:Title " + nameSpace + ">" + escapeXml(ks.getTitle()) + "</ngspSpec:Title>");
		strResult.append("<ngspSpec:CreateAt " + nameSpace + ">" + escapeXml(ks.getCreateAt()) + "</ngspSpec:CreateAt>");
		strResult.append("<ngspSpec:CompleteAt " + nameSpace + ">" + escapeXml(ks.getCompleteAt()) + "</ngspSpec:CompleteAt>");
		strResult.append("<ngspSpec:Type " + nameSpace + ">" + escapeXml(ks.getType()) + "</ngspSpec:Type>");
		strResult.append("<ngspSpec:Bucket " + nameSpace + ">" + escapeXml(ks.getBucket()) + "</ngspSpec:Bucket>");
		strResult.append("<ngspSpec:ContentId " + nameSpace + ">" + escapeXml(ks.getContentId()) + "</ngspSpec:ContentId>");
		strResult.append("<ngspSpec:Length " + nameSpace + ">" + escapeXml(ks.getLength()) + "</ngspSpec:Length>");
		strResult.append(
				"<ngspSpec:ContentSha256 " + nameSpace + ">" + escapeXml(ks.getContentSha256()) + "</ngspSpec:ContentSha256>");
		strResult.append("<ngspSpec:VersionId " + nameSpace + ">" + escapeXml(ks.getVersionId()) + "</ngspSpec:VersionId>");
		strResult.append("<ngspSpec:Sender " + nameSpace + ">" + escapeXml(ks.getSender()) + "</ngspSpec:Sender>");
		strResult.append("<ngspSpec:Status " + nameSpace + ">" + escapeXml(ks.getStatus()) + "</ngspSpec:Status>");
		strResult.append("<ngspSpec:From " + nameSpace + ">" + escapeXml(ks.getFrom()) + "</ngspSpec:From>");
		strResult.append("</ngspSpec:Element>");
		// The whole fragment also goes to standard output on every call, including each call from
		// returnListObj.
		System.out.println("-----------------------strResult: " + strResult.toString());
		return strResult.toString();
	}

	public static String returnListObj(List<Knobstick> list) throws JAXBException {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Elements " + nameSpace + ">");

		for (int i = 0; i < list.size(); i++) {
			Knobstick ks = list.get(i);

			// Each Knobstick contributes one self-contained Element, so the result is a flat
			// sequence of them inside Elements.
			strResult.append(buildKnobstickXml(ks));

		}

		strResult.append("</ngspSpec:Elements>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * Parses a single-level JSON object whose values map to strings. Any parse or read failure
	 * surfaces as IllegalArgumentException with the Jackson exception as its cause, so callers
	 * need not handle IOException.
	 */
	public static Map<String, String> convertJsonToMap(String json) {
		ObjectMapper mapper = new ObjectMapper();
		// Lets input such as {id:"7"} parse even though JSON itself requires quoted field names.
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		Map<String, String> valueMap = new HashMap<>();
		try {
			// The anonymous TypeReference subclass keeps the generic Map<String, String> type at
			// runtime, so Jackson knows the target value type.
			valueMap = mapper.readValue(json, new TypeReference<Map<String, String>>() {
			});
		} catch (JsonParseException e) {
			throw new IllegalArgumentException("Invalid JSON input", e);
		} catch (JsonMappingException e) {
			throw new IllegalArgumentException("JSON input is not a map of strings", e);
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to read JSON input", e);
		}
		return valueMap;
	}

	/**
	 * _val is inserted as given, so any markup it contains becomes part of the document. This
	 * differs from returnBooleanSucess, which escapes its value.
	 */
	public static String returnSucess(String _val) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnValue " + nameSpace + ">");
		strResult.append(_val);
		strResult.append("</ngspSpec:ReturnValue>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();

	}

	/**
	 * Same layout as returnSucess(String), except that the value is escaped first. For example,
	 * "true" passes unchanged.
	 */
	public static String returnBooleanSucess(String _valueBoolean) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:ReturnValue " + nameSpace + ">");
		strResult.append(escapeXml(_valueBoolean));
		strResult.append("</ngspSpec:ReturnValue>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();

	}

	/**
	 * An empty array still yields an empty Elements wrapper before the success pair.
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
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * The only builder that wraps everything in a Respond element. Here the namespace is declared
	 * once, on Respond, and the children inherit it. Value and message are appended as given.
	 */
	public static String returnValue(int returnCode, String message, String value) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Respond " + nameSpace + ">");
		strResult.append("<ngspSpec:ReturnValue>");
		strResult.append(value);
		strResult.append("</ngspSpec:ReturnValue>");
		strResult.append("<ngspSpec:ReturnCode>");
		strResult.append(returnCode);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage>");
		strResult.append(message);
		strResult.append("</ngspSpec:ReturnMessage>");
		strResult.append("</ngspSpec:Respond>");

		return strResult.toString();
	}

	public static String returnMap(Map<String, String> map) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<ngspSpec:Elements " + nameSpace + ">");
		for (Entry<String, String> entry : map.entrySet()) {
			// Keys become tag names directly, so each key must already be a valid XML name; only
			// the value is escaped.
			strResult.append("<ngspSpec:" + entry.getKey() + ">");
			strResult.append(escapeXml(entry.getValue()) + "</ngspSpec:" + entry.getKey() + ">");
		}
		strResult.append("</ngspSpec:Elements>");
		strResult.append("<ngspSpec:ReturnCode " + nameSpace + ">");
		strResult.append(0);
		strResult.append("</ngspSpec:ReturnCode>");
		strResult.append("<ngspSpec:ReturnMessage " + nameSpace + ">");
		strResult.append("sucess");
		strResult.append("</ngspSpec:ReturnMessage>");

		return strResult.toString();
	}

	/**
	 * Returns true for null and for strings that are empty after trimming. For example, "  " gives
	 * true and " a " gives false.
	 */
	public static boolean isEmpty(String content) {
		boolean kq = false;
		if (content == null)
			kq = true;
		else {
			// Reassigning the parameter changes only this local copy, and the caller's string is
			// unaffected.
			content = content.trim();
			if (content.equals(""))
				kq = true;
		}
		return kq;
	}

	/**
	 * Replaces the five XML-special characters with entity references and copies every other
	 * character unchanged. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeXml(Object value) {
		// Accepting Object and using String.valueOf turns null into "null" instead of throwing,
		// and lets non-String getters be passed directly.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		// The builder is sized to the input length. Each replacement only grows the output, so
		// that size is a lower bound and the builder expands as needed.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}



}
