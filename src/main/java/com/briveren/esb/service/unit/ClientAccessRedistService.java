/*
 * Stores and checks client access records in Redis from inside a Synapse mediation flow. mediate
 * reads an operation name from the "redis.type.method" property and request values from other
 * message properties, calls one handler, and writes the handler's reply string into
 * "redis.get.result". Each handler borrows a Jedis connection from the shared pool and returns it
 * in its finally block. A client is a hash at KeySpaceClient.client(id), and the shared hash
 * "horae:clients:aid" maps each account id back to its client id. Save and delete keep the two in
 * step by reading the client's old "aid" before they overwrite or remove its hash.
 */
package com.briveren.esb.service.unit;

import com.briveren.esb.model.ClientAccess;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaceClient;
import com.briveren.esb.service.common.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import redis.clients.jedis.Jedis;

/**
 * Every handler returns a reply string built by Utils rather than throwing. Most errors become a
 * fail reply with code "00100".
 */
public class ClientAccessRedistService extends AbstractMediator {
	private static final Log log = LogFactory
			.getLog(ClientAccessRedistService.class);

	/**
	 * The operation name must be set, because a null "redis.type.method" throws
	 * NullPointerException at the first equalsIgnoreCase. An unrecognised name leaves the result
	 * as "". The method returns true in every case, so the flow always continues.
	 */
	@Override
	public boolean mediate(MessageContext messageContext) {
	
		String typeMethod= (String) messageContext
			.getProperty("redis.type.method");
		
		String xml= (String)  messageContext.getProperty("ori.xml");
		
		
		String key=(String) messageContext
				.getProperty("redis.input.key");
	
		String value=(String) messageContext
				.getProperty("redis.input.value");
	
		// One map per call, filled only with the keys that the chosen handler reads. VALID_ACCOUNT
		// stores the client id under "cid", while the other branches use "id".
		Map<String, String> map= new HashMap<String, String>();
		
		String output= "";
		
		
		if(typeMethod.equalsIgnoreCase("SAVE")){
			ClientAccess cl= builClientObject(messageContext);
			output=handleSave(cl);
			log.info("1.SAVE ClientAccess successful===================================");
			
		}else if(typeMethod.equalsIgnoreCase("GET_TYPE_ADDR")){
			log.info("2.DELETE===================================");
			
			map.put("id", (String)messageContext
					.getProperty("client_id"));
			map.put("aid", (String)messageContext
					.getProperty("client_aid"));
			output=handleGetTypeAddress(map);	
			
		}else if(typeMethod.equalsIgnoreCase("GET_TYPE_CLIENT")){
			log.info("1.GET===================================");		
			
			map.put("id", (String)messageContext
					.getProperty("client_id"));
			map.put("aid", (String)messageContext
					.getProperty("client_aid"));
			output=handleGetTypeClient( map);	
			
		}else if(typeMethod.equalsIgnoreCase("UPD_TYPE_ADDR")){
			log.info("1.GET===================================");		
			
			map.put("id", (String)messageContext
					.getProperty("client_id"));
			map.put("type", (String)messageContext
					.getProperty("client_type"));
			map.put("address", (String)messageContext
					.getProperty("client_address"));
			output=handleUpdateTypeAddress( map);	
			
		}else if(typeMethod.equalsIgnoreCase("UPD_CLIENT_STATUS")){
			log.info("1.GET===================================");		
			
			map.put("id", (String)messageContext
					.getProperty("client_id"));
			map.put("online", (String)messageContext
					.getProperty("client_online"));
			map.put("address", (String)messageContext
					.getProperty("client_address"));
			
			output=handleUpdateClientStatus( map);	
			
		}else if(typeMethod.equalsIgnoreCase("DELETE")){
			log.info("1.DELETE===================================");		
			
			String client_id= (String) messageContext
					.getProperty("client_id");
			
			
			output=handleDelete(client_id);	
			
		}else if(typeMethod.equalsIgnoreCase("DELETES")){
			log.info("1.DELETES===================================");		
			
			// Parse failures put the raw exception message into the result, not a Utils fail
			// reply.
			try{
				String xmll= (String) messageContext
						.getProperty("ClientID");
				// The "ClientID" property holds an XML fragment, and parseDocument turns it into
				// the list of ids to delete.
				String [] re= null;
				 re=parseDocument(xmll);
				 
				
				output=handleDeletes(re);	
				
			}catch (ParserConfigurationException e) {
				output = e.getMessage();
			} catch (SAXException e) {
				output = e.getMessage();
			} catch (IOException e) {
				output = e.getMessage();
			} 
			
		}
		else if(typeMethod.equalsIgnoreCase("MATCH_IP_ACCESS")){
			log.info("1.vnptEsbClnAcsHandleMatchIPAccess===================================");		
			
			
			
			map.put("id", (String)messageContext
					.getProperty("client_id"));
			map.put("aid", (String)messageContext
					.getProperty("client_aid"));
			map.put("tab", (String)messageContext
					.getProperty("client_type_address"));
			map.put("address", (String)messageContext
					.getProperty("client_address"));
			
			output=handleMatchIPAccess(map);	
			
		}
		else if(typeMethod.equalsIgnoreCase("GET_ACCOUNT_ISUSED")){
			log.info("1.vnptEsbClnAcsHandleGetAccountsIsUsed===================================");		
			
			output=handleGetAccountsIsUsed();	
			
		}
		else if(typeMethod.equalsIgnoreCase("VALID_ACCOUNT")){
			log.info("1.vnptEsbClnAcsHandleValidAccount===================================");		
			
			
			
			map.put("cid", (String)messageContext
					.getProperty("client_id"));
			map.put("aid", (String)messageContext
					.getProperty("client_aid"));
			
			output=handleValidAccount(map);	
			
		}
		else if(typeMethod.equalsIgnoreCase("GET_LASTED_DATE")){
			log.info("1.DELETE===================================");		
			
			String client_id= (String) messageContext
					.getProperty("client_id");
			output=handleGetLastedDate(client_id);	
			
		}
		
		// The reply is written under one fixed property for every operation. Later mediators read
		// the outcome from there.
		messageContext.setProperty("redis.get.result",output);
		
		return true;
	}
	/**
	 * Copies the client_* message properties straight into a ClientAccess. Boolean.valueOf yields
	 * true only for "true" in any letter case, so a missing or other "client_online" gives false.
	 */
	public ClientAccess builClientObject(MessageContext msgContext){
		
			String client_id= (String) msgContext
					.getProperty("client_id");
			String client_address= (String) msgContext
					.getProperty("client_address");
			String client_account_id= (String) msgContext
					.getProperty("client_aid");
			String client_online= (String) msgContext
					.getProperty("client_online");
			String client_lasted_date= (String) msgContext
					.getProperty("client_lasted_date");
			
			String client_type= (String) msgContext
					.getProperty("client_type");
			String client_type_add= (String) msgContext
					.getProperty("client_type_address");
			log.info("client_id :"+client_id);
			ClientAccess cl= new ClientAccess();
			cl.setId(client_id);
			cl.setAddress(client_address);
			cl.setAccountId(client_account_id);
			cl.setLastedDate(client_lasted_date);
			cl.setOnline(Boolean.valueOf(client_online));
			cl.setType(client_type);
			cl.setTypeAddress(client_type_add);
		
		return cl;
	}
	
	
	/**
	 * Starts from DYNAMIC and takes the client's "tab" field when an id is given. If an aid is
	 * also given and the index resolves it, that client's "tab" replaces the id result. An aid
	 * missing from the index keeps whatever the id step found.
	 */
	public String handleGetTypeAddress(Map<String, String> map) {
		 Jedis jedis = null;
		 try {
			 jedis=RedisPoolConnection.getRedisPool().getResource();	

 
			
			 String type=ClientAccess.TypeAddress.DYNAMIC.name();
		
		 // An empty id is still looked up here, unlike in handleGetTypeClient.
		 if (map.get("id") != null) {
			 type = jedis.hget( KeySpaceClient.client(map.get("id")),"tab");
			 if(type==null){
				 type=ClientAccess.TypeAddress.DYNAMIC.name();
			 }
			 
		 } 
		 if(map.get("aid") != null) {
			String id = jedis.hget("horae:clients:aid", map.get("aid").toString());
			if(id != null){
				type = jedis.hget( KeySpaceClient.client(id),"tab");
			}
			
			 
			 if(type==null){
				 type=ClientAccess.TypeAddress.DYNAMIC.name();
			 }
			
		 }
		 // valueOf throws on a stored name that is not a TypeAddress constant. The catch below
		 // turns that, and any Redis error, into a fail reply.
		 return Utils.returnSucess(String.valueOf(ClientAccess.TypeAddress.valueOf(type)));
		}catch(Exception e){
			return Utils.returnFail("00100", e.getMessage());
		}finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		 
		
	}
	
	/**
	 * map <id, aid>
	 * @param map
	 * @return
	 */
	public String handleGetTypeClient( Map<String, String> map){
		Jedis jedis = null;
		 try {
			 jedis=RedisPoolConnection.getRedisPool().getResource();	

	            String type=ClientAccess.TypeClient.AGENCY.name();
			
		
		 if (map.get("id")!=null&&!map.get("id").equalsIgnoreCase("")) {
			 type = jedis.hget( KeySpaceClient.client(map.get("id")),"tcl");
			 if(type!=null){
				 type=String.valueOf(ClientAccess.TypeClient.valueOf(type));
			 }else{
				 type=ClientAccess.TypeClient.AGENCY.name();
			 }
		 } else if(map.get("aid")!=null&&!map.get("aid").equalsIgnoreCase("")) {
			// On the aid path the stored "tcl" value is returned without enum conversion, so it
			// can be null when the client hash lacks that field.
			String id = jedis.hget("horae:clients:aid", map.get("aid").toString());
			if(id!=null){
				 type = jedis.hget( KeySpaceClient.client(id),"tcl");
			}else{
				type=ClientAccess.TypeClient.AGENCY.name();
			} 
			
		 }
		 return Utils.returnSucess(type);
		}catch(Exception e){
			// Any error, including an id-path "tcl" that is not a TypeClient name, still yields a
			// success reply of AGENCY.
			return Utils.returnSucess(String.valueOf(ClientAccess.TypeClient.AGENCY));
		}finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		
	}
	/**
	 * The old "aid" must be read before hmset overwrites it, or the stale index entry could not be
	 * found. Example: client c1 held A1 and is saved with A2; A1 is read, the hash gets aid=A2, A1
	 * is removed from the index, and A2 -> c1 is added.
	 */
	public String handleSave(ClientAccess c){
		Jedis jedis = null;
		try {
			jedis=RedisPoolConnection.getRedisPool().getResource();	
       log.info( "Connection to server sucessfully");
            
			// get account id , client id 
			 String accountId = jedis.hget(KeySpaceClient.client(c.getId()), "aid");
			 
			 Map<String,String> cmap= new HashMap<String,String>();
			 cmap.put("id", c.getId());
			 cmap.put("tcl", c.getType());
	            // A null account id is stored as "" in the client hash. No index entry is written
	            // for it.
	            cmap.put("aid",c.getAccountId() != null ? c.getAccountId() : "");
			cmap.put("address", c.getAddress());
			cmap.put("tab", c.getTypeAddress());
			cmap.put("online", String.valueOf(c.isOnline()));
			log.info("--------------cmap: "+cmap.toString());
			 // hmset writes only the listed fields, so fields set elsewhere, such as "l_date",
			 // survive a save.
			 jedis.hmset(KeySpaceClient.client(c.getId()), cmap);
			 // When the old and new account ids are equal, the entry is deleted and then
			 // rewritten, so it ends up present.
			 if(accountId != null) {
				 // remove account id from account id space of redis
				 jedis.hdel("horae:clients:aid", accountId);
			 }
			 // set account id into horae:clients:aid key
	         if (c.getAccountId() != null) {
				jedis.hset("horae:clients:aid", c.getAccountId(),c.getId());
			 }
	         log.info("--------------Sucess");
			return Utils.returnSucess();		
		} catch (Exception e) {
			return Utils.returnFail("00100", e.getMessage());
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
		
	}
	
	/**
	 * <tab, address>
	 * @param types
	 * @return
	 */
	public  String handleUpdateTypeAddress(Map<String, String> types ){
		Jedis jedis = null;
		 try  {
			 jedis=RedisPoolConnection.getRedisPool().getResource();	

	            if (types.get("id")!=null){
				 Map<String ,String> ctype= new HashMap<String ,String>();
				 if(types.get("type")!=null){
					ctype.put("tab", types.get("type"));
				 }else {
					 ctype.put("tab",ClientAccess.TypeAddress.DYNAMIC.name()); 
				 }
				 if(types.get("address")!=null){
					   ctype.put("address", types.get("address"));
				 }else {
					 ctype.put("address","0.0.0.0");
				 }
				 jedis.hmset(KeySpaceClient.client(types.get("id")), ctype);
			 }
			
			 
			
			 return Utils.returnSucess();
		}catch (Exception e) {
			// Every exception gets this same message, whatever its cause.
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
	}
	
	/**
	 * map <id, online, address>
	 * @param status
	 * @return
	 */
	public  String handleUpdateClientStatus( Map<String, String> status){
		Jedis jedis = null;
		 Map<String,String> cstatus= new HashMap<String,String>();
		 // The timestamp uses formatDateTime's dd/MM/yyyy HH:mm:ss pattern. handleGetLastedDate
		 // later returns this exact text.
		 String ldate=formatDateTime(new Date());
		try  {
			 jedis=RedisPoolConnection.getRedisPool().getResource();	

			 String type=ClientAccess.TypeClient.AGENCY.name();
            if (status.get("id")!=null){
			
            cstatus.put("online", String.valueOf(status.get("online")));
			 if(status.get("address")!=null){
				
				 cstatus.put("address", status.get("address"));
			 }
			
			cstatus.put("l_date", ldate);
			
			 jedis.hmset(KeySpaceClient.client(status.get("id")), cstatus);
			 
            }
			 // The reply echoes the request map, not the fields that were written.
			 return Utils.returnMap(status);
		}catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
	}
	
	
	
	/**
	 * del <id>
	 * @param id
	 * @return
	 */
	public  String handleDelete(String id){
		Jedis jedis = null;
		try  {
			jedis=RedisPoolConnection.getRedisPool().getResource();	
            // The account id is read before the hash is deleted, since afterwards it would be gone
            // and its index entry would be orphaned.
            String aid = jedis.hget(KeySpaceClient.client(id), "aid");
			 jedis.del(KeySpaceClient.client(id));
			 if(aid != null) {
				 jedis.hdel("horae:clients:aid", aid);
			 }
			 
			 return Utils.returnSucess(id);
		}catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
		
	}
	
	
	/**
	 * del <id> for each id
	 * @param ids
	 * @return
	 */
	public  String handleDeletes(String [] ids){
		Jedis jedis = null;
		try  {
			log.info("-----------------ids: "+ids.toString());
			 jedis=RedisPoolConnection.getRedisPool().getResource();	
			
			for(String id:ids){
				String  aid = jedis.hget(KeySpaceClient.client(id), "aid");
				log.info("-------------------aid: "+aid);
				 jedis.del(KeySpaceClient.client(id));
				 if(aid != null) {
					 jedis.hdel("horae:clients:aid", aid);
				 }
			 }
			 
			 return Utils.returnSucess(ids);
		}catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
		
	}
	
	
	/**
	 * map <id, aid, address>
	 * @param ipMap
	 * @return
	 */
	public String handleMatchIPAccess( Map<String, String> ipMap){
		Jedis jedis = null;
		try  {
			 jedis=RedisPoolConnection.getRedisPool().getResource();	

			 String id="";
			 
             if(ipMap.get("id")!=null && !ipMap.get("id").isEmpty()){
	             id = ipMap.get("id");
	             
             }else if(ipMap.get("aid")!=null) {
            	 id = jedis.hget("horae:clients:aid", ipMap.get("aid"));
             }
			 
			 log.info("------------------id: "+id);
			 System.out.println("------------------id: "+id);
			 // When no client can be resolved, or the client exists but has no "tab" field, the
			 // check fails.
			 if(id != null && !id.equalsIgnoreCase("")) {
				 Map<String, String> map = new HashMap<String, String >();
				 
				 map = jedis.hgetAll(KeySpaceClient.client(id));
				 
				 System.out.println("------------------map: "+map.toString());
				 if (map.get("tab")!=null) {
					 log.info("------------------map.get('tab'): "+ map.get("tab"));
					 System.out.println("------------------map.get('tab'): "+ map.get("tab"));
					 if( ClientAccess.TypeAddress.DYNAMIC.name().equalsIgnoreCase(map.get("tab")) ) {
						 return Utils.returnBooleanSucess(String.valueOf(true));
					 } else {
						 // A null request address here throws NullPointerException. The catch then
						 // reports it as a fail reply.
						 if(ipMap.get("address").equalsIgnoreCase(map.get("address"))) {
							 return Utils.returnBooleanSucess(String.valueOf(true));
						 } else {
							 return Utils.returnBooleanSucess(String.valueOf(false));
						 }
					}  
				 } else {
					 return Utils.returnBooleanSucess(String.valueOf(false)); 
				 }
				
			 } else {
				 return Utils.returnBooleanSucess(String.valueOf(false));
			 }
			 
			
		}catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
		
	}
	
	
	/**
	 * Returns the account ids currently bound to a client.
	 * @return
	 */
	public String handleGetAccountsIsUsed( ){
		Jedis jedis = null;
		try  {
			 jedis=RedisPoolConnection.getRedisPool().getResource();
			 
			 Map<String, String> map = jedis.hgetAll("horae:clients:aid");
			 String[] ids = new String[map.size()];
			 int i = 0;
			 for( Map.Entry<String, String> entry : map.entrySet() ) {
				 ids[i] = entry.getKey();
				 i++;
			 }
			 return Utils.returnSucess(ids);
		}catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
		
	}
	
	/**
	 * map <aid,cid>
	 * @param map
	 * @return
	 */
	public String handleValidAccount(Map<String,String> map){
		Jedis jedis = null;
		try  {
			jedis=RedisPoolConnection.getRedisPool().getResource();	
            
			// A request without an aid is treated as valid.
			if(map.get("aid")!=null){
			
			
			 // get account id , client id 
			 String id = jedis.hget("horae:clients:aid", map.get("aid"));
			
			
			 if(id!=null&&!id.equalsIgnoreCase("")) {
				 // This returns false only when the account is already bound to a client other
				 // than the one given as cid. A free account, or one bound to cid, gives true.
				 if( id.equals(map.get("cid")) ) {
					 return Utils.returnBooleanSucess(String.valueOf(true));
				 } else {
					 return Utils.returnBooleanSucess(String.valueOf(false));
				 }
			} else  {
				 return Utils.returnBooleanSucess(String.valueOf(true));
			}
		}else{
			return Utils.returnBooleanSucess(String.valueOf(true));
    	}
			
		} catch (Exception e) {
			return Utils.returnFail("00100", "redis connection failed.");
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}	
		
	}
	
	/**
	 * cid
	 * @param cId
	 * @return
	 */
	public String handleGetLastedDate (String cId ) {
		 Jedis jedis = null;
	        try {
	            jedis =RedisPoolConnection.getRedisPool().getResource();	
 	            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	            SimpleDateFormat OF = new SimpleDateFormat("dd/MM/yyyy HH24:mm:ss");
	            String ls = jedis.hget(KeySpaceClient.client(cId), "l_date");
	            return Utils.returnSucess(ls);
	        } catch (Exception e) {
	            return Utils.returnFail("00100", e.getMessage());
	        } finally {
	            RedisPoolConnection.closeRedis(jedis);
	        }
		
	}
	/**
	 * Returns the text of each element in document order. The text includes that of all nested
	 * descendants.
	 */
	private String[] parseDocument(String xml)
			throws ParserConfigurationException, SAXException, IOException {
		log.info("-------------------xml: "+ xml);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// reject DOCTYPE declarations to prevent external entity resolution
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder db  = dbf.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        Document doc = db.parse(is);
        // The default factory is not namespace-aware, so this matches the literal qualified name.
        // A document that binds the same namespace to another prefix yields an empty array.
        NodeList nodes = doc.getElementsByTagName("ngspSpec:client_id");
        String [] rs=new String[nodes.getLength()];
        log.info("-------------------nodes: "+ nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            
            rs[i]=nodes.item(i).getTextContent();
            log.info("-------------------value:["+i+"]="+rs[i]);
        }
        
        log.info("-------------------rs[]="+rs.toString());
        return rs;
		
	}
	/**
	 * Reads only the first child. Example: for <a><b/>x</a> the first child is an element, so the
	 * result is "". A comment child also counts, since Comment extends CharacterData.
	 */
	public String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    
	    if (child instanceof CharacterData) {
	       CharacterData cd = (CharacterData) child;
	       return cd.getData();
	    }
	    
	    return "";
	  }
	
	/**
	 * This shared instance supplies only its pattern. formatDateTime builds a new formatter on
	 * each call and never formats with this one.
	 */
	public static final java.text.SimpleDateFormat  DATE_TIME_FORMAT =
            new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
   /**
    * A null date gives an empty string instead of an exception.
    */
   public static String formatDateTime(java.util.Date date) {
       if(date == null) {
           return "";
       }
       return new java.text.SimpleDateFormat(DATE_TIME_FORMAT.toPattern()).format(date);
   }
}
