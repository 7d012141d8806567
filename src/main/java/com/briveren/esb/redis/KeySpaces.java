/*
 * Builds the string keys used against a store. Fixed constants name shared maps and sets, and each
 * static builder places an id between a fixed prefix and suffix with a StringBuilder. Most keys
 * sit under mercury:, but morpheus and account use the morpheus: and horae: roots. Builders append
 * the argument as is, so a null id puts the literal text null inside the key.
 */
package com.briveren.esb.redis;

public class KeySpaces {

    /**
     * Fixed keys: each names one shared collection rather than a per-id entry, so none takes an
     * argument or a trailing suffix.
     */
    public final static String AGENCY_ACCMAP_KS = "mercury:agency:amap";
    public final static String AGENCY_CODEMAP_KS = "mercury:agency:cmap";
    public final static String AGENCY_ONLINE_KS = "mercury:agencies:online";
    public final static String CENTER_ONLINE_KS = "mercury:centers:online";
    public final static String CENTER_CODEMAP_KS = "mercury:center:cmap";
    public final static String CENTER_ACCMAP_KS = "mercury:center:amap";
    public final static String CENTER_TYPEMAP_KS = "mercury:center:tmap";
    public final static String UNIT_CODEMAP_KS = "mercury:unit:cmap";
    public final static String SLOT_TYPE_MAP_KS = "mercury:slot:types";
    public final static String TRACKING_ROUTE_VERION = "mercury:tracking:route";
    public final static String AGENCY_GW_ORGID_KS = "mercury:aggw:orgid";

    public enum TypeAddress {
        DYNAMIC,
        STATIC
    }

    /**
     * Example: agency("7") gives mercury:as:7:a. onlineAgency, agencyChildren and agencyJupiter
     * keep the mercury:as:7 stem and change only the suffix.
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

    /**
     * Center keys use the cs segment here but ct in onlineCenter, so the two families do not share
     * a stem.
     */
    public static String center(String id) {
        return new StringBuilder("mercury:cs:").append(id).append(":c").toString();
    }

    public static String onlineCenter(String id) {
        return new StringBuilder("mercury:ct:").append(id).append(":online").toString();
    }

    /**
     * unit("42") gives mercury:us:42:u, and unitChildren("42") gives mercury:us:42:c.
     */
    public static String unit(String id) {
        return new StringBuilder("mercury:us:").append(id).append(":u").toString();
    }

    public static String slot(String id) {
        return new StringBuilder("mercury:slots:").append(id).append(":slot").toString();
    }

    public static String morpheus(String id) {
        return new StringBuilder("morpheus:").append(id).append(":topic").toString();
    }

    public static String unitChildren(String id) {
        return new StringBuilder("mercury:us:").append(id).append(":c").toString();
    }

    public static String routePath(String id) {
        return new StringBuilder("mercury:rs:").append(id).append(":c").toString();
    }

    /**
     * Places a destination between mercury:routepath:dest: and :nmap; nextHop uses the same stem
     * with nhop and a :d suffix.
     */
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
     * agencyGateway and agencyGatewayBySlot build the same mercury:aggw: pattern with no suffix,
     * so an agency id equal to a slot type produces the same key.
     */
    public static String agencyGateway(String id) {
        return new StringBuilder("mercury:aggw:").append(id).toString();
    }

    public static String agencyGatewayBySlot(String slotType) {
        return new StringBuilder("mercury:aggw:").append(slotType).toString();
    }

    public static String account(String id) {
        return new StringBuilder("horae:accounts:").append(id).append(":acc").toString();
    }

}
