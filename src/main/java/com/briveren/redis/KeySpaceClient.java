/*
 * Builds Redis key names in the "horae:" namespace. Fixed keys are string constants, and
 * per-entity keys place an id between a prefix and a suffix, with colons between the parts. Ids
 * are appended as given, without escaping, so an id that contains a colon adds extra segments to
 * the key.
 */
package com.briveren.redis;

public class KeySpaceClient {

    public static final String ACCOUNT_ID_KS = "horae:accounts:ids";
    public static final String CLIENT_ACCOUNT_KS = "horae:clients:aid";
    public static final String ACCOUNT_USERNAME_KS = "horae:accounts:uname";
    public static final String SYSTEM_SETUP = "horae:system:setup";
    public static final String PRODUCT_NAMEMAP_KS = "horae:products:nmap";
    public static final String AGENCY_SYN="horae:agency:synchronize";  
    public static final String AGENCY_ROUTE="horae:agency:route";
    public static final String UNIT_SYN = "horae:unit:synchronize";
    public static final String UPGRADE = "horae:system:upgrade";
    public static final String ENVIRONMENT = "horae:config:environment";
    public static final String ADVANCE = "horae:config:advance";
    public static final String VERSION = "horae:version:current";
    public static final String API = "horae:config:api";
    
    /**
     * The constructor throws AssertionError, so the class is used only through its static members,
     * and even a reflective call to this constructor fails.
     */
    private KeySpaceClient() {
        throw new AssertionError("The KeySpaces utilities must not be instantiated.");
    }

    /**
     * Example: product("42") returns "horae:products:42:prod"; StringBuilder appends a null id as
     * the text "null", giving "horae:products:null:prod".
     */
    public static String product(String id) {
        return new StringBuilder("horae:products:").append(id).append(":prod").toString();
    }

    /**
     * Uses the singular "horae:product:" prefix, unlike product, so productAccounts("42") gives
     * "horae:product:42:accs".
     */
    public static String productAccounts(String id) {
        return new StringBuilder("horae:product:").append(id).append(":accs").toString();
    }

    public static String productHmacs(String id) {
        return new StringBuilder("horae:product:").append(id).append(":hmacs").toString();
    }

    public static String configBrowsers(String id) {
        return new StringBuilder("horae:config:").append(id).append(":browsers").toString();
    }

    public static String hmac(String id) {
        return new StringBuilder("horae:secs:").append(id).append(":hmac").toString();
    }

    public static String hmacApps(String id) {
        return new StringBuilder("horae:secs:").append(id).append(":apps").toString();
    }

    /**
     * Account-scoped keys add an "acc:" segment: hmacsOfAccount("7") returns
     * "horae:secs:acc:7:hmacs", while hmac("7") returns "horae:secs:7:hmac".
     */
    public static String hmacsOfAccount(String aid) {
        return new StringBuilder("horae:secs:acc:").append(aid).append(":hmacs").toString();
    }

    public static String rsa(String id) {
        return new StringBuilder("horae:secs:").append(id).append(":rsa").toString();
    }

    public static String rsasOfAccount(String id) {
        return new StringBuilder("horae:secs:acc:").append(id).append(":rsas").toString();
    }

    public static String accountRev(String id) {
        return new StringBuilder("horae:accounts:").append(id).append(":rev").toString();
    }

    public static String account(String id) {
        return new StringBuilder("horae:accounts:").append(id).append(":acc").toString();
    }

    public static String client(String id) {
        return new StringBuilder("horae:clients:").append(id).append(":access").toString();
    }

    public static String accountApps(String accountId) {
        return new StringBuilder("horae:accounts:").append(accountId).append(":apps").toString();
    }

    /**
     * Two-part key: nonces("k1", "123") returns "horae:nonces:key:k1:timestamp:123".
     */
    public static String nonces(String key, String timestamp) {
        return new StringBuilder("horae:nonces:key:").append(key).append(":timestamp:").append(timestamp).toString();
    }

    public static String secretToken(String key, String securityToken) {
        return new StringBuilder("horae:secret_tokens:key:").append(key).append(":token:").append(securityToken).toString();
    }

    /**
     * Example: accountAppTokens("7", "web", "t9") returns "horae:accounts:7:app:web:token:t9".
     */
    public static String accountAppTokens(String aid, String app, String token) {
        return new StringBuilder("horae:accounts:").append(aid).append(":app:").append(app).append(":token:").append(token).toString();
    }
}
