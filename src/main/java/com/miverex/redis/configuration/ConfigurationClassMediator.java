/*
 * Handles configuration requests inside a Synapse mediation flow: mediate reads the operation name
 * from redis.type.method and the inputs from redis.input.value.* properties, builds configuration
 * objects where needed and hands off to one private handler per operation. Full saves go first to
 * a relational database through a stored procedure and batched inserts in a single transaction,
 * and only after the commit refresh the Redis browser set. Full reads come back from the database,
 * while the narrower setters, getters and flags work directly on Redis hashes and keys. Each
 * handler returns a map with ReturnCode, ReturnMessage and redis.get.result, the last usually an
 * ngspSpec XML fragment, which mediate copies back onto the message context. A Jedis resource is
 * taken from the shared pool for each message and handed back in the finally block, and the static
 * ID is both the configuration id written on save and part of the Redis browser key.
 */
package com.miverex.redis.configuration;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.briveren.esb.db.OraConnection;
import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.miverex.redis.KeySpaces;
import com.miverex.redis.ServiceConstants;

import java.io.IOException;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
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
import redis.clients.jedis.Pipeline;

/**
 * Implementing ServiceConstants puts its constants in scope without qualification; the
 * ManagedLifecycle hooks at the end are empty because the class keeps no per-instance state
 * between messages.
 */
public class ConfigurationClassMediator extends AbstractMediator implements ServiceConstants, ManagedLifecycle {

	/**
	 * Class-level logger used by the private handlers; mediate itself logs through the log field
	 * inherited from AbstractMediator, so messages from the two end up under different loggers.
	 */
	private static final Log LOG = LogFactory.getLog(ConfigurationClassMediator.class);

	/**
	 * Stored procedure call with 22 positional parameters: 1 to 20 are inputs bound in
	 * saveConfigIntoOracleDB, 21 returns the new database-configuration id as an integer, and 22
	 * returns an error code that must equal "0" for the save to continue.
	 */
	public static final String SQL_SAVE_CONFIG = "{ call VNPT_ESB_CONFIG_TAPI.saveConfigData(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * The row id comes from the database sequence; parameter 1 is the configuration id and
	 * parameter 2 one browser value, bound once per browser and sent as a single batch.
	 */
	public static final String SQL_INSERT_BROWSERS = "INSERT INTO VNPT_ESB_CONFIG_BROWSERS (ID, CONFIG_ID, CONFIG_BROWSER_VALUE) VALUES (VNPT_ESB_CONFIG_BROWSERS_SEQ.NEXTVAL,?,?)";
	
	/**
	 * Parameter 1 is the database-configuration id returned by the stored procedure, so these rows
	 * can only be written after that call has run and reported success.
	 */
	public static final String SQL_INSERT_SERVER_ADDRESS = "INSERT INTO VNPT_ESB_CFG_DB_CFG_SVR_ADDRS (ID, CONFIG_DB_CONFIG_ID, HOST, PORT) VALUES (VNPT_ESB_CFG_DB_CFG_SVR_ADDRS1.NEXTVAL,?,?,?)";

	
	/**
	 * Entry point for each message; every outcome except an empty operation name returns true, and
	 * the chosen handler's result is reported through message properties rather than the return
	 * value.
	 */
	@Override
	public boolean mediate(MessageContext messageContext) {
		// Stays null when the Redis settings are missing; the finally block passes it to the pool
		// helper on every path, including the early return.
		Jedis jedis = null;
		try {
			// The new instance is discarded; only the static RedisConfig.prop is checked
			// afterwards, and a pooled resource is requested only when it is present.
			new RedisConfig();
			if (RedisConfig.prop != null) {
				jedis = RedisPoolConnection.getRedisPool().getResource();
			}
			// Both failure branches only log and then fall through to return true with no result
			// properties set, so later mediators find no ReturnCode for this call.
			if (RedisConfig.prop == null) {
				log.error("Cannot initiate Registry to read config values.");
			} else if (jedis == null) {
				log.error("Unexpected error. Cannot initiate Jedis Resource. Check your jedis connection details.");
			} else {

				// Every input below is read up front even though each operation uses only some of
				// them; an absent property is simply null and each handler decides what null
				// means.
				String typeMethod = (String) messageContext.getProperty("redis.type.method");
				
				String ServerAddrsParam = (String) messageContext.getProperty("redis.input.value.ServerAddrsParam");
				String WritesParam = (String) messageContext.getProperty("redis.input.value.WritesParam");
				String JournalParam = (String) messageContext.getProperty("redis.input.value.JournalParam");
				String FsyncParam = (String) messageContext.getProperty("redis.input.value.FsyncParam");
				String AutoConnectRetryParam = (String) messageContext.getProperty("redis.input.value.AutoConnectRetryParam");
				String ConnectTimeoutParam = (String) messageContext.getProperty("redis.input.value.ConnectTimeoutParam");
				String ConnectionsPerHostParam = (String) messageContext.getProperty("redis.input.value.ConnectionsPerHostParam");
				String MaxAutoConnectRetryTimeParam = (String) messageContext.getProperty("redis.input.value.MaxAutoConnectRetryTimeParam");
				String MaxWaitTimeParam = (String) messageContext.getProperty("redis.input.value.MaxWaitTimeParam");
				String ReadPreferenceParam = (String) messageContext.getProperty("redis.input.value.ReadPreferenceParam");
				String SocketTimeoutParam = (String) messageContext.getProperty("redis.input.value.SocketTimeoutParam");
				String RequiredAttEdocParam = (String) messageContext.getProperty("redis.input.value.RequiredAttEdocParam");
				String ValidateDocDateParam = (String) messageContext.getProperty("redis.input.value.ValidateDocDateParam");
				String TitleParam = (String) messageContext.getProperty("redis.input.value.TitleParam");
				String CopyrightParam = (String) messageContext.getProperty("redis.input.value.CopyrightParam");
				String OwnerParam = (String) messageContext.getProperty("redis.input.value.OwnerParam");
				String CenterCodeParam = (String) messageContext.getProperty("redis.input.value.CenterCodeParam");
				String SlotDurationParam = (String) messageContext.getProperty("redis.input.value.SlotDurationParam");
				String BrowsersParam = (String) messageContext.getProperty("redis.input.value.BrowsersParam");
				String InternalParam = (String) messageContext.getProperty("redis.input.value.InternalParam");
				String LastedSynParam = (String) messageContext.getProperty("redis.input.value.LastedSynParam");

				// An empty or missing operation name is the only path that returns false, which
				// stops the rest of the mediation sequence.
				if (StringUtils.isEmpty(typeMethod)) {
					System.out.println("Redis input with typeMethod is null");
					return false;
				} else {

					System.out.println("Redis input with typeMethod " + typeMethod);
					
					// Stays null for an unknown operation name, in which case no result properties
					// are written back at the end.
					Map<String, String> resultMap = null;
					
					/**
					 * SAVE
					 * CONFIGURE_DB
					 * CONFIGURE_ADVANCE
					 * GET_ADVANCE_CONFIG
					 * CONFIGURE_ENVIRONMENT
					 * GET_ENVIRONMENT
					 * CONFIG_API_CONFIG
					 * GET_CENTER_CODE
					 * GET_SLOT_DURATION
					 * GET
					 * HAS_SETUP
					 * HAS_SYN_AGENCY
					 * MARK_SYN_AGENCY
					 * HAS_ROUTE_PATH
					 * MARK_ROUTE_PATH_AGENCY
					 * IS_ALLOWED_BROWSER
					 * IS_REQUIRE_ATT_EDOC
					 */
					switch (typeMethod) {
					// Builds the complete configuration from the inputs and passes it to save,
					// which writes the database first and Redis second.
					case "SAVE": {
						Configuration config = new Configuration();
						config.setId(ID);
						
						Set<String> browsers = new HashSet<String>();
						// BrowsersParam is an XML fragment in which each ngspSpec:Browser element
						// gives one value; the HashSet drops duplicates, so two identical entries
						// are stored once. Malformed XML throws IllegalArgumentException, which
						// ends in the outer catch.
						List<String> xmlBrowserList = convertXmlToList(BrowsersParam, "ngspSpec:Browser");
						
						browsers.addAll(xmlBrowserList);
						
						System.out.println("xmlBrowserList: "+xmlBrowserList);
						System.out.println("browsers: "+browsers);
						config.setBrowsers(browsers);
						
						Environment env = new Environment();
						env.setAppTitle(TitleParam);
						env.setCopyright(CopyrightParam);
						env.setOwner(OwnerParam);
						config.setEnvironment(env);
						
						APIConfig apiConfig = new APIConfig();
						apiConfig.setCenterCode(CenterCodeParam);
						apiConfig.setSlotDuration(SlotDurationParam);
						config.setApiConfig(apiConfig);
						
						// These fields are kept as raw text here; the numeric checks happen later,
						// when saveConfigIntoOracleDB binds them as numbers or NULL.
						DbConfig dbConfigObj = new DbConfig();
						dbConfigObj.setConnectionsPerHost(ConnectionsPerHostParam);
						dbConfigObj.setMaxWaitTime(MaxWaitTimeParam);
						dbConfigObj.setConnectTimeout(ConnectTimeoutParam);
						dbConfigObj.setSocketTimeout(SocketTimeoutParam);
						dbConfigObj.setAutoConnectRetry(AutoConnectRetryParam);
						dbConfigObj.setMaxAutoConnectRetryTime(MaxAutoConnectRetryTimeParam);
						dbConfigObj.setReadPreference(ReadPreferenceParam);
						
						WriteConcern writeConcern = new WriteConcern();
						// Writes is kept only when it is digits alone: "2" gives 2, while "-1",
						// "2.5" or blank give null. Boolean.valueOf turns "true" in any letter
						// case into true and any other non-blank text into false; blank stays
						// null.
						writeConcern.setWrites(StringUtils.isNotBlank(WritesParam) && StringUtils.isNumeric(WritesParam)?Integer.valueOf(WritesParam):null);
						writeConcern.setFsync(StringUtils.isNotBlank(FsyncParam)?Boolean.valueOf(FsyncParam):null);
						writeConcern.setJournal(StringUtils.isNotBlank(JournalParam)?Boolean.valueOf(JournalParam):null);
						
						dbConfigObj.setWriteConcern(writeConcern);
						
						// Hosts and ports are parsed as two separate lists from the same fragment
						// and paired by position, so the first Host goes with the first Port, the
						// second with the second, and so on.
						List<String> listHost = convertXmlToList(ServerAddrsParam, "ngspSpec:Host");
						List<String> listPort = convertXmlToList(ServerAddrsParam, "ngspSpec:Port");
						
						System.out.println("ServerAddrsParam: "+ServerAddrsParam);
						System.out.println("listHost: "+listHost);
						System.out.println("listPort: "+listPort);
						
						Set<ServerAddress> serverAddrs = new HashSet<ServerAddress>();
						// Iterates over the host list; the port list is expected to hold at least
						// as many entries, since each index is read from both lists.
						for(int i=0;i<listHost.size(); i++){
							
							String host = listHost.get(i);
							String port = listPort.get(i);
							
							ServerAddress sa = new ServerAddress();
							sa.setHost(host);
							sa.setPort(port);
							serverAddrs.add(sa);
						}
						
						dbConfigObj.setServerAddrs(serverAddrs);
						config.setDbConfig(dbConfigObj);
						Synchronize synchronize = new Synchronize();
						// Internal follows the same rule as Fsync and Journal: blank stays null,
						// anything else goes through Boolean.valueOf.
						synchronize.setInternal(StringUtils.isNotBlank(InternalParam)?Boolean.valueOf(InternalParam):null);
						// Expected form is day/month/year followed by 24-hour time; a null or
						// unparseable value leaves the last-sync date null instead of failing the
						// whole save.
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
						try {
							Date parse = LastedSynParam == null ? null : dateFormat.parse(LastedSynParam);
							synchronize.setLastedSyn(parse);
						} catch (ParseException e) {
							synchronize.setLastedSyn(null);
						}
						config.setSynchronize(synchronize);
						
						AdvanceConfig advanceConfig = new AdvanceConfig();
						advanceConfig.setRequiredAttEdoc(StringUtils.isNotBlank(RequiredAttEdocParam)?Boolean.valueOf(RequiredAttEdocParam):null);
						try {
							// A null parameter throws NullPointerException and a non-numeric one
							// NumberFormatException; both leave the value null. For example "1.5"
							// is stored as 1.5f.
							float parseFloat = Float.parseFloat(ValidateDocDateParam);
							advanceConfig.setValidateDocDate(parseFloat);
						} catch (NumberFormatException | NullPointerException e) {
							advanceConfig.setValidateDocDate(null);
						}
						
						config.setAdvanceConfig(advanceConfig);
						
						// save returns a filled map on success and failure alike, so resultMap is
						// never null after this case.
						resultMap = save(jedis, config);
						break;
					}
					// Parses the same inputs as the SAVE case, but the resulting DbConfig goes
					// only to Redis through configureDb; the database is not written.
					case "CONFIGURE_DB": {
						DbConfig dbConfig = new DbConfig();
						dbConfig.setConnectionsPerHost(ConnectionsPerHostParam);
						dbConfig.setMaxWaitTime(MaxWaitTimeParam);
						dbConfig.setConnectTimeout(ConnectTimeoutParam);
						dbConfig.setSocketTimeout(SocketTimeoutParam);
						dbConfig.setAutoConnectRetry(AutoConnectRetryParam);
						dbConfig.setMaxAutoConnectRetryTime(MaxAutoConnectRetryTimeParam);
						dbConfig.setReadPreference(ReadPreferenceParam);
						
						WriteConcern wc = new WriteConcern();
						wc.setWrites(StringUtils.isNotBlank(WritesParam) && StringUtils.isNumeric(WritesParam)?Integer.valueOf(WritesParam):null);
						wc.setFsync(StringUtils.isNotBlank(FsyncParam)?Boolean.valueOf(FsyncParam):null);
						wc.setJournal(StringUtils.isNotBlank(JournalParam)?Boolean.valueOf(JournalParam):null);
						
						dbConfig.setWriteConcern(wc);
						
						List<String> listHost = convertXmlToList(ServerAddrsParam, "ngspSpec:Host");
						List<String> listPort = convertXmlToList(ServerAddrsParam, "ngspSpec:Port");
						
						System.out.println("ServerAddrsParam: "+ServerAddrsParam);
						System.out.println("listHost: "+listHost);
						System.out.println("listPort: "+listPort);
						
						Set<ServerAddress> serverAddrs = new HashSet<ServerAddress>();
						for(int i=0;i<listHost.size(); i++){
							
							String host = listHost.get(i);
							String port = listPort.get(i);
							
							ServerAddress sa = new ServerAddress();
							sa.setHost(host);
							sa.setPort(port);
							serverAddrs.add(sa);
						}
						
						dbConfig.setServerAddrs(serverAddrs);
						
						resultMap = configureDb(jedis, dbConfig);
						break;
					}
					// The raw RequiredAttEdocParam text is stored without parsing;
					// isRequireAttEdoc interprets it when it is read back.
					case "CONFIGURE_ADVANCE":
						resultMap = configureAdvance(jedis, RequiredAttEdocParam);
						break;
					case "GET_ADVANCE_CONFIG":
						resultMap = getAdvanceConfig(jedis);
						break;
					case "CONFIGURE_ENVIRONMENT": {
						Environment envObj = new Environment();
						envObj.setAppTitle(TitleParam);
						envObj.setCopyright(CopyrightParam);
						envObj.setOwner(OwnerParam);
						resultMap = configureEnvironment(jedis, envObj);
						break;
					}
					case "GET_ENVIRONMENT":
						resultMap = getEnvironment(jedis);
						break;
					case "CONFIG_API_CONFIG": {
						APIConfig apiConfigObj = new APIConfig();
						apiConfigObj.setCenterCode(CenterCodeParam);
						apiConfigObj.setSlotDuration(SlotDurationParam);
						resultMap = configAPIConfig(jedis, apiConfigObj);
						break;
					}
					case "GET_CENTER_CODE":
						resultMap = getCenterCode(jedis);
						break;
					case "GET_SLOT_DURATION":
						resultMap = getSlotDuration(jedis);
						break;
					case "GET":
						resultMap = get(jedis);
						break;
					case "HAS_SETUP":
						resultMap = hasSetup(jedis);
						break;
					case "HAS_SYN_AGENCY":
						resultMap = hasSynAgency(jedis);
						break;
					case "MARK_SYN_AGENCY":
						resultMap = markSynAgency(jedis);
						break;
					case "HAS_ROUTE_PATH":
						resultMap = hasRoutePath(jedis);
						break;
					case "MARK_ROUTE_PATH_AGENCY":
						resultMap = markRoutePathAgency(jedis);
						break;
					case "IS_ALLOWED_BROWSER":
						// Here BrowsersParam is the single browser name to check, not the XML list
						// that the SAVE case parses.
						resultMap = isAllowedBrowser(jedis, BrowsersParam);
						break;
					case "IS_REQUIRE_ATT_EDOC":
						resultMap = isRequireAttEdoc(jedis);
						break;
					default:
						System.out.println("Redis typeMethod " + typeMethod + " not exist");
						break;
					}
					
					// Copies the three agreed keys; a key that a handler left out of its map sets
					// the matching property to null.
					if(null != resultMap){
						messageContext.setProperty("redis.get.result", resultMap.get("redis.get.result"));
						messageContext.setProperty("ReturnCode", resultMap.get("ReturnCode"));
						messageContext.setProperty("ReturnMessage", resultMap.get("ReturnMessage"));
					}
					
				}
			}
		} catch (Exception e) {
			// Any runtime failure in the dispatch, such as invalid XML from convertXmlToList,
			// arrives here; the error is passed to handleException, and true is returned only if
			// that call returns normally.
			String error = "Error occurred while handling message in RedisClassMediator. " + e;
			System.out.print(error);
			log.error("Error occurred while handling message in RedisClassMediator. ", e);
			handleException(error, messageContext);
			return true;
		}finally{
			// Runs on every path, including the early return false; the log line that follows
			// reports the pool's active, idle and waiting counts after the resource is handed
			// back.
			RedisPoolConnection.closeRedis(jedis);
			log.info("After CloseConnection RedisPoolInfo: "+RedisPoolConnection.getRedisPool().getNumActive()+";"+RedisPoolConnection.getRedisPool().getNumIdle()+";"+RedisPoolConnection.getRedisPool().getNumWaiters());
		}
		return true;
	}

	/**
	 * Accepts one or more ASCII digits and nothing else: "42" is true, while "", "-4" and "4.0"
	 * are false. A null argument throws NullPointerException.
	 */
	public static boolean isNumber(String string) {
		return string.matches("^\\d+$");
	}

	/**
	 * Accepts an optional minus sign followed either by digits alone or by optional digits, a dot
	 * and at least one digit: "-3", "0.5" and ".5" pass, while "3." and "1e5" do not.
	 */
	public static boolean isDouble(String string) {
		return string.matches("^-?\\d*\\.\\d+$|^-?\\d+$");
	}

	/**
	 * Wraps each entry as an OBJECT element with KEY and VALUE children under a single RESULT
	 * root; keys and values are inserted as they are, and a null or empty map gives just the empty
	 * RESULT element. Entry order follows the map's iteration order.
	 */
	public String convertCollectionToXML(Map<String, String> map) {
		StringBuilder strResult = new StringBuilder();
		strResult.append("<RESULT>");
		if (MapUtils.isNotEmpty(map)) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				strResult.append("<OBJECT>");
				strResult.append("<KEY>" + entry.getKey());
				strResult.append("</KEY>");
				strResult.append("<VALUE>" + entry.getValue());
				strResult.append("</VALUE>");
				strResult.append("</OBJECT>");
			}
		}
		strResult.append("</RESULT>");
		return strResult.toString();
	}

	/**
	 * Convert Json to Map
	 * 
	 * @param json
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> convertJsonToMap(String json) {
		// With unquoted field names allowed, input such as {a:"1"} parses the same as {"a":"1"}.
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true); // parsing data
																				// unquoted

		// Convert JSON string to Map
		Map<String, String> valueMap = new HashMap<String, String>();
		// Any parse or mapping failure is printed and the empty map created above is returned, so
		// a caller sees bad JSON and an empty object the same way.
		try {
			valueMap = mapper.readValue(json, new TypeReference<Map<String, String>>() {
			});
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
	 * Returns the text of the first child node of every element whose tag name equals loopTagName.
	 * The factory is not namespace aware by default, so a prefixed name such as ngspSpec:Host is
	 * matched literally; blank input returns an empty list without parsing.
	 */
	public List<String> convertXmlToList(String xml, String loopTagName) {
		// Convert XML into List
		List<String> valueMap = new ArrayList<String>();
		if (StringUtils.isBlank(xml)) {
			return valueMap;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations to prevent external entity expansion
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(xml));
			Document doc = db.parse(is);
			// getElementsByTagName returns elements in document order, which is what lets two
			// lists built from the same fragment line up by position.
			NodeList nodes = doc.getElementsByTagName(loopTagName);
			for (int i = 0; i < nodes.getLength(); i++) {
				NodeList childNodes = nodes.item(i).getChildNodes();
				// An empty element such as a self-closed Port has no child nodes and is skipped,
				// so it adds no entry and every later entry moves up one position.
				if (childNodes.getLength() > 0) {
					valueMap.add(childNodes.item(0).getTextContent());
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			// Malformed XML becomes an unchecked exception so the request fails instead of
			// continuing with a partial list; configuration and I/O errors are only printed and
			// the values collected so far are returned.
			throw new IllegalArgumentException("Invalid XML for " + loopTagName, e);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return valueMap;
	}
	
	/**
	 * Computed once when the class is loaded and shared by every message; it is the configuration
	 * id written on save and the argument used to build the Redis key of the allowed-browser set.
	 */
	private static final String ID = UniqueKeys.generateBasedAppId("config").toString();
	/**
	 * Redis hash of connection options, merged field by field by configureDb.
	 */
	private static final String OPTIONS_CONFIG_KS = "horae:mongo:options:config";
	/**
	 * Redis hash mapping each host to its port, deleted and rebuilt as a whole by configureDb.
	 */
	private static final String DB_SERVERS_KS = "horae:mongo:servers:config";
	/**
	 * Plain string key that configureDb sets to "true" after both hashes have been written.
	 */
	private static final String CHANGED_CONFIG_KS = "horae:mongo:config:changed";
	
	/**
	 * Replaces the allowed browser set in redis with the given browsers.
	 * 
	 * @param redisService
	 * @param browsers
	 */
	private void hashBrowsers(Jedis redisService, Set<String> browsers)
	{
		try {
			String hkey = KeySpaces.configBrowsers(ID);
			// Deleting first makes this a full replacement; with a null or empty set the key stays
			// absent, which isAllowedBrowser treats as every browser allowed.
			redisService.del(hkey);
			// The SADD commands are queued and sent together on sync, so the whole set costs one
			// round trip.
			Pipeline p = redisService.pipelined();
			if(null != browsers)
			{
				for(String it : browsers)
				{
					p.sadd(hkey, it);
				}
			}
			p.sync();
		} catch (Exception ex) {
			// Failures are only logged, so save still reports success after the database commit
			// even when the Redis set was not refreshed.
			LOG.warn("An error occurs during hashing browsers: ");
		}
	}
	
	/**
	 * 
	 * @param redisService
	 * @param configObject
	 */
	private Map<String, String> save(Jedis redisService, Configuration configObject) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			// The database write runs first; an empty return means the transaction committed, and
			// only then is Redis updated and the echo built. Any other text is the database error
			// message.
			String errorMessageFromOracle = saveConfigIntoOracleDB(configObject);
			if(StringUtils.isEmpty(errorMessageFromOracle)){
				
				hashBrowsers(redisService, configObject.getBrowsers());
				// Echoes the saved configuration as an ngspSpec:Configuration fragment built from
				// the in-memory object, not re-read from storage.
				StringBuilder builder = new StringBuilder();
				builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
				// Browser and environment text is escaped; other values are concatenated as they
				// are. A null string field prints as "null", while the WriteConcern, Synchronize and
				// AdvanceConfig values print empty.
				builder.append("<ngspSpec:Id>"+configObject.getId()+"</ngspSpec:Id>");
				builder.append("<ngspSpec:Browsers>");
				Set<String> browsers = configObject.getBrowsers();
				if(null!=browsers){
					for (String browser : browsers) {
						builder.append("<ngspSpec:Browser>"+StringEscapeUtils.escapeXml(browser)+"</ngspSpec:Browser>");
					}
				}
				builder.append("</ngspSpec:Browsers>");
				builder.append("<ngspSpec:Environment>");
				Environment environment = configObject.getEnvironment();
				if(null!=environment){
					builder.append("<ngspSpec:Copyright>"+StringEscapeUtils.escapeXml(environment.getCopyright())+"</ngspSpec:Copyright>");
					builder.append("<ngspSpec:Title>"+StringEscapeUtils.escapeXml(environment.getAppTitle())+"</ngspSpec:Title>");
					builder.append("<ngspSpec:Owner>"+StringEscapeUtils.escapeXml(environment.getOwner())+"</ngspSpec:Owner>");
				}
				builder.append("</ngspSpec:Environment>");
				builder.append("<ngspSpec:ApiConfig>");
				APIConfig apiConfig = configObject.getApiConfig();
				if(null!=apiConfig){
					builder.append("<ngspSpec:CenterCode>"+apiConfig.getCenterCode()+"</ngspSpec:CenterCode>");
					builder.append("<ngspSpec:SlotDuration>"+apiConfig.getSlotDuration()+"</ngspSpec:SlotDuration>");
				}
				builder.append("</ngspSpec:ApiConfig>");
				builder.append("<ngspSpec:DbConfig>");
				DbConfig dbConfig = configObject.getDbConfig();
				if(null!=dbConfig){
					builder.append("<ngspSpec:AutoConnectRetry>"+dbConfig.getAutoConnectRetry()+"</ngspSpec:AutoConnectRetry>");
					builder.append("<ngspSpec:ConnectionsPerHost>"+dbConfig.getConnectionsPerHost()+"</ngspSpec:ConnectionsPerHost>");
					builder.append("<ngspSpec:ConnectTimeout>"+dbConfig.getConnectTimeout()+"</ngspSpec:ConnectTimeout>");
					builder.append("<ngspSpec:MaxAutoConnectRetryTime>"+dbConfig.getMaxAutoConnectRetryTime()+"</ngspSpec:MaxAutoConnectRetryTime>");
					builder.append("<ngspSpec:MaxWaitTime>"+dbConfig.getMaxWaitTime()+"</ngspSpec:MaxWaitTime>");
					builder.append("<ngspSpec:ReadPreference>"+dbConfig.getReadPreference()+"</ngspSpec:ReadPreference>");
					builder.append("<ngspSpec:SocketTimeout>"+dbConfig.getSocketTimeout()+"</ngspSpec:SocketTimeout>");
					builder.append("<ngspSpec:ServerAddrs>");
					Set<ServerAddress> serverAddrs = dbConfig.getServerAddrs();
					if(null!=serverAddrs){
						for (ServerAddress serverAddress : serverAddrs) {
							builder.append("<ngspSpec:ServerAddr>");
							builder.append("<ngspSpec:Host>"+serverAddress.getHost()+"</ngspSpec:Host>");
							builder.append("<ngspSpec:Port>"+serverAddress.getPort()+"</ngspSpec:Port>");
							builder.append("</ngspSpec:ServerAddr>");
						}
					}
					builder.append("</ngspSpec:ServerAddrs>");
					builder.append("<ngspSpec:WriteConcern>");
					WriteConcern writeConcern = dbConfig.getWriteConcern();
					if(null!=writeConcern){
						builder.append("<ngspSpec:Writes>"+(null==writeConcern.getWrites()?"":writeConcern.getWrites())+"</ngspSpec:Writes>");
						builder.append("<ngspSpec:Fsync>"+(null==writeConcern.getFsync()?"":writeConcern.getFsync())+"</ngspSpec:Fsync>");
						builder.append("<ngspSpec:Journal>"+(null==writeConcern.getJournal()?"":writeConcern.getJournal())+"</ngspSpec:Journal>");
					}
					builder.append("</ngspSpec:WriteConcern>");
				}
				builder.append("</ngspSpec:DbConfig>");
				builder.append("<ngspSpec:Synchronize>");
				Synchronize synchronize = configObject.getSynchronize();
				if(null!=synchronize){
					builder.append("<ngspSpec:Internal>"+(null==synchronize.isInternal()?"":synchronize.isInternal())+"</ngspSpec:Internal>");
					// Formats with the same day/month/year pattern the SAVE case parses, so a
					// value read back looks like the value that was sent in.
					builder.append("<ngspSpec:LastedSyn>"+(null==synchronize.getLastedSyn()?"":new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(synchronize.getLastedSyn()))+"</ngspSpec:LastedSyn>");
				}
				builder.append("</ngspSpec:Synchronize>");
				builder.append("<ngspSpec:AdvanceConfig>");
				AdvanceConfig advanceConfig = configObject.getAdvanceConfig();
				if(null!=advanceConfig){
					builder.append("<ngspSpec:RequiredAttEdoc>"+(null==advanceConfig.isRequiredAttEdoc()?"":advanceConfig.isRequiredAttEdoc())+"</ngspSpec:RequiredAttEdoc>");
					builder.append("<ngspSpec:ValidateDocDate>"+(null==advanceConfig.getValidateDocDate()?"":advanceConfig.getValidateDocDate())+"</ngspSpec:ValidateDocDate>");
				}
				builder.append("</ngspSpec:AdvanceConfig>");
				builder.append("</ngspSpec:Configuration>");
				result.put("ReturnCode", "0");
				result.put("redis.get.result", builder.toString());
				result.put("ReturnMessage", "Successfully!");
			}else{
				result.put("ReturnCode", "174200");
				result.put("redis.get.result", "");
				result.put("ReturnMessage", errorMessageFromOracle);
			}
		} catch (Exception e) {
			// Unexpected failures use the same code 174200 but with a fixed message instead of the
			// underlying error text.
			LOG.error("An error occurs during saving the configuration to storage.", e);
			result.put("ReturnCode", "174200");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during saving the configuration to storage.");
		}
		return result;
	}
	
	/**
	 * Reads the stored configuration from the relational database and renders it in the same
	 * element layout as save, without the Synchronize section; any failure gives code 174209 and
	 * an empty result.
	 */
	private Map<String, String> get(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			
			//load config from oracleDB
			Configuration configObject = getConfigFromOracleDB();

			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:Id>"+configObject.getId()+"</ngspSpec:Id>");
			builder.append("<ngspSpec:Browsers>");
			Set<String> browsers = configObject.getBrowsers();
			if(null!=browsers){
				for (String browser : browsers) {
					builder.append("<ngspSpec:Browser>"+StringEscapeUtils.escapeXml(browser)+"</ngspSpec:Browser>");
				}
			}
			builder.append("</ngspSpec:Browsers>");
			builder.append("<ngspSpec:Environment>");
			Environment environment = configObject.getEnvironment();
			if(null!=environment){
				builder.append("<ngspSpec:Copyright>"+StringEscapeUtils.escapeXml(environment.getCopyright())+"</ngspSpec:Copyright>");
				builder.append("<ngspSpec:Title>"+StringEscapeUtils.escapeXml(environment.getAppTitle())+"</ngspSpec:Title>");
				builder.append("<ngspSpec:Owner>"+StringEscapeUtils.escapeXml(environment.getOwner())+"</ngspSpec:Owner>");
			}
			builder.append("</ngspSpec:Environment>");
			builder.append("<ngspSpec:ApiConfig>");
			APIConfig apiConfig = configObject.getApiConfig();
			if(null!=apiConfig){
				builder.append("<ngspSpec:CenterCode>"+apiConfig.getCenterCode()+"</ngspSpec:CenterCode>");
				builder.append("<ngspSpec:SlotDuration>"+apiConfig.getSlotDuration()+"</ngspSpec:SlotDuration>");
			}
			builder.append("</ngspSpec:ApiConfig>");
			builder.append("<ngspSpec:DbConfig>");
			DbConfig dbConfig = configObject.getDbConfig();
			if(null!=dbConfig){
				builder.append("<ngspSpec:AutoConnectRetry>"+dbConfig.getAutoConnectRetry()+"</ngspSpec:AutoConnectRetry>");
				builder.append("<ngspSpec:ConnectionsPerHost>"+dbConfig.getConnectionsPerHost()+"</ngspSpec:ConnectionsPerHost>");
				builder.append("<ngspSpec:ConnectTimeout>"+dbConfig.getConnectTimeout()+"</ngspSpec:ConnectTimeout>");
				builder.append("<ngspSpec:MaxAutoConnectRetryTime>"+dbConfig.getMaxAutoConnectRetryTime()+"</ngspSpec:MaxAutoConnectRetryTime>");
				builder.append("<ngspSpec:MaxWaitTime>"+dbConfig.getMaxWaitTime()+"</ngspSpec:MaxWaitTime>");
				builder.append("<ngspSpec:ReadPreference>"+dbConfig.getReadPreference()+"</ngspSpec:ReadPreference>");
				builder.append("<ngspSpec:SocketTimeout>"+dbConfig.getSocketTimeout()+"</ngspSpec:SocketTimeout>");
				builder.append("<ngspSpec:ServerAddrs>");
				Set<ServerAddress> serverAddrs = dbConfig.getServerAddrs();
				if(null!=serverAddrs){
					for (ServerAddress serverAddress : serverAddrs) {
						builder.append("<ngspSpec:ServerAddr>");
						builder.append("<ngspSpec:Host>"+serverAddress.getHost()+"</ngspSpec:Host>");
						builder.append("<ngspSpec:Port>"+serverAddress.getPort()+"</ngspSpec:Port>");
						builder.append("</ngspSpec:ServerAddr>");
					}
				}
				builder.append("</ngspSpec:ServerAddrs>");
				builder.append("<ngspSpec:WriteConcern>");
				WriteConcern writeConcern = dbConfig.getWriteConcern();
				if(null!=writeConcern){
					// Unlike save, null values here would print as the text "null", but the loader
					// fills writes, fsync and journal with non-null defaults whenever a
					// write-concern row exists.
					builder.append("<ngspSpec:Writes>"+(writeConcern.getWrites())+"</ngspSpec:Writes>");
					builder.append("<ngspSpec:Fsync>"+(writeConcern.getFsync())+"</ngspSpec:Fsync>");
					builder.append("<ngspSpec:Journal>"+(writeConcern.getJournal())+"</ngspSpec:Journal>");
				}
				builder.append("</ngspSpec:WriteConcern>");
			}
			builder.append("</ngspSpec:DbConfig>");
			builder.append("<ngspSpec:AdvanceConfig>");
			AdvanceConfig advanceConfig = configObject.getAdvanceConfig();
			if(null!=advanceConfig){
				// The loader always sets RequiredAttEdoc to true or false; ValidateDocDate prints
				// "null" when that column was blank.
				builder.append("<ngspSpec:RequiredAttEdoc>"+(advanceConfig.isRequiredAttEdoc())+"</ngspSpec:RequiredAttEdoc>");
				builder.append("<ngspSpec:ValidateDocDate>"+(advanceConfig.getValidateDocDate())+"</ngspSpec:ValidateDocDate>");
			}
			builder.append("</ngspSpec:AdvanceConfig>");
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error occurs during loading the configuration from storage. Ignore error...", e);
			result.put("ReturnCode", "174209");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during loading the configuration from storage. Ignore error...");
		}
		return result;
	}
	
	/**
	 * Writes database connection options to Redis and raises the changed flag; code 0 on success
	 * and 174201 on any failure, including a null server set or a null write concern.
	 */
	private Map<String, String> configureDb(Jedis redisService, DbConfig dbConfig)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Map<String, String> addresses = new HashMap<String, String>();
			Set<ServerAddress> serverAddrs = dbConfig.getServerAddrs();
			// Addresses collapse to one entry per host: if the same host appears twice, the later
			// port in HashSet iteration order replaces the earlier one.
			for (ServerAddress it : serverAddrs){
				addresses.put(it.getHost(), it.getPort());
			}
			
			WriteConcern wcObj = dbConfig.getWriteConcern(); 
			
			// writes in the low 4 bits, journal flag at bit 4, fsync flag at bit 5
			int writeConcern = ((wcObj.getWrites() == null ? 0 : wcObj.getWrites()) & 0xf);
			// Worked example of the packing: writes 3, journal true, fsync true gives 3 | 16 | 32
			// = 51; writes null, journal false, fsync true gives 32. Only the low four bits of
			// writes survive the mask.
			writeConcern |= ((Boolean.TRUE.equals(wcObj.getJournal()) ? 1 : 0) << 4);
			writeConcern |= ((Boolean.TRUE.equals(wcObj.getFsync()) ? 1 : 0) << 5);
			
			Map<String, String> configMap=new HashMap<String, String>();
			configMap.put("autoConnectRetry", dbConfig.getAutoConnectRetry());
			configMap.put("connectTimeout", dbConfig.getConnectTimeout());
			configMap.put("connectionsPerHost", dbConfig.getConnectionsPerHost());
			configMap.put("maxAutoConnectRetryTime", dbConfig.getMaxAutoConnectRetryTime());
			configMap.put("maxWaitTime", dbConfig.getMaxWaitTime());
			configMap.put("readPreference", dbConfig.getReadPreference());
			configMap.put("socketTimeout", dbConfig.getSocketTimeout());
			// Fixed value, not taken from the request.
			configMap.put("threadsAllowedToBlockForConnectionMultiplier", "10");
			configMap.put("writeConcern", String.valueOf(writeConcern));
			
			// The options hash is merged field by field, while the server hash is deleted and
			// rebuilt so hosts dropped from the request disappear; HMSET needs at least one field,
			// hence the emptiness check before it.
			redisService.hmset(OPTIONS_CONFIG_KS, configMap);
			redisService.del(DB_SERVERS_KS);
			if(!addresses.isEmpty())
			{
				redisService.hmset(DB_SERVERS_KS, addresses);
			}
			// Set only after both hashes are written; an exception in either write skips it,
			// leaving the flag as it was.
			redisService.set(CHANGED_CONFIG_KS, "true");
			
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error during configure database.", e);
			result.put("ReturnCode", "174201");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error during configure database.");
		}
		return result;
	}
	
	/**
	 * Stores the raw RequiredAttEdoc text in the horae:config:advance hash under rq_att_edoc, the
	 * field both getAdvanceConfig and isRequireAttEdoc read; code 174202 on failure.
	 */
	private Map<String, String> configureAdvance(Jedis redisService, String requiredAttEdoc)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Map<String, String> map = new HashMap<String,String>();
			map.put("rq_att_edoc", requiredAttEdoc);
			redisService.hmset("horae:config:advance", map);
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error during configure advance.", e);
			result.put("ReturnCode", "174202");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error during configure advance.");
		}
		return result;
	}
	
	private Map<String, String> getAdvanceConfig(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			// hgetAll gives an empty map for a missing key, which leaves the RequiredAttEdoc
			// element empty; if the hash exists without rq_att_edoc, the text "null" is appended
			// instead.
			Map<String, String> advanceMap = redisService.hgetAll("horae:config:advance");
			
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:AdvanceConfig>");
			builder.append("<ngspSpec:RequiredAttEdoc>");
			if(!advanceMap.isEmpty()){
				builder.append(advanceMap.get("rq_att_edoc"));
			}
			builder.append("</ngspSpec:RequiredAttEdoc>");
			builder.append("</ngspSpec:AdvanceConfig>");
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error during getting configure advance.", e);
			
			// Even on failure the same empty skeleton is returned with code 174203, so callers can
			// parse the result in either case.
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:AdvanceConfig>");
			builder.append("<ngspSpec:RequiredAttEdoc>");
			builder.append("</ngspSpec:RequiredAttEdoc>");
			builder.append("</ngspSpec:AdvanceConfig>");
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "174203");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error during getting configure advance.");
		}
		return result;
	}
	
	private Map<String, String> configureEnvironment(Jedis redisService, Environment env)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Map<String, String> map = new HashMap<String,String>();
			map.put("title", env.getAppTitle());
			map.put("copyright", env.getCopyright());
			map.put("owner", env.getOwner());
			redisService.hmset("horae:config:environment", map);
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error occurs during configure environment", e);
			result.put("ReturnCode", "174204");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during configure environment.");
		}
		return result;
	}
	
	private Map<String, String> getEnvironment(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Map<String, String> envMap = redisService.hgetAll("horae:config:environment");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:Environment>");
			// Values are XML-escaped on the way out, the same way save and get escape environment
			// text.
			if(!envMap.isEmpty()){
				builder.append("<ngspSpec:Title>"+StringEscapeUtils.escapeXml(envMap.get("title"))+"</ngspSpec:Title>");
				builder.append("<ngspSpec:Copyright>"+StringEscapeUtils.escapeXml(envMap.get("copyright"))+"</ngspSpec:Copyright>");
				builder.append("<ngspSpec:Owner>"+StringEscapeUtils.escapeXml(envMap.get("owner"))+"</ngspSpec:Owner>");
			}else{
				builder.append("<ngspSpec:Title></ngspSpec:Title>");
				builder.append("<ngspSpec:Copyright></ngspSpec:Copyright>");
				builder.append("<ngspSpec:Owner></ngspSpec:Owner>");
			}
			
			builder.append("</ngspSpec:Environment>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error occurs during getting environment.", e);
			
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:Environment>");
			builder.append("<ngspSpec:Title></ngspSpec:Title>");
			builder.append("<ngspSpec:Copyright></ngspSpec:Copyright>");
			builder.append("<ngspSpec:Owner></ngspSpec:Owner>");
			builder.append("</ngspSpec:Environment>");
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "174205");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error during getting configure advance.");
		}
		return result;
	}
	
	/**
	 * Stores center code and slot duration as given, without numeric checks, in the
	 * horae:config:api hash that getCenterCode and getSlotDuration read; code 174206 on failure.
	 */
	private Map<String, String> configAPIConfig(Jedis redisService, APIConfig apiConfig)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Map<String, String> map = new HashMap<String,String>();
			map.put("center_code", apiConfig.getCenterCode());
			map.put("slot_duration", apiConfig.getSlotDuration());
			redisService.hmset("horae:config:api", map);
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error occurs during configuring API config", e);
			result.put("ReturnCode", "174206");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during configuring API config");
		}
		return result;
	}
	
	private Map<String, String> getCenterCode(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			String centerCode = redisService.hget("horae:config:api", "center_code");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:APIConfig>");
			// A missing field gives an empty element; a stored value is inserted without escaping.
			if(centerCode == null){
				builder.append("<ngspSpec:CenterCode></ngspSpec:CenterCode>");
			}else{
				builder.append("<ngspSpec:CenterCode>"+(centerCode)+"</ngspSpec:CenterCode>");
			}
			builder.append("</ngspSpec:APIConfig>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error occurs during getting center code.", e);
			
			// On failure the empty CenterCode element is returned with code 174207.
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:APIConfig>");
			builder.append("<ngspSpec:CenterCode></ngspSpec:CenterCode>");
			builder.append("</ngspSpec:APIConfig>");
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "174207");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error during getting center code.");
		}
		return result;
	}
	
	/**
	 * Same pattern as getCenterCode, reading slot_duration from the same hash; the stored text is
	 * inserted as it is.
	 */
	private Map<String, String> getSlotDuration(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			String slotType = redisService.hget("horae:config:api", "slot_duration");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:APIConfig>");
			if(slotType == null){
				builder.append("<ngspSpec:SlotDuration></ngspSpec:SlotDuration>");
			}
			else{
				builder.append("<ngspSpec:SlotDuration>"+(slotType)+"</ngspSpec:SlotDuration>");
			}
			
			builder.append("</ngspSpec:APIConfig>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.error("An error occurs during getting slot type.", e);
			
			// On failure the empty SlotDuration element is returned with code 174208.
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:APIConfig>");
			builder.append("<ngspSpec:SlotDuration></ngspSpec:SlotDuration>");
			builder.append("</ngspSpec:APIConfig>");
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "174208");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error during getting slot duration.");
		}
		return result;
	}

	
	/**
	 * Reports whether the horae:system:setup key exists, as the text true or false; this class
	 * reads that key but never writes it.
	 */
	private Map<String, String> hasSetup(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Boolean exists = redisService.exists("horae:system:setup");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			// A null reply counts as false, as does any Redis failure, which also sets code
			// 174210.
			if(null==exists){
				builder.append("<ngspSpec:HasSetup>false</ngspSpec:HasSetup>");
			}else{
				builder.append("<ngspSpec:HasSetup>"+exists.booleanValue()+"</ngspSpec:HasSetup>");
			}
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.warn("An error occurs during checking the system is setup, message ${ex.message}", e);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:HasSetup>false</ngspSpec:HasSetup>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "174210");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error occurs during checking the system is setup");
		}
		return result;
	}
	
	/**
	 * Reports whether the flag set by markSynAgency exists; failures give false with code 174211.
	 */
	private Map<String, String> hasSynAgency(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Boolean exists = redisService.exists("horae:agency:synchronize");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			if(null == exists){
				builder.append("<ngspSpec:HasSynAgency>false</ngspSpec:HasSynAgency>");
			}else{
				builder.append("<ngspSpec:HasSynAgency>"+exists.booleanValue()+"</ngspSpec:HasSynAgency>");
			}
			
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.warn("An error occurs during checking the system is synchoronize, message ${ex.message}", e);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:HasSynAgency>false</ngspSpec:HasSynAgency>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "174211");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error occurs during checking the system is synchoronize");
		}
		return result;
	}
	
	/**
	 * Sets the flag that hasSynAgency checks and reads it back; the status is true after a normal
	 * write, and false only if the read-back is empty or an error occurs, the latter with code
	 * 174212.
	 */
	private Map<String, String> markSynAgency(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			// Marks the agencies as synchronized, then reports the stored flag.
			redisService.set("horae:agency:synchronize", "true");
			String string = redisService.get("horae:agency:synchronize");
			if(StringUtils.isNotEmpty(string)){
				builder.append("<ngspSpec:MarkSynAgencyStatus>"+(Boolean.valueOf(string))+"</ngspSpec:MarkSynAgencyStatus>");
			}
			else{
				builder.append("<ngspSpec:MarkSynAgencyStatus>false</ngspSpec:MarkSynAgencyStatus>");
			}
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.warn("An error occurs during synchronizing agency, message ${ex.message}", e);
			
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:MarkSynAgencyStatus>false</ngspSpec:MarkSynAgencyStatus>");
			builder.append("</ngspSpec:Configuration>");
			
			result.put("ReturnCode", "174212");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error occurs during synchronizing agency");
		}
		return result;
	}
	
	/**
	 * Counterpart of markRoutePathAgency: reports whether horae:agency:route exists, and gives
	 * false with code 174213 on failure.
	 */
	private Map<String, String> hasRoutePath(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			Boolean exists = redisService.exists("horae:agency:route");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			if(null == exists){
				builder.append("<ngspSpec:HasRoutePath>false</ngspSpec:HasRoutePath>");
			}else{
				builder.append("<ngspSpec:HasRoutePath>"+exists.booleanValue()+"</ngspSpec:HasRoutePath>");
			}
			
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.warn("An error occurs during checking the agency is route path, message ${ex.message}", e);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:HasRoutePath>false</ngspSpec:HasRoutePath>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "174213");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error occurs during checking the agency is route path");
		}
		return result;
	}
	
	/**
	 * Sets the flag that hasRoutePath checks and reports the value read back; failures give false
	 * with code 174214.
	 */
	private Map<String, String> markRoutePathAgency(Jedis redisService)
	{
		
		Map<String, String> result = new HashMap<String, String>();
		try {
			// Marks the route paths of the agencies as built, then reports the stored flag.
			redisService.set("horae:agency:route", "true");
			String string = redisService.get("horae:agency:route");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			if(StringUtils.isNotEmpty(string)){
				builder.append("<ngspSpec:MarkRoutePathAgencyStatus>"+(Boolean.valueOf(string))+"</ngspSpec:MarkRoutePathAgencyStatus>");
			}
			else{
				builder.append("<ngspSpec:MarkRoutePathAgencyStatus>false</ngspSpec:MarkRoutePathAgencyStatus>");
			}
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.warn("An error occurs during routing agency, message ${ex.message}", e);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:MarkRoutePathAgencyStatus>false</ngspSpec:MarkRoutePathAgencyStatus>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "174214");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error occurs during checking the agency is route path");
		}
		return result;
	}
	
	/**
	 * Three outcomes: a browser in the set gives true; a browser not in an existing set gives
	 * false; no set at all gives true. With the set {a, b}, checking c gives false, while with no
	 * set c gives true; a Redis error gives false with code 174215.
	 */
	private Map<String, String> isAllowedBrowser(Jedis redisService, String browser)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			String hkey = KeySpaces.configBrowsers(ID);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			// an empty or missing browser set allows every browser
			if(!redisService.sismember(hkey, browser))	{
				// EXISTS is only sent when SISMEMBER misses, so a listed browser costs one
				// command.
				if (redisService.exists(hkey))
				{
					builder.append("<ngspSpec:IsAllowedBrowser>false</ngspSpec:IsAllowedBrowser>");
				}
				else
				{
					builder.append("<ngspSpec:IsAllowedBrowser>true</ngspSpec:IsAllowedBrowser>");
				}
			}
			else{
				builder.append("<ngspSpec:IsAllowedBrowser>true</ngspSpec:IsAllowedBrowser>");
			}
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.warn("An error occurs during checking the browser: " + browser +" is allowed", e);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:IsAllowedBrowser>false</ngspSpec:IsAllowedBrowser>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "174215");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error occurs during checking the browser: " + browser +" is allowed");
		}
		return result;
	}
	
	/**
	 * Reads rq_att_edoc as stored by configureAdvance: missing or empty gives false, "TRUE" or
	 * "true" gives true, and any other text such as "yes" gives false. Failures give false with
	 * code 174216.
	 */
	private Map<String, String> isRequireAttEdoc(Jedis redisService)
	{
		Map<String, String> result = new HashMap<String, String>();
		try {
			String value = redisService.hget("horae:config:advance", "rq_att_edoc");
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:IsRequireAttEdoc>"+Boolean.valueOf(StringUtils.isEmpty(value)?"false":value)+"</ngspSpec:IsRequireAttEdoc>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception e) {
			LOG.warn("An error occurs during get configuration require attachment, message ${ex.message}", e);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Configuration xmlns:ngspSpec=\"http://www.service-spec.example/service/spec\">");
			builder.append("<ngspSpec:IsRequireAttEdoc>false</ngspSpec:IsRequireAttEdoc>");
			builder.append("</ngspSpec:Configuration>");
			result.put("ReturnCode", "174216");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "An error occurs during get configuration require attachment");
		}
		return result;
	}
	
	/**
	 * Loads the configuration with up to four queries on one connection: the main outer-joined
	 * row, its browsers, its server addresses and its write concern. Any failure is logged and
	 * rethrown as SQLException, which get turns into code 174209.
	 */
	private Configuration getConfigFromOracleDB() throws SQLException {

		Connection conn = null;
		PreparedStatement ps = null;
		Configuration config = new Configuration();

		String idConfig = null;
		String idDBConfig = null;
		
		String centerCode = null;
		String slotDuration = null;
		
		String autoConnectRetry = null;
		String connectionsPerHost = null;
		String connectTimeout = null;
		String maxAutoConnectRetryTime =null;
		String maxWaitTime = null;
		String readPreference = null;
		String socketTimeout = null;
		
		String requiredAttEdoc = null;
		String validateDocDate = null;

		try {
			conn = OraConnection.getConnection();
			// The outer joins keep the main row even when a detail table has no match, leaving
			// those columns null; rownum = 1 caps the result at one row, so the loop below runs at
			// most once.
			ps = conn.prepareStatement("select a.ID, b.SL_DURATION, b.CENTER_CODE,c.COPYRIGHT, c.TITLE, c.OWNER,d.ID CONFIG_DB_ID, d.AUTO_CONNECT_RETRY, d.CONNECTIONS_PER_HOST, d.CONNECT_TIMEOUT, d.MAX_AUTO_CONNECT_RETRY_TIME, d.MAX_WAIT_TIME, d.READ_PREFERENCE, d.SOCKET_TIMEOUT, e.REQUIRED_ATT_EDOC, e.VALIDATE_DOC_DATE from vnpt_esb_config a, VNPT_ESB_CONFIG_API_CONF b,"
									+ "VNPT_ESB_CONFIG_ENVIRONMENT c, VNPT_ESB_CONFIG_DB_CONFIG d, VNPT_ESB_CONFIG_AD_CONFIG e "
									+ "where a.id = b.config_id(+) and a.id = c.config_id(+) and a.id = d.config_id(+) and a.id = e.config_id(+) and rownum =1");
			ResultSet rsConfig = ps.executeQuery();
			while (rsConfig.next()) {
				idConfig = rsConfig.getString("ID");
				idDBConfig = rsConfig.getString("CONFIG_DB_ID");
				
				centerCode = rsConfig.getString("CENTER_CODE");
				slotDuration = rsConfig.getString("SL_DURATION");
				
				autoConnectRetry = rsConfig.getString("AUTO_CONNECT_RETRY");
				connectionsPerHost = rsConfig.getString("CONNECTIONS_PER_HOST");
				connectTimeout = rsConfig.getString("CONNECT_TIMEOUT");
				maxAutoConnectRetryTime = rsConfig.getString("MAX_AUTO_CONNECT_RETRY_TIME");
				maxWaitTime = rsConfig.getString("MAX_WAIT_TIME");
				readPreference = rsConfig.getString("READ_PREFERENCE");
				socketTimeout = rsConfig.getString("SOCKET_TIMEOUT");
				
				requiredAttEdoc = rsConfig.getString("REQUIRED_ATT_EDOC");
				validateDocDate = rsConfig.getString("VALIDATE_DOC_DATE");
				
				config.setId(idConfig);
			}
			rsConfig.close();
			
			System.out.println("ID : " + idConfig);
			System.out.println("CONFIG_DB_ID : " + idDBConfig);
			
			// Without a main row no browsers or API settings are loaded, and without a
			// database-configuration row the DbConfig stays unset.
			if(null != idConfig){
				// Each statement is closed before the variable is reassigned; the finally block
				// then closes only the one assigned last.
				clearParamAndClosePs(ps);
				
				ps = conn.prepareStatement("SELECT config_browser_value FROM VNPT_ESB_CONFIG_BROWSERS WHERE CONFIG_ID = ?");
				ps.setString(1, idConfig);
				ResultSet rsConfigBrowser = ps.executeQuery();
				Set<String> listBrowsers = new HashSet<String>();
				
				
				while (rsConfigBrowser.next()) {
					String browser = rsConfigBrowser.getString("config_browser_value");
					System.out.println("browser : " + browser);
					
					listBrowsers.add(browser);
				}
				rsConfigBrowser.close();
				
				config.setBrowsers(listBrowsers);
				APIConfig apiConfig = new APIConfig();
				apiConfig.setCenterCode(centerCode);
				apiConfig.setSlotDuration(slotDuration);
				config.setApiConfig(apiConfig);
				
			}
			
			if(null != idDBConfig){
				
				DbConfig dbConfig = new DbConfig();
				dbConfig.setAutoConnectRetry(autoConnectRetry);//d.AUTO_CONNECT_RETRY,
				dbConfig.setConnectionsPerHost(connectionsPerHost);//d.CONNECTIONS_PER_HOST,
				dbConfig.setConnectTimeout(connectTimeout);//d.CONNECT_TIMEOUT,
				dbConfig.setMaxAutoConnectRetryTime(maxAutoConnectRetryTime);//d.MAX_AUTO_CONNECT_RETRY_TIME,
				dbConfig.setMaxWaitTime(maxWaitTime);//d.MAX_WAIT_TIME,
				dbConfig.setReadPreference(readPreference);//d.READ_PREFERENCE,
				dbConfig.setSocketTimeout(socketTimeout);//d.SOCKET_TIMEOUT
				
				clearParamAndClosePs(ps);
				
				ps = conn.prepareStatement("SELECT HOST, PORT FROM VNPT_ESB_CFG_DB_CFG_SVR_ADDRS WHERE CONFIG_DB_CONFIG_ID = ?");
				ps.setString(1, idDBConfig);
				ResultSet rsServAdd = ps.executeQuery();
				Set<ServerAddress> listServAdd = new HashSet<ServerAddress>();
				while (rsServAdd.next()) {
					
					String host = rsServAdd.getString("host");
					String port = rsServAdd.getString("port");
					
					ServerAddress serAddObj = new ServerAddress();
					serAddObj.setHost(host);
					serAddObj.setPort(port);
					System.out.println("host : " + host);
					System.out.println("port : " + port);
					
					listServAdd.add(serAddObj);
				}
				rsServAdd.close();
				dbConfig.setServerAddrs(listServAdd);
				
				clearParamAndClosePs(ps);
				
				// rownum = 1 keeps this to a single write-concern row even if several rows share
				// the id.
				ps = conn.prepareStatement("SELECT WRITES, FSYNC, JOURNAL FROM VNPT_ESB_CFG_DB_CFG_WRT_CCN WHERE CONFIG_DB_CONFIG_ID = ? and rownum = 1");
				ps.setString(1, idDBConfig);

				ResultSet rsWc = ps.executeQuery();
				while (rsWc.next()) {
					String writes = rsWc.getString("writes");
					String fsync = rsWc.getString("fsync");
					String journal = rsWc.getString("journal");
					
					System.out.println("writes : " + writes);
					System.out.println("fsync : " + fsync);
					System.out.println("journal : " + journal);
					
					WriteConcern wcObj = new WriteConcern();
					// A blank or non-numeric writes column becomes 0, and Boolean.valueOf turns
					// null or any text other than true into false, so every field set here is
					// non-null.
					wcObj.setWrites((StringUtils.isNotBlank(writes) && StringUtils.isNumeric(writes))?Integer.valueOf(writes):0);
					wcObj.setFsync(Boolean.valueOf(fsync));
					wcObj.setJournal(Boolean.valueOf(journal));
					
					dbConfig.setWriteConcern(wcObj);
				}
				rsWc.close();
				
				config.setDbConfig(dbConfig);
			}
			
			// Built even when no main row was found: a null column gives RequiredAttEdoc false and
			// a blank VALIDATE_DOC_DATE gives null, while non-numeric text there throws and fails
			// the whole load.
			AdvanceConfig acObj = new AdvanceConfig();
			acObj.setRequiredAttEdoc(Boolean.valueOf(requiredAttEdoc));
			acObj.setValidateDocDate(StringUtils.isNotBlank(validateDocDate)?Float.valueOf(validateDocDate):null);
			
			config.setAdvanceConfig(acObj);
			
		} catch (Exception e) {
			LOG.error("An error occurs when getting configuration into database.",e);
			throw new SQLException("An error occurs when getting configuration into database.", e);
		} finally {
			if (ps != null) {
				ps.close();
			}
			if (conn != null) {
				conn.close();
			}
		}

		return config;
	}
	
	/**
	 * Clears the bound parameters and closes the statement; called between queries so each new
	 * prepareStatement starts after the previous one is closed.
	 */
	private void clearParamAndClosePs(PreparedStatement ps) throws SQLException{
		ps.clearParameters();
		ps.close();
	}
	
	
	/**
	 * Builds a java.sql.Date from the same millisecond value; null passes through as null.
	 */
	private static java.sql.Date getDateInput(java.util.Date date) {
        if (null == date) return null;
        return new java.sql.Date(date.getTime());
    }
	
	
	/**
	 * Writes the whole configuration in one transaction: the stored procedure, then one batched
	 * insert per browser, then the server addresses under the id the procedure returned. Returns
	 * an empty string after commit, or the exception message after rollback, and save treats any
	 * non-empty text as failure.
	 */
	private String saveConfigIntoOracleDB(Configuration config) throws SQLException{
		
		CallableStatement cs = null;
		PreparedStatement ps = null;
		Connection conn =null;
		try {
			conn= OraConnection.getConnection();
			
			// With autocommit off, the procedure call and both batches commit or roll back
			// together.
			conn.setAutoCommit(false);
			// configData
			cs = conn.prepareCall(SQL_SAVE_CONFIG);
			
			//id
			cs.setString(1, config.getId());
			
			//Environment
			Environment env = config.getEnvironment();
			if(null != env ){
				cs.setString(2, env.getCopyright());
				cs.setString(3, env.getAppTitle());
				cs.setString(4, env.getOwner());
			}else{
				cs.setString(2, null);
				cs.setString(3, null);
				cs.setString(4, null);
			}
			
			//APIConfig
			APIConfig apiConfig = config.getApiConfig();
			if(null != apiConfig){
				String slotDuration = apiConfig.getSlotDuration();
				// Numeric-only text is bound as a Long and anything else as SQL NULL, so "30"
				// binds 30 while "30s" binds NULL; with no APIConfig at all the slot duration is
				// bound as 0.
				cs.setObject(5, StringUtils.isNotBlank(slotDuration) && StringUtils.isNumeric(slotDuration)?Long.valueOf(slotDuration):null);
				cs.setString(6, apiConfig.getCenterCode());
			}else{
				cs.setObject(5, 0);
				cs.setString(6, null);
			}
			
			//DbConfig
			DbConfig dbConfig = config.getDbConfig();
			
			if(null !=dbConfig){
				String connectionsPerHost = dbConfig.getConnectionsPerHost();
				String maxWaitTime = dbConfig.getMaxWaitTime();
				String connectTimeout = dbConfig.getConnectTimeout();
				String socketTimeout = dbConfig.getSocketTimeout();
				String maxAutoConnectRetryTime = dbConfig.getMaxAutoConnectRetryTime();
				String readPreference = dbConfig.getReadPreference();
				
				cs.setObject(7, StringUtils.isNotBlank(connectionsPerHost) && StringUtils.isNumeric(connectionsPerHost)?Long.valueOf(connectionsPerHost):null);
				cs.setObject(8, StringUtils.isNotBlank(maxWaitTime) && StringUtils.isNumeric(maxWaitTime)?Long.valueOf(maxWaitTime):null);
				cs.setObject(9, StringUtils.isNotBlank(connectTimeout) && StringUtils.isNumeric(connectTimeout)?Long.valueOf(connectTimeout):null);
				cs.setObject(10, StringUtils.isNotBlank(socketTimeout) && StringUtils.isNumeric(socketTimeout)?Long.valueOf(socketTimeout):null);
				// Bound as text as is, unlike the numeric fields around it.
				cs.setString(11, dbConfig.getAutoConnectRetry());
				cs.setObject(12, StringUtils.isNotBlank(maxAutoConnectRetryTime) && StringUtils.isNumeric(maxAutoConnectRetryTime)?Long.valueOf(maxAutoConnectRetryTime):null);
				// Read preference is bound as a number too, so any non-numeric text becomes NULL.
				cs.setObject(13, StringUtils.isNotBlank(readPreference) && StringUtils.isNumeric(readPreference)?Long.valueOf(readPreference):null);
				
				WriteConcern writeConcern = dbConfig.getWriteConcern();
				if(null !=writeConcern){
					cs.setObject(14, writeConcern.getWrites());
					// String.valueOf on a null Boolean gives the text "null", not SQL NULL;
					// parameters 17 and 19 are bound the same way.
					cs.setString(15, String.valueOf(writeConcern.getFsync()));
					cs.setString(16, String.valueOf(writeConcern.getJournal()));
				}else{
					cs.setObject(14, null);
					cs.setString(15, null);
					cs.setString(16, null);
				}
			}else{
				cs.setObject(7, null);
				cs.setObject(8, null);
				cs.setObject(9, null);
				cs.setObject(10, null);
				cs.setString(11, null);
				cs.setObject(12, null);
				cs.setObject(13, null);
				cs.setObject(14, null);
				cs.setString(15, null);
				cs.setString(16, null);
			}
			
			//Synchronize
			Synchronize synchronize = config.getSynchronize();
			if(null!=synchronize){
				cs.setString(17, String.valueOf(synchronize.isInternal()));
				cs.setDate(18, getDateInput(synchronize.getLastedSyn()));
			}else{
				cs.setString(17, null);
				cs.setDate(18, null);
			}
			
			//AdvanceConfig
			AdvanceConfig advanceConfig = config.getAdvanceConfig();
			if(null != advanceConfig){
				cs.setString(19, String.valueOf(advanceConfig.isRequiredAttEdoc()));
				cs.setObject(20, advanceConfig.getValidateDocDate());
			}else{
				cs.setString(19, null);
				cs.setString(20, null);
			}
			
			// Out parameters are registered before execution; their values are read only after the
			// browser batch below has run.
			cs.registerOutParameter(21, Types.INTEGER);
			cs.registerOutParameter(22, Types.VARCHAR);

			//run function oracle
			cs.executeUpdate();
			
			// config browser
			Set<String> browsers = config.getBrowsers();
			ps = conn.prepareStatement(SQL_INSERT_BROWSERS);
			// Needs a non-null browser set; the SAVE case always supplies one, and when it is
			// empty the batch sends no rows.
			for (String browser : browsers){
				ps.setString(1, config.getId());
				ps.setString(2, browser);
				ps.addBatch();
			}
			
			ps.executeBatch();
			ps.close();
			
			
			// getInt gives 0 when the out value is SQL NULL.
			Integer o_ID_CONFIG_DB = cs.getInt(21);
			String o_ERROR_CODE = cs.getString(22);
			
			System.out.println("o_ID_CONFIG_DB:" + o_ID_CONFIG_DB);
			System.out.println("o_ERROR_CODE:" + o_ERROR_CODE);
			
			// Server addresses are inserted only when the procedure reports "0". Any other code
			// rolls back the whole save and is reported as an error.
			if (StringUtils.equals(o_ERROR_CODE, "0")) {
				DbConfig dbConfig2 = config.getDbConfig();
				if(null!= dbConfig2){
					
					// Each address row is tied to the id returned in parameter 21; ports are bound
					// as the text they arrived as.
					Set<ServerAddress> serverAddrs = dbConfig.getServerAddrs();
					ps = conn.prepareStatement(SQL_INSERT_SERVER_ADDRESS);
					for (final ServerAddress sa : serverAddrs) {
						ps.setInt(1, o_ID_CONFIG_DB);
						ps.setString(2, sa.getHost());
						ps.setObject(3, sa.getPort());
						ps.addBatch();
					}
				}
				
				ps.executeBatch();
			} else {
				// Any code other than "0" goes to the catch below, which rolls back the
				// procedure's work and the browser inserts.
				throw new SQLException("Saving configuration failed with error code " + o_ERROR_CODE);
			}
			
			conn.commit();
			return "";
		} catch (final Exception ex) {
			LOG.error("An error occurs when saving configuration into database.",ex);
			// Rollback undoes everything since autocommit was turned off; the exception message
			// becomes the ReturnMessage that save reports.
			conn.rollback();
			return ex.getMessage();
		} finally {
			// Errors while closing the statements are printed and do not stop the connection from
			// being closed.
			try {
				if (cs != null) {
					cs.close();
				}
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
	 * The class keeps no state between calls, so there is nothing to release here.
	 */
	@Override
	public void destroy() {
	}

	/**
	 * Nothing is prepared at deployment; RedisConfig is checked and a Jedis resource taken on each
	 * mediate call instead.
	 */
	@Override
	public void init(SynapseEnvironment synapseEnvironment) {
	}

}
