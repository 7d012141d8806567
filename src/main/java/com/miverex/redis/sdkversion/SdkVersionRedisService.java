/*
 * Handles a Synapse message by reading an operation name and its inputs from message properties,
 * then running one Redis hash command on a connection borrowed from a shared pool. HANDLE_SAVE
 * writes a version under a slot type in the hash for a client id, HANDLE_GET reads it back as an
 * XML fragment, and HANDLE_DELETE_MAPPING removes that field. Each handler returns ReturnCode,
 * ReturnMessage and redis.get.result, and mediate copies them into message properties of the same
 * names. Dispatch failures set the redis.get.type, redis.get.error and redis.get.desc properties
 * instead, with the description taken from redisErr.
 */
package com.miverex.redis.sdkversion;

import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.miverex.redis.KeySpaces;
import com.miverex.redis.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.ManagedLifecycle;
import org.apache.synapse.MessageContext;
import org.apache.synapse.core.SynapseEnvironment;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class SdkVersionRedisService extends AbstractMediator implements ServiceConstants, ManagedLifecycle {

    private static final Log LOG = LogFactory.getLog(SdkVersionRedisService.class);

    public SdkVersionRedisService() {
    }

    /**
     * Returns true on both the normal and the exception path, so success must be read from
     * ReturnCode or redis.get.error rather than from the return value.
     */
    public boolean mediate(MessageContext messageContext) {
        Jedis jedis = null;
        try {
            // Loads the redis configuration into RedisConfig.prop
            new RedisConfig();
            // With no configuration loaded, this only logs and sets no result or error property on
            // the message.
            if (RedisConfig.prop != null) {
                jedis = RedisPoolConnection.getRedisPool().getResource();
                log.info("After GetConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
                if (jedis != null) {
                    String typeMethod = (String) messageContext.getProperty("redis.type.method");
                    String clientIdParam = (String) messageContext.getProperty("redis.input.value.clientIdParam");
                    String slotTypeParam = (String) messageContext.getProperty("redis.input.value.slotTypeParam");
                    String versionParam = (String) messageContext.getProperty("redis.input.value.versionParam");
                    Map<String, String> resultMap = null;
                    // A null typeMethod makes the switch throw NullPointerException, so the catch
                    // below reports a SYSTEM error instead of the default branch's VALIDATE error.
                    switch (typeMethod) {
                        case "HANDLE_SAVE":
                            SdkVersion version = new SdkVersion(clientIdParam, slotTypeParam, versionParam);
                            resultMap = handleSave(jedis, version);
                            break;
                        case "HANDLE_GET":
                            resultMap = handleGet(jedis, clientIdParam, slotTypeParam);
                            break;
                        case "HANDLE_DELETE_MAPPING":
                            resultMap = handleDeleteMapping(jedis, clientIdParam, slotTypeParam);
                            break;
                        // An unknown method leaves resultMap null, so ReturnCode, ReturnMessage
                        // and redis.get.result are not set for this message; the redis.get error
                        // properties are.
                        default:
                            this.getError("Redis typeMethod " + typeMethod + " not exist");
                            messageContext.setProperty("redis.get.type", "VALIDATE");
                            messageContext.setProperty("redis.get.error", "1");
                            messageContext.setProperty("redis.get.desc", redisErr);
                            break;
                    }
                    // Handlers return a map on success and on failure, so each known method sets
                    // all three properties, even when its Redis call failed.
                    if (null != resultMap) {
                        messageContext.setProperty("redis.get.result", resultMap.get("redis.get.result"));
                        messageContext.setProperty("ReturnCode", resultMap.get("ReturnCode"));
                        messageContext.setProperty("ReturnMessage", resultMap.get("ReturnMessage"));
                    }
                } else {
                    LOG.error("Unexpected error. Cannot initiate Jedis Resource. Check your jedis connection details.");
                }
            } else {
                LOG.error("Cannot initiate Registry to read config values.");
            }
        } catch (Exception e) {
            String error = "Error occurred while handling message in RedisClassMediator. " + e;
            System.out.print(error);
            this.handleException(error, messageContext);
            this.getError(e.toString());
            LOG.error(error, e);
            messageContext.setProperty("redis.get.type", "SYSTEM");
            messageContext.setProperty("redis.get.error", "1");
            messageContext.setProperty("redis.get.desc", redisErr);
            return true;
        } finally {
            // Runs after the catch's return as well, so closeRedis is reached on every path, even
            // with a null jedis.
            RedisPoolConnection.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
        }
        return true;
    }

    /**
     * HSET replaces an existing field, so a new save overwrites the earlier version for the same
     * client id and slot type. Error codes 124200, 124201 and 124202 belong to save, get and
     * delete.
     */
    private Map<String, String> handleSave(Jedis redisService, SdkVersion version) {
        Map<String, String> result = new HashMap<>();
        try {
            redisService.hset(KeySpaces.sdk(version.getClientId()), version.getSlotType(), version.getVersion());
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during saving the skd version ", ex);
            result.put("ReturnCode", "124200");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during saving the skd version ");
            return result;
        }
    }

    /**
     * HDEL on a missing field or hash is not an error, so this still returns code 0; only a thrown
     * exception gives 124202.
     */
    private Map<String, String> handleDeleteMapping(Jedis redisService, String clientId, String slotType) {
        Map<String, String> result = new HashMap<>();
        try {
            redisService.hdel(KeySpaces.sdk(clientId), slotType);
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during deleting mapping the skd version ", ex);
            result.put("ReturnCode", "124202");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during deleting mapping the skd version ");
            return result;
        }
    }

    /**
     * For a stored version 1.2, the result is the Sdk element wrapping
     * <ngspSpec:Version>1.2</ngspSpec:Version>. For a missing field, HGET returns null and the Sdk
     * element is empty, still with code 0.
     */
    private Map<String, String> handleGet(Jedis redisService, String clientId, String slotType) {
        Map<String, String> result = new HashMap<>();
        try {
            String version = redisService.hget(KeySpaces.sdk(clientId), slotType);
            StringBuilder b = new StringBuilder();
            b.append("<ngspSpec:Sdk xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            if (StringUtils.isNotEmpty(version)) {
                // Escapes XML special characters, so a stored a<b becomes a&lt;b and cannot break
                // the surrounding element.
                b.append("<ngspSpec:Version>" + StringEscapeUtils.escapeXml(version) + "</ngspSpec:Version>");
            }
            b.append("</ngspSpec:Sdk>");
            result.put("ReturnCode", "0");
            result.put("redis.get.result", b.toString());
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during getting the sdk version ", ex);
            result.put("ReturnCode", "124201");
            // The fallback is the same empty Sdk element, so only ReturnCode 124201 tells a
            // failure apart from a missing version.
            result.put("redis.get.result", "<ngspSpec:Sdk xmlns:ngspSpec=\"http://www.provider.example/service/spec\"></ngspSpec:Sdk>");
            result.put("ReturnMessage", "An error occurs during getting the sdk version ");
            return result;
        }
    }

    public void destroy() {
    }

    /**
     * Stores err in redisErr, which mediate then copies into redis.get.desc.
     */
    public void getError(String err) {
        this.redisErr = err;
    }

    @Override
    public void init(SynapseEnvironment synapseEnvironment) {

    }

    private String redisErr;
}
