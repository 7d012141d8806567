/*
 * Acts as a Synapse mediator that saves, checks, reads and deletes one spam-filter record per
 * type, held in a Redis hash. mediate borrows a pooled Jedis connection and reads the operation
 * name and its inputs from message-context properties. It then sends the call to one handler and
 * copies that handler's ReturnCode, ReturnMessage and redis.get.result back onto the context. Each
 * handler catches its own failures and reports them as a distinct numeric code instead of
 * throwing. Failures outside the handlers are reported through redis.get.type, redis.get.error and
 * redis.get.desc, and the connection goes back to the pool in the finally block.
 */
package com.miverex.redis.spamfilter;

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

public class SpamFilterRedisService extends AbstractMediator implements ServiceConstants, ManagedLifecycle {

    private static final Log LOG = LogFactory.getLog(SpamFilterRedisService.class);

    /**
     * Holds the last error text stored by getError; mediate copies it into redis.get.desc right
     * after setting it, so it only has meaning within that same call.
     */
    private String redisErr;

    /**
     * Both return statements yield true, so the message goes on down the sequence whatever the
     * outcome; later steps must read the context properties to tell success from failure.
     */
    @Override
    public boolean mediate(MessageContext messageContext) {
        Jedis jedis = null;
        try {

            // Load config, then get connection from pool
            RedisConfig jedisConfig = new RedisConfig();

            // A null prop means the Redis configuration could not be loaded; the method then only
            // logs and leaves every result property unset.
            if (jedisConfig.prop != null) {
                jedis = RedisPoolConnection.getRedisPool().getResource();
                // Logs the pool's active, idle and waiting counts after borrowing, so that
                // comparing with the matching line in finally shows whether the connection went
                // back.
                log.info("After GetConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
                if (jedis != null) {
                    // All inputs arrive as string properties set earlier in the flow, and any
                    // absent one is null here; only HANDLE_SAVE uses them all, while the other
                    // operations read typeParam alone.
                    String typeMethod = (String) messageContext.getProperty("redis.type.method"); 
                    String idParam = (String) messageContext.getProperty("redis.input.value.idParam");
                    String typeParam = (String) messageContext.getProperty("redis.input.value.typeParam");
                    String activeParam = (String) messageContext.getProperty("redis.input.value.activeParam");
                    String descriptionParam = (String) messageContext.getProperty("redis.input.value.descriptionParam"); 
                    String conditionsParam = (String) messageContext.getProperty("redis.input.value.conditionsParam"); 
                    String timeExpireParam = (String) messageContext.getProperty("redis.input.value.timeExpireParam"); 
                    String maxCountParam = (String) messageContext.getProperty("redis.input.value.maxCountParam"); 

                    Map<String, String> resultMap = null;
                    // Switching on a String throws NullPointerException when redis.type.method is
                    // missing, so that case reaches the catch block rather than the default
                    // branch.
                    switch (typeMethod) {
                        case "HANDLE_SAVE":
                            String conditionsParamCut = null;
                            System.out.println("conditionsParam: " + conditionsParam);
                            // Drops one trailing semicolon so the stored list has no empty last
                            // entry, e.g. "a;b;" becomes "a;b"; StringUtils.endsWith returns false
                            // for null, so a missing value passes through unchanged.
                            if (StringUtils.endsWith(conditionsParam, ";")) {
                                conditionsParamCut = StringUtils.substring(conditionsParam, 0, conditionsParam.length() - 1);
                            } else {
                                conditionsParamCut = conditionsParam;
                            }
                            System.out.println("conditionsParamCut: " + conditionsParamCut);

                            // The SpamFilter only carries values into handleSave; its type is not
                            // written as a field but selects the hash key.
                            SpamFilter spam = new SpamFilter();
                            spam.setId(idParam);
                            spam.setType(typeParam);
                            spam.setActive(activeParam);
                            spam.setConditions(conditionsParamCut);
                            spam.setDescription(descriptionParam);
                            spam.setMaxCount(maxCountParam);
                            spam.setTimeExpire(timeExpireParam);

                            resultMap = handleSave(jedis, spam);
                            break;
                        case "HANDLE_EXISTS":
                            resultMap = handleExists(jedis, typeParam);
                            break;
                        case "HANDLE_AVAILABLE":
                            resultMap = handleAvailable(jedis, typeParam);
                            break;
                        case "HANDLE_GET":
                            resultMap = handleGet(jedis, typeParam);
                            break;
                        case "HANDLE_DELETE_MAPPING":
                            resultMap = handleDeleteMapping(jedis, typeParam);
                            break;
                        default:
                            // resultMap stays null, so an unknown method is flagged through the
                            // "redis.get.*" properties rather than through ReturnCode.
                            getError("Redis typeMethod " + typeMethod + " not exist");
                            messageContext.setProperty("redis.get.type", "VALIDATE");
                            messageContext.setProperty("redis.get.error", "1");
                            messageContext.setProperty("redis.get.desc", redisErr);
                    }

                    // Copies exactly three entries; every handler fills all three keys on both its
                    // success and failure paths.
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
            // Logging Error
            String error = "Error occurred while handling message in RedisClassMediator. " + e;
            System.out.print(error);
            handleException(error, messageContext);
            getError(e.toString());
            messageContext.setProperty("redis.get.type", "SYSTEM");
            messageContext.setProperty("redis.get.error", "1");
            messageContext.setProperty("redis.get.desc", redisErr);
            return true;
        } finally {
            // Runs after both normal and exceptional exits, including the log-only branches where
            // jedis may still be null.
            RedisPoolConnection.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
        }

        return true;
    }

    /**
     * Writes all six fields in one HMSET into the hash keyed by the type, so saving the same type
     * again overwrites those fields while fields under other names stay. Any exception becomes
     * ReturnCode 134200 with an empty result.
     */
    private Map<String, String> handleSave(Jedis redisService, SpamFilter spam) {

        Map<String, String> result = new HashMap<>();

        try {

            Map<String, String> spamData = new HashMap<>();

            spamData.put("active", spam.getActive());
            spamData.put("id", spam.getId());
            spamData.put("description", spam.getDescription());
            // The short field names conds, texpire and maxcount are the ones handleGet and
            // handleAvailable read back, so they must change together.
            spamData.put("conds", spam.getConditions());
            spamData.put("texpire", spam.getTimeExpire());
            spamData.put("maxcount", spam.getMaxCount());

            redisService.hmset(KeySpaces.spamFilter(spam.getType()), spamData);

            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");

            return result;
        } catch (Exception ex) {

            LOG.error("An error occurs during saving the spam filter", ex);

            result.put("ReturnCode", "134200");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during saving the spam filter");

            return result;
        }

    }

    /**
     * Redis returns an empty map for a missing key, so an empty result means no filter is saved
     * for the type; the reply is an ExitStatus element holding true or false, and failures give
     * 134201.
     */
    private Map<String, String> handleExists(Jedis redisService, String type) {

        Map<String, String> result = new HashMap<>();

        try {

            StringBuilder builder = new StringBuilder();

            builder.append("<ngspSpec:ExitStatus xmlns:ngspSpec=\"http://www.carrier.example/service/spec\">");

            Map<String, String> mapResult = redisService.hgetAll(KeySpaces.spamFilter(type));

            if (mapResult.isEmpty()) {
                builder.append("false");
            } else {
                builder.append("true");
            }

            builder.append("</ngspSpec:ExitStatus>");

            result.put("ReturnCode", "0");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnMessage", "Successfully!");

            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during checking available", ex);

            result.put("ReturnCode", "134201");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during checking available");

            return result;
        }

    }

    /**
     * Returns the stored active field as it is, e.g. a saved active of "1" yields an
     * AvailableStatus element containing 1, while a missing record yields false; failures give
     * 134202.
     */
    private Map<String, String> handleAvailable(Jedis redisService, String type) {

        Map<String, String> result = new HashMap<>();

        try {

            StringBuilder builder = new StringBuilder();

            builder.append("<ngspSpec:AvailableStatus xmlns:ngspSpec=\"http://www.carrier.example/service/spec\">");

            Map<String, String> mapResult = redisService.hgetAll(KeySpaces.spamFilter(type));

            if (mapResult.isEmpty()) {
                builder.append("false");
            } else {
                builder.append(mapResult.get("active"));
            }

            builder.append("</ngspSpec:AvailableStatus>");

            result.put("ReturnCode", "0");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnMessage", "Successfully!");

            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during checking available ", ex);

            result.put("ReturnCode", "134202");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during checking available");

            return result;
        }

    }

    /**
     * Builds a SpamFilter XML element from the stored hash, escaping each value; when nothing is
     * stored for the type, the element comes back empty with ReturnCode 0 rather than as an error,
     * and failures give 134203.
     */
    private Map<String, String> handleGet(Jedis redisService, String type) {

        Map<String, String> result = new HashMap<>();

        try {

            Map<String, String> am = redisService.hgetAll(KeySpaces.spamFilter(type));

            StringBuilder b = new StringBuilder();

            b.append("<ngspSpec:SpamFilter xmlns:ngspSpec=\"http://www.carrier.example/service/spec\">");
            if (!am.isEmpty()) {
                b.append("<ngspSpec:Id>" + StringEscapeUtils.escapeXml(am.get("id")) + "</ngspSpec:Id>");
                b.append("<ngspSpec:Description>" + StringEscapeUtils.escapeXml(am.get("description")) + "</ngspSpec:Description>");
                // The type is echoed from the input because it forms the key and is not itself a
                // hash field.
                b.append("<ngspSpec:Type>" + StringEscapeUtils.escapeXml(type) + "</ngspSpec:Type>");
                b.append("<ngspSpec:Active>" + StringEscapeUtils.escapeXml(am.get("active")) + "</ngspSpec:Active>");
                b.append("<ngspSpec:TimeExpire>" + StringEscapeUtils.escapeXml(am.get("texpire")) + "</ngspSpec:TimeExpire>");
                b.append("<ngspSpec:MaxCount>" + StringEscapeUtils.escapeXml(am.get("maxcount")) + "</ngspSpec:MaxCount>");              
                String condsArray = am.get("conds");

                b.append("<ngspSpec:Conditions>");

                if (StringUtils.isNotEmpty(condsArray)) {

                    // StringUtils.split treats adjacent separators as one, so "a;;b" yields two
                    // Condition elements, a and b, and no empty ones.
                    String[] splitConds = StringUtils.split(condsArray, ";");

                    for (String con : splitConds) {

                        b.append("<ngspSpec:Condition>" + StringEscapeUtils.escapeXml(con) + "</ngspSpec:Condition>");

                    }

                }

                b.append("</ngspSpec:Conditions>");

            }

            b.append("</ngspSpec:SpamFilter>");

            result.put("ReturnCode", "0");
            result.put("redis.get.result", b.toString());
            result.put("ReturnMessage", "Successfully!");

            return result;
        } catch (Exception ex) {

            LOG.error("An error occurs during getting spam filter ", ex);

            result.put("ReturnCode", "134203");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during getting spam filter ");

            return result;
        }

    }

    /**
     * DEL removes the whole hash for the type; deleting a type with no record still reports
     * success because DEL does not fail on a missing key, and failures give 134204.
     */
    private Map<String, String> handleDeleteMapping(Jedis redisService, String type) {

        Map<String, String> result = new HashMap<>();
        try {

            redisService.del(KeySpaces.spamFilter(type));

            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");

            return result;

        } catch (Exception ex) {

            LOG.error("An error occurs during delete spam filter", ex);

            result.put("ReturnCode", "134204");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during delete spam filter");

            return result;

        }

    }

    /**
     * Stores the message in redisErr and returns nothing; mediate reads the field right after to
     * fill redis.get.desc.
     */
    public void getError(String err) {
        this.redisErr = err;
    }

    /**
     * Both lifecycle hooks do nothing, since mediate fetches the pool from RedisPoolConnection on
     * each call and there is nothing to open or release here.
     */
    @Override
    public void init(SynapseEnvironment se) {
    }

    @Override
    public void destroy() {
    }

}
