/*
 * Supplies Redis key names, mostly in the "mercury:" namespace and one in "morpheus:". Constants
 * name fixed keys, and the static methods place an id between a type prefix and a suffix. The
 * short segments such as "as", "cs", "us" and "rs" keep entity kinds apart, and the trailing
 * segment keeps apart different data stored for the same id.
 */
package com.briveren.redis;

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
    
    public enum TypeAddress{
        DYNAMIC,
        STATIC
    }

    /**
     * Example: agency("5") returns "mercury:as:5:a"; onlineAgency and agencyChildren share the
     * "mercury:as:" prefix and differ only in their suffix (":online", ":c").
     */
    public static String agency(String id) {
        return new StringBuilder("mercury:as:").append(id).append(":a").toString();
    }

    public static String onlineAgency(String id) {
        return new StringBuilder("mercury:as:").append(id).append(":online").toString();
    }

    public static String agencyChildren(String id) {
        return new StringBuilder("mercury:as:").append(id).append(":c").toString();
    }
    
    public static String agencyJupiter(String id) {
        return new StringBuilder("mercury:as:").append(id).append(":jupiter").toString();
    }

    public static String center(String id) {
        return new StringBuilder("mercury:cs:").append(id).append(":c").toString();
    }

    /**
     * Uses the "mercury:ct:" prefix rather than center's "mercury:cs:", so onlineCenter("9") gives
     * "mercury:ct:9:online".
     */
    public static String onlineCenter(String id) {
        return new StringBuilder("mercury:ct:").append(id).append(":online").toString();
    }

    public static String unit(String id) {
        return new StringBuilder("mercury:us:").append(id).append(":u").toString();
    }

    public static String slot(String id) {
        return new StringBuilder("mercury:slots:").append(id).append(":slot").toString();
    }

    /**
     * The only key outside the "mercury:" namespace: morpheus("t1") returns "morpheus:t1:topic".
     */
    public static String morpheus(String id) {
        return new StringBuilder("morpheus:").append(id).append(":topic").toString();
    }

    /**
     * Shares the "mercury:us:" prefix with unit; unitChildren("3") is "mercury:us:3:c", while
     * unit("3") is "mercury:us:3:u".
     */
    public static String unitChildren(String id) {
        return new StringBuilder("mercury:us:").append(id).append(":c").toString();
    }

    public static String routePath(String id) {
        return new StringBuilder("mercury:rs:").append(id).append(":c").toString();
    }

    public static String destination(String destination) {
        return new StringBuilder("mercury:routepath:dest:").append(destination).append(":nmap").toString();
    }

    public static String nextHop(String nextHop) {
        return new StringBuilder("mercury:routepath:nhop:").append(nextHop).append(":d").toString();
    }

    public static String sdk(String clientId) {
        return new StringBuilder("mercury:sdk:").append(clientId).append(":v").toString();
    }

    public static String spamFilter(String type) {
        return new StringBuilder("mercury:spam:").append(type).append(":s").toString();
    }

    /**
     * Appends the id with no suffix, as agencyGatewayBySlot also does, so agencyGateway("x") and
     * agencyGatewayBySlot("x") both return "mercury:aggw:x", and agencyGateway("orgid") equals
     * AGENCY_GW_ORGID_KS.
     */
    public static String agencyGateway(String id) {
        return new StringBuilder("mercury:aggw:").append(id).toString();
    }

    public static String agencyGatewayBySlot(String slotType) {
        return new StringBuilder("mercury:aggw:").append(slotType).toString();
    }
}
