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

@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {

	@Value("${configProps}")
	public static Properties configProps;
	public Properties getConfigProps() {
		return configProps;
	}
	public void setConfigProps(Properties configProps) {
		HaroeRestServiceImpl.configProps = configProps;
	}
    @Bean
    public static PropertySourcesPlaceholderConfigurer xxxpropertyConfig() {
        return new PropertySourcesPlaceholderConfigurer();
    }
	

	private HoraeSecurityTokenApiService tokenApiService;

	private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());

	@Override
	public Response session_token(final HttpServletRequest request) {
		ResponseBuilder rb = Response.ok().type(MediaType.APPLICATION_JSON);
		rb.header("x-horae-request-id", request.getHeader("x-horae-request-id"));
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();
		AuthMessage message = null;
		try {
			message = HttpRequestMessage.createMessage(request);
			activityObject.setRequestId(message.getRequestId());
			// Log Information
			activityObject.setAction(message.getAction());
			activityObject.setMessage("Parameters:" + message.parameters.toString() + ":Headers:" + message.headers.toString());
			activityObject.setService(message.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			activityObject.setSlotType(message.getParameter("type"));

			// Step: Call TokenService for generate session token
			RedisService redis = new RedisService();
			tokenApiService = new HoraeSecurityTokenApiService(redis);
			
			log.info(" $$$$$$$Redis Time: " + configProps.getProperty("redis.duration"));
			Credentials credentials = null;
			try {
				credentials = tokenApiService.generate(message);
			} catch (KeyException e) {
				e.printStackTrace();
			}
			
			GetSessionTokenResponse tokenResponse = new GetSessionTokenResponse();
			GetSessionTokenResult sessionTokenResult = new GetSessionTokenResult();
			sessionTokenResult.setCredentials(credentials);

			String resolveRequestId = request.getHeader("x-horae-request-id");
			ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
			responseMetadata.setRequestId(resolveRequestId);
			tokenResponse.setResponseMetadata(responseMetadata);
			tokenResponse.setSessionTokenResult(sessionTokenResult);
			ObjectMapper res = new ObjectMapper();
			rb = Response.ok().entity(res.writeValueAsString(tokenResponse));
			return rb.build();
		}catch (AuthServiceException ex) {
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			log.info("***************ex--ex.getErrorCode() "+ex.getErrorCode());
			log.info(ex.getMessage());
			auex = ex;
			auex.setErrorCode(ex.getErrorCode());
			
			ActivityGetValue activityGetValue = new ActivityGetValue();
			activityObject = activityGetValue.GetAllInforInMesage(activityObject,message);
			
			log.info(activityObject.toString() + ":Exception:"+ex.getMessage());
			logActivity(activityObject, auex, message);
			
			throw auex;
			
		} catch (Exception ex) {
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
			
			throw auex;
		}
	}

	@Override
	public Response session_token_xml(HttpServletRequest request) {
		
		Enumeration headerNames = request.getHeaderNames();
		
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
				credentials = tokenApiService.generate(message);
			} catch (KeyException e) {
				e.printStackTrace();
			}
			GetSessionTokenResponse tokenResponse = new GetSessionTokenResponse();
			GetSessionTokenResult sessionTokenResult = new GetSessionTokenResult();
			sessionTokenResult.setCredentials(credentials);

			String resolveRequestId = request.getHeader("x-horae-request-id");
			ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
			responseMetadata.setRequestId(resolveRequestId);
			tokenResponse.setResponseMetadata(responseMetadata);
			tokenResponse.setSessionTokenResult(sessionTokenResult);
			
			rb = Response.ok().entity(ParserXML.getXmlFromObject(tokenResponse));
			return rb.build();
		} catch (AuthServiceException ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = ex;
			
			ActivityGetValue activityGetValue = new ActivityGetValue();
			activityObject = activityGetValue.GetAllInforInMesage(activityObject,message);
			
			log.info(activityObject.toString() + ":Exception:"+ex.getMessage());
			
			logActivity(activityObject, auex, message);
			
			throw auex;
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
			auex = new AuthServiceException("An error occurs during session_token_xml", ex).withErrorCode(
					"InternalError").withErrorType(ErrorType.Service).withServiceName(
							message.getServiceName());
										
			ActivityGetValue activityGetValue = new ActivityGetValue();
			activityObject = activityGetValue.GetAllInforInMesage(activityObject,message);
			
			log.info(activityObject.toString() + ":Exception:"+ex.getMessage());
			
			logActivity(activityObject, auex, message);
			
			throw auex;
		}
	}

	@Override
	public Response deleteAgency(final HttpServletRequest request) {
		ResponseBuilder rb = Response.ok().type(MediaType.APPLICATION_JSON);

		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());

		ActivityObject activityObject = new ActivityObject();
		request.getHeaderNames();
		
		String headers = "";
		String parameters = "";
		String action = request.getParameter("Action");

		String serviceName = request.getParameter("ServiceName");

		String messagetype = request.getHeader("XroadVnpt-messagetype");
		
		ResponseMetadataXroad response = new ResponseMetadataXroad();
		response.setStatus("OK");
		
		final Enumeration<String> params = request.getParameterNames();
		while (params.hasMoreElements()){
		    final String paramName = params.nextElement();
		    parameters = parameters +paramName + ":"+ request.getParameter(paramName)+ "\n";
		}
		
		
		String username = request.getHeader("XroadVnpt-systemid");
		
		CenterAccount centerAccount = null;
		Account account = null;
		AgencyAccount agencyAccount = null;
		try {
			
			if(request.getHeader("accountType") == null){
				throw new AuthServiceException("username " + username + " khong ton tai").withErrorCode("1")
				.withErrorType(ErrorType.Client);
			}
			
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
			activityObject.setRequestId(request.getHeader("request-id"));
			activityObject.setAction(action);
			activityObject.setMessage("Parameters:" + ";Headers:" + headers);
			activityObject.setService(serviceName);
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			activityObject.setSlotType(messagetype);

			try {
				
				UnsubcribeUnitResponse responseUnit = new UnsubcribeUnitResponse();
				responseUnit.setMessage("SUCCESS");
				log.info("Find center link to accountId " + account.getId() + "; code ");
				String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
				log.info("Find center : '" + centerId + "' link to accountId '" + account.getId() + "'");
				if (Strings.isNullOrEmpty(centerId)) {
					throw new AuthServiceException("There is no center link to this account").withErrorCode("InvalidArgument").withErrorType(
							ErrorType.Client).withServiceName(serviceName);
				}
				
				String code = request.getParameter("code");
				if (code == null){
					code = request.getHeader("agencycode");
				}
				if (code == null){
					code = "";
				}
				
				Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);

				String unitId = DBUtils.unitServiceFindByCodeAndCenterCode(code,center.getCode());
				
				if (Strings.isNullOrEmpty(unitId)) {

					log.info("Code "+ code + " is not exist in center " + center.getCode());
					responseUnit.setMessage("CODE_NOT_EXIST");

					response.setStatus("FAIL");
					response.setErrorCode("1");
					response.setErrorDesc("Ma don vi khong ton tai");

				} else {

					PendingUnit punit = DBUtils.unitServiceLoadByCode(code, center.getCode());
					if (punit != null){
						log.info("00000000000000AAABBBB " + center.toString() + "; unitId " + unitId + "; pUnit: "+ punit.toString());
					}
					else
					{
						log.info("00000000000000AAABBBB " + center.toString() + "; unitId " + unitId + "; pUnit is null for code " + code);
					}

					response.setStatus("OK");
					response.setErrorCode("0");
					response.setErrorDesc("Thanh cong");
					
					// Mark the existing pending unit for deletion, or create one from the unit
					if (punit != null) {
						log.info("00000000000000AAABBBB " + center.toString() + "; unitId " + unitId + "; punit "+ punit.toString());
						punit.setCreateAt(new Date());
						punit.setValid("VALID");
						punit.setpType("DELETE");
						DBUtils.save(punit);
					} else {
						log.info("00000000000000AAABBBBCCC " + center.toString() + "; unitId " + unitId);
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
				rb = Response.ok().entity(om.writeValueAsString(response));
				return rb.build();
			} catch (Exception ex) {
				log.log(Level.SEVERE, "Exception", ex);
				ex.printStackTrace();
				throw new AuthServiceException(ex.getMessage()).withErrorCode("InvalidArgument").withErrorType(ErrorType.Client)
					.withServiceName(serviceName);
			}
		} catch (AuthServiceException ex) {
			log.log(Level.SEVERE, "Exception", ex);
			if (response.getStatus().equals("OK")){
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

}
