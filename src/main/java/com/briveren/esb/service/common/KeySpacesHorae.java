/*
 * Builds storage key names under "horae:", with the same constants and methods as KeySpaceClient
 * and identical output, so either class names the same entries. Fixed keys cover shared sets such
 * as account ids, the username map and the system setup. Static methods splice ids between
 * colon-separated segments as given, with no escaping. The private constructor throws
 * AssertionError, so nothing creates an instance and all use goes through static members.
 */
package com.briveren.esb.service.common;

public class KeySpacesHorae {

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

    private KeySpacesHorae() {
        throw new AssertionError("The KeySpacesHorae utilities must not be instantiated.");
    }

    public static String product(String id) {
        return "horae:products:" + id + ":prod";
    }

    /**
     * Singular "product:" here and in productHmacs, versus "products:" in product(id); id "p1"
     * gives horae:product:p1:accs.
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

    /**
     * Per-id secret keys sit directly under horae:secs, while account-scoped ones add "acc:";
     * hmac("5") gives horae:secs:5:hmac and hmacsOfAccount("5") gives horae:secs:acc:5:hmacs.
     */
    public static String hmac(String id) {
        return "horae:secs:" + id + ":hmac";
    }

    public static String hmacApps(String id) {
        return "horae:secs:" + id + ":apps";
    }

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

    public static String nonces(String key, String timestamp) {
        return "horae:nonces:key:" + key + ":timestamp:" + timestamp;
    }

    /**
     * Key "k" with token "s" gives horae:secret_tokens:key:k:token:s.
     */
    public static String secretToken(String key, String securityToken) {
        return "horae:secret_tokens:key:" + key + ":token:" + securityToken;
    }

    public static String accountAppTokens(String aid, String app, String token) {
        return "horae:accounts:" + aid + ":app:" + app + ":token:" + token;
    }
}
