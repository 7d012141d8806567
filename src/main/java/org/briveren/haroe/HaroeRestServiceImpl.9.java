package org.briveren.haroe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseMetadataXroad;
import com.briveren.bussiness.core.object.ReceiveKnobstick;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.knobstick.CheckSendKnobstickStatusResponse;
import com.briveren.bussiness.core.object.knobstick.ReceiverAgencyStatus;
import com.briveren.bussiness.core.object.util.ParserXML;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
import com.briveren.redis.RedisService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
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
import org.briveren.haroe.soap.model.ActivityObject;

@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {

    @Value("${configProps}")
    public static Properties configProps;

    private HoraeSecurityTokenApiService tokenApiService;
    private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());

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

            String knobstickId = request.getParameter("knobstickId");

            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));

            log.info(new StringBuilder("BEGIN checking the knobstick: ").append(knobstickId).append(" status.").toString());

            List<ReceiveKnobstick> rknobsticks = DBUtils.findReceiveKnobstickBySenderKnobstickId(knobstickId);
            if (rknobsticks != null && rknobsticks.size() > 0) {
                CheckSendKnobstickStatusResponse statusResponse = new CheckSendKnobstickStatusResponse();
                statusResponse.setId(knobstickId);
                statusResponse.setNotation(rknobsticks.get(0).getNotation());

                List<ReceiverAgencyStatus> status = new ArrayList<ReceiverAgencyStatus>();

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

                if (validate != null && validate[0].equals("1")) {
                    log.info(new StringBuilder("zero for ").append(knobstickId).append(" ").append(validate[0]).append(";").append(validate[1]).toString());
                    throw new AuthServiceException("InternalError").withErrorCode("InvalidArgument").withErrorType(ErrorType.Service).withServiceName(message.getServiceName());

                } else if (validate != null) {
                    log.info(new StringBuilder("zero for ").append(knobstickId).append(" ").append(validate[0]).append(";").append(validate[1]).toString());
                    activityObject.setErrorCode(new StringBuilder().append(validate[0]).append("|").append(validate[1]).toString());
                    throw new AuthServiceException(validate[1])
                            .withErrorCode("InvalidArgument").withErrorType(ErrorType.Client).withServiceName(message.getServiceName());

                } else {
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
        return createErrorResponse(rb, auex, message);
    }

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
                    log.severe(new StringBuilder(activityObject.toString()).append("; result: ").append(res.writeValueAsString(statusResponse)).toString());
                    return rb.build();
                } else {

                    // No received records: ask why the knobstick could not be delivered
                    String[] validate = DBUtils.checkKnobstickBeforeDeliver(knobstickId);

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

}
