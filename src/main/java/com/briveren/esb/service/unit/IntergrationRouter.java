/*
 * Resolves agency and center ids through Redis hash lookups, picks a status-update channel name,
 * and reads waiting notifications from a database for a Synapse flow. mediate dispatches on the
 * "redis.type.method" property, builds the input from message properties, and stores the handler's
 * string result in "redis.get.result". The Redis handlers borrow a Jedis connection and the
 * database handler borrows a pooled JDBC connection, each released in finally. Failures become
 * Utils.returnFail with code 00100.
 */
package com.briveren.esb.service.unit;

import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.db.DBUtils;
import com.briveren.esb.model.ClientAccess;
import com.briveren.esb.model.Knobstick;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.Utils;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class IntergrationRouter extends AbstractMediator {

    private static final Log log = LogFactory
            .getLog(IntergrationRouter.class);

    /**
     * Maps an external aid to an internal id through the hash "mercury:agency:amap" by replacing
     * the aid key with id, so {aid: "A1"} becomes {id: value of field A1}. An aid absent from the
     * hash yields id null, and with no aid the map is returned empty.
     */
    public String resolveAgency(Map<String, String> status) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();

            if (status.get("aid") != null) {
                status.put("id", jedis.hget("mercury:agency:amap", status.get("aid")));
            }
            status.remove("aid");

            return Utils.returnMap(status);
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    /**
     * Works like resolveAgency but looks the aid up in "mercury:center:amap".
     */
    public String resolveCenter(Map<String, String> status) {
        Jedis jedis = null;
        try {
            jedis = RedisPoolConnection.getRedisPool().getResource();

            if (status.get("aid") != null) {
                status.put("id", jedis.hget("mercury:center:amap", status.get("aid")));
            }
            status.remove("aid");

            return Utils.returnMap(status);
        } catch (Exception e) {
            return Utils.returnFail("00100", "redis connection failed.");
        } finally {
            RedisPoolConnection.closeRedis(jedis);
        }
    }

    public String processUpdateStatusClientChannel(String status) {

        // The agency channel is the default. Null or any status other than CENTER, compared
        // case-insensitively against the enum names, gives updateAgencyStatusFromAccountChannel,
        // while "center" gives updateCenterStatusFromAccountChannel.
        String channelActive = "updateAgencyStatusFromAccountChannel";
        if (ClientAccess.TypeClient.AGENCY.name().equalsIgnoreCase(status)) {
            channelActive = "updateAgencyStatusFromAccountChannel";
        } else if (ClientAccess.TypeClient.CENTER.name().equalsIgnoreCase(status)) {
            channelActive = "updateCenterStatusFromAccountChannel";
        }
        return Utils.returnSucess(channelActive);
    }

    public String handleWaitingNotification(String agencyCode) {
        List<Knobstick> kns = null;
        Connection conn = null;
        try {
            conn = ConnectionPool.getInstance().getConnection();
            new DBUtils();
            // findWaitingStatus is called statically with the pooled connection. A null list
            // returns an empty success string, and a non-null list, even an empty one, goes to
            // Utils.returnListObj. Errors carry the exception's message.
            kns = DBUtils.findWaitingStatus(agencyCode, conn);
            log.info("Insert Database sucessfully!");
            if (kns != null) {
                return Utils.returnListObj(kns);
            } else {
                return Utils.returnSucess("");
            }
        } catch (Exception e) {
            return Utils.returnFail("00100", e.getMessage());
        } finally {
            ConnectionPool.closeConnection(conn);
        }
    }

    @Override
    public boolean mediate(MessageContext messageContext) {
        // Dispatches as HmacRedistService.mediate does: typeMethod must be present, names compare
        // case-insensitively, and unknown names store an empty string.
        String typeMethod = (String) messageContext.getProperty("redis.type.method");
        String xml = (String) messageContext.getProperty("ori.xml");
        String key = (String) messageContext.getProperty("redis.input.key");
        String value = (String) messageContext.getProperty("redis.input.value");
        Map<String, String> map = new HashMap<String, String>();
        String output = "";

        if (typeMethod.equalsIgnoreCase("UPD_CLIENT_CHANNEL")) {
            System.out.println("1.processUpdateStatusClientChannel===================================");
            output = processUpdateStatusClientChannel((String) messageContext.getProperty("status_client"));
        } else if (typeMethod.equalsIgnoreCase("WAITING_NOTF")) {
            System.out.println("1.handleWaitingNotification===================================");
            output = handleWaitingNotification((String) messageContext.getProperty("agency_code"));
        } else if (typeMethod.equalsIgnoreCase("RESOLVE_AGENCY")) {
            System.out.println("RESOLVE_AGENCY===================================");
            // The map starts with only aid, so the resolve result holds only id.
            map.put("aid", (String) messageContext.getProperty("agency_aid"));
            output = resolveAgency(map);
        } else if (typeMethod.equalsIgnoreCase("RESOLVE_CENTER")) {
            System.out.println("RESOLVE_CENTER===================================");
            map.put("aid", (String) messageContext.getProperty("center_aid"));
            output = resolveCenter(map);
        }
        messageContext.setProperty("redis.get.result", output);
        return true;
    }
}
