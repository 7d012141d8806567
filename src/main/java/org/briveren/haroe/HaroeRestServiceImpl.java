/*
 * Serves the REST calls for session tokens, unit and agency registration, slot requests, knobstick
 * file upload, download and status, and route path and unit listings. Most handlers parse the
 * request with HttpRequestMessage.createMessage, check it through AuthMessageService against a
 * per-endpoint service name, resolve the caller with getAccount and answer XML. The handlers
 * deleteAgency, registerAgency, sendEdoc, getEdoc, getSentEdocList and updateStatus instead take
 * the caller from accountType and account headers, and answer JSON with HTTP 200 even on failure.
 * Failures become AuthServiceException and pass through createErrorResponse or
 * createErrorResponseXroad, while logActivity queues an ActivityObject. Every handler reads the
 * static configProps, which initializeConfigProperties fills when the servlet context starts, so
 * that step has to run before any request.
 */
package org.briveren.haroe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.api.object.response.ResponseMetadataXroad;
import com.briveren.bussiness.api.object.token.Credentials;
import com.briveren.bussiness.api.object.token.GetSessionTokenResponse;
import com.briveren.bussiness.api.object.token.GetSessionTokenResult;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.unit.PendingUnit;
import com.briveren.bussiness.core.object.unit.Unit;
import com.briveren.bussiness.core.object.unit.UnsubcribeUnitResponse;
import com.briveren.bussiness.core.object.util.ParserXML;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.util.KeyException;
import com.briveren.esb.service.horae.web.util.Servlets;
import com.briveren.redis.RedisService;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;
import org.briveren.haroe.util.ActivityGetValue;
import com.briveren.bussiness.api.object.response.StatusResponse;
import com.briveren.bussiness.core.object.KnobstickStatus;
import com.briveren.bussiness.core.object.ReceiveKnobstick;
import com.briveren.bussiness.core.object.unit.RegistUnitResponse;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
import com.briveren.bussiness.core.object.FullAgency;
import com.briveren.bussiness.core.object.agency.Agency;
import com.briveren.bussiness.core.object.agency.GetAgencyResponse;
import com.briveren.bussiness.core.object.agency.GetAgencyResult;
import com.briveren.bussiness.core.object.agency.ListAgencyResponse;
import com.briveren.bussiness.core.object.slot.RequestSlotResponse;
import com.briveren.bussiness.core.object.slot.RequestSlotResult;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.bussiness.core.object.unit.FullUnit;
import com.briveren.bussiness.core.object.unit.GetUnitResponse;
import com.briveren.bussiness.core.object.unit.GetUnitResult;
import com.briveren.bussiness.core.object.unit.SmallUnit;
import com.briveren.redis.service.B2BService;
import java.util.List;
import com.briveren.bussiness.api.object.response.SendEdocResponse;
import com.briveren.edxml.Status;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.edxml.parser.ParserException;
import com.briveren.edxml.parser.StatusXmlParser;
import com.briveren.esb.send.SendKnobstickProcess102;
import com.briveren.esb.send.SendKnobstickStatus102;
import com.briveren.esb.service.knobstick.DeliverKnobstickProcess;
import com.briveren.esb.service.knobstick.SendKnobstickProcess2803;
import com.briveren.esb.service.knobstick.SendKnobstickStatus2803;
import com.briveren.esb.service.knobstick.ValidateBussiness102;
import com.briveren.esb.service.knobstick.ValidateBussiness2803;
import com.briveren.esb.service.knobstick.ValidateHeaderStatus102;
import com.briveren.esb.service.knobstick.ValidateHeaderStatus2803;
import com.briveren.xml.base.header.Header;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.EdocObject;
import org.briveren.haroe.soap.model.RequestMessage;
import com.briveren.bussiness.api.object.response.GetEdocResponse;
import java.io.FileNotFoundException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import com.briveren.bussiness.core.object.knobstick.Knobstick;
import com.briveren.bussiness.core.object.knobstick.SendKnobstickResponse;
import com.briveren.bussiness.core.object.knobstick.SendKnobstickResult;
import com.briveren.esb.service.knobstick.DeliverKnobstickProcessManual;
import com.briveren.esb.service.knobstick.Utils;
import com.briveren.bussiness.core.object.knobstick.ReceiveKnobstickResponse;
import java.util.ArrayList;
import com.briveren.bussiness.core.object.knobstick.CheckSendKnobstickStatusResponse;
import com.briveren.bussiness.core.object.knobstick.ReceiverAgencyStatus;
import com.briveren.bussiness.api.object.response.ErrorResponse;
import com.briveren.bussiness.core.object.SdkVersion;
import com.briveren.bussiness.core.object.routepath.GetVersionResponse;
import com.briveren.bussiness.core.object.routepath.ListRoutePathResponse;
import com.briveren.bussiness.core.object.unit.ListUnitResponse;
import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import javax.servlet.ServletContextEvent;
import org.briveren.haroe.soap.model.VnptEsbSynTrkRedHandleGetRouteVersion;

/**
 * REST handlers for agency, unit and slot calls. Each one parses the request into an AuthMessage,
 * verifies it against a per-endpoint service name, and only then reads data. AuthServiceException
 * is kept as the reported error; any other exception is wrapped as an InternalError of type
 * Service.
 * Spring service named "horaeRestService" that serves three unit and agency actions. Each handler
 * parses the request into an AuthMessage, verifies it, checks the action name and answers with
 * XML. Failures go to createErrorResponse.
 * REST endpoint handlers for knobstick delivery, version and route path lookups,
 * and unit listing, along with account resolution, SDK version handling and
 * servlet context lifecycle hooks.
 */
@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {

	/**
	 * Supplies "redis.duration", which is parsed with Integer.parseInt on every call, and
	 * "service.docheckverify", which is passed to verifyMessage. A missing or non-numeric duration
	 * throws NumberFormatException, which lands in the generic catch as InternalError.
	 */
	@Value("${configProps}")
	public static Properties configProps;
	/**
	 * Returns the static Properties object, so every instance of the class reads the same
	 * settings, namely whatever setConfigProps last stored.
	 */
	public Properties getConfigProps() {
		return configProps;
	}
	/**
	 * Writes to the static field through the class name. A call on any instance therefore replaces
	 * the settings for every handler at once. initializeConfigProperties uses it to publish the
	 * loaded file.
	 */
	public void setConfigProps(Properties configProps) {
		HaroeRestServiceImpl.configProps = configProps;
	}
    /**
     * Static, as Spring expects for a bean factory post-processor, so the configurer can be
     * created before the other beans and resolve ${...} placeholders such as the one on
     * configProps.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer xxxpropertyConfig() {
        return new PropertySourcesPlaceholderConfigurer();
    }
	

	/**
	 * Replaced on every call, so this field holds the service built for the most recent request.
	 */
	private HoraeSecurityTokenApiService tokenApiService;

	/**
	 * Shared java.util.logging logger named after this class. Handlers write both to it and
	 * straight to standard output.
	 */
	private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());

	/** Whether the file lies inside the data folder (system property Dir.DataFile), where the front stores uploads. */
	private static boolean insideDataFolder(File file) throws IOException {
		// Both paths are made canonical, so ".." segments and symbolic links are resolved before
		// the prefix test. The separator appended to the folder path keeps a sibling folder such
		// as data2 from matching a folder named data. The folder itself does not match either,
		// only entries below it. If Dir.DataFile is not set, new File(null) throws
		// NullPointerException, which reaches the caller's generic catch.
		return file.getCanonicalPath().startsWith(new File(System.getProperty("Dir.DataFile")).getCanonicalPath() + File.separator);
	}

	/** Settings of the service (service.endpoint, redis.duration, ...), relative to the working folder. */
	static final String CONFIG_FILE = "./conf/haroe.properties";

	/**
	 * Issues session credentials for a parsed request and answers them as JSON. No verifyMessage
	 * call runs here: HoraeSecurityTokenApiService.generate works on the message as parsed.
	 * Failures are answered as XML error documents through createErrorResponse, and every failure
	 * is also queued by logActivity without checking queue.enable.
	 */
	@Override
	public Response session_token(final HttpServletRequest request) {
		// Starts as a JSON builder that echoes x-horae-request-id. Only the error paths keep using
		// it, switching its type to XML first. The success path builds a new builder.
		ResponseBuilder rb = Response.ok().type(MediaType.APPLICATION_JSON);
		rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
		// Starts as a SUCCESS placeholder whose code is "OK", the name of HttpStatus.OK. Each
		// catch replaces it before anything is logged or answered.
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();
		AuthMessage message = null;
		try {
			// Parsing comes first because every later step, the activity record and token
			// generation included, reads headers and parameters from this AuthMessage.
			message = HttpRequestMessage.createMessage(request);
			// The activity record mirrors the request so that a failure can be queued with it.
			// Only the catch blocks hand it to logActivity.
			activityObject.setRequestId(message.getRequestId());
			// Log Information
			activityObject.setAction(message.getAction());
			activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
			activityObject.setService(message.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			activityObject.setSlotType(message.getParameter("type"));

			// Step: Call TokenService for generate session token
			RedisService redis = new RedisService();
			// A new RedisService and a new token service are built on every call. The instance
			// field is overwritten each time, so it holds the service of the latest request.
			tokenApiService = new HoraeSecurityTokenApiService(redis);
			
			// Here redis.duration is only logged. This method never parses it, so a non-numeric
			// value does not stop the token call.
			log.info(" $$$$$$$Redis Time: " + configProps.getProperty("redis.duration"));
			Credentials credentials = null;
			try {
				// A KeyException is printed and rethrown unchanged, so whichever outer catch
				// matches its type handles it.
				credentials = tokenApiService.generate(message);
			} catch (KeyException e) {
				e.printStackTrace();
				throw e;
			}
			
			// The credentials are wrapped twice, first in a result object and then in a response
			// object, which is the shape the JSON serializer writes.
			GetSessionTokenResponse tokenResponse = new GetSessionTokenResponse();
			GetSessionTokenResult sessionTokenResult = new GetSessionTokenResult();
			sessionTokenResult.setCredentials(credentials);

			// The request id in the body is read straight from the header, not from the parsed
			// message. It is null when the caller did not send the header.
			String resolveRequestId = request.getHeader("x-horae-request-id");
			ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
			responseMetadata.setRequestId(resolveRequestId);
			tokenResponse.setResponseMetadata(responseMetadata);
			tokenResponse.setSessionTokenResult(sessionTokenResult);
			ObjectMapper res = new ObjectMapper();
			// writeValueAsString can throw JsonProcessingException, which falls to the generic
			// catch and is answered as InternalError. The fresh builder carries no content type
			// and no echoed header.
			rb = Response.ok().entity(res.writeValueAsString(tokenResponse));
			return rb.build();
		}catch (AuthServiceException ex) {
			// Known authentication failures keep their own code and type. The activity record is
			// completed from the message and queued before the XML error is built.
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			log.info("***************ex--ex.getErrorCode() "+ex.getErrorCode());
			log.info(ex.getMessage());
			auex = ex;
			auex.setErrorCode(ex.getErrorCode());
			
			ActivityGetValue activityGetValue = new ActivityGetValue();
			// GetAllInforInMesage returns the activity record filled with details from the
			// message, and the returned object replaces the local one.
			activityObject = activityGetValue.GetAllInforInMesage(activityObject,message);
			
			log.info(activityObject.toString() + ":Exception:"+ex.getMessage());
			logActivity(activityObject, auex, message);
			
			// rb.type changes the builder in place. The error reply therefore keeps the echoed
			// request id header but is labelled XML instead of JSON.
			return createErrorResponse(rb.type(MediaType.APPLICATION_XML), auex, message);
			
		} catch (Exception ex) {
			// Any other failure, such as a serialization error, is wrapped as a Service-type
			// InternalError that names the parsed service.
			log.info("***************ex-q11-");
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			log.info(ex.getMessage());
			auex = new AuthServiceException("An error occurs during get session token", ex).withErrorCode(
					"InternalError").withErrorType(ErrorType.Service).withServiceName(
							message.getServiceName());
			
			ActivityGetValue activityGetValue = new ActivityGetValue();
			activityObject = activityGetValue.GetAllInforInMesage(activityObject,message);
			
			log.info(activityObject.toString() + ":Exception:"+ex.getMessage());
			
			logActivity(activityObject, auex, message);
			
			return createErrorResponse(rb.type(MediaType.APPLICATION_XML), auex, message);
		}
	}

	@Override
	public Response session_token_xml(HttpServletRequest request) {
		
		Enumeration headerNames = request.getHeaderNames();
		
		// Only header names are printed, one per line on standard output. Their values are not
		// printed.
		while(headerNames.hasMoreElements()){
			String headerName = (String)headerNames.nextElement();
			System.out.println("" + headerName);
		}

		ResponseBuilder rb = Response.ok().type(MediaType.APPLICATION_XML);
		rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
		
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();
		AuthMessage message = null;
		try {
			message = HttpRequestMessage.createMessage(request);
			
			// The cast reaches the raw servlet request held inside HttpRequestMessage, so
			// Servlets.getClientAddr can read the caller's address. The result is only printed.
			String address = Servlets.getClientAddr(((HttpRequestMessage)message).request);
			System.out.println("IP REMOTING------------------"+address);
			
			activityObject.setRequestId(message.getRequestId());
			// Log Information
			activityObject.setAction(message.getAction());
			activityObject.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken() +",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion() + ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());
			activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
			activityObject.setService(message.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			activityObject.setSlotType(message.getParameter("type"));

			// Step: Call TokenService for generate session token
			RedisService redis = new RedisService();
			tokenApiService = new HoraeSecurityTokenApiService(redis);
			Credentials credentials = null;
			try {
				// Token generation runs without any earlier verifyMessage call, exactly as in
				// session_token.
				credentials = tokenApiService.generate(message);
			} catch (KeyException e) {
				e.printStackTrace();
				throw e;
			}
			GetSessionTokenResponse tokenResponse = new GetSessionTokenResponse();
			GetSessionTokenResult sessionTokenResult = new GetSessionTokenResult();
			sessionTokenResult.setCredentials(credentials);

			String resolveRequestId = request.getHeader("x-horae-request-id");
			ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
			responseMetadata.setRequestId(resolveRequestId);
			tokenResponse.setResponseMetadata(responseMetadata);
			tokenResponse.setSessionTokenResult(sessionTokenResult);
			
			// ParserXML.getXmlFromObject turns the response object into an XML string, which
			// becomes the entity. The new builder carries no explicit type and no echoed header.
			rb = Response.ok().entity(ParserXML.getXmlFromObject(tokenResponse));
			return rb.build();
		} catch (AuthServiceException ex) {
			// Authentication failures are kept as they are and queued through logActivity on every
			// call, with no queue.enable check.
			log.log(Level.SEVERE, "Exception", ex);
			auex = ex;
			
			ActivityGetValue activityGetValue = new ActivityGetValue();
			activityObject = activityGetValue.GetAllInforInMesage(activityObject,message);
			
			log.info(activityObject.toString() + ":Exception:"+ex.getMessage());
			
			logActivity(activityObject, auex, message);
			
			return createErrorResponse(rb.type(MediaType.APPLICATION_XML), auex, message);
		} catch (Exception ex) {
			// Unexpected failures become a Service-type InternalError whose message names
			// session_token_xml.
			log.log(Level.SEVERE, "Exception", ex);
			auex = new AuthServiceException("An error occurs during session_token_xml", ex).withErrorCode(
					"InternalError").withErrorType(ErrorType.Service).withServiceName(
							message.getServiceName());
										
			ActivityGetValue activityGetValue = new ActivityGetValue();
			activityObject = activityGetValue.GetAllInforInMesage(activityObject,message);
			
			log.info(activityObject.toString() + ":Exception:"+ex.getMessage());
			
			logActivity(activityObject, auex, message);
			
			return createErrorResponse(rb.type(MediaType.APPLICATION_XML), auex, message);
		}
	}

	/**
	 * Cancels a unit's registration for a caller described entirely by request headers; no
	 * signature is checked here. Only accounts whose accountType header is CENTER may go on. The
	 * unit code comes from the code parameter or the agencycode header, is looked up within the
	 * caller's center, and a pending DELETE record is saved. Every outcome, failures included, is
	 * answered as JSON with HTTP 200. The result lies in the status, errorCode and errorDesc
	 * fields.
	 */
	@Override
	public Response deleteAgency(final HttpServletRequest request) {
		ResponseBuilder rb = Response.ok().type(MediaType.APPLICATION_JSON);

		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());

		ActivityObject activityObject = new ActivityObject();
		request.getHeaderNames();
		
		String headers = "";
		String parameters = "";
		// action and serviceName come from plain request parameters here, not from a parsed
		// AuthMessage.
		String action = request.getParameter("Action");

		String serviceName = request.getParameter("ServiceName");

		// The message type header is recorded as the activity's slot type.
		String messagetype = request.getHeader("XroadVnpt-messagetype");
		
		// The reply object starts as OK. The error paths later overwrite its status, code and
		// description.
		ResponseMetadataXroad response = new ResponseMetadataXroad();
		response.setStatus("OK");
		
		final Enumeration<String> params = request.getParameterNames();
		// Builds one name:value line per parameter. A request with code=U1 and Action=X yields
		// "code:U1" and "Action:X", each followed by a newline, in the order the container
		// enumerates them.
		while (params.hasMoreElements()){
		    final String paramName = params.nextElement();
		    parameters = parameters +paramName + ":"+ request.getParameter(paramName)+ "\n";
		}
		
		
		// The system id header only appears in the error text for a missing accountType.
		String username = request.getHeader("XroadVnpt-systemid");
		
		CenterAccount centerAccount = null;
		Account account = null;
		AgencyAccount agencyAccount = null;
		try {
			
			// A missing accountType header is answered as error code 1 of Client type, before any
			// account object is built.
			if(request.getHeader("accountType") == null){
				throw new AuthServiceException("username " + username + " khong ton tai").withErrorCode("1")
				.withErrorType(ErrorType.Client);
			}
			
			// Any accountType other than CENTER first fills the agency fields of the activity
			// record, so the refusal can be logged with them, and then throws error code 8.
			if (!request.getHeader("accountType").equals("CENTER")){
				account = new Account();
				account.setId(request.getHeader("accountId"));
				account.setDisplayName(request.getHeader("accountName"));
				account.setUsername(request.getHeader("accountName"));
				
				agencyAccount = new AgencyAccount();
				agencyAccount.setAccountId(request.getHeader("accountId"));
				agencyAccount.setAccountName(request.getHeader("accountName"));
				agencyAccount.setCode(request.getHeader("agencyCode"));
				agencyAccount.setName(request.getHeader("agencyName"));
				
				activityObject.setAccountId(request.getHeader("accountId"));
				activityObject.setAccountName(request.getHeader("accountName"));
				activityObject.setOrganCode(request.getHeader("agencyCode"));
				activityObject.setOrganName(request.getHeader("agencyName"));
				
				throw new AuthServiceException("Huy don vi lien thong chi duoc dung cho ket noi truc - truc")
				.withErrorCode("8").withErrorType(ErrorType.Client);
			}
			
			// From here on the caller is a CENTER account. Its identity comes from the accountId,
			// accountName, centerCode and centerName headers.
			account = new Account();
			account.setId(request.getHeader("accountId"));
			account.setDisplayName(request.getHeader("accountName"));
			account.setUsername(request.getHeader("accountName"));

	
			centerAccount = new CenterAccount();
			centerAccount.setAccountId(request.getHeader("accountId"));
			centerAccount.setAccountName(request.getHeader("accountName"));
			centerAccount.setCode(request.getHeader("centerCode"));
			centerAccount.setName(request.getHeader("centerName"));

			activityObject.setAccountId(request.getHeader("accountId"));
			activityObject.setAccountName(request.getHeader("accountName"));
			activityObject.setOrganCode(request.getHeader("centerCode"));
			activityObject.setOrganName(request.getHeader("centerName"));
			// This handler takes its request id from the request-id header, not from
			// x-horae-request-id.
			activityObject.setRequestId(request.getHeader("request-id"));
			activityObject.setAction(action);
			activityObject.setMessage("Parameters:" + ";Headers:" + headers);
			activityObject.setService(serviceName);
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			activityObject.setSlotType(messagetype);

			// Every exception inside this block, including the AuthServiceException for a missing
			// center, is caught below and rethrown as a Client InvalidArgument that keeps only the
			// message text.
			try {
				
				UnsubcribeUnitResponse responseUnit = new UnsubcribeUnitResponse();
				responseUnit.setMessage("SUCCESS");
				log.info("Find center link to accountId " + account.getId() + "; code ");
				// The center is found from the accountId header, not from centerCode. The header's
				// center code and the linked center can therefore differ.
				String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
				log.info("Find center : '" + centerId + "' link to accountId '" + account.getId() + "'");
				if (Strings.isNullOrEmpty(centerId)) {
					throw new AuthServiceException("There is no center link to this account").withErrorCode("InvalidArgument").withErrorType(
							ErrorType.Client).withServiceName(serviceName);
				}
				
				String code = request.getParameter("code");
				// code falls back from the code parameter to the agencycode header and then to an
				// empty string, so the lookup below never receives null.
				if (code == null){
					code = request.getHeader("agencycode");
				}
				if (code == null){
					code = "";
				}
				
				// If no center is stored under this id, center.getCode() below throws, and the
				// inner catch reports it as InvalidArgument.
				Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);

				// The stored unit is searched by code and center code together, so a unit with the
				// same code under another center is not found.
				String unitId = DBUtils.unitServiceFindByCodeAndCenterCode(code,center.getCode());
				
				// With no stored unit, the reply carries status FAIL and error code 1 and still
				// goes through the normal JSON path without throwing. In this case the pending
				// record is not consulted, unlike unsubscribe, which also accepts a code that
				// exists only as pending.
				if (Strings.isNullOrEmpty(unitId)) {

					log.info("Code "+ code + " is not exist in center " + center.getCode());
					responseUnit.setMessage("CODE_NOT_EXIST");

					response.setStatus("FAIL");
					response.setErrorCode("1");
					response.setErrorDesc("Ma don vi khong ton tai");

				} else {

					// A pending record for the same code and center decides which of the two save
					// paths below is taken.
					PendingUnit punit = DBUtils.unitServiceLoadByCode(code, center.getCode());
					if (punit != null){
						log.info("00000000000000AAABBBB " + center.toString() + "; unitId " + unitId + "; pUnit: "+ punit.toString());
					}
					else
					{
						log.info("00000000000000AAABBBB " + center.toString() + "; unitId " + unitId + "; pUnit is null for code " + code);
					}

					// The success values are set before the save, so a save that throws is
					// reported by the catch instead of this OK.
					response.setStatus("OK");
					response.setErrorCode("0");
					response.setErrorDesc("Thanh cong");
					
					// Mark the existing pending unit for deletion, or create one from the unit
					if (punit != null) {
						log.info("00000000000000AAABBBB " + center.toString() + "; unitId " + unitId + "; punit "+ punit.toString());
						// An existing pending record is reused. Its creation time is reset to now,
						// and it is marked VALID with type DELETE.
						punit.setCreateAt(new Date());
						punit.setValid("VALID");
						punit.setpType("DELETE");
						DBUtils.save(punit);
					} else {
						log.info("00000000000000AAABBBBCCC " + center.toString() + "; unitId " + unitId);
						// With no pending record, a new one is built from the stored unit. It
						// keeps the unit's id, center code, code, name and mail, and its version
						// starts at 1.
						Unit unit = VnptEsbRedisCommon.unitServiceFindById(unitId);
						log.info(unit.toString());
						PendingUnit pUnit = new PendingUnit();
						
						pUnit.setId(unit.get_id());
						pUnit.setCenterCode(unit.getCenterCode());
						pUnit.setCode(unit.getCode());
						pUnit.setName(unit.getName());
						pUnit.setCreateAt(new Date());
						pUnit.setMail(unit.getMail());
						pUnit.setValid("VALID");
						pUnit.setpType("DELETE");
						pUnit.setVersion(1);
						DBUtils.save(pUnit);
					}
					
				}

		
				ObjectMapper om = new ObjectMapper();
				// The reply body is the ResponseMetadataXroad object serialized with Jackson.
				rb = Response.ok().entity(om.writeValueAsString(response));
				return rb.build();
			} catch (Exception ex) {
				log.log(Level.SEVERE, "Exception", ex);
				ex.printStackTrace();
				throw new AuthServiceException(ex.getMessage()).withErrorCode("InvalidArgument").withErrorType(ErrorType.Client)
					.withServiceName(serviceName);
			}
		} catch (AuthServiceException ex) {
			// Client refusals end here. The activity is queued only when queue.enable is exactly
			// "true". The reply's code, description and status are then taken from
			// createErrorResponseXroad, which sets status FAIL.
			log.log(Level.SEVERE, "Exception", ex);
			// An OK status is blanked first. The createErrorResponseXroad values set a few lines
			// below replace it in any case.
			if (response.getStatus().equals("OK")){
				response.setStatus("");
			}
			ex.printStackTrace();
			auex = ex;
			
			if (configProps.getProperty("queue.enable").equals("true")) {
				logActivity(activityObject, auex, request);
			}
			
			// For example, the missing-header case gives status FAIL, error code 1 and the
			// exception message as description, unless the exception carries a separate non-empty
			// msg.
			ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
			response.setErrorCode(errorResponse.getErrorCode());
			response.setErrorDesc(errorResponse.getErrorDesc());
			response.setStatus(errorResponse.getStatus());
			ObjectMapper res = new ObjectMapper();
			try {
				// If serialization fails, the error is only printed and rb is still the original
				// JSON builder, with no entity.
				rb = Response.ok().entity(res.writeValueAsString(response));

			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			return rb.build();
		} catch (Exception ex) {
			// The status, code 3 and description set first are replaced by the
			// createErrorResponseXroad values below. The caller therefore sees InternalError with
			// the wrapped message.
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			response.setStatus("FAIL");
			response.setErrorCode("3");
			response.setErrorDesc("Co loi xay ra trong qua trinh huy dang ky.");
			auex = new AuthServiceException("An error occurs during unregister", ex).withErrorCode(
					"InternalError").withErrorType(ErrorType.Service).withServiceName(serviceName);
			if (configProps.getProperty("queue.enable").equals("true")) {
				logActivity(activityObject, auex, request);
			}
			
			ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
			response.setErrorCode(errorResponse.getErrorCode());
			response.setErrorDesc(errorResponse.getErrorDesc());
			response.setStatus(errorResponse.getStatus());
			ObjectMapper res = new ObjectMapper();
			try {
				rb = Response.ok().entity(res.writeValueAsString(response));

			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
			return rb.build();
		}
	}

    /**
     * Sets the stored status of a received knobstick named by the knobstickId parameter, after the
     * request passes verifyMessage for KnobstickService. The status must match a KnobstickStatus
     * constant name, and a done status also clears availability and marks the knobstick delivered.
     * The reply is an XML StatusResponse whose status is OK when saveReceiveKnobstick returns a
     * positive number and FAIL otherwise.
     */
    @Override
    public Response update_knobstick_status(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));

        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken() + ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion() + ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());
            activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));

            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            // redis.duration is parsed on each call and handed to AuthMessageService as an int,
            // together with the Redis service and the token service built just above.
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            // verifyMessage throws AuthServiceException when the message does not pass.
            // service.docheckverify is passed as text, and its meaning lies inside
            // AuthMessageService.
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));

            String status = message.getParameter("status");
            log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status);
            // A missing status parameter is refused before any database read.
            if (status == null) {
                log.info("Error " + message.headers.toString() + "; " + message.parameters.toString());
                throw new AuthServiceException("The request contains knobstick id is invalid")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            // knobstickId is read from the raw request, not from the parsed message. A null id is
            // passed on to the lookup.
            String knobstickId = request.getParameter("knobstickId");
            log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status + ";knobstickId:" + knobstickId);
            ReceiveKnobstick knobstick = DBUtils.getReceiverKnobstick(knobstickId);
            if (knobstick != null) {
                log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status + ";knobstickId:" + knobstickId + ";ReceiveKnobstick:" + knobstick.toString());
            } else {
                log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status + ";knobstickId:" + knobstickId + ";ReceiveKnobstick:NULL");
            }
            // No stored receive record for the id gives a Client InvalidArgument with the same
            // text as the missing-status case.
            if (knobstick == null) {
                log.info("Error " + message.headers.toString() + "; " + message.parameters.toString());
                throw new AuthServiceException("The request contains knobstick id is invalid")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            // valueOf needs the exact constant name. A status in another letter case, or an
            // unknown word, throws IllegalArgumentException and is answered as InternalError.
            knobstick.setStatus(KnobstickStatus.valueOf(status));
            knobstick.setCompleteAt(new Date());
            // A null delivered flag is set to 0, so the record is always saved with a value.
            if (knobstick.getDelivered() == null) {
                knobstick.setDelivered(0);
            }

            // Only the constant named done changes the flags: available becomes 0 and delivered
            // becomes 1. Other statuses leave them as loaded.
            if (knobstick.getStatus().name().equals("done")) {
                knobstick.setAvailable(0);
                knobstick.setDelivered(1);
            }
            // The save returns an int. A positive value is answered as OK and zero or less as
            // FAIL, both with HTTP 200.
            int ret = DBUtils.saveReceiveKnobstick(knobstick);
            log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status + ";knobstickId:" + knobstickId + ";ReceiveKnobstick:" + knobstick.toString() + ";UPDATE_DB_RESULT:" + ret);
            String resolveRequestId = request.getHeader("x-horae-request-id");
            StatusResponse statusResponse = new StatusResponse();
            ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
            responseMetadata.setRequestId(resolveRequestId);
            statusResponse.setResponseMetadata(responseMetadata);
            if (ret > 0) {
                statusResponse.setStatus("OK");
            } else {
                statusResponse.setStatus("FAIL");
            }
            // The new builder carries the XML string but not the echoed request id header set on
            // the first builder.
            rb = Response.ok().entity(ParserXML.getXmlFromObject(statusResponse));
            return rb.build();
        } catch (AuthServiceException ex) {
            // Activity is queued only when queue.enable is exactly "true", through the overload
            // that reads the raw servlet request.
            log.info(ex.toString());
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            // createErrorResponse reuses the first builder, so error replies keep the XML type and
            // the echoed request id.
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            // Anything else, an invalid status name included, becomes a Service-type
            // InternalError.
            log.info(ex.toString());
            log.log(Level.SEVERE, "Exception", ex);
            auex = new AuthServiceException("An error occurs during update_knobstick_status", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            return createErrorResponse(rb, auex, message);
        }
    }

    /**
     * Registers or updates a unit for a caller described by request headers; it is the
     * header-driven counterpart of register. Only CENTER accounts may register, and others get
     * code 8. Parameters are normalised as in register, but an empty pcode finally becomes the
     * center's own code. Every outcome is answered as a JSON ResponseMetadataXroad with HTTP 200,
     * and success carries status OK with code 0.
     */
    @Override
    public Response registerAgency(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/json");
        ResponseMetadataXroad response = new ResponseMetadataXroad();
        response.setStatus("OK");

        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();

        // The version header is recorded on the activity before anything can fail, so it is
        // present in every logged outcome.
        activityObject.setVersion(request.getHeader("XroadVnpt-version"));
        Enumeration<String> headerNames = request.getHeaderNames();
        String headers = "";
        String parameters = "";
        String action = request.getParameter("Action");
        String serviceName = request.getParameter("ServiceName");
        String messagetype = request.getHeader("XroadVnpt-messagetype");
        response.setStatus("OK");

        // Each header is printed to standard output with its value and appended to headers as
        // name:value plus a newline. That text later becomes part of the activity message.
        while (headerNames.hasMoreElements()) {
            String header = headerNames.nextElement();
            System.out.println("Header  " + header);
            System.out.println("Value  " + request.getHeader(header));
            headers += header + ":" + request.getHeader(header) + "\n";
        }

        String username = request.getHeader("XroadVnpt-systemid");
        Account account = null;

        CenterAccount centerAccount = null;
        Account accountCenter = null;

        AgencyAccount agencyAccount = null;
        Account accountAgency = null;

        try {
            // A missing accountType header gives error code 1 of Client type.
            if (null == request.getHeader("accountType")) {
                String errorDesc = "username " + username + " khong ton tai";
                throw new AuthServiceException(errorDesc)
                        .withErrorCode("1")
                        .withErrorType(ErrorType.Client);
            }

            // CENTER callers get an Account and a CenterAccount built from headers, and that
            // account drives the center lookup below.
            if (request.getHeader("accountType").equals("CENTER")) {
                accountCenter = new Account();
                accountCenter.setId(request.getHeader("accountId"));
                accountCenter.setDisplayName(request.getHeader("accountName"));
                accountCenter.setUsername(request.getHeader("accountName"));

                centerAccount = new CenterAccount();
                centerAccount.setAccountId(request.getHeader("accountId"));
                centerAccount.setAccountName(request.getHeader("accountName"));
                centerAccount.setCode(request.getHeader("centerCode"));
                centerAccount.setName(request.getHeader("centerName"));

                activityObject.setAccountId(request.getHeader("accountId"));
                activityObject.setAccountName(request.getHeader("accountName"));
                activityObject.setOrganCode(request.getHeader("centerCode"));
                activityObject.setOrganName(request.getHeader("centerName"));
                account = accountCenter;
            } else {
                // Non-CENTER callers are refused with code 8 after their identity has been
                // recorded on the activity.
                accountAgency = new Account();

                accountAgency.setId(request.getHeader("accountId"));
                accountAgency.setDisplayName(request.getHeader("accountName"));
                accountAgency.setUsername(request.getHeader("accountName"));

                agencyAccount = new AgencyAccount();
                agencyAccount.setAccountId(request.getHeader("accountId"));
                agencyAccount.setAccountName(request.getHeader("accountName"));
                agencyAccount.setCode(request.getHeader("agencyCode"));
                agencyAccount.setName(request.getHeader("agencyName"));
                activityObject.setAccountId(request.getHeader("accountId"));
                activityObject.setAccountName(request.getHeader("accountName"));
                activityObject.setOrganCode(request.getHeader("agencyCode"));
                activityObject.setOrganName(request.getHeader("agencyName"));

                account = accountAgency;
                throw new AuthServiceException("Tai khoan khong co quyen dang ky don vi lien thong")
                        .withErrorCode("8")
                        .withErrorType(ErrorType.Client);
            }

            // Here the activity's request id is the account id, unlike deleteAgency, which uses
            // the request-id header.
            activityObject.setRequestId(account.getId());
            activityObject.setAction(action);
            activityObject.setMessage("Parameters;Headers:" + headers);
            activityObject.setService(serviceName);
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(messagetype);

            try {
                RegistUnitResponse regisUnit = new RegistUnitResponse();
                regisUnit.setMessage("SUCCESS");
                String centerId = null;

                log.info("Find center link to accountId '" + account.getId() + "'");

                // A missing center is thrown with code 2, and the inner catch for
                // AuthServiceException passes it on unchanged.
                centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
                log.info("Find center : '" + centerId + "' link to accountId '" + account.getId() + "'");
                if (Strings.isNullOrEmpty(centerId)) {
                    throw new AuthServiceException("There is no center link to this account")
                            .withErrorCode("2")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(serviceName);

                }

                // center is used without a null check. A null result makes the first
                // center.getCode() call throw, and the inner generic catch turns that into
                // InvalidArgument.
                Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);
                String pcode = request.getParameter("pcode");
                if (pcode == null) {
                    pcode = "";
                }
                // trim strips whitespace at both ends and replaceAll then drops every remaining
                // space character, so " P 1 " becomes "P1". A tab between characters would stay.
                pcode = pcode.trim().replaceAll(" ", "");
                String name = request.getParameter("name");
                if (name == null) {
                    name = "";
                }
                String code = request.getParameter("code");
                if (code == null) {
                    code = "";
                }
                code = code.trim().replaceAll(" ", "");

                // mail and name are kept as sent, except that null becomes an empty string.
                String mail = request.getParameter("mail");

                if (mail == null) {
                    mail = "";
                }

                // regCode may stay null. It only matters when it is non-empty.
                String regCode = request.getParameter("regCode");
                int version = 1;
                log.info("Begin register unit with params  pcode : '" + pcode + "',  name: '" + name + "' , code: '" + code + "', mail: '" + mail + "', regCode : '" + regCode + "'");
                // An empty code sets FAIL values and then throws. The outer catch overwrites those
                // values from the exception, so the caller sees InvalidArgument with the message
                // that the code is required.
                if (Strings.isNullOrEmpty(code)) {
                    response.setStatus("FAIL");
                    response.setErrorCode("1");
                    response.setStatus("Ma don vi khong ton tai");

                    throw new AuthServiceException("Code of Agency is required")
                            .withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(serviceName);

                }

                // A pcode equal to code is cleared, and an empty pcode becomes the center's code.
                // For example, code U1 with pcode U1 in center C1 ends with pcode C1, whereas
                // register leaves that pcode empty.
                if (code.equals(pcode)) {
                    pcode = "";
                }

                if (pcode.equals("")) {
                    pcode = center.getCode();
                }

                String pType = "MODIFY";

                // This lookup uses the code alone across all centers, so a unit under another
                // center also counts as existing.
                String unitId = DBUtils.unitServiceFindByCodeUnit(code);

                Unit existUnit = null;
                // No unit id means CREATE. Otherwise the type stays MODIFY and the stored unit is
                // loaded.
                if (Strings.isNullOrEmpty(unitId)) {
                    pType = "CREATE";
                } else {
                    existUnit = VnptEsbRedisCommon.unitServiceFindById(unitId);
                }
                // Only a deleted stored unit is examined. Within the same center, with a code that
                // is not the center's own code, reuse is allowed. Otherwise the reply becomes FAIL
                // with code 2 and nothing is saved. The deleted unit's version is carried over in
                // both cases.
                if (existUnit != null && existUnit.getDeleted()) {

                    if (center.getCode().equals(existUnit.getCenterCode()) && !center.getCode().equals(code)) {

                    } else {
                        log.info("Code of Agency is exist");
                        regisUnit.setMessage("CODE_EXIST");
                        response.setErrorCode("2");
                        response.setStatus("FAIL");
                        response.setErrorDesc("Ma don vi da ton tai");
                    }
                    version = existUnit.getVersion();
                }

                // Only a SUCCESS message leads to a save. The CODE_EXIST case goes straight to
                // serialization with its FAIL values.
                if ("SUCCESS".equals(regisUnit.getMessage())) {

                    // The pending record starts VALID and not deleted, with the chosen pType and
                    // version and the final pcode.
                    PendingUnit unit = new PendingUnit();
                    unit.setPcode(pcode);
                    unit.setName(name);
                    unit.setCode(code);
                    unit.setCenterCode(center.getCode());
                    unit.setMail(mail);
                    unit.setVersion(version);
                    unit.setpType(pType);
                    unit.setValid("VALID");
                    unit.setDeleted(false);

                    log.info("Save unit " + unit.toString() + " to pending unit storage ");
                    PendingUnit punit = null;
                    // kiem tra xem la tao moi hay cap nhat
                    if (!Strings.isNullOrEmpty(regCode)) {
                        // The existing pending record is searched first by regCode and then by
                        // code, both within this center. If one is found, its id is copied, so the
                        // saved record carries that id.
                        punit = DBUtils.unitServiceLoadByCode(regCode, center.getCode());
                    }

                    // Kiem tra neu regCode rong thi kiem tra code xem da ton tai chua
                    if (punit == null) {
                        punit = DBUtils.unitServiceLoadByCode(code, center.getCode());
                    }

                    // trong truong hop ket qua tim kiem ve khong phai la null
                    if (punit != null) {
                        unit.setId(punit.getId());
                    }
                    System.out.println("unit.getPcode():" + unit.getPcode());
                    DBUtils.save(unit);
                    // When the unit is renamed from regCode to a different code, the children
                    // filed under regCode are moved to the new code after the unit itself has been
                    // saved.
                    if (!Strings.isNullOrEmpty(regCode) && !regCode.equals(code)) {
                        //need update children of regCode
                        System.out.println("regCode:" + regCode + ",code:" + code + ",center:" + center.getCode());
                        DBUtils.unitServiceUpdateChildrenByParentId(regCode, code, center.getCode());
                    }
                }

                // The success values are only set when no CODE_EXIST was recorded. Otherwise the
                // FAIL status and code 2 set above stay.
                if (regisUnit.getMessage().equals("SUCCESS")) {
                    response.setStatus("OK");
                    response.setErrorCode("0");
                    response.setErrorDesc("Thanh cong");
                }
                ObjectMapper om = new ObjectMapper();
                // The JSON reply is returned with HTTP 200 whatever its status field says.
                rb = Response.ok().entity(om.writeValueAsString(response));
                return rb.build();
            } catch (AuthServiceException ex) {
                // keeps its own code (2: no center linked to the account)
                throw ex;
            } catch (Exception ex) {
                // Any other failure inside the registration body is logged here and then turned
                // into a Client InvalidArgument that carries the original message.
                log.log(Level.SEVERE, "Exception", ex);

                ex.printStackTrace();

                throw new AuthServiceException(ex.getMessage())
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(serviceName);
            }

        } catch (AuthServiceException ex) {

            // Known refusals end here. The activity is completed from the request and its version
            // parameter and queued when queue.enable is "true". The reply takes its code,
            // description and FAIL status from createErrorResponseXroad.
            log.log(Level.SEVERE, "Exception", ex);

            if (response.getStatus().equals("OK")) {
                response.setStatus("");
            }
            ex.printStackTrace();
            auex = ex;
            ActivityGetValue activityGetValue = new ActivityGetValue();
            activityObject = activityGetValue.GetAllInforInMesage(activityObject, request, request.getParameter("version"));
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            response.setErrorCode(errorResponse.getErrorCode());
            response.setErrorDesc(errorResponse.getErrorDesc());
            response.setStatus(errorResponse.getStatus());
            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(response));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            return rb.build();
        } catch (Exception ex) {

            // Unexpected failures outside the inner block become a Service-type InternalError. As
            // in deleteAgency, the code 3 values set first are replaced by the
            // createErrorResponseXroad values.
            log.log(Level.SEVERE, "Exception", ex);

            ex.printStackTrace();
            response.setStatus("FAIL");
            response.setErrorCode("3");
            response.setErrorDesc("Co loi xay ra trong qua trinh dang ky.");
            auex = new AuthServiceException("An error occurs during register", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(serviceName);
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            response.setErrorCode(errorResponse.getErrorCode());
            response.setErrorDesc(errorResponse.getErrorDesc());
            response.setStatus(errorResponse.getStatus());
            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(response));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            return rb.build();
        }

    }


    /**
     * Registers or updates a pending unit under the caller's center. The action must be
     * "RegistAgency". A CODE_EXIST outcome is still sent as a normal response with that message,
     * not as an error.
     */
    @Override
    public Response register(HttpServletRequest request) {
        // This builder carries the XML type and echoes the caller's x-horae-request-id header. The
        // error paths pass it on to createErrorResponse.
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        // auex is only replaced in the catch blocks; the success path never reads it.
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            // All checks below, and the activity record, read the headers and parameters parsed
            // here.
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage(
                    new StringBuilder("AccessKeyId: ").append(message.getAccessKeyId())
                            .append(",getSecurityToken:").append(message.getSecurityToken())
                            .append(",getSignedHeadersString:").append(message.getSignedHeadersString())
                            .append(",Version:").append(message.getVersion())
                            .append(",RequestId:").append(message.getRequestId())
                            .append(",AppName:").append(message.getAppName())
                            .toString());

            activityObject.setMessage(
                    new StringBuilder("Parameters:").append(message.parameters.toString())
                            .append(":Headers:").append(message.headers.toString())
                            .toString());
            activityObject.setService(message.getServiceName());
            // Timestamp is 14 digits, year down to second, in the JVM's default time zone.
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            RedisService redis = new RedisService();
            // This token service and the same Redis service are handed to AuthMessageService on
            // the next statement.
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            // redis.duration must parse as an int. A NumberFormatException here lands in the
            // generic catch and is answered as InternalError.
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            // "UnitService" is the service name the message is verified against. get_agency uses
            // "AgencyService" instead.
            authMessageService.verifyMessage(message, "UnitService", configProps.getProperty("service.docheckverify"));
            // A message can pass verifyMessage without a security token, so a missing token is
            // rejected separately here.
            if (message.getSecurityToken()== null){
                throw new AuthServiceException("The provided security credentials are not valid.")
                        .withErrorCode("InvalidSecurity")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            // Exact, case-sensitive match on the action name.
            if (!message.getAction().equals("RegistAgency")) {
                throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
                        .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
            }
            try {
                RegistUnitResponse response = new RegistUnitResponse();
                response.setMessage("SUCCESS");
                // getAccount runs inside the inner try, so even its own InternalError is caught
                // below and rethrown as a Client InvalidArgument.
                Account account = getAccount(message);

                log.info(new StringBuilder("Find center link to accountId '")
                            .append(account.getId()).append("'").toString());

                // Every unit is filed under the center linked to the calling account. Without such
                // a center the request is refused before any parameter is read.
                String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());

                log.info(new StringBuilder("Find center : '")
                        .append(centerId).append("' link to accountId '")
                        .append(account.getId()).append("'").toString());

                if (Strings.isNullOrEmpty(centerId)) {
                    throw new AuthServiceException("There is no center link to this account")
                            .withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(message.getServiceName());
                }
                // A null center makes center.getCode() throw further down, and the inner catch
                // reports that as InvalidArgument.
                Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);
                //Check whether if pcode, name and code are null
                String pcode = request.getParameter("pcode");
                if (pcode == null) {
                    pcode = "";
                }
                // Spaces are removed everywhere, not just at the ends, so " A B " becomes "AB".
                // name and mail are kept as sent.
                pcode = pcode.trim().replaceAll(" ", "");
                String name = request.getParameter("name");
                if (name == null) {
                    name = "";
                }
                String code = request.getParameter("code");
                if (code == null) {
                    code = "";
                }
                // code is normalised the same way as pcode, so the comparison with pcode below
                // sees both without spaces.
                code = code.trim().replaceAll(" ", "");
                String mail = request.getParameter("mail");
                if (mail == null) {
                    mail = "";
                }
                // regCode is not normalised. Spaces in it are kept for the pending-record lookup
                // and for the move of children.
                String regCode = request.getParameter("regCode");
                // version stays 1 unless a deleted unit with the same code is found below.
                int version = 1;

                log.info(new StringBuilder("Begin register unit with params  pcode : '")
                        .append(pcode).append("',  name: '").append(name)
                        .append("' , code: '").append(code).append("', mail: '").append(mail)
                        .append("', regCode : '").append(regCode).append("'").toString());
                // code is mandatory. A pcode equal to code is cleared, so the unit never names
                // itself as its pcode.
                if (Strings.isNullOrEmpty(code)) {
                    throw new AuthServiceException("Code of Agency is required").withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(message.getServiceName());
                } else if (code.equals(pcode)) {
                    pcode = "";
                }
                // pType is CREATE only when no unit id is known for this code. Otherwise it is
                // MODIFY, even when the unit then cannot be loaded.
                String pType = "MODIFY";
                // This lookup uses the code alone, not the center. A unit registered under any
                // center therefore makes the type MODIFY.
                String unitId = DBUtils.unitServiceFindByCodeUnit(code);
                Unit existUnit = null;
                if (Strings.isNullOrEmpty(unitId)) {
                    pType = "CREATE";
                } else {
                    existUnit = VnptEsbRedisCommon.unitServiceFindById(unitId);
                }
                // Only a deleted existing unit is examined further. It blocks reuse of the code
                // when it belongs to another center, or when code equals the center's own code.
                // Either way its version is carried into the new pending unit.
                if (existUnit != null && existUnit.getDeleted()) {
                    if (!center.getCode().equals(existUnit.getCenterCode()) || center.getCode().equals(code)) {
                        log.info("Code of Agency is exist");
                        response.setMessage("CODE_EXIST");
                    }
                    version = existUnit.getVersion();
                }
                // Nothing is saved once the message has turned into CODE_EXIST.
                if ("SUCCESS".equals(response.getMessage())) {
                    // The pending unit starts VALID and not deleted, with pcode already normalised
                    // or cleared.
                    PendingUnit unit = new PendingUnit();
                    unit.setPcode(pcode);
                    unit.setName(name);
                    unit.setCode(code);
                    unit.setCenterCode(center.getCode());
                    unit.setMail(mail);
                    unit.setVersion(version);
                    unit.setpType(pType);
                    unit.setValid("VALID");
                    unit.setDeleted(false);

                    log.info(new StringBuilder("Save unit ").append(unit.toString())
                            .append(" to pending unit storage ").toString());

                    // The existing pending record is looked up by regCode first and then by code,
                    // both within this center. Its id is copied so the saved unit carries that
                    // record's id.
                    PendingUnit punit = null;
                    if (!Strings.isNullOrEmpty(regCode)) {
                        punit = DBUtils.unitServiceLoadByCode(regCode, center.getCode());
                    }
                    if (punit == null) {
                        punit = DBUtils.unitServiceLoadByCode(code, center.getCode());
                    }
                    if (punit != null) {
                        unit.setId(punit.getId());
                    }
                    System.out.println(new StringBuilder("unit.getPcode():").append(unit.getPcode()).toString());
                    DBUtils.save(unit);
                    // Children are only moved when regCode is given and differs from the new code.
                    // This runs after the unit itself has been saved.
                    if (!Strings.isNullOrEmpty(regCode) && !regCode.equals(code)) {
                        // move the children of the old code (regCode) to the new code
                        System.out.println(new StringBuilder("regCode:").append(regCode)
                                .append(",code:").append(code).append(",center:").append(center.getCode()).toString());
                        DBUtils.unitServiceUpdateChildrenByParentId(regCode, code, center.getCode());
                    }
                }
                request.getHeader("x-horae-request-id");
                // The XML reply carries the message SUCCESS or CODE_EXIST, both with HTTP 200.
                rb = Response.ok()
                        .entity(ParserXML.getXmlFromObject(response));
                return rb.build();
            } catch (Exception ex) {
                // Every failure in the body, including the missing-center and missing-code
                // refusals and any getAccount error, is rethrown as a Client InvalidArgument that
                // keeps only the message text.
                log.log(Level.SEVERE, "Exception", ex);
                ex.printStackTrace();
                throw new AuthServiceException(ex.getMessage()).withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
            }
        } catch (AuthServiceException ex) {
            // Reached by verification and action failures, and by anything rethrown from the inner
            // block.
            auex = ex;
            log.log(Level.SEVERE, "Exception", ex);
            return createErrorResponse(rb, auex, message);

        } catch (Exception ex) {
            // Reached by failures that are not AuthServiceException, such as a non-numeric
            // redis.duration or a null action in the equals check.
            log.log(Level.SEVERE, "Exception", ex);
            auex = new AuthServiceException("An error occurs during register", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }
    }

    /**
     * Marks a unit of the caller's center for deletion by writing a pending unit with pType
     * DELETE. The action must be "UnsubscribeAgency".
     */
    @Override
    public Response unsubscribe(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage(
                    new StringBuilder("AccessKeyId: ").append(message.getAccessKeyId())
                            .append(",getSecurityToken:").append(message.getSecurityToken())
                            .append(",getSignedHeadersString:").append(message.getSignedHeadersString())
                            .append(",Version:").append(message.getVersion())
                            .append(",RequestId:").append(message.getRequestId())
                            .append(",AppName:").append(message.getAppName())
                            .toString());

            activityObject.setMessage(
                    new StringBuilder("Parameters:").append(message.parameters.toString())
                            .append(":Headers:").append(message.headers.toString())
                            .toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            // Verification uses the same UnitService name as register.
            authMessageService.verifyMessage(message, "UnitService", configProps.getProperty("service.docheckverify"));
            // This check comes after verification, so a request without a token is reported as
            // InvalidSecurity only when verifyMessage itself accepted it.
            if (message.getSecurityToken()== null){
                throw new AuthServiceException("The provided security credentials are not valid.")
                        .withErrorCode("InvalidSecurity")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            // Only the exact action UnsubscribeAgency is accepted. A null action throws
            // NullPointerException here and is answered as InternalError.
            if (!message.getAction().equals("UnsubscribeAgency")) {
                throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
                        .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
            }
            try {

                UnsubcribeUnitResponse responseUnit = new UnsubcribeUnitResponse();
                responseUnit.setMessage("SUCCESS");

                // Failures of getAccount are caught by the inner catch and become a Client
                // InvalidArgument.
                Account account = getAccount(message);
                log.info(new StringBuilder("Find center link to accountId '")
                        .append(account.getId()).append("'").toString());
                String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
                log.info(new StringBuilder("Find center : '")
                        .append(centerId).append("' link to accountId '")
                        .append(account.getId()).append("'").toString());
                if (Strings.isNullOrEmpty(centerId)) {
                    throw new AuthServiceException("There is no center link to this account")
                            .withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(message.getServiceName());
                }
                // Unlike register, code is used exactly as sent, without trimming or space
                // removal.
                String code = request.getParameter("code");
                if (code == null) {
                    code = "";
                }
                Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);
                // Both lookups are scoped to the caller's center code. The same code under another
                // center counts as not existing.
                String unitId = DBUtils.unitServiceFindByCodeAndCenterCode(code, center.getCode());
                // The pending record is loaded whether or not a stored unit exists.
                PendingUnit punit = DBUtils.unitServiceLoadByCode(code, center.getCode());
                // Neither a stored nor a pending unit means CODE_NOT_EXIST. This is still answered
                // as a normal response.
                if (Strings.isNullOrEmpty(unitId) && punit == null) {
                    log.info(new StringBuilder("Code is not exist in center ").append(center.getCode()).toString());
                    responseUnit.setMessage("CODE_NOT_EXIST");
                } else if (punit != null) {
                    // A pending record takes precedence over the stored unit. It is reused,
                    // restamped and marked DELETE even when a stored unit also exists.
                    punit.setCreateAt(new Date());
                    punit.setValid("VALID");
                    punit.setpType("DELETE");
                    DBUtils.save(punit);
                } else {
                    // Only a stored unit exists. A fresh pending DELETE record is built from it,
                    // keeping the unit's id, with version reset to 1.
                    Unit  unit = VnptEsbRedisCommon.unitServiceFindById(unitId);
                    PendingUnit pUnit = new PendingUnit();
                    pUnit.setId(unit.get_id());
                    pUnit.setCenterCode(unit.getCenterCode());
                    pUnit.setCode(unit.getCode());
                    pUnit.setName(unit.getName());
                    pUnit.setCreateAt(new Date());
                    pUnit.setMail(unit.getMail());
                    pUnit.setValid("VALID");
                    pUnit.setpType("DELETE");
                    pUnit.setVersion(1);
                    DBUtils.save(pUnit);
                }
                request.getHeader("x-horae-request-id");

                // The reply body is the UnsubcribeUnitResponse as XML, with message SUCCESS or
                // CODE_NOT_EXIST, both with HTTP 200.
                rb = Response.ok()
                        .entity(ParserXML.getXmlFromObject(responseUnit));
                return rb.build();
            } catch (Exception ex) {
                // Any failure in the body, including getAccount errors and a missing center, is
                // rethrown as a Client InvalidArgument that keeps the message text.
                log.log(Level.SEVERE, "Exception", ex);
                ex.printStackTrace();
                throw new AuthServiceException(ex.getMessage()).withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
            }
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            // Reached by parsing, configuration and verification failures that are not
            // AuthServiceException.
            log.log(Level.SEVERE, "Exception", ex);
            auex = new AuthServiceException("An error occurs during unsubscribe", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }
    }

    /**
     * Returns the agency linked to the calling account, with its parent's id as pid. The action
     * must be "GetAgency" and verification runs against "AgencyService".
     */
    @Override
    public Response get_agency(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;

        try {
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage(
                    new StringBuilder("AccessKeyId: ").append(message.getAccessKeyId())
                            .append(",getSecurityToken:").append(message.getSecurityToken())
                            .append(",getSignedHeadersString:").append(message.getSignedHeadersString())
                            .append(",Version:").append(message.getVersion())
                            .append(",RequestId:").append(message.getRequestId())
                            .append(",AppName:").append(message.getAppName())
                            .toString());

            activityObject.setMessage(
                    new StringBuilder("Parameters:").append(message.parameters.toString())
                            .append(":Headers:").append(message.headers.toString())
                            .toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            // Verification uses AgencyService, the name list_agency also uses.
            authMessageService.verifyMessage(message, "AgencyService", configProps.getProperty("service.docheckverify"));
            if (message.getSecurityToken()== null){
                throw new AuthServiceException("The provided security credentials are not valid.")
                        .withErrorCode("InvalidSecurity")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }

            if (!message.getAction().equals("GetAgency")) {
                throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
                        .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
            }

            // getAccount runs outside any inner block here, so its own code and type reach the
            // caller unchanged.
            Account account = getAccount(message);

            log.info(new StringBuilder("The account information: ")
                    .append(account.toString()).toString());

            // The agency id comes from the account id, not from any request parameter.
            String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
            // Only null is rejected here. An empty id goes on to the lookup and is caught by the
            // id check below.
            if (agencyId == null) {
                throw new AuthServiceException("There is no agency link to this account")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            // A null agency from the lookup makes getId() throw, and the generic catch turns that
            // into InternalError.
            FullAgency fagency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);

            // An agency whose id is empty or the literal text "null" is treated as not linked.
            if (fagency.getId().equals("") || fagency.getId().equals("null")) {
                throw new AuthServiceException("There is no agency link to this account")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            log.info(new StringBuilder("The agency information: ")
                    .append(fagency.getCode()).toString());

            // The response metadata echoes the caller's request id. It is null when the header is
            // absent.
            String resolveRequestId = request.getHeader("x-horae-request-id");
            GetAgencyResponse agencyResponse = new GetAgencyResponse();
            GetAgencyResult agencyResult = new GetAgencyResult();
            ResponseJsonMetadata metadata = new ResponseJsonMetadata();
            metadata.setRequestId(resolveRequestId);
            // The reply copies id, code, name and mail from the stored agency and adds the
            // parent's id as pid.
            Agency agency = new Agency();
            agency.set_id(fagency.getId());
            // The agency must have a parent. If getParent() returns null, the generic catch
            // answers with InternalError.
            agency.setPid(fagency.getParent().getId());
            agency.setCode(fagency.getCode());
            agency.setName(fagency.getName());
            agency.setMail(fagency.getMail());
            agencyResult.setAgency(agency);
            agencyResponse.setResponseMetadata(metadata);
            agencyResponse.setAgencyResult(agencyResult);
            // The success builder is new, so this reply has no echoed request id header. The same
            // id travels in the metadata instead.
            rb = Response.ok()
                    .entity(ParserXML.getXmlFromObject(agencyResponse));
            return rb.build();

        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            // Activity is logged only on the error paths of get_agency, and only when queue.enable
            // is exactly "true".
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            // Unexpected failures are answered as a Service-type InternalError. The cause is kept
            // on the exception.
            auex = new AuthServiceException("An error occurs during get_agency", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }

            return createErrorResponse(rb, auex, message);
        }
    }


    @Override
    public Response list_agency(HttpServletRequest request) {
        // This builder, with its XML type and echoed request id, is the one handed to the error
        // paths. The success path builds a new builder and adds the header again.
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        
        AuthMessage message = null;
        ActivityObject activityObject = new ActivityObject();
        // Starts as SUCCESS/OK and is replaced only in the catch blocks.
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        try {
            
            message = HttpRequestMessage.createMessage(request);
            
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());            
            activityObject.setMessage(new StringBuilder("AccessKeyId: ")
                    .append(message.getAccessKeyId()).append(",")
                    .append("getSecurityToken:").append(message.getSecurityToken()).append(",")
                    .append("getSignedHeadersString:").append(message.getSignedHeadersString()).append(",")
                    .append("Version:").append(message.getVersion()).append(",")
                    .append("RequestId:").append(message.getRequestId()).append(",")
                    .append("AppName:").append(message.getAppName()).toString());
            activityObject.setMessage(new StringBuilder("Parameters:")
                    .append(message.parameters.toString()).append(":")
                    .append("Headers:").append(message.headers.toString()).toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            
            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis,
                    tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));

            // Verification runs before the token and action checks and before any database read.
            // "AgencyService" is the service name checked for this endpoint.
            authMessageService.verifyMessage(message, "AgencyService", configProps.getProperty("service.docheckverify"));

            // A request that passes verification but carries no security token is still refused,
            // as a client InvalidSecurity error.
            if (message.getSecurityToken() == null) {
                throw new AuthServiceException("The provided security credentials are not valid.")
                        .withErrorCode("InvalidSecurity")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }

            // The match is exact and case-sensitive, so only "ListAgency" is accepted. A null
            // action throws here and ends up in the generic catch.
            if (!message.getAction().equals("ListAgency")) {
                throw new AuthServiceException("The specified action is not valid.")
                        .withErrorCode("InvalidAction")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            
            // Every stored agency is returned. The list is not filtered by the caller's account or
            // center.
            List<Agency> agencies = DBUtils.findAllAgency();       
            ListAgencyResponse listAgencyResponse = new ListAgencyResponse();
            listAgencyResponse.setAgencies(agencies);
            
            // The header is read from the raw request, not from the parsed message.
            String resolveRequestId = request.getHeader("x-horae-request-id");            
            rb = Response.ok().entity(ParserXML.getXmlFromObject(listAgencyResponse));
            // The echoed header is set again on the success builder, so this reply carries it,
            // unlike get_agency.
            Response response = rb.header("x-horae-request-id", resolveRequestId).build();
            return response;
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
             // The cause is kept, so the log and the wrapped error both carry the original
             // exception.
             auex = new AuthServiceException("An error occurs during list agency", ex)
                .withErrorCode("InternalError")
                .withErrorType(ErrorType.Service)
                .withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }
    }

    @Override
    public Response get_full_unit(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            message = HttpRequestMessage.createMessage(request);
            
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());            
            activityObject.setMessage(new StringBuilder("AccessKeyId: ")
                    .append(message.getAccessKeyId()).append(",")
                    .append("getSecurityToken:").append(message.getSecurityToken()).append(",")
                    .append("getSignedHeadersString:").append(message.getSignedHeadersString()).append(",")
                    .append("Version:").append(message.getVersion()).append(",")
                    .append("RequestId:").append(message.getRequestId()).append(",")
                    .append("AppName:").append(message.getAppName()).toString());
            activityObject.setMessage(new StringBuilder("Parameters:")
                    .append(message.parameters.toString()).append(":")
                    .append("Headers:").append(message.headers.toString()).toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            
            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis,
                    tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));

            // "UnitService" is the service name verified for this endpoint.
            authMessageService.verifyMessage(message, "UnitService", configProps.getProperty("service.docheckverify"));

            if (message.getSecurityToken() == null) {
                throw new AuthServiceException("The provided security credentials are not valid.")
                        .withErrorCode("InvalidSecurity")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }

            if (!message.getAction().equals("GetFullUnit")) {
                throw new AuthServiceException("The specified action is not valid.")
                        .withErrorCode("InvalidAction")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            
            // getAccount errors keep their InternalError code here, because no inner catch rewraps
            // them.
            Account account = getAccount(message);
            log.info(new StringBuilder("The account information:")
                    .append(account.getId()).toString());
            log.info(new StringBuilder("Find center link to accountId '")
                    .append(account.getId()).append("'").toString());
            // This may yield null. The null check comes after the code check, so a missing code is
            // reported first even when no center is linked.
            String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
            log.info(new StringBuilder("Find center : '")
                    .append(centerId).append("' link to accountId '")
                    .append(account.getId()).append("'").toString());            
            // The code is read from the raw request parameters, not from message. Null is turned
            // into "" so the single empty check below covers both cases.
            String code = request.getParameter("code");
            if (code == null) {
                code = "";
            }
            if (Strings.isNullOrEmpty(code)) {
                throw new AuthServiceException("The code must not be null or empty")
                        .withErrorCode("InvalidCode")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            
            // An account with no linked center is a client error (InvalidArgument), not an
            // internal one.
            if(centerId == null) {
                throw new AuthServiceException("There is no center link to this account")
                        .withErrorCode("InvalidArgument").
                        withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            
            // A non-null center id that matches no center makes center.getCode() throw below, and
            // the generic catch answers InternalError.
            Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);
            log.info(new StringBuilder("The center information: ")
                    .append(centerId).toString());
            FullUnit rUnit = new FullUnit();
            
            // Registered units are looked up by unit code together with the center's code. The
            // same code under another center does not match.
            String unitId = DBUtils.unitServiceFindByCodeAndCenterCode(code, center.getCode());
            
            // Registered unit: its fields are copied and link is set to REGISTERED. Of the parent,
            // only id and name are carried over.
            if (!Strings.isNullOrEmpty(unitId)) {
                // The full record supplies the fields. The center code in the reply is the
                // caller's and is not read from the record.
                FullUnit funit = VnptEsbRedisCommon.unitServiceFindFullById(unitId);
                SmallUnit sUnit;
                rUnit.set_id(funit.get_id());
                rUnit.setName(funit.getName());
                rUnit.setMail(funit.getMail());
                rUnit.setCode(funit.getCode());
                rUnit.setVersion(funit.getVersion());
                rUnit.setCenterCode(center.getCode());

                if (funit.getParent() != null) {
                    sUnit = new SmallUnit();
                    sUnit.set_id(funit.getParent().get_id());
                    sUnit.setName(funit.getParent().getName());
                    rUnit.setParent(sUnit);
                }
                rUnit.setLink("REGISTERED");
            }
                       
            // The pending lookup always runs, even when a registered unit was found.
            PendingUnit punit =  DBUtils.unitServiceLoadByCode(code, center.getCode());            
            if (punit != null) {
                // Pending fields fill the unit only when nothing is registered. If both exist, the
                // registered data and link stay, but valid and pAction still come from the pending
                // record.
                if (Strings.isNullOrEmpty(unitId)) {
                    rUnit.set_id(punit.getId());
                    rUnit.setName(punit.getName());
                    rUnit.setMail(punit.getMail());
                    rUnit.setCode(punit.getCode());
                    rUnit.setVersion(punit.getVersion());
                    rUnit.setCenterCode(center.getCode());
                    rUnit.setLink("PENDING");
                }
                
                rUnit.setValid(punit.getValid());
                rUnit.setpAction(punit.getpType());                
            }
            
            // When neither record exists, the unit carries only link NOT_EXIST and every other
            // field is unset.
            if (punit == null && Strings.isNullOrEmpty(unitId)) {
                rUnit.setLink("NOT_EXIST");
            }            
            // The unit is wrapped in a result and a response object, like the other lookups.
            GetUnitResponse unitResponse = new GetUnitResponse();
            GetUnitResult unitResult = new GetUnitResult();
            unitResult.setUnit(rUnit);
            
            ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
            // Here the request id comes from the parsed message. The slot endpoints take it from
            // the header instead.
            responseMetadata.setRequestId(message.getRequestId());
            
            unitResponse.setResponseMetadata(responseMetadata);
            unitResponse.setUnitResult(unitResult);
            
            // A new builder is used, so this success response does not carry the
            // x-horae-request-id header set at the top of the method.
            rb = Response.ok().entity(ParserXML.getXmlFromObject(unitResponse));
            return rb.build();
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            auex = new AuthServiceException("An error occurs during get_full_unit", ex)
                .withErrorCode("InternalError")
                .withErrorType(ErrorType.Service)
                .withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }
    }

    /**
     * Issues a slot of the requested type for the center linked to the calling account, after
     * verification against SlotService. The type must be non-empty and known to
     * slotServiceCheckSlotExist. The slot comes from B2BService.requestSlotByCenter, and
     * resolveClientSdk may then store the caller's SDK version; an exception there aborts the
     * request. Success is 201 Created with a RequestSlotResponse.
     */
    @Override
    public Response request_slot_by_center(HttpServletRequest request) {
        AuthMessage message = null;
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        try {
            message = HttpRequestMessage.createMessage(request);
            
            activityObject.setRequestId(message.getRequestId());
            // String.valueOf keeps this from throwing on a null action: null becomes
            // "nullByCenter".
            activityObject.setAction(new StringBuilder(String.valueOf(message.getAction())).append("ByCenter").toString());            
            activityObject.setMessage(new StringBuilder("Parameters:")
                    .append(message.parameters.toString()).append(":")
                    .append("Headers:").append(message.headers.toString()).toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            // Set from the type parameter here, and replaced by the issued slot's own type once a
            // slot exists.
            activityObject.setSlotType(message.getParameter("type"));
            
            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis,
                    tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            // Both slot endpoints verify against "SlotService".
            authMessageService.verifyMessage(message, "SlotService", configProps.getProperty("service.docheckverify"));
           
            // A type parameter is required; null and "" are both rejected as InvalidArgument.
            String type = message.getParameter("type");
            if (type == null || type.equals("")) {
                throw new AuthServiceException("Invalid request type")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            
            // Unknown slot types are refused before the account is read or any slot is requested.
            if (!VnptEsbRedisCommon.slotServiceCheckSlotExist(type)) {
                throw new AuthServiceException("The slot type you provided does not exist in our records.")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            
            // getAccount runs after the type checks, so a bad type is reported even for an unknown
            // account.
            Account account = getAccount(message);         
            activityObject.setAccountId(account.getId());
            activityObject.setAccountName(account.getUsername());
            
            B2BService b2bService = new B2BService();
            // The same redis.duration value is parsed again, this time for the B2B service.
            b2bService.setDuration(Integer.parseInt(configProps.getProperty("redis.duration")));

            // The center is resolved from the account, not from request parameters.
            String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
            // A null center id is passed on without a check. If that yields no center,
            // center.getCode() throws and the generic catch answers InternalError.
            Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);            

            // The slot is requested for the center's code and the given type. The Redis duration
            // is set on b2bService first.
            Slot slot = b2bService.requestSlotByCenter(center.getCode(), type, account, centerId);
            // The activity record takes the issued slot's type and the center's code and name.
            activityObject.setSlotType(slot.getType());
            activityObject.setOrganCode(center.getCode());
            activityObject.setOrganName(center.getName());
            System.out.println(new StringBuilder("SLOT INFO:").append(slot.toString()).toString());            
            
            // For center slots, the slot's centerId is what gets passed. request_slot passes the
            // agencyId instead.
            resolveClientSdk(message, slot.getCenterId(), slot.getType(), account.getId());            
            
            String resolveRequestId = request.getHeader("x-horae-request-id");
            RequestSlotResponse slotResponse = new RequestSlotResponse();
            RequestSlotResult slotResult = new RequestSlotResult();
            slotResult.setSlot(slot);
            
            ResponseJsonMetadata slotMetadata = new ResponseJsonMetadata();
            slotMetadata.setRequestId(resolveRequestId);
            
            slotResponse.setResponseMetadata(slotMetadata);
            slotResponse.setSlotResult(slotResult);
            // Success is 201 Created. The entity is the response object itself, so its
            // serialization is left to the JAX-RS provider. The XML string is built only for the
            // log line below.
            rb = Response.status(Response.Status.CREATED).entity(slotResponse);            
            log.info(ParserXML.getXmlFromObject(slotResponse));
            return rb.build();
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            // The message text is built from the action, so it differs from one action to the
            // next.
            auex = new AuthServiceException(new StringBuilder("An error occurs during ")
                    .append(message.getAction()).append(" knobstick").toString(), ex)
                .withErrorCode("InternalError")
                .withErrorType(ErrorType.Service)
                .withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }
    }
    
    /**
     * Issues a slot of the requested type for the calling account itself, without any center
     * lookup, after verification against SlotService. The type checks match the center variant.
     * Unlike that variant, every failure is completed from the message and queued through
     * logActivity. Success is 201 Created with a RequestSlotResponse.
     */
    @Override
    public Response request_slot(HttpServletRequest request) {
        AuthMessage message = null;
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        try {
            message = HttpRequestMessage.createMessage(request);
            
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage(new StringBuilder("AccessKeyId: ")
                    .append(message.getAccessKeyId()).append(",")
                    .append("getSecurityToken:").append(message.getSecurityToken()).append(",")
                    .append("getSignedHeadersString:").append(message.getSignedHeadersString()).append(",")
                    .append("Version:").append(message.getVersion()).append(",")
                    .append("RequestId:").append(message.getRequestId()).append(",")
                    .append("AppName:").append(message.getAppName()).toString());
            activityObject.setMessage(new StringBuilder("Parameters:")
                    .append(message.parameters.toString()).append(":")
                    .append("Headers:").append(message.headers.toString()).toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            
            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis,
                    tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            // Same service name as request_slot_by_center, so both slot endpoints are verified
            // under one name.
            authMessageService.verifyMessage(message, "SlotService", configProps.getProperty("service.docheckverify"));

            String type = message.getParameter("type");
            if (type == null || type.equals("")) {
                // This handler stores the exception in auex before throwing it. The catch then
                // assigns the same object again.
                auex = new AuthServiceException("Invalid request type")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
                throw auex;
            }
            
            if (!VnptEsbRedisCommon.slotServiceCheckSlotExist(type)) {
                throw new AuthServiceException("The slot type you provided does not exist in our records.")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }            
            
            // getAccount runs after both type checks. Its errors reach the AuthServiceException
            // catch with their own code.
            Account account = getAccount(message);
            log.info(new StringBuilder("ACCOUNT::::::::::: ").append(account.toString()).toString());
            activityObject.setAccountId(account.getId());
            activityObject.setAccountName(account.getUsername());
            
            B2BService b2bService = new B2BService();
            b2bService.setDuration(Integer.parseInt(configProps.getProperty("redis.duration")));
            // Unlike the center variant, the slot is requested by type and account only, with no
            // center lookup.
            Slot slot = b2bService.requestSlot(type, account);
            activityObject.setSlotType(slot.getType());
            
            // The slot's agencyId is passed where the center variant passes centerId.
            resolveClientSdk(message, slot.getAgencyId(), slot.getType(), account.getId());
            
            String resolveRequestId = request.getHeader("x-horae-request-id");
            RequestSlotResponse slotResponse = new RequestSlotResponse();
            RequestSlotResult slotResult = new RequestSlotResult();
            slotResult.setSlot(slot);
            
            ResponseJsonMetadata slotMetadata = new ResponseJsonMetadata();
            slotMetadata.setRequestId(resolveRequestId);
            
            slotResponse.setResponseMetadata(slotMetadata);
            slotResponse.setSlotResult(slotResult);
            rb = Response.status(Response.Status.CREATED).entity(slotResponse);
            log.info(ParserXML.getXmlFromObject(slotResponse));
            return rb.build();
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            // The activity text and the error message are written to the server log. The activity
            // is then completed from the message and queued on every failure, regardless of
            // queue.enable.
            log.info(new StringBuilder(String.valueOf(activityObject.toString())).append("|||").append(ex.getMessage()).toString());
            auex = ex;     
            ActivityGetValue activityGetValue = new ActivityGetValue();
            activityObject = activityGetValue.GetAllInforInMesage(activityObject, message);
            logActivity(activityObject, auex, message);
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            log.info(new StringBuilder(String.valueOf(activityObject.toString())).append("|||").append(ex.getMessage()).toString());
            // The exception text is appended to whatever message the activity already holds,
            // separated by ":Exception:".
            activityObject.setMessage(new StringBuilder(String.valueOf(activityObject.getMessage())).append(":Exception:").append(ex.getMessage()).toString());
            log.log(Level.SEVERE, "Exception", ex);
            // Non-client failures are reported as InternalError of type Service, with the original
            // exception as cause.
            auex = new AuthServiceException("An error occurs during request_slot_by_center", ex)
                .withErrorCode("InternalError")
                .withErrorType(ErrorType.Service)
                .withServiceName(message.getServiceName());
            ActivityGetValue activityGetValue = new ActivityGetValue();
            activityObject = activityGetValue.GetAllInforInMesage(activityObject, message);
            logActivity(activityObject, auex, message);
            return createErrorResponse(rb, auex, message);
        }
    }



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
		// The header names feed the headers text used in the start log line and in the activity
		// message.
		Enumeration<String> headerNames = request.getHeaderNames();
		String headers = "";
		String parameters = "";
		String messagetype ="";
		
		// Action and ServiceName are plain request parameters. They label the activity, the
		// RequestMessage and the error replies.
		String action = request.getParameter("Action");
		String serviceName = request.getParameter("ServiceName");
		
		// The reply starts as OK. Error paths overwrite its status, code and description before it
		// is serialized as JSON.
		SendEdocResponse response = new SendEdocResponse(); 
		response.setStatus("OK");
		
		while (headerNames.hasMoreElements()) {
			String header = headerNames.nextElement();
			headers +=header + ":" + request.getHeader(header) + "\n";
		}
		
		// Logs the request-id header, every header and the start time in milliseconds, so this log
		// line marks the start of the request.
		log.info(request.getHeader("request-id")+"; headers: "+headers+";;; start_time: "+ System.currentTimeMillis());
			
		Account account = null;
		request.getHeader("XroadVnpt-from");
		request.getHeader("XroadVnpt-to");
		// The system id only appears in the message for a missing accountType.
		String code = request.getHeader("XroadVnpt-systemid");
		request.getHeader("XroadVnpt-servicetype");
		// The message type header also forms the configuration key for automatic delivery further
		// down.
		messagetype = request.getHeader("XroadVnpt-messagetype");
		ActivityObject activityObject = new ActivityObject();
		activityObject.setVersion(request.getHeader("XroadVnpt-version"));
		
		String accountname ="";
		String accountid ="";
		request.getHeader("ss-code");
		
		// Every reply of this method goes through a JSON builder with HTTP 200, whatever its
		// status.
		Response.ResponseBuilder rb = Response.ok().type("application/json");
		boolean logAction =true;
		CenterAccount centerAccount= null;
		AgencyAccount agencyAccount= null;
		try {
			// Without accountType the request is refused with code 1, and no error type is set on
			// the exception.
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
			// createAt defaults to now. A createAt parameter in yyyyMMddHHmmss form replaces it,
			// and a missing or malformed value is ignored without any message. createAt only feeds
			// the upload date of the stored EdocObject.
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
			// The activity request id comes from the request-id header, the same value used below
			// as the RequestMessage object id.
			activityObject.setRequestId(request.getHeader("request-id"));
			activityObject.setAction(action);
			activityObject.setMessage("Parameters:" +parameters +"\n;" + "Headers:"+headers);
			activityObject.setService(serviceName);
			// This 14-digit timestamp replaces the slash-formatted one set earlier.
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			
			log.info("request.getParameter(ErrorCode) :"+request.getParameter("ErrorCodr"));
			log.info("request.getParameter(ErrorMsg) :"+request.getParameter("ErrorMsg"));
			log.info("request.getParameter(FilePath) :"+request.getParameter("FilePath"));
			log.info("request.getParameter(FileName) :"+request.getParameter("FileName"));
			log.info("request.getParameter(slot) :"+request.getParameter("slot"));
			
			// retVal receives the save result and validate the validator verdict. validate stays
			// "0" when neither a status branch nor an edoc branch runs.
			String retVal = null, validate = "0";
			new Date();
			Slot knobstickSlot = null;
			String filePath = request.getParameter("FilePath");
			String fileName = request.getParameter("FileName");
			// The slot parameter is resolved through the static B2BService.get. An unknown slot is
			// reported as InternalError of Client type.
			knobstickSlot = B2BService.get(request.getParameter("slot"));
			if (knobstickSlot == null){
				auex = new AuthServiceException("SlotNotFound").withErrorCode("InternalError").withErrorType(ErrorType.Client).withServiceName(serviceName);
				throw auex;
			}
			activityObject.setSlotType(knobstickSlot.getType());

			// FilePath and FileName come straight from request parameters. The joined path must
			// exist and lie under Dir.DataFile, otherwise the reply reports FileNotFoundException.
			File knobstickFile = new File(filePath, fileName);

			// insideDataFolder can throw IOException, or NullPointerException when Dir.DataFile is
			// unset. Both reach the generic catch, which answers with code 8.
			if (!knobstickFile.exists() || !insideDataFolder(knobstickFile)) {
				auex = new AuthServiceException("FileNotFoundException").withErrorCode("InternalError").withErrorType(ErrorType.Service).withServiceName(serviceName);
				throw auex;
			}
			
			String clientId = "";
			if (knobstickSlot.getCenterId()!= null && !knobstickSlot.getCenterId().equals("")){
				clientId = knobstickSlot.getCenterId();
			}else
				clientId = knobstickSlot.getAgencyId();
			// versionSdk starts at a default value. The XroadVnpt-version header replaces it, and
			// one specific header value is mapped back to the default. A missing header makes
			// equals throw, and the catch falls back to the default as well. The version later
			// chooses between the 2013-08-01 validators and the others.
			String versionSdk= "3.0.201608";
			try{
				versionSdk = request.getHeader("XroadVnpt-version");
				if (versionSdk.equals("28_27.7.2018")) versionSdk= "3.0.201608";
			}catch(Exception ex){
				versionSdk= "3.0.201608";
			}
			RequestMessage req = new RequestMessage();
			// The content hash is taken from the hyphenated header when that is non-empty.
			// Otherwise it comes from the underscored header, which may be null.
			if (request.getHeader("XroadVnpt-hash-file")!= null && !request.getHeader("XroadVnpt-hash-file").equals("")){
				req.setContent_sha(request.getHeader("XroadVnpt-hash-file"));
			}else req.setContent_sha(request.getHeader("XroadVnpt-hash_file"));
			log.info(" hash_file "+request.getHeader("XroadVnpt-hash_file")+"; hash-file: "+request.getHeader("XroadVnpt-hash-file")+";"+knobstickSlot.getId());
		
			// The slot id serves as the message id here and, below, as the knobstick id of the
			// stored file record.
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
			// Exactly one of these runs, since only one account object was built above. The other
			// code stays unset.
			if (centerAccount!=null)
				req.setCenterCode(centerAccount.getCode());
			if (agencyAccount!=null)
				req.setAgencyCode(agencyAccount.getCode());
			
			log.info(req.toString());
			// Auto-delivery comes from the property named after the message type: for messagetype
			// edoc the key is edoc.send.deliver. A missing header makes the key null.send.deliver.
			// Without the property, "false" is used.
			if (configProps.getProperty(messagetype+".send.deliver")!= null) 
				req.setAutoDeliver(configProps.getProperty(messagetype+".send.deliver"));
			else req.setAutoDeliver("false");
			// The EdocObject mirrors the slot and the file on disk. length is the file size in
			// bytes as decimal text, and the upload date is createAt in yyyy/MM/dd HH:mm:ss.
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
			// The activity message grows with the text forms of both objects and the absolute file
			// path, so a later failure log shows what was about to be stored.
			activityObject.setMessage(activityObject.getMessage()+";EdocObject:"+edoc.toString()+";RequestMessage:"+req.toString()+";FilePath:"+knobstickFile.getAbsolutePath());
			
			log.info(edoc.toString());
			
			// The file record is saved before validation. Later, "01" lets processing continue,
			// "03" becomes error code 6 and any other result becomes error code 5.
			retVal =  DBUtils.saveEdocFile(edoc);
			try{
				// Version 2013-08-01 uses the edxml parser and the 2803 validators. Every other
				// version uses the xml.status parser and the 102 validators.
				if (edoc.getSdkVersion().equals("2013-08-01")){
					// For status messages the header must validate to "0". The sender's organ id
					// must then belong to the caller's center or agency, which is checked on a
					// database connection opened only for this step.
					if (edoc.getMessageType().equals("status")){
						Connection con=null;
						InputStream inputStream = null;
						try {
							con= OraConnection.getConnection();
							inputStream = new FileInputStream(knobstickFile);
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
					    		// A sender outside the caller's organisation replaces both retVal
					    		// and validate with a descriptive text, so the verdict check below
					    		// fails. That text holds no "|", so indexOf gives -1, and both the
					    		// error code and the description become the whole text.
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
							// Parse failures become Client errors with code 1. The catch at the
							// end of the validation block rewraps them with that same code.
							e.printStackTrace();  /// tao thong bao loi va tra ve
							auex = new AuthServiceException(e.getMessage()).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("1");
							throw auex;
						}finally{
							// The stream and the connection are closed whatever happened, and
							// close failures are only printed.
							try{
								if (inputStream != null)
									inputStream.close();
							}catch(IOException ex){
								ex.printStackTrace();
							}
							try{
								if (con!= null)
									con.close();
							}catch(SQLException ex){
								ex.printStackTrace();
							}
						}
					}
					// Edoc messages are checked by ValidateBussiness2803. It receives the activity
					// record and the RequestMessage fields and returns the verdict text.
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
					// Every other SDK version follows the same shape with the xml.status parser
					// and the 102 validators.
					if (edoc.getMessageType().equals("status")){
						Connection con=null;
						InputStream inputStream = null;
						try {
							// validate file
							con= OraConnection.getConnection();
							inputStream = new FileInputStream(knobstickFile);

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
								if (inputStream != null)
									inputStream.close();
							}catch(IOException ex){
							}
							// Close failures on this path are swallowed without printing.
							try{
								if (con!= null)
									con.close();
							}catch(SQLException ex){
							}
						}
						
					}
					if (edoc.getMessageType().equals("edoc")){
						try{
							// The same arguments as in the 2803 call are handed to the 102
							// validator.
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
					// For example, a verdict "12|Bad header" sets code 12 and description Bad
					// header on the reply, and code 12 on the activity. The exception thrown after
					// this is rewrapped by the catch below with code 1, and the outer handler
					// rebuilds the reply from it. The caller therefore finally sees code 1 with
					// the verdict text.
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
				// Everything thrown inside the validation block, the verdict failure above
				// included, is rethrown as a Client error with code 1 and the original message.
				ex.printStackTrace();
				auex = new AuthServiceException(ex.getMessage()).withErrorType(ErrorType.Client).withServiceName(req.getServiceName()).withErrorCode("1");
				log.info(auex.toString());
				throw auex;
			}
			
			String val[] = null;
			// Only "01" from saveEdocFile goes on. The exception built here has Service type and
			// the same code as the reply: 6 for a duplicate, and 5 otherwise, with retVal appended
			// to the message.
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
			// With queue.enable "true", the request is handed to initializeSendKnobstick. The
			// first element of its result becomes the activity's error code and decides success
			// below.
			if (configProps.getProperty("queue.enable").equals("true")) {
				log.info("------------queue.enable  1: "+configProps.getProperty("queue.enable"));
				val = VnptEsbRedisCommon.initializeSendKnobstick(req);
				activityObject.setErrorCode(val[0]);
			} else {
				// Without the queue, the request is appended to a dated log file in the working
				// folder and sent synchronously in this method.
				log.info("------------queue.enable  2: "+configProps.getProperty("queue.enable")+"; "+req.toString());
				BufferedWriter w = null;			
				try{
					// The file is named after today's date as yyyyMMdd.log and opened in append
					// mode, so each day's requests collect in one file.
					w = new BufferedWriter(new FileWriter(new File(new SimpleDateFormat("yyyyMMdd").format(new Date())+".log"), true));
					// val is set to the success pair "0" and "temp" before sending. Send or
					// delivery failures caught below therefore leave the reply as it is.
					val = new String[2];
					val[0]="0";val[1]= "temp";
					w.write(req.toString());
					w.newLine();
					w.flush();
					try{
						// Edoc slots go through SendKnobstickProcess2803 or
						// SendKnobstickProcess102, depending on the SDK version. Both receive an
						// automatic-delivery flag of "true".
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
					    // The delivery step gets its own activity record, with action
					    // DeliverKnobstick and the slot id as both knobstick id and request id.
					    ActivityObject param = new ActivityObject();
				    	param.setAction("DeliverKnobstick");
				    	param.setKnobstickId(req.getId());
				    	param.setRequestId(req.getId());
				    	param.setService(req.getServiceName());
				    	param.setSlotType(req.getSlotType());
				    	param.setVersion(req.getSdkVersion()) ;
				    	
			            System.out.print(System.getProperty("ESB.SYSTEM.CODE"));
			            DeliverKnobstickProcess d = new DeliverKnobstickProcess();
			            // Delivery is attempted right after sending, on the same thread, so this
			            // request waits for it.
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
			
			// Success needs val[0] to be "0". A verdict starting with "0:" is partial. For
			// "0:A1,B2:1", the text after the prefix is "A1,B2:1"; dropping its last two
			// characters leaves A1,B2, and the reply is FAIL with [A1,B2] and a fixed suffix as
			// description. For "0:A1" the reply stays OK, names [A1] and returns the slot id.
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
				// Any other first element gives FAIL with code 0 and the second element in the
				// description.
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


    /**
     * Reads the stored document for the docId header and returns it Base64-encoded
     * as JSON; failures are mapped to an X-Road error response.
     */
    @Override
    public Response getEdoc(HttpServletRequest request) {
        // The header names feed the headers text placed in the activity message.
        Enumeration<String> headerNames = request.getHeaderNames();
        String headers = "";
        String parameters = "";
        GetEdocResponse response = new GetEdocResponse();
        response.setStatus("OK");
        while (headerNames.hasMoreElements()) {
            String header = headerNames.nextElement();
            headers = headers + header + ":" + request.getHeader(header) + "\n";
        }
        String code = request.getHeader("XroadVnpt-systemid");
        String action = request.getParameter("Action");
        String serviceName = request.getParameter("ServiceName");
        request.getHeader("XroadVnpt-servicetype");
        String messagetype = request.getHeader("XroadVnpt-messagetype");
        request.getHeader("ss-code");
        Response.ResponseBuilder rb = Response.ok().type("application/json");
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        CenterAccount centerAccount = null;
        Account account = null;
        AgencyAccount agencyAccount = null;
        try {
            // A missing accountType gives code 1. Otherwise the account identity comes entirely
            // from headers, as in sendEdoc.
            if (request.getHeader("accountType") == null) {
                throw new AuthServiceException("Tai khoan chua duoc lien ket voi " + code).withErrorCode("1");
            } else if (request.getHeader("accountType").equals("CENTER")) {
                account = new Account();
                account.setId(request.getHeader("accountId"));
                account.setDisplayName(request.getHeader("accountName"));
                account.setUsername(request.getHeader("accountName"));
                centerAccount = new CenterAccount();
                centerAccount.setAccountId(request.getHeader("accountId"));
                centerAccount.setAccountName(request.getHeader("accountName"));
                centerAccount.setCode(request.getHeader("centerCode"));
                centerAccount.setName(request.getHeader("centerName"));
                activityObject.setAccountId(request.getHeader("accountId"));
                activityObject.setAccountName(request.getHeader("accountName"));
                activityObject.setOrganCode(request.getHeader("centerCode"));
                activityObject.setOrganName(request.getHeader("centerName"));
            } else {
                account = new Account();
                account.setId(request.getHeader("accountId"));
                account.setDisplayName(request.getHeader("accountName"));
                account.setUsername(request.getHeader("accountName"));
                agencyAccount = new AgencyAccount();
                agencyAccount.setAccountId(request.getHeader("accountId"));
                agencyAccount.setAccountName(request.getHeader("accountName"));
                agencyAccount.setCode(request.getHeader("agencyCode"));
                agencyAccount.setName(request.getHeader("agencyName"));
                activityObject.setAccountId(request.getHeader("accountId"));
                activityObject.setAccountName(request.getHeader("accountName"));
                activityObject.setOrganCode(request.getHeader("agencyCode"));
                activityObject.setOrganName(request.getHeader("agencyName"));
            }
            activityObject.setRequestId(request.getHeader("request-id"));
            activityObject.setAction(action);
            activityObject.setMessage("Parameters:" + parameters + "\n;Headers:" + headers);
            activityObject.setService(serviceName);
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(messagetype);

            // The document id comes from the XroadVnpt-docId header.
            String knobstickId = request.getHeader("XroadVnpt-docId");
            String sdkVersion = "3.0.201608";
            try {
                sdkVersion = request.getHeader("XroadVnpt-version");
            } catch (Exception ex) {
                sdkVersion = "3.0.201608";
            }
            System.out.println("getKnobstick knobstickId:" + knobstickId);
            System.out.println("getKnobstick sdkVersion:" + sdkVersion);

            activityObject.setVersion(request.getHeader("XroadVnpt-version"));
            // The stored receive record is looked up by id and SDK version, so a record stored
            // under another version is not found.
            ReceiveKnobstick knobstick = DBUtils.knobstickServiceGetReceiverKnobstick(knobstickId, sdkVersion);
            if (knobstick != null) {
                log.info(knobstick.toString());
                // only its receiver, or the center its receiver belongs to, gets the document
                if (DBUtils.getReceiverKnobstickXroad(knobstickId, centerAccount != null ? centerAccount.getCode() : agencyAccount.getCode()) == null) {
                    knobstick = null;
                }
            }
            // A missing or foreign document is answered directly as FAIL with code 20, without
            // queuing the activity.
            if (knobstick == null) {
                response.setErrorCode("20");
                response.setStatus("FAIL");
                response.setErrorDesc("docId " + knobstickId + " khong ton tai hoac phien ban sdk version " + sdkVersion + " khong dung");
                response.setData("");
                ObjectMapper res = new ObjectMapper();
                log.info("Response ......................" + res.writeValueAsString(response));
                rb = Response.ok().entity(res.writeValueAsString(response));
                return rb.build();
            }
            // A record without a file location is a Client InvalidArgument.
            if (Strings.isNullOrEmpty(knobstick.getFileLocation())) {
                throw new AuthServiceException("Missing file location").withErrorCode(
                        "InvalidArgument").withErrorType(
                        ErrorType.Client).withServiceName(
                        serviceName);
            }
            // The read time is taken before the file is opened, so it marks when the download
            // attempt began.
            String reatAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            try {
                System.out.println("KnobstickReceiverFile:" + knobstick.getFileLocation());
                // readFileToString without a charset uses the platform default. The text is then
                // encoded as UTF-8 before Base64.
                String sb = FileUtils.readFileToString(new File(knobstick.getFileLocation()));
                knobstick.setDelivered(1);
                String completeAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                response.setErrorCode("0");
                response.setStatus("OK");
                response.setErrorDesc("Thanh cong");
                response.setData(Base64.encodeBase64String(sb.getBytes("UTF-8")));
                // The delivery update receives status downloaded, the completion and read times,
                // delivered 1, the receiver's code, the record's maximum attempts and a count of
                // 1. Its result array is only logged.
                String[] ret = DBUtils.incDeliveredAfterReceiver(knobstickId, "downloaded", completeAt, knobstick.getDelivered(),
                        reatAt, knobstick.getReceiver().getCode(), knobstick.getMaxAttempts(), 1);
                if (ret != null) {
                    log.info("GetKnobstick OK; knobstickId:" + knobstickId + "; error_code: " + ret[0] + "; error_msg: " + ret[1]);
                } else {
                    log.info("GetKnobstick Fail; knobstickId:" + knobstickId + "; Error when receiver knobstick " + knobstickId);
                }
                activityObject.setMessage(activityObject.getMessage() + ";FilePath:" + knobstick.getFileLocation());
                ObjectMapper res = new ObjectMapper();
                rb = Response.ok().entity(res.writeValueAsString(response));
                return rb.build();
            } catch (FileNotFoundException ex) {
                log.log(Level.SEVERE, "Exception", ex);
                ex.printStackTrace();
                knobstick.setDelivered(0);
                knobstick.setAvailable(1);
                String completeAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                String[] ret = DBUtils.incDeliveredAfterReceiver(knobstickId, "fail", completeAt, knobstick.getDelivered(),
                        reatAt, knobstick.getReceiver().getCode(), knobstick.getMaxAttempts(), 1);
                if (ret != null) {
                    log.info("GetKnobstick OK 1; knobstickId:" + knobstickId + "; error_code: " + ret[0] + "; error_msg: " + ret[1]);
                } else {
                    log.info("GetKnobstick Fail; knobstickId:" + knobstickId + "; Error when receiver knobstick " + knobstickId);
                }

                response.setErrorCode("19");
                response.setStatus("FAIL");
                response.setErrorDesc(ret[1]);
                response.setData("");
                log.info(ex.getMessage());
                activityObject.setMessage(
                        activityObject.getMessage() + ";Error:" + ex + "; File:" + knobstick.getFileLocation());
                throw new AuthServiceException("File " + knobstick.getFileName() + " không tồn tại.").withErrorCode(
                        "InternalError").withErrorType(
                        ErrorType.Service).withServiceName(
                        serviceName);

            } catch (Exception ex) {
                // Any other read failure is recorded the same way and answered as a Service-type
                // InternalError.
                log.log(Level.SEVERE, "Exception", ex);
                ex.printStackTrace();
                knobstick.setDelivered(0);
                knobstick.setAvailable(1);
                String completeAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                String[] ret = DBUtils.incDeliveredAfterReceiver(knobstickId, "fail", completeAt, knobstick.getDelivered(),
                        reatAt, knobstick.getReceiver().getCode(), knobstick.getMaxAttempts(), 1);
                if (ret != null) {
                    log.info("GetKnobstick OK 2; knobstickId:" + knobstickId + "; error_code: " + ret[0] + "; error_msg: " + ret[1]);
                } else {
                    log.info("GetKnobstick Fail; knobstickId:" + knobstickId + "; Error when receiver knobstick " + knobstickId);
                }

                response.setErrorCode("19");
                response.setStatus("FAIL");
                response.setErrorDesc(ret[1]);
                response.setData("");
                log.info(ex.getMessage());
                activityObject.setMessage(activityObject.getMessage() + ";Error:" + ex);
                throw new AuthServiceException("InternalError").withErrorCode("InternalError").withErrorType(
                        ErrorType.Service).withServiceName(
                        serviceName);
            }
        } catch (AuthServiceException ex)
        {
            // Unlike sendEdoc, the body is the error object from createErrorResponseXroad, not the
            // GetEdocResponse.
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            if (response.getStatus().equals("OK")) {
                response.setStatus("");
            }
            auex = ex;
            //Write log
            ActivityGetValue activityGetValue = new ActivityGetValue();
            activityObject = activityGetValue.GetAllInforInMesage(activityObject,
                    request,
                    request.getParameter("version"));
            if (configProps.getProperty("queue.enable").equals(
                    "true")) {
                logActivity(activityObject, auex, request);
            }
            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(errorResponse));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            return rb.build();

        } catch (Exception ex) {
            // Unexpected failures are wrapped as InternalError and also answered with the
            // createErrorResponseXroad object.
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            response.setStatus(
                    "FAIL");
            response.setErrorCode(
                    "8");
            response.setErrorDesc(
                    ex.toString());
            auex = new AuthServiceException(
                    "An error occurs during get_knobstick", ex).withErrorCode(
                    "InternalError").withErrorType(
                    ErrorType.Service).withServiceName(
                    serviceName);
            //Write log
            if (configProps.getProperty("queue.enable").equals(
                    "true")) {
                logActivity(activityObject, auex, request);
            }

            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(errorResponse));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            return rb.build();
        }
    }


	/**
	 * Accepts a file already placed under Dir.DataFile for an issued slot, validates it, sends it
	 * and starts manual delivery, answering 201 Created with an XML SendKnobstickResponse. A
	 * caller may instead report its own failure through the ErrorCode, ErrorType and ErrorMsg
	 * parameters. Each accepted request is appended to a dated log under Dir.DataFile/log. Unlike
	 * sendEdoc, the SDK version comes from Redis for the slot's client, and validation failures
	 * end as code 5000.
	 */
	@Override
	public Response send_knobstick(HttpServletRequest request) {
		AuthMessage object = null;
		String versionSdk = "";
		BufferedWriter w = null;
		Slot knobstickSlot = null;
		Knobstick knobstick = null;
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();

		Response.ResponseBuilder response = Response.ok().type("application/xml");
		request.getHeader("ss-code");
		response.header("x-horae-request-id", request.getHeader("x-horae-request-id"));

		boolean logAction = true;
		try {
			// mkdir creates only the last folder, so Dir.DataFile itself must already exist. If
			// Dir.DataFile is unset, the concatenation produces a path starting with the text
			// null.
			if (!new File(System.getProperty("Dir.DataFile") + "/" + "log/")
					.exists()) {
				new File(System.getProperty("Dir.DataFile") + "/" + "log/").mkdir();
			}

			log.info(System.getProperty("Dir.DataFile") + "/" + "log/" + "||||");

			// The dated log writer is opened in append mode before the request is parsed. Only
			// accepted requests write a line to it.
			w = new BufferedWriter(
					new FileWriter(
							new File(System.getProperty("Dir.DataFile") + "/" + "log/"
									+ new SimpleDateFormat("yyyyMMdd")
											.format(new java.util.Date()) + ".log"),
							true));

			Date createAt = new Date();

			activityObject.setTimestamp(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(createAt));
			// createAt stays now unless the createAt parameter parses as yyyyMMddHHmmss. A failed
			// parse is ignored without a message.
			try {
				System.out
						.println("CreateAt:" + request.getParameter("createAt"));
				createAt = new SimpleDateFormat("yyyyMMddHHmmss")
						.parse(request.getParameter("createAt"));
			} catch (Exception ex) {
			}
			object = HttpRequestMessage.createMessage(request);
			activityObject.setRequestId(object.getRequestId());
			activityObject.setAction(object.getAction());
			activityObject
					.setMessage("Parameters:" + object.parameters.toString() + ":"
							+ "Headers:" + object.headers.toString());
			activityObject.setService(object.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()));

			log.severe(activityObject.toString());
			log.info("request.getParameter(ErrorCode) :"
					+ request.getParameter("ErrorCode"));
			log.info("request.getParameter(ErrorMsg) :"
					+ request.getParameter("ErrorMsg"));

			// No ErrorCode, an empty one or the text null means a normal upload. Otherwise the
			// caller's message and code are thrown as they are: Client type when ErrorType is
			// Client, and Service type for any other value. A missing ErrorType makes equals
			// throw, and the generic catch answers InvalidArgument.
			if ((request.getParameter("ErrorCode") == null)
					|| (request.getParameter("ErrorCode").equals("null"))
					|| (request.getParameter("ErrorCode").equals(""))) {
			} else {
				if (request.getParameter("ErrorType").equals("Client")) {
					auex = new AuthServiceException(request.getParameter("ErrorMsg"))
							.withErrorCode(request.getParameter("ErrorCode"))
							.withErrorType(ErrorType.Client)
							.withServiceName(object.getServiceName());
				} else {
					auex = new AuthServiceException(request.getParameter("ErrorMsg"))
							.withErrorCode(request.getParameter("ErrorCode"))
							.withErrorType(ErrorType.Service)
							.withServiceName(object.getServiceName());
				}

				throw auex;
			}

			// Verification happens only after the reported-error check, so a caller-reported
			// failure is answered without verifyMessage.
			RedisService redis = new RedisService();
			this.tokenApiService = new HoraeSecurityTokenApiService(redis);
			AuthMessageService authMessageService = new AuthMessageService(
					redis, this.tokenApiService, Integer
							.parseInt(configProps.getProperty("redis.duration")));

			authMessageService.verifyMessage(object, "KnobstickService",
					configProps.getProperty("service.docheckverify"));

			// completeAt is captured here and later copied onto the Knobstick in the reply.
			Date completeAt = new Date();

			// The file path and name come from the parsed message, while the slot id below comes
			// from the raw request.
			String filePath = object.getParameter("FilePath");
			String fileName = object.getParameter("FileName");

			knobstickSlot = B2BService.get(request.getParameter("slot"));

			if (knobstickSlot == null) {
				auex = new AuthServiceException("SlotNotFound")
						.withErrorCode("InternalError")
						.withErrorType(ErrorType.Client)
						.withServiceName(object.getServiceName());
				throw auex;
			}

			activityObject.setSlotType(knobstickSlot.getType());
			Account account = getAccount(object);

			activityObject.setAccountName(account.getUsername());
			activityObject.setAccountId(account.getId());
			// The slot type recorded a few lines above is replaced by the type parameter.
			activityObject.setSlotType(object.getParameter("type"));

			// Both start as empty objects, so the code reads below work whichever branch runs.
			// Only one of them is filled.
			FullAgency agency = null;
			Center center = null;
			center = new Center();
			agency = new FullAgency();

			String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account
					.getId());

			// A center id that is null or the text null means the caller is treated as an agency.
			// The agency id and record are then fetched without a null check.
			if ((centerId == null) || (centerId.equals("null"))) {
				String agencyId = VnptEsbRedisCommon
						.agencyServiceFindByAccountId(account.getId());

				agency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);
				activityObject.setOrganCode(agency.getCode());
				activityObject.setOrganName(agency.getName());
				log.info("end get for log activity agencyId " + agency.getCode()
						+ " *****");
			} else {
				center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);

				activityObject.setOrganCode(center.getCode());
				activityObject.setOrganName(center.getName());
			}

			log.severe(activityObject.toString());

			File knobstickFile = new File(filePath, fileName);
			if (!knobstickFile.exists() || !insideDataFolder(knobstickFile)) {
				auex = new AuthServiceException("FileNotFoundException")
						.withErrorCode("InternalError")
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			}

			// The client id is the slot's center id when that is non-empty, otherwise its agency
			// id. For a slot with an empty center id and agency id A9, it is A9.
			String clientId = "";
			if ((knobstickSlot.getCenterId() == null)
					|| (knobstickSlot.getCenterId().equals(""))) {
				clientId = knobstickSlot.getAgencyId();
			} else {
				clientId = knobstickSlot.getCenterId();
			}

			// The stored SDK version for this client and slot type decides which validators and
			// senders are used below.
			versionSdk = VnptEsbRedisCommon.sdkVersionGet(clientId, knobstickSlot
					.getType());

			RequestMessage req = new RequestMessage();
			req.setContent_sha(object.getContentSha256());
			req.setId(knobstickSlot.getId());
			req.setObjectId(object.getRequestId());
			req.setRequestTime(new SimpleDateFormat("yyyyMMddHH:mm:ss")
					.format(new Date()));
			req.setAction(object.getServiceName());
			req.setSlotType(knobstickSlot.getType());
			req.setMessageType(knobstickSlot.getType());
			req.setSdkVersion(versionSdk);
			req.setResourceLocation(knobstickFile.getAbsolutePath());
			req.setResourceName(knobstickFile.getName());
			req.setAction(object.getAction());
			req.setServiceName(object.getServiceName());
			req.setCenterCode(center.getCode());
			req.setAgencyCode(agency.getCode());
			log.info(req.toString());
			// A caller with neither a center code nor an agency code (null, empty or the text
			// null) is refused as a Client error without an error code.
			if ((center.getCode() == null) || (center.getCode().equals(""))
					|| (center.getCode().equals("null"))) {
				log.info("********************88 center " + center.getCode());
				log.info("********************88 agency " + agency.getCode());
				if ((agency.getCode() == null) || (agency.getCode().equals(""))
						|| (agency.getCode().equals("null"))) {
					log.info("********************88 agency " + agency.getCode());
					auex = new AuthServiceException("Account "
							+ account.getId()
							+ " not matching with agency code or center code")
							.withErrorType(ErrorType.Client)
							.withServiceName(object.getServiceName());
					throw auex;
				}
			}

			// Auto-delivery uses keys with the prefix old., for example old.edoc.send.deliver for
			// an edoc slot. The default is "false".
			if (configProps.getProperty("old." + knobstickSlot.getType()
					+ ".send.deliver") != null) {
				req.setAutoDeliver(configProps.getProperty(
						"old." + knobstickSlot.getType() + ".send.deliver"));
			} else {
				req.setAutoDeliver("false");
			}

			log.info("**********************************888888autoDeliver********** "
					+ configProps.getProperty("old." + knobstickSlot.getType()
							+ ".send.deliver"));
			log.info("**********************************888888autoDeliver********** "
					+ req.getAutoDeliver());

			EdocObject edoc = new EdocObject();
			edoc.setAliases("");
			edoc.setId(knobstickSlot.getId());
			edoc.setContentType(object.getContentType());
			edoc.setFileName(fileName);
			edoc.setFileLocation(knobstickFile.getAbsolutePath());
			edoc.setMessageType(knobstickSlot.getType());
			edoc.setKnobstickId(knobstickSlot.getId());
			edoc.setLength(String.valueOf(knobstickFile.length()));
			edoc.setSdkVersion(versionSdk);
			edoc.setContentSha256(object.getContentSha256());
			edoc.setUploadDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(createAt));
			log.info(edoc.toString());
			activityObject.setMessage(activityObject.getMessage() + ";"
					+ "EdocObject:" + edoc.toString() + ";" + "RequestMessage:"
					+ req.toString() + ";" + "FilePath:"
					+ knobstickFile.getAbsolutePath());

			// The file record is saved before validation. Its result, checked after validation,
			// decides between sending, a duplicate refusal and a failure.
			String ret = DBUtils.saveEdocFile(edoc);
			// Any exception in this block, the 5001 verdict failure included, is caught at its end
			// and rethrown as a Client error with code 5000 and the same message.
			try {
				String validate = "0";

				if (edoc.getSdkVersion().equals("2013-08-01")) {
					Connection con;
					if (edoc.getMessageType().equals("status")) {
						con = null;
						InputStream inputStream = null;
						try {
							con = OraConnection.getConnection();

							inputStream = new FileInputStream(
									knobstickFile);

							com.briveren.edxml.Status status = com.briveren.edxml.parser.StatusXmlParser
									.parse(inputStream);

							validate = ValidateHeaderStatus2803.validate(status
									.getHeader());

							if (validate.equals("0")) {
								StatusHeader header = status.getHeader();
								MessageStatus messageStatus = header
										.getMessageStatus();

								// The sender's organ id must belong to the caller's center or
								// agency. Otherwise a verdict is built with Utils.returnFail and
								// code 15, and the activity is saved directly on the open
								// connection.
								boolean result = com.briveren.esb.service.knobstick.DBUtils.checkFromBelongAgencyOrCenter(
										con, req.getCenterCode(),
										req.getAgencyCode(), messageStatus.getFrom()
												.getOrganId());

								if (!result) {
									if ((req.getCenterCode() != null)
											&& (!req.getCenterCode().equals(""))
											&& (!req.getCenterCode()
													.equals("null"))) {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with center code: "
												+ req.getCenterCode();
									} else {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with agency code: "
												+ req.getAgencyCode();
									}
									validate = Utils.returnFail("15", ret);
									activityObject.setMessage(activityObject
											.getMessage() + ";" + "Error: "
											+ ret);
									activityObject.setErrorCode("15");
									activityObject.setErrorType("Client");
									com.briveren.esb.service.knobstick.DBUtils.saveServiceActivity(
											con, activityObject);
								}

							}

						} catch (ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						} finally {
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException e) {
								}
							}
							if (con != null) {
								try {
									con.close();
								} catch (SQLException e) {
								}
							}
						}

					}

					// Edoc messages of this version are checked by ValidateBussiness2803, whose
					// parse failures also become code 5000.
					if (edoc.getMessageType().equals("edoc")) {
						try {
							validate = ValidateBussiness2803.validate(
									activityObject, req.getId(),
									req.getSdkVersion(), req.getResourceLocation(),
									req.getContent_sha(), req.getSlotType(),
									req.getId(), req.getServiceName(),
									req.getObjectId(), req.getCenterCode(),
									req.getAgencyCode(), req.getAutoDeliver());
						} catch (ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						}
					}

				} else {
					Connection con;
					if (edoc.getMessageType().equals("status")) {
						com.briveren.xml.status.Status status = null;
						con = null;
						InputStream inputStream = null;
						try {
							con = OraConnection.getConnection();

							inputStream = new FileInputStream(
									knobstickFile);

							status = com.briveren.xml.status.parser.StatusXmlParser
									.parse(inputStream);

							Header header = status.getHeader();

							validate = ValidateHeaderStatus102.validate(header);

							if (validate.equals("0")) {
								com.briveren.xml.status.header.MessageStatus messageStatus = (com.briveren.xml.status.header.MessageStatus) header
										.getMessageHeader();

								boolean result = com.briveren.esb.service.knobstick.DBUtils.checkFromBelongAgencyOrCenter(
										con, req.getCenterCode(),
										req.getAgencyCode(), messageStatus.getFrom()
												.getOrganId());

								if (!result) {
									if ((req.getCenterCode() != null)
											&& (!req.getCenterCode().equals(""))
											&& (!req.getCenterCode()
													.equals("null"))) {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with center code: "
												+ req.getCenterCode();
									} else {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with agency code: "
												+ req.getAgencyCode();
									}
									validate = Utils.returnFail("15", ret);
									activityObject.setMessage(activityObject
											.getMessage() + ";" + "Error: "
											+ ret);
									activityObject.setErrorCode("15");
									activityObject.setErrorType("Client");
									com.briveren.esb.service.knobstick.DBUtils.saveServiceActivity(
											con, activityObject);
								}

							}

						} catch (com.briveren.xml.base.parser.ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						} finally {
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (con != null) {
								try {
									con.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

						}

					}

					if (edoc.getMessageType().equals("edoc")) {
						try {
							validate = ValidateBussiness102.validate(activityObject,
									req.getId(), req.getSdkVersion(),
									req.getResourceLocation(), req.getContent_sha(),
									req.getSlotType(), req.getId(),
									req.getServiceName(), req.getObjectId(),
									req.getCenterCode(), req.getAgencyCode(),
									req.getAutoDeliver());

							log.info("Validate: " + validate);
						} catch (ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						}
					}

				}

				// "0" and any "0:" verdict pass. Everything else is thrown as code 5001 and then
				// rewrapped as 5000 by the catch below.
				if ((validate.equals("0")) || (validate.startsWith("0:"))) {

				} else {
					logAction = true;
					activityObject.setMessage(activityObject.getMessage() + ";"
							+ "Error:" + validate);
					auex = new AuthServiceException(validate)
							.withErrorType(ErrorType.Client)
							.withServiceName(object.getServiceName())
							.withErrorCode("5001");
					log.info(auex.toString());
					throw auex;
				}
			} catch (Exception e) {
				e.printStackTrace();
				activityObject.setMessage(activityObject.getMessage() + ";"
						+ "Error:" + e);
				auex = new AuthServiceException(e.getMessage())
						.withErrorType(ErrorType.Client)
						.withServiceName(object.getServiceName())
						.withErrorCode("5000");
				log.info(auex.toString());
				throw auex;
			}

			String[] soapRet = null;
			// "01" goes on with a success pair. "03" is a Client refusal for a duplicate, and any
			// other result a Service failure; neither sets an error code.
			if (ret.equals("01")) {
				log.info("DAILV:111::::+" + ret);
				soapRet = new String[] { "0", "temp" };
			} else if (ret.equals("03")) {
				activityObject.setMessage(activityObject.getMessage() + ";"
						+ "Error:" + ret + ";" + "Knobstick is duplicated");
				auex = new AuthServiceException("Knobstick is duplicated")
						.withErrorType(ErrorType.Client)
						.withServiceName(object.getServiceName());
				throw auex;
			} else {
				activityObject.setMessage(activityObject.getMessage() + ";"
						+ "Error:" + ret + ";"
						+ "Fail to initializeSendKnobstick " + ret);
				auex = new AuthServiceException(
						"Fail to initializeSendKnobstick " + ret)
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			}

			log.info("DAILV:::::+" + req.toString());
			// Only accepted requests reach the dated log. The line written is the RequestMessage
			// text.
			w.write(req.toString());
			w.newLine();
			w.flush();
			w.close();

			// Sending is synchronous and picks the sender by slot type and SDK version exactly as
			// sendEdoc does, with delivery flag "true" except for the 102 status sender.
			if (req.getSlotType().equals("edoc")) {
				if (req.getSdkVersion().equals("2013-08-01")) {
					SendKnobstickProcess2803 sendEdoc = new SendKnobstickProcess2803();
					sendEdoc.sendKnobstick(req.getId(), req.getSdkVersion(),
							req.getResourceLocation(), req.getContent_sha(),
							req.getSlotType(), req.getId(), req.getServiceName(),
							req.getObjectId(), req.getCenterCode(),
							req.getAgencyCode(), "true");
				} else {
					SendKnobstickProcess102 sendEdoc = new SendKnobstickProcess102();
					sendEdoc.sendKnobstick(req.getId(), req.getSdkVersion(),
							req.getResourceLocation(), req.getContent_sha(),
							req.getSlotType(), req.getId(), req.getServiceName(),
							req.getObjectId(), req.getCenterCode(),
							req.getAgencyCode(), "true");
				}
			} else if (req.getSdkVersion().equals("2013-08-01")) {
				SendKnobstickStatus2803 sendStatus = new SendKnobstickStatus2803();
				sendStatus.sendKnobstick(req.getId(), req.getSdkVersion(),
						req.getResourceLocation(), req.getContent_sha(),
						req.getSlotType(), req.getId(), req.getServiceName(),
						req.getObjectId(), req.getCenterCode(),
						req.getAgencyCode(), "true");
			} else {
				SendKnobstickStatus102 sendStatus = new SendKnobstickStatus102();
				sendStatus.sendKnobstick(req.getId(), req.getSdkVersion(),
						req.getResourceLocation(), req.getContent_sha(),
						req.getSlotType(), req.getId(), req.getServiceName(),
						req.getObjectId(), req.getCenterCode(),
						req.getAgencyCode());
			}

			try {
				ActivityObject param = new ActivityObject();
				param.setAction("DeliverKnobstick");
				param.setKnobstickId(req.getId());
				param.setRequestId(req.getId());
				param.setService(req.getServiceName());
				param.setSlotType(req.getSlotType());
				param.setVersion(req.getSdkVersion());

				System.out.print(System.getProperty("ESB.SYSTEM.CODE"));

				// This path uses the manual delivery process, where sendEdoc uses
				// DeliverKnobstickProcess. Its failures are only printed.
				DeliverKnobstickProcessManual d = new DeliverKnobstickProcessManual();
				d.deliverKnobstick(req.getId(), param);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			activityObject.setErrorCode(soapRet[0]);

			log.info("DAILV1:::::+" + ret);

			SendKnobstickResult sendKnobstickResult = new SendKnobstickResult();

			// The reply's Knobstick carries the slot id and type, the hash from the message, the
			// file length, now as creation time, and completeAt from before processing.
			knobstick = new Knobstick();
			knobstick.setCreateAt(new Date());
			knobstick.setContentSha256(object.getContentSha256());
			knobstick.setId(knobstickSlot.getId());
			knobstick.setType(knobstickSlot.getType());
			knobstick.setCompleteAt(completeAt);
			knobstick.setLength(knobstickFile.length());

			SendKnobstickResponse sendKnobstickResponse = new SendKnobstickResponse();
			sendKnobstickResult.setKnobstick(knobstick);
			sendKnobstickResponse.setKnobstickResult(sendKnobstickResult);
			ResponseJsonMetadata metadata = new ResponseJsonMetadata();
			metadata.setRequestId(request.getHeader("x-horae-request-id"));
			sendKnobstickResponse.setResponseMetadata(metadata);
			try {
				if (ret.equals("01")) {
					// An accepted upload is answered 201 Created. The activity message gains the
					// XML of the RequestMessage.
					response = Response.status(Response.Status.CREATED).entity(
							ParserXML.getXmlFromObject(sendKnobstickResponse));
					activityObject.setMessage(activityObject.getMessage() + ";"
							+ "Response:" + ParserXML.getXmlFromObject(req));
					return response.build();
				}

				response = Response.status(Response.Status.BAD_REQUEST).entity(
						ParserXML.getXmlFromObject(sendKnobstickResponse));
				auex = new AuthServiceException(ret).withErrorCode("InternalError")
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			} catch (Exception ex) {
				// Failures while building the reply become InvalidArgument of Service type.
				log.log(Level.SEVERE, "Exception", ex);
				auex = new AuthServiceException(ex.getMessage())
						.withErrorCode("InvalidArgument")
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			}
		} catch (AuthServiceException ex) {
			// Error replies reuse the first builder, which carries the XML type and the echoed
			// request id.
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			auex = ex;
			return createErrorResponse(response, auex, object);
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			auex = new AuthServiceException(ex.getMessage())
					.withErrorCode("InvalidArgument")
					.withErrorType(ErrorType.Service)
					.withServiceName(object.getServiceName());
			return createErrorResponse(response, auex, object);
		}
	}


    
    /**
     * Lists the knobsticks waiting for the center linked to the caller's account.
     * @param request
     * @return XML response with the waiting knobsticks
     */
    @Override
    public Response receive_knobsticks_by_center(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken() + ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion()
                    + ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());
            activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
           
            RedisService redis =  new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService,
                    Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));
            String type = message.getParameter("type");
            // The parsed message's version filters the waiting knobsticks, together with the
            // center code and the type.
            String sdkVersion = message.getVersion();
            // A type parameter is required. Without it the request is refused as InvalidArgument
            // before any account lookup.
            if (type != null) {
                Account account = getAccount(message);
                //find center link to account
                log.info(new StringBuilder("Find center link to accountId '").append(account.toString()).append("'").toString());
                String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
                log.info(new StringBuilder("Find center : '").append(centerId).append("' link to accountId '").append(account.getId()).append("'").toString());
                if (centerId != null) {
                    Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);
                    List<ReceiveKnobstick> knobsticks = DBUtils.findWaitingStatusKnobstick(center.getCode(), type, sdkVersion);
                    System.out.println("findWaitingStatusKnobstick: " + center.getCode()+",type:"+type);
                    List<Knobstick> convertForResponsee = new ArrayList<>();
                    // Only id, length, hash, creation and completion times and type are copied
                    // into each reply entry. Other stored fields do not appear in the XML.
                    for (int i = 0; i < knobsticks.size(); i++) {
                        Knobstick knobstick = new Knobstick();
                        ReceiveKnobstick receiveKnobstick = knobsticks.get(i);
                        knobstick.setId(receiveKnobstick.getId());
                        knobstick.setLength(receiveKnobstick.getLength());
                        knobstick.setContentSha256(receiveKnobstick.getContentSha256());
                        knobstick.setCreateAt(receiveKnobstick.getCreateAt());
                        knobstick.setCompleteAt(receiveKnobstick.getCompleteAt());
                        knobstick.setType(receiveKnobstick.getType());
                        convertForResponsee.add(knobstick);
                    }

                    ReceiveKnobstickResponse forResponse = new ReceiveKnobstickResponse();
                    forResponse.setKnobsticks(convertForResponsee);
                    String resolveRequestId = request.getHeader("x-horae-request-id");
                    ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
                    responseMetadata.setRequestId(resolveRequestId);
                    forResponse.setResponseMetadata(responseMetadata);
                    rb = Response.ok().entity(ParserXML.getXmlFromObject(forResponse));

                    // On success, the activity text and the full XML result are logged at SEVERE
                    // level.
                    log.severe(new StringBuilder(String.valueOf(activityObject.toString())).append("; result: ").append(ParserXML.getXmlFromObject(forResponse)).toString());
                    return rb.build();
                } else {//cannot find center
                    auex = new AuthServiceException("There is no center link to this account")
                            .withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(message.getServiceName());
                    throw auex;
                }
            } else {
                auex = new AuthServiceException("The request contains knobstick type is invalid")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
                throw auex;
            }
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            // Unexpected failures become a Service-type InternalError.
            log.log(Level.SEVERE, "Exception", ex);
            auex = new AuthServiceException("An error occurs during send_knobstick", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }
    }

    /**
     * Agency counterpart of receive_knobsticks_by_center. After verification against
     * KnobstickService, it lists the waiting knobsticks for the agency linked to the calling
     * account, filtered by type and by the message's SDK version, as XML.
     */
    @Override
    public Response receive_knobsticks(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken() + ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion()
                    + ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());
            activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            
            
            RedisService redis =  new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService,
                    Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));

            String type = message.getParameter("type");
            String sdkVersion = message.getVersion(); 
            if (type != null) {
                Account account = getAccount(message);
                //find agency link to account
                String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
                // No agency id gives a Client InvalidArgument.
                if (agencyId != null) {
                    FullAgency agency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);
                    // A null agency record makes getCode() throw, and the generic catch answers
                    // InternalError.
                    List<ReceiveKnobstick> knobsticks = DBUtils.findWaitingStatusKnobstick(agency.getCode(), type, sdkVersion);
                    List<Knobstick> convertForResponsee = new ArrayList<>();
                    for (int i = 0; i < knobsticks.size(); i++) {
                        Knobstick knobstick = new Knobstick();
                        ReceiveKnobstick receiveKnobstick = knobsticks.get(i);
                        knobstick.setId(receiveKnobstick.getId());
                        knobstick.setLength(receiveKnobstick.getLength());
                        knobstick.setContentSha256(receiveKnobstick.getContentSha256());
                        knobstick.setCreateAt(receiveKnobstick.getCreateAt());
                        knobstick.setCompleteAt(receiveKnobstick.getCompleteAt());
                        knobstick.setType(receiveKnobstick.getType());
                        convertForResponsee.add(knobstick);
                    }

                    ReceiveKnobstickResponse forResponse = new ReceiveKnobstickResponse();
                    forResponse.setKnobsticks(convertForResponsee);
                    String resolveRequestId = request.getHeader("x-horae-request-id");
                    ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
                    responseMetadata.setRequestId(resolveRequestId);
                    forResponse.setResponseMetadata(responseMetadata);
                    rb = Response.ok().entity(ParserXML.getXmlFromObject(forResponse));

                    log.severe(new StringBuilder(String.valueOf(activityObject.toString())).append("; result: ").append(ParserXML.getXmlFromObject(forResponse)).toString());
                    return rb.build();
                } else {//cannot find agency
                    throw new AuthServiceException("There is no center link to this account")
                            .withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(message.getServiceName());
                }
            } else {
                throw new AuthServiceException("The request contains knobstick type is invalid")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            auex = new AuthServiceException("An error occurs during receive_knobsticks", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            return createErrorResponse(rb,auex,message);
        }
    }

    /**
     * Returns the knobstick file content Base64-encoded inside a data element
     * and records the delivery result.
     * @param request
     * @return XML response with the file content
     */
    @Override
    public Response get_knobstick(HttpServletRequest request) {
        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            request.getHeader("ss-code");
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken() + ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion()
                    + ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());
            activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            log.info(new StringBuilder(String.valueOf(message.getAppName())).append("***").append(message.getHeaders().toString()).append("***;type:").append(message.getParameter("type")).toString());                    
             
            
            RedisService redis =  new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService,
                    Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));

            // knobstickId is read from the raw request. The SDK version comes from the parsed
            // message.
            String knobstickId = request.getParameter("knobstickId");
            String sdkVersion = message.getVersion(); 
             System.out.println("getKnobstick knobstickId:" + knobstickId);
             System.out.println("getKnobstick sdkVersion:" + sdkVersion);

            // The record is looked up by id and SDK version. A null id or version is passed on to
            // DBUtils as it is.
            ReceiveKnobstick knobstick = DBUtils.knobstickServiceGetReceiverKnobstick(knobstickId, sdkVersion);
            log.info(new StringBuilder(String.valueOf(message.getAppName())).append("***").append(message.getHeaders().toString()).append("***;type:").append(message.getParameter("type")).append("***Knobstick:").append(knobstick).toString());
            if (knobstick != null) {
                String complete_at = "";
                if (Strings.isNullOrEmpty(knobstick.getFileLocation())) {
                    throw new AuthServiceException("Missing knobstick key")
                            .withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(message.getServiceName());
                }

                //get read time
                String reatAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                // Any failure while reading the file is recorded on the record before the request
                // is refused.
                try {
                    //get file from _location
                    System.out.println( "KnobstickReceiverFile:" + knobstick.getFileLocation());
                    String fileContent = FileUtils.readFileToString(new File(knobstick.getFileLocation()));
                    knobstick.setDelivered(1);
                    //set completion time
                    complete_at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

                    // The body is the file's Base64 text wrapped in a data element. It is built
                    // before the delivery update, so that update's result does not change the
                    // reply.
                    rb = Response.ok().entity( new StringBuilder("<data>").append(Base64.encodeBase64String(fileContent.getBytes("UTF-8"))).append("</data>").toString());
                    // Status downloaded and delivered 1 are recorded with the read and completion
                    // times. The returned array is only logged.
                    String[] ret = DBUtils.incDeliveredAfterReceiver(knobstickId, "downloaded", complete_at, knobstick.getDelivered(), reatAt, knobstick.getReceiver().getCode(), knobstick.getMaxAttempts(),1);
                    if (ret != null) {
                        log.info(new StringBuilder("error_code: ").append(ret[0]).append("; error_msg: ").append(ret[1]).toString());
                        log.info(new StringBuilder(String.valueOf(message.getAppName())).append("***").append(message.getHeaders().toString()).append("***;type:").append(message.getParameter("type")).append("***Knobstick:").append(knobstick.toString()).append("*** ret[0]: ").append(ret[0]).append("*** ret[1]:").append( ret[1]).toString());
                    } else {
                        log.info(new StringBuilder(String.valueOf(message.getAppName())).append("***").append(message.getHeaders().toString()).append("***;type:").append(message.getParameter("type")).append("***Knobstick:").append(knobstick.toString()).append("*** ERRROR").toString());
                        log.info( new StringBuilder("Error when receiver knobstick ").append(knobstickId).toString());
                    }                    
                    
                    activityObject.setMessage(new StringBuilder(String.valueOf(activityObject.getMessage())).append(";FilePath:").append(knobstick.getFileLocation()).toString());
                } catch (FileNotFoundException ex) {
                    // A missing file resets delivered to 0 and available to 1, records status
                    // download_error and then answers InternalError naming the file.
                    log.log(Level.SEVERE, "Exception", ex);
                    ex.printStackTrace();
                    knobstick.setDelivered(0);
                    knobstick.setAvailable(1);
                    complete_at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                    
                    String[] ret = DBUtils.incDeliveredAfterReceiver(knobstickId, "download_error", complete_at, knobstick.getDelivered(), reatAt, knobstick.getReceiver().getCode(), knobstick.getMaxAttempts(), 1);
                    if (ret != null) {
                       log.info(new StringBuilder("error_code: ").append(ret[0]).append("; error_msg: ").append(ret[1]).toString());
                    } else {
                       log.info(new StringBuilder("Error when receiver knobstick ").append(knobstickId).toString());
                    }
                    
                    log.info(ex.getMessage());
                    throw new AuthServiceException(String.format("File %s is not exist.", knobstick.getFileName()))
                            .withErrorCode("InternalError")
                            .withErrorType(ErrorType.Service)
                            .withServiceName(message.getServiceName());
                } catch (Exception ex) {
                    // Any other read failure is recorded the same way and answered as
                    // InternalError.
                    log.log(Level.SEVERE, "Exception", ex);
                    ex.printStackTrace();
                    knobstick.setDelivered(0);
                    knobstick.setAvailable(1);
                    complete_at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                    String[] ret = DBUtils.incDeliveredAfterReceiver(knobstickId, "download_error", complete_at, knobstick.getDelivered(), reatAt, knobstick.getReceiver().getCode(), knobstick.getMaxAttempts(), 1);
                    if (ret != null) {
                        log.info(new StringBuilder("error_code: ").append(ret[0]).append("; error_msg: ").append(ret[1]).toString());
                    } else {
                        log.info(new StringBuilder("Error when receiver knobstick ").append(knobstickId).toString());
                    }
                    log.info(ex.getMessage());
                    throw new AuthServiceException("InternalError")
                            .withErrorCode("InternalError")
                            .withErrorType(ErrorType.Service)
                            .withServiceName(message.getServiceName());
                }
            } else {
                // No record for this id and version gives a Client InvalidArgument.
                throw new AuthServiceException("The knobstick you provided does not exist in our records.")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
          
            // Only the success path reaches this return, with the builder holding the data
            // element.
            return rb.build();
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            ex.printStackTrace();
            auex = new AuthServiceException("An error occurs during get_knobstick", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            return createErrorResponse(rb,auex,message);
        }
    }


    /**
     * Reports the per-receiver status of a knobstick the caller sent, after verification against
     * KnobstickService. With received records, the reply is an XML
     * CheckSendKnobstickStatusResponse. Without them, checkKnobstickBeforeDeliver gives the
     * reason, which is answered as an error. Both catch blocks only set auex, and the single
     * createErrorResponse at the end builds the error reply.
     */
    @Override
    public Response status(HttpServletRequest request) {

        Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;
        try {
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage(new StringBuilder("AccessKeyId: ").append(message.getAccessKeyId())
                    .append(",getSecurityToken:").append(message.getSecurityToken())
                    .append(",getSignedHeadersString:").append(message.getSignedHeadersString())
                    .append(",Version:").append(message.getVersion())
                    .append(",RequestId:").append(message.getRequestId())
                    .append(",AppName:").append(message.getAppName()).toString());
            activityObject.setMessage(new StringBuilder("Parameters:").append(message.parameters.toString())
                    .append(":Headers:").append(message.headers.toString()).toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);

            // knobstickId is read before verification but only used after it.
            String knobstickId = request.getParameter("knobstickId");

            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));

            log.info(new StringBuilder("BEGIN checking the knobstick: ").append(knobstickId).append(" status.").toString());

            // Receive records are found by the sender's knobstick id, one record per receiver.
            List<ReceiveKnobstick> rknobsticks = DBUtils.findReceiveKnobstickBySenderKnobstickId(knobstickId);
            if (rknobsticks != null && rknobsticks.size() > 0) {
                CheckSendKnobstickStatusResponse statusResponse = new CheckSendKnobstickStatusResponse();
                statusResponse.setId(knobstickId);
                // The notation is taken from the first record.
                statusResponse.setNotation(rknobsticks.get(0).getNotation());

                List<ReceiverAgencyStatus> status = new ArrayList<ReceiverAgencyStatus>();

                // Each receiver contributes its code, status name and receive time.
                for (int i = 0; i < rknobsticks.size(); ++i) {
                    ReceiverAgencyStatus r = new ReceiverAgencyStatus();
                    r.setCode(rknobsticks.get(i).getReceiver().getCode());
                    r.setStatus(rknobsticks.get(i).getStatus().name());
                    r.setReceiveAt(rknobsticks.get(i).getReceiverAt());
                    status.add(r);
                }

                statusResponse.setReceiverAgencyStatus(status);

                rb = Response.ok().entity(ParserXML.getXmlFromObject(statusResponse));
                return rb.build();
            } else {

                // No received records: ask why the knobstick could not be delivered
                String[] validate = DBUtils.checkKnobstickBeforeDeliver(knobstickId);

                // A first element of "1" is answered as a Service-type error with the text
                // InternalError and code InvalidArgument.
                if (validate != null && validate[0].equals("1")) {
                    log.info(new StringBuilder("zero for ").append(knobstickId).append(" ").append(validate[0]).append(";").append(validate[1]).toString());
                    throw new AuthServiceException("InternalError").withErrorCode("InvalidArgument").withErrorType(ErrorType.Service).withServiceName(message.getServiceName());

                } else if (validate != null) {
                    // Any other reason pair is recorded on the activity as code|text and answered
                    // as a Client InvalidArgument carrying the text.
                    log.info(new StringBuilder("zero for ").append(knobstickId).append(" ").append(validate[0]).append(";").append(validate[1]).toString());
                    activityObject.setErrorCode(new StringBuilder().append(validate[0]).append("|").append(validate[1]).toString());
                    throw new AuthServiceException(validate[1])
                            .withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(message.getServiceName());

                } else {
                    // With no reason at all, the knobstick is reported as not existing.
                    log.info(new StringBuilder("zero for ").append(knobstickId).append(" validate[] is null... ").toString());
                    activityObject.setErrorCode("InternalError");
                    throw new AuthServiceException("The knobstick you provide does not exist in our records.")
                            .withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
                }
            }
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            auex = ex;

        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            auex = new AuthServiceException("An error occurs during check status knobstick 2", ex)
                    .withErrorCode("InternalError").withErrorType(ErrorType.Service).withServiceName(message.getServiceName());
        }
        // Both catch blocks fall through to this single return; the success path returned earlier.
        return createErrorResponse(rb, auex, message);
    }

    /**
     * Header-driven JSON counterpart of status. The caller comes from accountType and account
     * headers, and the document id from XroadVnpt-docId. Each receiver entry adds its name, and
     * the reply adds the title of the first record. Errors are answered as a JSON
     * ResponseMetadataXroad with HTTP 200, and no activity is queued.
     */
    @Override
    public Response getSentEdocList(HttpServletRequest request) {

        Response.ResponseBuilder rb = Response.ok().type("application/json");
        ResponseMetadataXroad response = new ResponseMetadataXroad();
        response.setStatus("OK");
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        activityObject.setVersion(request.getHeader("XroadVnpt-version"));

        Enumeration<String> headerNames = request.getHeaderNames();
        String headers = "";
        String parameters = "";
        String action = request.getParameter("Action");
        String serviceName = request.getParameter("ServiceName");
        String messagetype = request.getHeader("XroadVnpt-messagetype");
        response.setStatus("OK");
        while (headerNames.hasMoreElements()) {
            String header = headerNames.nextElement();
            headers += new StringBuilder(header).append(":").append(request.getHeader(header)).append("\n").toString();
        }
        String username = request.getHeader("XroadVnpt-systemid");

        CenterAccount centerAccount = null;
        Account account = null;
        AgencyAccount agencyAccount = null;
        try {
            // A missing accountType is handled by the else at the end, with code 1.
            if (request.getHeader("accountType") != null) {
                if (request.getHeader("accountType").equals("CENTER")) {

                    account = new Account();
                    account.setId(request.getHeader("accountId"));
                    account.setDisplayName(request.getHeader("accountName"));
                    account.setUsername(request.getHeader("accountName"));

                    centerAccount = new CenterAccount();
                    centerAccount.setAccountId(request.getHeader("accountId"));
                    centerAccount.setAccountName(request.getHeader("accountName"));
                    centerAccount.setCode(request.getHeader("centerCode"));
                    centerAccount.setName(request.getHeader("centerName"));

                    activityObject.setAccountId(request.getHeader("accountId"));
                    activityObject.setAccountName(request.getHeader("accountName"));
                    activityObject.setOrganCode(request.getHeader("centerCode"));
                    activityObject.setOrganName(request.getHeader("centerName"));
                } else {
                    account = new Account();
                    account.setId(request.getHeader("accountId"));
                    account.setDisplayName(request.getHeader("accountName"));
                    account.setUsername(request.getHeader("accountName"));

                    agencyAccount = new AgencyAccount();
                    agencyAccount.setAccountId(request.getHeader("accountId"));
                    agencyAccount.setAccountName(request.getHeader("accountName"));
                    agencyAccount.setCode(request.getHeader("agencyCode"));
                    agencyAccount.setName(request.getHeader("agencyName"));

                    activityObject.setAccountId(request.getHeader("accountId"));
                    activityObject.setAccountName(request.getHeader("accountName"));
                    activityObject.setOrganCode(request.getHeader("agencyCode"));
                    activityObject.setOrganName(request.getHeader("agencyName"));
                }
                activityObject.setRequestId(request.getHeader("request-id"));
                activityObject.setAction(action);
                activityObject.setMessage(new StringBuilder("Parameters:").append(parameters)
                        .append(":Headers:").append(headers).toString());
                activityObject.setService(serviceName);
                activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                activityObject.setSlotType(messagetype);
                String knobstickId = request.getHeader("XroadVnpt-docId");
                log.info(new StringBuilder("BEGIN checking the knobstick: ").append(knobstickId).append(" status.").toString());

                // Receive records are found by the sender's knobstick id, as in status.
                List<ReceiveKnobstick> rknobsticks = DBUtils.findReceiveKnobstickBySenderKnobstickId(knobstickId);

                if (rknobsticks != null && rknobsticks.size() > 0) {
                    log.info(new StringBuilder("Count ").append(knobstickId).append("; Total:").append(rknobsticks.size()).toString());
                    CheckSendKnobstickStatusResponse statusResponse = new CheckSendKnobstickStatusResponse();
                    statusResponse.setId(knobstickId);
                    statusResponse.setNotation(rknobsticks.get(0).getNotation());
                    statusResponse.setTitle(rknobsticks.get(0).getTitle());

                    List<ReceiverAgencyStatus> status = new ArrayList<ReceiverAgencyStatus>();

                    for (int i = 0; i < rknobsticks.size(); ++i) {
                        ReceiverAgencyStatus r = new ReceiverAgencyStatus();
                        r.setCode(rknobsticks.get(i).getReceiver().getCode());

                        r.setName(rknobsticks.get(i).getReceiver().getName());

                        r.setStatus(rknobsticks.get(i).getStatus().name());
                        r.setReceiveAt(rknobsticks.get(i).getReceiverAt());

                        status.add(r);
                    }
                    statusResponse.setReceiverAgencyStatus(status);

                    ObjectMapper res = new ObjectMapper();
                    rb = Response.ok().entity(res.writeValueAsString(statusResponse));
                    // The success result is serialized twice, once for the reply and once for the
                    // SEVERE log line.
                    log.severe(new StringBuilder(activityObject.toString()).append("; result: ").append(res.writeValueAsString(statusResponse)).toString());
                    return rb.build();
                } else {

                    // No received records: ask why the knobstick could not be delivered
                    String[] validate = DBUtils.checkKnobstickBeforeDeliver(knobstickId);

                    // The reasons are mapped as in status, with the service name taken from the
                    // ServiceName parameter.
                    if (validate != null && validate[0].equals("1")) {
                        log.info(new StringBuilder("zero for ").append(knobstickId).append(" ").append(validate[0]).append(";").append(validate[1]).toString());
                        throw new AuthServiceException("InternalError").withErrorCode("InvalidArgument").withErrorType(ErrorType.Service).withServiceName(serviceName);

                    } else if (validate != null) {
                        log.info(new StringBuilder("zero for ").append(knobstickId).append(" ").append(validate[0]).append(";").append(validate[1]).toString());
                        activityObject.setErrorCode(new StringBuilder().append(validate[0]).append("|").append(validate[1]).toString());
                        throw new AuthServiceException(validate[1])
                                .withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(serviceName);

                    } else {
                        log.info(new StringBuilder("zero for ").append(knobstickId).append(" validate[] is null ").toString());
                        activityObject.setErrorCode("InternalError");
                        throw new AuthServiceException("The knobstick you provide does not exist in our records.")
                                .withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(serviceName);
                    }
                }
            } else {
                throw new AuthServiceException(new StringBuilder("username ").append(username).append(" khong ton tai").toString()).withErrorCode("1");
            }
        } catch (AuthServiceException ex) {
            // Refusals are answered with the createErrorResponseXroad object itself, not with the
            // response object prepared above.
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            if (response.getStatus().equals("OK")) {
                response.setStatus("");
            }
            auex = ex;

            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(errorResponse));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            return rb.build();
        } catch (Exception ex) {
            // Unexpected failures are wrapped as InternalError and answered with the
            // createErrorResponseXroad object as well.
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            response.setStatus("FAIL");
            response.setErrorCode("8");
            response.setErrorDesc(ex.toString());
            auex = new AuthServiceException("An error occurs during getSentEdocList", ex)
                    .withErrorCode("InternalError").withErrorType(ErrorType.Service).withServiceName(serviceName);
            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(errorResponse));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            return rb.build();
        }
    }



    /**
     * Header-driven JSON counterpart of update_knobstick_status. The new status comes from
     * XroadVnpt-status and the knobstick id from XroadVnpt-docId. Any accountType is accepted once
     * the header is present. A save that returns without throwing is answered OK with code 0,
     * whatever its return value.
     */
    @Override
    public Response updateStatus(HttpServletRequest request) {
        ResponseBuilder rb = Response.ok().type(MediaType.APPLICATION_JSON);
        ResponseMetadataXroad response = new ResponseMetadataXroad();
        response.setStatus("OK");
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        Enumeration<String> headerNames = request.getHeaderNames();
        String headers = "";
        String parameters = "";

        String action = request.getParameter("Action");
        String serviceName = request.getParameter("ServiceName");
        String messagetype = request.getHeader("XroadVnpt-messagetype");
        response.setStatus("OK");

        while (headerNames.hasMoreElements()) {
            String header = (String) headerNames.nextElement();
            System.out.println("Header  " + header);
            System.out.println("Value  " + request.getHeader(header));
            headers += header + ":" + request.getHeader(header) + "\n";
        }
        String username = request.getHeader("XroadVnpt-systemid");
        CenterAccount centerAccount = null;
        Account account = null;
        AgencyAccount agencyAccount = null;
        try {
            // A missing accountType gives code 1 with no error type set.
            if (request.getHeader("accountType") == null) {
                log.info("AAAAAAAAAAA: username " + username + " khong ton tai");
                throw new AuthServiceException("username " + username + " khong ton tai").withErrorCode("1");
            }

            if (request.getHeader("accountType").equals("CENTER")) {
                account = new Account();
                account.setId(request.getHeader("accountId"));
                account.setDisplayName(request.getHeader("accountName"));
                account.setUsername(request.getHeader("accountName"));
                centerAccount = new CenterAccount();
                centerAccount.setAccountId(request.getHeader("accountId"));
                centerAccount.setAccountName(request.getHeader("accountName"));
                centerAccount.setCode(request.getHeader("centerCode"));
                centerAccount.setName(request.getHeader("centerName"));
                activityObject.setAccountId(request.getHeader("accountId"));
                activityObject.setAccountName(request.getHeader("accountName"));
                activityObject.setOrganCode(request.getHeader("centerCode"));
                activityObject.setOrganName(request.getHeader("centerName"));
            } else {
                account = new Account();
                account.setId(request.getHeader("accountId"));
                account.setDisplayName(request.getHeader("accountName"));
                account.setUsername(request.getHeader("accountName"));
                agencyAccount = new AgencyAccount();
                agencyAccount.setAccountId(request.getHeader("accountId"));
                agencyAccount.setAccountName(request.getHeader("accountName"));
                agencyAccount.setCode(request.getHeader("agencyCode"));
                agencyAccount.setName(request.getHeader("agencyName"));

                activityObject.setAccountId(request.getHeader("accountId"));
                activityObject.setAccountName(request.getHeader("accountName"));
                activityObject.setOrganCode(request.getHeader("agencyCode"));
                activityObject.setOrganName(request.getHeader("agencyName"));
            }
            activityObject.setRequestId(request.getHeader("request-id"));
            activityObject.setAction(action);
            activityObject.setMessage("Parameters:" + parameters + ":Headers:" + headers);
            activityObject.setService(serviceName);
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(messagetype);

            // Xroad request
            activityObject.setVersion(request.getHeader("XroadVnpt-version"));
            // A missing status header is refused before the database is read.
            String status = request.getHeader("XroadVnpt-status");
            log.info("status of " + request.getHeader("XroadVnpt-docId") + "; is " + status);
            log.info("version of " + request.getHeader("XroadVnpt-version") + "; is " + status);
            if (status == null) {
                log.info("Error " + parameters + "; " + headers);
                throw new AuthServiceException("The request contains docId is invalid").withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(serviceName)
                        .withErrorMessage("The request contains docId is invalid");
            }
            String knobstickId = (String) request.getHeader("XroadVnpt-docId");

            ReceiveKnobstick knobstick;
            knobstick = DBUtils.getReceiverKnobstick(knobstickId);
            if (knobstick == null) {
                log.info("Error " + parameters + "; " + headers);
                throw new AuthServiceException("The request contains docId is invalid").withErrorCode("InvalidArgument").withErrorType(ErrorType.Client)
                        .withErrorMessage("The request contains docId is invalid").withServiceName(serviceName);
            }
            // The status header must match a KnobstickStatus constant name exactly. Other text
            // throws and is answered through the generic catch.
            knobstick.setStatus(KnobstickStatus.valueOf(status));
            knobstick.setCompleteAt(new java.util.Date());
            if (knobstick.getDelivered() == null) {
                knobstick.setDelivered(0);
            }
            // As in update_knobstick_status, only done clears availability and sets delivered to
            // 1.
            if (knobstick.getStatus().name().equals("done")) {
                knobstick.setAvailable(0);
                knobstick.setDelivered(1);
            }
            DBUtils.saveReceiveKnobstick(knobstick);

            response.setStatus("OK");
            response.setErrorCode("0");
            response.setErrorDesc("Thanh cong");

            ObjectMapper om = new ObjectMapper();
            rb = Response.ok().entity(om.writeValueAsString(response));
            return rb.build();
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);

            if (response.getStatus().equals("OK")) {
                response.setStatus("");
            }

            ex.printStackTrace();
            auex = ex;
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            response.setErrorCode(errorResponse.getErrorCode());
            response.setErrorDesc(errorResponse.getErrorDesc());
            response.setStatus(errorResponse.getStatus());

            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(response));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            return rb.build();
        } catch (Exception ex) {
            // Unexpected failures, an unknown status name included, end with the
            // createErrorResponseXroad values for a Service InternalError. The code 3 values set
            // first are replaced.
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();

            response.setStatus("FAIL");
            response.setErrorCode("3");
            response.setErrorDesc("Co loi xay ra trong qua trinh dang ky.");
            auex = new AuthServiceException("An error occurs during register", ex).withErrorCode("InternalError").withErrorType(ErrorType.Service).withServiceName(serviceName);
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            response.setErrorCode(errorResponse.getErrorCode());
            response.setErrorDesc(errorResponse.getErrorDesc());
            response.setStatus(errorResponse.getStatus());

            ObjectMapper res = new ObjectMapper();
            try {
                rb = Response.ok().entity(res.writeValueAsString(response));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
            return rb.build();
        }

    }

    /**
     * Verifies the request against KnobstickService, resolves the caller and requires a center
     * linked to the account or, failing that, an agency. When such a link exists it answers with
     * an XML StatusResponse of OK. No knobstick id is read.
     */
    @Override
    public Response deliver_knobstick_by_center(HttpServletRequest request) {
        ResponseBuilder rb = Response.ok().type(MediaType.APPLICATION_XML);
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();

        AuthMessage message = null;
        try {

            message = HttpRequestMessage.createMessage(request);

            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken() + ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:"
                    + message.getVersion() + ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());
            activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));

            RedisService redis = new RedisService();
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));

            Account account = getAccount(message);
            if (account == null) {
                throw new AuthServiceException("Account not exist").withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
            }
            // get center id
            String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
            // With no center, an agency link also lets the request through.
            if (Strings.isNullOrEmpty(centerId)) {
                // fall back to an agency linked to the account
                String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
                // Inside this branch centerId is already empty, so the test depends only on
                // whether agencyId is non-empty.
                if (!Strings.isNullOrEmpty(agencyId) || !Strings.isNullOrEmpty(centerId)) {

                } else {
                    throw new AuthServiceException("There is no center link to this account").withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
                }
            }

            String[] ret = null;
            String response = "";
            String resolveRequestId = request.getHeader("x-horae-request-id");
            StatusResponse statusResponse = new StatusResponse();
            ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
            responseMetadata.setRequestId(resolveRequestId);
            statusResponse.setResponseMetadata(responseMetadata);
            statusResponse.setStatus("OK");
            // The success builder is new, so the reply carries the request id only in its
            // metadata, not as a header.
            rb = Response.ok().entity(ParserXML.getXmlFromObject(statusResponse));
            log.severe(activityObject.toString() + "; result: " + ParserXML.getXmlFromObject(statusResponse));
            return rb.build();

        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            return createErrorResponse(rb, auex, message);

        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = new AuthServiceException("An error occurs during deliver_knobstick_by_center", ex).withErrorCode("InternalError").withErrorType(ErrorType.Service).withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }

    }

    /**
     * Completes an activity record from the outcome and hands it to
     * VnptEsbRedisCommon.ActivityLogQueueProxy. Any exception inside is logged and swallowed, so
     * logging never changes the reply.
     */
    private void logActivity(ActivityObject activityObject, AuthServiceException auex, AuthMessage message) {
        try {
            // For SendKnobstick and DeliverKnobstick, the exception's msg is set to the activity
            // text, with the exception message appended for failures. createErrorResponseXroad
            // prefers this msg as error description.
            if (activityObject.getAction() != null && (activityObject.getAction().equals("SendKnobstick")
                    || activityObject.getAction().equals("DeliverKnobstick"))) {
                if (auex.getErrorCode().equals(HttpStatus.OK.name())) {
                    auex.setMsg(activityObject.getMessage());
                } else {
                    auex.setMsg(activityObject.getMessage() + ";Message:" + auex.getMessage());
                }
            }

            // The code is copied before the UNKNOWN-to-SERVER mapping below. The activity
            // therefore keeps UNKNOWN as error code, while its status and the exception itself get
            // SERVER.
            activityObject.setErrorCode(auex.getErrorCode());
            // A missing error type makes name() throw. The catch swallows that, and nothing is
            // queued.
            activityObject.setErrorType(auex.getErrorType().name());
            // The activity message is replaced by the request headers, the parameters and the
            // exception message, dropping what the handler had built.
            activityObject.setMessage("Request Headers: " + message.getHeaders().toString() + ";Request Parameters: " + message.parameters.toString() + ";Message:" + auex.getMessage());
            if (auex.getErrorCode().equals("UNKNOWN")) {
                auex.setErrorCode("SERVER");
            }
            activityObject.setStatus(auex.getErrorCode());
            // Only the first x-forwarded-for entry is kept, trimmed: a value "a, b" yields "a".
            // Without the header, no request IP is set.
            if (message.getHeader("x-forwarded-for") != null) {
                if (message.getHeader("x-forwarded-for").indexOf(",") >= 0) {
                    activityObject.setRequestIp(message.getHeader("x-forwarded-for").substring(0, message.getHeader("x-forwarded-for").indexOf(",")).trim());
                } else {
                    activityObject.setRequestIp(message.getHeader("x-forwarded-for"));
                }
            }
            VnptEsbRedisCommon.ActivityLogQueueProxy(activityObject);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Works like the AuthMessage overload, but reads x-forwarded-for from the servlet request and
     * keeps the activity message the handler built.
     */
    private void logActivity(ActivityObject activityObject, AuthServiceException auex, HttpServletRequest message) {
        try {
            if (activityObject.getAction() != null && (activityObject.getAction().equals("SendKnobstick")
                    || activityObject.getAction().equals("DeliverKnobstick"))) {
                if (auex.getErrorCode().equals(HttpStatus.OK.name())) {
                    auex.setMsg(activityObject.getMessage());
                } else {
                    auex.setMsg(activityObject.getMessage() + ";Message:" + auex.getMessage());
                }
            }

            activityObject.setErrorCode(auex.getErrorCode());
            activityObject.setErrorType(auex.getErrorType().name());
            if (auex.getErrorCode().equals("UNKNOWN")) {
                auex.setErrorCode("SERVER");
            }
            activityObject.setStatus(auex.getErrorCode());
            if (message.getHeader("x-forwarded-for") != null) {
                if (message.getHeader("x-forwarded-for").indexOf(",") >= 0) {
                    activityObject.setRequestIp(message.getHeader("x-forwarded-for").substring(0, message.getHeader("x-forwarded-for").indexOf(",")).trim());
                } else {
                    activityObject.setRequestIp(message.getHeader("x-forwarded-for"));
                }
            }
            VnptEsbRedisCommon.ActivityLogQueueProxy(activityObject);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Builds the failure triple for header-driven replies: status FAIL, the exception's code, and
     * its msg when that is non-empty, otherwise the exception message.
     */
    private ResponseMetadataXroad createErrorResponseXroad(AuthServiceException auex) {
        ResponseMetadataXroad res = new ResponseMetadataXroad();
        res.setStatus("FAIL");
        res.setErrorCode(auex.getErrorCode());
        if (auex.getMsg() != null && !auex.getMsg().equals("")) {
            res.setErrorDesc(auex.getMsg());
        } else {
            res.setErrorDesc(auex.getMessage());
        }
        return res;
    }

    /**
     * Builds the XML error reply on the caller's builder, so any header and type already set there
     * remain.
     */
    private Response createErrorResponse(ResponseBuilder rb, AuthServiceException auex, AuthMessage message) {

        ErrorResponse res = new ErrorResponse();
        res.setCode(auex.getErrorCode());
        res.setMessage(auex.getMessage());
        // message is null when createMessage itself failed
        res.setRequestId(message == null ? null : message.getRequestId());
        res.setResource(message == null ? null : message.getHeader("Request_Uri"));
        res.setType(auex.getErrorType().name());

        // The status comes from ErrorCodeAndStatusMap by error code. For example, an InvalidAction
        // Client error, which that map lacks, gets 400 Bad Request, and an unmapped Service error
        // gets 500.
        Response.Status status = ErrorResponse.ErrorCodeAndStatusMap.get(auex.getErrorCode());
        if (status == null) {
            // codes the table does not hold (InvalidAction, InvalidCode, the validation codes, none)
            status = auex.getErrorType() == ErrorType.Client ? Response.Status.BAD_REQUEST : Response.Status.INTERNAL_SERVER_ERROR;
        }
        rb.status(status).entity(ParserXML.getXmlFromObject(res));
        return rb.build();
    }


	/**
	 * Verifies the request against KnobstickService, resolves the caller, requires an agency
	 * linked to the account and a knobstickId parameter, and answers with an XML StatusResponse of
	 * OK. The knobstick id is only recorded on the activity.
	 */
	@Override
	public Response deliver_knobstick(HttpServletRequest request) {
		Response.ResponseBuilder rb = Response.ok().type("application/xml");
        rb.header("x-horae-request-id", request.getHeader("x-horae-request-id")).build();
        AuthServiceException auex = new AuthServiceException("SUCCESS");
        auex.setErrorCode(HttpStatus.OK.name());
        ActivityObject activityObject = new ActivityObject();
        AuthMessage message = null;

        try {
            message = HttpRequestMessage.createMessage(request);
            activityObject.setRequestId(message.getRequestId());
            activityObject.setAction(message.getAction());
            activityObject.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken()
                    + ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion()
                    + ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());

            activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
            activityObject.setService(message.getServiceName());
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
            activityObject.setSlotType(message.getParameter("type"));
            
            log.severe(activityObject.toString());
            
            RedisService redis = new RedisService();
            
            tokenApiService = new HoraeSecurityTokenApiService(redis);
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));
            
            Account account = getAccount(message);
            if (account == null) {
                throw new AuthServiceException("Account not exist").
                        withErrorCode("InvalidArgument").
                        withErrorType(ErrorType.Client).
                        withServiceName(message.getServiceName());
            }
            activityObject.setAccountId(account.getId());
            activityObject.setAccountName(account.getUsername());
            
            // A null or empty agency id is a Client InvalidArgument.
            String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
            if(Strings.isNullOrEmpty(agencyId)) {
            	auex = new AuthServiceException("There is no agency link to this account").
                        withErrorCode("InvalidArgument").
                        withErrorType(ErrorType.Client).
                        withServiceName(message.getServiceName());
            	throw auex;
            }	
            
            // toString on a missing knobstickId parameter throws NullPointerException, which is
            // answered as InternalError.
            String knobstickId = request.getParameter("knobstickId").toString();
          
            activityObject.setKnobstickId(knobstickId);
            
            String [] ret = null;

            String response1 = "";
            StatusResponse statusResponse = new StatusResponse();
            ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
            String resolveRequestId = (String)request.getHeader("x-horae-request-id");
            responseMetadata.setRequestId(resolveRequestId);
            statusResponse.setResponseMetadata(responseMetadata);
            statusResponse.setStatus("OK");
            String returnStr =  ParserXML.getXmlFromObject(statusResponse);
            // The new builder carries the XML entity but not the echoed header set on the first
            // builder.
            rb = Response.ok().entity(returnStr);
            return rb.build();
            
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            auex = new AuthServiceException("An error occurs during deliver_knobstick", ex).
                    withErrorCode("InternalError").
                    withErrorType(ErrorType.Service).withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }

	}
	
	/**
	 * Resolves the caller's account from the access key in the message. The key is looked up as
	 * RSA or HMAC security depending on the signature method, and the account is loaded from Redis
	 * and copied into a new Account. Every failure, including the missing-app-name and unknown-key
	 * refusals thrown inside, is caught at the end and rethrown as a Service-type InternalError
	 * with the same message.
	 */
	Account getAccount(AuthMessage message) throws AuthServiceException {
        try {
            if (message.getAppName() == null) {
                throw new AuthServiceException("The application name must be specified").
                        withErrorCode("InvalidArgument").
                        withErrorType(ErrorType.Client).
                        withServiceName(message.getServiceName());

            }

            String accountId;
            // SHA1withRSA selects the RSA store, and every other method uses the HMAC store. A
            // null method makes equals throw, which ends as InternalError.
            if (message.getSignatureMethod().equals(SigningAlgorithm.SHA1withRSA)) {
                accountId = DBUtils.resolveStorableRsaSecurity(message.getAccessKeyId()).getAccountId();
            } else {
                accountId = DBUtils.resolveStorableHmacSecurity(message.getAccessKeyId()).getAccountId();
            }
            System.out.println("AccountID: "+accountId);
            
            // The text null is treated the same as a missing id.
            if (accountId == null || accountId.equals("null")) {
                throw new AuthServiceException("The accesskey you provided does not exist in our record").
                        withErrorCode("InvalidSecurity").
                        withErrorType(ErrorType.Client).
                        withServiceName(message.getServiceName());
            }
            
            Account acc = VnptEsbRedisCommon.accountServiceFindByAccountId(accountId);
            // The returned Account is a new object holding only the id, canonical id, username,
            // mail and display name.
            Account ret = new Account(acc.getId(), acc.getCanonicalId(), acc.getUsername(), acc.getMail(), acc.getDisplayName());
            log.info("*************** "+ret.toString());
            System.out.println(ret.toString());
            return ret;
            
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            throw new AuthServiceException(ex.getMessage()).
                    withErrorCode("InternalError").
                    withErrorType(ErrorType.Service).
                    withServiceName(message.getServiceName());
        }
    }

	/**
	 * Answers the route version for the centerCode parameter after verification against
	 * RouteService, a security token check and the exact action GetVersion. The reply echoes
	 * centerCode as next hop.
	 */
	@Override
	public Response getVersionRoutePath(HttpServletRequest request) {
		Response.ResponseBuilder rb = Response.ok().type("application/xml");
		rb.header("x-horae-request-id", request.getHeader("x-horae-request-id")).build();
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();
		AuthMessage message = null;

		try {
			message = HttpRequestMessage.createMessage(request);
			activityObject.setRequestId(message.getRequestId());
			activityObject.setAction(message.getAction());
			activityObject
					.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken()
							+ ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion()
							+ ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());

			activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
			activityObject.setService(message.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
			activityObject.setSlotType(message.getParameter("type"));

			RedisService redis = new RedisService();
			tokenApiService = new HoraeSecurityTokenApiService(redis);
			AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
			authMessageService.verifyMessage(message, "RouteService", configProps.getProperty("service.docheckverify"));

			if (message.getSecurityToken() == null) {
				throw new AuthServiceException("The provided security credentials are not valid.")
						.withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client)
						.withServiceName(message.getServiceName());
			}

			if (!message.getAction().equals("GetVersion")) {
				throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
						.withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
			}
			GetVersionResponse res = new GetVersionResponse();
			ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
			String resolveRequestId = (String) request.getHeader("x-horae-request-id");
			responseMetadata.setRequestId(resolveRequestId);
			res.setResponseMetadata(responseMetadata);
			
			try {
				// Any failure while reading or parsing the version, such as an unknown center or a
				// non-numeric value, gives version 0 instead of an error. A stored value of 7 is
				// returned as 7.
				res.setNextHop(request.getParameter("centerCode"));
				VnptEsbSynTrkRedHandleGetRouteVersion version = VnptEsbRedisCommon.getVersionByCenterCode(request.getParameter("centerCode"));
				res.setVersion(Integer.parseInt(version.getReturnValue()));
			} catch (Exception ex) {
				res.setVersion(0);
			}
			
			rb = Response.ok().entity(ParserXML.getXmlFromObject(res));

			return rb.build();

		} catch (AuthServiceException ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = ex;
			return createErrorResponse(rb, auex, message);
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = new AuthServiceException("An error occurs during getVersionRoutePath", ex)
					.withErrorCode("InternalError").withErrorType(ErrorType.Service)
					.withServiceName(message.getServiceName());
			return createErrorResponse(rb, auex, message);
		}
	}

	/**
	 * Lists every stored route path after the same checks with action ListRoutePath. The
	 * centerCode parameter is echoed as next hop and does not filter the list.
	 */
	@Override
	public Response getListRoutePath(HttpServletRequest request) {
		Response.ResponseBuilder rb = Response.ok().type("application/xml");
		rb.header("x-horae-request-id", request.getHeader("x-horae-request-id")).build();
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();
		AuthMessage message = null;
        

		try {
			message = HttpRequestMessage.createMessage(request);
			activityObject.setRequestId(message.getRequestId());
			activityObject.setAction(message.getAction());
			activityObject
					.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken()
							+ ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion()
							+ ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());

			activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
			activityObject.setService(message.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
			activityObject.setSlotType(message.getParameter("type"));
			RedisService redis = new RedisService();
			tokenApiService = new HoraeSecurityTokenApiService(redis);
			AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
			authMessageService.verifyMessage(message, "RouteService", configProps.getProperty("service.docheckverify"));

			if (message.getSecurityToken() == null) {
				throw new AuthServiceException("The provided security credentials are not valid.")
						.withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client)
						.withServiceName(message.getServiceName());
			}
			if (!message.getAction().equals("ListRoutePath")) {
				throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
						.withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
			}

			ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
			String resolveRequestId = (String) request.getHeader("x-horae-request-id");
			responseMetadata.setRequestId(resolveRequestId);
			ListRoutePathResponse routeList = new ListRoutePathResponse();
			// Every stored route path is returned.
			routeList.setRoutePaths(DBUtils.getListRoutePath());
			routeList.setResponseMetadata(responseMetadata);
			routeList.setNextHop(request.getParameter("centerCode"));
			rb = Response.ok().entity(ParserXML.getXmlFromObject(routeList));

			return rb.build();

		} catch (AuthServiceException ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = ex;
			return createErrorResponse(rb, auex, message);
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = new AuthServiceException("An error occurs during getListRoutePath", ex)
					.withErrorCode("InternalError").withErrorType(ErrorType.Service)
					.withServiceName(message.getServiceName());
			return createErrorResponse(rb, auex, message);
		}
	}

	/**
	 * Lists every stored unit after verification against UnitService, a security token check and
	 * the exact action ListUnits. The list is not filtered by the caller.
	 */
	@Override
	public Response listUnits(HttpServletRequest request) {
		Response.ResponseBuilder rb = Response.ok().type("application/xml");
		rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();
		AuthMessage message = null;
		

		try {
			message = HttpRequestMessage.createMessage(request);
			activityObject.setRequestId(message.getRequestId());
			activityObject.setAction(message.getAction());
			activityObject
					.setMessage("AccessKeyId: " + message.getAccessKeyId() + ",getSecurityToken:" + message.getSecurityToken()
							+ ",getSignedHeadersString:" + message.getSignedHeadersString() + ",Version:" + message.getVersion()
							+ ",RequestId:" + message.getRequestId() + ",AppName:" + message.getAppName());

			activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
			activityObject.setService(message.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
			activityObject.setSlotType(message.getParameter("type"));
			
			RedisService redis = new RedisService();
            
			tokenApiService = new HoraeSecurityTokenApiService(redis);
			AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
			authMessageService.verifyMessage(message, "UnitService", configProps.getProperty("service.docheckverify"));
			
			if (message.getSecurityToken() == null) {
				throw new AuthServiceException("The provided security credentials are not valid.")
						.withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client)
						.withServiceName(message.getServiceName());
			}

			if (!message.getAction().equals("ListUnits")) {
				throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
						.withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
			}

			ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
			String resolveRequestId = (String) request.getHeader("x-horae-request-id");
			responseMetadata.setRequestId(resolveRequestId);
			ListUnitResponse list = new ListUnitResponse();
			// getAllUnits supplies the whole list, wrapped with the echoed request id as metadata.
			list.setUnits(DBUtils.getAllUnits());
			list.setResponseMetadata(responseMetadata);
			rb = Response.ok().entity(ParserXML.getXmlFromObject(list));

			return rb.build();

		} catch (AuthServiceException ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = ex;
			return createErrorResponse(rb, auex, message);
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = new AuthServiceException("An error occurs during listUnits", ex).withErrorCode("InternalError")
					.withErrorType(ErrorType.Service).withServiceName(message.getServiceName());
			return createErrorResponse(rb, auex, message);
		}
	}

	/**
	 * Records the client's SDK version when it differs from the one stored for this client and
	 * slot type. The slot handlers call it after a slot has been issued. On a difference, a new
	 * SdkVersion with client id, app name, slot type and version is saved together with the
	 * account id.
	 */
	void resolveClientSdk(AuthMessage message, String clientId, String slotType, String aId) throws UniqueKeyException {
		String version = message.getVersion();
		// The version text is cut at the first slash, so "3.1/x" becomes "3.1". A null version
		// throws NullPointerException to the caller.
		if (version.indexOf("/") >= 0)
			version = version.substring(0, version.indexOf("/"));
		String appName = message.getAppName();
		log.info("Check update version of client with : " + clientId + ", " + appName + ", " + slotType + ", " + version);
		String versionSdk = VnptEsbRedisCommon.sdkVersionGet(clientId, slotType);
		log.info("Check update version of client in Redis with : " + versionSdk);
		// A version equal to the stored one is left alone, so repeated requests from the same
		// client save nothing.
		if (!version.equals(versionSdk)) {
			SdkVersion sdkVersion = new SdkVersion();
			sdkVersion.setClientId(clientId);
			sdkVersion.setAppName(appName);
			sdkVersion.setSlotType(slotType);
			sdkVersion.setVersion(version);
			DBUtils dbUtils = new DBUtils();
			dbUtils.save(sdkVersion, aId);
		}

	}



	/**
	 * Only prints a line. No resource is released here.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		System.out.println("do contextDestroyed ...");
	}

	/**
	 * Loads CONFIG_FILE, relative to the working folder, into a fresh Properties object. A read
	 * failure is logged and the empty object is still published, so every later getProperty call
	 * returns null.
	 */
	public void initializeConfigProperties() {
		System.out.println("do initialize...");
		Properties props = new Properties();
		// try-with-resources closes the stream whether or not load succeeds.
		try (InputStream in = new FileInputStream(CONFIG_FILE)) {
			props.load(in);
		} catch (IOException ex) {
			log.log(Level.SEVERE, "Cannot read " + CONFIG_FILE, ex);
		}
		// setConfigProps replaces the static settings for all instances.
		setConfigProps(props);
	}

	/**
	 * Runs when the servlet container starts the context, if this class is registered as a
	 * listener, and loads the settings before requests are served.
	 */
	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		System.out.println("do initialize...");		
		initializeConfigProperties();
	}

}
