/*
 * Synapse mediator that keeps agency records in Redis and answers agency queries, with a
 * standalone main that loads agencies, centers, units, accounts and HMAC keys from a database into
 * Redis. For each message, mediate borrows a Jedis connection from the shared pool and reads the
 * operation name and its parameters from message-context properties. It dispatches to one handler,
 * then copies that handler's ReturnCode, ReturnMessage and XML result back onto the message; the
 * connection goes back to the pool in a finally block. Agency data lives in a per-agency hash, a
 * per-parent set of child ids, and two lookup hashes, amap and cmap, keyed by both ids and account
 * ids or codes. Tree building and deletion walk the child sets from the root set "mercury:as:0:c"
 * downward.
 */
package com.miverex.redis.agency;

import com.briveren.esb.dao.DBConfig;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.briveren.esb.model.Center;
import com.briveren.esb.model.Unit;
import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.unit.CenterIntRedisService;
import com.briveren.esb.service.unit.HmacRedistService;
import com.briveren.esb.service.unit.UnitRedisService;
import com.miverex.redis.ServiceConstants;
import com.miverex.redis.account.Account;
import com.miverex.redis.account.AccountRedisService;
import com.miverex.redis.slottype.SlotTypeRedisService;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.ManagedLifecycle;
import org.apache.synapse.MessageContext;
import org.apache.synapse.core.SynapseEnvironment;
import org.apache.synapse.mediators.AbstractMediator;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import redis.clients.jedis.Jedis;

import security.StorableHmacSecurity;

/**
 * Mediator with no fields of its own beyond the logger: each call to mediate gets a fresh
 * connection and passes it down to the handlers, so handlers share state only through Redis.
 */
public class AgencyClassMediator extends AbstractMediator implements ServiceConstants, ManagedLifecycle {
	
	private static final Log log = LogFactory.getLog(AgencyClassMediator.class);

    /**
     * One-off bulk loader run outside the ESB. It loads the JDBC driver, reads connection settings
     * from DBConfig, and copies six groups of data into Redis in a fixed order: agencies, centers,
     * units, accounts, HMAC keys, then two slot types. One pooled Jedis is shared by the agency,
     * account and slot saves. The center, unit and HMAC services are called without it. Any SQL or
     * Redis failure propagates out of main and skips the closing calls at the end.
     */
    public static void main(String[] args) throws Exception  {
    	Class.forName("oracle.jdbc.driver.OracleDriver");
    	Connection connection = null;
    	DBConfig.loadProperties();
    	connection = DriverManager.getConnection(DBConfig.db_url_service, DBConfig.db_user_service, DBConfig.db_pass_service);
    	
    	Statement stmt = connection.createStatement();

    	// Every column of every agency row is read. Each row becomes an Agency and goes through
    	// the same handleSave the mediator uses, so the Redis layout matches mediator writes.
    	ResultSet rs = stmt.executeQuery("select * from vnpt_esb_agencies ");
    	AgencyClassMediator agencyService = new AgencyClassMediator();
    	
    	//Đấu nối đến Redis 

    	Jedis jedis = RedisPoolConnection.getRedisPool().getResource();

    	// Each agency is saved and then read back straight away through handleGetFull. The printed
    	// map lets the operator check the round trip row by row.
    	while (rs.next()) {
    		Agency a=new Agency();
    		a.setId(rs.getString("id")); 
    		a.setPid(rs.getString("pid"));
    		a.setAccountId(rs.getString("account_id"));;
    		if(rs.getString("name")!=null) {
    			// Every ampersand in the name becomes the word "và" before storing. The pattern
    			// "&" has no special regex meaning, so replaceAll swaps it literally. A null name
    			// skips this and is stored as an empty string by handleSave.
    			a.setName(rs.getString("name").replaceAll("&", "và"));;
    		}
    		a.setMail(rs.getString("mail"));
    		a.setCommunicateViaMail(rs.getString("comm_via_mail"));
    		a.setShowInReport(rs.getString("show_in_report"));
    		a.setShowInStatistic(rs.getString("show_in_statistic"));
    		a.setCode(rs.getString("code"));
    		a.setOldCode(rs.getString("old_code"));
    		// An empty version is stored as "" by handleSave. handleGetFull then reports it as
    		// "1", because it maps an empty version to "1".
    		a.setVersion("");
    		agencyService.handleSave(jedis, a);

    		
    		// The returned map holds ReturnCode, ReturnMessage, the XML under "redis.get.result"
    		// and the FullAgency object under "redis.object". All four keys are printed.
    		Map<String, Object> map1 = agencyService.handleGetFull(jedis, rs.getString("id"));
    		
    		for (String keys : map1.keySet()) {
    		  System.out.println(keys + "; " + map1.get(keys));
    		}
    	}

    	// Centers are read with an explicit column list and handed to CenterIntRedisService. That
    	// service is called without the Jedis opened above.
    	rs=stmt.executeQuery("SELECT id,name,code,comm_via_mail,mail,host,key,secret,encrypt_key,registered,type,account_id FROM vnpt_esb_centers ");
    	CenterIntRedisService centerService = new CenterIntRedisService();
    	
    	while (rs.next()) {
    		Center a=new Center();
    		a.setId(rs.getString("id"));
    		a.setCode(rs.getString("code"));
    		a.setAccountId(rs.getString("account_id"));
    		a.setCommunicateViaMail(rs.getString("comm_via_mail"));
    		a.setEncryptKey(rs.getString("encrypt_key"));
    		a.setHost(rs.getString("host"));
    		a.setKey(rs.getString("key"));
    		a.setSecret(rs.getString("secret"));
    		a.setMail(rs.getString("mail"));
    		a.setName(rs.getString("name"));
    		a.setRegistered(rs.getString("registered"));
    		a.setType(rs.getString("type"));
    		centerService.handleSave(a);

    	}

    	// Only rows whose deleted column is the text 'false' are copied.
    	rs=stmt.executeQuery("select * from vnpt_esb_units where deleted='false'");
    	UnitRedisService unitService = new UnitRedisService();

    
    	while (rs.next()) {
    		Unit unit = new Unit();
    		unit.setId(rs.getString("id"));
    		unit.setPid(rs.getString("pid"));
    		unit.setCode(rs.getString("code"));
    		unit.setCenterCode(rs.getString("center_code"));
    		unit.setDeleted(rs.getString("deleted"));
    		unit.setName(rs.getString("name"));
    		unit.setMail(rs.getString("mail"));
    		unit.setVersion(rs.getString("version"));
    		unit.setModifyDate(rs.getString("modify_date"));
    		// Each unit is first looked up by id. It is saved only when the lookup returns null or
    		// an empty string, so units already in Redis are never overwritten by this loader.
    		String check = unitService.handleGet(unit.getId());

    		System.out.println(unit.toString());
    		System.out.println("Ret: " + check);

    		if(check == null || check.length() == 0) {
    			
    			unitService.handleSave(unit);
    		}
    	}
    	
    	// The previous result set is closed before the statement is reused. A JDBC Statement keeps
    	// one open ResultSet at a time, and executeQuery closes the old one anyway.
    	rs.close();
    	// Timestamps are turned into text on the database side with to_char in the 'yyyy/MM/dd
    	// HH24:mi:ss' layout. The Account setters therefore receive strings, not JDBC date values.
    	rs=stmt.executeQuery("SELECT id,display_name,username, mail,active,locked, to_char(create_at,'yyyy/MM/dd HH24:mi:ss') create_at,to_char(modified_at,'yyyy/MM/dd HH24:mi:ss') modified_at , canonical_id, password, timezone, auth_mode, target_service_id,role FROM vnpt_esb_accounts");
    	AccountRedisService acc =new AccountRedisService();
    	while (rs.next()) {
    		Account account=new Account();
    		account.setId(rs.getString("id"));
    		account.setActive(rs.getString("active"));
    		account.setCanonicalId(rs.getString("canonical_id"));
    		account.setCreateAt(rs.getString("create_at"));
    		account.setDisplayName(rs.getString("display_name"));
    		account.setLocked(rs.getString("locked"));
    		account.setMail(rs.getString("mail"));
    		account.setPassword(rs.getString("password"));
    		// The database role column fills the account's types field.
    		account.setTypes(rs.getString("role"));
    		account.setTargetServiceId(rs.getString("target_service_id"));
    		account.setUsername(rs.getString("username"));
    		acc.handleSave(jedis, account);
    	}

    	// HMAC rows go through HmacRedistService, again without the shared Jedis.
    	rs=stmt.executeQuery("SELECT id,account_id,active,to_char(create_at,'yyyy/MM/dd HH24:mi:ss') create_at,algorithm,description,secret_key FROM vnpt_esb_hmacs");
    	HmacRedistService hmac =new HmacRedistService();
    	while (rs.next()) {
    		StorableHmacSecurity h=new StorableHmacSecurity();
    		h.setId(rs.getString("id"));
    		h.setAccountId(rs.getString("account_id"));
    		// Boolean.valueOf yields true only for "true", ignoring case. Any other text, or a
    		// null column, gives false.
    		h.setActive(Boolean.valueOf(rs.getString("active")));
    		h.setAlgorithm(rs.getString("algorithm"));
    		h.setDescription(rs.getString("description"));
    		h.setSecretKey(rs.getString("secret_key"));
    		// The stored creation time is the moment this loader runs.
    		h.setCreateAt(new Date());
    		hmac.handleSave(h);
    	}
    	rs.close();

    	// Two fixed slot types, "edoc" and "status", are registered through the shared connection
    	// after all table copies are done.
    	SlotTypeRedisService slot =new SlotTypeRedisService();
    	slot.handleSave(jedis, "edoc");
    	slot.handleSave(jedis, "status");
    	// close on a pooled Jedis hands it back to the pool, not a raw disconnect. The JDBC
    	// objects are closed after this.
    	jedis.close();
    	rs.close();
    	stmt.close();
    	connection.close();
    }
    
	/**
	 * Entry point Synapse calls for each message. It returns false only when no operation name is
	 * given, which stops the mediation flow. Every other path, including unknown operations and
	 * missing Redis config, returns true and lets the message continue.
	 */
	@Override
    public boolean mediate(MessageContext messageContext) {
        Jedis jedis = null;
        try {
            // The branch below depends only on the static RedisConfig.prop. When it is null no
            // Redis work is done, an error is logged, and the method still returns true.
            RedisConfig redisConfig=new RedisConfig();
            if (RedisConfig.prop != null) {
                jedis = RedisPoolConnection.getRedisPool().getResource();
                if (jedis != null) {
                    log.info("redis connected!");

                    // All inputs are plain message properties cast to String. A property set to a
                    // non-String value throws ClassCastException, which the catch below turns into
                    // a mediation fault. Each handler reads only the parameters it needs; the rest
                    // may be null.
                    final String typeMethod = (String) messageContext.getProperty("redis.type.method");
                    final String idParam = (String) messageContext.getProperty("redis.input.value.idParam");
                    final String pidParam = (String) messageContext.getProperty("redis.input.value.pidParam");
                    final String accountIdParam = (String) messageContext.getProperty("redis.input.value.accountIdParam");
                    final String nameParam = (String) messageContext.getProperty("redis.input.value.nameParam");
                    final String mailParam = (String) messageContext.getProperty("redis.input.value.mailParam");
                    final String communicateViaEmailParam = (String) messageContext.getProperty("redis.input.value.communicateViaEmailParam");
                    final String showInReportParam = (String) messageContext.getProperty("redis.input.value.showInReportParam");
                    final String showInStatisticParam = (String) messageContext.getProperty("redis.input.value.showInStatisticParam");
                    final String codeParam = (String) messageContext.getProperty("redis.input.value.codeParam");
                    final String oldCodeParam = (String) messageContext.getProperty("redis.input.value.oldCodeParam");
                    final String versionParam = (String) messageContext.getProperty("redis.input.value.versionParam");
                    final String typeParam = (String) messageContext.getProperty("redis.input.value.typeParam");
                    final String termParam = (String) messageContext.getProperty("redis.input.value.termParam");
                    final String onlineParam = (String) messageContext.getProperty("redis.input.value.onlineParam");
                    final String addressParam = (String) messageContext.getProperty("redis.input.value.addressParam");
                    final String membersParam = (String) messageContext.getProperty("redis.input.value.membersParam");

                    // isEmpty covers both null and "". Because of this check the String switch
                    // below never sees null, which would otherwise throw NullPointerException.
                    if (StringUtils.isEmpty(typeMethod)) {
                        log.info("Redis input with typeMethod is null");
                        return false;
                    } else {
                        log.info("Redis input with typeMethod " + typeMethod);
                    }

                    Map<String, Object> resultMap = null;
                    switch (typeMethod) {

                        // Builds the agency straight from properties. Missing optional fields
                        // arrive as null and handleSave stores them as "" or "0".
                        case "HANDLE_SAVE":
                            final Agency a = new Agency();
                            a.setId(idParam);
                            a.setPid(pidParam);
                            a.setAccountId(accountIdParam);
                            a.setName(nameParam);
                            a.setMail(mailParam);
                            a.setCommunicateViaMail(communicateViaEmailParam);
                            a.setShowInReport(showInReportParam);
                            a.setShowInStatistic(showInStatisticParam);
                            a.setCode(codeParam);
                            a.setOldCode(oldCodeParam);
                            a.setVersion(versionParam);
                            resultMap = handleSave(jedis, a);
                            break;
                        case "HANDLE_DELETE":
                            resultMap = handleDelete(jedis, idParam);
                            break;
                        // An empty or missing member list means no filter, so the whole tree is
                        // returned. A non-empty list restricts every tree level to the listed ids.
                        case "HANDLE_BUILD_TREE":
                            List<String> members = new ArrayList<String>();
                            // Parses the members XML into the text of each ngspSpec:Member
                            // element. A parse failure inside that method yields an empty list,
                            // which again means no filter.
                            List<String> convertXmlToList = StringUtils.isEmpty(membersParam) ? new ArrayList<String>() : convertXmlToMap(membersParam);

                            members.addAll(convertXmlToList);
                            
                            log.info("membersParam: " + membersParam);
                            log.info("membersList: " + members);
                            resultMap = handleBuildTree(members, jedis);
                            break;

                        case "HANDLE_GET_FULL":
                            resultMap = handleGetFull(jedis, idParam);
                            break;
                        case "HANDLE_DELETE_MAPPING_BY":
                            resultMap = handleDeleteMappingBy(jedis, idParam);
                            break;

                        // Search kind and term travel in a small map. handleFindBy understands the
                        // kinds "code" and "account"; any other kind returns an empty result with
                        // ReturnCode 0.
                        case "HANDLE_FIND_BY":
                            Map<String, String> mapInputFin = new HashMap<String, String>();
                            mapInputFin.put("type", typeParam);
                            mapInputFin.put("term", termParam);
                            resultMap = handleFindBy(jedis, mapInputFin);
                            break;
                        case "HANDLE_EXISTS":
                            resultMap = handleExists(jedis, idParam);
                            break;
                        case "HANDLE_CODE_EXISTS":
                            resultMap = handleCodeExists(jedis, codeParam);
                            break;
                        // Id, online flag and address are packed for handleUpdateAgencyStatus. An
                        // empty id there skips the write but still reports success.
                        case "HANDLE_UPDATE_AGENCY_STATUS":
                            Map<String, String> mapInputStat = new HashMap<String, String>();
                            mapInputStat.put("id", idParam);
                            mapInputStat.put("online", onlineParam);
                            mapInputStat.put("address", addressParam);
                            resultMap = handleUpdateAgencyStatus(jedis, mapInputStat);
                            break;
                        case "HANDLE_UPDATE_AGENCY_ADDRESS":
                            Map<String, String> mapInputAdd = new HashMap<String, String>();
                            mapInputAdd.put("id", idParam);
                            mapInputAdd.put("type", typeParam);
                            mapInputAdd.put("address", addressParam);
                            resultMap = handleUpdateAgencyAddress(jedis, mapInputAdd);
                            break;
                        case "IS_ONLINE":
                            resultMap = isOnline(jedis, idParam);
                            break;
                        case "IS_DYNAMIC_IP":
                            resultMap = isDynamicIP(jedis, idParam);
                            break;
                        case "HANDLE_GET_AGENCY_STATUS":
                            resultMap = handleGetAgencyStatus(jedis, idParam);
                            break;
                        // Unknown operation names leave resultMap null. No result properties are
                        // set and the method still returns true.
                        default:
                            log.info("Redis typeMethod " + typeMethod + " not exist");
                    }

                    // Only these three entries are copied to the message. The "redis.object" entry
                    // that handleGetFull adds is not copied.
                    if (null != resultMap) {
                        messageContext.setProperty("redis.get.result",      resultMap.get("redis.get.result"));
                        messageContext.setProperty("ReturnCode",            resultMap.get("ReturnCode"));
                        messageContext.setProperty("ReturnMessage",         resultMap.get("ReturnMessage"));
                    }
                } else {
                    log.error("Unexpected error. Cannot initiate Jedis Resource. Check your jedis connection details.");
                }
            } else {
                log.error("Cannot initiate Registry to read config values.");
            }
        } catch (Exception e) {
            final String error = "Error occurred while handling message in RedisClassMediator. " + e;
            log.error(error, e);
            System.out.print(error);
            handleException(error, messageContext);
            return true;
        } finally {
            // Runs on every exit path, including the early false return and the exception path.
            // The borrowed connection is handed back to the pool. jedis is still null here when
            // the config or pool step did not produce one.
            RedisPoolConnection.closeRedis(jedis);
            // Logs the pool's active, idle and waiting counts after each call, which helps spot
            // connections that are not being returned.
            log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";" + RedisPoolConnection.getRedisPool().getNumWaiters());
        }

        return true;
    }

   
    
    /**
     * Whole-string match of one or more ASCII digits: "12" is true, while "", "-1" and "1.5" are
     * false. A null argument throws NullPointerException.
     */
    public static boolean isNumber(String string) {
        return string.matches("^\\d+$");
    }

    /**
     * Accepts an optional minus sign followed either by digits or by optional digits, a dot and at
     * least one digit. "-3", ".5" and "1.25" pass; "1.", "" and "1e3" fail.
     */
    public static boolean isDouble(String string) {
        return string.matches("^-?\\d*\\.\\d+$|^-?\\d+$");
    }

    /**
     * Escapes XML special characters such as & and < so stored text cannot break the hand-built
     * XML. A null value stays null, and string concatenation then writes the four letters "null":
     * "<ngspSpec:Id>" + null gives "<ngspSpec:Id>null</ngspSpec:Id>".
     */
    private static String xmlText(Object value) {
        return value == null ? null : StringEscapeUtils.escapeXml(value.toString());
    }

    /**
     * Turns each map entry into OBJECT/KEY/VALUE elements inside one RESULT element. A null or
     * empty map gives just "<RESULT></RESULT>". A null value is written as the text "null" via
     * xmlText.
     */
    public String convertCollectionToXML(Map<String, String> map) {
        StringBuilder strResult = new StringBuilder();
        strResult.append("<RESULT>");

        if (MapUtils.isNotEmpty(map)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                strResult.append("<OBJECT>");
                strResult.append("<KEY>" + xmlText(entry.getKey()));
                strResult.append("</KEY>");
                strResult.append("<VALUE>" + xmlText(entry.getValue()));
                strResult.append("</VALUE>");
                strResult.append("</OBJECT>");
            }
        }
        strResult.append("</RESULT>");
        return strResult.toString();
    }

    /**
     * Reads a flat JSON object into a String map, allowing unquoted field names such as {id:"5"}.
     * On a parse or mapping error the stack trace is printed and the empty map created above is
     * returned. Callers cannot tell a failed parse from an empty object.
     */
    public Map<String,String> convertJsonToMap(final String json) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        Map<String, String> valueMap = new HashMap<String, String>();
        try {
            valueMap = mapper.readValue(json, new TypeReference<Map<String, String>>(){});
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return valueMap;
    }

    /**
     * Collects the text of the first child node of each ngspSpec:Member element, in document
     * order. The factory is not namespace-aware, so the tag is matched as the literal prefixed
     * name. Any DOCTYPE makes parsing fail, and parse errors print a trace and return an empty
     * list. A Member element with no children makes item(0) return null; the resulting exception
     * is not caught here and reaches mediate.
     */
    public List<String> convertXmlToMap(final String xml)  {
        List<String> valueMap = new ArrayList<String>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations to prevent external entity resolution
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("ngspSpec:Member");
            for (int i = 0; i < nodes.getLength(); i++) {
                valueMap.add(nodes.item(i).getChildNodes().item(0).getTextContent());
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return valueMap;
    }

    /**
     * Same parsing as convertXmlToMap but for any tag name. It skips matching elements that have
     * no child nodes instead of failing on them. For "<a><m>x</m><m/></a>" with loopTagName "m"
     * the result is ["x"].
     */
    public List<String> convertXmlToList(final String xml, final String loopTagName)  {
        List<String> valueMap = new ArrayList<String>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations to prevent external entity resolution
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName(loopTagName);
            for (int i = 0; i < nodes.getLength(); i++) {
                final NodeList childNodes = nodes.item(i).getChildNodes();
                if(childNodes.getLength() > 0) {
                    valueMap.add(childNodes.item(0).getTextContent());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return valueMap;
    }


    /**
     * Writes one agency into five places: the amap and cmap lookup hashes, its parent's child set,
     * and its own hash. These are separate commands with no transaction, so a failure partway
     * leaves the earlier writes in place and returns code 164200. Saving again overwrites the same
     * fields, including resetting online and address.
     */
    public Map<String, Object> handleSave(Jedis jedis, final Agency a) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {

            //Save amap
        	Map<String, String> amap = new HashMap<String, String>();
            // amap holds both directions in one hash. For id "7" with account "42" it gets 7→42
            // and 42→7. With no account it gets 7→"0" and no reverse entry, so ids and account ids
            // must not collide.
            amap.put(a.getId(), StringUtils.isEmpty(a.getAccountId()) ? "0" : a.getAccountId());
            if(StringUtils.isNotEmpty(a.getAccountId())) {
                amap.put(a.getAccountId(), a.getId());
            }

            //save cmap
            Map<String, String> cmap = new HashMap<String, String>();
            // cmap also mixes directions. Code "A1" with old code "A0" for id "7" gives A1→7, A0→7
            // and 7→A1. The old-code entry is added only when it is non-empty and differs from the
            // current code. handleExists and handleDelete rely on the id→code entry.
            cmap.put(a.getCode(), a.getId());
            if (StringUtils.isNotEmpty(a.getOldCode()) && !a.getCode().equals(a.getOldCode())) {
                cmap.put(a.getOldCode(), a.getId());
            }
            cmap.put(a.getId(), a.getCode());

            jedis.hmset("mercury:agency:amap", amap);
            jedis.hmset("mercury:agency:cmap", cmap);

            // The agency id joins its parent's child set. Agencies with no parent go under "0",
            // the root set that handleBuildTree starts from.
            jedis.sadd("mercury:as:" + (StringUtils.isEmpty(a.getPid()) ? "0" : a.getPid()) + ":c", a.getId());

            // Empty optional fields are stored as "" and an empty pid or account as "0". Readers
            // treat "0" as no parent or no account.
            final Map<String, String> agencyMap = new HashMap<String, String>();
            agencyMap.put("id", a.getId());
            agencyMap.put("pid", StringUtils.isEmpty(a.getPid()) ? "0" : a.getPid());
            agencyMap.put("aid", StringUtils.isEmpty(a.getAccountId()) ? "0" : a.getAccountId());
            agencyMap.put("name", StringUtils.isEmpty(a.getName()) ? "" : a.getName());
            agencyMap.put("mail", StringUtils.isEmpty(a.getMail()) ? "" : a.getMail());
            agencyMap.put("comm_via_mail", StringUtils.isEmpty(a.getCommunicateViaMail()) ? "" : a.getCommunicateViaMail());
            agencyMap.put("show_in_report", StringUtils.isEmpty(a.getShowInReport()) ? "" : a.getShowInReport());
            agencyMap.put("show_in_statistic", StringUtils.isEmpty(a.getShowInStatistic()) ? "" : a.getShowInStatistic());
            agencyMap.put("code", a.getCode());
            agencyMap.put("ocode", StringUtils.isEmpty(a.getOldCode()) ? "" : a.getOldCode());
            agencyMap.put("online", "false");
            agencyMap.put("address", "0.0.0.0");
            agencyMap.put("version", StringUtils.isEmpty(a.getVersion()) ? "" : a.getVersion());
            log.info("agencyMap: " + agencyMap);
            jedis.hmset("mercury:as:" + a.getId() + ":a", agencyMap);

            result.put("ReturnCode", "0");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.put("ReturnCode", "164200");
            result.put("redis.get.result", "");
            result.put("ReturnMessage", "An error occurs during store the a to REDIS server.");
            log.error("An error occurs during store the a to REDIS server.", e);

            return result;

        }
    }

    /**
     * Deletes an agency and its whole subtree. Lookups happen first: the parent id, the descendant
     * ids, and each node's account id and codes. Only then are the amap and cmap entries, the
     * parent link, each node's child set and each node's hash removed. Reading after deleting
     * would find nothing, so this order must be kept. The result lists every deleted id in XML.
     */
    private Map<String, Object> handleDelete(Jedis jedis, final String id) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            // The parent id must be read before the hash is deleted at the end; it is needed to
            // unlink the agency from its parent's child set.
            final String pid = jedis.hget(KeySpaces.agency(id), "pid");
            Set<String> initChildrenIds = new LinkedHashSet<String>();
            initChildrenIds.add(id);
            // The seed set already holds the id, so the list below always has at least one entry.
            // For agency 5 with child 8 and grandchild 9 the list is [5, 8, 9].
            final Set<String> childrenIdsSET = findDeleteIds(jedis, id, initChildrenIds);
            final List<String> childrenIds = new ArrayList<String>(childrenIdsSET);
            final List<String> aids = new ArrayList<String>();
            final List<String> codes = new ArrayList<String>();

            for (String cid : childrenIds) {
                // "0" marks no account and is skipped. A real account id is kept so its reverse
                // amap entry can be removed too.
                final String acid = jedis.hget("mercury:agency:amap", cid);
                if(StringUtils.isNotEmpty(acid) && !StringUtils.equals(acid,"0")) {
                    aids.add(acid);
                }
                // Both the current code (cmap entry for the id) and the old code from the agency
                // hash are gathered. Either may be null; null and empty codes are skipped when
                // deleting.
                codes.add(jedis.hget("mercury:agency:cmap", cid));
                codes.add(jedis.hget(KeySpaces.agency(cid), "ocode"));
            }

            for (String cid : childrenIds) {
                if(StringUtils.isNotEmpty(cid)) {
                    jedis.hdel("mercury:agency:amap", cid);
                    jedis.hdel("mercury:agency:cmap", cid);
                }
            }
            for (String acid : aids) {
                if(StringUtils.isNotEmpty(acid)) {
                    jedis.hdel("mercury:agency:amap", acid);
                }
            }
            for (String code : codes) {
                if(StringUtils.isNotEmpty(code)) {
                    jedis.hdel("mercury:agency:cmap", code);
                }
            }

            // Only the top agency is unlinked from its parent. Descendants need no unlinking
            // because their parents' child sets are deleted wholesale below.
            if(StringUtils.isNotEmpty(pid)) {
            	
                jedis.srem(KeySpaces.agencyChildren(pid), id);
            }

            // Always at least 1 because the seed id is in the set. The guard only matters if that
            // changes.
            int sizeChildren = childrenIds.size();

            if (sizeChildren > 0) {
                final String[] listAgencyChildrenId = new String[sizeChildren];
                final String[] listAgencyId = new String[sizeChildren];

                for (int i = 0; i < sizeChildren; i++) {
                    final String childId = childrenIds.get(i);
                    listAgencyChildrenId[i] = KeySpaces.agencyChildren(childId);
                    listAgencyId[i] = KeySpaces.agency(childId);
                }

                // Two multi-key DEL calls remove every node's child set and every node's hash in
                // one round trip each. Keys that do not exist are ignored by Redis.
                jedis.del(listAgencyChildrenId);
                jedis.del(listAgencyId);
            }
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:Agency xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            for (final String c : childrenIds) {
                builder.append("<ngspSpec:DeletedId>");
                builder.append(xmlText(c));
                builder.append("</ngspSpec:DeletedId>");
            }
            builder.append("</ngspSpec:Agency>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;

        } catch (Exception e) {
            log.error("An error occurs during deleting the data from REDIS server.", e);
            result.put("redis.get.result", "");
            result.put("ReturnCode", "164201");
            result.put("ReturnMessage", "An error occurs during deleting the data from REDIS server.");
            return result;
        }
    }

    /**
     * Depth-first walk returning the given ids plus every descendant of parent, in visit order
     * thanks to LinkedHashSet. The input set is copied, not changed. Ids already present are not
     * skipped before recursing, so the walk relies on the child sets forming a tree without
     * cycles.
     */
    private Set<String> findDeleteIds(final Jedis jedis, final String parent, final Set<String> ids) {
        final Set<String> newIds = new LinkedHashSet<String>(ids);
        final Set<String> children = jedis.smembers(KeySpaces.agencyChildren(parent));
        if(null != children && !children.isEmpty()) {
            for (final String id : children) {
                newIds.add(id);
                final Set<String> findDeleteIds = findDeleteIds(jedis, id, newIds);
                newIds.addAll(findDeleteIds);
            }

        }
        return newIds;
    }

    /**
     * Builds one FullAgency XML: the agency's stored fields, its parent's id and name, and its
     * linked account. ReturnCode is 0 even when the agency hash does not exist; the FullAgency is
     * then serialised as constructed. The object itself is also returned under "redis.object" for
     * Java callers such as main.
     */
    public Map<String, Object> handleGetFull(Jedis redisService, final String id) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            final FullAgency fagency = new FullAgency();
            final Map<String, String> am = redisService.hgetAll(KeySpaces.agency(id));
            if (!am.isEmpty()) {
            	fagency.setId(am.get("id"));
            	fagency.setName(am.get("name"));
            	fagency.setCode(am.get("code"));
            	fagency.setOldCode(am.get("ocode"));
            	fagency.setMail(am.get("mail"));;
            	fagency.setCommunicateViaMail(am.get("comm_via_mail"));
            	// Empty or missing flags default to "true", and an empty version to "1". An agency
            	// saved with version "" therefore reads back as version 1.
            	fagency.setShowInReport(StringUtils.isEmpty(am.get("show_in_report"))? "true" : am.get("show_in_report"));
            	fagency.setShowInStatistic(StringUtils.isEmpty(am.get("show_in_statistic"))? "true" : am.get("show_in_statistic"));
            	fagency.setVersion(StringUtils.isEmpty(am.get("version"))? "1" : am.get("version"));
            	System.out.println("Dailv: " + fagency.toString());

            	final String pid = am.get("pid");
            	// A parent is looked up only for a real pid, not empty and not "0". If the parent
            	// hash is gone, Parent is left unset and the Parent element is emitted empty.
            	if(StringUtils.isNotEmpty(pid) && !"0".equalsIgnoreCase(pid)) {
              	 final Map<String, String> pam = redisService.hgetAll(KeySpaces.agency(pid));
              	 if(!pam.isEmpty()) {
                      fagency.setParent(new SmallAgency(pam.get("id"),pam.get("name")));
              	 }
              }
            	final String aid = am.get("aid");
            	// A SmallAccount is attached whenever aid is real, even if the account hash is
            	// missing. In that case its fields stay unset.
            	if(StringUtils.isNotEmpty(aid) && !"0".equalsIgnoreCase(aid)) {
                 final SmallAccount account = new SmallAccount();
                 final Map<String, String> acc = redisService.hgetAll(KeySpaces.account(aid));
                 if(!acc.isEmpty()) {
                      account.setId(aid);
                      account.setUsername(acc.get("username"));
                      account.setDisplayName(acc.get("name"));
                 }
                 fagency.setAccount(account);
            	}
            }else {
            	System.out.println(" not found " + am.size());
            }

            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:FullAgency xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            builder.append("<ngspSpec:Id>"+xmlText(fagency.getId())+"</ngspSpec:Id>");
            builder.append("<ngspSpec:Name>"+xmlText(fagency.getName())+"</ngspSpec:Name>");
            builder.append("<ngspSpec:Code>"+xmlText(fagency.getCode())+"</ngspSpec:Code>");
            builder.append("<ngspSpec:OldCode>"+xmlText(fagency.getOldCode())+"</ngspSpec:OldCode>");
            builder.append("<ngspSpec:Mail>"+xmlText(fagency.getMail())+"</ngspSpec:Mail>");
            builder.append("<ngspSpec:CommunicateViaEmail>"+xmlText(fagency.getCommunicateViaMail())+"</ngspSpec:CommunicateViaEmail>");
            builder.append("<ngspSpec:ShowInReport>"+xmlText(fagency.getShowInReport())+"</ngspSpec:ShowInReport>");
            builder.append("<ngspSpec:ShowInStatistic>"+xmlText(fagency.getShowInStatistic())+"</ngspSpec:ShowInStatistic>");
            builder.append("<ngspSpec:Version>"+xmlText(fagency.getVersion())+"</ngspSpec:Version>");
            // Parent and Account elements are always written, possibly empty, so consumers can
            // rely on both tags being present.
            builder.append("<ngspSpec:Parent>");
            	final SmallAgency sa = fagency.getParent();
            	if(null != sa) {
            		builder.append("<ngspSpec:Id>"+xmlText(sa.getId())+"</ngspSpec:Id>");
            		builder.append("<ngspSpec:Name>"+xmlText(sa.getName())+"</ngspSpec:Name>");
            	}
            builder.append("</ngspSpec:Parent>");
            builder.append("<ngspSpec:Account>");
            	final SmallAccount account = fagency.getAccount();
            	if(null != account) {
            		builder.append("<ngspSpec:Id>"+xmlText(account.getId())+"</ngspSpec:Id>");
            		builder.append("<ngspSpec:UserName>"+xmlText(account.getUsername())+"</ngspSpec:UserName>");
            		builder.append("<ngspSpec:DisplayName>"+xmlText(account.getDisplayName())+"</ngspSpec:DisplayName>");
            	}
            builder.append("</ngspSpec:Account>");
            builder.append("</ngspSpec:FullAgency>");
            result.put("redis.object", fagency);
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            // Java does not fill in ${id}; the log line holds that text as written, and only
            // ReturnMessage carries the real id.
            log.error("An error occurs during getting the full agency information of node: ${id}", e);
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:FullAgency xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            builder.append("</ngspSpec:FullAgency>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "164203");
            result.put("ReturnMessage", "An error occurs during getting the full agency information of node "+id);
            return result;

        }
    }

    /**
     * Removes an agency's lookup entries and its link from the parent's child set. The agency hash
     * and its own child set are kept. Only the code cmap currently holds for the id is removed; an
     * old-code entry written by handleSave stays.
     */
    private Map<String, Object> handleDeleteMappingBy(Jedis redisService, final String agencyId) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            // Both lookups must run before the id entries are deleted below, since the id keys are
            // what lead to the code and account.
            final String code = redisService.hget("mercury:agency:cmap", agencyId);
            final String account = redisService.hget("mercury:agency:amap", agencyId);
            final String pid = redisService.hget(KeySpaces.agency(agencyId), "pid");

            if(StringUtils.isNotEmpty(code)) {
                redisService.hdel("mercury:agency:cmap", code);
            }
            redisService.hdel("mercury:agency:cmap", agencyId);
            redisService.hdel("mercury:agency:amap", agencyId);
            // "0" marks no account, so there is no reverse amap entry to remove.
            if(StringUtils.isNotEmpty(account) && !"0".equals(account)) {
                redisService.hdel("mercury:agency:amap", account);
            }

            if(StringUtils.isNotEmpty(pid)) {
                redisService.srem(KeySpaces.agencyChildren(pid), agencyId);
            }
            result.put("redis.get.result", "");
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            log.error("An error occurs during deleting the agency with: ${agencyId}", e);
            result.put("redis.get.result", "");
            result.put("ReturnCode", "164204");
            result.put("ReturnMessage", "An error occurs during deleting the agency with: "+agencyId);
            return result;
        }
    }

    /**
     * A type of "code" looks the term up in cmap, so a code yields an agency id, and an agency id
     * yields its code. A type of "account" looks it up in amap. Type matching ignores case. A
     * missing key gives null, written as "null" inside the element. Any other type leaves the
     * result empty but still returns ReturnCode 0.
     */
    public Map<String, Object> handleFindBy(Jedis redisService, final Map<String, String> findBy) {
        final Map<String, Object> result = new HashMap<String, Object>();
        String strResult = "";
        try {
            final StringBuilder b = new StringBuilder();
            log.info("type: " + findBy.get("type") + ";" + findBy.get("term"));
            if ("code".equalsIgnoreCase(findBy.get("type"))) {
                strResult = redisService.hget("mercury:agency:cmap", findBy.get("term"));
                b.append("<ngspSpec:AgencyCode xmlns:ngspSpec=\"http://www.provider.example/service/spec\">"+xmlText(strResult)+"</ngspSpec:AgencyCode>");
            } else if ("account".equalsIgnoreCase(findBy.get("type"))) {
                strResult = redisService.hget("mercury:agency:amap", findBy.get("term"));
                b.append("<ngspSpec:AgencyAccount xmlns:ngspSpec=\"http://www.provider.example/service/spec\">"+xmlText(strResult)+"</ngspSpec:AgencyAccount>");
            }
            result.put("redis.get.result", b.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            log.error("An error occurs during finding the agency with: ${findBy.term} of type: ${findBy.type}", e);
            result.put("redis.get.result", "");
            result.put("ReturnCode", "164205");
            result.put("ReturnMessage", "An error occurs during finding the agency with: "+findBy.get("term")+" of type "+findBy.get("type"));
            return result;
        }
    }


    /**
     * Checks the id against cmap. handleSave writes an id→code entry there, so any saved agency
     * reports true. Because codes share that hash, an id equal to some agency code also reports
     * true.
     */
    private Map<String, Object> handleExists(Jedis redisService, final String id) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            final String strResult = redisService.hget("mercury:agency:cmap", id);
            final StringBuilder b = new StringBuilder();
            if (StringUtils.isEmpty(strResult)) {
                b.append("<ngspSpec:ExistStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">false</ngspSpec:ExistStatus>");
            } else {
                b.append("<ngspSpec:ExistStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">true</ngspSpec:ExistStatus>");
            }
            result.put("redis.get.result", b.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            log.error("An error occurs during finding the checking the agency ${id} is existing.", e);
            result.put("redis.get.result", "false");
            result.put("ReturnCode", "164206");
            result.put("ReturnMessage", "An error occurs during finding the checking the agency "+id+" is existing.");
            return result;
        }
    }

    /**
     * Same cmap check as handleExists but fed a code: true when the code maps to an agency, and
     * also when the value equals a stored agency id. On failure the result is the bare text
     * "false", not the XML element.
     */
    private Map<String, Object> handleCodeExists(Jedis redisService, final String code) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            final String strResult = redisService.hget("mercury:agency:cmap", code);
            final StringBuilder b = new StringBuilder();
            if (StringUtils.isEmpty(strResult)) {
                b.append("<ngspSpec:ExistStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">false</ngspSpec:ExistStatus>");
            } else {
                b.append("<ngspSpec:ExistStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">true</ngspSpec:ExistStatus>");
            }
            result.put("redis.get.result", b.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            log.error("An error occurs during finding the checking the agency ${code} is existing.", e);
            result.put("redis.get.result", "false");
            result.put("ReturnCode", "164207");
            result.put("ReturnMessage", "An error occurs during finding the checking the agency "+code+" is existing.");
            return result;
        }
    }

    /**
     * Updates only the online flag and, when given, the address in the agency hash; other fields
     * are untouched. An empty online value is stored as "false". The echoed XML repeats the raw
     * inputs, so a null online shows as "null" although "false" was stored. An empty id skips the
     * write and still reports success.
     */
    private Map<String, Object> handleUpdateAgencyStatus(Jedis redisService, final Map<String, String> status) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            final String id = status.get("id");
            final String online = status.get("online");
            final String address = status.get("address");
            if(StringUtils.isNotEmpty(id)) {
                final Map<String, String> cstatus = new HashMap<String, String>();
                cstatus.put("online", StringUtils.isEmpty(online) ? "false" : online);
                if(StringUtils.isNotEmpty(address)) {
                    cstatus.put("address", address);
                }
                redisService.hmset(KeySpaces.agency(id), cstatus);
            }
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:Agency xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            builder.append("<ngspSpec:Status>");
            builder.append("<ngspSpec:Id>"+xmlText(id)+"</ngspSpec:Id>");
            builder.append("<ngspSpec:Online>"+xmlText(online)+"</ngspSpec:Online>");
            builder.append("<ngspSpec:Address>"+xmlText(address)+"</ngspSpec:Address>");
            builder.append("</ngspSpec:Status>");
            builder.append("</ngspSpec:Agency>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            log.error("An error occurs during update type status: ${status}", e);
            result.put("redis.get.result", "");
            result.put("ReturnCode", "164208");
            result.put("ReturnMessage", "An error occurs during update type status");
            return result;
        }
    }


    private Map<String, Object> handleUpdateAgencyAddress(Jedis redisService, final Map<String, String> address) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            final String id = address.get("id");
            final String type = address.get("type");
            final String addressStr = address.get("address");
            if(StringUtils.isNotEmpty(id)) {
                final Map<String, String> caddress = new HashMap<String, String>();
                caddress.put("tad", StringUtils.isEmpty(type) ? TypeAddress.DYNAMIC.name() : type.toUpperCase(Locale.ROOT));
                if(StringUtils.isNotEmpty(addressStr)) {
                    caddress.put("address", addressStr);
                } else {
                    caddress.put("address", "0.0.0.0");
                }
                redisService.hmset(KeySpaces.agency(id), caddress);
            }
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:Agency xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            builder.append("<ngspSpec:Address>");
            builder.append("<ngspSpec:Id>"+xmlText(id)+"</ngspSpec:Id>");
            builder.append("<ngspSpec:Type>"+xmlText(type)+"</ngspSpec:Type>");
            builder.append("<ngspSpec:Address>"+xmlText(addressStr)+"</ngspSpec:Address>");
            builder.append("</ngspSpec:Address>");
            builder.append("</ngspSpec:Agency>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;

        } catch (Exception e) {
            log.error("An error occurs during update type address: ${status}", e);
            result.put("redis.get.result", "");
            result.put("ReturnCode", "164209");
            result.put("ReturnMessage", "An error occurs during update type address");
            return result;
        }
    }


    /**
     * Boolean.valueOf returns true only for "true" in any case. A missing field or the hash not
     * existing gives false, not an error.
     */
    private Map<String, Object> isOnline(Jedis redisService, final String id) {
        Boolean onlineStatus = Boolean.FALSE;
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            onlineStatus = Boolean.valueOf(redisService.hget(KeySpaces.agency(id), "online"));
            if(null == onlineStatus) {
                onlineStatus = Boolean.FALSE;
            }
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:IsOnline xmlns:ngspSpec=\"http://www.provider.example/service/spec\">"+onlineStatus+"</ngspSpec:IsOnline>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            log.error("An error occurs during checking agency is online/offline", ex);
            result.put("redis.get.result", "");
            result.put("ReturnCode", "164210");
            result.put("ReturnMessage", "An error occurs during checking agency is online/offline");
            return result;
        }
    }

    /**
     * A missing or empty type counts as DYNAMIC. The comparison is exact and case-sensitive, so
     * any other stored value, including lower-case "dynamic", gives false.
     */
    private Map<String, Object> isDynamicIP(Jedis redisService, final String id) {
        Boolean dynamicStatus = Boolean.FALSE;
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            String dynamicResult = redisService.hget(KeySpaces.agency(id), "tad");
            if (StringUtils.isEmpty(dynamicResult)) {
                dynamicResult = "DYNAMIC";
            }

            dynamicStatus = TypeAddress.DYNAMIC.name().equals(dynamicResult);
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:IsDynamicIP xmlns:ngspSpec=\"http://www.provider.example/service/spec\">"+dynamicStatus+"</ngspSpec:IsDynamicIP>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            log.error("An error occurs during checking agency is dynamic/static", ex);
            result.put("redis.get.result", "");
            result.put("ReturnCode", "164211");
            result.put("ReturnMessage", "An error occurs during checking agency is dynamic/static");
            return result;
        }
    }

    private Map<String, Object> handleGetAgencyStatus(Jedis redisService, final String agencyId) {
        final Map<String, Object> result = new HashMap<String, Object>();
        final Map<String, Object> resultMap = new HashMap<String, Object>();

        try {
            final Map<String, String> agency = redisService.hgetAll(KeySpaces.agency(agencyId));
            final String mail = agency.get("mail");
            final String online = agency.get("online");
            final String address = agency.get("address");
            final String tad = agency.get("tad");
            final String comm_via_mail = agency.get("comm_via_mail");

            if (Boolean.valueOf(comm_via_mail)) {
                final StringBuilder builder = new StringBuilder();
                builder.append("<ngspSpec:AgencyStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
                builder.append("<ngspSpec:Address>"+xmlText(mail)+"</ngspSpec:Address>");
                builder.append("<ngspSpec:Online>true</ngspSpec:Online>");
                builder.append("<ngspSpec:Type></ngspSpec:Type>");
                builder.append("</ngspSpec:AgencyStatus>");
                result.put("redis.get.result", builder.toString());
                result.put("ReturnCode", "0");
                result.put("ReturnMessage", "Successfully!");
                return result;
            }

            resultMap.put("address", StringUtils.isEmpty(address) ? "0.0.0.0" : address);
            resultMap.put("online", StringUtils.isEmpty(online) ? "false" : online);
            resultMap.put("type", StringUtils.isEmpty(tad) ? TypeAddress.DYNAMIC.name() : tad);

            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:AgencyStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            builder.append("<ngspSpec:Address>"+xmlText(resultMap.get("address"))+"</ngspSpec:Address>");
            builder.append("<ngspSpec:Online>"+xmlText(resultMap.get("online"))+"</ngspSpec:Online>");
            builder.append("<ngspSpec:Type>"+xmlText(resultMap.get("type"))+"</ngspSpec:Type>");
            builder.append("</ngspSpec:AgencyStatus>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception ex) {
            // The placeholders are literal text and the exception is not passed to the logger.
            // Failures are answered with the same default status as a missing agency, but with
            // code 164212.
            log.error("An error occurs during getting agency status of agency: ${agencyId}, message: ${ex.message}.");
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:AgencyStatus xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            builder.append("<ngspSpec:Address>0.0.0.0</ngspSpec:Address>");
            builder.append("<ngspSpec:Online>false</ngspSpec:Online>");
            builder.append("<ngspSpec:Type>"+TypeAddress.DYNAMIC.name()+"</ngspSpec:Type>");
            builder.append("</ngspSpec:AgencyStatus>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "164212");
            result.put("ReturnMessage", "An error occurs during getting agency status of agency");
            return result;
        }
    }

    /**
     * Returns a flat, depth-first list of agency nodes, with each root followed by all its
     * descendants. The first root read becomes pnode and always leads. The remaining roots are
     * sorted by name, and each subtree is sorted by name at every level. SMEMBERS has no defined
     * order, so which root leads can change between calls. Any parse or enum error fails the whole
     * tree with code 164202 and an empty node list.
     */
    private Map<String, Object> handleBuildTree(List<String> members, Jedis jedis) {
        final Map<String, Object> result = new HashMap<String, Object>();
        try {
            AgencyNode pnode = null;
            List<AgencyNode> nodes = new ArrayList<AgencyNode>();
            List<AgencyNode> internalNodes = new ArrayList<AgencyNode>();
            final Set<String> children = jedis.smembers("mercury:as:0:c");
            if(null != children && children.size() > 0) {
                for (final String pid_e : children) {
                    // The member filter applies at every level. A listed agency whose parent is
                    // not listed is never reached. With members [A, C] where C sits under B under
                    // A, only A is returned.
                    if(members != null && !members.isEmpty()) {
                        if(!members.contains(pid_e)) {
                            continue;
                        }
                    }
                    Map<String, String> p = jedis.hgetAll("mercury:as:" + pid_e + ":a");
                    if(!p.isEmpty()) {
                        String id = p.get("id");
                        String name = p.get("name");
                        String code = p.get("code");
                        String ocode = p.get("ocode");
                        String pid = p.get("pid");
                        String aid = p.get("aid");
                        String comm_via_mail = p.get("comm_via_mail");
                        String tid = p.get("tad");
                        String mail = p.get("mail");
                        String address = p.get("address");
                        String online = p.get("online");

                        SmallAccount sa = null;
                        AgencyNode an = new AgencyNode();
                        an.setId(id);
                        an.setName(name);
                        an.setCode(code);
                        an.setOldCode(ocode);
                        // Roots store pid "0", so their parent is null and the XML shows the text
                        // "null" inside Parent.
                        an.setParent("0".equals(pid)?null:pid);
                        // Boolean.valueOf ignores case here, while the address choice below needs
                        // exactly "true". The two can disagree for a value like "TRUE".
                        an.setCommunicateViaMail(Boolean.valueOf(comm_via_mail));
                        // valueOf needs an exact constant name. A stored type outside TypeAddress
                        // throws IllegalArgumentException, which fails the whole tree.
                        an.setType(TypeAddress.valueOf(StringUtils.isEmpty(tid) ? TypeAddress.DYNAMIC.name() : tid));
                        an.setOnline(Boolean.valueOf(StringUtils.isEmpty(online) ? "false" : online));

                        // An aid of "0" leaves sa null. Any other aid, including a missing field
                        // that becomes "null" in the key, reads the account hash. sa is created
                        // even when that hash is empty; it then has no id and is left out of the
                        // XML.
                        if("0".equals(aid)){
                            aid = null;
                        } else {
                            final Map<String, String> smallAccMap = jedis.hgetAll("horae:accounts:" + aid + ":acc");
                            sa = new SmallAccount();
                            if(!smallAccMap.isEmpty()) {
                                sa.setId(aid);
                                sa.setUsername(smallAccMap.get("username"));
                                sa.setDisplayName(smallAccMap.get("name"));
                            }
                        }

                        //Get lasted access date
                        final String dateString = jedis.hget("horae:clients:" + id + ":access", "l_date");
                        Date lastedDate = null;
                        if(StringUtils.isNotEmpty(dateString)) {
                            // l_date is written as text dd/MM/yyyy HH:mm:ss. A value that does not
                            // parse throws and fails the whole tree.
                            lastedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dateString);
                        }

                        an.setLastedDate(lastedDate);
                        an.setAddress("true".equals(comm_via_mail) ? mail : StringUtils.isEmpty(address) ? "0.0.0.0" : address);
                        // aid was already set to null when it was "0", so this always assigns sa,
                        // which is null in that case.
                        an.setAccount("0".equals(aid) ? null : sa);
                        // pnode is simply the first root that passes the filter and has a stored
                        // hash. It is kept out of the sort and put back at the head below.
                        if(null == pnode) {
                            pnode = an;
                        } else {
                            internalNodes.add(an);
                        }
                    }
                }
            }

            // Sorting by name with the comparator below gives a stable order for the remaining
            // roots regardless of SMEMBERS order.
            Collections.sort(internalNodes, AGENCY_NODE_COMPARATOR);
            if(null != pnode) {
                internalNodes.add(0, pnode);
            }
            List<AgencyNode> nodeList = new ArrayList<AgencyNode>();
            // Accumulates the output in visit order. Each loop pass copies it, adds the next root,
            // and lets buildSubTree append that root's descendants, so the final order is root,
            // its subtree, next root, its subtree.
            Set<AgencyNode> nodeKieuSet = new LinkedHashSet<>();

            for (AgencyNode node : internalNodes) {
            	nodes.add(node);
                Set<AgencyNode> nodesSet = new LinkedHashSet<>(nodeKieuSet);
                nodesSet.add(node);

            	nodeKieuSet = buildSubTree(jedis, node.getId(), nodesSet, members);
            }
            nodeList.addAll(nodeKieuSet);
            //Build XML
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:AgencyNodes xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");

            // Booleans, type and date are written with their toString forms and no escaping.
            // LastedDate uses Date.toString, or the text "null" when no l_date was stored.
            for(final AgencyNode node : nodeList) {
                builder.append("<ngspSpec:AgencyNode>");
                builder.append("<ngspSpec:Id>"+xmlText(node.getId())+"</ngspSpec:Id>");
                builder.append("<ngspSpec:Name>"+xmlText(node.getName())+"</ngspSpec:Name>");
                builder.append("<ngspSpec:Code>"+xmlText(node.getCode())+"</ngspSpec:Code>");
                builder.append("<ngspSpec:OldCode>"+xmlText(node.getOldCode())+"</ngspSpec:OldCode>");
                builder.append("<ngspSpec:Parent>"+xmlText(node.getParent())+"</ngspSpec:Parent>");
                builder.append("<ngspSpec:CommunicateViaMail>"+node.getCommunicateViaMail()+"</ngspSpec:CommunicateViaMail>");
                builder.append("<ngspSpec:Online>"+node.getOnline()+"</ngspSpec:Online>");
                builder.append("<ngspSpec:Address>"+xmlText(node.getAddress())+"</ngspSpec:Address>");
                builder.append("<ngspSpec:Account>");
                    	final SmallAccount account = node.getAccount();
                    	// Account details are written only when the node has a SmallAccount with
                    	// an id. Missing or empty accounts leave an empty Account element.
                    	if(null != account && null != account.getId()) {
                    		builder.append("<ngspSpec:Id>"+xmlText(account.getId())+"</ngspSpec:Id>");
                    		builder.append("<ngspSpec:UserName>"+xmlText(account.getUsername())+"</ngspSpec:UserName>");
                    		builder.append("<ngspSpec:DisplayName>"+xmlText(account.getDisplayName())+"</ngspSpec:DisplayName>");
                    	}
                builder.append("</ngspSpec:Account>");
                builder.append("<ngspSpec:Type>"+node.getType()+"</ngspSpec:Type>");
                builder.append("<ngspSpec:LastedDate>"+node.getLastedDate()+"</ngspSpec:LastedDate>");
                builder.append("</ngspSpec:AgencyNode>");
            }

            builder.append("</ngspSpec:AgencyNodes>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "0");
            result.put("ReturnMessage", "Successfully!");
            return result;
        } catch (Exception e) {
            log.error("An error occurs during building the tree of the criteria: ", e);
            final StringBuilder builder = new StringBuilder();
            builder.append("<ngspSpec:AgencyNodes xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
            builder.append("</ngspSpec:AgencyNodes>");
            result.put("redis.get.result", builder.toString());
            result.put("ReturnCode", "164202");
            result.put("ReturnMessage", "An error occurs during building the tree of the criteria:");
            return result;
        }
    }

    /**
     * Recursive step of handleBuildTree. It returns the given nodes plus all filtered descendants
     * of parent in depth-first order, sorting each level's children by name before descending.
     * Node fields are derived exactly as for roots. A bad l_date or type stops the walk with an
     * exception that handleBuildTree turns into an error result. The input set is copied, so the
     * caller's set is not changed.
     */
    private Set<AgencyNode> buildSubTree(final Jedis jedis, final String parent, final Set<AgencyNode> nodes, final List<String> members) throws ParseException {
        final Set<AgencyNode> nodesCopy = new LinkedHashSet<AgencyNode>(nodes);
        nodesCopy.addAll(nodes);
        final Set<String> children  = jedis.smembers("mercury:as:" + parent + ":c");
        List<AgencyNode> internalNodes = new ArrayList<AgencyNode>();
        if(null != children && !children.isEmpty()) {
            for (final String child : children) {
                // Same filter as for roots. A child not in a non-empty member list is skipped
                // together with its whole subtree.
                if(null != members && !members.isEmpty()) {
                    if(!members.contains(child)) {
                        continue;
                    }
                }
                final Map<String, String> agency = jedis.hgetAll("mercury:as:" + child + ":a");
                
                if(null != agency && !agency.isEmpty()) {
                    String id = agency.get("id");
                    String name = agency.get("name");
                    String code = agency.get("code");
                    String ocode = agency.get("ocode");
                    String pid = agency.get("pid");
                    String aid = agency.get("aid");
                    String comm_via_mail = agency.get("comm_via_mail");
                    String tid = agency.get("tad");
                    String mail = agency.get("mail");
                    String address = agency.get("address");
                    String online = agency.get("online");
                    
                    SmallAccount sa = null;
                    AgencyNode an = new AgencyNode();
                    an.setId(id);
                    an.setName(name);
                    an.setCode(code);
                    an.setOldCode(ocode);
                    an.setParent("0".equals(pid)?null:pid);
                    an.setCommunicateViaMail(Boolean.valueOf(comm_via_mail));
                    an.setType(TypeAddress.valueOf(StringUtils.isEmpty(tid) ? TypeAddress.DYNAMIC.name() : tid));
                    an.setOnline(Boolean.valueOf(StringUtils.isEmpty(online) ? "false" : online));

                    if("0".equals(aid)){
                        aid = null;
                    } else {
                        final Map<String, String> smallAccMap = jedis.hgetAll("horae:accounts:" + aid + ":acc");
                        sa = new SmallAccount();
                        if(!smallAccMap.isEmpty()) {
                            sa.setId(aid);
                            sa.setUsername(smallAccMap.get("username"));
                            sa.setDisplayName(smallAccMap.get("name"));
                        }
                    }
                    //Get lasted access date
                    final String dateString = jedis.hget("horae:clients:" + id + ":access", "l_date");
                    Date lastedDate = null;
                    if(StringUtils.isNotEmpty(dateString)) {
                        // A new formatter per call avoids sharing SimpleDateFormat, which is not
                        // thread-safe. The default lenient parsing accepts out-of-range parts by
                        // rolling them over, while text that does not fit the pattern throws
                        // ParseException.
                        lastedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dateString);
                    }
                    an.setLastedDate(lastedDate);
                    an.setAddress( "true".equals(comm_via_mail) ? mail : StringUtils.isEmpty(address) ? "0.0.0.0" : address);
                    an.setAccount( "0".equals(aid) ? null : sa);
                    internalNodes.add(an);
                }
            }

            // Children are sorted by name before recursion, so each level of the output is
            // alphabetical.
            Collections.sort(internalNodes, AGENCY_NODE_COMPARATOR);
            // Each child is added before its own subtree, giving pre-order. Recursion depth equals
            // the depth of the agency tree.
            for (final AgencyNode node : internalNodes) {
                nodesCopy.add(node);
                final Set<AgencyNode> buildSubTreeKieuSet = buildSubTree(jedis, node.getId(), nodesCopy, members);
                nodesCopy.addAll(buildSubTreeKieuSet);
            }
        }
        return nodesCopy;
    }


    /**
     * Orders nodes by name with String.compareTo, treating null or empty names as "". Empty names
     * come first, and capitals sort before lower case: "", "Ba", "ab".
     */
    private final static Comparator<AgencyNode> AGENCY_NODE_COMPARATOR = new Comparator<AgencyNode>() {
        @Override
        public int compare(AgencyNode a, AgencyNode b) {
            return (StringUtils.isEmpty(a.getName()) ? "" : a.getName())
                    .compareTo(StringUtils.isEmpty(b.getName()) ? "" : b.getName());
        }
    };
    
	/**
	 * No setup at deploy time; Redis connections are taken from the pool on each mediate call
	 * instead.
	 */
	@Override
	public void init(SynapseEnvironment synapseEnvironment) {
		
	}
	
	/**
	 * Nothing is released at undeploy. Each call already returns its connection in mediate's
	 * finally block.
	 */
	@Override
	public void destroy() {
		
	}

}
