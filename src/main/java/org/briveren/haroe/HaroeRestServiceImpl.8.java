package org.briveren.haroe;
import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.core.object.FullAgency;
import com.briveren.bussiness.core.object.ReceiveKnobstick;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.bussiness.core.object.knobstick.Knobstick;
import com.briveren.bussiness.core.object.knobstick.ReceiveKnobstickResponse;
import com.briveren.bussiness.core.object.util.ParserXML;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
import com.briveren.redis.RedisService;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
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
    private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());

    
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
            String sdkVersion = message.getVersion();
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
            log.log(Level.SEVERE, "Exception", ex);
            auex = new AuthServiceException("An error occurs during send_knobstick", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName(message.getServiceName());
            return createErrorResponse(rb, auex, message);
        }
    }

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
                if (agencyId != null) {
                    FullAgency agency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);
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

            String knobstickId = request.getParameter("knobstickId");
            String sdkVersion = message.getVersion(); 
             System.out.println("getKnobstick knobstickId:" + knobstickId);
             System.out.println("getKnobstick sdkVersion:" + sdkVersion);

            ReceiveKnobstick knobstick = DBUtils.knobstickServiceGetReceiverKnobstick(knobstickId, sdkVersion);
            log.info(new StringBuilder(String.valueOf(message.getAppName())).append("***").append(message.getHeaders().toString()).append("***;type:").append(message.getParameter("type")).append("***Knobstick:").append(knobstick.toString()).toString());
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
                try {
                    //get file from _location
                    System.out.println( "KnobstickReceiverFile:" + knobstick.getFileLocation());
                    String fileContent = FileUtils.readFileToString(new File(knobstick.getFileLocation()));
                    knobstick.setDelivered(1);
                    //set completion time
                    complete_at = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());

                    rb = Response.ok().entity( new StringBuilder("<data>").append(Base64.encodeBase64String(fileContent.getBytes("UTF-8"))).append("</data>").toString());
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
            }
          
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
}
