package org.briveren.haroe;

import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.api.object.response.StatusResponse;
import com.briveren.bussiness.core.object.SdkVersion;
import com.briveren.bussiness.core.object.routepath.GetVersionResponse;
import com.briveren.bussiness.core.object.routepath.ListRoutePathResponse;
import com.briveren.bussiness.core.object.unit.ListUnitResponse;
import com.briveren.bussiness.core.object.util.ParserXML;
import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import com.briveren.redis.RedisService;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.model.VnptEsbSynTrkRedHandleGetRouteVersion;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;

/**
 * REST endpoint handlers for knobstick delivery, version and route path lookups,
 * and unit listing, along with account resolution, SDK version handling and
 * servlet context lifecycle hooks.
 */
@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {
	@Value("${configProps}")
	public static Properties configProps;
	
	private HoraeSecurityTokenApiService tokenApiService;
	private static final Logger log = Logger.getLogger(
                HaroeRestServiceImpl.class.getName());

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
            
            String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
            if(Strings.isNullOrEmpty(agencyId)) {
            	auex = new AuthServiceException("There is no agency link to this account").
                        withErrorCode("InvalidArgument").
                        withErrorType(ErrorType.Client).
                        withServiceName(message.getServiceName());
            	throw auex;
            }	
            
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
	
	Account getAccount(AuthMessage message) throws AuthServiceException {
        try {
            if (message.getAppName() == null) {
                throw new AuthServiceException("The application name must be specified").
                        withErrorCode("InvalidArgument").
                        withErrorType(ErrorType.Client).
                        withServiceName(message.getServiceName());

            }

            String accountId;
            if (message.getSignatureMethod().equals(SigningAlgorithm.SHA1withRSA)) {
                accountId = DBUtils.resolveStorableRsaSecurity(message.getAccessKeyId()).getAccountId();
            } else {
                accountId = DBUtils.resolveStorableHmacSecurity(message.getAccessKeyId()).getAccountId();
            }
            System.out.println("AccountID: "+accountId);
            
            if (accountId == null || accountId.equals("null")) {
                throw new AuthServiceException("The accesskey you provided does not exist in our record").
                        withErrorCode("InvalidSecurity").
                        withErrorType(ErrorType.Client).
                        withServiceName(message.getServiceName());
            }
            
            Account acc = VnptEsbRedisCommon.accountServiceFindByAccountId(accountId);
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
			new RedisService();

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

	void resolveClientSdk(AuthMessage message, String clientId, String slotType, String aId) throws UniqueKeyException {
		String version = message.getVersion();
		if (version.indexOf("/") >= 0)
			version = version.substring(0, version.indexOf("/"));
		String appName = message.getAppName();
		log.info("Check update version of client with : " + clientId + ", " + appName + ", " + slotType + ", " + version);
		String versionSdk = VnptEsbRedisCommon.sdkVersionGet(clientId, slotType);
		log.info("Check update version of client in Redis with : " + versionSdk);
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



	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
		System.out.println("do contextDestroyed ...");
	}

	public void initializeConfigProperties() {
		System.out.println("do initialize...");
		
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		System.out.println("do initialize...");		
	}

}
