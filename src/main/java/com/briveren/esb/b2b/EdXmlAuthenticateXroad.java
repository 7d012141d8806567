/*
 * Authenticates a caller by its system id and a signed header, then marks the account online in
 * Redis. mediate looks up center accounts first and tries each one's secret; only when no center
 * is found does it try agency accounts the same way. A match copies account details into context
 * properties. Every outcome is reported through the ErrorCode, ErrorType and ErrorDesc properties,
 * and mediate always returns true, so later mediators must branch on ErrorCode rather than on the
 * return value. The two slot methods store a short-lived slot hash in Redis and are not called
 * from mediate.
 */
package com.briveren.esb.b2b;

import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.esb.db.DBUtils;
import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.auth.AuthServiceException;
import com.briveren.esb.service.auth.ErrorType;
import com.briveren.esb.service.common.KeySpaceClient;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.horae.util.UniqueKeys;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class EdXmlAuthenticateXroad extends AbstractMediator {

	String errorCode, errorDesc, errorType;
	AuthServiceException exceptionObj;
	private static final Log log = LogFactory.getLog(EdXmlAuthenticateXroad.class);

	@Override
	public boolean mediate(MessageContext context) {
		String errorCode = "", errorMsg = "", errorType = "";
		try {
			// A missing auth.systemid, auth.sign_header or auth.hash property makes toString throw
			// here or just below, and the outer catch turns that into ErrorCode 105.
			log.info("context.getProperty username:" + context.getProperty("auth.systemid").toString());


			log.info("------Transport Headers-------");
			String headerSign = context.getProperty("auth.sign_header").toString();
			String hash = context.getProperty("auth.hash").toString();

			log.info(headerSign);

			List<CenterAccount> listCentersAccount = DBUtils
					.getCenterByCode(context.getProperty("auth.systemid").toString(), 1);
			CenterAccount centerAccount = null;

			AgencyAccount agencyAccount = null;

			// Several center accounts may share one code, and the first whose secret reproduces
			// the hash wins. A non-empty center list with no match returns ErrorCode 3 without
			// ever trying the agency accounts.
			if (listCentersAccount != null && listCentersAccount.size() > 0) {

				boolean isOk = false;
				for (int i = 0; i < listCentersAccount.size(); i++) {
					centerAccount = (CenterAccount) listCentersAccount.get(i);

					if (addXroadVnptHashHeader(headerSign, hash, centerAccount.getSecret())) {
						context.setProperty("accountType", "CENTER");
						context.setProperty("accountId", centerAccount.getAccountId());
						context.setProperty("accountName", centerAccount.getAccountName());
						context.setProperty("accountMail", centerAccount.getAccountMail());
						context.setProperty("centerCode", centerAccount.getCode());
						context.setProperty("centerName", centerAccount.getName());
						isOk = true;
						break;
					}
				}
				if (!isOk) {
					context.setProperty("ErrorDesc", "Khoa bao mat khong dung");
					context.setProperty("ErrorType", "Client");
					context.setProperty("ErrorCode", "3");
					return true;
				}
			} else {
				// Reached only when no center account has this code. The agency search follows the
				// same first-match rule and also answers ErrorCode 3 when no secret matches.
				agencyAccount = null;
				List<AgencyAccount> listAgenciesAccount = DBUtils
						.getAgencyByCode(context.getProperty("auth.systemid").toString(), 2);
				if (listAgenciesAccount != null && listAgenciesAccount.size() > 0) {

					boolean isOk = false;
					for (int i = 0; i < listAgenciesAccount.size(); i++) {
						agencyAccount = (AgencyAccount) listAgenciesAccount.get(i);
						if (addXroadVnptHashHeader(headerSign, hash, agencyAccount.getSecretkey())) {
							context.setProperty("accountType", "AGENCY");
							context.setProperty("accountId", agencyAccount.getAccountId());
							context.setProperty("accountName", agencyAccount.getAccountName());
							context.setProperty("accountMail", agencyAccount.getAccountMail());
							context.setProperty("agencyCode", agencyAccount.getCode());
							context.setProperty("agencyName", agencyAccount.getName());
							isOk = true;
							break;
						}
					}
					if (!isOk) {
						context.setProperty("ErrorDesc", "Khoa bao mat khong dung");
						context.setProperty("ErrorType", "Client");
						context.setProperty("ErrorCode", "3");
						return true;
					}
				}
			}

			// Both are still null only when neither lookup returned any account, because each
			// branch above returns early when its list was non-empty but nothing matched; that
			// case is ErrorCode 1.
			if (centerAccount == null && agencyAccount == null) {
				context.setProperty("ErrorDesc", "Tai khoan khong hop le");
				context.setProperty("ErrorType", "Client");
				context.setProperty("ErrorCode", "1");
				return true;
			}

			/// Record the online status of the account in Redis.
			Jedis jedis = null;
			// Redis failures are caught and logged inside this inner block only, so the caller is
			// still reported as authenticated with ErrorCode 0 even if the online status was not
			// written.
			try {

				String aid = "";
				String type = "";
				String obj = "";
				if (centerAccount != null) {
					aid = centerAccount.getAccountId();
					type = "CENTER";
					obj = centerAccount.getId();
				}
				if (agencyAccount != null) {
					aid = agencyAccount.getAccountId();
					type = "AGENCY";
					obj = agencyAccount.get_id();
				}

				// Prefers orig-client-ip over X-Forwarded-For, keeps the part before the first
				// comma, and turns a missing address into an empty string so the address field
				// stored below is never null.
				String address = "";
				if ((String) context.getProperty("orig-client-ip") != null) {
					address = (String) context.getProperty("orig-client-ip");
				} else {
					address = (String) context.getProperty("X-Forwarded-For");
				}
				if (address != null && address.indexOf(",") >= 0) {
					address = address.substring(0, address.indexOf(","));
				}
				if (address == null) {
					address = "";
				}

				jedis = RedisPoolConnection.getRedisPool().getResource();

				Map<String, String> status = new HashMap<String, String>();

				status.put("address", address);
				status.put("online", "true");
				// One hour in milliseconds, 60 * 60 * 1000 = 3600000; it is stored with the client
				// status and used below as the lifetime of the center's online key.
				status.put("duration", String.valueOf(60 * 60 * 1000));
				status.put("id", obj);

				Map<String, String> cstatus = new HashMap<String, String>();
				if (Boolean.valueOf((String) status.get("online")).booleanValue()) {
					cstatus.put("online", (String) status.get("online"));
				} else {
					cstatus.put("online", String.valueOf(Boolean.valueOf(false)));
				}

				// Centers record the address under center_addr and agencies under address; the
				// agency hash is written only when the agency has an id.
				if (type.equals("CENTER")) {
					if (status.get("address") != null) {
						cstatus.put("center_addr", (String) status.get("address"));
					}
					String ret_hmset = jedis.hmset(KeySpaces.center((String) status.get("id")), cstatus);
					log.info("centerId: " + (String) status.get("id") + ";MapOnline:" + cstatus.toString()
							+ ";result:" + ret_hmset);
				} else {
					if (status.get("address") != null) {
						cstatus.put("address", (String) status.get("address"));
					}
					if (status.get("id") != null) {
						jedis.hmset(KeySpaces.agency((String) status.get("id")), cstatus);
					}
				}

				// The client hash also carries the duration already in status, plus the login time
				// formatted as day/month/year and 24-hour time in the JVM default time zone.
				String id = obj;
				status.put("id", id);
				status.put("online", "true");
				status.put("address", address);
				String ldate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
				status.put("l_date", ldate);
				String r = "";
				if (com.briveren.esb.service.common.KeySpaceClient.client(id) != null) {
					r = jedis.hmset(com.briveren.esb.service.common.KeySpaceClient.client(id), status);
				}
				log.info("com.briveren.redis.KeySpaceClient.client(id):"
						+ com.briveren.esb.service.common.KeySpaceClient.client(id) + ";status:" + status.toString()
						+ ";ret:" + r);
				// Only centers join the online set. The per-center key is set with PSETEX, so it
				// disappears after 3600000 ms unless a later authentication sets it again.
				if (type.equals("CENTER")) {
					Boolean online = false;
					if (status.get("online") != null) {
						online = Boolean.valueOf((String) status.get("online"));
					}
					String centerId = (String) status.get("id");

					int duration = -1;
					if (status.get("duration") != null) {
						duration = Integer.valueOf((String) status.get("duration")).intValue();
					}
					if (duration == -1) {
						duration = 60 * 60 * 1000;
					}
					if (online.booleanValue()) {
						jedis.sadd("mercury:centers:online", centerId);
						jedis.psetex(KeySpaces.onlineCenter(centerId), duration, "true");
					} else {
						jedis.srem("mercury:centers:online", centerId);
						jedis.del(KeySpaces.onlineCenter(centerId));
					}

					log.info("handleAfterUpdateCenterStatus: " + status.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.toString());
			} finally {
				RedisPoolConnection.closeRedis(jedis);
			}

			// Success is reported in the same properties as the errors, with ErrorCode 0.
			context.setProperty("ErrorDesc", "Authenticate successfully");
			context.setProperty("ErrorType", "Client");
			context.setProperty("ErrorCode", "0");
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			errorCode = "105";
			errorMsg = ex.toString();
			log.error(ex.toString() + ":" + errorCode);
			errorType = ErrorType.Service.name();
			context.setProperty("ErrorMsg", errorMsg);
			context.setProperty("ErrorDesc", "Loi xu ly.");
			context.setProperty("ErrorType", errorType);
			context.setProperty("ErrorCode", errorCode);
		}

		return true;
	}

	/**
	 * Computes HMAC-SHA256 over the UTF-8 bytes of the header with the account secret as key,
	 * hex-encodes it in lower case and compares it byte for byte with the client's hash, so an
	 * upper-case hex hash never matches. A null client hash gives false. A null secret throws a
	 * NullPointerException that is not caught here and reaches mediate's outer catch.
	 */
	private boolean addXroadVnptHashHeader(String jsonHeader, String clientHash, String secretKey) {

		log.info("jsonHeader:" + jsonHeader);
	 
		String vnptHeader = "";
		vnptHeader = jsonHeader;
		try {
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");
			sha256_HMAC.init(secret_key);
			String hash = Hex.encodeHexString(sha256_HMAC.doFinal(vnptHeader.getBytes("UTF-8")));

			boolean matched = clientHash != null
					&& MessageDigest.isEqual(hash.getBytes("UTF-8"), clientHash.getBytes("UTF-8"));

			log.info("vnptHeader: " + vnptHeader + ";matched:" + matched);

			if (matched) {
				return true;
			} else {
				return false;
			}

		} catch (UnsupportedEncodingException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}

		return false;
	}

	///////////////////////////////**** Slot

	public Slot requestSlotByAgencyXroad(AgencyAccount agencyAccount, String type)
			throws AuthServiceException, UniqueKeyException {
		// Creates an agency-owned slot whose bucket equals its type and whose center id is empty,
		// and stores it as a Redis hash that expires after 60 * 30 = 1800 seconds.
		String bucket = type;
		Slot s = new Slot();
		s.setId(UniqueKeys.generate().toString());
		s.setType(type);
		s.setOwnerId(agencyAccount.getAccountId());
		s.setAgencyId(agencyAccount.get_id());
		s.setCenterId("");
		s.setBucket(bucket);

		Jedis jedis = null;

		try {
			RedisConfig conf = new RedisConfig();
			// When RedisConfig has no properties or the pool yields no connection, the slot is
			// returned without being stored; any exception makes the method return null instead.
			if (conf.prop != null) {
				jedis = RedisPoolConnection.getRedisPool().getResource();
				if (jedis != null) {
					jedis.connect();
					Map<String, String> map = new HashMap<>();
					map.put("type", s.getType());
					map.put("ownerId", s.getOwnerId());
					map.put("agencyId", s.getAgencyId());
					map.put("centerId", s.getCenterId());
					map.put("bucket", s.getBucket());
					Map<String, String> options = new HashMap<>();
					options.put("expire", String.valueOf(60 * 30));

					jedis.hmset(KeySpaces.slot(s.getId()), map);
					jedis.expire(KeySpaces.slot(s.getId()), Integer.parseInt(options.get("expire").toString()));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex.getMessage());
			return null;
		} finally {
			// The connection is disconnected and closed in finally, so this happens on every path,
			// including the early null return.
			if (jedis != null)
			{
				jedis.disconnect();
				jedis.close();
				System.out.print("redis disconnected!");
			}
		}

		return s;
	}
	
	/**
	 * Works like the agency version, but the slot records the center's id and leaves the agency id
	 * empty. It is also kept for 1800 seconds and returns null on any exception.
	 */
	public Slot requestSlotByCenterXroad(CenterAccount centerAccount, String type)  throws AuthServiceException, UniqueKeyException {
		String bucket = type;
		Slot s = new Slot();
		s.setId(UniqueKeys.generate().toString());
		s.setType(type);
		s.setOwnerId(centerAccount.getAccountId());
		s.setAgencyId("");
		s.setCenterId(centerAccount.getId());
		s.setBucket(bucket);

		Jedis jedis = null;
		try {
			RedisConfig conf = new RedisConfig();
			if (conf.prop != null) {
				jedis = RedisPoolConnection.getRedisPool().getResource();
				if (jedis != null) {
					jedis.connect();
					Map<String, String> map = new HashMap<>();
					map.put("type", s.getType());
					map.put("ownerId", s.getOwnerId());
					map.put("agencyId", s.getAgencyId());
					map.put("centerId", s.getCenterId());
					map.put("bucket", s.getBucket());
					Map<String, String> options = new HashMap<>();
					options.put("expire", String.valueOf(60 * 30));

					jedis.hmset(KeySpaces.slot(s.getId()), map);
					jedis.expire(KeySpaces.slot(s.getId()), Integer.parseInt(options.get("expire").toString()));
				}
			}

		} catch (Exception ex) {
			log.error(ex.getMessage());
			ex.printStackTrace();
			return null;
		} finally {
			if (jedis != null)
			{		
				jedis.disconnect();
				jedis.close();
				System.out.print("redis disconnected!");
			}
		}
		return s;
	
	}
}
