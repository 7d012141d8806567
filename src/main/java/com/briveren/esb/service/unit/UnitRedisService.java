/*
 * Keeps organisational units in Redis and serves them to a Synapse mediation flow. Each unit is
 * stored as a hash under KeySpaces.unit(id), and its id is added to a set under
 * KeySpaces.unitChildren(pid) of its parent, so reads, deletes and child listings all work from
 * these two kinds of key. The mediate method picks an operation from the redis.type.method
 * property and writes the string result to redis.get.result, while main seeds Redis from database
 * rows with deleted='false'. Every handler borrows one pooled Jedis connection and hands it back
 * to RedisPoolConnection.closeRedis in finally.
 */
package com.briveren.esb.service.unit;

import com.briveren.esb.dao.DBConfig;
import com.briveren.esb.model.Unit;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.common.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class UnitRedisService extends AbstractMediator{

	private static final Log log = LogFactory.getLog(UnitRedisService.class);
    
    /**
     * Copies each undeleted database row into Redis once: a unit is saved only when handleGet
     * finds no hash for its id, so units already cached keep their stored fields.
     */
    public static void main(String[] args) throws Exception{
		Class.forName("oracle.jdbc.driver.OracleDriver");
		 Connection connection = null;
		// the database address and account come from ./conf/dbpool.properties
		DBConfig.loadProperties();
		connection = DriverManager.getConnection(DBConfig.db_url_service, DBConfig.db_user_service, DBConfig.db_pass_service);
		
		Statement stmt = connection.createStatement();
		ResultSet rs = stmt.executeQuery("select * from vnpt_esb_units where deleted='false'");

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
		
			String check=unitService.handleGet(unit.getId());
	
			System.out.println(unit.toString());
			System.out.println("Ret: "+check);
			// handleGet returns an empty string both when the hash is missing and when Redis
			// throws, so a Redis error during the lookup also leads to a save attempt.
			if(check==null || check.length()==0){	
			unitService.handleSave(unit);
			}
		}

		rs.close();
		stmt.close();
		connection.close();
		// the pool's evictor thread would keep the JVM running
		RedisPoolConnection.getRedisPool().destroy();
	} 
    
    /**
     * Stores the unit as a hash and adds its id to the parent's children set. Errors are
     * printed, and the failure response is returned.
     */
    public String  handleSave(Unit u) {
		Jedis jedis = null;
		
	    try {
	          jedis = RedisPoolConnection.getRedisPool().getResource();
	          log.info("Connection to server sucessfully!");
	      
	          jedis.sadd(KeySpaces.unitChildren(u.getPid()), u.getId()); // children
	          
	          // Only non-null fields go into the hash, and HMSET leaves fields it is not given
	          // unchanged, so a partial Unit updates just the given fields. Example: a Unit with
	          // only id and name set rewrites those two fields and keeps any mail already stored.
	          Map<String, String> hash = new HashMap<String, String>();
	          if(u.getId()!=null) hash.put("id",u.getId());
	          if(u.getPid()!=null) hash.put("pid",u.getPid());
	          if(u.getCode()!=null)hash.put("code", u.getCode());
	          if(u.getName()!=null)hash.put("name",u.getName());
	          if(u.getMail()!=null)hash.put("mail",u.getMail());
	          if(u.getCenterCode()!=null)hash.put("centerCode",u.getCenterCode());
	          if(u.getVersion()!=null)hash.put("version",u.getVersion());
	          if(u.getDeleted()!=null)hash.put("deleted",u.getDeleted());
	          if(u.getModifyDate()!=null)hash.put("modifyDate",u.getModifyDate());
	         
	          jedis.hmset(KeySpaces.unit(u.getId()), hash);
	          
	      } catch(Exception ex){
	    	  ex.printStackTrace();
	    	  // Any exception, not only a connection fault, yields this same failure code, after
	    	  // its stack trace is printed.
	    	  return Utils.returnFail("00100", "redis connection failed.");
	      }
	    finally {
	      	 RedisPoolConnection.closeRedis(jedis);         	 
	    }
	    return Utils.returnSucess();
		
	}
    
   
	
	/**
	 * Deletes the unit's own hash and takes its id out of its parent's children set. With
	 * children, each child's hash and then the children set are deleted too. Only one level is
	 * touched.
	 */
	public String  handleDelete(String idDelete) {
		Jedis jedis = null;
		
	    try {
	          jedis = RedisPoolConnection.getRedisPool().getResource();
	        
	          String childrenKey = "mercury:us:c:"+idDelete;
	        
	          // The children set and the pid are read before anything is deleted, because the pid
	          // lives in the unit's own hash, which is removed further down.
	          Set<String> list = jedis.smembers(KeySpaces.unitChildren(idDelete));
	          String pid = jedis.hget(KeySpaces.unit(idDelete), "pid");
	          // A unit whose hash has no pid field skips the parent-set update.
	          if (pid != null) {
	        	  jedis.srem(KeySpaces.unitChildren(pid), idDelete);
	          }
	          
	          if(list.size()==0){
	        	  Long ii= jedis.del(KeySpaces.unit(idDelete));
	        	  System.out.println(ii);
	        	  
	          }else {
	        	 
		          List<String> listOfNames = new ArrayList<String>(list);
		         
		          Long rs=null;
		          // Example: deleting A, with child B and grandchild C, removes the hashes of A
		          // and B and the children set of A, while the hash of C and the children set of B
		          // stay.
		          for(int i =0;i<listOfNames.size();i++){
			         
			          rs=jedis.del(KeySpaces.unit(listOfNames.get(i)));
		          }
		          jedis.del(KeySpaces.unitChildren(idDelete));
		          jedis.del(KeySpaces.unit(idDelete));
	          }
	         
	      } catch(Exception ex){
	    	  // Unlike handleSave, the exception is not printed here; the caller sees only the
	    	  // failure response.
	    	  return Utils.returnFail("00100", "redis connection failed.");
	      }
	    finally {
	      	 RedisPoolConnection.closeRedis(jedis);         	 
	    }
	    return Utils.returnSucess();
		
	}
	
	
	/**
	 * Deletes the hash of every direct child and the unit's children set, but keeps the unit's own
	 * hash and its place in its parent's set. The result is Utils.returnList over the removed
	 * child ids, in the order the Redis set returned them. On any exception the result is an empty
	 * string, because output is only assigned after all deletes succeed.
	 */
	public String  handleMarkFullDelete(String idDelete) {
		System.out.println("key===================MarkFullDelete"+idDelete);
		Jedis jedis = null;
		String output="";
		
	    try {
	          jedis = RedisPoolConnection.getRedisPool().getResource();
	         
	          Set<String> list = jedis.smembers(KeySpaces.unitChildren(idDelete));
	          
	          List<String> listOfNames = new ArrayList<String>(list);
	         
	          for(int i=0;i<listOfNames.size();i++){
		         
		          jedis.del(KeySpaces.unit(listOfNames.get(i)));
	          }
	          
	          jedis.del(KeySpaces.unitChildren(idDelete));
	          output=Utils.returnList(listOfNames, idDelete);
	         
	      } catch(Exception ex){
	    	  ex.printStackTrace();
	    	  return output;
	      }
	    finally {
	      	 RedisPoolConnection.closeRedis(jedis);         	 
	    }
	    return output;
		
	}

	
	/**
	 * Returns the unit hash rendered by Utils.convertMapToXML with Units and unit as element
	 * names. It returns an empty string when the key is missing, since HGETALL then gives an empty
	 * map, or when any exception occurs.
	 */
	public String handleGet(String id){
		Jedis jedis = null;
		String output_xml = "";
		try{
			jedis = RedisPoolConnection.getRedisPool().getResource();
			Map<String, String> resultHash = new HashMap<String, String>();
			
			resultHash = jedis.hgetAll(KeySpaces.unit(id));
			
			if(!MapUtils.isEmpty(resultHash)){
				
				output_xml = Utils.convertMapToXML(resultHash, "Units", "unit");
				System.out.println("handleGet================================");
				System.out.println(output_xml);
			}
		} catch(Exception ex){
			ex.printStackTrace();
		} finally{
			RedisPoolConnection.closeRedis(jedis);
		}
		return output_xml;
	}
	
	
	/**
	 * Looks up each id in the parent's children set and collects its hash; an id whose hash no
	 * longer exists contributes an empty map. Returns an empty string when the set is empty or
	 * missing, or on error.
	 */
	public String handleGetChildren(String parent){
		Jedis jedis = null;
		String output_xml = "";
		try{
			jedis = RedisPoolConnection.getRedisPool().getResource();
			
			Set<String> list = jedis.smembers(KeySpaces.unitChildren(parent));
			
			List<String> idList = new ArrayList<String>(list);
			List<Map<String, String>> childrenList = new ArrayList<Map<String, String>>();
			for(int i=0;i<idList.size();i++){
				Map<String, String> resultHash = new HashMap<String, String>();
				resultHash = jedis.hgetAll(KeySpaces.unit(idList.get(i)));
				childrenList.add(resultHash);
			}
			
			if(childrenList.size()>0){
				output_xml = Utils.convertListMapToXML(childrenList, "Unit");
				

			}
		} catch(Exception ex){
			ex.printStackTrace();
		} finally{
			RedisPoolConnection.closeRedis(jedis);
		}
		return output_xml;
	}
	
	/**
	 * Does the same single-hash lookup and rendering as handleGet; the unit's children are not
	 * read.
	 */
	public String handleGetFull(String id){
		Jedis jedis = null;
		String output_xml = "";
		try{
			jedis = RedisPoolConnection.getRedisPool().getResource();
			Map<String, String> resultHash = new HashMap<String, String>();
			
			resultHash = jedis.hgetAll(KeySpaces.unit(id));
			
			if(!MapUtils.isEmpty(resultHash)){
				
				output_xml = Utils.convertMapToXML(resultHash, "Units", "unit");
				System.out.println("handleGet================================");
				System.out.println(output_xml);
			}
		} catch(Exception ex){
			ex.printStackTrace();
		} finally{
			RedisPoolConnection.closeRedis(jedis);
		}
		return output_xml;
	}
	
	
	
	/**
	 * Check unit
	 * 
	 * @param id
	 * @return string
	 */
	public String handleExistBy(String id) {
		Jedis jedis = null;
		StringBuilder sb = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			// Reads only the id field, which is null when the unit hash is missing, and that null
			// is what Utils.returnExistBy receives.
			String value = jedis.hget(KeySpaces.unit(id), "id");
			String response = Utils.returnExistBy(value);
			log.info(response+";001223");
			sb = new StringBuilder(response);
		} catch (Exception ex) {
			ex.printStackTrace();
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		return sb.toString();
	}	
	/**
	 * Removes only the id field from the unit hash, keeping its other fields, its children set and
	 * its parent link. The HDEL count, "1" if the field existed and "0" if not, is passed as text
	 * to Utils.returnExistBy.
	 */
	public String handleDeleteMappingBy(String idDelete) {
		Jedis jedis = null;
		StringBuilder sb = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			
			
			Long value = jedis.hdel(KeySpaces.unit(idDelete), "id");
			String response = Utils.returnExistBy(value.toString());
			sb = new StringBuilder(response);
		} catch (Exception ex) {
			ex.printStackTrace();
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		return sb.toString();
	}		

	/**
	 * Dispatches on redis.type.method, compared ignoring case. Every operation except SAVE takes
	 * its id from the unit_id property. A missing or unknown method leaves the result as an empty
	 * string. The result is always stored under redis.get.result and the method always returns
	 * true, so the flow continues whatever the outcome.
	 */
	@Override
	public boolean mediate(MessageContext messageContext) {
		
		this.testPath();
		
		String typeMethod = (String) messageContext.getProperty("redis.type.method");
		//properties message context
		String xml = (String) messageContext.getProperty("ori.xml");
		String key = (String) messageContext.getProperty("redis.input.key");
		String value = (String) messageContext.getProperty("redis.input.value");
		String unit_id = (String) messageContext.getProperty("unit_id");
		
		//save to messageContext
		String output="";
	
		if(typeMethod!=null && typeMethod.equalsIgnoreCase("SAVE")){
			
			// SAVE builds the whole Unit from the unit_* properties rather than using unit_id
			// alone.
			Unit u = buildUnitObject(messageContext);
			output = handleSave(u);

			System.out.println("1.SAVE Unit successful===================================");
		}else if(typeMethod!=null && typeMethod.equalsIgnoreCase("DELETE")){
			
			output = handleDelete(unit_id);

		}else if(typeMethod!=null && typeMethod.equalsIgnoreCase("DELETEMARKFULL")){
			
			output = handleMarkFullDelete(unit_id);

		}else if(typeMethod!=null && typeMethod.equalsIgnoreCase("GET")){
			
			output = handleGet(unit_id);

		}else if(typeMethod!=null && typeMethod.equalsIgnoreCase("GETCHILDREN")){
			
			output = handleGetChildren(unit_id);

		}else if(typeMethod!=null && typeMethod.equalsIgnoreCase("GETFULLUNIT")){
			
			output = handleGetFull(unit_id);

		}else if(typeMethod!=null && typeMethod.equalsIgnoreCase("CHECKUNITEXIS")){
			
			output = handleExistBy(unit_id);

		}else if(typeMethod!=null && typeMethod.equalsIgnoreCase("DELETEUNITMAPPINGBY")){
			
			output = handleDeleteMappingBy(unit_id);

		}
		messageContext.setProperty("redis.get.result", output);
		return true;
	}
	
	/**
	 * Reads each unit_* property with a String cast. An absent property becomes null and is then
	 * left out of the hash by handleSave, while a non-String value throws ClassCastException.
	 */
	public Unit buildUnitObject(MessageContext  messageContext){

		String unit_id = (String) messageContext.getProperty("unit_id");
		String unit_pid = (String) messageContext.getProperty("unit_pid");
		String unit_name = (String) messageContext.getProperty("unit_name");
		String unit_code = (String) messageContext.getProperty("unit_code");
		String unit_mail = (String) messageContext.getProperty("unit_mail");
		String unit_centerCode = (String) messageContext.getProperty("unit_centerCode");
		String unit_deleted = (String) messageContext.getProperty("unit_deleted");
		String unit_version = (String) messageContext.getProperty("unit_version");
		String unit_modifiedDate = (String) messageContext.getProperty("unit_modifiedDate");
		

		System.out.println("unit_id:"+unit_id);
		
		Unit u = new Unit();
		u.setId(unit_id);
		u.setPid(unit_pid);
		u.setName(unit_name);
		u.setCode(unit_code);
		u.setMail(unit_mail);
		u.setCenterCode(unit_centerCode);
		u.setDeleted(unit_deleted);
		u.setVersion(unit_version);
		u.setModifyDate(unit_modifiedDate);
		return u;
		
	}
	
	
	/**
	 * Prints the working directory at the start of every mediate call.
	 */
	public void testPath(){
		
		System.out.println("========================================");
		System.out.println( System.getProperty( "user.dir" ) );
		
	}

}
