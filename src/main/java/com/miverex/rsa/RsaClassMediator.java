/*
 * Acts as a Synapse mediator that stores and queries RSA security records in Redis. mediate reads
 * a method name and inputs from message properties, borrows a Jedis connection from the pool and
 * dispatches to one handler. The handler returns a map whose ReturnCode, ReturnMessage and
 * redis.get.result entries are copied back into message properties. A record is a hash under
 * KeySpaces.rsa(id) with accountId, active and publicKey fields. A set under
 * KeySpaces.rsasOfAccount(accountId) lists the ids for one account, so the delete handler can find
 * them.
 */
package com.miverex.rsa;

import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.miverex.redis.KeySpaces;
import com.miverex.redis.ServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

public class RsaClassMediator extends AbstractMediator implements ServiceConstants, ManagedLifecycle {

	private static final Log LOG = LogFactory.getLog(RsaClassMediator.class);

	/**
	 * Error text stored by getError, then copied into the redis.get.desc property.
	 */
	private String redisErr;

	/**
	 * Returns true on every path that ends normally, so the outcome reaches callers only through
	 * the message properties set here.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public boolean mediate(MessageContext messageContext) {

		Jedis jedis = null;
		// A null redis.type.method makes the String switch throw NullPointerException, which lands
		// in the catch below with type SYSTEM.
		try {
			RedisConfig temp = new RedisConfig();
			// A pooled connection is borrowed only when the config's prop is non-null; otherwise
			// only a log line records the failure.
			if (temp.prop != null) {
				jedis = RedisPoolConnection.getRedisPool().getResource();

				if (jedis != null) {
					// Using the connections from the pool
					jedis.connect();
					System.out.println("redis connected!");

					// get input information
					String typeMethod = (String) messageContext.getProperty("redis.type.method");
					// All four inputs are read whatever the method; HANDLE_SAVE uses all of them,
					// and the others use only id, id with active, or accountId.
					String idParam = (String) messageContext.getProperty("redis.input.value.idParam");
					String accountIdParam = (String) messageContext.getProperty("redis.input.value.accountIdParam");
					String activeParam = (String) messageContext.getProperty("redis.input.value.activeParam");
					String publicKeyParam = (String) messageContext.getProperty("redis.input.value.publicKeyParam");

					// declare result map
					Map resultMap = null;

					// route redis service
					switch (typeMethod) {
						// The id names the hash to write, and the accountId names the set that the
						// id joins.
						case "HANDLE_SAVE":
							
							StorableRsaSecurity security = new StorableRsaSecurity();
							security.setId(idParam);
							security.setAccountId(accountIdParam);
							security.setActive(activeParam);
							security.setPublicKey(publicKeyParam);
							resultMap = handleSave(jedis, security);
							
							break;

						case "HANDLE_ACTIVE_SECURITY":
							
							Map<String, String> activeData = new HashMap<>();
							activeData.put("id", idParam);
							activeData.put("active", activeParam);
							resultMap = handleActiveSecurity(jedis, activeData);
							
							break;

						case "HANDLE_IS_ACTIVATED":
							resultMap = handleIsActivated(jedis, idParam);
							break;

						case "HANDLE_GET_PUBLIC_KEY":
							resultMap = handleGetPublicKey(jedis, idParam);
							break;

						case "HANDLE_DELETE_BY_ACCOUNT_ID":
							resultMap = handleDeleteByAccountId(jedis, accountIdParam);
							break;

						// An unknown method leaves resultMap null, so ReturnCode and ReturnMessage
						// are not set; the redis.get.* properties carry the VALIDATE error
						// instead.
						default:
							getError("Redis typeMethod "+typeMethod+" not exist");
							messageContext.setProperty("redis.get.type", "VALIDATE");
							messageContext.setProperty("redis.get.error", "1");
							messageContext.setProperty("redis.get.desc", redisErr);
							break;
					}

					// set to message
					if (null != resultMap) {
						// Handlers put all three keys on both success and failure, so these
						// properties are always written once a handler has run.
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
			LOG.error(error, e);
			getError(e.toString());
			messageContext.setProperty("redis.get.type", "SYSTEM");
			messageContext.setProperty("redis.get.error", "1");
			messageContext.setProperty("redis.get.desc", redisErr);
			handleException(error, messageContext);
			return true;
		} finally {
			// Runs on success and on exception alike, so a borrowed connection is always closed,
			// even after a failed handler or an unknown method.
			if (jedis != null) {
				jedis.disconnect();
				jedis.close();
				System.out.print("redis disconnected!");
			}
		}
		return true;
	}

	/**
	 * hmset overwrites only the three named fields, and sadd ignores an id already in the set, so
	 * saving the same record twice leaves one member. Failures return code 114200.
	 */
	private Map<String, String> handleSave(Jedis redisService, StorableRsaSecurity security) {

		Map<String, String> result = new HashMap<>();
		try {
			// read the existing hash; the result is not used
			Map<String, String> hsRes = redisService.hgetAll(KeySpaces.rsa(security.getId()));

			// update
			Map<String, String> hashObj = new HashMap<>();
			hashObj.put("accountId", security.getAccountId());
			hashObj.put("active", security.getActive());
			hashObj.put("publicKey", security.getPublicKey());
			redisService.hmset(KeySpaces.rsa(security.getId()), hashObj);

			// sadd
			redisService.sadd(KeySpaces.rsasOfAccount(security.getAccountId()), security.getId());
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
			
		} catch (Exception ex) {
			LOG.error("An error occurs during storing RSA security to REDIS storage", ex);
			result.put("ReturnCode", "114200");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during storing RSA security to REDIS storage");
		}

		return result;
	}

	/**
	 * hset changes only the active field and creates the hash if it is absent. String.valueOf
	 * turns a null active value into the text "null". Failures return code 114201.
	 */
	private Map<String, String> handleActiveSecurity(Jedis redisService, Map<String, String> activeData) {
		Map<String, String> result = new HashMap<>();

		try {
			redisService.hset(KeySpaces.rsa(activeData.get("id")), "active",
					String.valueOf(activeData.get("active")));
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception ex) {
			LOG.error("An error occurs during active RSA security", ex);
			result.put("ReturnCode", "114201");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during active RSA security");
		}

		return result;
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case, so "TRUE" gives true while
	 * "1" or "yes" give false. A missing or blank field also gives false. On error the same XML
	 * with false is returned alongside code 114202, so callers always receive a parseable body.
	 */
	private Map<String, String> handleIsActivated(Jedis redisService, String id) {

		Map<String, String> result = new HashMap<>();

		try {
			StringBuilder builder = new StringBuilder();
			String hget = redisService.hget(KeySpaces.rsa(id), "active");

			builder.append("<ngspSpec:Rsa xmlns:ngspSpec=\"http://spec.example/service/spec\">");
			if (StringUtils.isBlank(hget)) {
				builder.append("<ngspSpec:Active>false</ngspSpec:Active>");
			} else {
				builder.append("<ngspSpec:Active>" + Boolean.valueOf(hget) + "</ngspSpec:Active>");
			}
			builder.append("</ngspSpec:Rsa>");

			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception ex) {
			LOG.error("An error occurs during checking RSA security", ex);
			result.put("ReturnCode", "114202");
			result.put("redis.get.result",
					"<ngspSpec:Rsa xmlns:ngspSpec=\"http://spec.example/service/spec\"><ngspSpec:Active>false</ngspSpec:Active></ngspSpec:Rsa>");
			result.put("ReturnMessage", "An error occurs during checking RSA security");
		}

		return result;
	}

	/**
	 * A missing field gives an empty PublicKey element. The error path returns the same empty
	 * element with code 114203.
	 */
	private Map<String, String> handleGetPublicKey(Jedis redisService, String id) {
		Map<String, String> result = new HashMap<>();

		try {
			String publicKeyContent = redisService.hget(KeySpaces.rsa(id), "publicKey");
			System.out.println("base64PublicKey:  " + publicKeyContent);
			StringBuilder builder = new StringBuilder();
			builder.append("<ngspSpec:Rsa xmlns:ngspSpec=\"http://spec.example/service/spec\">");
			builder.append("<ngspSpec:PublicKey>" + (StringUtils.isEmpty(publicKeyContent) ? "" : publicKeyContent)
					+ "</ngspSpec:PublicKey>");
			builder.append("</ngspSpec:Rsa>");

			result.put("ReturnCode", "0");
			result.put("redis.get.result", builder.toString());
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception ex) {
			LOG.error("An error occurs during getting public key", ex);
			result.put("ReturnCode", "114203");
			result.put("redis.get.result",
					"<ngspSpec:Rsa xmlns:ngspSpec=\"http://spec.example/service/spec\"><ngspSpec:PublicKey></ngspSpec:PublicKey></ngspSpec:Rsa>");
			result.put("ReturnMessage", "An error occurs during getting public key");
		}

		return result;
	}

	/**
	 * The account's set is read first and each member becomes a hash key. For members {a, b}, one
	 * del call removes rsa(a), rsa(b) and the set itself. An empty or missing set deletes nothing
	 * yet still reports code 0. Failures return 114204.
	 */
	private Map<String, String> handleDeleteByAccountId(Jedis redisService, String accountId) {
		Map<String, String> result = new HashMap<>();

		try {
			Set<String> secs = redisService.smembers(KeySpaces.rsasOfAccount(accountId));

			if (!secs.isEmpty()) {
				List<String> deletes = new ArrayList<>();
				Iterator<String> it = secs.iterator();
				while (it.hasNext()) {
					deletes.add(KeySpaces.rsa(it.next()));
				}
				deletes.add(KeySpaces.rsasOfAccount(accountId));
				String[] arrayId = deletes.toArray(new String[deletes.size()]);
				redisService.del(arrayId);
			}

			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
		} catch (Exception ex) {
			LOG.error("An error occurs during deleting the list of public key", ex);

			result.put("ReturnCode", "114204");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during deleting the list of public key");
		}

		return result;
	}

	/**
	 * Despite its name, this method stores the message rather than returning it.
	 */
	public void getError(String err) {
		this.redisErr = err;
	}

	/**
	 * Connections are borrowed and closed within each mediate call, so startup and shutdown have
	 * nothing to manage.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public void init(SynapseEnvironment arg0) {
	}

}
