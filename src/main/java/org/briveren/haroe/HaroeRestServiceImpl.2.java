package org.briveren.haroe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.api.object.response.ResponseMetadataXroad;
import com.briveren.bussiness.api.object.response.StatusResponse;
import com.briveren.bussiness.core.object.KnobstickStatus;
import com.briveren.bussiness.core.object.ReceiveKnobstick;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.unit.PendingUnit;
import com.briveren.bussiness.core.object.unit.RegistUnitResponse;
import com.briveren.bussiness.core.object.unit.Unit;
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
import javax.ws.rs.core.Response;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;
import org.briveren.haroe.util.ActivityGetValue;

@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {
    private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());
    private HoraeSecurityTokenApiService tokenApiService;
    @Value("${configProps}")
    public static Properties configProps;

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
            AuthMessageService authMessageService = new AuthMessageService(redis, tokenApiService, Integer.parseInt(configProps.getProperty("redis.duration")));
            authMessageService.verifyMessage(message, "KnobstickService", configProps.getProperty("service.docheckverify"));

            String status = message.getParameter("status");
            log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status);
            if (status == null) {
                log.info("Error " + message.headers.toString() + "; " + message.parameters.toString());
                throw new AuthServiceException("The request contains knobstick id is invalid")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            String knobstickId = request.getParameter("knobstickId");
            log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status + ";knobstickId:" + knobstickId);
            ReceiveKnobstick knobstick = DBUtils.getReceiverKnobstick(knobstickId);
            if (knobstick != null) {
                log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status + ";knobstickId:" + knobstickId + ";ReceiveKnobstick:" + knobstick.toString());
            } else {
                log.info(message.getAppName() + "***" + message.getHeaders().toString() + "***" + "status:" + status + ";knobstickId:" + knobstickId + ";ReceiveKnobstick:NULL");
            }
            if (knobstick == null) {
                log.info("Error " + message.headers.toString() + "; " + message.parameters.toString());
                throw new AuthServiceException("The request contains knobstick id is invalid")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            knobstick.setStatus(KnobstickStatus.valueOf(status));
            knobstick.setCompleteAt(new Date());
            if (knobstick.getDelivered() == null) {
                knobstick.setDelivered(0);
            }

            if (knobstick.getStatus().name().equals("done")) {
                knobstick.setAvailable(0);
                knobstick.setDelivered(1);
            }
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
            rb = Response.ok().entity(ParserXML.getXmlFromObject(statusResponse));
            return rb.build();
        } catch (AuthServiceException ex) {
            log.info(ex.toString());
            log.log(Level.SEVERE, "Exception", ex);
            auex = ex;
            if (configProps.getProperty("queue.enable").equals("true")) {
                logActivity(activityObject, auex, request);
            }
            return createErrorResponse(rb, auex, message);
        } catch (Exception ex) {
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

    @Override
    public Response registerAgency(HttpServletRequest request) {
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
            if (null == request.getHeader("accountType")) {
                String errorDesc = "username " + username + " khong ton tai";
                throw new AuthServiceException(errorDesc)
                        .withErrorCode("1")
                        .withErrorType(ErrorType.Client);
            }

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

                centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
                log.info("Find center : '" + centerId + "' link to accountId '" + account.getId() + "'");
                if (Strings.isNullOrEmpty(centerId)) {
                    throw new AuthServiceException("There is no center link to this account")
                            .withErrorCode("2")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(serviceName);

                }

                Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);
                String pcode = request.getParameter("pcode");
                if (pcode == null) {
                    pcode = "";
                }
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

                String mail = request.getParameter("mail");

                if (mail == null) {
                    mail = "";
                }

                String regCode = request.getParameter("regCode");
                int version = 1;
                log.info("Begin register unit with params  pcode : '" + pcode + "',  name: '" + name + "' , code: '" + code + "', mail: '" + mail + "', regCode : '" + regCode + "'");
                if (Strings.isNullOrEmpty(code)) {
                    response.setStatus("FAIL");
                    response.setErrorCode("1");
                    response.setStatus("Ma don vi khong ton tai");

                    throw new AuthServiceException("Code of Agency is required")
                            .withErrorCode("InvalidArgument")
                            .withErrorType(ErrorType.Client)
                            .withServiceName(serviceName);

                }

                if (code.equals(pcode)) {
                    pcode = "";
                }

                if (pcode.equals("")) {
                    pcode = center.getCode();
                }

                String pType = "MODIFY";

                String unitId = DBUtils.unitServiceFindByCodeUnit(code);

                Unit existUnit = null;
                if (Strings.isNullOrEmpty(unitId)) {
                    pType = "CREATE";
                } else {
                    existUnit = VnptEsbRedisCommon.unitServiceFindById(unitId);
                }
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

                if ("SUCCESS".equals(regisUnit.getMessage())) {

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
                    if (!Strings.isNullOrEmpty(regCode) && !regCode.equals(code)) {
                        //need update children of regCode
                        System.out.println("regCode:" + regCode + ",code:" + code + ",center:" + center.getCode());
                        DBUtils.unitServiceUpdateChildrenByParentId(regCode, code, center.getCode());
                    }
                }

                if (regisUnit.getMessage().equals("SUCCESS")) {
                    response.setStatus("OK");
                    response.setErrorCode("0");
                    response.setErrorDesc("Thanh cong");
                }
                ObjectMapper om = new ObjectMapper();
                rb = Response.ok().entity(om.writeValueAsString(response));
                return rb.build();
            } catch (Exception ex) {
                log.log(Level.SEVERE, "Exception", ex);

                ex.printStackTrace();

                throw new AuthServiceException(ex.getMessage())
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(serviceName);
            }

        } catch (AuthServiceException ex) {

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
}
