/*
 * Writes a message body to FilePath/<type>/<slot>/<key>, with the slot type taken from Redis and
 * the body's SHA-256 checked against the supplied digest. Query parameters are copied into context
 * properties the same way as the request pre-processor does. Failures are reported only through
 * the error_msg_custom, error_type_custom, error_service_name and error_code_custom properties.
 * The error type is stored as an ErrorType value, not its name. mediate always returns true once
 * past its first lines.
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
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class EdXmlFilePreProcessor2 extends AbstractMediator {
	String errorCode;
	String errorDesc;
	String errorType;
	AuthServiceException exceptionObj;

	private static final Log log = LogFactory.getLog(EdXmlFilePreProcessor2.class);
	@Override
	public boolean mediate(MessageContext context) {
		String serviceName = "";
		String  action="";
		// ServiceName and Action are read outside the try, so both must be present or the
		// exception leaves mediate.
		serviceName  =context.getProperty("ServiceName").toString() ;
		action  =context.getProperty("Action").toString() ;
		log.info(serviceName);
		log.info(action);

		try{
			// Pairs after the first '?' become URL-decoded context properties; FilePath and the
			// digest parameter cannot be set this way.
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

			String contentSha256 =(String) context.getProperty("x-horae-content-sha256");
			String bucket = context.getProperty("slot").toString();
			Slot knobstickSlot = get(bucket);
			// There is no null check, so a slot that get could not load throws here and is
			// reported as code 110.
			context.setProperty("slot_type", knobstickSlot.getType());
			String fileName ="";
			if(context.getProperty("key")!=null)
				fileName = context.getProperty("key").toString();

			String knobstickFolder1 = "";
			if(context.getProperty("type")!=null)
				knobstickFolder1 = context.getProperty("type").toString();
			else 
				knobstickFolder1 = knobstickSlot.getType();

			if (!isSinglePathSegment(knobstickFolder1) || !isSinglePathSegment(bucket)) {
				throw new AuthServiceException("Invalid knobstick type or slot")
				.withErrorCode("InvalidArgument")
				.withErrorType(ErrorType.Client)
				.withServiceName(serviceName);
			}

			String filePath = "";
			// Unlike the dated layout of the other pre-processor, the path is FilePath/<type>,
			// with the slot folder beneath it.
			if(context.getProperty("FilePath")!=null)
				filePath = context.getProperty("FilePath")+"/"+knobstickFolder1;

			log.info(filePath +"; key:"+fileName);
			
			System.out.println("filePath:" +filePath +"; key:"+fileName);
			System.out.println("SLOT DIR: " + context.getProperty("slot").toString());
			System.out.println("Slot INFO:" + knobstickSlot.toString());
			log.info(knobstickSlot.toString());
			
			File knobstickFolder = new File(filePath,context.getProperty("slot").toString());
			if (!knobstickFolder.exists()) {
				knobstickFolder.mkdirs();
			}

			FileOutputStream output = null;

			// Missing the ContentSha256 value
			if (Strings.isNullOrEmpty(contentSha256) && (knobstickFolder1.equals("edoc") || knobstickFolder1.equals("status"))) {
				context.setProperty("error_msg_custom", "Missing the ContentSha256 value");
				context.setProperty("error_type_custom", ErrorType.Client);
				context.setProperty("error_service_name", serviceName);
				context.setProperty("error_code_custom", "103");
				exceptionObj = new AuthServiceException("Missing the ContentSha256 value")
						.withErrorCode("InvalidDigest")
						.withErrorType(ErrorType.Client)
						.withServiceName(serviceName);
				
				log.info(exceptionObj.toString());
				return true;
			}



			// Missing knobstick key
			if (Strings.isNullOrEmpty(fileName)) {
				context.setProperty("error_msg_custom", "Missing knobstick key");
				context.setProperty("error_type_custom", ErrorType.Client);
				context.setProperty("error_service_name", serviceName);
				context.setProperty("error_code_custom", "102");
				log.info("Missing knobstick key");
			}



			try {
				output = new FileOutputStream(resolveInside(knobstickFolder, fileName));
				Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(output);
				String  tmp= ""; 
				// Version must be present. CRLF is appended only for version 3.0.201608 edoc
				// bodies, regardless of user agent.
				if(context.getProperty("Version").equals("3.0.201608") && knobstickFolder1!=null && knobstickFolder1.equals("edoc")){
					tmp= context.getProperty("DecodeBody").toString()+"\r\n";
				}else{
					tmp= context.getProperty("DecodeBody").toString();
				}	
				InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
				ByteStreams.copy(in, sha256Output);

				in.close();
				sha256Output.flush();

				String receivedContentSha256 = Encoders.bytesToHex(sha256Output.getContentSha256());
				// This check runs even without a supplied digest. For types other than edoc and
				// status, a null contentSha256 never equals the hex string, so code 100 is set.
				if (!receivedContentSha256.equals(contentSha256)) {
					// The digest does not matched
					context.setProperty("error_msg_custom", "The digest does not matched");
					context.setProperty("error_type_custom", ErrorType.Client);
					context.setProperty("error_service_name", serviceName);
					context.setProperty("error_code_custom", "100");
					log.info("The digest does not matched");

				}

			} catch (IOException ex) {
				context.setProperty("error_msg_custom", "Could not write the knobstick to folder " + filePath);
				context.setProperty("error_type_custom", ErrorType.Service);
				context.setProperty("error_service_name", serviceName);
				context.setProperty("error_code_custom", "101");
				log.info(ex.getMessage());
			} finally {
				// These properties are set whether or not the write succeeded; FilePath now holds
				// the absolute slot folder and DecodeBody is cleared.
				context.setProperty("FilePath", knobstickFolder.getAbsolutePath());
				context.setProperty("Action", context.getProperty("Action").toString());
				context.setProperty("Action1", context.getProperty("Action").toString());
				context.setProperty("FileName", fileName);
				context.setProperty("DecodeBody", "");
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
			context.setProperty("error_msg_custom", "parameter is not correct!...");
			context.setProperty("error_type_custom", ErrorType.Client);
			context.setProperty("error_service_name", serviceName);
			context.setProperty("error_code_custom", "110");

			log.info(ex.getMessage());
		}
		finally{
			log.info("recheck -------**************** "+context.getProperty("error_code_custom"));
		}
		return true;
	}

	/**
	 * null and names without separators pass; ".", ".." and names such as "a/b" fail.
	 */
	private static boolean isSinglePathSegment(String name) {
		return name == null || (!".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name));
	}

	/**
	 * Rejects keys whose canonical path is not strictly inside parent, for example "../y" or an
	 * empty name.
	 */
	private static File resolveInside(File parent, String name) throws IOException {
		File child = new File(parent, name);
		if (!child.getCanonicalPath().startsWith(parent.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid knobstick key: " + name);
		}
		return child;
	}


	/**
	 * Any exception, including the not-found one thrown below, is caught and yields null, as does
	 * missing Redis configuration.
	 */
	Slot get(String id) throws com.briveren.esb.service.auth.AuthServiceException {
		Jedis jedis = null;
		Slot slot = null;
		try {
			new RedisConfig();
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
			ex.printStackTrace();
			log.info(ex.getMessage());
			return null;
		}
		finally {
			// The pooled connection is disconnected and closed on every path.
			if(jedis != null) {
				jedis.disconnect();
				jedis.close();
				System.out.print("redis disconnected!");
			}
		}
	}
}
