/*
 * Authenticates a request inside a Synapse mediation sequence using the system id and key on the
 * message context, and writes the outcome back as context properties rather than stopping the
 * flow. mediate first calls getListCenterAccount, which looks the id up in the Redis center code
 * map and returns one entry per HMAC key of the owning account. Only when that gives null or an
 * empty list does mediate call getListAgencyAccount, which does the same for agencies. A match
 * stores the account and center or agency identity on the context, then records the caller as
 * online in Redis. addXroadVnptHashHeader separately checks an HMAC-SHA256 hex digest against a
 * client value.
 */
package com.briveren.esb.client;

import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaceClient;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.common.KeySpacesHorae;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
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

/**
 * Each call borrows its own pooled Jedis connection and returns it in a finally block, so no Redis
 * connection is kept between messages.
 */
public class AuthenticationDemo extends AbstractMediator {
    String errorCode, errorDesc, errorType;
    private static final Log log = LogFactory
            .getLog(AuthenticationDemo.class);

    public static void main(String[] args) throws Exception {

    }

    /**
     * Always returns true, so the sequence continues whatever happens, and later mediators read
     * ErrorCode to learn the result: 0 success, 1 unknown system id, 3 no enabled key matching
     * auth.key, 4 account inactive, 105 any exception thrown while authenticating. Codes 3 and 4
     * write ErrorDesc, while 0, 1 and 105 write ErrorMsg.
     */
    @Override
    public boolean mediate(MessageContext context) {
        String errorCode = "";
        String errorMsg = "";
        String errorType = "";
        try {
            String systemId = (String) context.getProperty("auth.systemid");
            String secretkey = (String) context.getProperty("auth.key");

            log.info("auth.systemid: " + systemId);

            // Null means the id is in neither code map. An empty list means the id belongs to an
            // agency, or to a center account with no HMAC keys. Both cases fall through to the
            // agency lookup below.
            List<CenterAccount> listCentersAccount = getListCenterAccount(systemId);
            CenterAccount centerAccount = null;
            AgencyAccount agencyAccountt = null;

            if (listCentersAccount != null && listCentersAccount.size() > 0) {
                boolean isOk = false;
                // Each entry is one HMAC key of the same account, so the account-level fields
                // repeat across entries. The loop stops at the first entry whose secret equals
                // auth.key and whose key is not disabled.
                for (int i = 0; i < listCentersAccount.size(); i++) {
                    centerAccount = listCentersAccount.get(i);

                    // Checked before the secret, so an inactive account fails with code 4 on its
                    // first entry even when a later key would match. Only the literal "false"
                    // counts as inactive; a missing value passes.
                    if ("false".equals(centerAccount.getAccountActive())) {
                        context.setProperty("ErrorDesc", "Tai khoan chua duoc kich hoat");
                        context.setProperty("ErrorType", "Client");
                        context.setProperty("ErrorCode", "4");
                        return true;
                    }
                    // Only "false" disables a key; a missing or other active value counts as
                    // enabled. For example, with two keys whose secrets are s1 and s2 and an
                    // auth.key of s2, the entry for s1 is skipped and the entry for s2 succeeds.
                    if (!centerAccount.getSecret().equals(secretkey)
                            || "false".equals(centerAccount.getHmacActive())) {
                        continue;
                    } else {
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
                // No entry matched, yet centerAccount still holds the last entry looked at.
                // Returning here keeps that entry from reaching the tracking step.
                if (!isOk) {
                    context.setProperty("ErrorDesc", "Khoa bao mat khong dung");
                    context.setProperty("ErrorType", "Client");
                    context.setProperty("ErrorCode", "3");
                    return true;
                }
            } else {
                // centerAccount is still null here because the center loop never ran, so the null
                // check below depends only on the agency result.
                agencyAccountt = null;
                List<AgencyAccount> listAgenciesAccount = getListAgencyAccount(systemId);
                if (listAgenciesAccount != null && listAgenciesAccount.size() > 0) {

                    boolean isOk = false;
                    for (int i = 0; i < listAgenciesAccount.size(); i++) {
                        agencyAccountt = listAgenciesAccount.get(i);
                        if ("false".equals(agencyAccountt.getAccountActive())) {
                            context.setProperty("ErrorDesc", "Tai khoan chua duoc kich hoat");
                            context.setProperty("ErrorType", "Client");
                            context.setProperty("ErrorCode", "4");
                            return true;
                        }
                        if (!agencyAccountt.getSecretkey().equals(secretkey)
                                || "false".equals(agencyAccountt.getHmacActive())) {
                            continue;
                        } else {
                            // Sets the same properties as the center branch, except that the
                            // identity goes to agencyCode and agencyName; downstream mediators
                            // choose between the two by accountType.
                            context.setProperty("accountType", "AGENCY");
                            context.setProperty("accountId", agencyAccountt.getAccountId());
                            context.setProperty("accountName", agencyAccountt.getAccountName());
                            context.setProperty("accountMail", agencyAccountt.getAccountMail());

                            context.setProperty("agencyCode", agencyAccountt.getCode());
                            context.setProperty("agencyName", agencyAccountt.getName());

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
            // Reached with both accounts null only when neither lookup returned entries, for
            // example a system id absent from both code maps.
            if (centerAccount == null && agencyAccountt == null) {
                context.setProperty("ErrorMsg", "Tai khoan khong hop le");
                context.setProperty("ErrorType", "Client");
                context.setProperty("ErrorCode", "1");
                return true;
            }

            // set tracking
            Jedis jedis = null;
            // Tracking failures are caught and logged here, so a Redis error after a successful
            // match still ends with ErrorCode 0.
            try {
                // At most one of the two accounts is non-null at this point. obj is the id field
                // from that center or agency hash, and it keys every Redis write below.
                String aid = "", type = "", obj = "";
                if (centerAccount != null) {
                    aid = centerAccount.getAccountId();
                    type = "CENTER";
                    obj = centerAccount.getId();
                }
                if (agencyAccountt != null) {
                    aid = agencyAccountt.getAccountId();
                    type = "AGENCY";
                    obj = agencyAccountt.get_id();
                }
                String address = "";
                // The original client address takes priority over the forwarded header.
                if ((String) context.getProperty("orig-client-ip") != null) {
                    address = (String) context.getProperty("orig-client-ip");
                } else {
                    address = (String) context.getProperty("X-Forwarded-For");
                }
                // keep only the first address of a forwarded chain
                if (address != null && address.indexOf(",") >= 0) {
                    address = address.substring(0, address.indexOf(","));
                }
                // Both properties may be absent, and an empty string ensures status never holds a
                // null address.
                if (address == null) {
                    address = "";
                }

                // One connection serves all the writes below; it is released in the finally block.
                jedis = RedisPoolConnection.getRedisPool().getResource();

                Map<String, String> status = new HashMap<String, String>();

                status.put("address", address);
                status.put("online", "true");
                // 3600000 ms is one hour. The value is parsed back further down as the PSETEX
                // expiry for the center's online key.
                status.put("duration", String.valueOf(3600000));
                status.put("id", obj);

                Map<String, String> cstatus = new HashMap<String, String>();
                // status was set to "true" just above, so cstatus always receives online=true
                // here.
                if (Boolean.valueOf(status.get("online"))) {
                    cstatus.put("online", status.get("online"));
                } else {
                    cstatus.put("online", String.valueOf(false));

                }
                // Center hashes store the address under center_addr and agency hashes store it
                // under address. Either write is skipped when the record had no id field.
                if (type.equals("CENTER")) {
                    if (status.get("address") != null) {
                        cstatus.put("center_addr", status.get("address"));
                    }
                    String ret_hmset = "";
                    if (status.get("id") != null) {
                        // The hmset reply is kept only for the log line.
                        ret_hmset = jedis.hmset(KeySpaces.center(status.get("id")), cstatus);
                    }

                    log.info("centerId: " + status.get("id") + ";" + "MapOnline:" + cstatus.toString() + ";result:"
                            + ret_hmset);

                } else {
                    if (status.get("address") != null) {
                        cstatus.put("address", status.get("address"));
                    }
                    if (status.get("id") != null) {
                        jedis.hmset(KeySpaces.agency(status.get("id")), cstatus);

                    }

                }

                // set clients
                String id = obj;
                // status is reused for the client hash, so that hash also carries duration, plus
                // the l_date added next.
                status.put("id", id);
                status.put("online", "true");
                status.put("address", address);
                // The local time formatted as day/month/year hours:minutes:seconds, precise to the
                // second.
                String ldate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                status.put("l_date", ldate);

                // Centers and agencies both write this client hash, keyed by obj.
                String r = jedis.hmset(KeySpaceClient.client(id), status);
                log.info("com.briveren.redis.KeySpaceClient.client(id):" + KeySpaceClient.client(id) + ";" + "status:"
                        + status.toString() + ";ret:" + r);
                // Only centers are added to the online set and given an expiring online flag.
                if (type.equals("CENTER")) {
                    Boolean online = false;
                    if (status.get("online") != null) {
                        online = Boolean.valueOf(status.get("online"));
                    }
                    String centerId = status.get("id");
                    // -1 marks a missing duration and falls back to one hour. Since duration was
                    // set above, the parsed value here is 3600000.
                    int duration = -1;
                    if (status.get("duration") != null) {
                        duration = Integer.valueOf(status.get("duration"));
                    }

                    if (duration == -1) {
                        duration = 3600000;
                    }

                    // The flag key expires after duration milliseconds, while the set member has
                    // no expiry of its own.
                    if (online) {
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
                log.error(e.getMessage());
            } finally {
                // Returns the connection to the pool even when tracking threw.
                RedisPoolConnection.closeRedis(jedis);
            }

            log.info(context.getProperty("accountType") + "*********AccountType***********");
            context.setProperty("ErrorMsg", "OK");
            context.setProperty("ErrorType", "Client");
            context.setProperty("ErrorCode", "0");
        } catch (Exception ex) {
            // Any exception from the lookups becomes code 105 with the exception text as ErrorMsg;
            // this includes the RuntimeException they wrap Redis errors in.
            ex.printStackTrace();
            errorCode = "105";
            errorMsg = ex.toString();
            errorType = "Service";

            log.error(ex.getMessage() + "|" + errorCode + "|" + errorMsg);

            context.setProperty("ErrorMsg", errorMsg);
            context.setProperty("ErrorType", errorType);
            context.setProperty("ErrorCode", errorCode);
        }

        return true;
    }

    /*
     * getListAgencyAccount Get List AgencyAccount with systemId
     *
     * @param systemId Get Agency by systemId
     *
     * @return List<AgencyAccount> return List<AgencyAccount> item is AgencyAccount
     *
     *
     */

    public static List<AgencyAccount> getListAgencyAccount(String systemId) {
        // Only the term entry of this map is read below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("term", systemId);
        map.put("type", "code");
        Jedis jedis = null;
        AgencyAccount agencyAccout = null;
        List<AgencyAccount> ret = new ArrayList<AgencyAccount>();
        try {

            jedis = RedisPoolConnection.getRedisPool().getResource();
            // Maps the system id to the agency's id. A null or empty result means no such agency
            // and yields null rather than an empty list.
            String id = jedis.hget("mercury:agency:cmap", map.get("term"));
            System.out.println("check_agency: " + id + " for " + systemId);
            if (id == null || id.equals("")) {
                return null;
            }
            Map<String, String> client = jedis.hgetAll(KeySpaces.agency(id));
            String aid;
            Set<String> keys = client.keySet();

            for (String key : keys) {

            }

            // aid links the agency hash to its account hash and to the set of its HMAC key ids.
            aid = client.get("aid");
            Map<String, String> account = jedis.hgetAll(KeySpaces.account(aid));
            keys = account.keySet();
            for (String key : keys) {
            }

            Set<String> secs = jedis.smembers(KeySpacesHorae.hmacsOfAccount(aid));
            // Builds one AgencyAccount per HMAC key, taking account fields from the account hash,
            // identity from the agency hash, and the secret and active flag from that key's hash.
            // An account with no keys gives an empty list.
            for (Object object : secs) {
                String element = (String) object;
                Map<String, String> info = jedis.hgetAll(KeySpacesHorae.hmac(element));

                agencyAccout = new AgencyAccount();
                agencyAccout.setAccountId(aid);
                agencyAccout.setAccountActive(account.get("active"));
                agencyAccout.setAccountName(account.get("name"));
                agencyAccout.setAccountMail(account.get("mail"));

                agencyAccout.setCode(client.get("code"));
                agencyAccout.setName(client.get("name"));
                agencyAccout.setMail(client.get("mail"));
                agencyAccout.set_id(client.get("id"));

                agencyAccout.setSecretkey(info.get("secret"));
                agencyAccout.setHmacActive(info.get("active"));

                ret.add(agencyAccout);

                keys = info.keySet();
                for (String key : keys) {

                }
            }
            return ret;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Wrapping the exception lets mediate report any Redis failure as code 105.
            throw new RuntimeException(ex);
        } finally {
            if (null != jedis) {
                RedisPoolConnection.closeRedis(jedis);
            }
        }
    }

    /*
     *
     * getListCenterAccount GetListCenterAccount
     *
     * @param systemId Get Center by systemId
     *
     * @return List<CenterAccount> return List<CenterAccount> item is CenterAccount
     *
     *
     */

    public static List<CenterAccount> getListCenterAccount(String systemId) {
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
            // The center map is tried first. The agency map is consulted only to tell an agency id
            // apart from an unknown one.
            String id = jedis.hget("mercury:center:cmap", map.get("term"));

            if (id == null || id.equals("")) {
                id = jedis.hget("mercury:agency:cmap", map.get("term"));
                if (id == null || id.equals("")) {
                    return null;
                } else {
                    // type 0 marks an agency id. That branch only logs the agency hash and returns
                    // the empty list, so mediate goes on to call getListAgencyAccount.
                    type = 0;
                }
            }
            if (type == 1) {
                Map<String, String> client = jedis.hgetAll(KeySpaces.center(id));
                String aid;
                Set<String> keys = client.keySet();

                for (String key : keys) {

                }

                aid = client.get("aid");
                Map<String, String> account = jedis.hgetAll(KeySpaces.account(aid));
                keys = account.keySet();
                for (String key : keys) {
                }

                Set<String> secs = jedis.smembers(KeySpacesHorae.hmacsOfAccount(aid));
                // Uses the same per-key construction as for agencies, plus setKey with the HMAC
                // key id.
                for (Object object : secs) {
                    String element = (String) object;
                    Map<String, String> info = jedis.hgetAll(KeySpacesHorae.hmac(element));

                    centerAccount = new CenterAccount();
                    centerAccount.setAccountId(aid);
                    centerAccount.setAccountActive(account.get("active"));
                    centerAccount.setAccountName(account.get("name"));
                    centerAccount.setAccountMail(account.get("mail"));

                    centerAccount.setCode(client.get("code"));
                    centerAccount.setName(client.get("name"));
                    centerAccount.setMail(client.get("mail"));
                    centerAccount.setId(client.get("id"));

                    centerAccount.setKey(element);

                    centerAccount.setSecret(info.get("secret"));
                    centerAccount.setHmacActive(info.get("active"));

                    ret.add(centerAccount);

                    keys = info.keySet();
                    for (String key : keys) {

                    }
                }
                return ret;

            } else {
                agencyAccount = new AgencyAccount();
                Map<String, String> client = jedis.hgetAll(KeySpaces.agency(id));

                log.info(client);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            if (null != jedis) {
                RedisPoolConnection.closeRedis(jedis);
            }
        }
        return ret;
    }

    /**
     * Computes HMAC-SHA256 over the UTF-8 bytes of jsonHeader, keyed with the UTF-8 bytes of
     * secretKey, and hex-encodes the 32-byte MAC as 64 lowercase characters. The result is
     * compared with clientHash exactly, so a digest sent in uppercase does not match. Any
     * encoding, algorithm or key exception yields false.
     */
    private boolean addXroadVnptHashHeader(String jsonHeader, String clientHash, String secretKey) {
        String vnptHeader = "";
        vnptHeader = jsonHeader;

        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            String hash = Hex.encodeHexString(sha256_HMAC.doFinal(vnptHeader.getBytes("UTF-8")));
            log.info("vnptHeader: " + vnptHeader + ";hash: " + hash + ";clientHash:" + clientHash +
                    ";hash.equals(clientHash):" + hash.equals(clientHash));
            log.info("jsonHeader:" + jsonHeader);
            log.info("clientHash:" + clientHash);
            log.info("hash:" + hash);
            log.info("secretKey:" + hash.equals(clientHash));
            if (hash.equals(clientHash)) {
                return true;
            }
            return false;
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
