/*
 * Supplies the key strings used by this package: fixed keys as constants, and per-entity keys from
 * static methods that put the given id between a fixed prefix and a short suffix. Every key is
 * colon-separated and starts with "mercury:" or "horae:". A stored value is only found again when
 * its key is built by the same method from the same id.
 */
package com.miverex.redis;

public class KeySpaces {
	
	public static final String CENTER_CODEMAP_KS = "mercury:center:cmap";
	public static final String CENTER_TYPEMAP_KS = "mercury:center:tmap";
	public static final String SLOT_TYPE_MAP_KS = "mercury:slot:types";
	public static final String ACCOUNT_ID_KS = "horae:accounts:ids";
	public static final String ACCOUNT_USERNAME_KS = "horae:accounts:uname";
	public static final String UNIT_CODEMAP_KS = "mercury:unit:cmap";
	public static final String CLIENT_ACCOUNT_KS = "horae:clients:aid";
	
	// HORAE keyspaces
	public static final String SYSTEM_SETUP = "horae:system:setup";
	public static final String PRODUCT_NAMEMAP_KS = "horae:products:nmap";
	public static final String AGENCY_SYN = "horae:agency:synchronize";
	public static final String AGENCY_ROUTE = "horae:agency:route";
	public static final String UNIT_SYN = "horae:unit:synchronize";
	public static final String UPGRADE = "horae:system:upgrade";
	public static final String ENVIRONMENT = "horae:config:environment";
	public static final String ADVANCE = "horae:config:advance";
	public static final String VERSION = "horae:version:current";
	public static final String API = "horae:config:api";
	
	public static final String TRACKING_ROUTE_VERION = "mercury:tracking:route";
	
	
	/**
	 * The id is appended as is, with no escaping, so an id containing a colon adds segments to the
	 * key; StringBuilder appends a null id as the text "null", giving
	 * "horae:config:null:browsers".
	 */
	public static String configBrowsers(String id) {
		return new StringBuilder("horae:config:").append(id).append(":browsers").toString();
	}

	public static String destination(String destination) {
		  return new StringBuilder("mercury:routepath:dest:").append(destination).append(":nmap").toString();
	}

	public static String nextHop(String nextHop) {
		  return new StringBuilder("mercury:routepath:nhop:").append(nextHop).append(":d").toString();
	}

	public static String routePath(String id) {
		  return new StringBuilder("mercury:rs:").append(id).append(":c").toString();
	}

	/**
	 * Example: center("42") returns "mercury:cs:42:c", and an empty id gives "mercury:cs::c".
	 */
	public static String center(String id) {
		  return new StringBuilder("mercury:cs:").append(id).append(":c").toString();
	}

	public static String sdk(String clientId) {
		  return new StringBuilder("mercury:sdk:").append(clientId).append(":v").toString();
	}

	public static String spamFilter(String type) {
		  return new StringBuilder("mercury:spam:").append(type).append(":s").toString();
	}
	
	public static String account(String id) {
		return new StringBuilder("horae:accounts:").append(id).append(":acc").toString();
	}

	/**
	 * Shares the "mercury:as:" prefix with agency and differs only in its suffix, so for id "7"
	 * the keys are "mercury:as:7:c" here and "mercury:as:7:a" there.
	 */
	public static String agencyChildren(String id) {
		return new StringBuilder("mercury:as:").append(id).append(":c").toString();
	}

	public static String agency(String id) {
	    return new StringBuilder("mercury:as:").append(id).append(":a").toString();
	}

	public static String rsa(String id) {
	    return new StringBuilder("horae:secs:").append(id).append(":rsa").toString();  
	}

	/**
	 * The extra "acc:" segment keeps these keys apart from rsa keys, for example
	 * "horae:secs:acc:5:rsas" versus "horae:secs:5:rsa".
	 */
	public static String rsasOfAccount(String id) {
		return new StringBuilder("horae:secs:acc:").append(id).append(":rsas").toString();
	}
	
	public static String unit(String id) {
        return new StringBuilder("mercury:us:").append(id).append(":u").toString();   
	}

	/**
	 * Same split as agency and agencyChildren: under "mercury:us:", unit ends in ":u" and this
	 * ends in ":c".
	 */
	public static String unitChildren(String id) {
        return new StringBuilder("mercury:us:").append(id).append(":c").toString();
	}
}
