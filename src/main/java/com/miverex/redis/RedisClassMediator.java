/*
 * Runs one Redis command per message for an Apache Synapse mediation flow. mediate reads the
 * command name and its arguments from message context properties, borrows a Jedis connection from
 * a pool reached through static calls, and dispatches on the command name in one switch. Replies
 * go into the "redis.get.result" property, with collections rendered as small XML strings by the
 * helper methods. Validation problems are recorded through getError in the redisErr field and
 * turned into error properties after the switch; exceptions become SYSTEM errors in the catch
 * block. The connection goes back to the pool in finally. The MEMOIZE commands read first, write
 * the supplied value only when Redis holds nothing, and then reply with what is stored.
 */
package com.miverex.redis;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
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
 * Implements ManagedLifecycle with empty init and destroy hooks; the mediator holds no connection
 * of its own and borrows one per call to mediate.
 */
public class RedisClassMediator extends AbstractMediator implements ManagedLifecycle {

    private static final Log log = LogFactory.getLog(RedisClassMediator.class);
    /**
     * Error text for the message being handled. mediate clears it first, cases set it through
     * getError, and a non-empty value after the switch or in the catch block is copied into
     * "redis.get.desc". mediate is synchronized, so this shared field is used by one message at a
     * time.
     */
    private String redisErr;

    @Override
    public synchronized boolean mediate(MessageContext messageContext) {
        // Starts as null so the finally block has a variable to hand back to the pool even when
        // the config check fails or getResource throws before a connection is borrowed.
        Jedis jedis = null;
        // clear the error left over from a previous message
        redisErr = null;
        try {
        	
        	// A new RedisConfig is built for every message. A null prop is taken to mean the
        	// configuration could not be read; in that branch no connection is borrowed and no
        	// result or error properties are set, only a log line.
        	RedisConfig cfgreids=new RedisConfig();
        	if (cfgreids.prop == null)
        	{
            	log.error("Cannot initiate Registry to read config values.");
        	}
        	else
        	{
                // Borrows a connection from the shared pool. The active, idle and waiting counts
                // logged here pair with the counts logged in finally, so a leak shows as a count
                // that keeps rising.
                jedis=RedisPoolConnection.getRedisPool().getResource();
                log.info("After GetConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";"  + RedisPoolConnection.getRedisPool().getNumWaiters() );
                if (jedis ==null)
        		{
                	log.error("Unexpected error. Cannot initiate Jedis Resource. Check your jedis connection details.");
        		}
                else
                {
                    // Every input is cast to String. A property holding some other type throws
                    // ClassCastException, which the catch block reports as a SYSTEM error. A
                    // property that is not set comes back as null, which the per-case emptiness
                    // checks treat like an empty string.
                    String typeMethod = (String) messageContext.getProperty("redis.type.method");
                    String key        = (String) messageContext.getProperty("redis.input.key");
                    String value      = (String) messageContext.getProperty("redis.input.value");
                    String field      = (String) messageContext.getProperty("redis.set.field");
                    String timeOut    = (String) messageContext.getProperty("redis.set.timeout");
                    String score	  = (String) messageContext.getProperty("redis.set.score");
                    String keyParttern = (String) messageContext.getProperty("redis.set.keypatterm");
                    // A pipeline is opened for every message, but only MEMOIZESET, MEMOIZELIST and
                    // MEMOIZESETRSA queue commands on it and then sync and close it.
                    Pipeline p=jedis.pipelined();
                    
                    // A missing command sets the three error properties directly and returns
                    // before the switch. The finally block still runs, so the connection is
                    // returned here too.
                    if (StringUtils.isEmpty(typeMethod))
                    {
                        getError(String.format("Redis input with typeMethod is null"));
                    	messageContext.setProperty("redis.get.type","VALIDATE");
                        messageContext.setProperty("redis.get.error","1");
                        messageContext.setProperty("redis.get.desc", redisErr);
                        return true;
                    }
                    
                    // The match is case-sensitive, so "hget" falls to default. Most cases share
                    // one shape: check the required inputs, call Jedis, then store the reply in
                    // "redis.get.result", or store the literal string "null" when Redis returns
                    // nothing.
                    switch(typeMethod) {
                        case "HMSET":
                            // The value must be XML in the shape convertXmlToMap reads. For
                            // example, "<R><OBJECT><K>a</K><V>1</V></OBJECT></R>" becomes {a=1},
                            // and each entry turns into one hash field.
                            if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) )
                            {
                            	Map<String, String> mapObjectHMSET = new HashMap<String, String>();
                            	mapObjectHMSET = convertXmlToMap(value);
                                // The string reply of hmset is stored as the result.
                                messageContext.setProperty("redis.get.result",jedis.hmset(key, mapObjectHMSET));
                            }
                            else
                            {
                                getError(String.format("key or value is empty"));
                            }
                            break;

                        case "HGETALL":
                            if (!(StringUtils.isEmpty(key)))
                            {
                            	// The empty HashMap is replaced straight away by the result of
                            	// hgetAll. Only the null-or-empty check below decides the reply.
                            	Map<String, String> resultHash = new HashMap<String, String>();
                            	resultHash = jedis.hgetAll(key);
                            	if (!MapUtils.isEmpty(resultHash))
                            	{
                               	 	// A non-empty hash is rendered as <RESULT> XML by
                               	 	// convertCollectionToXML. A missing key gives an empty map and
                               	 	// therefore the "null" string.
                               	 	messageContext.setProperty("redis.get.result",convertCollectionToXML(resultHash));
 
                            	}
                            	else
                            	{
                            		messageContext.setProperty("redis.get.result","null");
                            	}                      
                            }
                            else
                            {
                                getError(String.format("key is empty"));
                            }
                            break;

                        case "HSET":
                            // Only key and field are checked, so an empty or missing value is
                            // passed on to hset as it is.
                            if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(field))) )
                            {
                                // The Long reply is stored as an object rather than a String: 1
                                // when the field was created, 0 when an existing field was
                                // overwritten.
                                messageContext.setProperty("redis.get.result",jedis.hset(key, field, value));
                            }
                            else
                            {
                                getError(String.format("key or field is empty"));
                            }
                            break;

                        case "HGET":
                        	if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(field))) )
                        	{
	                        	// The field is read twice, once to test it and once to store it.
	                        	// An empty stored string is reported as "null", the same as a
	                        	// missing field.
	                        	if (!(StringUtils.isEmpty(jedis.hget(key, field))) == true)
	                            {
	                            	messageContext.setProperty("redis.get.result",jedis.hget(key, field));
	                            }
	                            else
	                            {
	                            	messageContext.setProperty("redis.get.result","null");
	                            }
                        	}
                            else
                            {
                                getError(String.format("key or field is empty"));
                            }
                            break;
                            
	                     case "DEL":
	                         if (!(StringUtils.isEmpty(key)))
	                         {
	                         	// The key may list several keys separated by commas. "a,b" deletes
	                         	// both, and the reply is the number of keys that actually existed,
	                         	// stored as a String.
	                         	Long rsDEL=jedis.del(key.split(","));
	                         	if (rsDEL !=null)
	                         	{
	                            	messageContext.setProperty("redis.get.result",rsDEL.toString());
	                            }
	                            else
	                            {
	                            	messageContext.setProperty("redis.get.result","null");
	                            }
	                         }
	                         else
	                         {
	                             getError(String.format("key is empty"));
	                         }
	                         break;
	                 
	                     case "HDEL":  
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(field))) )
		                     {
	                    		 // Removes one field only. The Long count, 1 or 0, is stored as an
	                    		 // object rather than a String.
	                    		 Long rsHDEL=jedis.hdel(key, field);
	                             if (rsHDEL !=null)
	                             {
	                            	messageContext.setProperty("redis.get.result",rsHDEL);
	                             }
	                             else
	                             {
	                            	messageContext.setProperty("redis.get.result","null");
	                             }
		                     }
		                     else
		                     {
		                         getError(String.format("key or field is empty"));
		                     }
	                         break;
	                         
	                     case "SADD":
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) )
	                         {
	                         	// Members are split on commas. "x,y,x" sends three arguments, but
	                         	// Redis counts at most two new members, and only those not already
	                         	// present.
	                         	Long rsSADD=jedis.sadd(key, value.split(","));
	                             if (rsSADD !=null)
	                             {
	                            	 messageContext.setProperty("redis.get.result",rsSADD);
	                             }
	                             else
	                             {
	                            	 messageContext.setProperty("redis.get.result","null");
	                             }
	                         }
	                         else
	                         {
	                             getError(String.format("key or value is empty"));
	                         }
	                         break;
	                         
	                     case "SMEMBERS":
	                    	 if (!(StringUtils.isEmpty(key)))
	                         {
	                         	// Members are wrapped as <OBJECT><VALUE>m</VALUE>...</OBJECT> in
	                         	// the order the returned Set iterates. The member text is appended
	                         	// as it is.
	                         	StringBuilder strResult = new StringBuilder();
	                         	Set<String> rsSMEMBERS=jedis.smembers(key);
	                         	if (CollectionUtils.isNotEmpty(rsSMEMBERS))
	                         	{
	                         		
	                                strResult.append("<OBJECT>");
	                                for (String entry : rsSMEMBERS) 
	                                {
	                                    strResult.append("<VALUE>" + entry);
	                                    strResult.append("</VALUE>");
	                                }
	                                strResult.append("</OBJECT>");
	                            	messageContext.setProperty("redis.get.result", strResult.toString());
	                            }
	                            else
	                            {
	                            	messageContext.setProperty("redis.get.result", "null");
	                            }
	                         }
	                         else
	                         {
	                             getError(String.format("key is empty"));
	                         }                  
	                         break;
	                         
	                     case "SREM":
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) )
	                         {
	                         	// Removes each comma-separated member. The reply is the count
	                         	// actually removed, as a String, so members that were absent add
	                         	// 0.
	                         	Long rsSREM=jedis.srem(key, value.split(","));
	                             if (rsSREM !=null)
	                             {
	                            	 messageContext.setProperty("redis.get.result",rsSREM.toString());
	                             }
	                             else
	                             {
	                            	 messageContext.setProperty("redis.get.result","null");
	                             }
	                         }
	                         else
	                         {
	                             getError(String.format("key or value is empty"));
	                         }
	                         break;
	                         
	                     case "EXPIRE":
	                    	 // isNumber accepts digits only, so "-1" or "10s" take the error
	                    	 // branch. A digit string too large for int, such as "99999999999",
	                    	 // passes the regex, but parseInt then throws and the message ends as
	                    	 // a SYSTEM error.
	                    	 if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                         {
	                         	// The Redis reply is "1" when a timeout was set and "0" when the
	                         	// key does not exist.
	                         	Long rsEXPIRE=jedis.expire(key, Integer.parseInt(timeOut));
	                             if (rsEXPIRE !=null)
	                             {
	                            	 messageContext.setProperty("redis.get.result",rsEXPIRE.toString());
	                             }
	                             else
	                             {
	                            	 messageContext.setProperty("redis.get.result","null");
	                             }
	                         }
	                         else
	                         {
	                             getError(String.format("key or timeout is empty"));
	                         }
	                         break;
	                         
	                     case "TTL":
	                    	 if (StringUtils.isNotEmpty(key))
	                         {
	                         	// The Redis reply is the remaining seconds, -1 for a key without
	                         	// expiry, or -2 for a missing key. All of these are stored as
	                         	// strings.
	                         	Long rsTTL=jedis.ttl(key);
	                             if (rsTTL !=null)
	                             {
	                            	 messageContext.setProperty("redis.get.result",rsTTL.toString());
	                             }
	                             else
	                             {
	                            	 messageContext.setProperty("redis.get.result","null");
	                             }
	                         }
	                         else
	                         {
	                              getError(String.format("key is empty"));
	                         }
	                         break;
	                         
	                     case "ZSCORE":
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) )
	                         {
	                          	// The value is the member name. A member or key that is absent
	                          	// gives a null score, stored as "null". A score of 3 is stored as
	                          	// "3.0" through Double.toString.
	                          	Double rsZSCORE=jedis.zscore(key, value);
	                              if (rsZSCORE !=null)
	                              {
	                            	  messageContext.setProperty("redis.get.result",rsZSCORE.toString());
	                              }
	                              else
	                              {
	                            	  messageContext.setProperty("redis.get.result","null");
	                              }
	                         }
	                         else
	                         {
	                             getError(String.format("key or value is empty"));
	                         }
	                         break;  
	                         
	                     case "ZADD":
	                    	 // isDouble accepts "2", "-2", "0.5" and ".5" but not "2.", "1e3" or
	                    	 // "+2". A null or empty score fails the check.
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) && StringUtils.isNotEmpty(score) && isDouble(score))
	                         {
	                          	// The reply counts newly added members. Re-adding an existing
	                          	// member with a new score updates the score and gives "0".
	                          	Long rsZADD=jedis.zadd(key, Double.parseDouble(score), value);
	                              if (rsZADD !=null)
	                              {
	                            	  messageContext.setProperty("redis.get.result",rsZADD.toString());
	                              }
	                              else
	                              {
	                            	  messageContext.setProperty("redis.get.result","null");
	                              }
	                         }
	                         else
	                         {
	                             getError(String.format("key or value is empty"));
	                         }
	                         break;    
	                         
	                     case "SETEX":
	                    	 // The same digits-only timeout rule as EXPIRE applies. On success
	                    	 // Redis replies "OK", which is stored as the result.
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) && StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                         {
	                          	String rsSETEX=jedis.setex(key, Integer.parseInt(timeOut), value);
	                              if (StringUtils.isNotEmpty(rsSETEX))
	                              {
	                            	  messageContext.setProperty("redis.get.result",rsSETEX.toString());
	                              }
	                              else
	                              {
	                            	  messageContext.setProperty("redis.get.result","null");
	                              }
	                         }
	                         else
	                         {
	                             getError(String.format("key or value is empty"));
	                         }
	                         break;   
	                         
	                     case "EXISTS":
	                    	 if (StringUtils.isNotEmpty(key))
	                         {
	                         	// Keys are split on commas. The reply counts the keys that exist,
	                         	// and a key listed twice is counted twice, so "a,a" gives "2" when
	                         	// a exists.
	                         	Long rsEXISTS=jedis.exists(key.split(","));
	                             if (rsEXISTS !=null)
	                             {
	                            	 messageContext.setProperty("redis.get.result",rsEXISTS.toString());
	                             }
	                             else
	                             {
	                            	 messageContext.setProperty("redis.get.result","null");
	                             }
	                         }
	                         else
	                         {
	                             getError(String.format("key is empty"));
	                         }
	                         break;
	                         
	                  case "SISMEMBER":
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) )
	                     	{
	                    		// The Boolean reply is stored as an object, not as a String.
	                    		messageContext.setProperty("redis.get.result",jedis.sismember(key, value));
	                     	}
	                    	else
	                        {
	                         	getError(String.format("key or value is empty"));
	                        }
	                    	break;
	                         
	                     case "GET":
	                    	 if (StringUtils.isNotEmpty(key))
	                         {
	                         	String rsGET=jedis.get(key);
	                             // An empty string stored in Redis is reported as "null", the same
	                             // as a missing key.
	                             if (StringUtils.isNotEmpty(rsGET))
	                             {
	                            	 messageContext.setProperty("redis.get.result",rsGET.toString());
	                             }
	                             else
	                             {
	                            	 messageContext.setProperty("redis.get.result","null");
	                             }
	                         }
	                         else
	                         {
	                             getError(String.format("key is empty"));
	                         }
	                         break;
	                         
	                     case "SET":
	                    	 if ( (!(StringUtils.isEmpty(key))) && (!(StringUtils.isEmpty(value))) )
	                         {
	                          	String rsSET=jedis.set(key, value);
	                              if (StringUtils.isNotEmpty(rsSET))
	                              {
	                            	  messageContext.setProperty("redis.get.result",rsSET.toString());
	                              }
	                              else
	                              {
	                            	  messageContext.setProperty("redis.get.result","null");
	                              }
	                         }
	                         else
	                         {
	                             getError(String.format("key or value is empty"));
	                         }
	                         break;  
	                         
	                     case "MEMOIZESET":
	                    	 {
	                         // Reads the set first. Only when it is empty or missing are SADD and
	                         // EXPIRE queued on the pipeline, so an existing set is returned
	                         // unchanged and keeps its timeout.
	                         Set<String> keySet = jedis.smembers(key);
	                         if (CollectionUtils.isEmpty(keySet))
	                         {
	                             
	                             if ( (StringUtils.isNotEmpty(key)) && (StringUtils.isNotEmpty(value)) )
	                             {
	                                p.sadd(key, value.split(","));
	                             }
	                         	// The timeout is queued even when no members were queued. On a key
	                         	// that does not exist, EXPIRE has no effect.
	                         	if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                         	{
	                             	p.expire(key, Integer.parseInt(timeOut));
	                             }
	                         }
	                         
	                         // sync sends the queued commands and waits for them, so the re-read
	                         // below already sees the members just added. The pipeline is closed
	                         // before the connection is used directly again.
	                         p.sync();
	                         p.close();
	                         
	                         StringBuilder strResultMMSet = new StringBuilder();
	                         // The set is read again after the write, so the reply reflects what
	                         // Redis holds rather than the supplied value.
	                         if (CollectionUtils.isNotEmpty(jedis.smembers(key)))
	                         {
	                         	strResultMMSet.append("<OBJECT>");
								for (String entry : jedis.smembers(key))
								{
								strResultMMSet.append("<VALUE>" + entry);
								strResultMMSet.append("</VALUE>");
								}
	                         	strResultMMSet.append("</OBJECT>");
	                         	messageContext.setProperty("redis.get.result", strResultMMSet.toString());
	                         }
	                         else
	                         {
	                         	messageContext.setProperty("redis.get.result", "null");
	                         }
	                         break;
	                         }
	                     case "MEMOIZELIST":
	                    	 {
	                    	List<String> list = new ArrayList<String>();
	                       	// The range 0 to -1 returns the whole list.
	                       	list  = jedis.lrange(key, 0, -1);
	                         
	                       	if (CollectionUtils.isEmpty(list))
	                       	{
	                             if ( (StringUtils.isNotEmpty(key)) && (StringUtils.isNotEmpty(value)) )
	                             {
	                            	 list.add(value);
	                                // RPUSH keeps the comma order: "a,b" stores a, then b.
	                                p.rpush(key, value.split(","));
	                             }
	                         	if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                         	{
	                             	p.expire(key, Integer.parseInt(timeOut));
	                             }
	                       	}
	                       
	                       	p.sync();
	                       	p.close();
	                       	
	                       	StringBuilder strResultMMList = new StringBuilder();
	                       	
	                       	// The reply is rebuilt from Redis in list order after the pipeline has
	                       	// run, so it contains exactly the elements stored.
	                       	if (CollectionUtils.isNotEmpty(jedis.lrange(key, 0, -1)))
	                       	{
	                       		strResultMMList.append("<OBJECT>");
								for (String entry : jedis.lrange(key, 0, -1))
								{
								strResultMMList.append("<VALUE>" + entry);
								strResultMMList.append("</VALUE>");
								}
								strResultMMList.append("</OBJECT>");
	                         	messageContext.setProperty("redis.get.result", strResultMMList.toString());
	                         }
	                         else
	                         {
	                         	messageContext.setProperty("redis.get.result", "null");
	                         }
	                       	break;
	                         }
	                     case "MEMOIZEHASHFIELD":
	                    	 {
	                    	// Same logic as memoizeHashField, written inline and without the
	                    	// pipeline. The field is written only when it is empty, and the
	                    	// timeout applies to the whole hash, not to the field.
	                    	String result = jedis.hget(key, field);
	                       	if (StringUtils.isEmpty(result))
	                       	{
	                             if ( (StringUtils.isNotEmpty(key)) && (StringUtils.isNotEmpty(value)) )
	                             {
	                            	 result=value;
	                                jedis.hset(key, field, result);
	                             }
	                         	if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                         	{
	                             	jedis.expire(key, Integer.parseInt(timeOut));
	                             }
	                       	}
	                       	
	                      	 jedis.hget(key, field);
	                      	 // result is either the value already in the field or the supplied
	                      	 // value that was just written. When both are empty the reply is
	                      	 // "null".
	                      	 if (StringUtils.isNotEmpty(result))
	                            {
	                           	 messageContext.setProperty("redis.get.result",result.toString());
	                            }
	                            else
	                            {
	                           	 messageContext.setProperty("redis.get.result","null");
	                            }
	                       	break;
	                         }
	                     case "MEMOIZEHASH":
	                    	 {
	                    		 Map<String, String> resultHash = new HashMap<String, String>();
	                         	// When the hash is empty, value is parsed as XML. hmset runs only
	                         	// when the parse gives at least one entry, and the timeout is
	                         	// applied whether or not anything was written.
	                         	resultHash = jedis.hgetAll(key);
	                         	if (MapUtils.isEmpty(resultHash))
	                         	{
	                             resultHash = convertXmlToMap(value);
	                             if ( (StringUtils.isNotEmpty(key)) && (MapUtils.isNotEmpty(resultHash)) )
	                             {
	                            	 jedis.hmset(key, convertXmlToMap(value));
	                             }
	                         	if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                         	{
	                             	jedis.expire(key, Integer.parseInt(timeOut));
	                             }
	                         	}
	                         	// The reply is built from the map held locally, either the stored
	                         	// hash or the parsed input. When both are empty,
	                         	// convertCollectionToXML returns "null".
	                         	messageContext.setProperty("redis.get.result", convertCollectionToXML(resultHash));
	                         	break;
	                         }
	                     case "MEMOIZEHASHROUTEPATH":
	                    	 {
	                    	 // An empty string returned for a missing or empty hash is turned into
	                    	 // the "null" reply below.
	                    	 String routePathResult = memoizeHashRoutePath(jedis, key, value, timeOut);
	                         if ((StringUtils.isNotEmpty(routePathResult)))
	                         {
	                        	 messageContext.setProperty("redis.get.result",routePathResult);
	                         }
	                         else
	                         {
	                             messageContext.setProperty("redis.get.result","null");
	                         }
	                       	break;
	                         }
	                     case "MEMOIZE":
	                    	 {
	                    	 
	                         // A timeout made of digits selects SETEX. Otherwise SET is used, and
	                         // only when both key and value are non-empty.
	                         String result = jedis.get(key);
	                         if (StringUtils.isEmpty(result))
	                         {
	                        	 result = value;
	                        	 if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                             {
	                            	  jedis.setex(key, Integer.parseInt(timeOut), value);
	                             }
	                        	 else if ( (StringUtils.isNotEmpty(key)) && (StringUtils.isNotEmpty(value)) )
	                             {
	                            	 jedis.set(key, value);
	                             }
	                         }
	                         
	                       	 // The reply is read back from Redis rather than taken from result.
	                       	 // When nothing was written, for example because value was empty, the
	                       	 // reply is "null".
	                       	 if ( StringUtils.isNotEmpty(jedis.get(key)))
	                       	 {
	                              messageContext.setProperty("redis.get.result",jedis.get(key));
	                       	 }
	                         else
	                         {
	                             messageContext.setProperty("redis.get.result","null");
	                         }
	                       	break;
	                         }
	                         
	                     case "DELETEKEYSWITHPATTERN":
	                    	 {
	                    	 String result = "OK";
	                         // KEYS matches the glob pattern, for example "cache:*". Every match
	                         // is removed in one DEL, and its Long count is stored as an object.
	                         // No match stores "null".
	                         Set<String> keys = jedis.keys(keyParttern);
	                         
	                         if(CollectionUtils.isEmpty(keys))
	                         {
	                             messageContext.setProperty("redis.get.result","null");
	                         }
	                         else
	                         {
	                             messageContext.setProperty("redis.get.result",jedis.del(keys.toArray(new String[keys.size()])));
	                         }
	                     break;
	                         }
	                     case "MEMOIZESCORE":
	                    	 {
	                     	// Reads the member's current score. A non-null score is returned as it
	                     	// is, and neither a new score nor a timeout is applied.
	                     	Double resultMMCore = jedis.zscore(key, value);
	                         // store the score only when the member has none yet
	                         if(resultMMCore == null && StringUtils.isNotEmpty(score) && isDouble(score))
	                         {
	                        	 resultMMCore = Double.parseDouble(score);
	                        	 jedis.zadd(key, Double.parseDouble(score), value);
	                        	 if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                          	{
	                              	jedis.expire(key, Integer.parseInt(timeOut));
	                          	}
	                         }
	                         
	                         // The reply is either the existing score or the one just stored. A
	                         // score of "2" is stored as "2.0".
	                         if (resultMMCore != null)
	                         {
	                         	messageContext.setProperty("redis.get.result",resultMMCore.toString());
	                         }
	                         else
	                         {
	                         	messageContext.setProperty("redis.get.result","null");
	                         }
	                         
	                     break;
	                         }
	                     // Same populate step as MEMOIZESET. The reply lists the key itself plus
	                     // one derived name per member, in HashSet order, comma-separated. For example,
	                     // key k with members a and b gives k, horae:secs:a:rsa and horae:secs:b:rsa.
	                     case "MEMOIZESETRSA":
	                    	 {
	                         Set<String> keySetRsa = jedis.smembers(key);
	                         
	                         if (CollectionUtils.isEmpty(keySetRsa))
	                         {
	                             
	                             if ( (StringUtils.isNotEmpty(key)) && (StringUtils.isNotEmpty(value)) )
	                             {
	                            	 // The supplied members are also added to the local set
	                            	 // returned by smembers, so the reply can be built without
	                            	 // reading Redis again.
	                            	 keySetRsa.addAll(Arrays.asList(value.split(",")));
	                                p.sadd(key, value.split(","));
	                             }
	                         	if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
	                         	{
	                             	p.expire(key, Integer.parseInt(timeOut));
	                             }
	                         }
	                         
	                         p.sync();
	                         p.close();
	                         
	                         // The HashSet drops duplicates, so the key appears once and each
	                         // member gives one derived name.
	                         Set<String> resultSet = new HashSet<String>();
	                         resultSet.add(key);
	                         for (String entry : keySetRsa) 
	                         {
	                        	 resultSet.add("horae:secs:" + entry + ":rsa");
	                         }
	                         messageContext.setProperty("redis.get.result",StringUtils.join(resultSet.toArray(), ","));
	                         break;
	                         }
	                     case "HGETALL_SPAMFILTER":
	                    	 if (!(StringUtils.isEmpty(key)))
	                         {
	                    		 Map<String, String> spamFilterMapObject = new HashMap<String, String>();
	                    		 // The key is wrapped into a fixed hash name. The reply is built
	                    		 // even when the hash is missing; in that case the XML has empty
	                    		 // fields and one empty Condition.
	                    		 spamFilterMapObject = jedis.hgetAll("mercury:spam:" + key + ":s");
	                         	messageContext.setProperty("redis.get.result",convertCollectionSpamFilterToXML(key,spamFilterMapObject));
	                         }
	                         else
	                         {
	                              // This branch prints to standard output only. It does not call
	                              // getError, so no error properties and no result are set.
	                              System.out.println(String.format("key is empty"));
	                         }                  
	                         break;
	                     case "HGETALL_SMALLACCOUNT":
	                    	 if (!(StringUtils.isEmpty(key)))
	                         {
	                    		 Map<String, String> smallAccountMapObject = new HashMap<String, String>();
	                    		 // Same pattern as HGETALL_SPAMFILTER, using a different fixed
	                    		 // hash name and convertCollectionSmallAccountToXML.
	                    		 smallAccountMapObject = jedis.hgetAll("horae:accounts:" + key + ":acc");
	                         	messageContext.setProperty("redis.get.result",convertCollectionSmallAccountToXML(key,smallAccountMapObject));
	                         }
	                         else
	                         {
	                              // As in the spam filter case, this prints only and sets no error
	                              // or result properties.
	                              System.out.println(String.format("key is empty"));
	                         }                  
	                         break;
	                     default:
	                         // An unknown command name is reported as a validation error with the
	                         // name included.
	                         getError("Redis typeMethod "+typeMethod+" not exist");
	                    }
                    // Any case that called getError marks the message as a VALIDATE failure. The
                    // result property may then be unset.
                    if (StringUtils.isEmpty(redisErr) == false)
                    {
	                    messageContext.setProperty("redis.get.type","VALIDATE");
	                    messageContext.setProperty("redis.get.error","1");
	                    messageContext.setProperty("redis.get.desc", redisErr);
                    }
                	
                }
        	}
    
            
        } catch (Exception e) {
            // Any exception, including connection failures, a bad cast or an unexpected XML shape,
            // lands here. The exception's text becomes the error description, and the error type
            // is SYSTEM.
            String error = "Error occurred while handling message in RedisClassMediator. " + e;
            System.out.print(error);
            handleException(error, messageContext);
            getError(e.toString());
            messageContext.setProperty("redis.get.type","SYSTEM");
            messageContext.setProperty("redis.get.error","1");
            messageContext.setProperty("redis.get.desc", redisErr);
            return true;
        }
        finally {    
        	// The borrowed connection is given back to the pool on every path, including the early
        	// return for a missing command and the catch block.
        	RedisPoolConnection.closeRedis(jedis);
        	log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive() + ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";"  + RedisPoolConnection.getRedisPool().getNumWaiters() );
        }
        
        return true;
    }


	/**
	 * Matches one or more ASCII digits and nothing else: "0" passes, "" and "-5" fail. Callers
	 * test isNotEmpty first because matches on null throws.
	 */
	public static boolean isNumber(String string)
     {
       return string.matches("^\\d+$");
     }
	/**
	 * Two anchored alternatives: an optional minus, digits, a point and digits; or an optional
	 * minus and digits only. Callers guard against null first.
	 */
	public static boolean isDouble(String string)
     {
       return string.matches("^-?\\d*\\.\\d+$|^-?\\d+$");
     }
	
	/**
	 * Each entry becomes <OBJECT><KEY>k</KEY><VALUE>v</VALUE></OBJECT> inside <RESULT>. For
	 * example, {a=1} gives "<RESULT><OBJECT><KEY>a</KEY><VALUE>1</VALUE></OBJECT></RESULT>". The
	 * output has no whitespace, so convertXmlToMap can read it back. Entry order follows map
	 * iteration, and a null or empty map gives the "null" sentinel used elsewhere.
	 */
	public String convertCollectionToXML(Map<String, String> map)
	{
		StringBuilder strResult = new StringBuilder();
    	if (MapUtils.isNotEmpty(map))
    	{
    		strResult.append("<RESULT>");
			for (Map.Entry<String, String> entry : map.entrySet()) 
			{
				strResult.append("<OBJECT>");
                strResult.append("<KEY>" + entry.getKey());
                strResult.append("</KEY>");
                strResult.append("<VALUE>" + entry.getValue());
                strResult.append("</VALUE>");
				strResult.append("</OBJECT>");
			}
			strResult.append("</RESULT>");
    	}
    	else 
    	{
            strResult.append("null");
        }
		return strResult.toString();
	}
	
	/**
	 * Parses a flat JSON object into a String map, and accepts unquoted field names such as
	 * {a:"1"}. On any parse or mapping error the stack trace is printed and an empty map is
	 * returned.
	 */
	public Map<String, String> convertJsonToMap(String json)
	{
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true); 
		Map<String, String> valueMap=new HashMap<String, String>();
		try {
			valueMap= mapper.readValue(json,new TypeReference<Map<String, String>>(){});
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
	 * Parses XML into a map. Parse errors print a stack trace and return an empty map, because the
	 * loop runs only after a successful parse.
	 */
	public Map<String, String> convertXmlToMap(String xml)
	{
		Map<String, String> valueMap = new HashMap<String, String>();
	try {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// reject DOCTYPE declarations so no external entities are resolved
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource();
        
        // Reads from a character stream over the String, so the bytes are never decoded again.
        is.setCharacterStream(new StringReader(xml));
        Document doc = db.parse(is);
        // Finds OBJECT elements at any depth, in document order. The name of the root element does
        // not matter.
        NodeList nodes = doc.getElementsByTagName("OBJECT");
        
        for (int i = 0; i < nodes.getLength(); i++) 
        {
        	// Takes the text of the first child as the key and of the second as the value, by
        	// position only, whatever their tag names. Whitespace between tags counts as a child
        	// and shifts the positions. An OBJECT with fewer than two children throws
        	// NullPointerException, which these catches do not handle. With duplicate keys, the
        	// later one wins.
        	valueMap.put(nodes.item(i).getChildNodes().item(0).getTextContent(),nodes.item(i).getChildNodes().item(1).getTextContent());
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
	 * Returns the stored field, or writes the supplied value with HSET and returns it. The timeout
	 * is applied only on that empty-field path. When both the field and the value are empty it
	 * returns what hget returned.
	 */
	private String memoizeHashField(Jedis jedis,String key, String field,String value,String timeOut)
	{
		String result = jedis.hget(key, field);
         if (StringUtils.isEmpty(result))
         {
             if ( (StringUtils.isNotEmpty(key)) && (StringUtils.isNotEmpty(value)) )
             {
            	 result=value;
                jedis.hset(key, field, result);
             }
         	if (StringUtils.isNotEmpty(timeOut) && isNumber(timeOut))
         	{
             	jedis.expire(key, Integer.parseInt(timeOut));
         	}
         }
         
         return result;
	}
	
	/**
	 * Copies six known hash fields into named elements and ignores any other field. The type
	 * argument receives the caller's key. Empty ReturnCode and ReturnMessage elements are appended
	 * as siblings after </SpamFilter>.
	 */
	public String convertCollectionSpamFilterToXML(String type,Map<String, String> map)
	{
		
		String activeValue = "";
		String idValue = "";
		String descriptionValue = "";
		String timeExpireValue = "";
		String maxCountValue = "";
		// Starts as null, unlike the other fields, so that a missing "conds" field can be told
		// apart from an empty one below.
		String conditionsValue = null;
		
		StringBuilder strResult = new StringBuilder();

        strResult.append("<SpamFilter>");
    	
        if (MapUtils.isNotEmpty(map))
        {
            for (Map.Entry<String, String> entry : map.entrySet())
            {
            	String key = entry.getKey();
            	String value = entry.getValue();

                switch(key)
               { 
              case "active":
                  activeValue = value;
   	       	       	   break;
                  case "id":
                  idValue = value;
   	       	       	   break;
                  case "description":
                  descriptionValue = value;
   	       	       	   break;
                  case "conds":
                  conditionsValue = value;
   	       	       	   break;
                  case "texpire":
                  timeExpireValue = value;
   	       	       	   break;
                  case "maxcount":
                  maxCountValue = value;
   	       	       	   break;
   	       	       	   default: 
   	       	       	   break;
               }
            }
        }        
        
        
        String temp[] = null;
        
        if (null != conditionsValue)
        {
        	String substring = null;
        	// A single trailing semicolon is stripped before splitting: "a;b;" becomes "a;b", then
        	// ["a","b"].
        	if (conditionsValue.endsWith(";"))
        	{
        		substring = (String) StringUtils.substring(conditionsValue, 0, (conditionsValue.length() - 1));
        	}
            
            
            if (null != substring)
            {
            	// Recomputes the same substring as above and splits it on semicolons.
            	temp = StringUtils.substring(conditionsValue,0,(conditionsValue.length()-1)).split(";");
            }
            else
            {
            	temp = conditionsValue.split(";");
            }
        }
        
        strResult.append("<Active>" + activeValue + "</Active>");
        strResult.append("<Id>" + idValue + "</Id>");
        strResult.append("<Description>" + descriptionValue + "</Description>");
        strResult.append("<Type>" + type + "</Type>");
        strResult.append("<TimeExpire>" + timeExpireValue + "</TimeExpire>");
        strResult.append("<MaxCount>" + maxCountValue + "</MaxCount>");
        strResult.append("<Conditions>");
        		
        // A missing "conds" field gives one empty Condition element. An empty "conds" splits to
        // [""], which is skipped, so the result is an empty Conditions element. Empty parts such
        // as the middle of "a;;b" are skipped too.
        if (null != temp)
        {
        	for (int i=0; i<temp.length; i++) 
	        {
	        	if (StringUtils.isNotEmpty(temp[i]))
	        	{
	        		strResult.append("<Condition>" + temp[i] + "</Condition>");
	        	}
	        }
        }
        else
        {
        	strResult.append("<Condition></Condition>");
        }
        
        strResult.append("</Conditions>");
        strResult.append("</SpamFilter>");
        strResult.append("<ReturnCode></ReturnCode>");
        strResult.append("<ReturnMessage></ReturnMessage>");
        
        // The full XML is also printed to standard output for every call.
        System.out.println("RedisString: " + strResult.toString());
        
        return strResult.toString();
	}
	
	
	
	/**
	 * Id is always written from the caller's key. UserName and DisplayName are added only for a
	 * non-empty hash, and a missing field among them prints as the text "null" through string
	 * concatenation.
	 */
	private String convertCollectionSmallAccountToXML(String accountId, Map<String, String> map) 
	{
	StringBuilder strResult = new StringBuilder();

    strResult.append("<SmallAccount>");
	        		
    strResult.append("<Id>" + accountId + "</Id>");
    if (MapUtils.isNotEmpty(map))
    {
        strResult.append("<UserName>" + map.get("username") + "</UserName>");
    strResult.append("<DisplayName>" + map.get("name") + "</DisplayName>");
    }
    strResult.append("</SmallAccount>");
    strResult.append("<ReturnCode></ReturnCode>");
    strResult.append("<ReturnMessage></ReturnMessage>");
    
    System.out.println("RedisString: " + strResult.toString());
    
	return strResult.toString();
	}

	/**
	 * Reads a hash whose field names become next-hop entries and whose values must be integers,
	 * looks up a display name for each entry, sorts the entries, and renders them as XML. It only
	 * reads from Redis.
	 */
	private String memoizeHashRoutePath(Jedis jedis,String key, String value,String timeOut) throws JsonParseException, JsonMappingException, IOException {
		String result = "";
		System.out.println("KEY: " + key);
		// An empty key is replaced by a fixed hash name.
		if (StringUtils.isEmpty(key))
		{
			key = "mercury:routepath:dest:G100:nmap";
		}
		
		Map<String, String> resultHashRoutePath = new HashMap<String, String>();
		resultHashRoutePath = jedis.hgetAll(key);
		System.out.println("xxx: " + resultHashRoutePath);
		if (MapUtils.isNotEmpty(resultHashRoutePath))
		{
			List<NextHop> nextHopList = new ArrayList<NextHop>();

			for (Map.Entry<String, String> entry : resultHashRoutePath.entrySet()) 
			{
				// The name takes two lookups: the entry's field gives an id in one hash, then the
				// id selects a per-id hash holding "name". A missing id leaves the name as ""; a
				// missing name field leaves null, which prints as "null".
				String id = jedis.hget("mercury:center:cmap",entry.getKey());
				String name = "";
				if (null != id)
		       	{
					name = jedis.hget("mercury:cs:" + id + ":c", "name");
		       	}
				System.out.println(String.format("entry.getKey(): " + entry.getKey()));
				System.out.println(String.format("entry.getValue(): " + entry.getValue()));
				// Integer.valueOf throws NumberFormatException for a non-numeric hash value. The
				// exception propagates, and mediate reports it as a SYSTEM error.
				NextHop nh = new NextHop(entry.getKey(), Integer.valueOf(entry.getValue()),name);
				nextHopList.add(nh);
			}
			
			// Sorts by next-hop string, then by max hop. For example, (B,1), (A,5), (A,2) becomes
			// A/2, A/5, B/1.
			Collections.sort(nextHopList, new Comparator<NextHop>(){
			     @Override
			     public int compare(NextHop first, NextHop second){
			    int byName = first.getNextHop().compareTo(second.getNextHop());
			    return byName != 0 ? byName : Integer.compare(first.getMaxHop(), second.getMaxHop());
			     }
			});
			
			StringBuilder strResult = new StringBuilder();

			 for(NextHop e : nextHopList)
			 { 
				 // The outer wrapper and the inner field element are both named NextHop.
				 strResult.append("<NextHop>");
				 strResult.append("<NextHop>" + e.getNextHop());
				 strResult.append("</NextHop>");
				 strResult.append("<MaxHop>" + e.getMaxHop());
				 strResult.append("</MaxHop>");
				 strResult.append("<Name>" + e.getName());
				 strResult.append("</Name>");
				 strResult.append("</NextHop>");
			}
			 strResult.append("<ReturnCode></ReturnCode>");
			 strResult.append("<ReturnMessage></ReturnMessage>");
			 result = strResult.toString();
		}
		
		// Returns "" when the hash is empty or missing, and mediate turns that into "null".
		return result;
	}
	
	/**
	 * Only records the message; nothing is logged. A later call overwrites an earlier one, so only
	 * the last error is reported.
	 */
	public void getError(String err)
	{
		this.redisErr=err;
	}
	
	@Override
	public void destroy() {
	}

	@Override
	public void init(SynapseEnvironment synapseEnvironment) {
		
	}
}
