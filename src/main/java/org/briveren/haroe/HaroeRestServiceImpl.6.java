package org.briveren.haroe;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.GetEdocResponse;
import com.briveren.bussiness.api.object.response.ResponseMetadataXroad;
import com.briveren.bussiness.core.object.ReceiveKnobstick;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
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
import org.briveren.haroe.util.ActivityGetValue;

@Service("horaeRestService")
public class HaroeRestServiceImpl implements HaroeRestService, ServletContextListener {

    @Value("${configProps}")
    public static Properties configProps;
    private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class.getName());

    /**
     * Reads the stored document for the docId header and returns it Base64-encoded
     * as JSON; failures are mapped to an X-Road error response.
     */
    @Override
    public Response getEdoc(HttpServletRequest request) {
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
            ReceiveKnobstick knobstick = DBUtils.knobstickServiceGetReceiverKnobstick(knobstickId, sdkVersion);
            if (knobstick != null) {
                log.info(knobstick.toString());
            }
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
            if (Strings.isNullOrEmpty(knobstick.getFileLocation())) {
                throw new AuthServiceException("Missing file location").withErrorCode(
                        "InvalidArgument").withErrorType(
                        ErrorType.Client).withServiceName(
                        serviceName);
            }
            String reatAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
            try {
                System.out.println("KnobstickReceiverFile:" + knobstick.getFileLocation());
                String sb = FileUtils.readFileToString(new File(knobstick.getFileLocation()));
                knobstick.setDelivered(1);
                String completeAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                response.setErrorCode("0");
                response.setStatus("OK");
                response.setErrorDesc("Thanh cong");
                response.setData(Base64.encodeBase64String(sb.getBytes("UTF-8")));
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
}
