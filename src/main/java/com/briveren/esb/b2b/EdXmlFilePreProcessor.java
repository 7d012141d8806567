/*
 * Stores an incoming message body as a file in a per-slot folder for a Synapse mediation sequence.
 * The query string of the original request is first copied into context properties. The slot is
 * then looked up in Redis, and the body is written under
 * FilePath/send/<yyyyMMdd>/<type>/<slot>/<key>. A SHA-256 digest is computed over the written
 * bytes and checked against the supplied one. Outcomes are never signalled by the return value;
 * mediate returns true on every path it completes and reports failures through the ErrorCode,
 * ErrorMsg and ErrorType properties.
 */
package com.briveren.esb.b2b;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.bussiness.core.object.util.Sha256CalculatingOutputStream;
import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.auth.AuthServiceException;
import com.briveren.esb.service.auth.ErrorType;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.horae.util.Encoders;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class EdXmlFilePreProcessor extends AbstractMediator {
	  /**
	   * mediate declares locals named errorCode and errorType that shadow these fields, so its
	   * error reporting never reads or writes them.
	   */
	  String errorCode;
	  String errorDesc;
	  String errorType;
	  AuthServiceException exceptionObj;

	private static final Log log = LogFactory.getLog(EdXmlFilePreProcessor.class);
	@Override
	public boolean mediate(MessageContext context) {
		log.info("");
		
		String contentSha256 = "";
		String serviceName = "";
		String  action="";
		String errorCode ="";
		String errorMsg ="";
		String errorType = "";
		try{
			// Each name=value pair after the first '?' becomes a context property, with its value
			// URL-decoded as UTF-8. Pairs without '=' are ignored. FilePath and
			// x-horae-content-sha256 are skipped, so the query cannot override the storage root or
			// the expected digest. If there is no '?', indexOf gives -1 and the whole URI is
			// parsed.
			String  toUri =	context.getProperty("Orig_Request_Uri").toString();
			toUri = toUri.substring(toUri.indexOf("?")+1);
			String  params[] = toUri.split("\\&");
			for (String param : params) {
				String[] pair = param.split("=", 2);
				if(pair!=null){
				if(pair.length>=2 && !pair[0].equals("FilePath") && !pair[0].equals("x-horae-content-sha256")){
					context.setProperty(pair[0],URLDecoder.decode(pair[1], "UTF-8") );
				}}
				
			}
			
			contentSha256 =(String) context.getProperty("x-horae-content-sha256");
			serviceName  =context.getProperty("ServiceName").toString() ;
			action  =context.getProperty("Action").toString() ;
			String bucket = context.getProperty("slot").toString();
			// get returns null for an unknown slot, a Redis failure or absent Redis configuration;
			// all three end here as code 106.
			Slot knobstickSlot = get(bucket);
			if(knobstickSlot == null) {
				errorCode = "106";
				errorMsg = "not have any slot.";
				errorType= ErrorType.Client.name();
				context.setProperty("ErrorMsg",errorMsg);
				context.setProperty("ErrorType", errorType);
				context.setProperty("ErrorCode", errorCode);
				// Returning true lets the sequence continue; later mediators must read ErrorCode
				// to detect the failure.
				return true;
			}
			context.setProperty("slot_type", knobstickSlot.getType());
			
			String fileName ="";
			if(context.getProperty("key")!=null)
				fileName = context.getProperty("key").toString();
			
			
			String knobstickFolder1 = "";
			
			if(context.getProperty("type")!=null)
				 knobstickFolder1 = context.getProperty("type").toString();
			else 
				knobstickFolder1 = knobstickSlot.getType();
			
			// The folder type and slot become directory names, so each must be a single path
			// segment. The exception goes to the outer catch, which reports it as 105 because
			// errorCode is still empty.
			if (!isSinglePathSegment(knobstickFolder1) || !isSinglePathSegment(bucket)) {
				throw new AuthServiceException("Invalid knobstick type or slot")
				.withErrorCode("InvalidArgument")
				.withErrorType(ErrorType.Client)
				.withServiceName(serviceName);
			}
			
			String filePath = "";
			// With FilePath /data and type edoc, files land in /data/send/<yyyyMMdd>/edoc/<slot>.
			if(context.getProperty("FilePath")!=null)
				filePath = context.getProperty("FilePath")+"/send/"+new SimpleDateFormat("yyyyMMdd").format(new Date())+"/"+knobstickFolder1;
			
			log.info("filePath :" +filePath+ "; key : "+fileName);
			 File files = new File(filePath);
			 if (!files.exists()) {
					files.mkdirs();
				}
			
			 
			log.info(knobstickSlot.toString());
			
			File knobstickFolder = new File(filePath,context.getProperty("slot").toString());
			if (!knobstickFolder.exists()) {
				knobstickFolder.mkdirs();
			}
			
			FileOutputStream output = null;
			
			// Missing the ContentSha256 value
			if (Strings.isNullOrEmpty(contentSha256) && (knobstickFolder1.equals("edoc") || knobstickFolder1.equals("status"))) {
				errorCode = "100";
				errorMsg = "Missing the ContentSha256 value";
				errorType= ErrorType.Client.name();
				exceptionObj = new AuthServiceException("Missing the ContentSha256 value")
		          .withErrorCode("InvalidDigest")
		          .withErrorType(ErrorType.Client)
		          .withServiceName(serviceName);
			}

			// Missing knobstick key
			if (Strings.isNullOrEmpty(fileName)) {
				errorCode = "101";
				errorMsg = "Missing knobstick key";
				errorType= ErrorType.Client.name();
				throw new AuthServiceException("Missing knobstick key")
				.withErrorCode("InvalidArgument")
				.withErrorType(ErrorType.Client)
				.withServiceName(serviceName);

			}

			try {
				// resolveInside turns a key that escapes the slot folder into an IOException,
				// which the catch below reports as 104.
				output = new FileOutputStream(resolveInside(knobstickFolder, fileName));
				Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(output);
				String  tmp= ""; 
				// Version must be present, or the exception escapes the IOException catch to the
				// outer one. For version 3.0.201608 edoc, CRLF is appended when the user agent is
				// present and is not the .NET SDK agent. For status, CRLF is appended only when
				// the agent is that SDK or absent.
				if(context.getProperty("Version").equals("3.0.201608") && knobstickFolder1!=null && knobstickFolder1.equals("edoc")){
					log.info("context.getProperty(Orig-User-Agent) : "+context.getProperty("Orig-User-Agent"));
					if(context.getProperty("Orig-User-Agent")!=null && !context.getProperty("Orig-User-Agent").equals(".NETSDKAgent 3.0.201608/VPCP") ){
						tmp= context.getProperty("DecodeBody").toString()+"\r\n";
					}else{
						tmp= context.getProperty("DecodeBody").toString();
					}
				}else if(knobstickFolder1!=null && knobstickFolder1.equals("status")){
					if(context.getProperty("Orig-User-Agent")!=null && !context.getProperty("Orig-User-Agent").equals(".NETSDKAgent 3.0.201608/VPCP") ){
						tmp= context.getProperty("DecodeBody").toString();
					}else{
						tmp= context.getProperty("DecodeBody").toString()+"\r\n";
					}
				}else {
					tmp= context.getProperty("DecodeBody").toString();
				}	
				// The digest covers exactly the UTF-8 bytes written to disk, including any
				// appended CRLF, so the sender's hash must include them too.
				InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
				ByteStreams.copy(in, sha256Output);

				in.close();
				sha256Output.flush();

				String receivedContentSha256 = Encoders.bytesToHex(sha256Output.getContentSha256());
				
				 log.info("*****************************************");
				 log.info("receivedContentSha256: "+receivedContentSha256); 
				 log.info("contentSha256: "+contentSha256); 
				 log.info("***********************************************");
				// The comparison only runs when a digest was supplied; on mismatch, the file stays
				// on disk and only code 100 is recorded.
				if (!Strings.isNullOrEmpty(contentSha256) && !receivedContentSha256.equals(contentSha256)) {
					errorCode = "100";
					errorMsg = "The digest does not matched";
					errorType= ErrorType.Client.name();
				}
				 log.info("save file to "+filePath+"; key: "+fileName+" done................");
				
			} catch (IOException ex) {
				errorCode = "104";
				errorMsg = "Could not write the knobstick to folder " + filePath;
				 log.error(ex.getMessage()+ "|" +errorCode+ "|" +errorMsg);
				errorType= ErrorType.Service.name();
				 log.info("errorCode: "+errorCode+"; errorMsg: "+errorMsg+"; detail error: "+ex.getMessage()); 
				// Could not write the knobstick to folder
				throw new AuthServiceException("Could not write the knobstick to folder " + filePath)
				.withErrorCode("InternalError")
				.withErrorType(ErrorType.Service)
				.withServiceName(serviceName);
			} finally {
				// This block runs on success and failure alike. FilePath is replaced by the
				// absolute slot folder and Action is copied to Action1. DecodeBody is cleared, and
				// the error properties are published, empty on success.
				context.setProperty("FilePath", knobstickFolder.getAbsolutePath());
				context.setProperty("Action", context.getProperty("Action").toString());
				context.setProperty("Action1", context.getProperty("Action").toString());
				context.setProperty("FileName", fileName);
				
				context.setProperty("DecodeBody", "");
				
				context.setProperty("ErrorMsg",errorMsg);
				context.setProperty("ErrorType", errorType);
				context.setProperty("ErrorCode", errorCode);
				// Close failures are printed and swallowed so they cannot replace an exception
				// already propagating from the try.
				try {
					if (output != null) {
						output.close();
					}
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			
			// Codes set before the throw (101, 104) are kept; only otherwise-unclassified
			// exceptions become 105 with their own message.
			if (Strings.isNullOrEmpty(errorCode)) {
				errorCode = "105";
				errorMsg = ex.getMessage();
				 log.error(ex.getMessage()+ "|" +errorCode+ "|" +errorMsg);
				errorType= ErrorType.Service.name();
			}
			
			context.setProperty("ErrorMsg",errorMsg);
			context.setProperty("ErrorType", errorType);
			context.setProperty("ErrorCode", errorCode);
			return true;
		}
		return true;
	}
	
	/**
	 * A null name passes. "edoc" passes. "a/b" fails because getName gives "b", and "." and ".."
	 * fail explicitly.
	 */
	private static boolean isSinglePathSegment(String name) {
		return name == null || (!".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name));
	}
	
	/**
	 * With parent /data/x, "a.xml" resolves to /data/x/a.xml and passes, while "../y" resolves to
	 * /data/y and fails. Appending the separator stops a sibling such as /data/x2 matching, and
	 * rejects an empty name that resolves to the parent itself.
	 */
	private static File resolveInside(File parent, String name) throws IOException {
		File child = new File(parent, name);
		if (!child.getCanonicalPath().startsWith(parent.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid knobstick key: " + name);
		}
		return child;
	}
	
	/**
	 * Reads the Redis hash for the slot id and copies its centerId, agencyId, ownerId, type and
	 * bucket fields into a new Slot. Every exception is caught and turned into null, including the
	 * not-found exception thrown below, so callers cannot tell a missing slot from a connection
	 * failure.
	 */
	Slot get(String id) throws com.briveren.esb.service.auth.AuthServiceException {
        Jedis jedis = null;
        Slot slot = null;
        try {
        	new RedisConfig();
        	// Without Redis configuration or a pooled connection, the lookup is skipped and null
        	// is returned.
        	if(RedisConfig.prop != null) {
	            jedis = RedisPoolConnection.getRedisPool().getResource();
	            if(jedis != null) {
		            jedis.connect();
		            Map<String, String> slotMap = jedis.hgetAll(KeySpaces.slot(id));
		            if (slotMap == null || slotMap.isEmpty()) {
		                throw new com.briveren.esb.service.auth.AuthServiceException("The slot you provided does not exist in our records")
		                        .withErrorCode("InvalidSecurity")
		                        .withErrorType(com.briveren.esb.service.auth.ErrorType.Client)
		                        .withServiceName("SlotService");
		            }
		            slot = new Slot();
		            slot.setId(id);
		            slot.setCenterId(slotMap.get("centerId"));
		            slot.setAgencyId(slotMap.get("agencyId"));
		            slot.setOwnerId(slotMap.get("ownerId"));
		            slot.setType(slotMap.get("type"));
		            slot.setBucket(slotMap.get("bucket"));
            	}
        	}
        	return slot;
        } catch(Exception ex) {
        	log.error(ex.getMessage());
        	ex.printStackTrace();
        	return null;
        }
        finally {
        	// The connection is disconnected and returned to the pool on every path, including the
        	// not-found and error paths.
        	if(jedis != null) {
        		jedis.disconnect();
        		jedis.close();
        		System.out.print("redis disconnected!");
        	}
        }
    }
}
