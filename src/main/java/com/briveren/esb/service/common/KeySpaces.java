/*
 * Builds storage key names, mostly under "mercury:", for agencies, centers, units, slots, routes,
 * gateways and SDK versions. There is also one "morpheus:" topic key and one "horae:" account key.
 * Each method splices a single id between fixed segments with no escaping. Unlike the two horae
 * key classes, it has no private constructor, although every member is static.
 */
package com.briveren.esb.service.common;

public class KeySpaces {

    public static final String AGENCY_ACCMAP_KS = "mercury:agency:amap";
    public static final String AGENCY_CODEMAP_KS = "mercury:agency:cmap";
    public static final String AGENCY_ONLINE_KS = "mercury:agencies:online";
    public static final String CENTER_ONLINE_KS = "mercury:centers:online";
    public static final String CENTER_CODEMAP_KS = "mercury:center:cmap";
    public static final String CENTER_ACCMAP_KS = "mercury:center:amap";
    public static final String CENTER_TYPEMAP_KS = "mercury:center:tmap";
    public static final String UNIT_CODEMAP_KS = "mercury:unit:cmap";
    public static final String SLOT_TYPE_MAP_KS = "mercury:slot:types";
    public static final String TRACKING_ROUTE_VERION = "mercury:tracking:route";
    public static final String AGENCY_GW_ORGID_KS = "mercury:aggw:orgid";

    public enum TypeAddress {
        DYNAMIC, STATIC
    }

    public static String agency(String id) {
        return "mercury:as:" + id + ":a";
    }

    /**
     * Online agency keys use the "as:" segment, but onlineCenter uses "ct:" while center uses
     * "cs:", so a center's record and its online key sit under different segments.
     */
    public static String onlineAgency(String id) {
        return "mercury:as:" + id + ":online";
    }

    /**
     * The ":c" suffix marks children here and in unitChildren; agency(id) itself ends in ":a".
     */
    public static String agencyChildren(String id) {
        return "mercury:as:" + id + ":c";
    }

    public static String agencyJupiter(String id) {
        return "mercury:as:" + id + ":jupiter";
    }

    public static String center(String id) {
        return "mercury:cs:" + id + ":c";
    }

    public static String onlineCenter(String id) {
        return "mercury:ct:" + id + ":online";
    }

    public static String unit(String id) {
        return "mercury:us:" + id + ":u";
    }

    public static String slot(String id) {
        return "mercury:slots:" + id + ":slot";
    }

    public static String morpheus(String id) {
        return "morpheus:" + id + ":topic";
    }

    public static String unitChildren(String id) {
        return "mercury:us:" + id + ":c";
    }

    public static String routePath(String id) {
        return "mercury:rs:" + id + ":c";
    }

    public static String destination(String destination) {
        return "mercury:routepath:dest:" + destination + ":nmap";
    }

    public static String nextHop(String nextHop) {
        return "mercury:routepath:nhop:" + nextHop + ":d";
    }

    public static String sdk(String clientId) {
        return "mercury:sdk:" + clientId + ":v";
    }

    public static String spamFilter(String type) {
        return "mercury:spam:" + type + ":s";
    }

    /**
     * agencyGateway and agencyGatewayBySlot build the same format, so an agency id and a slot type
     * with equal text give the same key; agencyGateway("orgid") also equals AGENCY_GW_ORGID_KS.
     */
    public static String agencyGateway(String id) {
        return "mercury:aggw:" + id;
    }

    public static String agencyGatewayBySlot(String slotType) {
        return "mercury:aggw:" + slotType;
    }

    /**
     * Produces the same string as account(id) in KeySpaceClient and KeySpacesHorae.
     */
    public static String account(String id) {
        return "horae:accounts:" + id + ":acc";
    }

}
