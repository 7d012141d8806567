/*
 * Synapse mediator that reads send parameters from message context properties, hands them to
 * SendDataProcess when the four required ones are present, and stores the outcome under
 * redis.get.result for later mediators to read.
 */
package com.briveren.esb.send;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class SendData extends AbstractMediator {
    private static final Log log = LogFactory.getLog(SendData.class);
    @Override
    public boolean mediate(MessageContext messageContext) {
        String output = "";
        //get property from message context
        String request_id = (String) messageContext.getProperty("request_id");
        String sdk_version = (String) messageContext.getProperty("sdk_version");
        // The file path comes from the resourceLocation property, not from one named filePath.
        String filePath = (String) messageContext.getProperty("resourceLocation");
        String messageType = (String) messageContext.getProperty("messageType");
        String content_sha = (String) messageContext.getProperty("content_sha");
        String slot_type = (String) messageContext.getProperty("slot_type");
        String knobstick_id = (String) messageContext.getProperty("knobstick_id");
        String service = (String) messageContext.getProperty("service");
        String activity_id = (String) messageContext.getProperty("activity_id");
        log.info("request_id: " + request_id + "; sdk_version: " + sdk_version + "; filePath: "+ filePath + "; messageType:" + messageType);
        // request_id, sdk_version, resourceLocation and messageType must each be non-null and
        // non-blank after trimming; content_sha, knobstick_id, service and activity_id are passed
        // on even when null.
        if (request_id != null && !request_id.trim().equalsIgnoreCase("")
        	&& sdk_version != null && !sdk_version.trim().equalsIgnoreCase("")
        	&& filePath != null && !filePath.trim().equalsIgnoreCase("")
        	&& messageType != null && !messageType.trim().equalsIgnoreCase("")) {
        	output = "messageType is " + messageType;
        	output = SendDataProcess.getInstance().sendKnobstick(request_id, sdk_version, filePath, content_sha, messageType, knobstick_id, service, activity_id);
            messageContext.setProperty("redis.get.result", output);
            return true;
        }
        else{
            output = "Parameter is null or empty.";
            messageContext.setProperty("redis.get.result", output);
            log.info("Parameter is null or empty.");
            // Returning true in both branches lets the sequence continue; later mediators see
            // which case happened through the redis.get.result text.
            return true;
        }
    }
}
