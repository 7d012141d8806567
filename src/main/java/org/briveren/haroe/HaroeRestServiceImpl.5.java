package org.briveren.haroe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseMetadataXroad;
import com.briveren.bussiness.api.object.response.SendEdocResponse;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.edxml.Status;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.edxml.parser.ParserException;
import com.briveren.edxml.parser.StatusXmlParser;
import com.briveren.esb.send.SendKnobstickProcess102;
import com.briveren.esb.send.SendKnobstickStatus102;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.knobstick.DeliverKnobstickProcess;
import com.briveren.esb.service.knobstick.SendKnobstickProcess2803;
import com.briveren.esb.service.knobstick.SendKnobstickStatus2803;
import com.briveren.esb.service.knobstick.ValidateBussiness102;
import com.briveren.esb.service.knobstick.ValidateBussiness2803;
import com.briveren.esb.service.knobstick.ValidateHeaderStatus102;
import com.briveren.esb.service.knobstick.ValidateHeaderStatus2803;
import com.briveren.redis.service.B2BService;
import com.briveren.xml.base.header.Header;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.model.EdocObject;
import org.briveren.haroe.soap.model.RequestMessage;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;
import org.briveren.haroe.util.ActivityGetValue;

@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {
	
	@Value(value = "${configProps}")
	public static Properties configProps;
	private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());


	/**
	 * Receives an e-document or status file upload, validates the file against its slot,
	 * sends or queues it, and answers with a JSON SendEdocResponse.
	 */
	@Override
	public Response sendEdoc(HttpServletRequest request) {
		System.currentTimeMillis();
		AuthServiceException auex = null;
		auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		Enumeration<String> headerNames = request.getHeaderNames();
		String headers = "";
		String parameters = "";
		String messagetype ="";
		
		String action = request.getParameter("Action");
		String serviceName = request.getParameter("ServiceName");
		
		SendEdocResponse response = new SendEdocResponse(); 
		response.setStatus("OK");
		
		while (headerNames.hasMoreElements()) {
			String header = headerNames.nextElement();
			headers +=header + ":" + request.getHeader(header) + "\n";
		}
		
		log.info(request.getHeader("request-id")+"; headers: "+headers+";;; start_time: "+ System.currentTimeMillis());
			
		Account account = null;
		request.getHeader("XroadVnpt-from");
		request.getHeader("XroadVnpt-to");
		String code = request.getHeader("XroadVnpt-systemid");
		request.getHeader("XroadVnpt-servicetype");
		messagetype = request.getHeader("XroadVnpt-messagetype");
		ActivityObject activityObject = new ActivityObject();
		activityObject.setVersion(request.getHeader("XroadVnpt-version"));
		
		String accountname ="";
		String accountid ="";
		request.getHeader("ss-code");
		
		Response.ResponseBuilder rb = Response.ok().type("application/json");
		boolean logAction =true;
		CenterAccount centerAccount= null;
		AgencyAccount agencyAccount= null;
		try {
			if (request.getHeader("accountType")==null){
				throw new AuthServiceException("Tai khoan chua duoc lien ket voi "+ code).withErrorCode("1");
			}else
			if (request.getHeader("accountType").equals("CENTER" )){
				account = new Account();
				account.setId(request.getHeader("accountId") );
				account.setDisplayName(request.getHeader("accountName"));
				account.setUsername(request.getHeader("accountName"));
				centerAccount = new CenterAccount();
				centerAccount.setAccountId(request.getHeader("accountId") );
				centerAccount.setAccountName(request.getHeader("accountName") );
				centerAccount.setCode(request.getHeader("centerCode"));
				centerAccount.setName(request.getHeader("centerName"));
				accountid = request.getHeader("accountId") ;
				accountname = request.getHeader("accountName") ;
				activityObject.setAccountId(accountid);
				activityObject.setAccountName(accountname);
				activityObject.setOrganCode(request.getHeader("centerCode"));
				activityObject.setOrganName(request.getHeader("centerName"));
			}else{
				account = new Account();
				account.setId(request.getHeader("accountId") );
				account.setDisplayName(request.getHeader("accountName"));
				account.setUsername(request.getHeader("accountName"));
				agencyAccount = new AgencyAccount();
				agencyAccount.setAccountId(request.getHeader("accountId") );
				agencyAccount.setAccountName(request.getHeader("accountName") );
				agencyAccount.setCode(request.getHeader("agencyCode"));
				agencyAccount.setName(request.getHeader("agencyName"));
				accountid = request.getHeader("accountId") ;
				accountname = request.getHeader("accountName") ;
				activityObject.setAccountId(accountid);
				activityObject.setAccountName(accountname);
				activityObject.setOrganCode(request.getHeader("agencyCode"));
				activityObject.setOrganName(request.getHeader("agencyName"));
			}
			Date createAt = new Date();
			activityObject.setTimestamp(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(createAt));
			try{
				createAt = new SimpleDateFormat("yyyyMMddHHmmss").parse(request.getParameter("createAt"));
			}catch(Exception ex){
				
			}
			
			activityObject.setAccountName(account.getUsername());
			activityObject.setAccountId(account.getId());
			activityObject.setSlotType(messagetype);
			
			String centerCode="" ,agencyCode="";
			if (centerAccount!=null){
				centerCode = centerAccount.getCode();
			}else{
				agencyCode = agencyAccount.getCode();
			}
			activityObject.setRequestId(request.getHeader("request-id"));
			activityObject.setAction(action);
			activityObject.setMessage("Parameters:" +parameters +"\n;" + "Headers:"+headers);
			activityObject.setService(serviceName);
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			
			log.info("request.getParameter(ErrorCode) :"+request.getParameter("ErrorCodr"));
			log.info("request.getParameter(ErrorMsg) :"+request.getParameter("ErrorMsg"));
			log.info("request.getParameter(FilePath) :"+request.getParameter("FilePath"));
			log.info("request.getParameter(FileName) :"+request.getParameter("FileName"));
			log.info("request.getParameter(slot) :"+request.getParameter("slot"));
			
			String retVal = null, validate = "0";
			new Date();
			Slot knobstickSlot = null;
			String filePath = request.getParameter("FilePath");
			String fileName = request.getParameter("FileName");
			knobstickSlot = B2BService.get(request.getParameter("slot"));
			if (knobstickSlot == null){
				auex = new AuthServiceException("SlotNotFound").withErrorCode("InternalError").withErrorType(ErrorType.Client).withServiceName(serviceName);
				throw auex;
			}
			activityObject.setSlotType(knobstickSlot.getType());

			File knobstickFile = new File(filePath, fileName);

			if (!knobstickFile.exists()) {
				auex = new AuthServiceException("FileNotFoundException").withErrorCode("InternalError").withErrorType(ErrorType.Service).withServiceName(serviceName);
				throw auex;
			}
			
			String clientId = "";
			if (knobstickSlot.getCenterId()!= null && !knobstickSlot.getCenterId().equals("")){
				clientId = knobstickSlot.getCenterId();
			}else
				clientId = knobstickSlot.getAgencyId();
			String versionSdk= "3.0.201608";
			try{
				versionSdk = request.getHeader("XroadVnpt-version");
				if (versionSdk.equals("28_27.7.2018")) versionSdk= "3.0.201608";
			}catch(Exception ex){
				versionSdk= "3.0.201608";
			}
			RequestMessage req = new RequestMessage();
			if (request.getHeader("XroadVnpt-hash-file")!= null && !request.getHeader("XroadVnpt-hash-file").equals("")){
				req.setContent_sha(request.getHeader("XroadVnpt-hash-file"));
			}else req.setContent_sha(request.getHeader("XroadVnpt-hash_file"));
			log.info(" hash_file "+request.getHeader("XroadVnpt-hash_file")+"; hash-file: "+request.getHeader("XroadVnpt-hash-file")+";"+knobstickSlot.getId());
		
			req.setId(knobstickSlot.getId());
			req.setObjectId(request.getHeader("request-id"));
			req.setRequestTime(new SimpleDateFormat("yyyyMMddHH:mm:ss").format(new Date()));
			req.setAction(action);
			req.setSlotType(knobstickSlot.getType());
			req.setMessageType(knobstickSlot.getType());
			req.setSdkVersion(versionSdk);
			req.setResourceLocation(knobstickFile.getAbsolutePath());
			req.setResourceName(knobstickFile.getName());
			req.setAction(action);
			req.setServiceName(serviceName);
			if (centerAccount!=null)
				req.setCenterCode(centerAccount.getCode());
			if (agencyAccount!=null)
				req.setAgencyCode(agencyAccount.getCode());
			
			log.info(req.toString());
			if (configProps.getProperty(messagetype+".send.deliver")!= null) 
				req.setAutoDeliver(configProps.getProperty(messagetype+".send.deliver"));
			else req.setAutoDeliver("false");
			EdocObject edoc = new EdocObject();
			edoc.setAliases("");
			edoc.setId(knobstickSlot.getId());
			edoc.setContentType(request.getHeader("content-type"));
			edoc.setFileName(fileName);
			edoc.setFileLocation(knobstickFile.getAbsolutePath());
			edoc.setMessageType(knobstickSlot.getType());
			edoc.setKnobstickId(knobstickSlot.getId());
			edoc.setLength(String.valueOf(knobstickFile.length()));
			edoc.setSdkVersion(versionSdk);
			if (request.getHeader("XroadVnpt-hash-file")!= null && !request.getHeader("XroadVnpt-hash-file").equals("")){
				edoc.setContentSha256(request.getHeader("XroadVnpt-hash-file"));
			}else edoc.setContentSha256(request.getHeader("XroadVnpt-hash_file"));
			edoc.setUploadDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(createAt));
			activityObject.setMessage(activityObject.getMessage()+";EdocObject:"+edoc.toString()+";RequestMessage:"+req.toString()+";FilePath:"+knobstickFile.getAbsolutePath());
			
			log.info(edoc.toString());
			
			retVal =  DBUtils.saveEdocFile(edoc);
			try{
				if (edoc.getSdkVersion().equals("2013-08-01")){
					if (edoc.getMessageType().equals("status")){
						Connection con=null;
						try {
							con= OraConnection.getConnection();
							InputStream inputStream = new FileInputStream(knobstickFile);
							Status status = StatusXmlParser.parse(inputStream);
							log.info("Read file " + edoc.getFileLocation() + " success! request_id " + edoc.getKnobstickId());
							//validate Header
							validate=ValidateHeaderStatus2803.validate(status.getHeader());
							if (validate.equals("0")){
								//check from
					    		StatusHeader header= status.getHeader();
					    		MessageStatus messageStatus= header.getMessageStatus();
					    		boolean result=com.briveren.esb.service.knobstick.DBUtils.checkFromBelongAgencyOrCenter(con, req.getCenterCode(), req.getAgencyCode(), 
					    				messageStatus.getFrom().getOrganId());
					    		if (!result){
					    			if (req.getCenterCode() != null && !req.getCenterCode().equals("") && !req.getCenterCode().equals("null")){
					    				retVal = "Don vi gui "+messageStatus.getFrom().getOrganId()+" chua duoc khai bao cho trung tam lien thong: "+req.getCenterCode();
					    			}else{
					    				retVal = "Don vi gui "+messageStatus.getFrom().getOrganId()+" khong dung voi ma don vi duoc cap tai khoan lien thong: "+req.getAgencyCode();
					    			}
					    			validate = retVal;
					    			activityObject.setMessage(activityObject.getMessage()+";Error:"+validate );
									activityObject.setErrorCode("15");
									activityObject.setErrorType("Client");
					    		}
							}
						}catch (ParserException e) {
							e.printStackTrace();  /// tao thong bao loi va tra ve
							auex = new AuthServiceException(e.getMessage()).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("1");
							throw auex;
						}finally{
							try{
								if (con!= null)
									con.close();
							}catch(SQLException ex){
								ex.printStackTrace();
							}
						}
					}
					if (edoc.getMessageType().equals("edoc")){
						try{
							validate=ValidateBussiness2803.validate(activityObject, req.getId(), req.getSdkVersion(), req.getResourceLocation(), req.getContent_sha(),
							req.getSlotType(), req.getId(), req.getServiceName(), req.getObjectId(), req.getCenterCode(),req.getAgencyCode(),req.getAutoDeliver());
						}catch (ParserException e) {
							e.printStackTrace();  /// tao thong bao loi va tra ve
							auex = new AuthServiceException(e.getMessage()).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("1");
							throw auex;
						}
					}			
				}else {
					if (edoc.getMessageType().equals("status")){
						Connection con=null;
						try {
							// validate file
							con= OraConnection.getConnection();
							InputStream inputStream = new FileInputStream(knobstickFile);

							com.briveren.xml.status.Status status = com.briveren.xml.status.parser.StatusXmlParser
									.parse(inputStream);
							Header header = status.getHeader();
							log.info("Read file " + edoc.getFileLocation() + " success! request_id " + edoc.getKnobstickId());
							validate=ValidateHeaderStatus102.validate(header);
							if (validate.equals("0")){
								//check from
								com.briveren.xml.status.header.MessageStatus messageStatus= (com.briveren.xml.status.header.MessageStatus) header.getMessageHeader();
					    		boolean result=com.briveren.esb.service.knobstick.DBUtils.checkFromBelongAgencyOrCenter(con, req.getCenterCode(), req.getAgencyCode(), messageStatus.getFrom().getOrganId());
					    		if (!result){
					    			if (req.getCenterCode() != null && !req.getCenterCode().equals("") && !req.getCenterCode().equals("null")){
					    				retVal = "Don vi gui "+messageStatus.getFrom().getOrganId()+" chua duoc khai bao trong trung tam lien thong: "+req.getCenterCode();
					    			}else{
					    				retVal = "Don vi gui "+messageStatus.getFrom().getOrganId()+" khong dung voi ma don vi duoc cap tai khoan lien thong: "+req.getAgencyCode();
					    			}
					    			validate= retVal;
					    			activityObject.setMessage(activityObject.getMessage()+";Error:"+validate );
									activityObject.setErrorCode("15");
									activityObject.setErrorType("Client");
					    		}
							}
						} catch (com.briveren.xml.base.parser.ParserException e) {
							e.printStackTrace();  /// tao thong bao loi va tra ve
							auex = new AuthServiceException(e.getMessage()).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("1");
							throw auex;
						}finally{
							try{
								if (con!= null)
									con.close();
							}catch(SQLException ex){
							}
						}
						
					}
					if (edoc.getMessageType().equals("edoc")){
						try{
							validate=ValidateBussiness102.validate(activityObject,req.getId(), req.getSdkVersion(), req.getResourceLocation(), req.getContent_sha(),
							req.getSlotType(), req.getId(), req.getServiceName(), req.getObjectId(), req.getCenterCode(),req.getAgencyCode(),req.getAutoDeliver());
						}catch (ParserException e) {
							e.printStackTrace();  /// tao thong bao loi va tra ve
							auex = new AuthServiceException(e.getMessage()).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("1");
							throw auex;
						}
					}			
				}
			
			// "0" or "0:..." means accepted; anything else is "errorCode|description"
			if (!validate.equals("0") &&!validate.startsWith("0:")){
				response.setStatus("FAIL");
				try{
					response.setErrorCode(validate.split("\\|")[0]);
					response.setErrorDesc(validate.substring(validate.indexOf("|")+1));
					activityObject.setErrorCode(validate.split("\\|")[0]);
					activityObject.setMessage(activityObject.getMessage()+";Error:"+validate.substring(validate.indexOf("|")+1));
				}catch(Exception ex){
					activityObject.setMessage(activityObject.getMessage()+";Error:"+validate);
					activityObject.setErrorCode("10");
					response.setErrorCode("10");
					response.setErrorDesc(validate);
				}
				logAction=true;
				auex = new AuthServiceException(validate).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("5001");
				log.info(auex.toString());
				throw auex;
			}
			}catch(Exception ex){
				ex.printStackTrace();
				auex = new AuthServiceException(ex.getMessage()).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("1");
				log.info(auex.toString());
				throw auex;
			}
			
			String val[] = null;
			if (!retVal.equals("01")) {
				if (retVal.equals("03")){
					response.setStatus("FAIL");
					response.setErrorCode("6");
					response.setErrorDesc("Van ban bi trung");
					activityObject.setMessage(activityObject.getMessage()+";Error:"+response.getErrorDesc());
					auex = new AuthServiceException("Van ban bi trung").withErrorType(ErrorType.Service).withServiceName(serviceName).withErrorCode("6");
				}
				else{
					response.setStatus("FAIL");
					response.setErrorCode("5");
					response.setErrorDesc("Khong gui duoc van ban "+retVal);
					activityObject.setMessage(activityObject.getMessage()+";Error:"+response.getErrorDesc());
					auex = new AuthServiceException("Khong gui duoc van ban "+retVal).withErrorType(ErrorType.Service).withServiceName(serviceName).withErrorCode("5");
					
				}
				throw auex;
			}
			
			log.info("------------queue.enable "+configProps.getProperty("queue.enable"));
			if (configProps.getProperty("queue.enable").equals("true")) {
				log.info("------------queue.enable  1: "+configProps.getProperty("queue.enable"));
				val = VnptEsbRedisCommon.initializeSendKnobstick(req);
				activityObject.setErrorCode(val[0]);
			} else {
				log.info("------------queue.enable  2: "+configProps.getProperty("queue.enable")+"; "+req.toString());
				BufferedWriter w = null;			
				try{
					w = new BufferedWriter(new FileWriter(new File(new SimpleDateFormat("yyyyMMdd").format(new Date())+".log"), true));
					val = new String[2];
					val[0]="0";val[1]= "temp";
					w.write(req.toString());
					w.newLine();
					w.flush();
					try{
						if (req.getSlotType().equals("edoc")){
						log.info(":  :queue: "+req.getSlotType());
						if (req.getSdkVersion().equals("2013-08-01")){
							SendKnobstickProcess2803 sendEdoc = new SendKnobstickProcess2803();
							sendEdoc.sendKnobstick(req.getId(), req.getSdkVersion(), req.getResourceLocation(), req.getContent_sha(), req.getSlotType(), 
									req.getId(), req.getServiceName(), req.getObjectId(), req.getCenterCode(),req.getAgencyCode(),"true");
						}else{
							log.info(":  :queue 1: "+req.getSlotType());
							SendKnobstickProcess102 sendEdoc = new SendKnobstickProcess102();
							sendEdoc.sendKnobstick(req.getId(), req.getSdkVersion(), req.getResourceLocation(), req.getContent_sha(), req.getSlotType(), 
									req.getId(), req.getServiceName(), req.getObjectId(), req.getCenterCode(),req.getAgencyCode(),"true");
							log.info(":  :queue 2: "+req.getSlotType());
						}}else {
							log.info(":  :queue: 5 "+req.getSlotType());
							if (req.getSdkVersion().equals("2013-08-01")){
								SendKnobstickStatus2803 sendStatus = new SendKnobstickStatus2803();
								sendStatus.sendKnobstick(req.getId(), req.getSdkVersion(), req.getResourceLocation(), req.getContent_sha(), req.getSlotType(), 
										req.getId(), req.getServiceName(), req.getObjectId(), req.getCenterCode(),req.getAgencyCode(),"true");
							}else{
								SendKnobstickStatus102 sendStatus = new SendKnobstickStatus102();
								sendStatus.sendKnobstick(req.getId(), req.getSdkVersion(), req.getResourceLocation(), req.getContent_sha(), req.getSlotType(), 
										req.getId(), req.getServiceName(), req.getObjectId(), req.getCenterCode(),req.getAgencyCode());
							}
							
						}
					    ActivityObject param = new ActivityObject();
				    	param.setAction("DeliverKnobstick");
				    	param.setKnobstickId(req.getId());
				    	param.setRequestId(req.getId());
				    	param.setService(req.getServiceName());
				    	param.setSlotType(req.getSlotType());
				    	param.setVersion(req.getSdkVersion()) ;
				    	
			            System.out.print(System.getProperty("ESB.SYSTEM.CODE"));
			            DeliverKnobstickProcess d = new DeliverKnobstickProcess();
			            d.deliverKnobstick(req.getId(), param);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					activityObject.setErrorCode(val[0]);
					w.close();
				}catch(Exception ex){
					    ex.printStackTrace();
					 	response.setStatus("FAIL");
					 	response.setErrorCode("7");
					 	response.setErrorDesc("InternalError "+ex.getMessage());
					 	activityObject.setMessage(activityObject.getMessage()+";Error:"+response.getErrorDesc());
					auex = new AuthServiceException("InternalError "+ex.getMessage()).withErrorType(ErrorType.Service).withServiceName(serviceName).withErrorCode("7");
				}
				
			}
			
			if (val!= null && val[0].equals("0")){
				response.setStatus("OK");
				response.setErrorCode("0");
				if (validate.startsWith("0:")){
					if (validate.endsWith(":1")){
						response.setStatus("FAIL");
						String retval= validate.substring(2);
						retval=retval.substring(0,retval.length()-2);
						response.setErrorDesc("["+retval+"] khong gui duoc;");
					}else{
						response.setErrorDesc("["+validate.substring(2)+"] khong gui duoc;");
						response.setDataId(knobstickSlot.getId());
					}
						
				}else{
					response.setErrorDesc("Thanh cong");
					response.setDataId(knobstickSlot.getId());
				}
				ObjectMapper res = new ObjectMapper();
				rb = Response.ok().entity(res.writeValueAsString(response));
				return rb.build();
				
			}
			else{
				response.setStatus("FAIL");
				response.setErrorCode("0");
				response.setErrorDesc("Khong thanh cong: " + val[1]);
				ObjectMapper res = new ObjectMapper();
				rb = Response.ok().entity(res.writeValueAsString(response));
				return rb.build();
			}
		} catch (AuthServiceException au) {
			log.log(Level.SEVERE, "Exception", au);
			if (response.getStatus().equals("OK"))
				response.setStatus("");
			au.printStackTrace();
			log.info(au.toString());
			auex=au;
			ActivityGetValue activityGetValue = new ActivityGetValue();
	    	activityObject = activityGetValue.GetAllInforInMesage(activityObject, request, request.getParameter("version"));
	    	if (configProps.getProperty("queue.enable").equals("true")){
		    	if (logAction){
		    		
						logActivity(activityObject, auex, request);
		    	}
	    	}
	    	ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
	    	response.setDataId("");
		    response.setErrorCode(errorResponse.getErrorCode());
		    response.setErrorDesc(errorResponse.getErrorDesc());
		    response.setStatus(errorResponse.getStatus());
	        ObjectMapper res = new ObjectMapper();
	        try {
				rb= Response.ok().entity(res.writeValueAsString(response));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
	        return rb.build();
		} catch (Exception ex) {
			log.info("----------------exception "+ ex.toString());
			ex.printStackTrace();
			response.setStatus("FAIL");
			response.setErrorCode("8");
			response.setErrorDesc(ex.toString());
			log.info(response.toString());
			auex = new AuthServiceException(ex.toString()).withErrorType(ErrorType.Service).withServiceName(serviceName).withErrorCode("8");
			ActivityGetValue activityGetValue = new ActivityGetValue();
	    	activityObject = activityGetValue.GetAllInforInMesage(activityObject, request, request.getParameter("version"));
	    	if (configProps.getProperty("queue.enable").equals("true")){
	    		if (logAction){
		    			logActivity(activityObject, auex, request);
		    	}	
	    	}
	    	ObjectMapper res = new ObjectMapper();
	        try {
				rb= Response.ok().entity(res.writeValueAsString(response));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
	        return rb.build();
		}
	}
	

	
}
