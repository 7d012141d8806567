/*
 * Synapse mediator and helpers that keep HMAC security records and agency presence in Redis.
 * mediate reads "redis.*" properties from the message context, runs handleSave when the type is
 * SAVE, and writes the result string back as "redis.get.result". Each handler borrows a Jedis
 * connection from the RedisPoolConnection pool, works on keys built by KeySpacesHorae or
 * KeySpaces, and returns the connection in a finally block, so one is returned whether the work
 * succeeds or throws. Handlers report results as strings from Utils, with "00100" as the failure
 * code for any exception.
 */
package com.briveren.esb.service.unit;

import com.briveren.esb.model.ImpHmac;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.common.KeySpacesHorae;
import com.briveren.esb.service.common.Utils;
import com.miverex.redis.listeners.EventBusListenerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

import security.StorableHmacSecurity;

public class AgencyRedistService extends AbstractMediator {

    private final static Log log = LogFactory.getLog(AgencyRedistService.class);

    @Override
    public boolean mediate(MessageContext messageContext) {
        // redis.type.method must be present, since equalsIgnoreCase is called on it directly; xml,
        // key and value are read but the SAVE branch uses only the id and accountId properties.
        String typeMethod = (String)messageContext.getProperty("redis.type.method");
        String xml = (String)messageContext.getProperty("ori.xml");
        String key = (String)messageContext.getProperty("redis.input.key");
        String value = (String)messageContext.getProperty("redis.input.value");       
        Map<String, String> man = new HashMap<String, String>();
        String output = "";
        if(typeMethod.equalsIgnoreCase("SAVE"))
        {            
        	StorableHmacSecurity sc = new StorableHmacSecurity();
        	sc.setId((String)messageContext.getProperty("id"));
        	sc.setAccountId((String)messageContext.getProperty("accountId"));
        	output = handleSave(sc);
        	System.out.println("1.SAVE ClientAccess successful===================================");                           	
        }
        // For any type other than SAVE the property is still set, to an empty string. Returning
        // true lets the mediation sequence continue.
        messageContext.setProperty("redis.get.result", output);
        return true;
     }
    
    /**
     * Copies the hmac_* context properties into an ImpHmac; Boolean.valueOf makes active true only
     * for "true" in any case, and false for null or any other text.
     */
    public ImpHmac builImpHmacObject(MessageContext msgContext) {
    	String imphmac_account = (String)msgContext.getProperty("hmac_account");
    	String imphmac_aid = (String)msgContext.getProperty("hmac_aid");
    	String imphmac_description = (String)msgContext.getProperty("hmac_description");
    	String imphmac_algorithm = (String)msgContext.getProperty("hmac_algorithm");
    	String imphmac_key = (String)msgContext.getProperty("hmac_key");
    	String imphmac_secret_key = (String)msgContext.getProperty("hmac_secret_key");
    	String imphmac_active = (String)msgContext.getProperty("hmac_active");
    	System.out.println("imphmac_account :" + imphmac_account);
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
     * Reports success once a pooled connection is obtained, and the 00100 failure string if
     * borrowing it or any later step throws.
     */
    public  String resolveAgency(Map<String,String> status) {
        Jedis jedis = null;
        try{
            jedis = RedisPoolConnection.getRedisPool().getResource();
            if(status.get("aid")!=null){

            }
            return Utils.returnSucess();
        }catch(Exception e){
            return Utils.returnFail("00100", "redis connection failed.");
        }finally {
            RedisPoolConnection.closeRedis(jedis);
            // Logs active, idle and waiting counts of the pool after the connection is handed
            // back.
            log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
        }
    }


    /**
     * Reads the hash for the security id, then adds the id to its account's set; SADD ignores a
     * member already present, so saving the same id twice leaves one entry.
     */
    public  String handleSave(StorableHmacSecurity security) {
        Jedis jedis = null;
        try {
        	jedis = RedisPoolConnection.getRedisPool().getResource();
        	Map<String, String> horae = new HashMap();
        	horae = jedis.hgetAll(KeySpacesHorae.hmac(security.getId()));
            jedis.sadd(KeySpacesHorae.hmacsOfAccount(security.getAccountId()), security.getId());
            return Utils.returnSucess();
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
        }
    }
    public  String handleActiveSecurity (Map<String,String> activeData) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();            
            // Sets the "active" field of the hash for aid; String.valueOf turns a missing "active"
            // entry into the text "null".
            jedis.hset(KeySpacesHorae.hmac(activeData.get("aid")),"active",String.valueOf(activeData.get("active")));            
            return Utils.returnSucess();
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }
    public  String handleDeleteByAccountId(String accountId) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();           
            // The account's set goes together with every hmac hash it lists.
            Set<String> secs = jedis.smembers(KeySpacesHorae.hmacsOfAccount(accountId));
            // Slot 0 holds the account's set key, so an account with ids x and y gives three keys
            // {set, hmac(x), hmac(y)} removed by one DEL; with no members only the set key is
            // deleted.
            String[] deletes = new String[secs.size() + 1]; 
            deletes[0] = KeySpacesHorae.hmacsOfAccount(accountId);
            int i = 1;
            for(String id : secs)
            {
            	deletes[i++] = KeySpacesHorae.hmac(id);
            }
            jedis.del(deletes);            
            return Utils.returnSucess();
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }   
    
    public  String handleIsActivated(String id) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();            
            // A missing hash or field makes hget return null, which Boolean.valueOf reads as
            // false, so an unknown id is reported as not activated instead of as a failure.
            if(Boolean.valueOf(jedis.hget(KeySpacesHorae.hmac(id),"active")))
            {
            	return Utils.returnBooleanSucess(String.valueOf(true));
            }
            else
            {
            	return Utils.returnBooleanSucess(String.valueOf(false));
            }            
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    } 
    /**
     * Scans the agencies listed in the online set and logs each one whose presence key is missing
     * or empty. Any exception, including one from a null set returned by handleGetOnlineAgencies,
     * is caught and only its message is logged.
     */
    public static void handleCollectExpireAgencies() {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();
            Set<String> onlineAgencies = handleGetOnlineAgencies(jedis);
            ArrayList<String> offlineAgencies = new ArrayList<String>();
            if (!onlineAgencies.isEmpty()) {
                for (String agId : onlineAgencies) {
                    if (!isOnline(agId,jedis))
                        offlineAgencies.add(agId);
                }
            }
            if (!offlineAgencies.isEmpty()) {
                EventBusListenerService listener = new EventBusListenerService();
                for (String offAgenciesId : offlineAgencies) {
                    log.info("----------" + offAgenciesId);
                }
            }
        } catch (Exception e) {
            log.info(e.getMessage());
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    /**
     * An agency counts as online only if its key exists and holds a non-empty value; if the key
     * vanishes between exists and get, get returns null and the resulting exception is caught,
     * giving false.
     */
    public static Boolean isOnline(String agencyId,Jedis jedis) {
        try {
            
            if (jedis.exists(KeySpaces.onlineAgency(agencyId))) {
                if (!jedis.get(KeySpaces.onlineAgency(agencyId)).equalsIgnoreCase("")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the members of the fixed set "mercury:agencies:online", or null if the Redis call
     * throws.
     */
    public static Set<String> handleGetOnlineAgencies(Jedis jedis) {
        try {
            Set<String> agencies = jedis.smembers("mercury:agencies:online");
            return agencies;
        } catch (Exception ex) {
            return null;
        }
    }

}
