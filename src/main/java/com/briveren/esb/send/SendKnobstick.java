/*
 * A Synapse mediator that reads request properties from the message context, checks the required
 * ones, and hands the request to a processor chosen by messageType and sdk_version. The
 * processor's result string is put in the redis.get.result property. For "edoc" and "status",
 * version 3.0.201608 goes to one processor, 28_27.7.2018 goes to the same one as 3.0.201608, and
 * 2013-08-01 goes to another; any other message type goes to SendDataProcess. Every path returns
 * true, so the flow continues and later steps read the outcome from the property.
 */
package com.briveren.esb.send;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class SendKnobstick extends AbstractMediator {
	private static final Log log = LogFactory.getLog(SendKnobstick.class);
	/**
	 * Exceptions are never thrown out of here: the catch stores "Exception: " plus the message in
	 * redis.get.result and still returns true.
	 */
	@Override
	public boolean mediate(MessageContext context) {
		try {
			String output = "";
			String request_id = (String) context.getProperty("request_id");
			String sdk_version = (String) context.getProperty("sdk_version");
			// The file path comes from the resourceLocation property.
			String filePath = (String) context.getProperty("resourceLocation");
			String messageType = (String) context.getProperty("messageType");
			String content_sha = (String) context.getProperty("content_sha");
			String slot_type = (String) context.getProperty("slot_type");
			String knobstick_id = (String) context.getProperty("knobstick_id");
			String service = (String) context.getProperty("service");
			String activity_id = (String) context.getProperty("activity_id");
			
			// These three values are forwarded only to the 3.0.201608 processors; autoDeliver
			// reaches only the edoc one.
			String centerCode = (String) context.getProperty("centerCode");
			String agencyCode = (String) context.getProperty("agencyCode");
			String autoDeliver = (String) context.getProperty("autoDeliver");
			
			log.info("request_id: " +request_id +"; sdk_version: "+sdk_version+"; filePath: "+filePath+"; messageType:"+messageType +"; centerCode: "+centerCode+"; agencyCode: "+agencyCode);
			// Four properties are required, and a value that is blank after trimming counts as
			// missing; the check returns before any processor runs.
			if (null == request_id ||request_id.trim().equalsIgnoreCase("")
					|| null==sdk_version|| sdk_version.trim().equalsIgnoreCase("")
					|| null ==filePath || filePath.trim().equalsIgnoreCase("")
					|| null == messageType || messageType.trim().equalsIgnoreCase("")) {
				output = "Parameter is null or empty.";
				context.setProperty("redis.get.result", output);
				log.info("Request_id: " + request_id + ": --> Parameter is null or empty.");
				log.info("Request_id: " + request_id + "; sdk_version: "+sdk_version+"; filePath: "+filePath+"; messageType:"+messageType +"; centerCode: "+centerCode+"; agencyCode: "+agencyCode +";autoDeliver: "+autoDeliver+" ; -->Parameter is null or empty.");
				return true;
			}
			// An absent or empty slot_type falls back to messageType; for example messageType
			// "edoc" with no slot_type gives slot_type "edoc".
			if (null == slot_type||slot_type.equals("")){
				slot_type = messageType;
			}
			// Matching is case-insensitive, so "EDOC" and "Status" are routed the same as
			// lowercase values.
			if(messageType.equalsIgnoreCase("edoc"))
			{
				if( sdk_version != null && sdk_version.equalsIgnoreCase("3.0.201608")){
					output = SendKnobstickProcess102.getInstance().sendKnobstick(request_id,
							sdk_version, filePath, content_sha,slot_type,knobstick_id,service,activity_id,centerCode,agencyCode,autoDeliver);
				}else if( sdk_version != null && sdk_version.equalsIgnoreCase("28_27.7.2018")){
					
					// processed the same way as 3.0.201608
					output = SendKnobstickProcess102.getInstance().sendKnobstick(request_id,
							 "3.0.201608", filePath, content_sha,slot_type,knobstick_id,service,activity_id,centerCode,agencyCode,autoDeliver);
				}else if(sdk_version != null && sdk_version.equalsIgnoreCase("2013-08-01"))
				{
					// The 2013-08-01 edoc processor receives only the first four values; slot
					// type, ids, service and the codes are not forwarded.
					output = SendKnobstickProcess2803.getInstance().sendKnobstick(request_id,
					 		sdk_version, filePath, content_sha);
				}else {
					output = "SdkVersion is not valid.";
					context.setProperty("redis.get.result", output);
					log.info("Request_id: " + request_id + "; SdkVersion is not valid. return......request_id:"
							+ request_id);
					return true;
				}
			}else if(messageType.equalsIgnoreCase("status")){
				if( sdk_version != null && sdk_version.equalsIgnoreCase("3.0.201608")){
					output = SendKnobstickStatus102.getInstance().sendKnobstick(request_id, sdk_version, filePath,content_sha,slot_type,knobstick_id,service,activity_id,centerCode,agencyCode);
				}else if( sdk_version != null && sdk_version.equalsIgnoreCase("28_27.7.2018")){
					
					// processed the same way as 3.0.201608
					output = SendKnobstickStatus102.getInstance().sendKnobstick(request_id,
							 "3.0.201608", filePath, content_sha,slot_type,knobstick_id,service,activity_id,centerCode,agencyCode);
				}else if(sdk_version != null && sdk_version.equalsIgnoreCase("2013-08-01")){
                    // The 2013-08-01 status processor receives only request_id, sdk_version and
                    // filePath.
                    output = SendKnobstickStatus2803.getInstance().sendKnobstick(request_id,
                                sdk_version, filePath);
                }else {
                    output = "SdkVersion is not valid.";
                    context.setProperty("redis.get.result", output);
                    log.info("Request_id: " + request_id + "; SdkVersion is not valid. return......request_id:"
                                + request_id);
                    return true;
                }
            }else{
                output = "messageType is " +messageType;
                log.info("Request_id: " + request_id + "; messageType is not valid. return......request_id:"
                            + request_id);
                // Any messageType other than edoc or status is logged as not valid but is still
                // processed here, with sdk_version passed unchanged and no version check.
                output = SendDataProcess.getInstance().sendKnobstick(request_id,
                             sdk_version, filePath, content_sha,slot_type,knobstick_id,service,activity_id);
            }
            // Reached only after a processor ran; early returns above set the property themselves.
            context.setProperty("redis.get.result", output);
        } catch (Exception ex) {
            context.setProperty("redis.get.result", "Exception: " + ex.getMessage());
            log.error(ex);
            ex.printStackTrace();
        }

        return true;
    }
}
