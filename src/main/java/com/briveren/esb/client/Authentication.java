/*
 * Authenticates callers of a Synapse flow by HMAC and records their presence in Redis. mediate
 * takes the system id, the client's hash and the signed header from message properties. It loads
 * the caller's center accounts, falling back to agency accounts, with one entry per HMAC key, and
 * accepts the first active key whose HMAC-SHA256 of the header equals the hash. On success it
 * copies account details into the context, marks the account online in Redis and sets ErrorCode
 * "0"; otherwise it sets ErrorCode 1, 3, 4 or 105 and still returns true, so later mediators can
 * branch on the code. main is a standalone check that compares the Redis HMAC records with the
 * database.
 */
package com.briveren.esb.client;

import com.briveren.esb.dao.DBConfig;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaceClient;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.common.KeySpacesHorae;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class Authentication extends AbstractMediator {

	String errorCode;
	String errorDesc;
	String errorType;

	private static final Log log = LogFactory.getLog(Authentication.class);

	/**
	 * Loads every center and one fixed agency from the database and rebuilds their accounts from
	 * Redis. For each HMAC record it counts database rows with the same account id, secret and
	 * active flag, and a count of zero or a lookup error is printed while the loop carries on.
	 */
	public static void main(String[] args) throws Exception {
		
		new Authentication();
		
		Class.forName("oracle.jdbc.driver.OracleDriver");

		DBConfig.loadProperties();
		String primaryDBConnectionString = DBConfig.db_url_service;
		Connection con = null;
		con = DriverManager.getConnection (primaryDBConnectionString,
				DBConfig.db_user_service, DBConfig.db_pass_service);
		
		Statement stmt = con.createStatement();
		PreparedStatement stmt1  = null;
		ResultSet rs = stmt.executeQuery("select * from vnpt_esb_centers");
		List<CenterAccount> ret;
		CenterAccount c; 
		ResultSet rs1;
		int count = 0;
		// Prepared once and reused for every account, with only the three parameters rebound on
		// each pass.
		stmt1 = con.prepareStatement("select count(*) from vnpt_esb_hmacs where account_id=? and "
				+ "secret_key=? and active=?");
		while (rs.next()) {
			// getListCenterAccount returns null when Redis knows no such code, so those centers
			// are skipped.
			ret = getListCenterAccount(rs.getString("code"));
			if(ret != null) {
				for (int i = 0; i < ret.size(); i++) {
					try {
						c = ret.get(i);
						stmt1.setString(1, c.getAccountId());
						stmt1.setString(2, c.getSecret());
						stmt1.setString(3, c.getHmacActive());
						rs1 = stmt1.executeQuery();
						count = 0;
						if(rs1.next()) {
							count = rs1.getInt(1);
						}
						rs1.close();
						if(count <= 0) {
							System.out.println("sync not ok; ");
							System.out.println(c.toString());
						}
					} catch(Exception ex) {
						System.out.println("sync check failed; ");
						ex.printStackTrace();
						
					}
				}
			}
		}
		
		// The agency pass reuses the same statement, so agency HMAC records are matched against
		// the same table and columns as the centers.
		rs = stmt.executeQuery("select * from vnpt_esb_agencies where code='000.00.00.H38'");
		List<AgencyAccount> retA;
		AgencyAccount a; 
		while (rs.next()) {
			retA = getListAgencyAccount(rs.getString("code"));
			if(retA != null) {
				for (int i = 0; i < retA.size(); i++) {
					try {
						a = retA.get(i);
						System.out.println("c.getAccountActive(): " + a.getAccountActive());
						stmt1.setString(1, a.getAccountId());
						stmt1.setString(2, a.getSecretkey());
						stmt1.setString(3, a.getHmacActive());
						rs1 = stmt1.executeQuery();
						count = 0;
						if(rs1.next()) {
							count = rs1.getInt(1);
						}
						rs1.close();
						if(count <= 0) {
							System.out.println("sync not ok; ");
							System.out.println(a.toString());
						}
					} catch(Exception ex) {
						System.out.println("sync check failed; ");
						ex.printStackTrace();
						
					}
				}
			}
		}
		stmt1.close();
		rs.close();
		stmt.close();
		con.close();
		// the pool's evictor thread would keep the JVM running
		RedisPoolConnection.getRedisPool().destroy();
	}

	@Override
	public boolean mediate(MessageContext context) {

		String errorCode = "";
		String errorMsg = "";
		String errorType = "";

		List<CenterAccount> ret;
		AgencyAccount agencyAccount = null;
		CenterAccount centerAccount = null;
		Boolean isOk;
		try {

			String systemId = (String) context.getProperty("auth.systemid");
			String hash = (String) context.getProperty("auth.hash");
			log.info("auth.systemid: " + systemId);
			log.info("auth.hash: " + hash);
			
			// Calling toString on a missing sign header throws NullPointerException, which the
			// outer catch turns into ErrorCode 105.
			String headerSign = context.getProperty("auth.sign_header").toString();
			log.info(headerSign);
			
			// For a system id known only as an agency, getListCenterAccount returns an empty list,
			// and for an unknown one it returns null; both send control to the agency branch
			// below.
			ret = getListCenterAccount(systemId);
			if (ret != null && ret.size() > 0) {
				isOk = false;
				for (int i = 0; i < ret.size(); i++) {
					centerAccount = ret.get(i);
					log.info("centerAccount: " + centerAccount.toString() + "; AccountActive: " + centerAccount.getAccountActive());
					// The active flag comes from the account hash's "locked" field and is the same
					// for every entry, so when it reads "true" the first entry already ends the
					// request with ErrorCode 4.
					if("true".equals(centerAccount.getAccountActive())) {
						context.setProperty("ErrorDesc", "Tai khoan chua duoc kich hoat");
						context.setProperty("ErrorType", "Client");
						context.setProperty("ErrorCode", "4");
						return true;
					}
					// Keys whose hmac record has active "false" are skipped; any other value,
					// including a missing one, lets the key be tried.
					if ("false".equals(centerAccount.getHmacActive())) {
						continue;
					}
					// The first matching key wins and the loop stops, so centerAccount keeps that
					// entry; without a match the method returns below, so past this block
					// centerAccount is non-null only on success.
					if (addXroadVnptHashHeader(headerSign, hash,
							centerAccount.getSecret())) {
						context.setProperty("accountType", "CENTER");
						context.setProperty("accountId",
								centerAccount.getAccountId());
						context.setProperty("accountName",
								centerAccount.getAccountName());
						context.setProperty("accountMail",
								centerAccount.getAccountMail());
						context.setProperty("centerCode",
								centerAccount.getCode());
						context.setProperty("centerName",
								centerAccount.getName());
						isOk = true;
						break;
					}
				}
				// Codes 3 and 4 are reported under ErrorDesc, while codes 0, 1 and 105 use
				// ErrorMsg, so readers of the context must check both names.
				if (!isOk) {
					context.setProperty("ErrorDesc", "Khoa bao mat khong dung");
					context.setProperty("ErrorType", "Client");
					context.setProperty("ErrorCode", "3");
					return true;
				}
			} else {
				// Reached when no center accounts exist; an empty or null agency list falls
				// through with both accounts null.
				agencyAccount = null;
				List<AgencyAccount> rA = getListAgencyAccount(systemId);
				if (rA != null && rA.size() > 0) {
					isOk = false;
					for (int i = 0; i < rA.size(); i++) {
						agencyAccount = rA.get(i);
						log.info("agencyAccount: " + agencyAccount.toString() + "; AccountActive: " + agencyAccount.getAccountActive());
						if("true".equals(agencyAccount.getAccountActive())) {
							context.setProperty("ErrorDesc", "Tai khoan chua duoc kich hoat");
							context.setProperty("ErrorType", "Client");
							context.setProperty("ErrorCode", "4");
							return true;
						}
						if ("false".equals(agencyAccount.getHmacActive())) {
							continue;
						}
						if (addXroadVnptHashHeader(headerSign, hash,
								agencyAccount.getSecretkey())) {
							context.setProperty("accountType", "AGENCY");
							context.setProperty("accountId",
									agencyAccount.getAccountId());
							context.setProperty("accountName",
									agencyAccount.getAccountName());
							context.setProperty("accountMail",
									agencyAccount.getAccountMail());
							context.setProperty("agencyCode",
									agencyAccount.getCode());
							context.setProperty("agencyName",
									agencyAccount.getName());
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

			// Both are null only when the system id resolved to no account with HMAC keys, which
			// yields ErrorCode 1.
			if (centerAccount == null && agencyAccount == null) {
				context.setProperty("ErrorMsg", "Tai khoan khong hop le");
				context.setProperty("ErrorType", "Client");
				context.setProperty("ErrorCode", "1");
				return true;
			}

			// Presence updates run in their own try block: a Redis failure is logged and
			// swallowed, and the request still finishes with ErrorCode 0.
			Jedis jedis = null;
			try {
				//check_state
				String aid = "";
				String type = "";
				String obj = "";
				if(centerAccount != null) {
					aid = centerAccount.getAccountId();
					type = "CENTER";
					obj = centerAccount.getId();
				}
				if(agencyAccount != null) {
					aid = agencyAccount.getAccountId();
					type = "AGENCY";
					obj = agencyAccount.get_id();
				}
				String address = "";
				if((String)context.getProperty("orig-client-ip") != null)
					address = (String)context.getProperty("orig-client-ip");
				else
					address  = (String)context.getProperty("X-Forwarded-For");
				if(address != null && address.indexOf(",") >= 0)
					address = address.substring(0, address.indexOf(","));
				if(address == null)
					address = "";
				jedis = RedisPoolConnection.getRedisPool().getResource();

				Map<String, String> status = new HashMap<String, String>();
				status.put("address", address);
				status.put("online", "true");
				// One hour in milliseconds, used below as the expiry of a center's online key.
				status.put("duration", String.valueOf(3600000));
				status.put("id", obj);
				Map<String, String> cstatus = new HashMap<String, String>();
				if(Boolean.valueOf(status.get("online")))
					cstatus.put("online", status.get("online"));
				else
					cstatus.put("online", String.valueOf(false));
				// Centers store the caller address under "center_addr" in their own hash and
				// agencies under "address"; both get "online" set to "true". Other fields of those
				// hashes are left as they are, because hmset writes only the given fields.
				if(type.equals("CENTER")) {
					if(status.get("address") != null)
						cstatus.put("center_addr", status.get("address"));
					String ret_hmset = "";
					if(status.get("id") != null)
						ret_hmset = jedis.hmset(com.briveren.esb.service.common.KeySpaces.center(status.get("id")), cstatus);
					log.info("centerId: " +  status.get("id") + ";MapOnline:" + cstatus.toString() + ";result:" + ret_hmset);
				}
				else {
					if(status.get("address") != null) 
						cstatus.put("address", status.get("address"));
					if(status.get("id") != null)
						jedis.hmset(com.briveren.esb.service.common.KeySpaces.agency(status.get("id")), cstatus);
				}

				String id = obj;

				// The client hash is keyed by the center or agency record id, not by the account
				// id. It gets the full status map plus a last-seen timestamp in day/month/year
				// order.
				status.put("id", id);
				status.put("online", "true");
				status.put("address", address);
				String ldate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
				status.put("l_date", ldate);
				String r = jedis.hmset(com.briveren.esb.service.common.KeySpaceClient.client(id), status);
				log.info("com.briveren.redis.KeySpaceClient.client(id):" + com.briveren.esb.service.common.KeySpaceClient.client(id) + 
						";status:" + status.toString() +
						";ret:" + r);

				//handleAfterUpdateCenterStatus
				if(type.equals("CENTER")) {
					// Centers are also added to the shared online set and get an online key that
					// expires after the duration, so presence lapses one hour after the last
					// successful authentication unless renewed.
					Boolean online = false;
					if(status.get("online") != null)
						online = Boolean.valueOf(status.get("online"));
					String centerId = status.get("id");
					int duration = -1;
					if(status.get("duration") != null)
						duration = Integer.valueOf(status.get("duration"));
					if(duration == -1)
						duration = 3600000;
					if(online){
						jedis.sadd("mercury:centers:online", centerId);
						jedis.psetex(com.briveren.esb.service.common.KeySpaces.onlineCenter(centerId), duration, "true");
					}else{
						jedis.srem("mercury:centers:online", centerId);
						jedis.del(com.briveren.esb.service.common.KeySpaces.onlineCenter(centerId));
					}

					log.info("handleAfterUpdateCenterStatus: " +  status.toString());
				}
			}catch (Exception e){
				e.printStackTrace();
				log.error(e.getMessage());
			}
			finally {
				RedisPoolConnection.closeRedis(jedis);
			}

			log.info(context.getProperty("accountType") + "*********AccountType***********");

			context.setProperty("ErrorMsg", "OK");
			context.setProperty("ErrorType", "Client");
			context.setProperty("ErrorCode", "0");

		} catch (Exception ex) {
			// Any unchecked error in lookup or HMAC checking ends here, including the
			// RuntimeException thrown by the account loaders, and is reported as ErrorCode 105
			// with the exception text.
			ex.printStackTrace();
			errorCode = "105";
			errorMsg = ex.toString();
			errorType = "Service";
			log.error(ex.getMessage() + "|" + errorCode +
					"|" + errorMsg);
			context.setProperty("ErrorMsg", errorMsg);
			context.setProperty("ErrorType", errorType);
			context.setProperty("ErrorCode", errorCode);
		}
		return true;

	}

	/**
	 * Resolves the system id to an agency id through the "mercury:agency:cmap" hash, reads the
	 * agency and account hashes, then builds one AgencyAccount per HMAC key in the account's set.
	 * The list is empty when the account has no keys and null when the code is unknown. Redis
	 * errors are rethrown unchecked, and the connection is handed to
	 * RedisPoolConnection.closeRedis in finally.
	 */
	public static List<AgencyAccount> getListAgencyAccount(
			String systemId){

		Map<String, String> map = new HashMap<String, String>();
		map.put("term", systemId);
		map.put("type", "code");
		Jedis jedis = null;
		AgencyAccount agencyAccount = null;
		List<AgencyAccount> ret = new ArrayList<AgencyAccount>();
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String id = jedis.hget("mercury:agency:cmap",
					map.get("term"));
			System.out.println("check_agency: " +  id + " for " + systemId);
			if (id == null || id.equals(""))
				return null;

			Map<String, String> agencyAttributes = jedis.hgetAll(com.briveren.esb.service.common.KeySpaces
					.agency(id));
			Set<String> keys = agencyAttributes.keySet();
			for (String s : keys){

			}
			String aid = agencyAttributes.get("aid");
			Map<String, String> account = jedis.hgetAll(com.briveren.esb.service.common.KeySpaces
					.account(aid));
			keys = account.keySet();
			for (String s : keys){

			}

			// Every entry shares the agency and account fields and differs only in secret and
			// active flag, which lets mediate try each key in turn.
			Set<String> secs = jedis.smembers(KeySpacesHorae
					.hmacsOfAccount(aid));
			for (String element : secs) {
				Map<String, String> info = jedis.hgetAll(KeySpacesHorae
						.hmac(element));
				agencyAccount = new AgencyAccount();
				agencyAccount.setAccountId(aid);
				agencyAccount.setAccountActive(account.get("locked"));
				agencyAccount.setAccountName(account.get("name"));
				agencyAccount.setAccountMail(account.get("mail"));

				agencyAccount.setCode(agencyAttributes.get("code"));
				agencyAccount.setName(agencyAttributes.get("name"));
				agencyAccount.setMail(agencyAttributes.get("mail"));
				agencyAccount.set_id(agencyAttributes.get("id"));
				agencyAccount.setSecretkey(info.get("secret"));
				agencyAccount.setHmacActive(info.get("active"));
				System.out.println(agencyAccount.toString());
				ret.add(agencyAccount);
				keys = info.keySet();
				for (String s : keys){

				}
			}
			return ret;
		}catch (Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		finally {
			if(jedis != null)
				RedisPoolConnection.closeRedis(jedis);
		}

	}
	
	/**
	 * Works like getListAgencyAccount but for centers, and also records each HMAC key name on the
	 * entry. When the code is found only in the agency map, type becomes 0, the agency hash is
	 * just logged, and an empty list is returned, which mediate reads as "not a center".
	 */
	public static List<CenterAccount> getListCenterAccount(
			String systemId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("term", systemId);
		map.put("type", "code");
		Jedis jedis = null;
		int type = 1;
		CenterAccount centerAccount = null;
		AgencyAccount agencyAccount = null;
		List<CenterAccount> ret = new ArrayList<CenterAccount>();
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String id = jedis.hget("mercury:center:cmap",
					map.get("term"));
			if (id == null || id.equals("")){
				id = jedis.hget("mercury:agency:cmap",
						map.get("term"));
				if (id == null || id.equals(""))
					return null;
				else
					type = 0;
			}
			if(type == 1){
				Map<String, String> centerAttributes = jedis.hgetAll(com.briveren.esb.service.common.KeySpaces
						.center(id));
				Set<String> keys = centerAttributes.keySet();
				for (String s : keys){

				}
				String aid = centerAttributes.get("aid");
				Map<String, String> account = jedis.hgetAll(com.briveren.esb.service.common.KeySpaces
						.account(aid));
				keys = account.keySet();
				for (String s : keys){

				}

				Set<String> secs = jedis.smembers(KeySpacesHorae
						.hmacsOfAccount(aid));
				for (String element : secs) {
					Map<String, String> info = jedis.hgetAll(KeySpacesHorae
							.hmac(element));
					centerAccount = new CenterAccount();
					centerAccount.setAccountId(aid);
					centerAccount.setAccountActive(account.get("locked"));
					centerAccount.setAccountName(account.get("name"));
					centerAccount.setAccountMail(account.get("mail"));

					centerAccount.setCode(centerAttributes.get("code"));
					centerAccount.setName(centerAttributes.get("name"));
					centerAccount.setMail(centerAttributes.get("mail"));
					centerAccount.setId(centerAttributes.get("id"));
					centerAccount.setKey(element);
					centerAccount.setSecret(info.get("secret"));
					centerAccount.setHmacActive(info.get("active"));
					System.out.println(centerAccount.toString());
					ret.add(centerAccount);
					keys = info.keySet();
					for (String s : keys){

					}
				}
				return ret;
			}else{
				agencyAccount = new AgencyAccount();
				Map<String, String> agencyAttributes = jedis.hgetAll(com.briveren.esb.service.common.KeySpaces
						.agency(id));

				log.info(agencyAttributes);
			}
		}catch (Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		finally {
			if(jedis != null)
				RedisPoolConnection.closeRedis(jedis);
		}
		return ret;
	}

	/**
	 * Computes HMAC-SHA256 of the header string with the UTF-8 bytes of the secret and hex-encodes
	 * it in lower case, then compares it with the client hash, so an upper-case hex hash does not
	 * match. A null client hash returns false. A null secret throws NullPointerException, which
	 * none of these catch blocks handles, so it reaches mediate's outer catch.
	 */
	private boolean addXroadVnptHashHeader(String jsonHeader,
			String clientHash, String secretKey) {

		String vnptHeader = "";

		vnptHeader = jsonHeader;
		
		try { // create an HMAC-SHA256 hash of the header
			Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(
					secretKey.getBytes("UTF-8"), "HmacSHA256");
			sha256_HMAC.init(secret_key);
			String hash = Hex.encodeHexString(sha256_HMAC
					.doFinal(vnptHeader.getBytes("UTF-8")));
			// MessageDigest.isEqual compares the whole arrays rather than stopping at the first
			// differing byte.
			boolean matches = clientHash != null
					&& MessageDigest.isEqual(hash.getBytes("UTF-8"),
							clientHash.getBytes("UTF-8"));
			log.info("vnptHeader: " + vnptHeader
					+ ";clientHash:" + clientHash + ";hash.equals(clientHash):"
					+ matches);
			log.info("jsonHeader:" + jsonHeader);
			log.info("clientHash:" + clientHash);
			log.info("secretKey:" + matches);

			return matches;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return false;
	}
}
