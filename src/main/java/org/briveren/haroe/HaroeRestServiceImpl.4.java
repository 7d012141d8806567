package org.briveren.haroe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.api.object.response.ResponseMetadataXroad;
import com.briveren.bussiness.core.object.agency.Agency;
import com.briveren.bussiness.core.object.agency.ListAgencyResponse;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.bussiness.core.object.slot.RequestSlotResponse;
import com.briveren.bussiness.core.object.slot.RequestSlotResult;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.bussiness.core.object.unit.FullUnit;
import com.briveren.bussiness.core.object.unit.GetUnitResponse;
import com.briveren.bussiness.core.object.unit.GetUnitResult;
import com.briveren.bussiness.core.object.unit.PendingUnit;
import com.briveren.bussiness.core.object.unit.SmallUnit;
import com.briveren.bussiness.core.object.util.ParserXML;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
import com.briveren.redis.RedisService;
import com.briveren.redis.service.B2BService;
import java.text.SimpleDateFormat;
import java.util.Date;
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
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;
import org.briveren.haroe.util.ActivityGetValue;

/**
 * REST handlers for agency, unit and slot calls. Each one parses the request into an AuthMessage,
 * verifies it against a per-endpoint service name, and only then reads data. AuthServiceException
 * is kept as the reported error; any other exception is wrapped as an InternalError of type
 * Service.
 */
@Service(value="horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {

    /**
     * Supplies "redis.duration", which is parsed with Integer.parseInt on every call, and
     * "service.docheckverify", which is passed to verifyMessage. A missing or non-numeric duration
     * throws NumberFormatException, which lands in the generic catch as InternalError.
     */
    @Value("${configProps}")
    public static Properties configProps;
    /**
     * Replaced on every call, so this field holds the service built for the most recent request.
     */
    private HoraeSecurityTokenApiService tokenApiService;
    private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());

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
            
            List<Agency> agencies = DBUtils.findAllAgency();       
            ListAgencyResponse listAgencyResponse = new ListAgencyResponse();
            listAgencyResponse.setAgencies(agencies);
            
            // The header is read from the raw request, not from the parsed message.
            String resolveRequestId = request.getHeader("x-horae-request-id");            
            rb = Response.ok().entity(ParserXML.getXmlFromObject(listAgencyResponse));
            Response response = rb.header("x-horae-request-id", resolveRequestId).build();
            return response;
        } catch (AuthServiceException ex) {
            log.log(Level.SEVERE, "Exception", ex);
            ex.printStackTrace();
            auex = ex;
            ResponseMetadataXroad errorResponse = createErrorResponseXroad(auex);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                rb = Response.ok().entity(objectMapper.writeValueAsString(errorResponse));
            } catch (JsonProcessingException e){
                e.printStackTrace();
            }
            return rb.build();            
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
            
            Account account = getAccount(message);         
            activityObject.setAccountId(account.getId());
            activityObject.setAccountName(account.getUsername());
            
            B2BService b2bService = new B2BService();
            b2bService.setDuration(Integer.parseInt(configProps.getProperty("redis.duration")));

            // The center is resolved from the account, not from request parameters.
            String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
            Center center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);            

            // The slot is requested for the center's code and the given type. The Redis duration
            // is set on b2bService first.
            Slot slot = b2bService.requestSlotByCenter(center.getCode(), type, account, centerId);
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

}
