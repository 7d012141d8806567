/*
 * Wraps a Jedis connection pool with cache-aside helpers for Redis strings, hashes, hash fields,
 * sorted-set scores, lists and sets. It also offers a few direct commands and an online/offline
 * status update for centers. Each method that talks to Redis borrows one connection from
 * redisPool, runs its commands, and hands the connection to closeRedis in a finally block. Pool
 * counters are logged after borrowing and, in all but deleteKeysWithPattern, after returning. The
 * memoize methods that take a value read the key first and write the caller's value only when
 * Redis holds nothing usable, so a stored entry wins over the argument. Exceptions are printed and
 * swallowed, and the caller gets whatever result the method held at that moment.
 */
package com.briveren.redis;

import com.briveren.esb.service.knobstick.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;

public class RedisService {

    /**
     * Matches the reply Redis gives to TTL for a key that exists but has no expiry; the field and
     * score memoizers compare against it so they set a timeout only on keys that lack one.
     */
    public static final int NO_EXPIRATION_TTL = -1;
    private static final Logger log = Logger.getLogger(RedisService.class.getName());
    /**
     * Shared by every method; each call borrows and returns its own connection, so no Jedis
     * instance outlives a single method call.
     */
    public RedisPoolConnection redisPool;

    /**
     * Builds its own pool connection holder.
     */
    public RedisService() {
        this.redisPool = new RedisPoolConnection();
    }

    /**
     * Package-private, so classes in the same package can supply the pool instead of having one
     * built.
     */
    RedisService(RedisPoolConnection redisPool) {
        this.redisPool = redisPool;
    }

    /**
     * Unlike memoize, this never reads first: a non-empty closure is written with HMSET,
     * overwriting any fields of the same name, and the closure is returned whether or not the
     * write succeeded.
     */
    public Map              hmHash(String key,Map options,Map closure)
    {

        Jedis jedis = null;
        try
        {
            jedis = redisPool.getRedisPool().getResource();
            // Logs the pool's active, idle and waiting counts, joined by ";".
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            if(closure != null && !closure.isEmpty())
            {
                jedis.hmset(key,closure);
                // HMSET and EXPIRE are separate commands, so a failure between them leaves the
                // hash stored without a timeout. For example, options {"expire":"600"} gives the
                // key a 600-second TTL after the write.
                if(options.containsKey("expire"))
                {
                    jedis.expire(key,Integer.parseInt(options.get("expire").toString()));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return closure;
        }
        finally {
            // Runs on success, on exception and on the early returns, so the borrowed connection
            // is always handed back; if getResource itself threw, jedis is still null here.
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }
        return closure;
    }

    /**
     * Read-through cache for a plain string value: a stored value is returned untouched, and a
     * missing or empty one is replaced by closure. An empty stored string counts as missing.
     */
    public String memoize(String key, Map options, String closure) {

        String result = "";
        Jedis jedis = null;
        try {

            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result = jedis.get(key);
            if (result == null || result.equals("")) {
                result = closure;
                // A null or empty closure is never written, so the caller gets back that null or
                // "" and the key stays absent.
                if (result != null && !result.equals("")) {
                    if (options.containsKey("expire")) {
                        // With an expire option, SETEX stores the value and its TTL in one
                        // command. For example, expire "300" and closure "abc" on a missing key
                        // store "abc" for 300 seconds and return "abc".
                        jedis.setex(key, Integer.parseInt(options.get("expire").toString()), result);
                    } else {
                        jedis.set(key, result);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        } finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }

        return result;

    }


    /**
     * A null expire becomes the string "null", which Integer.parseInt rejects, so callers must
     * pass a number of seconds.
     */
    public Map memoizeHash(String key,Integer expire,Map closure)
    {
        Map<String,String>  options = new HashMap<String, String>();
        options.put("expire",String.valueOf(expire));
        return memoizeHash(key,options,closure);
    }

    /**
     * Plain read of the whole hash with HGETALL; a missing key comes back as an empty map, and a
     * failure leaves result null.
     */
    public Map memoizeHash(String key)
    {
        Jedis jedis = null;
        Map<String,String> result = null;
        try
        {
            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result  = jedis.hgetAll(key);
            log.info("0000000000000000000000000000TOKEN*********" + ";key:" + key);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return result;
        }
        finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }

        return result;
    }

    /**
     * Fills the hash from closure only when HGETALL returns an empty map; otherwise the stored
     * fields are returned and closure is ignored.
     */
    public Map memoizeHash(String key, Map options, Map closure) {

        Jedis jedis = null;
        Map<String,String> result = null;
        try {

            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result = jedis.hgetAll(key);
            if (result != null && result.isEmpty()) {
                result = closure;
                // closure must be non-null here. An empty closure writes nothing and returns that
                // empty map.
                if (!result.isEmpty()) {
                    jedis.hmset(key, result);
                    if (options.containsKey("expire")) {

                        jedis.expire(key, Integer.parseInt(options.get("expire").toString()));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return result;
        }
        finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }
        return result;
    }

    /**
     * Returns the HMSET reply string, or "" if borrowing or the command failed.
     */
    public String hmset(String key,Map<String,String> closure)
    {
        Jedis jedis = null;
        String ret = "";
        try
        {
            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            ret = jedis.hmset(key,closure);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return ret;
        }
        finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }
        return ret;
    }

    /**
     * Passes an empty closure and no options, so this overload never writes; a missing field
     * yields "" rather than the null that hget returns.
     */
    public String memoizeHashField(String key, String field)
    {
        Map<String,String> options = new HashMap<String,String>();
        return memoizeHashField(key, field, options, "");
    }

    public String memoizeHashField(String key, String field,Integer expire, String closure)
    {
        Map<String,String>  options = new HashMap<String, String>();
        options.put("expire",String.valueOf(expire));
        return memoizeHashField(key,field,options,closure);
    }

    /**
     * Read-through for a single hash field. A missing or empty field value is replaced by closure
     * via HSET, and the TTL is applied to the whole hash key.
     */
    public String memoizeHashField(String key, String field, Map options, String closure) {

        String result = "";
        Jedis jedis = null;
        try {

            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result = jedis.hget(key, field);
            if (result == null || result.equals("")) {
                result = closure;
                if (!result.equals("")) {
                    jedis.hset(key, field, result);
                    if (options.containsKey("expire")) {
                        // The expiry is applied only when the key has no TTL yet. A hash first
                        // created by this HSET gets the timeout, but adding a field to a hash with
                        // 120 seconds left keeps that 120-second deadline instead of resetting it.
                        Long ttl = jedis.ttl(key);
                        if (ttl.longValue() == NO_EXPIRATION_TTL) {
                            jedis.expire(key, Integer.parseInt(options.get("expire").toString()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }
            return result;

    }

    /**
     * Returns the HGET reply, which is null for an absent field or key; "" comes back only when
     * borrowing or the command failed, so the two cases stay distinguishable.
     */
    public String hget(String key,String field)
    {
        Jedis jedis = null;
        String result = "";
        try
        {
            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result = jedis.hget(key,field);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return result;
        }
        finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }

        return result;
    }

    public Double memoizeScore(String key, String member, Integer expire, Double closure)
    {
        Map<String,String>  options = new HashMap<String, String>();
        options.put("expire",String.valueOf(expire));
        return memoizeScore(key,member,options,closure);
    }

    /**
     * Read-through for a member's score in a sorted set. ZSCORE returns null for an absent member,
     * and only then is closure added with ZADD.
     */
    public Double memoizeScore(String key, String member, Map options, Double closure) {

        // Returned as 0.0 if the connection cannot be borrowed; an absent member with a null
        // closure returns null.
        Double result = new Double(0.0);
        Jedis jedis = null;
        try {

            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result = jedis.zscore(key, member);
            if (result == null && closure != null) {
                result = closure;
                jedis.zadd(key, result.doubleValue(), member);

                // Same rule as memoizeHashField: only a key with no TTL gets the expiry, so adding
                // members never extends an existing deadline.
                if (options.containsKey("expire")) {
                    Long ttl = jedis.ttl(key);
                    if (ttl.longValue() == NO_EXPIRATION_TTL) {
                        jedis.expire(key, Integer.parseInt(options.get("expire").toString()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }

        return result;
    }

    /**
     * KEYS scans the whole keyspace for the glob pattern, then each match is deleted with its own
     * DEL round trip; errors are printed and nothing is reported back.
     */
    public void deleteKeysWithPattern(String keyPattern)
    {
        Jedis jedis = null;
        try {

            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            Set<String> keys = jedis.keys(keyPattern);
            if (!keys.isEmpty()) {
                for (String key : keys) {
                    jedis.del(key);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            redisPool.closeRedis(jedis);
        }
    }


    public List             memoizeList(String key, Integer expire, List closure)
    {
        Map<String,String> options = new HashMap<String, String>();
        options.put("expire",String.valueOf(expire));
        return memoizeList(key,options,closure);
    }

    /**
     * Read-through for a whole list. LRANGE 0 -1 returns every element, and an empty result is
     * treated as missing and refilled from closure.
     */
    public List memoizeList(String key, Map options, List closure) {

        List<String> result = null;
        Jedis jedis = null;
        try {
            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result = jedis.lrange(key, 0, -1);
            if (result == null || result.size() == 0) {
                // closure must be non-null; an empty closure sends no RPUSH, and the EXPIRE that
                // may follow has no effect on a key that does not exist.
                result = closure;
                Pipeline p = jedis.pipelined();
                for (int i = 0; i < result.size(); i++) {
                    // RPUSH appends each element to the tail in index order, so the stored list
                    // keeps closure's order. For example, [a, b, c] is stored as a, b, c.
                    p.rpush(key, result.get(i));
                }

                if (options.containsKey("expire")) {
                    p.expire(key, Integer.parseInt(options.get("expire").toString()));
                }
                // Pipelined commands are only sent and their replies read at sync, so the pushes
                // and expiry go out in one batch.
                p.sync();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        } finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }

        return result;
    }

    public Set              memoizeSet(String key, Integer expire, Set<String> closure)
    {
        Map<String,String>  options = new HashMap<String, String>();
        options.put("expire",String.valueOf(expire));
        return memoizeSet(key,options,closure);
    }

    /**
     * Read-through for a set. An empty SMEMBERS result is refilled from closure with pipelined
     * SADD calls, and the closure itself is returned.
     */
    public Set memoizeSet(String key, Map options, Set<String> closure) {

        Set<String> result = null;
        Jedis jedis = null;
        try {

            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            result = jedis.smembers(key);
            if (result == null || result.size() == 0) {
                result = closure;
                Pipeline p = jedis.pipelined();
                // A null or empty closure skips the pipeline entirely, leaving the key absent, and
                // is returned as is.
                if ( result != null && result.size() > 0) {
                    for(String m : result){
                        p.sadd(key, m);
                    }
                    if (options.containsKey("expire")) {
                        p.expire(key, Integer.parseInt(options.get("expire").toString()));
                    }
                    p.sync();

                }
                // Returning from inside try still runs the finally block, so the connection is
                // returned on this path too.
                return result;
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
            return result;
        }
        finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }



        return result;
    }

    /**
     * Maps the SADD reply to true when the member was newly added (reply 1) and false when it was
     * already present (reply 0). Any exception also gives false, and a null reply gives null.
     */
    public Boolean          sadd(String key, String member) {

        Jedis jedis = null;
        try {
            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            Long r = jedis.sadd(key,member);
            if(r != null) {
                return r.longValue() == 1;
            }
            else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }

    }

    /**
     * Returns the EXPIRE reply, 1 when the timeout was set and 0 when the key does not exist, or
     * -1 when the call failed. ttl must be non-null because intValue is called on it.
     */
    public Long             expire(String key,Integer ttl)
    {
        Jedis jedis = null;
        try
        {
            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            return  jedis.expire(key, ttl.intValue());
        }catch (Exception ex)
        {
            ex.printStackTrace();
            return new Long(-1);
        }
        finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
        }
    }

    /**
     * Records a center as online or offline using the "online", "id" and "duration" entries of
     * data. Online adds the id to the shared set and writes a per-center key with a TTL; offline
     * removes both.
     */
    public String handleAfterUpdateCenterStatus(Map<String,String> data)
    {
        Jedis jedis = null;
        try
        {

            jedis = redisPool.getRedisPool().getResource();
            log.info("After GetConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
            Boolean online = false;
            // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
            // other value means offline.
            if(data.get("online")!=null)    online = Boolean.valueOf(data.get("online"));
            String  centerId    = data.get("id");
            int     duration    = -1;
            if(data.get("duration")!= null)
            {
                // A non-numeric duration throws here and ends in the same fail result as a
                // connection error.
                duration = Integer.valueOf (data.get("duration"));
            }
            // An absent duration or an explicit -1 becomes the default TTL passed to setex:
            // 60*60 = 3,600 seconds, one hour.
            if( duration == 	-1 ) {
                duration =      60*60;
            }
            if(online)
            {
                // The set entry has no TTL of its own, so after the per-center key expires the id
                // remains in the set until an offline update removes it.
                jedis.sadd("mercury:centers:online",centerId);
                jedis.setex(KeySpaces.onlineCenter(centerId), duration, "true");
            }
            else
            {
                jedis.srem("mercury:centers:online",centerId);
                jedis.del(KeySpaces.onlineCenter(centerId));
            }
            return  Utils.returnSucess();
        }
        catch (Exception ex) {
            // Every exception in the try block, not only connection errors, produces this fail
            // result with code "00100".
            return Utils.returnFail("00100","redis connection failed.");        }
        finally {
            redisPool.closeRedis(jedis);
            log.info("After CloseConnection RedisPoolInfo: " + redisPool.getRedisPool().getNumActive() + ";" + redisPool.getRedisPool().getNumIdle() + ";" + redisPool.getRedisPool().getNumWaiters());
         }
    }

}
