/*
 * Keeps a Redis record of each center for a Synapse mediation flow: a per-center hash from
 * KeySpaces.center plus three shared lookup hashes for code, type and account, the online-center
 * set with expiring per-center keys, and the online and address fields of client hashes. mediate
 * reads "redis.type.method" and the other inputs from message properties, picks one handle method,
 * and stores that method's return string in "redis.get.result". Each handle method borrows its own
 * Jedis from RedisPoolConnection, hands it back in finally, and turns any exception into
 * Utils.returnFail with code "00100". handleSave fills the lookup hashes that the delete, type,
 * find and exists methods later read, and the status and address updates add fields to the same
 * center hash.
 */
package com.briveren.esb.service.unit;

import com.briveren.esb.model.Center;
import com.briveren.esb.model.ClientAccess;
import com.briveren.esb.model.FullCenter;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaceClient;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.common.Utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class CenterIntRedisService extends AbstractMediator {

	/**
	 * One hour, in seconds as setex takes it.
	 */
	private int defaultDuration = 60 * 60;

	public static void main(String[] args) {
		new CenterIntRedisService();
	}

	/**
	 * Writes one center into four hashes and returns the stored center hash through
	 * Utils.returnMap. Example: id "7", code "C1", no type and no account gives cmap {C1:7, 7:C1},
	 * tmap {7:NONE, C1:NONE} and amap {7:"0"}. Nothing in the flow runs as a single transaction,
	 * so a failure part way leaves the earlier writes in place.
	 */
	public String handleSave(Center ct) {

		Jedis jedis = null;
		String type = "";
		// A missing type is stored as Center.Type.NONE, both in tmap and in the center hash.
		if (ct.getType() != null) {
			type = ct.getType();
		} else {
			type = Center.Type.NONE.name();
		}

		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			// BUILD MAP CODE
			Map<String, String> cmap = new HashMap<String, String>();
			// Both directions share one hash, so a single hget on cmap turns an id into a code or
			// a code into an id.
			cmap.put(ct.getCode(), ct.getId());
			cmap.put(ct.getId(), ct.getCode());

			// BUILD MAP TYPE
			Map<String, String> tmap = new HashMap<String, String>();
			if (type != null) {
				tmap.put(ct.getId(), type);
				tmap.put(ct.getCode(), type);
			} else {
				tmap.put(ct.getId(), "NONE");
				tmap.put(ct.getCode(), "NONE");
			}

			// BUILD MAP ACCOUNT
			Map<String, String> amap = new HashMap<String, String>();
			// "0" marks a center with no account, and handleDelete checks for that marker before
			// removing a reverse entry.
			if (ct.getAccountId() != null) {
				amap.put(ct.getId(), ct.getAccountId());
			} else {
				amap.put(ct.getId(), "0");
			}

			// The reverse account-to-id entry is only written when an account exists, so amap can
			// also turn an account id back into its center.
			if (ct.getAccountId() != null) {
				amap.put(ct.getAccountId(), ct.getId());
			}

			jedis.hmset("mercury:center:cmap", cmap);
			jedis.hmset("mercury:center:tmap", tmap);
			jedis.hmset("mercury:center:amap", amap);

			/* save hash table */
			Map<String, String> c = new HashMap<String, String>();
			c.put("id", ct.getId());
			c.put("name", ct.getName());
			c.put("code", ct.getCode());
			// Null optional fields are stored as empty strings, so every saved center hash holds
			// the same field names.
			c.put("comm_via_mail", ct.getCommunicateViaMail() != null ? ct.getCommunicateViaMail() : "");
			if (ct.getMail() != null) {
				c.put("mail", ct.getMail());
			} else {
				c.put("mail", "");
			}
			if (ct.getHost() != null) {
				c.put("host", ct.getHost());
			} else {
				c.put("host", "");
			}
			if (ct.getKey() != null) {
				c.put("key", ct.getKey());
			} else {
				c.put("key", "");
			}
			if (ct.getSecret() != null) {
				c.put("secret", ct.getSecret());
			} else {
				c.put("secret", "");
			}
			if (ct.getEncryptKey() != null) {
				c.put("encrypt_key", ct.getEncryptKey());
			} else {
				c.put("encrypt_key", "");
			}
			c.put("registered", ct.getRegistered() != null ? ct.getRegistered() : "");
			c.put("type", type);
			c.put("aid", ct.getAccountId() != null ? ct.getAccountId() : "");
			jedis.hmset(KeySpaces.center(ct.getId()), c);

			return Utils.returnMap(c);

		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}

	}

	/**
	 * Puts status through Utils.returnMap without its "aid" entry. When "aid" is present,
	 * handleFindBy runs first on that value, and its result is kept only in the local ret.
	 */
	public String handleResolveClient(Map<String, String> status) {
		Jedis jedis = null;
		String ret = "";
		try {
			log.info("-------------------handleResolveClient: " + status.get("aid"));
			jedis = RedisPoolConnection.getRedisPool().getResource();
			if (status.get("aid") != null) {
				ret = handleFindBy(status.get("aid"));
				status.remove("aid");
			}
			return Utils.returnMap(status);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Builds a client-access view of a center: id and account id come from the caller's map, type
	 * is always CENTER, and address, online state and address type come from the stored center
	 * hash. A field the hash does not hold goes into the result as null.
	 */
	public String handleResolveClientEx(Map<String, String> center) {
		Jedis jedis = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			Map<String, String> status = jedis.hgetAll(KeySpaces.center(center.get("id")));
			// only the field names are logged, the hash holds the center's key and secret
			log.info("-----------------status: " + status.keySet().toString());
			if (status != null) {
				map.put("id", center.get("id"));
				map.put("type", ClientAccess.TypeClient.CENTER.name());
				map.put("accountId", center.get("aid"));
				// "center_addr" and "tad" are written by handleUpdateCenterAddess and the status
				// updates.
				map.put("address", status.get("center_addr"));
				map.put("online", status.get("online"));
				map.put("typeAddress", status.get("tad"));
			}
			return Utils.returnMap(map);
		} catch (Exception e) {
			return Utils.returnFail("00100", e.getMessage());
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Reads the account and code before deleting anything, because both are needed to remove the
	 * reverse entries once the id entries are gone.
	 */
	public String handleDelete(String id) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String account = jedis.hget("mercury:center:amap", id);
			String code = jedis.hget("mercury:center:cmap", id);
			jedis.hdel("mercury:center:cmap", id);
			jedis.hdel("mercury:center:amap", id);
			// The "0" marker from handleSave means no account, so there is no reverse amap entry
			// to delete.
			if ((account != null) && (!account.equalsIgnoreCase("0"))) {
				jedis.hdel("mercury:center:amap", account);
			}
			jedis.hdel("mercury:center:tmap", id);
			if (code != null) {
				jedis.hdel("mercury:center:cmap", code);
				jedis.hdel("mercury:center:tmap", code);
			}

			// The center hash is dropped last. Its online-set membership and its expiring online
			// key are not touched here.
			jedis.del(KeySpaces.center(id));

			log.info("-------------------delete: " + id);
			return Utils.returnSucess();
		} catch (Exception e) {
			log.info("--------------------delete error: " + e.getMessage());
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Clears the cmap, amap and tmap entries for the id, and the code entries when cmap held a
	 * code. The center hash is kept, and so is any reverse account entry in amap.
	 */
	public String handleDeleteMappingBy(String centerId) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String code = jedis.hget("mercury:center:cmap", centerId);
			jedis.hdel("mercury:center:cmap", centerId);
			jedis.hdel("mercury:center:amap", centerId);
			jedis.hdel("mercury:center:tmap", centerId);
			if (code != null) {
				jedis.hdel("mercury:center:cmap", code);
				jedis.hdel("mercury:center:tmap", code);
			}
			log.info("-------------------delete: " + centerId);
			return Utils.returnSucess();
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	public String handleUpdateCenterAddess(Map<String, String> address) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			if (address.get("id") != null) {
				Map<String, String> caddress = new HashMap<String, String>();
				if (address.get("type") != null) {
					caddress.put("tad", address.get("type"));
				} else {
					caddress.put("tad", KeySpaces.TypeAddress.DYNAMIC.name());
				}
				if (address.get("address") != null) {
					caddress.put("center_addr", address.get("address"));
				} else {
					caddress.put("center_addr", "0.0.0.0");
				}
				jedis.hmset(KeySpaces.center(address.get("id")), caddress);
			}
			return Utils.returnMap(address);
		} catch (Exception e) {
			return Utils.returnFail("00100", e.getMessage());
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Boolean.valueOf is true only for "true" in any case, so "TRUE" is stored as given while
	 * "yes", "1" or null are all stored as "false". The address is only overwritten when one is
	 * supplied.
	 */
	public String handleUpdateCenterStatus(Map<String, String> status) {
		log.info(status);
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			if (status.get("id") != null) {
				Map<String, String> cstatus = new HashMap<String, String>();
				if (Boolean.valueOf(status.get("online"))) {
					cstatus.put("online", status.get("online"));
				} else {
					cstatus.put("online", String.valueOf(false));
				}
				if (status.get("address") != null) {
					cstatus.put("center_addr", status.get("address"));
				}
				String ret_hmset = jedis.hmset(KeySpaces.center(status.get("id")), cstatus);
				log.info("----------------------ret_hmset: " + ret_hmset);
			}
			return Utils.returnMap(status);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Unlike the center version, this stores any non-null online value as given, so "yes" stays
	 * "yes" and only a missing value becomes "false". It writes to the client hash from
	 * KeySpaceClient, and the address field there is named "address", not "center_addr".
	 */
	public String handleUpdateClientStatus(Map<String, String> status) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			if (status.get("id") != null) {
				Map<String, String> cstatus = new HashMap<String, String>();
				if (status.get("online") != null) {
					cstatus.put("online", status.get("online"));
				} else {
					cstatus.put("online", String.valueOf(false));
				}
				if (status.get("address") != null) {
					cstatus.put("address", status.get("address"));
				}
				String ret_hmset = jedis.hmset(KeySpaceClient.client(status.get("id")), cstatus);
				log.info("---------------------ret_hmset: " + ret_hmset);
			}
			return Utils.returnMap(status);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Builds the status result from the center hash. A missing hash comes back from hgetAll as an
	 * empty map, so every default applies.
	 */
	public String handleGetCenterStatus(String centerId) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			Map<String, String> result = new HashMap<String, String>();
			Map<String, String> rs = new HashMap<String, String>();
			rs = jedis.hgetAll(KeySpaces.center(centerId));
			// only the field names are logged, the hash holds the center's key and secret
			log.info("centerId:" + centerId + ";resultHash:" + rs.keySet().toString());
			// A center that communicates via mail is reported online at its mail address.
			if (Boolean.valueOf(rs.get("comm_via_mail"))) {
				result.put("address", rs.get("mail"));
				result.put("online", Boolean.TRUE.toString());
			} else {
				if (rs.get("center_addr") != null) {
					result.put("address", rs.get("center_addr"));
				} else {
					result.put("address", "0.0.0.0");
				}
				if (rs.get("online") != null) {
					result.put("online", rs.get("online"));
				} else {
					result.put("online", "false");
				}
				if (rs.get("tad") != null) {
					result.put("tab", rs.get("tad"));
				} else {
					result.put("tab", KeySpaces.TypeAddress.DYNAMIC.toString());
				}
			}
			return Utils.returnMap(result);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * A missing registered value is stored as "U". The method returns success even when no id was
	 * given and nothing was written.
	 */
	public String handleUpdateCenterRegistered(Map<String, String> registered) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			Map<String, String> cregistered = new HashMap<String, String>();
			if (registered.get("id") != null) {
				if (registered.get("registered") != null) {
					cregistered.put("registered", registered.get("registered"));
				} else {
					cregistered.put("registered", "U");
				}
				jedis.hmset(KeySpaces.center(registered.get("id")), cregistered);
			}
			return Utils.returnSucess();
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Reads the "online" field of the center hash, not the expiring key from
	 * handleAfterUpdateCenterStatus, so this result does not lapse with that key's timeout. A
	 * missing field is reported as "false".
	 */
	public String handleIsOnline(String id) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String ret = jedis.hget(KeySpaces.center(id), "online");
			log.info("id: " + id + ";ret:" + ret);
			if (ret != null) {
				return Utils.returnBooleanSucess(ret);
			} else {
				return Utils.returnBooleanSucess(String.valueOf(false));
			}
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Keeps the online-center set and a per-center key in step. Online adds the id to the set and
	 * writes the key with an expiry; offline removes both. Example: duration "120" expires the key
	 * after 120 seconds, a missing duration or "-1" uses 3600, and a non-numeric one throws and
	 * ends in returnFail. The set entry itself has no expiry.
	 */
	public String handleAfterUpdateCenterStatus(Map<String, String> status) {
		log.info(status);
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			// Only "true" in any case counts as online, so a missing or other value takes the
			// offline branch.
			Boolean online = false;
			if (status.get("online") != null) {
				online = Boolean.valueOf(status.get("online"));
			}
			String centerId = status.get("id");
			int duration = -1;
			if (status.get("duration") != null) {
				duration = Integer.valueOf(status.get("duration"));
			}
			if (duration == -1) {
				duration = defaultDuration;
			}
			// mediate never passes a duration, so calls that come through it always use
			// defaultDuration.
			if (online) {
				jedis.sadd("mercury:centers:online", centerId);
				jedis.setex(KeySpaces.onlineCenter(centerId), duration, "true");
			} else {
				jedis.srem("mercury:centers:online", centerId);
				jedis.del(KeySpaces.onlineCenter(centerId));
			}
			return Utils.returnSucess();
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Looks up the center id from the "center_id" property. For a non-empty hash it also stores
	 * the hash as XML under the "center_info" root in "redis.get.result", but mediate later
	 * overwrites that property with this method's return value.
	 */
	public String handleGet(MessageContext messageContext) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String key = (String) messageContext.getProperty("center_id");
			Map<String, String> resultHash = new HashMap<String, String>();
			if (key != null) {
				resultHash = jedis.hgetAll(KeySpaces.center(key));
				// only the field names are logged, the hash holds the center's key and secret
				log.info(resultHash.keySet());
				if (!MapUtils.isEmpty(resultHash)) {
					String output_xml = Utils.convertMapToXML(resultHash, "", "center_info");
					messageContext.setProperty("redis.get.result", output_xml);
				}
			}
			return Utils.returnMap(resultHash);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Returns the stored type for the center id in "center_id", or NONE when tmap has no entry.
	 * tmap is keyed by both id and code, so handleGetTypeByCode reads the same hash.
	 */
	public String handleGetTypeById(MessageContext msgContext) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String id = (String) msgContext.getProperty("center_id");
			String ret = jedis.hget("mercury:center:tmap", id);
			if (ret == null) {
				ret = Center.Type.NONE.name();
			}
			return Utils.returnSucess(ret);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	public String handleGetTypeByCode(MessageContext msgContext) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String code = (String) msgContext.getProperty("center_code");
			String ret = jedis.hget("mercury:center:tmap", code);
			if (ret == null) {
				ret = Center.Type.NONE.name();
			}
			return Utils.returnSucess(ret);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Runs one cmap hget on the id and returns a plain success without the looked-up value.
	 */
	public String handleFindBy(String center_id) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();

			jedis.hget("mercury:center:cmap", center_id);
			return Utils.returnSucess();
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * For "code" the term is looked up in cmap, so it may be an id (giving the code) or a code
	 * (giving the id). For "account" the term is looked up in amap: an id gives the account id or
	 * "0", and an account id gives the center id. Any other type returns an empty string. A term
	 * with no entry passes null to returnSucess.
	 */
	public String handleFindBy(Map<String, String> map) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();

			log.info("---------------------------type: " + map.get("type"));
			log.info("0000000000000000000 type: " + map.get("type"));
			String output_xml = "";
			if ("code".equalsIgnoreCase(map.get("type"))) {
				output_xml = jedis.hget("mercury:center:cmap", map.get("term"));
				log.info("output_xml: " + output_xml + "; 000000000000: " + map.get("term") + "; KeySpaces.CENTER_CODEMAP_KS:" + "mercury:center:cmap");
			} else if ("account".equalsIgnoreCase(map.get("type"))) {
				output_xml = jedis.hget("mercury:center:amap", map.get("term"));
				log.info("output_xml: " + output_xml + "; 000000000000: " + map.get("term") + "; KeySpaces.CENTER_ACCMAP_KS:" + "mercury:center:amap");
			}

			return Utils.returnSucess(output_xml);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Returns the code mapped to the id in cmap, or null when the id is not there. The center hash
	 * itself is not checked.
	 */
	public String handleExists(MessageContext messageContext) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String id = (String) messageContext.getProperty("center_id");
			String output_xml = jedis.hget("mercury:center:cmap", id);
			return Utils.returnSucess(output_xml);
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	@Override
	public boolean mediate(MessageContext messageContext) {
		String typeMethod = (String) messageContext.getProperty("redis.type.method");
		String xml = (String) messageContext.getProperty("ori.xml");
		String key = (String) messageContext.getProperty("redis.input.key");
		String value = (String) messageContext.getProperty("redis.input.value");

		Map<String, String> map = new HashMap<String, String>();
		String output = "";

		// The "OK SAVE:" value written here does not last: the setProperty after the branches
		// replaces it with handleSave's return string.
		if (typeMethod.equalsIgnoreCase("SAVE")) {
			Center c = builCenterObject(messageContext);
			output = handleSave(c);
			messageContext.setProperty("redis.get.result", "OK SAVE:");
			log.info("1.SAVE Unit successful===================================");
		} else if (typeMethod.equalsIgnoreCase("DELETE")) {
			log.info("1.DELETE===================================" + (String) messageContext.getProperty("center_id"));
			log.info(xml);
			log.info("2.DELETE===================================");
			output = handleDelete((String) messageContext.getProperty("center_id"));
		} else if (typeMethod.equalsIgnoreCase("GET")) {
			log.info("1.GET===================================");
			log.info(xml);
			log.info("2.GET===================================");
			output = handleGet(messageContext);
		} else if (typeMethod.equalsIgnoreCase("FIND_BYTYPE")) {
			log.info("1.GET===================================");
			log.info(xml);
			log.info("2.GET===================================" + (String) messageContext.getProperty("find_type"));
			map.put("type", (String) messageContext.getProperty("find_type"));
			map.put("term", (String) messageContext.getProperty("find_term"));
			log.info("TypeMethod: " + typeMethod + "; find_type:" + (String) messageContext.getProperty("find_type") + ";find_term:" + (String) messageContext.getProperty("find_term"));
			output = handleFindBy(map);
		} else if (typeMethod.equalsIgnoreCase("GETTYPE_BYID")) {
			log.info("1.GET===================================");
			log.info(xml);
			log.info("2.GET===================================");
			output = handleGetTypeById(messageContext);
		} else if (typeMethod.equalsIgnoreCase("RESOLVE_CLIENT")) {
			log.info("1.GET===================================");
			log.info(xml);
			log.info("2.GET===================================");
			map.put("id", (String) messageContext.getProperty("center_id"));
			map.put("aid", (String) messageContext.getProperty("center_account_id"));
			output = handleResolveClientEx(map);
		} else if (typeMethod.equalsIgnoreCase("GETTYPE_BYCODE")) {
			log.info("1.GET===================================");
			log.info(xml);
			log.info("2.GET===================================");
			output = handleGetTypeByCode(messageContext);
		} else if (typeMethod.equalsIgnoreCase("EXISTS")) {
			log.info("1.EXISTS===================================");
			log.info(xml);
			log.info("2.EXISTS===================================");
			output = handleExists(messageContext);
		} else if (typeMethod.equalsIgnoreCase("DEL_MAPPING_BY")) {
			log.info("1.EXISTS===================================");
			log.info(xml);
			log.info("2.EXISTS===================================");
			output = handleDeleteMappingBy((String) messageContext.getProperty("center_id"));
		} else if (typeMethod.equalsIgnoreCase("UPD_CENTER_ADD")) {
			log.info(xml);
			map.put("id", (String) messageContext.getProperty("center_id"));
			map.put("type", (String) messageContext.getProperty("center_type"));
			map.put("address", (String) messageContext.getProperty("center_type_address"));
			output = handleUpdateCenterAddess(map);
		} else if (typeMethod.equalsIgnoreCase("UPD_CENTER_STATUS")) {
			log.info(xml);
			map.put("id", (String) messageContext.getProperty("center_id"));
			map.put("online", (String) messageContext.getProperty("center_online"));
			map.put("address", (String) messageContext.getProperty("center_addr"));
			output = handleUpdateCenterStatus(map);
		} else if (typeMethod.equalsIgnoreCase("UPD_CLIENT_STATUS")) {
			log.info(xml);
			map.put("id", (String) messageContext.getProperty("client_id"));
			map.put("online", (String) messageContext.getProperty("client_online"));
			map.put("address", (String) messageContext.getProperty("client_address"));
			output = handleUpdateClientStatus(map);
		} else if (typeMethod.equalsIgnoreCase("AFTER_UPD_CLIENT_STATUS")) {
			log.info(xml);
			map.put("id", (String) messageContext.getProperty("center_id"));
			map.put("online", (String) messageContext.getProperty("center_online"));
			output = handleAfterUpdateCenterStatus(map);
		} else if (typeMethod.equalsIgnoreCase("GET_CENTER_STATUS")) {
			log.info(xml);
			output = handleGetCenterStatus((String) messageContext.getProperty("center_id"));
		} else if (typeMethod.equalsIgnoreCase("UPD_CENTER_REGISTERED")) {
			log.info(xml);
			map.put("id", (String) messageContext.getProperty("center_id"));
			map.put("registered", (String) messageContext.getProperty("center_registered"));
			output = handleUpdateCenterRegistered(map);
		} else if (typeMethod.equalsIgnoreCase("CENTER_ISONLINE")) {
			log.info(xml);
			output = handleIsOnline((String) messageContext.getProperty("center_id"));
		}

		// Whatever a handler put in "redis.get.result" earlier, the property ends up holding that
		// handler's return string. The mediator always returns true, so the flow goes on even
		// after a returnFail.
		messageContext.setProperty("redis.get.result", output);

		return true;
	}

	/**
	 * Maps "center_"-prefixed entries onto a FullCenter, including the center address that Center
	 * does not carry. Missing keys stay null on the object.
	 */
	public FullCenter builCenterFormReturn(Map<String, String> map) {
		String center_id = map.get("center_id");
		String center_name = map.get("center_name");
		String center_code = map.get("center_code");
		String center_comm_via_mail = map.get("center_comm_via_mail");
		String center_mail = map.get("center_mail");
		String center_host = map.get("center_host");
		String center_key = map.get("center_key");
		String center_secret = map.get("center_secret");
		String center_registered = map.get("center_registered");
		String center_encrypt_key = map.get("center_encrypt_key");
		String center_type = map.get("center_type");
		String center_account_id = map.get("center_account_id");
		String center_addr = map.get("center_addr");
		log.info("center_id :" + center_id);
		FullCenter ct = new FullCenter();
		ct.setId(center_id);
		ct.setCode(center_code);
		ct.setName(center_name);
		ct.setCommunicateViaMail(center_comm_via_mail);
		ct.setMail(center_mail);
		ct.setHost(center_host);
		ct.setKey(center_key);
		ct.setSecret(center_secret);
		ct.setRegistered(center_registered);
		ct.setEncryptKey(center_encrypt_key);
		ct.setType(center_type);
		ct.setAccountId(center_account_id);
		ct.setCenterAddress(center_addr);
		return ct;

	}

	/**
	 * Copies the "center_" message properties into a Center for handleSave. Missing properties are
	 * left null, and handleSave stores them as empty strings, or NONE for the type.
	 */
	public Center builCenterObject(MessageContext msgContext) {
		String center_id = (String) msgContext.getProperty("center_id");
		String center_name = (String) msgContext.getProperty("center_name");
		String center_code = (String) msgContext.getProperty("center_code");
		String center_comm_via_mail = (String) msgContext.getProperty("center_comm_via_mail");
		String center_mail = (String) msgContext.getProperty("center_mail");
		String center_host = (String) msgContext.getProperty("center_host");
		String center_key = (String) msgContext.getProperty("center_key");
		String center_secret = (String) msgContext.getProperty("center_secret");

		String center_registered = (String) msgContext.getProperty("center_registered");
		String center_encrypt_key = (String) msgContext.getProperty("center_encrypt_key");
		String center_type = (String) msgContext.getProperty("center_type");

		String center_account_id = (String) msgContext.getProperty("center_account_id");
		log.info("center_id :" + center_id);
		Center ct = new Center();
		ct.setId(center_id);
		ct.setCode(center_code);
		ct.setName(center_name);
		ct.setCommunicateViaMail(center_comm_via_mail);
		ct.setMail(center_mail);
		ct.setHost(center_host);
		ct.setKey(center_key);
		ct.setSecret(center_secret);
		ct.setRegistered(center_registered);
		ct.setEncryptKey(center_encrypt_key);
		ct.setType(center_type);
		ct.setAccountId(center_account_id);
		return ct;

	}

}
