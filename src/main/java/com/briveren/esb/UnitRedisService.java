/*
 * Keeps unit records in Redis: each unit is a hash under KeySpaces.unit(id) with id, pid, code,
 * name and mail, and each parent's child ids sit in a set under KeySpaces.unitChildren(pid). Every
 * method borrows a Jedis from the shared pool and hands it back in a finally block. Results come
 * back as strings built by Utils: success or fail codes, id lists, or XML. Delete and child
 * lookups find units only through the child sets that handleSave fills.
 */
package com.briveren.esb;

import com.briveren.esb.redis.KeySpaces;
import com.briveren.esb.redis.RedisPoolConnection;
import com.briveren.esb.redis.Utils;
import com.vpcp.services.model.Agency;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

import redis.clients.jedis.Jedis;

public class UnitRedisService {

	/**
	 * The id joins its parent's child set before the hash is written. Null fields are left out of
	 * the map, and since HMSET only overwrites the fields it is given, a save keeps earlier stored
	 * values for them.
	 */
	public String handleSave(Agency u) {
		Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
		try {

		// add to children id set
		jedis.sadd(KeySpaces.unitChildren(u.getPid()), u.getId());

		// add unit info to redis
		Map<String, String> hash = new HashMap<String, String>();
		if (u.getId() != null)
			hash.put("id", u.getId());
		if (u.getPid() != null)
			hash.put("pid", u.getPid());
		if (u.getCode() != null)
			hash.put("code", u.getCode());
		if (u.getName() != null)
			hash.put("name", u.getName());
		if (u.getMail() != null)
			hash.put("mail", u.getMail());
		jedis.hmset(KeySpaces.unit(u.getId()), hash);
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		return Utils.returnSucess();
	}

	/**
	 * With children, each child hash, the child set and the unit's own hash are removed; without
	 * children only its own hash is removed. Any Redis error returns fail code "00100".
	 */
	public String handleDelete(String idDelete) {
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			// SMEMBERS on a missing key yields an empty set, which leads to the else branch.
			Set<String> list = jedis.smembers(KeySpaces.unitChildren(idDelete));
			if (list.size() != 0) {
				List<String> listOfNames = new ArrayList<String>(list);
				Long rs = null;
				// Only ids listed directly in this unit's set are removed; their own child sets
				// are not read.
				for (int i = 0; i < listOfNames.size(); i++) {
					rs = jedis.del(KeySpaces.unit(listOfNames.get(i)));
				}
				jedis.del(KeySpaces.unitChildren(idDelete));
				jedis.del(KeySpaces.unit(idDelete));
			} else {
				Long ii = jedis.del(KeySpaces.unit(idDelete));
				System.out.println(ii);
			}
			return Utils.returnSucess();
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
	}

	/**
	 * Removes each child hash and the child set, not the unit's own hash; the removed child ids are
	 * returned with idDelete, an empty list when there were none.
	 */
	public String handleMarkFullDelete(String idDelete) {
		
		System.out.println("key===================MarkFullDelete" + idDelete);

		// No catch here, unlike handleDelete: a Redis error reaches the caller after the
		// connection is returned.
		Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
		List<String> listOfNames;
		try {
		Set<String> list = jedis.smembers(KeySpaces.unitChildren(idDelete));
		listOfNames = new ArrayList<String>(list);
		for (int i = 0; i < listOfNames.size(); i++) {
			jedis.del(KeySpaces.unit(listOfNames.get(i)));
		}
		jedis.del(KeySpaces.unitChildren(idDelete));
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		String output = Utils.returnList(listOfNames, idDelete);
		
		System.out.println("out===================MarkFullDelete" + output);
		
		return output;
	}

	public String handleGet(String id) {
		Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
		String output_xml = "";
		try {
		Map<String, String> resultHash = new HashMap<String, String>();
		resultHash = jedis.hgetAll(KeySpaces.unit(id));
		// An unknown id yields an empty hash, so "" is returned instead of XML.
		if (!MapUtils.isEmpty(resultHash)) {
			output_xml = Utils.convertMapToXML(resultHash, "Units", "unit");

			System.out.println("handleGet================================");
			System.out.println(output_xml);

		}
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		return output_xml;
	}

	public String handleGetChildren(String parent) {
		Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
		String output_xml = "";
		try {
		Set<String> list = jedis.smembers(KeySpaces.unitChildren(parent));
		List<String> idList = new ArrayList<String>(list);
		List<Map<String, String>> childrenList = new ArrayList<Map<String, String>>();
		// One HGETALL per child id; an id whose hash is gone adds an empty map to the list.
		for (int i = 0; i < idList.size(); i++) {
			Map<String, String> resultHash = new HashMap<String, String>();
			resultHash = jedis.hgetAll(KeySpaces.unit(idList.get(i)));

			childrenList.add(resultHash);
		}
		// A parent without children returns "".
		if (childrenList.size() > 0) {
			output_xml = Utils.convertListMapToXML(childrenList, "Unit");
		}
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		return output_xml;
	}

	/**
	 * Reads the same single hash as handleGet; children are not included.
	 */
	public String handleGetFull(String id) {
		Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
		String output_xml = "";
		try {
		Map<String, String> resultHash = new HashMap<String, String>();
		resultHash = jedis.hgetAll(KeySpaces.unit(id));
		if (!MapUtils.isEmpty(resultHash)) {
			output_xml = Utils.convertMapToXML(resultHash, "Units", "unit");
			System.out.println("handleGet================================");
			System.out.println(output_xml);

		}
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		return output_xml;
	}

	public String handleExistBy(String id) {
		Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
		String value;
		try {
		// Null when the hash or its id field is absent; returnExistBy builds the reply from that
		// value.
		value = jedis.hget(KeySpaces.unit(id), "id");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}

		String response = Utils.returnExistBy(value);

		StringBuilder sb = new StringBuilder(response);

		return sb.toString();
	}

	public String handleDeleteMappingBy(String idDelete) {

		Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
		Long value;
		try {

		// Removes only the id field, leaving the other fields and the child set; the count 0 or 1
		// is passed on as text, and handleExistBy then sees null for this id.
		value = jedis.hdel(KeySpaces.unit(idDelete), "id");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}

		String response = Utils.returnExistBy(value.toString());

		StringBuilder sb = new StringBuilder(response);

		return sb.toString();
	}

	/**
	 * Prints the directory that relative paths, such as the properties file in SynchronizeUnit,
	 * resolve against.
	 */
	public void testPath() {
		System.out.println("========================================");
		System.out.println(System.getProperty("user.dir"));
	}
}
