/*
 * Stores and reads HMAC secret records in Redis for a Synapse mediation flow. mediate reads the
 * "redis.type.method" property and fills a model object or map from other message properties. It
 * then calls one handle method and writes that method's string into "redis.get.result". Each
 * record is a Redis hash with fields accountId, active and secret, keyed by
 * KeySpacesHorae.hmac(id), and the id is also added to the account's set keyed by
 * KeySpacesHorae.hmacsOfAccount(accountId). The delete path finds the hashes through that set.
 * Every handler borrows a Jedis connection from RedisPoolConnection, returns it in finally, and
 * turns exceptions into a Utils.returnFail result with code 00100.
 */
package com.briveren.esb.service.unit;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.model.ImpHmac;
import com.briveren.esb.model.SecretKey;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpacesHorae;
import com.briveren.esb.service.common.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

import security.HmacShas;
import security.KeyGenerators;
import security.StorableHmacSecurity;

public class HmacRedistService extends AbstractMediator {
    public static void main(String[] args) {
    	log.info(Boolean.valueOf("false"));
    }

    private static final Log log = LogFactory
            .getLog(HmacRedistService.class);
    
    /**
     * The method name is matched case-insensitively, so "save" and "SAVE" take the same branch,
     * and typeMethod must be present because equalsIgnoreCase is called on it. A name that matches
     * no branch leaves output as the empty string, which is still written to "redis.get.result",
     * and the mediator returns true so the flow continues.
     */
    @Override
	public boolean mediate(MessageContext messageContext) {
    	String typeMethod = (String)messageContext.getProperty("redis.type.method");
    	String xml = (String)messageContext.getProperty("ori.xml");
    	String key = (String)messageContext.getProperty("redis.input.key");
    	String value = (String)messageContext.getProperty("redis.input.value");
    	Map<String, String> map = new HashMap<String, String>();
    	String output = "";
		if(typeMethod.equalsIgnoreCase("SAVE")){
			log.info("1.SAVE===================================");
			StorableHmacSecurity sc=new StorableHmacSecurity();
			sc.setId((String)messageContext.getProperty("id"));
			sc.setAccountId((String)messageContext.getProperty("accountId"));
			sc.setSecretKey((String)messageContext.getProperty("SecretKey"));
			// Boolean.valueOf yields true only for "true" in any letter case, so a missing
			// property or a value like "yes" both give false.
			sc.setActive(Boolean.valueOf((String)messageContext.getProperty("Active")));
			log.info("00000000000$$$$$$$$ "+sc.toString());
			output = handleSave(sc);
			log.info("1.SAVE ClientAccess successful===================================");
		}
		else if(typeMethod.equalsIgnoreCase("IMP_HMAC")){
			log.info("1.handleImport===================================");
			log.info(xml);
			// Uses the same property names as SAVE but puts them into ImpHmac, whose id field is
			// aid and whose account field is account.
			ImpHmac sc = new ImpHmac();
			sc.setAid((String)messageContext.getProperty("id"));
			sc.setAccount((String)messageContext.getProperty("accountId"));
			sc.setSecretKey((String)messageContext.getProperty("SecretKey"));
			sc.setActive(Boolean.valueOf((String)messageContext.getProperty("Active")));
			output = handleImport(sc);
						
		} else if(typeMethod.equalsIgnoreCase("ACTIVE_SECURITY")){
			log.info("1.handleActiveSecurity==================================="+(String)messageContext.getProperty("hmac_active"));
			// The map holds only id and active, the two keys that handleActiveSecurity reads.
			map.put("id", (String)messageContext.getProperty("id"));
			map.put("active", (String)messageContext.getProperty("hmac_active"));
			output = handleActiveSecurity(map);
        } else if(typeMethod.equalsIgnoreCase("DEL_BY_ACCOUNTID")){
        	log.info("1.handleDeleteByAccountId===================================");
			output = handleDeleteByAccountId((String)messageContext.getProperty("hmac_aid"));
        }
        
        else if(typeMethod.equalsIgnoreCase("IS_ACTIVETED")){
        	log.info("1.handleDeleteByAccountId===================================");
			output = handleIsActivated((String)messageContext.getProperty("hmac_id"));
        }
		else if(typeMethod.equalsIgnoreCase("GET_SECRET")){
			log.info("1.handleGetSecret===================================");
			output = handleGetSecret((String)messageContext.getProperty("hmac_id"));
		}
        messageContext.setProperty("redis.get.result", output);
		return true;
		
	}
    /**
     * build object hmac
     * @param msgContext
     * @return
     */
    public ImpHmac builImpHmacObject(MessageContext msgContext) {
        // Reads the hmac_* properties, except the id, which comes from the plain "id" property.
        // Description, algorithm and key are set here, but handleImport writes only account,
        // active and secret to Redis.
        String imphmac_account = (String) msgContext.getProperty("hmac_account");
        String imphmac_aid = (String) msgContext.getProperty("id");
        String imphmac_description = (String) msgContext.getProperty("hmac_description");
        String imphmac_algorithm = (String) msgContext.getProperty("hmac_algorithm");
        String imphmac_key = (String) msgContext.getProperty("hmac_key");
        String imphmac_secret_key = (String) msgContext.getProperty("hmac_secret_key");
        String imphmac_active = (String) msgContext.getProperty("hmac_active");
        log.info("-----------imphmac_account :" + imphmac_account);
        ImpHmac imp = new ImpHmac();
        imp.setAccount(imphmac_account);
        imp.setDescription(imphmac_description);
        imp.setAlgorithm(imphmac_algorithm);
        imp.setKey(imphmac_key);
        imp.setSecretKey(imphmac_secret_key);
        imp.setActive(Boolean.valueOf(imphmac_active));
        imp.setAid(imphmac_aid);
        return imp;
    }
    /**
     * import hmac
     * @param security
     * @return
     */
    public String handleImport(ImpHmac security) {
        Jedis jedis = null;
        try {
            // The hash is written before the set entry, and handleDeleteByAccountId finds hashes
            // only through that set. A repeated id is stored once in the set, and an existing hash
            // is updated field by field.
            jedis = RedisPoolConnection.getRedisPool().getResource();

            Map<String, String> horae = new HashMap<String, String>();
            horae.put("accountId", security.getAccount());
            horae.put("active", String.valueOf(security.isActive()));
            horae.put("secret", security.getSecretKey());
            log.info("------------------handleImport "+horae.keySet().toString());
            jedis.hmset(KeySpacesHorae.hmac(security.getAid()), horae);
            jedis.sadd(KeySpacesHorae.hmacsOfAccount(security.getAccount()), security.getAid());
            return Utils.returnSucess();
        } catch (Exception e) { 
            // Unlike the other handlers, the failure carries the exception's own message rather
            // than a fixed text.
            return Utils.returnFail("00100", e.getMessage());
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    public String handleSave(StorableHmacSecurity security) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();

            // Uses the same record layout as handleImport, filled from a StorableHmacSecurity,
            // whose id and account fields are id and accountId.
            Map<String, String> horae = new HashMap<String, String>();
            horae.put("accountId", security.getAccountId());
            horae.put("active", Boolean.toString(security.getActive()));
            horae.put("secret", security.getSecretKey());
            log.info("save security.security.getActive(): "+security.getActive());
            log.info("save security.Boolean.toString(security.getActive()): "+Boolean.toString(security.getActive()));
            jedis.hmset(KeySpacesHorae.hmac(security.getId()), horae);
            jedis.sadd(KeySpacesHorae.hmacsOfAccount(security.getAccountId()), security.getId());
            return Utils.returnSucess();
        } catch (Exception e) {
        	e.printStackTrace();
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    public String handleActiveSecurity(Map<String, String> activeData) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();
            // Overwrites only the active field and leaves accountId and secret as they are. If no
            // hash exists for the id, Redis creates one holding just this field.
            jedis.hset(KeySpacesHorae.hmac(activeData.get("id")), "active", String.valueOf(activeData.get("active")));
            return Utils.returnSucess();
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    public String handleDeleteByAccountId(String accountId) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();
            log.info("------------------id delete: "+KeySpacesHorae.hmac(accountId));
            // A missing set comes back empty, so the array then has length 1 and only the set key
            // is deleted.
            Set<String> secs = jedis.smembers(KeySpacesHorae.hmacsOfAccount(accountId));
            // the account's set goes together with every hmac hash it lists
            String[] deletes = new String[secs.size() + 1];
            // Slot 0 holds the set key and slots 1 to n hold the hash keys. For an account with
            // ids a and b, the array is [set, hmac(a), hmac(b)], length 3, and one DEL removes
            // them all.
            deletes[0] = KeySpacesHorae.hmacsOfAccount(accountId);
            int n = 1;
            for (String sec : secs) {
            	log.info("------------------id delete: "+KeySpacesHorae.hmac(sec));
            	deletes[n++] = KeySpacesHorae.hmac(sec);
            }
            
            // DEL returns how many of the given keys existed, and success is returned whatever
            // that count is.
            Long i = jedis.del(deletes);
            if (i == 1) {
                return Utils.returnSucess();
            }
            return Utils.returnSucess();
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    public String handleGetSecret(String id) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();
            // hget yields null when the hash or its secret field is absent, and that case returns
            // success with an empty string instead of failing.
            String secretContent = jedis.hget(KeySpacesHorae.hmac(id), "secret");
            log.info("get secretContent found:" + (secretContent != null));
            if (secretContent != null) {
                // The stored value goes through HmacShas.generateHmacFromEncodedKey and
                // HmacShas.toString. Any exception from them lands in the catch and is reported
                // with the same fixed text as a connection error.
                secretContent = HmacShas.toString(HmacShas.generateHmacFromEncodedKey(secretContent, true));
            } else {
                secretContent = "";
            }
            return Utils.returnSucess(secretContent);
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    public static SecretKey generateHmacFromEncodedKey(String encodedKey,
            boolean removeAlgorithm) {
        // Rejects null or empty input before any decoding happens.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(encodedKey),
                "The encoded key must not be null or empty.");

        byte[] key = Encoders.base64DecodeText(encodedKey);
        // first byte of the decoded key identifies the algorithm
        String algorithm = HmacShas.ALGORITHM_MAP.get(key[0] & 0xff);
        if (Strings.isNullOrEmpty(algorithm)) {
            throw new IllegalArgumentException("The given encoded: ["
                    + encodedKey + "] is invalidate.");
        }
        if (removeAlgorithm) {
            // With removeAlgorithm the marker byte is dropped, so 33 decoded bytes give a 32-byte
            // key. Otherwise the whole array, marker included, becomes the key material.
            byte[] realKey = new byte[key.length - 1];
            System.arraycopy(key, 1, realKey, 0, realKey.length);
            return (SecretKey) KeyGenerators.generateSecretKey(realKey,
                    algorithm);
        } else {
            return (SecretKey) KeyGenerators.generateSecretKey(key, algorithm);
        }
    }

    public String handleIsActivated(String id) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();
            // Returns the active field exactly as stored, for example "true" or "false" or
            // whatever handleActiveSecurity wrote. A missing record gives null, which is passed as
            // is to Utils.returnSucess.
            String ret = jedis.hget(KeySpacesHorae.hmac(id), "active");
            log.info("-----------------------------handleIsActivated: "+ret);
            return Utils.returnSucess(ret);
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }
}
