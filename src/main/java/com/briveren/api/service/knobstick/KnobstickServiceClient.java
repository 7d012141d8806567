/*
 * Implements the knobstick client on top of VnptService, which supplies the execute and
 * executeSendFileDoc transports and the x_horae_security_token field that every call reads. Each
 * method takes its details from the request object: endpoint, resource path, parameters and
 * headers. Several methods also write back into that request through setResourcePath,
 * setPayloadContent, buildHeaders and putHeader, so a reused request keeps those changes. XML
 * replies go through ConvertUtil into Knobstick models, except in getKnobstick, which wraps the
 * raw text. main is a hand-run driver that runs one scenario chosen by a fixed switch value.
 */
package com.briveren.api.service.knobstick;

import com.briveren.api.exception.AuthServiceException;
import com.briveren.api.model.CheckSendKnobstickStatusResult;
import com.briveren.api.model.GetKnobstickResult;
import com.briveren.bussiness.core.object.knobstick.Knobstick;
import com.briveren.api.model.ReceiveKnobstickResult;
import com.briveren.api.model.SendKnobstickResult;
import com.briveren.api.request.CheckSendKnobstickStatusRequest;
import com.briveren.api.request.DeliverKnobstickRequest;
import com.briveren.api.request.GetKnobstickRequest;
import com.briveren.api.request.ReceiveKnobstickRequest;
import com.briveren.api.request.SendKnobstickRequest;
import com.briveren.api.request.UpdateKnobstickStatusRequest;
import com.briveren.api.service.VnptService;
import com.briveren.api.utils.ConvertUtil;
import com.briveren.api.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Every call follows the same steps: build the URL from the request endpoint plus a resource path,
 * add the inherited security token header, then send. Any exception thrown while sending or
 * parsing is caught. Result-returning methods print it and return null, deliverKnobstickByCenter
 * prints it and returns normally, and deliverKnobstick and updateKnobstickStatus rethrow it,
 * unchecked unless it is an AuthServiceException.
 */
public class KnobstickServiceClient extends VnptService implements KnobstickService {
    /**
     * Does no setup of its own. The token sent by each call is read from the inherited field when
     * that call is made.
     */
    public KnobstickServiceClient() {

    }
    @Override
    public SendKnobstickResult sendKnobstick(SendKnobstickRequest sendKnobstickRequest) throws AuthServiceException {
        String urlRequest = sendKnobstickRequest.getEndpoint() + sendKnobstickRequest.getResourcePath();
        HashMap<String, String> paras = sendKnobstickRequest.getParameters();
        SendKnobstickResult sendKnobstickResult = null;
        // Headers are stored on the request object itself, so calling this again with the same
        // request puts these values again.
        sendKnobstickRequest.putHeader("x-horae-security-token", x_horae_security_token);
        sendKnobstickRequest.putHeader("Content-Type", "application/octet-stream");
        sendKnobstickRequest.putHeader("Accept", "application/xml");
        List<Header> headers = sendKnobstickRequest.getListHeader();
        try {
            String xml = executeSendFileDoc(urlRequest, "POST", paras, headers, sendKnobstickRequest.getContent());
            Knobstick knobstick = ConvertUtil.parserKnobstick(xml);
            // A null parse leaves the result null, the same outcome as a caught exception, so
            // callers cannot tell a bad reply from a failed send.
            if(knobstick != null){
                sendKnobstickResult = new SendKnobstickResult();
                sendKnobstickResult.setKnobstick(knobstick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendKnobstickResult;
    }

    @Override
    public void deliverKnobstick(DeliverKnobstickRequest deliverKnobstickRequest) throws AuthServiceException {
        // The path comes from the knobstick id. For an id of "abc" it becomes
        // "/knobstick-service/abc/deliver-knobstick.xml", which is then appended to the endpoint.
        deliverKnobstickRequest.setResourcePath("/knobstick-service/"  + deliverKnobstickRequest.getKnobstickId() + "/deliver-knobstick.xml");
        // The path and the body changed after the request was signed: sign it again.
        deliverKnobstickRequest.setPayloadContent(deliverKnobstickRequest.getAgenciesStream(deliverKnobstickRequest.getAgencies()));
        // The token header is added after this call, so the token is not taken from buildHeaders.
        deliverKnobstickRequest.buildHeaders();
        String urlRequest = deliverKnobstickRequest.getEndpoint() + deliverKnobstickRequest.getResourcePath();
        HashMap<String, String> paras = deliverKnobstickRequest.getParameters();
        deliverKnobstickRequest.putHeader("x-horae-security-token", x_horae_security_token);
        List<Header> headers = deliverKnobstickRequest.getListHeader();
        try {
            // The five-argument execute sends the agencies payload as the POST body, and the reply
            // is discarded.
            execute(urlRequest, "POST", paras, headers, deliverKnobstickRequest.getPayloadContent());
        } catch (AuthServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deliverKnobstickByCenter(DeliverKnobstickRequest deliverKnobstickRequest) throws AuthServiceException {
        deliverKnobstickRequest.setPayloadContent(deliverKnobstickRequest.getAgenciesStream(deliverKnobstickRequest.getAgencies()));
        deliverKnobstickRequest.buildHeaders();
        String urlRequest = deliverKnobstickRequest.getEndpoint() + deliverKnobstickRequest.getResourcePath();
        HashMap<String, String> paras = deliverKnobstickRequest.getParameters();
        deliverKnobstickRequest.putHeader("x-horae-security-token", x_horae_security_token);
        List<Header> headers = deliverKnobstickRequest.getListHeader();
        try {
            execute(urlRequest, "POST", paras, headers, deliverKnobstickRequest.getPayloadContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CheckSendKnobstickStatusResult checkSendKnobstickStatus(CheckSendKnobstickStatusRequest checkSendKnobstickStatusRequest) throws AuthServiceException {
        String urlRequest = checkSendKnobstickStatusRequest.getEndpoint() + checkSendKnobstickStatusRequest.getResourcePath();
        HashMap<String, String> paras = checkSendKnobstickStatusRequest.getParameters();
        CheckSendKnobstickStatusResult checkSendKnobstickStatusResult = null;
        checkSendKnobstickStatusRequest.putHeader("x-horae-security-token", x_horae_security_token);
        List<Header> headers = checkSendKnobstickStatusRequest.getListHeader();
        try {
            String xml = execute(urlRequest, checkSendKnobstickStatusRequest.getHttpMethod(), paras, headers);
            if(!StringUtils.isNullOrEmpty(xml)) {
                // The object created here is replaced by the parser's return value on the next
                // line, so the result is whatever the parser yields, possibly null.
                checkSendKnobstickStatusResult = new CheckSendKnobstickStatusResult();
                checkSendKnobstickStatusResult = ConvertUtil.parserCheckSendKnobstickStatusResult(xml);
            }
            // The reply is printed even when it is null or empty.
            System.out.println(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkSendKnobstickStatusResult;
    }

    @Override
    public ReceiveKnobstickResult receiveKnobsticks(ReceiveKnobstickRequest receiveKnobstickRequest) throws AuthServiceException {
        receiveKnobstickRequest.setResourcePath("/knobstick-service/receive-knobsticks.xml"  );
        receiveKnobstickRequest.buildHeaders();
        String urlRequest = receiveKnobstickRequest.getEndpoint() + receiveKnobstickRequest.getResourcePath();
        HashMap<String, String> paras = receiveKnobstickRequest.getParameters();
        ReceiveKnobstickResult receiveKnobstickResult = null;
        receiveKnobstickRequest.putHeader("x-horae-security-token", x_horae_security_token);
        List<Header> headers = receiveKnobstickRequest.getListHeader();
        try {
            String xml = execute(urlRequest, "GET", paras, headers);
            if(!StringUtils.isNullOrEmpty(xml)) {
                receiveKnobstickResult = new ReceiveKnobstickResult();
                // If the parser returned null, the for loop would throw a NullPointerException.
                // That exception is caught below and the method returns null.
                List<Knobstick> list = ConvertUtil.parserReceiveKnobstick(xml);
                for (Knobstick knobstick : list) {
                    receiveKnobstickResult.add(knobstick);
                }
            }
            System.out.println(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiveKnobstickResult;
    }

    @Override
    public ReceiveKnobstickResult receiveKnobsticksByCenter(ReceiveKnobstickRequest receiveKnobstickRequest) throws AuthServiceException {
        String urlRequest = receiveKnobstickRequest.getEndpoint() + receiveKnobstickRequest.getResourcePath();
        HashMap<String, String> paras = receiveKnobstickRequest.getParameters();
        ReceiveKnobstickResult receiveKnobstickResult = null;
        receiveKnobstickRequest.putHeader("x-horae-security-token", x_horae_security_token);
        List<Header> headers = receiveKnobstickRequest.getListHeader();
        try {
            String xml = execute(urlRequest, "GET", paras, headers);
            if(!StringUtils.isNullOrEmpty(xml)) {
                receiveKnobstickResult = new ReceiveKnobstickResult();
                List<Knobstick> list = ConvertUtil.parserReceiveKnobstick(xml);
                for (Knobstick knobstick : list) {
                    receiveKnobstickResult.add(knobstick);
                }
            }
            System.out.println(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiveKnobstickResult;
    }

    @Override
    public void updateKnobstickStatus(UpdateKnobstickStatusRequest updateKnobstickStatusRequest) throws AuthServiceException {
        // The path comes from the request, and the POST goes out with no body. The status travels
        // in the request's own parameters or path.
        String urlRequest = updateKnobstickStatusRequest.getEndpoint() + updateKnobstickStatusRequest.getResourcePath();
        HashMap<String, String> paras = updateKnobstickStatusRequest.getParameters();
        updateKnobstickStatusRequest.putHeader("x-horae-security-token", x_horae_security_token);
        List<Header> headers = updateKnobstickStatusRequest.getListHeader();
        try {
            // The reply is only printed. A failed call is rethrown to the caller.
            String xml = execute(urlRequest, "POST", paras, headers);
            System.out.println(xml);
        } catch (AuthServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GetKnobstickResult getKnobstick(GetKnobstickRequest getKnobstickRequest) throws AuthServiceException {
        // Builds the URL straight from the knobstick id and ignores getResourcePath. For endpoint
        // E and id X it is E + "/knobstick-service/X/get-knobstick.xml", sent as POST.
        String urlRequest = getKnobstickRequest.getEndpoint() + "/knobstick-service/" + getKnobstickRequest.getKnobstickId() + "/get-knobstick.xml" ;
        HashMap<String, String> paras = getKnobstickRequest.getParameters();
        GetKnobstickResult getKnobstickResult = null;
        getKnobstickRequest.putHeader("x-horae-security-token", x_horae_security_token);
        List<Header> headers = getKnobstickRequest.getListHeader();
        try {
            String xml = execute(urlRequest, "POST", paras, headers);
            System.out.println(xml);
            if(!StringUtils.isNullOrEmpty(xml)){
                getKnobstickResult = new GetKnobstickResult();
                // The XML is not parsed here. Its text is encoded as UTF-8 bytes and exposed as an
                // in-memory stream.
                getKnobstickResult.setInputStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getKnobstickResult;
    }

    @Override
    public void setEndpoint(String s) throws IllegalArgumentException {

    }

    @Override
    public void setApplication(String s) {

    }

    @Override
    public void shutdown() {

    }

    /**
     * Hand-run driver. Only the case matching the fixed run value executes. There is no case 3, so
     * 3 or any value outside 1, 2, 4 and 5 runs nothing.
     */
    public static void main(String[] args) {
        KnobstickServiceClient knobstickServiceClient = new KnobstickServiceClient();
        // With 5, only the status update in case 5 runs.
        int run = 5;
        switch (run) {
            case 1: {
                ReceiveKnobstickRequest receiveKnobstickRequest = new ReceiveKnobstickRequest("edoc");
                knobstickServiceClient.receiveKnobsticks(receiveKnobstickRequest);
                break;
            }

            case 2: {
                GetKnobstickRequest getKnobstickRequest = new GetKnobstickRequest("ca106854-6ace-4e30-bdde-7b20f7494af8");
                knobstickServiceClient.getKnobstick(getKnobstickRequest);
                break;
            }
            case 4:
                CheckSendKnobstickStatusResult checkSendKnobstickStatusResult = null;
                CheckSendKnobstickStatusRequest checkSendKnobstickStatusRequest = new CheckSendKnobstickStatusRequest("ca106854-6ace-4e30-bdde-7b20f7494af8");
                checkSendKnobstickStatusResult = knobstickServiceClient.checkSendKnobstickStatus(checkSendKnobstickStatusRequest);
                // Prints null when the check failed or the reply was empty.
                System.out.println(checkSendKnobstickStatusResult);
                break;
            case 5:
                // Marks the given knobstick as done. Any failure propagates out of main because
                // updateKnobstickStatus rethrows.
                UpdateKnobstickStatusRequest updateKnobstickStatusRequest = new UpdateKnobstickStatusRequest("ca106854-6ace-4e30-bdde-7b20f7494af8", UpdateKnobstickStatusRequest.KnobstickStatus.done);
                knobstickServiceClient.updateKnobstickStatus(updateKnobstickStatusRequest);
                break;
        }
    }
}
