package org.briveren.haroe;
import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.core.object.FullAgency;
import com.briveren.bussiness.core.object.agency.Agency;
import com.briveren.bussiness.core.object.agency.GetAgencyResponse;
import com.briveren.bussiness.core.object.agency.GetAgencyResult;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.bussiness.core.object.unit.PendingUnit;
import com.briveren.bussiness.core.object.unit.RegistUnitResponse;
import com.briveren.bussiness.core.object.unit.Unit;
import com.briveren.bussiness.core.object.unit.UnsubcribeUnitResponse;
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

/**
 * Spring service named "horaeRestService" that serves three unit and agency actions. Each handler
 * parses the request into an AuthMessage, verifies it, checks the action name and answers with
 * XML. Failures go to createErrorResponse.
 */
@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {

    @Value("${configProps}")
    public static Properties configProps;

    private HoraeSecurityTokenApiService tokenApiService;

    private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());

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
            // Timestamp is 14 digits, year down to second, in the JVM's default time zone.
            activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            activityObject.setSlotType(message.getParameter("type"));
            RedisService redis = new RedisService();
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
                rb = Response.ok()
                        .entity(ParserXML.getXmlFromObject(response));
                return rb.build();
            } catch (Exception ex) {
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
            authMessageService.verifyMessage(message, "UnitService", configProps.getProperty("service.docheckverify"));
            if (message.getSecurityToken()== null){
                throw new AuthServiceException("The provided security credentials are not valid.")
                        .withErrorCode("InvalidSecurity")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
            if (!message.getAction().equals("UnsubscribeAgency")) {
                throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
                        .withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
            }
            try {

                UnsubcribeUnitResponse responseUnit = new UnsubcribeUnitResponse();
                responseUnit.setMessage("SUCCESS");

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
                PendingUnit punit = DBUtils.unitServiceLoadByCode(code, center.getCode());
                // Neither a stored nor a pending unit means CODE_NOT_EXIST. This is still answered
                // as a normal response.
                if (Strings.isNullOrEmpty(unitId) && punit == null) {
                    log.info(new StringBuilder("Code is not exist in center ").append(center.getCode()).toString());
                    responseUnit.setMessage("CODE_NOT_EXIST");
                } else if (punit != null) {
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

                rb = Response.ok()
                        .entity(ParserXML.getXmlFromObject(responseUnit));
                return rb.build();
            } catch (Exception ex) {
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

            Account account = getAccount(message);

            log.info(new StringBuilder("The account information: ")
                    .append(account.toString()).toString());

            String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
            // Only null is rejected here. An empty id goes on to the lookup and is caught by the
            // id check below.
            if (agencyId == null) {
                throw new AuthServiceException("There is no agency link to this account")
                        .withErrorCode("InvalidArgument")
                        .withErrorType(ErrorType.Client)
                        .withServiceName(message.getServiceName());
            }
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

}
