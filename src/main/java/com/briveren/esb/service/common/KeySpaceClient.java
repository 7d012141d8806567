/*
 * Builds storage key names, all starting with "horae:": fixed keys for shared sets and maps, and
 * static methods that place one or more ids between fixed colon-separated segments. Ids are
 * inserted as given with no escaping, so an id containing ':' yields a key that reads as extra
 * segments. The private constructor throws AssertionError, so the class is used only through its
 * static members. KeySpacesHorae has the same constants and methods with identical output.
 */
package com.briveren.esb.service.common;

public class KeySpaceClient {

    public static final String ACCOUNT_ID_KS = "horae:accounts:ids";
    public static final String CLIENT_ACCOUNT_KS = "horae:clients:aid";
    public static final String ACCOUNT_USERNAME_KS = "horae:accounts:uname";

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

    private KeySpaceClient() {
        throw new AssertionError("The KeySpaces utilities must not be instantiated.");
    }

    public static String product(String id) {
        return "horae:products:" + id + ":prod";
    }

    /**
     * Uses the singular "product:" segment, as productHmacs does, unlike "products:" in
     * product(id). With id 7 this gives horae:product:7:accs, while product("7") gives
     * horae:products:7:prod.
     */
    public static String productAccounts(String id) {
        return "horae:product:" + id + ":accs";
    }

    public static String productHmacs(String id) {
        return "horae:product:" + id + ":hmacs";
    }

    public static String configBrowsers(String id) {
        return "horae:config:" + id + ":browsers";
    }

    public static String hmac(String id) {
        return "horae:secs:" + id + ":hmac";
    }

    public static String hmacApps(String id) {
        return "horae:secs:" + id + ":apps";
    }

    /**
     * Account-scoped secret keys add an "acc:" segment under horae:secs; aid 42 gives
     * horae:secs:acc:42:hmacs.
     */
    public static String hmacsOfAccount(String aid) {
        return "horae:secs:acc:" + aid + ":hmacs";
    }

    public static String rsa(String id) {
        return "horae:secs:" + id + ":rsa";
    }

    public static String rsasOfAccount(String id) {
        return "horae:secs:acc:" + id + ":rsas";
    }

    public static String accountRev(String id) {
        return "horae:accounts:" + id + ":rev";
    }

    public static String account(String id) {
        return "horae:accounts:" + id + ":acc";
    }

    public static String client(String id) {
        return "horae:clients:" + id + ":access";
    }

    public static String accountApps(String accountId) {
        return "horae:accounts:" + accountId + ":apps";
    }

    /**
     * Key "abc" with timestamp "99" gives horae:nonces:key:abc:timestamp:99.
     */
    public static String nonces(String key, String timestamp) {
        return "horae:nonces:key:" + key + ":timestamp:" + timestamp;
    }

    public static String secretToken(String key, String securityToken) {
        return "horae:secret_tokens:key:" + key + ":token:" + securityToken;
    }

    /**
     * Three ids in order: aid 1, app "web", token "t" give horae:accounts:1:app:web:token:t.
     */
    public static String accountAppTokens(String aid, String app, String token) {
        return "horae:accounts:" + aid + ":app:" + app + ":token:" + token;
    }
}
