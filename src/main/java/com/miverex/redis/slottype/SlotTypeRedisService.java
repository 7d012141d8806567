/*
 * Handles a Synapse message by reading an operation name and a slot type name from message
 * properties, then applying one Redis set command to a single fixed set of slot type names.
 * HANDLE_SAVE adds the name, HANDLE_DELETE removes it and HANDLE_EXISTS reports membership as an
 * XML fragment. Each handler returns ReturnCode, ReturnMessage and redis.get.result, and mediate
 * copies them into message properties. Unknown methods and exceptions outside the handlers set the
 * redis.get.* error properties instead.
 */
package com.miverex.redis.slottype;

import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.miverex.redis.ServiceConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.ManagedLifecycle;
import org.apache.synapse.MessageContext;
import org.apache.synapse.core.SynapseEnvironment;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class SlotTypeRedisService extends AbstractMediator implements ServiceConstants, ManagedLifecycle {

    private static final Log LOG = LogFactory.getLog(SlotTypeRedisService.class);

    public SlotTypeRedisService() {
    }

    /**
     * Returns true on the normal and the exception path alike, so success has to be read from
     * ReturnCode or redis.get.error.
     */
    public boolean mediate(MessageContext messageContext) {
        Jedis jedis = null;
        try {
            // Loads the redis configuration into RedisConfig.prop
            new RedisConfig();
            // Without loaded configuration, this only logs, and no result or error property is set
            // for the message.
            if (RedisConfig.prop != null) {
                jedis = RedisPoolConnection.getRedisPool().getResource();
                if (jedis != null) {

                    String typeMethod = (String) messageContext.getProperty("redis.type.method");
                    // This one input is the set member for every method.
                    String nameParam = (String) messageContext.getProperty("redis.input.value.nameParam");
                    Map<String, String> resultMap = null;
                    // A null typeMethod makes the switch throw NullPointerException, so the catch
                    // sets a SYSTEM error instead of the default branch's VALIDATE error.
                    switch (typeMethod) {
                        case "HANDLE_SAVE":
                            resultMap = handleSave(jedis, nameParam);
                            break;
                        case "HANDLE_EXISTS":
                            resultMap = handleExists(jedis, nameParam);
                            break;
                        case "HANDLE_DELETE":
                            resultMap = handleDelete(jedis, nameParam);
                            break;
                        // An unknown method leaves resultMap null, so only the error properties
                        // are set.
                        default:
                            this.getError("Redis typeMethod " + typeMethod + " not exist");
                            messageContext.setProperty("redis.get.type", "VALIDATE");
                            messageContext.setProperty("redis.get.error", "1");
                            messageContext.setProperty("redis.get.desc", redisErr);
                            break;
                    }

                    // Handlers return a map on success and on failure, so each known method sets
                    // all three properties.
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
            messageContext.setProperty("redis.get.type", "SYSTEM");
            messageContext.setProperty("redis.get.error", "1");
            messageContext.setProperty("redis.get.desc", redisErr);
            return true;
        } finally {
            // Reached after the catch's return as well, so closeRedis runs on every path, even
            // with a null jedis.
            RedisPoolConnection.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
        }
        return true;
    }

    /**
     * SADD ignores a name already in the set, so saving twice still returns code 0. Error codes
     * 144200, 144201 and 144202 belong to save, exists and delete.
     */
    public Map<String, String> handleSave(Jedis redisService, String name) {
        Map<String, String> result = new HashMap<>();
        try {
            redisService.sadd("mercury:slot:types", name);
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during saving the slot type ", ex);
            result.put("ReturnCode", "144200");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during saving the slot type");
            return result;
        }
    }

    /**
     * Removing a name that is not in the set is not an error, so the result is code 0.
     */
    private Map<String, String> handleDelete(Jedis redisService, String name) {

        Map<String, String> result = new HashMap<>();
        try {
            redisService.srem("mercury:slot:types", name);
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during deleting the slot type  ", ex);
            result.put("ReturnCode", "144202");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during deleting the slot type");
            return result;
        }
    }

    /**
     * For a stored name the result is the ExistStatus element containing true, otherwise false. A
     * thrown exception also yields false, but with code 144201, so only ReturnCode separates a
     * failure from absence.
     */
    private Map<String, String> handleExists(Jedis redisService, String name) {

        Map<String, String> result = new HashMap<>();
        try {
            Boolean sisMember = redisService.sismember("mercury:slot:types", name);
            StringBuilder b = new StringBuilder();
            b.append("<ngspSpec:ExistStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            // A null reply is reported as false, which keeps the element text to true or false.
            if (null == sisMember) {
                b.append("false");
            } else {
                b.append(sisMember);
            }
            b.append("</ngspSpec:ExistStatus>");
            result.put("ReturnCode", "0");
            result.put("redis.get.result", b.toString());
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during checking exsting of slot type", ex);
            result.put("ReturnCode", "144201");
            result.put("redis.get.result", "<ngspSpec:ExistStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">false</ngspSpec:ExistStatus>");
            result.put("ReturnMessage", "An error occurs during checking exsting of slot type");
            return result;
        }
    }

    public void destroy() {
    }

    /**
     * Stores err in redisErr for mediate to copy into redis.get.desc.
     */
    public void getError(String err) {
        this.redisErr = err;
    }

    @Override
    public void init(SynapseEnvironment synapseEnvironment) {

    }

    private String redisErr;
}
