/*
 * Defines the store keys under which service data is kept. Constants name fixed global
 * collections, and static builders create per-entity keys by placing ids between a prefix and a
 * suffix. Every key starts with "horae:" and uses colons between parts, so an id passed in becomes
 * part of the key path. A null argument is appended as the text "null", so account(null) gives
 * horae:accounts:null:acc. The class holds no data itself.
 */
package com.briveren.esb.service.horae.service;

import java.util.logging.Logger;

/**
 * A collection of KeySpace, store the data of the service.
 * 
 *  
 */
public final class KeySpaces {

	/**
	 * Throws so this holder of constants is never instantiated, even through reflection.
	 */
	private KeySpaces() {
        throw new AssertionError(
                "The KeySpaces utilities must not be instantiated.");

    }

    /**
     * This is a java.util.logging logger, and only hmac uses it.
     */
    private static final Logger log = Logger.getLogger(KeySpaces.class.getName());

    /**
     * [ACCS] account-id <--> account
     */
    public final static String ACCOUNT_ID_KS = "horae:accounts:ids";
    
    
    /**
     * [CAS] client-id <--> account-id
     */
    public final static String CLIENT_ACCOUNT_KS = "horae:clients:aid";

    /**
     * [ACCS] account-username <--> account-id
     */
    public final static String ACCOUNT_USERNAME_KS = "horae:accounts:uname";

    public final static String SYSTEM_SETUP = "horae:system:setup";
    
    /**
     * [PRODUCTS] product-name <--> product-id
     */
    public final static String PRODUCT_NAMEMAP_KS = "horae:products:nmap";

    /**
     * [Agency] Sychronize
     */
    public final static String AGENCY_SYN = "horae:agency:synchronize";

    /**
     * [Agency] Route
     */
    public final static String AGENCY_ROUTE = "horae:agency:route";

    /**
     * [Unit] Sychronize
     */
    public final static String UNIT_SYN = "horae:unit:synchronize";

    /**
     * [System] upgrade system.
     */
    public final static String UPGRADE = "horae:system:upgrade";
    /**
     * The environment, advance and api settings share the horae:config: prefix, while the current
     * version sits under horae:version:.
     */
    public final static String ENVIRONMENT = "horae:config:environment";
    public final static String ADVANCE = "horae:config:advance";
    public final static String VERSION = "horae:version:current";
    public final static String API = "horae:config:api";
    
    /**
     * [PRODUCT] product-id <--> Product
     * 
     * @param id
     * @return
     */
    public static String product(final String id) {
        // product("p1") gives horae:products:p1:prod. This uses the plural "products", while
        // productAccounts and productHmacs use the singular "product", so the two families never
        // share a prefix.
        return new StringBuilder("horae:products:").append(id).append(":prod").toString();
    }

    /**
     * [PRODUCT] key <--> product-ids
     * 
     * @param id
     * @return
     */
    public static String productAccounts(final String id) {
        // productAccounts("p1") gives horae:product:p1:accs.
        return new StringBuilder("horae:product:").append(id).append(":accs").toString();
    }

    public static String productHmacs(final String id) {
        return new StringBuilder("horae:product:").append(id).append(":hmacs").toString();
    }

    public static String configBrowsers(final String id) {
        // configBrowsers("c1") gives horae:config:c1:browsers, under the same horae:config: prefix
        // as the fixed config keys.
        return new StringBuilder("horae:config:").append(id).append(":browsers").toString();
    }
    
    public static String hmac(final String id) {
    	// Logs the built key at INFO and then builds the same string again as the return value.
    	log.info(new StringBuilder("horae:secs:").append(id).append(":hmac").toString());
        return new StringBuilder("horae:secs:").append(id).append(":hmac").toString();
    }

    public static String hmacApps(final String id) {
        // hmacApps("k1") gives horae:secs:k1:apps, beside the horae:secs:k1:hmac key for the same
        // id.
        return new StringBuilder("horae:secs:").append(id).append(":apps").toString();
    }

    public static String hmacsOfAccount(final String aid) {
        return new StringBuilder("horae:secs:acc:").append(aid).append(":hmacs").toString();
    }

    public static String rsa(final String id) {
    	// Prints the built key to standard output before returning the same text, so rsa("k1")
    	// gives horae:secs:k1:rsa.
    	System.out.println(new StringBuilder("horae:secs:").append(id).append(":rsa").toString());
        return new StringBuilder("horae:secs:").append(id).append(":rsa").toString();
    }

    public static String rsasOfAccount(final String id) {
        // RSA and HMAC key lists for one account share horae:secs:acc:<id>: and differ only in the
        // rsas or hmacs suffix.
        return new StringBuilder("horae:secs:acc:").append(id).append(":rsas").toString();
    }

    public static String accountRev(final String id) {
    	// accountRev, account and accountApps share horae:accounts:<id>:, so id a1 gives keys
    	// ending in :rev, :acc and :apps.
    	return new StringBuilder("horae:accounts:").append(id).append(":rev").toString();
    }
    
    public static String account(final String id) {
        return new StringBuilder("horae:accounts:").append(id).append(":acc").toString();
    }

    public static String client(final String id) {
        // client("c1") gives horae:clients:c1:access.
        return new StringBuilder("horae:clients:").append(id).append(":access").toString();
    }    
    
    public static String accountApps(final String accountId) {
        return new StringBuilder("horae:accounts:").append(accountId).append(":apps").toString();
    }

    /**
     * Create a key that represents the nonce collection.
     * 
     *
     * @param key
     *            the Key
     * @param timestamp
     *            the timestamp.
     * 
     * @return
     */
    public static String nonces(final String key, final String timestamp) {
        // Each part has a label before it, so nonces("k", "123") gives
        // horae:nonces:key:k:timestamp:123.
        return new StringBuilder("horae:nonces:key:").append(key).append(":timestamp:").append(timestamp).toString();
    }
    public static String secretToken(final String key, final String securityToken) {
        // Uses the same labelled layout: secretToken("k", "t") gives
        // horae:secret_tokens:key:k:token:t.
        return new StringBuilder("horae:secret_tokens:key:").append(key).append(":token:").append(securityToken).toString();
    }
    
    /**
     * Create a key that represents the app tokens collection.
     * 
     *
     * @param aid
     *            the account id
     * @param app
     *            the application name
     * @param token
     *            the token
     * 
     * @return
     */
    public static String accountAppTokens(final String aid, final String app, final String token) {
        // accountAppTokens("a1", "web", "t") gives horae:accounts:a1:app:web:token:t, which keeps
        // it beside the other horae:accounts:a1: keys.
        return new StringBuilder("horae:accounts:").append(aid).append(":app:").append(app).append(":token:").append(token).toString();
    }
    

}
