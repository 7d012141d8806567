/*
 * Handles bus events as a Synapse mediator. Each message names an event type and carries its
 * parameters as properties. One listener runs per event against a pooled Jedis connection and
 * usually an Oracle connection, and its result map is copied back onto the message. Most listeners
 * follow one shape: autocommit off, SQL changes, matching writes to redis hashes and sets, commit,
 * then a map with ReturnCode, ReturnMessage and redis.get.result, where exceptions inside the
 * listener become a nonzero code. mediate owns the Jedis resource and releases it in its finally.
 * Listeners that use the database open and close their own Oracle connection.
 */
package com.miverex.redis.listeners;

import com.briveren.esb.db.OraConnection;
import com.briveren.esb.model.Center;
import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.miverex.redis.KeySpaces;
import com.miverex.redis.ServiceConstants;
import com.miverex.redis.configuration.UniqueKeys;
import com.miverex.redis.routepath.RoutePath;
import com.miverex.redis.routepath.RoutePathRedisService;
import com.miverex.redis.spamfilter.SpamFilterRedisService;
import com.miverex.knobstick.DownloadKnobstickDto;
import com.miverex.knobstick.DownloadKnobsticksService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.ManagedLifecycle;
import org.apache.synapse.MessageContext;
import org.apache.synapse.core.SynapseEnvironment;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;

/**
 * Dispatches one event per mediate call. Every listener is public and takes the Jedis resource
 * from mediate, so a listener can also call another one, as updateStatusCenterListener does with
 * cleanByNextHopListener.
 */
public class EventBusListenerService extends AbstractMediator implements ServiceConstants, ManagedLifecycle {

    /**
     * Log entries are written under the SpamFilterRedisService category, not under this class.
     */
    private static final Log LOG = LogFactory.getLog(SpamFilterRedisService.class);
    /**
     * Holds the last error text set through getError. mediate reads it back immediately into the
     * redis.get.desc property.
     */
    private String redisErr;
    /**
     * Hash key read only in modifyAgencyListener, once for each registered agency row.
     */
    private static final String AGENCY_CODEMAP_KS = "mercury:agency:cmap";

    @Override
    public boolean mediate(MessageContext messageContext) {
        // Stays null until the pool hands out a resource. The finally block releases it only when
        // it is non-null.
        Jedis jedis = null;
        try {
            // The new instance itself is discarded. Only the static RedisConfig.prop is checked
            // next, and a null there logs an error and returns true without setting any property
            // on the message.
            new RedisConfig();
            if (RedisConfig.prop != null) {
                jedis = RedisPoolConnection.getRedisPool().getResource();
                if (jedis != null) {
                    // The pooled resource is connected explicitly here and paired with disconnect
                    // and close in the finally block.
                    jedis.connect();
                    System.out.println("redis connected!");
                    // Every parameter comes from a message property. One that is absent reads as
                    // null, and each case below copies only the parameters its listener uses into
                    // a fresh EventModel.
                    String typeMethod = (String) messageContext.getProperty("redis.type.method");
                    String idParam = (String) messageContext
                            .getProperty("redis.input.value.idParam");
                    String processingDateParam = (String) messageContext
                            .getProperty("redis.input.value.processingDateParam");
                    String initialDateParam = (String) messageContext
                            .getProperty("redis.input.value.initialDateParam");
                    String regCodeParam = (String) messageContext
                            .getProperty("redis.input.value.regCodeParam");
                    String destinationParam = (String) messageContext
                            .getProperty("redis.input.value.destinationParam");
                    String nextHopParam = (String) messageContext
                            .getProperty("redis.input.value.nextHopParam");
                    String maxHopParam = (String) messageContext
                            .getProperty("redis.input.value.maxHopParam");
                    String codeParam = (String) messageContext
                            .getProperty("redis.input.value.codeParam");
                    String codeSessionParam = (String) messageContext
                            .getProperty("redis.input.value.codeSessionParam");
                    String addressParam = (String) messageContext
                            .getProperty("redis.input.value.addressParam");
                    String onlineParam = (String) messageContext
                            .getProperty("redis.input.value.onlineParam");
                    String centerCodeParam = (String) messageContext
                            .getProperty("redis.input.value.centerCodeParam");
                    String centerCodeSessionParam = (String) messageContext
                            .getProperty("redis.input.value.centerCodeSessionParam");

                    // Stays null on the default branch, so only a listener call produces
                    // ReturnCode, ReturnMessage and redis.get.result.
                    Map<String, String> resultMap = null;
                    System.out.println("typeMethod: " + typeMethod);
                    // A null typeMethod makes the String switch throw NullPointerException, which
                    // the outer catch turns into the SYSTEM error properties. An unknown value
                    // sets the VALIDATE error properties and leaves resultMap null, so no
                    // ReturnCode is set on the message.
                    switch (typeMethod) {
                    // The date must use the layout day/month/year hour:minute:second with 24-hour
                    // hours, the same layout the listener's SQL to_date mask expects. Text that
                    // fails to parse leaves the date null. A missing property makes parse throw
                    // NullPointerException, which is not a ParseException, so it reaches the outer
                    // catch as a SYSTEM error.
                    case "PROCESSING_RECEIVE_KNOBSTICK":
                        EventModel eventPRK = new EventModel();
                        eventPRK.setId(idParam);

                        SimpleDateFormat dateFormatPRK = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        try {
                            Date parseProcessingDate = dateFormatPRK.parse(processingDateParam);
                            eventPRK.setProcessingDate(parseProcessingDate);
                        } catch (ParseException e) {
                            eventPRK.setProcessingDate(null);
                        }
                        resultMap = processingReceiveKnobstickListener(jedis, eventPRK);
                        break;
                    // Same date rules as the case above, applied to initialDateParam. The id and
                    // the date together select the row to delete.
                    case "INITIAL_SEND_KNOBSTICK":
                        EventModel eventISK = new EventModel();
                        eventISK.setId(idParam);

                        SimpleDateFormat dateFormatISK = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        try {
                            Date parseInitialDate = dateFormatISK.parse(initialDateParam);
                            eventISK.setInitialDate(parseInitialDate);
                        } catch (ParseException e) {
                            eventISK.setInitialDate(null);
                        }
                        resultMap = initialSendKnobstickListener(jedis, eventISK);
                        break;
                    // Only the unit id is used. The listener resolves the unit's code from redis
                    // itself.
                    case "DELETE_AGENCY":
                        EventModel eventDA = new EventModel();
                        eventDA.setId(idParam);
                        resultMap = deleteAgencyListener(jedis, eventDA);
                        break;
                    // The id selects the agency hash in redis, regCode selects the registered
                    // agency rows, and centerCodeSession is passed on when the unit is built.
                    case "MODIFY_AGENCY":
                        EventModel eventMA = new EventModel();
                        eventMA.setId(idParam);
                        eventMA.setRegCode(regCodeParam);
                        eventMA.setCenterCodeSession(centerCodeSessionParam);
                        resultMap = modifyAgencyListener(jedis, eventMA);
                        break;
                    // A route is identified by its destination and next hop pair. idParam is not
                    // read for this event.
                    case "DELETE_ROUTE_PATH":
                        EventModel eventDRP = new EventModel();
                        eventDRP.setNextHop(nextHopParam);
                        eventDRP.setDestination(destinationParam);
                        resultMap = deleteRoutePathListener(jedis, eventDRP);
                        break;
                    // maxHop stays a string here and is converted to a number only when the route
                    // row is inserted.
                    case "SAVE_ROUTE_PATH":
                        EventModel eventSRP = new EventModel();
                        eventSRP.setDestination(destinationParam);
                        eventSRP.setMaxHop(maxHopParam);
                        eventSRP.setNextHop(nextHopParam);
                        resultMap = saveRoutePathListener(jedis, eventSRP);
                        break;
                    // Only the next hop is needed, because it keys both the database counter row
                    // and the redis tracking field.
                    case "INCREASE_VERSION_ROUTE_CENTER":
                        EventModel eventIVRC = new EventModel();
                        eventIVRC.setNextHop(nextHopParam);
                        resultMap = increaseVersionRouteCenterListener(jedis, eventIVRC);
                        break;
                    // idParam is a center id here. The listener turns it into the center's code,
                    // which acts as the next hop.
                    case "CLEAN_BY_NEXT_HOP":
                        EventModel eventCBNH = new EventModel();
                        eventCBNH.setId(idParam);
                        eventCBNH.setCenterCodeSession(centerCodeSessionParam);
                        resultMap = cleanByNextHopListener(jedis, eventCBNH);
                        break;
                    // The listener does nothing and returns 184208 when codeParam equals
                    // codeSessionParam.
                    case "DELETE_CENTER":
                        EventModel eventDC = new EventModel();
                        eventDC.setCode(codeParam);
                        eventDC.setCodeSession(codeSessionParam);
                        resultMap = deleteCenterListener(jedis, eventDC);
                        break;
                    case "UPDATE_STATUS_CENTER":
                        EventModel eventUSC = new EventModel();
                        eventUSC.setId(idParam);
                        eventUSC.setAddress(addressParam);
                        // A blank value gives null, which updateStatusCenterListener treats as no
                        // status change. Otherwise Boolean.valueOf yields true only for "true" in
                        // any letter case, so "yes" or "1" become false.
                        eventUSC.setOnline(StringUtils.isBlank(onlineParam) ? null : Boolean.valueOf(onlineParam));
                        eventUSC.setCenterCodeSession(centerCodeSessionParam);
                        resultMap = updateStatusCenterListener(jedis, eventUSC);
                        break;
                    // This event takes no parameters. The listener builds its whole work list from
                    // the database and redis.
                    case "DOWNLOAD_KNOBSTICKS":
                        EventModel eventDK = new EventModel();
                        resultMap = downloadKnobsticksListener(jedis, eventDK);
                        break;
                    // An unknown type is reported as a VALIDATE error and no listener runs.
                    default:
                        getError("Redis typeMethod " + typeMethod + " not exist");
                        messageContext.setProperty("redis.get.type", "VALIDATE");
                        messageContext.setProperty("redis.get.error", "1");
                        messageContext.setProperty("redis.get.desc", redisErr);
                    }
                    
                    // Every listener puts all three keys in its map on both success and failure
                    // paths. A listener failure therefore reaches the flow as a nonzero
                    // ReturnCode, not as the SYSTEM error properties.
                    if(null != resultMap) {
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
            handleException(error, messageContext);
            getError(e.toString());
            messageContext.setProperty("redis.get.type", "SYSTEM");
            messageContext.setProperty("redis.get.error", "1");
            messageContext.setProperty("redis.get.desc", redisErr);
            // Both the error path and the normal path return true.
            return true;

        } finally {
            // The resource is disconnected before close hands it back to the pool. This runs on
            // every path once a resource was obtained.
            if (jedis != null) {
                jedis.disconnect();
                jedis.close();
                System.out.print("redis disconnected!");
            }
        }
        return true;
    }

    /**
     * Converts a JDBC date column to java.util.Date through its epoch milliseconds and passes a
     * SQL NULL through as null.
     */
    private Date getJavaDateFromSqlDate(java.sql.Date date) {
        if (null == date) {
            return null;
        }
        return new Date(date.getTime());
    }

    /**
     * Marks one received-knobstick row as fail, like a compare-and-set. The row changes only while
     * it is still processing and its complete_at equals the event's date. If it has moved on, zero
     * rows update and the method still reports success with ReturnCode 0. On success complete_at
     * becomes the database's current date.
     */
    public Map<String, String> processingReceiveKnobstickListener(Jedis redisService, EventModel event)
            throws SQLException {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            conn = OraConnection.getConnection();
            // Autocommit is off, so the rollback in the catch block can undo a partly applied
            // update.
            conn.setAutoCommit(false);
            ps = conn.prepareStatement(
                    "update VNPT_ESB_RKNOBSTICKS set status = ?, complete_at = current_date where id = ? and status = ? and complete_at = to_date(?,'DD/MM/YYYY HH24:MI:SS') ");
            ps.setString(1, KnobstickStatus.fail.name());
            ps.setString(2, event.getId());
            ps.setString(3, KnobstickStatus.processing.name());
            // With a null date an empty string is bound. Oracle treats an empty string as NULL, so
            // the complete_at equality matches no row.
            ps.setString(4,
                    null == event.getProcessingDate() ? ""
                            : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(event.getProcessingDate()));
            ps.executeUpdate();
            conn.commit();
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during marking receive knobstick to failed, skip and update later.", ex);
            if (conn != null) {
                conn.rollback();
            }
            result.put("ReturnCode", "184200");
            result.put("redis.get.result", "");
            result.put("ReturnMessage",
                    "An error occurs during marking receive knobstick to failed, skip and update later.");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Deletes the send-knobstick row only while it still has status initial and complete_at equal
     * to the event's initial date. Zero deleted rows still count as success, and any exception
     * yields 184201.
     */
    public Map<String, String> initialSendKnobstickListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            conn = OraConnection.getConnection();
            conn.setAutoCommit(false);
            ps = conn.prepareStatement(
                    "Delete VNPT_ESB_RKNOBSTICKS where id = ? and status = ? and complete_at = to_date(?,'DD/MM/YYYY HH24:MI:SS') ");
            ps.setString(1, event.getId());
            ps.setString(2, KnobstickStatus.initial.name());
            // A null date binds an empty string, which matches no complete_at value, so nothing is
            // deleted.
            ps.setString(3, null == event.getInitialDate() ? ""
                    : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(event.getInitialDate()));
            ps.executeUpdate();
            conn.commit();
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during deleting initial send knobstick, skip and update later.", ex);
            result.put("ReturnCode", "184201");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during deleting initial send knobstick, skip and update later.");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    // Marks the unit and all of its descendants as deleted in redis and returns their ids.
    private Set<String> markDeleteGateway(Jedis redisService, String id) {
        // The set is seeded with the root id, so the root is marked deleted along with all of its
        // descendants.
        Set<String> membersSet = new LinkedHashSet<String>();
        membersSet.add(id);
        Set<String> findChildren = findChildren(redisService, id, membersSet);
        // Every read is made before the pipeline opens: Jedis refuses a direct call while a pipelined
        // reply is pending. Only the writes are queued on the pipeline.
        String pid = redisService.hget(KeySpaces.unit(id), "pid");
        Map<String, String> versions = new HashMap<String, String>();
        for (String it : findChildren) {
            versions.put(it, redisService.hget(KeySpaces.unit(it), "version"));
        }
        Pipeline p = redisService.pipelined();
        // Detaches the root from its parent's children set. A unit with no pid skips this step.
        if (StringUtils.isNotBlank(pid)) {
            p.srem(KeySpaces.unitChildren(pid), id);
        }
        for (String it : findChildren) {
            // The children set of every unit in the subtree is dropped, the root's included. The
            // structure can no longer be walked once the units are marked.
            p.del(KeySpaces.unitChildren(it));
            String hgetVersion = versions.get(it);
            // Worked example: a stored version "3" becomes 4. A missing or blank version counts as
            // "1" and becomes 2. A non-numeric stored value throws NumberFormatException before
            // sync.
            int version = Integer.parseInt(StringUtils.isBlank(hgetVersion) ? "1" : hgetVersion) + 1;
            p.hset(KeySpaces.unit(it), "deleted", "true");
            p.hset(KeySpaces.unit(it), "version", version + "");
        }
        // sync sends the queued writes and waits for their replies. The caller receives the same
        // id set for its database batch.
        p.sync();
        return findChildren;
    }
    
    /**
     * Walks the tree depth-first. The ids set is copied, each child from the parent's unitChildren
     * set is added, the walk recurses with the growing set, and the result is merged back.
     * Example: A has children {B, C} and B has {D}; a call with {A} returns A, B, D and C, in the
     * order smembers yields the children. A unit with no children set returns an unchanged copy.
     */
    private Set<String> findChildren(Jedis jedis, String parent, Set<String> ids) {
        Set<String> newIds = new LinkedHashSet<>(ids);
        Set<String> children = jedis.smembers(KeySpaces.unitChildren(parent));
        if (null != children && !children.isEmpty()) {
            for (String id : children) {
                newIds.add(id);
                Set<String> findDeleteIds = findChildren(jedis, id, newIds);
                newIds.addAll(findDeleteIds);
            }
        }
        return newIds;
    }

    /**
     * Deletes a unit subtree. The unit is found in redis, the subtree is marked deleted there, the
     * matching database rows are bumped and flagged, and the agencies registered under the unit's
     * code are then loaded.
     */
    public Map<String, String> deleteAgencyListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            String id = event.getId();
            String unitCode = null;
            // Work is done only when the id is a field of the unit code map and the unit hash has
            // a code. Otherwise the method returns success without changing anything.
            String hget = redisService.hget("mercury:unit:cmap", id);
            if (StringUtils.isNotEmpty(hget)) {
                Map<String, String> unit = redisService.hgetAll(KeySpaces.unit(id));
                if (!unit.isEmpty()) {
                    unitCode = unit.get("code");
                }
            }
            if (null != unitCode) {
                conn = OraConnection.getConnection();
                conn.setAutoCommit(false);
                // The redis marks are written before the database batch runs.
                Set<String> idUnitGateway = markDeleteGateway(redisService, id);
                ps = conn.prepareStatement(
                        "Update VNPT_ESB_UNITS set version = version + 1, deleted = 'true', modify_date = to_date(?,'DD/MM/YYYY HH24:MI:SS') where id = ?");
                // One timestamp is taken for the whole batch, so every affected row gets the same
                // modify_date and has its version raised by one.
                java.util.Date currentDate = new Date();
                for (String idUnit : idUnitGateway) {
                    ps.setString(1, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate));
                    ps.setString(2, idUnit);
                    ps.addBatch();
                }
                ps.executeBatch();
                // The unit updates are committed before the agency query runs. A failure while
                // reading agencies therefore does not undo them.
                conn.commit();

                if (null != ps) {
                    ps.close();
                }
                // Loads the registered agency rows whose CODE equals the deleted unit's code.
                ps = conn.prepareStatement(
                        "Select ID, CODE, REG_DATE, CENTER_REG_ON, STATUS, ACTION, MODIFIED from VNPT_ESB_REG_AGENCIES where CODE = ?");
                ps.setString(1, unitCode);
                ResultSet rs = ps.executeQuery();
                List<RegExAgency> agencies = new ArrayList<RegExAgency>();
                while (rs.next()) {
                    String idRs = rs.getString("ID");
                    String code = rs.getString("CODE");
                    Date regDate = getJavaDateFromSqlDate(rs.getDate("REG_DATE"));
                    String centerRegOn = rs.getString("CENTER_REG_ON");
                    // valueOf throws IllegalArgumentException for an unknown name and
                    // NullPointerException for a NULL column. Either lands in the catch block with
                    // code 184202.
                    Status status = Status.valueOf(rs.getString("STATUS"));
                    Action action = Action.valueOf(rs.getString("ACTION"));
                    Modified modified = Modified.valueOf(rs.getString("MODIFIED"));
                    RegExAgency re = new RegExAgency();
                    re.setId(idRs);
                    re.setCode(code);
                    re.setRegDate(regDate);
                    re.setCenterRegOn(centerRegOn);
                    re.setStatus(status);
                    re.setAction(action);
                    re.setModified(modified);
                    agencies.add(re);
                }
                for (RegExAgency agency : agencies) {
                }
            }
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during deleting agency event, skip and update later.", ex);
            result.put("ReturnCode", "184202");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during deleting agency event, skip and update later.");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds one unit from the agency hash in redis. It rewrites the unit row in Oracle and
     * mirrors it into the redis unit keys. It then re-inserts registered agency rows whose code no
     * longer matches the agency, and finally commits.
     */
    public Map<String, String> modifyAgencyListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            Agency agency = null;
            Map<String, String> am = redisService.hgetAll(KeySpaces.agency(event.getId()));
            if (!am.isEmpty()) {
                agency = new Agency();
                agency.setId(am.get("id"));
                agency.setCode(am.get("code"));
                agency.setName(am.get("name"));
                // The version is taken only when it is non-empty and all digits. For example "7"
                // gives 7, while "" or "v2" gives 1.
                agency.setVersion(!StringUtils.isEmpty(am.get("version")) && StringUtils.isNumeric(am.get("version")) ? Integer.valueOf(am.get("version")) : 1);
                agency.setMail(am.get("mail"));
                String pid = am.get("pid");
                // The pid stays only when it is non-empty, not "0", and points at an existing
                // agency hash, in which case that hash's id field is used. Every other case sets
                // the pid to "0".
                if (StringUtils.isNotEmpty(pid) && !"0".equalsIgnoreCase(pid)) {
                    Map<String, String> pam = redisService.hgetAll(KeySpaces.agency(pid));
                    if (!pam.isEmpty()) {
                        agency.setPid(pam.get("id"));
                    } else {
                        agency.setPid("0");
                    }
                }
                else {
                    agency.setPid("0");
                }
            }
            if (null != agency) {
                Unit unit = new Unit().create(agency, event.getCenterCodeSession());
                System.out.println("unit: " + unit);
                // A unit without an id gets a freshly generated key before it is written anywhere.
                if (StringUtils.isBlank(unit.getId())) {
                    unit.setId(UniqueKeys.generate().toString());
                }
                // The modify date is filled in so that it can be formatted for both the SQL insert
                // and the redis hash below.
                if (unit.getModifyDate() == null) {
                    unit.setModifyDate(new java.util.Date());
                }
                conn = OraConnection.getConnection();
                conn.setAutoCommit(false);
                // Deleting by id and then inserting acts as an upsert inside the still-open
                // transaction.
                ps = conn.prepareStatement("Delete from VNPT_ESB_UNITS where id = ? ");
                ps.setString(1, unit.getId());
                ps.executeUpdate();

                if (null != ps) {
                    ps.close();
                }

                ps = conn.prepareStatement(
                        "Insert into VNPT_ESB_UNITS (ID, PID, NAME, CODE, MAIL, CENTER_CODE, DELETED, VERSION, MODIFY_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, to_date(?,'DD/MM/YYYY HH24:MI:SS'))");
                ps.setString(1, unit.getId());
                ps.setString(2, unit.getPid());
                ps.setString(3, unit.getName());
                ps.setString(4, unit.getCode());
                ps.setString(5, unit.getMail());
                ps.setString(6, unit.getCenterCode());
                ps.setObject(7, unit.getDeleted());
                // A null version is written to the database as 1.
                ps.setObject(8, null == unit.getVersion() ? 1 : unit.getVersion());
                ps.setString(9, null == unit.getModifyDate() ? ""
                        : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(unit.getModifyDate()));
                ps.executeUpdate();

                // The redis mirror is written here: the id-to-code entry in the unit code map,
                // membership in the parent's children set with a blank pid stored under "0", and
                // the unit hash. These writes happen before the database commit.
                Map<String, String> umap = new HashMap<>();
                umap.put(unit.getId(), unit.getCode());

                Pipeline p = redisService.pipelined();
                p.hmset("mercury:unit:cmap", umap);
                p.sadd(KeySpaces.unitChildren(StringUtils.isBlank(unit.getPid()) ? "0" : unit.getPid()), unit.getId());

                Map<String, String> uhash = new HashMap<>();
                uhash.put("id", unit.getId());
                uhash.put("pid", unit.getPid());
                uhash.put("name", unit.getName());
                uhash.put("code", unit.getCode());
                uhash.put("mail", unit.getMail());
                uhash.put("centerCode", unit.getCenterCode());
                uhash.put("deleted", String.valueOf(unit.getDeleted()));
                uhash.put("version", String.valueOf(unit.getVersion()));
                // the field names UnitRedisService reads; modifyDate as written to MODIFY_DATE
                uhash.put("modifyDate", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(unit.getModifyDate()));
                p.hmset(KeySpaces.unit(unit.getId()), uhash);
                p.sync();

                if (null != ps) {
                    ps.close();
                }
                // The registered agencies are looked up by the event's regCode, not by the unit's
                // code.
                ps = conn.prepareStatement(
                        "Select ID, CODE, REG_DATE, CENTER_REG_ON, STATUS, ACTION, MODIFIED from VNPT_ESB_REG_AGENCIES where CODE = ?");
                ps.setString(1, event.getRegCode());
                ResultSet rs = ps.executeQuery();
                List<RegExAgency> agencies = new ArrayList<RegExAgency>();
                while (rs.next()) {
                    String idRs = rs.getString("ID");
                    String code = rs.getString("CODE");
                    Date regDate = getJavaDateFromSqlDate(rs.getDate("REG_DATE"));
                    String centerRegOn = rs.getString("CENTER_REG_ON");
                    Status status = Status.valueOf(rs.getString("STATUS"));
                    Action action = Action.valueOf(rs.getString("ACTION"));
                    Modified modified = Modified.valueOf(rs.getString("MODIFIED"));
                    RegExAgency re = new RegExAgency();
                    re.setId(idRs);
                    re.setCode(code);
                    re.setRegDate(regDate);
                    re.setCenterRegOn(centerRegOn);
                    re.setStatus(status);
                    re.setAction(action);
                    re.setModified(modified);
                    agencies.add(re);
                }
                // Only rows whose code differs from the agency's code are inserted again under the
                // new code, keeping their existing ID unless it is blank. A NULL code on a row
                // throws here and ends in 184203.
                for (RegExAgency ag : agencies) {
                    if (!ag.getCode().equals(agency.getCode())) {
                        ag.setCode(agency.getCode());
                        if (StringUtils.isBlank(ag.getId())) {
                            ag.setId(UniqueKeys.generate().toString());
                        }
                        // Each insert closes the previous statement first. After the loop, ps
                        // refers to the last one prepared, and the finally block closes it.
                        ps.close();
                        ps = conn.prepareStatement(
                                "Insert into VNPT_ESB_REG_AGENCIES (ID, CODE, REG_DATE, CENTER_REG_ON, STATUS, ACTION, MODIFIED) VALUES (?, ?, to_date(?,'DD/MM/YYYY HH24:MI:SS'), ?, ?, ?, ?)");
                        ps.setString(1, ag.getId());
                        ps.setString(2, ag.getCode());
                        ps.setString(3,
                                null == ag.getRegDate() ? ""
                                        : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(ag.getRegDate()));
                        ps.setString(4, ag.getCenterRegOn());
                        ps.setString(5, ag.getStatus().name());
                        ps.setString(6, ag.getAction().name());
                        ps.setString(7, ag.getModified().name());
                        ps.executeUpdate();
                    }
                    ag.setRegCode(event.getRegCode());
                    redisService.hget(AGENCY_CODEMAP_KS, ag.getCode());
                }
                // A single commit covers the unit delete and insert and every re-inserted agency
                // row.
                conn.commit();
            }
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during handling the Modify Agency event", ex);
            result.put("ReturnCode", "184203");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs handling the Modify Agency event");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the route with the given destination and next hop from redis and then from Oracle.
     * It commits and reports success even when no such route exists.
     */
    public Map<String, String> deleteRoutePathListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            conn = OraConnection.getConnection();
            conn.setAutoCommit(false);
            // The rownum filter limits the result to at most one row, so the loop yields one id or
            // null.
            ps = conn.prepareStatement("Select ID from VNPT_ESB_ROUTEPATHS where destination = ? and next_hop = ? and rownum = 1");
            ps.setString(1, event.getDestination());
            ps.setString(2, event.getNextHop());
            ResultSet rs = ps.executeQuery();

            String idRoute = null;
            while (rs.next()) {
                idRoute = rs.getString("ID");
            }
            if(null != idRoute) {
                RoutePathRedisService pathRedisService = new RoutePathRedisService();
                // The redis entry is removed before the database row, inside the same uncommitted
                // transaction.
                pathRedisService.handleDeleteDestination(redisService, idRoute);
                ps.close();
                ps = conn.prepareStatement("Delete from VNPT_ESB_ROUTEPATHS where ID = ?");
                ps.setString(1, idRoute);
                ps.executeUpdate();
            }
            conn.commit();
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during handling the delete route path by event", ex);
            result.put("ReturnCode", "184204");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during handling the delete route path by event");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves a route by destination and next hop. An existing route keeps its id, but its redis
     * entry is cleared first. A new route gets a generated id. The row is deleted and re-inserted,
     * committed, and only then written back to redis through handleSave.
     */
    public Map<String, String> saveRoutePathListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            String destination = event.getDestination();
            // An empty destination returns success without opening a connection.
            if (StringUtils.isNotEmpty(destination)) {
                conn = OraConnection.getConnection();
                conn.setAutoCommit(false);
                ps = conn.prepareStatement("Select ID from VNPT_ESB_ROUTEPATHS where destination = ? and next_hop = ? and rownum = 1");
                ps.setString(1, event.getDestination());
                ps.setString(2, event.getNextHop());
                ResultSet rs = ps.executeQuery();
                String idRoute = null;
                while (rs.next()) {
                    idRoute = rs.getString("ID");
                }
                RoutePath routePath = new RoutePath();
                routePath.setId(idRoute);
                routePath.setDestination(destination);
                routePath.setNextHop(event.getNextHop());
                routePath.setMaxHop(event.getMaxHop());
                if (StringUtils.isEmpty(routePath.getId())) {
                    routePath.setId(UniqueKeys.generate().toString());
                } else {
                    RoutePathRedisService pathRedisService = new RoutePathRedisService();
                    pathRedisService.handleDeleteDestination(redisService, routePath.getId());
                }
                if (null != ps) {
                    ps.close();
                }
                // For a new id this delete matches nothing. For an existing id it removes the old
                // row so the insert can reuse the id.
                ps = conn.prepareStatement("Delete from VNPT_ESB_ROUTEPATHS where id = ? ");
                ps.setString(1, routePath.getId());
                ps.executeUpdate();

                if (null != ps) {
                    ps.close();
                }
                ps = conn.prepareStatement(
                        "Insert into VNPT_ESB_ROUTEPATHS (ID, NEXT_HOP, DESTINATION, MAX_HOP) VALUES (?,?,?,?)");
                ps.setString(1, routePath.getId());
                ps.setString(2, routePath.getNextHop());
                ps.setString(3, routePath.getDestination());
                // A blank maxHop is stored as 1 and "3" as 3. Non-numeric text throws
                // NumberFormatException and yields 184205.
                ps.setObject(4, StringUtils.isBlank(routePath.getMaxHop()) ? 1 : Integer.valueOf(routePath.getMaxHop()));
                ps.executeUpdate();
                conn.commit();
                // handleSave runs only after the commit, so a failed insert leaves the route out
                // of redis. For an existing route it was already cleared above.
                RoutePathRedisService pathRedisService = new RoutePathRedisService();
                pathRedisService.handleSave(redisService, routePath);
            }
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during handling the save route path by event", ex);
            result.put("ReturnCode", "184205");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during handling the save route path by event");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bumps the per-next-hop version counter in two places. The database row is raised by SQL and
     * committed, then the redis tracking field is raised from its own stored value.
     */
    public Map<String, String> increaseVersionRouteCenterListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            conn = OraConnection.getConnection();
            conn.setAutoCommit(false);
            ps = conn.prepareStatement("Update VNPT_ESB_SYNTRK_RTE_CNT_VALUE set version = version + 1 where next_hop = ?");
            ps.setString(1, event.getNextHop());
            ps.executeUpdate();
            conn.commit();
            // Worked example: stored "4" becomes 5. A missing or non-numeric value becomes 1.
            // Neither store's counter is read from the other.
            String version = redisService.hget("mercury:tracking:route", event.getNextHop());
            int versionInt = 1;
            if (StringUtils.isNotEmpty(version) && StringUtils.isNumeric(version)) {
                versionInt += Integer.valueOf(version);
            }
            Map<String, String> cmap = new HashMap<>();
            cmap.put(event.getNextHop(), String.valueOf(versionInt));
            redisService.hmset("mercury:tracking:route", cmap);
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during handling the increase version route path by event", ex);
            result.put("ReturnCode", "184206");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during handling the increase version route path by event");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears every route whose next hop is the given center's code. Its counter is reset to 0, and
     * the counter of centerCodeSession is raised by one, in both the database and redis.
     */
    public Map<String, String> cleanByNextHopListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            conn = OraConnection.getConnection();
            conn.setAutoCommit(false);
            // A center hash without a code leaves nextHop null, and the method returns success
            // having only opened the connection.
            Map<String, String> center = redisService.hgetAll(KeySpaces.center(event.getId()));
            String nextHop = null;
            if(!center.isEmpty()) {
                nextHop = center.get("code");
            }
            System.out.println("nextHop: " + nextHop);
            if (null != nextHop) {
                ps = conn.prepareStatement("Select ID from VNPT_ESB_ROUTEPATHS where next_hop = ?");
                ps.setString(1, nextHop);
                ResultSet rs = ps.executeQuery();
                // All ids are collected first, so the redis cleanup covers exactly the rows the
                // following delete removes.
                List<String> listIds = new ArrayList<>();
                while (rs.next()) {
                    String id = rs.getString("ID");
                    listIds.add(id);
                }
                for (String it : listIds) {
                    RoutePathRedisService routePathService = new RoutePathRedisService();
                    routePathService.handleDeleteDestination(redisService, it);
                }
                if (null != ps) {
                    ps.close();
                }
                ps = conn.prepareStatement("Delete from VNPT_ESB_ROUTEPATHS where next_hop = ?");
                ps.setString(1, nextHop);
                ps.executeUpdate();

                ps.close();
                // The counter is reset to 0 in the database and in the redis tracking hash.
                ps = conn.prepareStatement("Update VNPT_ESB_SYNTRK_RTE_CNT_VALUE set version = 0 where next_hop = ?");
                ps.setString(1, nextHop);
                ps.executeUpdate();
                Map<String, String> cmap = new HashMap<>();
                cmap.put(nextHop, String.valueOf(0));
                redisService.hmset("mercury:tracking:route", cmap);

                ps.close();
                // Worked example: if centerCodeSession's redis counter holds "2", it becomes 3. A
                // missing counter becomes 1.
                ps = conn.prepareStatement("Update VNPT_ESB_SYNTRK_RTE_CNT_VALUE set version = version + 1 where next_hop = ?");
                ps.setString(1, event.getCenterCodeSession());
                ps.executeUpdate();
                String version = redisService.hget("mercury:tracking:route", event.getCenterCodeSession());
                int versionInt = 1;
                if (StringUtils.isNotEmpty(version) && StringUtils.isNumeric(version)) {
                    versionInt += Integer.valueOf(version);
                }
                Map<String, String> cmap1 = new HashMap<>();
                cmap1.put(event.getCenterCodeSession(), String.valueOf(versionInt));
                redisService.hmset("mercury:tracking:route", cmap1);
                // The commit comes after the redis writes, so those writes remain even if the
                // commit fails.
                conn.commit();
            }
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during cleaning route path by event", ex);
            result.put("ReturnCode", "184207");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during cleaning route path by event");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes a center's routes, raises its route counter, and for a POLL_CENTER marks its active
     * unit subtree deleted. All of this is committed together.
     */
    public Map<String, String> deleteCenterListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            // An equal code and codeSession, two nulls included, returns 184208 without touching
            // redis or the database.
            if (!StringUtils.equals(event.getCodeSession(), event.getCode())) {
                conn = OraConnection.getConnection();
                conn.setAutoCommit(false);
                ps = conn.prepareStatement("Select ID from VNPT_ESB_ROUTEPATHS where next_hop = ?");
                ps.setString(1, event.getCode());
                ResultSet rs = ps.executeQuery();
                List<String> listIds = new ArrayList<>();
                while (rs.next()) {
                    String id = rs.getString("ID");
                    listIds.add(id);
                }
                for (String it : listIds) {
                    RoutePathRedisService routePathService = new RoutePathRedisService();
                    routePathService.handleDeleteDestination(redisService, it);
                }
                if (null != ps) {
                    ps.close();
                }
                ps = conn.prepareStatement("Delete from VNPT_ESB_ROUTEPATHS where next_hop = ?");
                ps.setString(1, event.getCode());
                ps.executeUpdate();

                ps.close();
                ps = conn.prepareStatement("Update VNPT_ESB_SYNTRK_RTE_CNT_VALUE set version = version + 1 where next_hop = ?");
                ps.setString(1, event.getCode());
                ps.executeUpdate();
                // Worked example: a redis counter of "9" becomes 10. A missing counter becomes 1.
                String version = redisService.hget("mercury:tracking:route", event.getCode());
                int versionInt = 1;
                if (StringUtils.isNotEmpty(version) && StringUtils.isNumeric(version)) {
                    versionInt += Integer.valueOf(version);
                }
                Map<String, String> cmap1 = new HashMap<>();
                cmap1.put(event.getCode(), String.valueOf(versionInt));
                redisService.hmset("mercury:tracking:route", cmap1);
                // The center type comes from the type map hash, and a blank entry counts as NONE.
                // A name unknown to Type throws IllegalArgumentException and ends in 184208.
                String centerType = Type.NONE.name();
                String hget = redisService.hget("mercury:center:tmap", event.getCode());
                if(StringUtils.isNotBlank(hget)) {
                    centerType = Type.valueOf(hget).name();
                }
                if(Type.POLL_CENTER.name().equals(centerType)) {
                    
                    ps.close();
                    // Looks for a not-deleted unit whose code and center code both equal the
                    // center's code, taking at most one row.
                    ps = conn.prepareStatement("Select ID from VNPT_ESB_UNITS where code = ? and center_code = ? and deleted = ? and rownum = 1");
                    ps.setString(1, event.getCode());
                    ps.setString(2, event.getCode());
                    ps.setString(3, "false");
                    ResultSet rsUnit = ps.executeQuery();
                    String unitId = null;
                    while (rsUnit.next()) {
                        unitId = rsUnit.getString("ID");
                    }
                    // The subtree is marked in redis first. Then each of its ids gets the same
                    // modify_date, a version raised by one and deleted set to 'true' in one batch.
                    if(StringUtils.isNotBlank(unitId)) {
                        Set<String> idUnitGateway = markDeleteGateway(redisService, unitId);
                        ps.close();
                        ps = conn.prepareStatement(
                                "Update VNPT_ESB_UNITS set version = version + 1, deleted = 'true', modify_date = to_date(?,'DD/MM/YYYY HH24:MI:SS') where id = ?");
                        java.util.Date currentDate = new Date();
                        for (String idUnit : idUnitGateway) {
                            ps.setString(1, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(currentDate));
                            ps.setString(2, idUnit);
                            ps.addBatch();
                        }
                        ps.executeBatch();
                    }
                }
                conn.commit();
            } else {
                result.put("ReturnCode", "184208");
                result.put("redis.get.result", "");
                result.put("ReturnMessage", "Could not clean route path by center " + event.getCode());
                return result;
            }
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("Could not clean route path by center " + event.getCode(), ex);
            result.put("ReturnCode", "184208");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Could not clean route path by center " + event.getCode());
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Applies an online or offline change for a center. A stored online value of true that becomes
     * false triggers the route cleanup. The new online flag, and a non-blank address, are then
     * written to the center hash.
     */
    public Map<String, String> updateStatusCenterListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            String currentStr = redisService.hget(KeySpaces.center(event.getId()), "online");
            // A center with no stored online value counts as offline.
            Boolean current = false;
            if(StringUtils.isNotBlank(currentStr)) {
                current = Boolean.valueOf(currentStr);
            }
            conn = OraConnection.getConnection();
            // Nothing is written unless the event carries a status that differs from the stored
            // one.
            if(null != event.getOnline() && current != event.getOnline()) {
                if(current) {
                    // The same event is reused: its id resolves the center code and its
                    // centerCodeSession counter is raised. The returned map is discarded, so a
                    // failed cleanup does not change this listener's ReturnCode.
                    cleanByNextHopListener(redisService, event);
                } else {
                    Map<String, String> centerMap = redisService.hgetAll(KeySpaces.center(event.getId()));
                    if (!centerMap.isEmpty()) {
                        Center center = new Center();
                        center.setId(centerMap.get("id"));
                        center.setHost(centerMap.get("host"));
                        center.setKey(centerMap.get("key"));
                        center.setSecret(centerMap.get("secret"));
                    }
                }
                if(StringUtils.isNotBlank(event.getId())) {
                    Map<String, String> cstatus = new HashMap<>();
                    cstatus.put("online", null == event.getOnline() ? "false" : String.valueOf(event.getOnline()));
                    // The address field is written only when a non-blank address came with the
                    // event, so an existing value otherwise stays.
                    if(StringUtils.isNotBlank(event.getAddress())) {
                        cstatus.put("center_addr", event.getAddress());
                    }
                    redisService.hmset(KeySpaces.center(event.getId()), cstatus);
                }
            }
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during updating status center with Event", ex);
            result.put("ReturnCode", "184209");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during updating status center with Event");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds download jobs as every parallel center found in redis paired with every slot type.
     * Each job runs through DownloadKnobsticksService.
     */
    public Map<String, String> downloadKnobsticksListener(Jedis redisService, EventModel event) {
        Map<String, String> result = new HashMap<String, String>();
        PreparedStatement ps = null;
        Connection conn = null;
        try {
            conn = OraConnection.getConnection();
            // Slot types are read in full, one SlotType for each database row.
            ps = conn.prepareStatement("Select ID, DESCRIPTION, CREATE_AT FROM VNPT_ESB_SLOT");
            ResultSet rs = ps.executeQuery();
            List<SlotType> slotTypes = new ArrayList<>();
            while (rs.next()) {
                String idRs = rs.getString("ID");
                String descRs = rs.getString("DESCRIPTION");
                java.sql.Date createAtRs = rs.getDate("CREATE_AT");
                slotTypes.add(new SlotType(idRs, descRs, getJavaDateFromSqlDate(createAtRs)));
            }
            System.out.println("slotTypes: " + slotTypes);

            if (null != ps) {
                ps.close();
            }
            ps = conn.prepareStatement("Select ID FROM VNPT_ESB_CENTERS where type = ?");
            ps.setString(1, Type.PARALLEL_CENTER.name());
            ResultSet rsCenter = ps.executeQuery();
            List<String> centerIds = new ArrayList<>();
            while (rsCenter.next()) {
                String idRs = rsCenter.getString("ID");
                centerIds.add(idRs);
            }

            System.out.println("centerIds: " + centerIds);
            List<Center> centers = new ArrayList<Center>(centerIds.size());
            // Centers listed in the database but without a redis hash are skipped.
            for(String it : centerIds) {
                Map<String, String> centerMap = redisService.hgetAll(KeySpaces.center(it));
                if (!centerMap.isEmpty()) {
                    Center center = new Center();
                    center.setId(centerMap.get("id"));
                    center.setHost(centerMap.get("host"));
                    center.setKey(centerMap.get("key"));
                    center.setSecret(centerMap.get("secret"));
                    centers.add(center);
                }
            }
            // Worked example: 2 centers and 3 slot types give 6 jobs. If either list is empty,
            // there are no jobs and the method still reports success.
            List<DownloadKnobstickDto> knobstickDtos = new ArrayList<DownloadKnobstickDto>(centers.size() * slotTypes.size());
            if(!centers.isEmpty() && !slotTypes.isEmpty()) {
                for(Center center : centers) {
                    for(SlotType st : slotTypes) {
                        knobstickDtos.add(new DownloadKnobstickDto(center, st.getName()));
                    }
                }
            }
            DownloadKnobsticksService downloadService = new DownloadKnobsticksService();
            for (DownloadKnobstickDto knobstickDto : knobstickDtos) {
                // For each received knobstick, delivery and then completion run only when
                // handleUpdateStatusDownload returns null. An exception stops every remaining job
                // and yields 184210.
                for (DownloadKnobstickDto received : downloadService.handleCheckReceiveKnobsticks(knobstickDto)) {
                    if (downloadService.handleUpdateStatusDownload(received) == null) {
                        downloadService.handleDeliveryKnobstick(received);
                        downloadService.handleCompleteDownloadKnobstick(received);
                    }
                }
            }
            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            LOG.error("An error occurs during download knobstick", ex);
            result.put("ReturnCode", "184210");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during download knobstick");
            return result;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the text for mediate to copy into redis.get.desc right after the call.
     */
    public void getError(String err) {
        redisErr = err;
    }

    /**
     * Needs no setup, because mediate gets the pool and connections afresh on each call.
     */
    @Override
    public void init(SynapseEnvironment se) {
    }

    @Override
    public void destroy() {
    }
}
