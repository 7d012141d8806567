package org.briveren.haroe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ErrorResponse;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.api.object.response.ResponseMetadataXroad;
import com.briveren.bussiness.api.object.response.StatusResponse;
import com.briveren.bussiness.core.object.KnobstickStatus;
import com.briveren.bussiness.core.object.ReceiveKnobstick;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.util.ParserXML;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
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
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;

@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {

    @Value("${configProps}")
    public static Properties configProps;

    private HoraeSecurityTokenApiService tokenApiService;

    private final static Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());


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
            knobstick.setStatus(KnobstickStatus.valueOf(status));
            knobstick.setCompleteAt(new java.util.Date());
            if (knobstick.getDelivered() == null) {
                knobstick.setDelivered(0);
            }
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
            if (Strings.isNullOrEmpty(centerId)) {
                // fall back to an agency linked to the account
                String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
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

    private void logActivity(ActivityObject activityObject, AuthServiceException auex, AuthMessage message) {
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
            activityObject.setMessage("Request Headers: " + message.getHeaders().toString() + ";Request Parameters: " + message.parameters.toString() + ";Message:" + auex.getMessage());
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

    private Response createErrorResponse(ResponseBuilder rb, AuthServiceException auex, AuthMessage message) {

        ErrorResponse res = new ErrorResponse();
        res.setCode(auex.getErrorCode());
        res.setMessage(auex.getMessage());
        res.setRequestId(message.getRequestId());
        res.setResource(message.getHeader("Request_Uri"));
        res.setType(auex.getErrorType().name());

        rb.status(ErrorResponse.ErrorCodeAndStatusMap.get(auex.getErrorCode())).entity(ParserXML.getXmlFromObject(res));
        return rb.build();
    }

}
