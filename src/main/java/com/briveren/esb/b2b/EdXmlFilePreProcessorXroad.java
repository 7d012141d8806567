/*
 * Authenticates an X-Road style request by HMAC and stores its decoded EDXML body on disk under a
 * newly issued slot. mediate looks up center accounts for auth.systemid and, only when there are
 * none, agency accounts. The first account whose HMAC-SHA256 of auth.sign_header equals auth.hash
 * becomes the caller. It then gets a slot recorded in Redis, and DecodeBody is written to a file
 * named after the slot id. The outcome goes into the ErrorCode, ErrorDesc and ErrorType
 * properties: 0 success, 1 no account, 2 no slot, 3 no signature match, 4 the active-flag case,
 * and 101, 104 or 105 for later failures.
 */
package com.briveren.esb.b2b;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.bussiness.core.object.util.Sha256CalculatingOutputStream;
import com.briveren.esb.client.Authentication;
import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.auth.AuthServiceException;
import com.briveren.esb.service.auth.ErrorType;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.horae.util.UniqueKeys;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class EdXmlFilePreProcessorXroad extends AbstractMediator {
  String errorCode;
  String errorDesc;
  String errorType;
  AuthServiceException exceptionObj;
  private static final Log log = LogFactory.getLog(EdXmlFilePreProcessorXroad.class);

  @Override
  public boolean mediate(MessageContext context) {
    // These locals shadow the fields of the same names; the outer catch reads this errorCode to
    // tell whether a failure already recorded its own code.
    String errorCode = "";
    String errorMsg = "";
    String errorType = "";

    try {
      log.info("context.getProperty username:" + context.getProperty("auth.systemid").toString());
      log.info("context.getProperty password:" + context.getProperty("auth.hash").toString());

      // toString is called on auth.sign_header, auth.hash and auth.systemid, so all three must be
      // set before this mediator runs; a missing one becomes a NullPointerException that the outer
      // catch reports as code 105.
      String headerSign = context.getProperty("auth.sign_header").toString();
      String hash = context.getProperty("auth.hash").toString();
      log.info(headerSign);
      List<CenterAccount> listCentersAccount=Authentication.getListCenterAccount(context.getProperty("auth.systemid").toString());
      CenterAccount centerAccount = null;
      AgencyAccount agencyAccount = null;
      // Center accounts take precedence: agencies are consulted only when this list is null or
      // empty, and a non-empty center list that yields no match ends with code 3 without trying
      // any agency.
      if(listCentersAccount!=null && listCentersAccount.size()>0){
    	  boolean isOk = false;
    	  for(int i=0;i<listCentersAccount.size();i++){
    		  centerAccount = listCentersAccount.get(i);
    		  // An account whose active flag is the string "true" stops the whole lookup at once
    		  // with code 4, even when a later account in the list would have matched.
    		  if("true".equals(centerAccount.getAccountActive())){
    			  context.setProperty("ErrorDesc", "Tai khoan chua duoc kich hoat");
	    	      context.setProperty("ErrorType", "Client");
	    	      context.setProperty("ErrorCode", "4");
	    	      return true;
    		  }
    		  // Accounts with HMAC turned off are skipped rather than rejected; if every account
    		  // is skipped, isOk stays false and code 3 follows.
    		  if("false".equals(centerAccount.getHmacActive())){
    			  continue;
    		  }
    		  // The first account whose secret reproduces auth.hash wins, and its identity is
    		  // copied into the context for later mediators.
    		  if(addXroadVnptHashHeader(headerSign,hash,centerAccount.getSecret())){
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
    	  if(!isOk){
    		  context.setProperty("ErrorDesc", "Khoa bao mat khong dung");
	    	  context.setProperty("ErrorType", "Client");
	    	  context.setProperty("ErrorCode", "3");
	    	  return true;  
    	  }
      }else{
    	  agencyAccount = null;
    	  List<AgencyAccount> listAgenciesAccount=Authentication.getListAgencyAccount(context.getProperty("auth.systemid").toString());
    	  if(listAgenciesAccount!=null && listAgenciesAccount.size()>0){
        	  boolean isOk = false;
        	  // Same rules as the center loop, but the agency secret key is used and the match is
        	  // published as agencyCode and agencyName.
        	  for(int i=0;i<listAgenciesAccount.size();i++){
        		  agencyAccount = listAgenciesAccount.get(i);
        		  if("true".equals(agencyAccount.getAccountActive())){
        			  context.setProperty("ErrorDesc", "Tai khoan chua duoc kich hoat");
    	    	      context.setProperty("ErrorType", "Client");
    	    	      context.setProperty("ErrorCode", "4");
    	    	      return true;
        		  }
        		  if("false".equals(agencyAccount.getHmacActive())){
        			  continue;
        		  }
        		  if(addXroadVnptHashHeader(headerSign,hash,agencyAccount.getSecretkey())){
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
        	  if(!isOk){
        		  context.setProperty("ErrorDesc", "Khoa bao mat khong dung");
    	    	  context.setProperty("ErrorType", "Client");
    	    	  context.setProperty("ErrorCode", "3");
    	    	  return true;  
        	  }
          }
      }
      
      // Both are null only when neither list had an entry, because a non-empty list either returns
      // early or breaks out with its account set.
      if(centerAccount == null && agencyAccount== null){
    	  context.setProperty("ErrorDesc", "Tai khoan khong hop le");
    	  context.setProperty("ErrorType", "Client");
    	  context.setProperty("ErrorCode", "1");
    	  return true;
      }
      
      Slot slot = null;
      if(centerAccount != null){
    	  // The requestSlot methods return null only when storing the slot threw, which is
    	  // reported here as code 2.
    	  slot=requestSlotByCenterXroad(centerAccount,context.getProperty("messagetype").toString());
    	  context.setProperty("type_connection", "CENTER");
      }else{
    	  context.setProperty("type_connection", "AGENCY");
    	  slot=requestSlotByAgencyXroad(agencyAccount,context.getProperty("messagetype").toString());
      }
      if(slot == null){
    	  context.setProperty("ErrorDesc", "Khong tao duoc slot");
    	  context.setProperty("ErrorType", "Client");
    	  context.setProperty("ErrorCode", "2");
    	  return true;
      }
      
      context.setProperty("slot",slot.getId());
      context.setProperty("slot_type",slot.getType());
      String key = "";
      key = slot.getId();
      String messageType = String.valueOf(context.getProperty("messagetype"));
      // Message type and slot id both become path segments below, so each must be a single name
      // such as "edoc", not "a/b" or "..". An empty key passes here and is rejected by the next
      // check.
      if (!isPlainName(messageType) || (!Strings.isNullOrEmpty(key) && !isPlainName(key))) {
        throw new AuthServiceException("Invalid message type")
            .withErrorCode("InvalidArgument")
            .withErrorType(ErrorType.Client)
            .withServiceName("SendKnobstick");
      }
      String filePath = "";
      // Example: FilePath /data and message type edoc give /data/send/, then the current day as
      // yyyyMMdd, then /edoc. Without a FilePath property, filePath stays the empty string.
      if (context.getProperty("FilePath") != null) {
      filePath = context.getProperty("FilePath").toString() + "/send/"+ new SimpleDateFormat("yyyyMMdd").format(new Date())+"/"+context.getProperty("messagetype");
      }
      log.info("filePath :"+filePath+"; key : "+ key );
      // The folder is named after the slot id and the file inside gets the same id plus .edxml, so
      // each slot has its own directory.
      File knobstickFolder = new File(filePath, key);
      if (!knobstickFolder.exists()) {
        knobstickFolder.mkdirs();
      }

      FileOutputStream output = null;
      // The error properties are set before throwing, so the outer catch keeps code 101 instead of
      // overwriting it with 105.
      if(Strings.isNullOrEmpty(key)) {
	        errorCode = "101";
	        errorMsg = "Missing knobstick key";
	        errorType = ErrorType.Client.name();
	        context.setProperty("ErrorMsg",errorMsg);
            context.setProperty("ErrorDesc",errorMsg);
            context.setProperty("ErrorType","Client");
            context.setProperty("ErrorCode",errorCode);
	        throw new AuthServiceException("Missing knobstick key")
	            .withErrorCode("InvalidArgument")
	            .withErrorType(ErrorType.Client)
	            .withServiceName(context.getProperty("ServiceName")
	            .toString());
	  }
      try {
          output = new FileOutputStream(new File(knobstickFolder, key+".edxml"));
          Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(output);
          String tmp="";
          // DecodeBody must be present since toString is called on it; it is encoded as UTF-8 and
          // copied byte for byte into the file.
          tmp=context.getProperty("DecodeBody").toString();
          InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
          ByteStreams.copy(in, sha256Output);
          in.close();
          sha256Output.flush();
          log.info("save file to " + filePath +"; key: "+ key +" done................");
          context.setProperty("ErrorMsg","Validate OK");
          context.setProperty("ErrorDesc","OK");
          context.setProperty("ErrorType","Client");
          context.setProperty("ErrorCode","0");
          return true;
      }
      catch(IOException e){
    	  	// Code 104 is recorded before rethrowing so the outer catch leaves it in place; the
    	  	// ErrorType property says Client even though the thrown exception carries Service.
    	  	errorCode = "104";
	        errorMsg = "Could not write the knobstick to folder "+ filePath;
	        log.error(e.getMessage() +"|"+errorCode+"|"+errorMsg);
	        errorType = ErrorType.Service.name();
	        context.setProperty("ErrorMsg",errorMsg);
	        context.setProperty("ErrorDesc",errorMsg);
	        context.setProperty("ErrorType","Client");
	        context.setProperty("ErrorCode",errorCode);
	        log.info("errorCode: "+errorCode+"; errorMsg: "+ errorMsg+ "; detail error: "+ e.getMessage());
	        throw new AuthServiceException("Could not write the knobstick to folder "+ filePath)
	            .withErrorCode("InternalError")
	            .withErrorType(ErrorType.Service)
	            .withServiceName("SendKnobstick");
      } finally {
    	  // Runs on success and failure alike. It points FilePath at the slot folder, copies
    	  // Action into Action1, names the file and empties DecodeBody so the body is not carried
    	  // further. Action must be set because toString is called on it.
    	  context.setProperty("FilePath",knobstickFolder.getAbsolutePath());
	      context.setProperty("Action",context.getProperty("Action").toString());
	      context.setProperty("Action1",context.getProperty("Action").toString());
	      context.setProperty("FileName",key + ".edxml");
	      context.setProperty("DecodeBody","");
  		  try {
	          if(output!=null) output.close();
	      } catch(Throwable ex) {
	    	 ex.printStackTrace();
	     }
  	  }
    } catch (Exception ex) {
    	ex.printStackTrace();
    	// A non-empty errorCode means a check above already set its own error properties, so they
    	// are left as they are.
    	if (!Strings.isNullOrEmpty(errorCode)) {
    		return true;
    	}
    	// Any other failure, such as a missing property, is reported as 105 with the exception
    	// text as ErrorMsg.
    	errorCode = "105";
        errorMsg = ex.toString();
        log.error(ex.getMessage() +"|"+errorCode+"|"+errorMsg);
        errorType = ErrorType.Service.name();
        context.setProperty("ErrorMsg",errorMsg);
        context.setProperty("ErrorDesc","InvalidArgument");
        context.setProperty("ErrorType",errorType);
        context.setProperty("ErrorCode",errorCode);
        return true;
    } 
  }
  
  /**
   * File.getName keeps only the last path segment, so a name equals it only when it holds no
   * separator: "abc" passes, while "a/b" gives "b" and fails. Null, empty, "." and ".." are
   * rejected before that test.
   */
  private static boolean isPlainName(String name) {
    return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
        && new File(name).getName().equals(name);
  }

  /**
   * Recomputes the HMAC-SHA256 of the header with the account secret, hex-encodes it in lower case
   * and compares it with the client value. A null client hash, or any encoding, algorithm or key
   * error, yields false.
   */
  private boolean addXroadVnptHashHeader(String jsonHeader,String clientHash,String secretKey){
	  log.info("jsonHeader:"+jsonHeader);
	  log.info("clientHash:"+clientHash);
	  String vnptHeader = "";
      vnptHeader = jsonHeader;
      try {
    	  	Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
      		SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256");
      		sha256_HMAC.init(secret_key);
      		String hash = Hex.encodeHexString(sha256_HMAC.doFinal(vnptHeader.getBytes("UTF-8")));
    	    log.info("vnptHeader: "+vnptHeader + ";hash: "+hash);
    	    // The 32-byte MAC becomes 64 lower-case hex characters, so a client hash in upper case
    	    // or of another length never matches. MessageDigest.isEqual compares the full arrays
    	    // instead of stopping at the first difference.
    	    if(clientHash != null && MessageDigest.isEqual(hash.getBytes("UTF-8"), clientHash.getBytes("UTF-8"))){
    	    	return true;
    	    }else{
    	    	return false;
    	    }
      } catch (UnsupportedEncodingException e) {
          log.error(e.getMessage());
          e.printStackTrace();
      }catch (NoSuchAlgorithmException e) {
          log.error(e.getMessage());
          e.printStackTrace();
      } catch (InvalidKeyException e) {
          log.error(e.getMessage());
          e.printStackTrace();
      }
      return false;
  }
  
  /**
   * Builds a slot with a fresh unique id, the message type as both type and bucket, the agency ids
   * and an empty center id. It then records the slot in Redis as a hash under KeySpaces.slot(id).
   */
  public Slot requestSlotByAgencyXroad(AgencyAccount agencyAccount,String type) throws AuthServiceException, UniqueKeyException{
	  String bucket = type;
	  Slot s= new Slot();
      s.setId(UniqueKeys.generate().toString());
      s.setType(type);
      s.setOwnerId(agencyAccount.getAccountId());
      s.setAgencyId(agencyAccount.get_id());
      s.setCenterId("");
      s.setBucket(bucket);
      Jedis jedis = null;
      try{
    	  new RedisConfig();
          // When RedisConfig.prop is null nothing is written, yet the slot is still returned. Any
          // exception, such as a pool failure, returns null instead, which mediate reports as code
          // 2.
          if(RedisConfig.prop!=null){
        	  jedis = RedisPoolConnection.getRedisPool().getResource();
        	  if(null!=jedis){
	              jedis.connect();
	              Map<String,String> map = new HashMap<String,String>();
	              map.put("type",s.getType());
	              map.put("ownerId",s.getOwnerId());
	              map.put("agencyId",s.getAgencyId());
	              map.put("centerId",s.getCenterId());
	              map.put("bucket",s.getBucket());
	              Map<String,String> options = new HashMap<String,String>();
	              // Jedis expire takes seconds, so the hash lives for 30000 s, about 8 h 20 min.
	              options.put("expire",String.valueOf(30000));
	              jedis.hmset(KeySpaces.slot(s.getId()),map);
	              jedis.expire(KeySpaces.slot(s.getId()), Integer.parseInt(options.get("expire").toString()));
        	  }
          }
      }catch(Exception ex){
    	  ex.printStackTrace();
    	  log.error(ex.getMessage());
    	  return null;
      }finally{
    	  // The connection is disconnected and closed on every exit, including the null return
    	  // from the catch.
    	  if(null!=jedis){
	          jedis.disconnect();
	          jedis.close();
	          System.out.print("redis disconnected!");
    	  }
      }
      return s;
  }
  
  /**
   * Same as the agency version, but it fills centerId from the center account and leaves agencyId
   * empty.
   */
  public Slot requestSlotByCenterXroad(CenterAccount centerAccount,String type) throws AuthServiceException, UniqueKeyException{
	  String bucket = type;
	  Slot s= new Slot();
      s.setId(UniqueKeys.generate().toString());
      s.setType(type);
      s.setOwnerId(centerAccount.getAccountId());
      s.setAgencyId("");
      s.setCenterId(centerAccount.getId());
      s.setBucket(bucket);
      Jedis jedis = null;
      try{
    	  new RedisConfig();
          if(RedisConfig.prop!=null){
        	  jedis = RedisPoolConnection.getRedisPool().getResource();
        	  if(null!=jedis){
	              jedis.connect();
	              Map<String,String> map = new HashMap<String,String>();
	              map.put("type",s.getType());
	              map.put("ownerId",s.getOwnerId());
	              map.put("agencyId",s.getAgencyId());
	              map.put("centerId",s.getCenterId());
	              map.put("bucket",s.getBucket());
	              Map<String,String> options = new HashMap<String,String>();
	              options.put("expire",String.valueOf(30000));
	              jedis.hmset(KeySpaces.slot(s.getId()),map);
	              jedis.expire(KeySpaces.slot(s.getId()), Integer.parseInt(options.get("expire").toString()));
        	  }
          }
      }catch(Exception ex){
    	  log.error(ex.getMessage());
    	  ex.printStackTrace();
    	  return null;
      }finally{
    	  if(null!=jedis){
	          jedis.disconnect();
	          jedis.close();
	          System.out.print("redis disconnected!");
    	  }
      }
      return s;
  }
}
