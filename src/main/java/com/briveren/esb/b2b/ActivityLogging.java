/*
 * Builds an activity record from properties of the current message context, logs it, shortens a
 * very long message and saves the record through DBUtils. Any exception is logged together with
 * the partly filled record and is then swallowed. mediate always returns true, so the mediation
 * flow goes on whether or not the save worked.
 */
package com.briveren.esb.b2b;

import com.briveren.esb.db.DBUtils;
import com.briveren.esb.model.ActivityObject;
import com.briveren.esb.service.auth.AuthServiceException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class ActivityLogging extends AbstractMediator {

	String errorCode, errorDesc, errorType;
	AuthServiceException exceptionObj;
	private static final Log log = LogFactory.getLog(ActivityLogging.class);

	//Lay cac thong tin tu context. Put cac field vao Activity Log Object
	@SuppressWarnings("null")
	@Override
	public boolean mediate(MessageContext context) {
		// Created before the try so the catch block can still log whatever fields were filled
		// before a failure.
		ActivityObject activityObject = new ActivityObject();
		try {
			activityObject.setAccountId((String) context.getProperty("AccountId"));
			activityObject.setAccountName((String) context.getProperty("AccountName"));
			activityObject.setAction((String) context.getProperty("Action"));
			activityObject.setErrorCode((String) context.getProperty("ErrorCode"));
			activityObject.setErrorType((String) context.getProperty("ErrorType"));
			activityObject.setMessage((String) context.getProperty("Message"));
			activityObject.setRequestIp((String) context.getProperty("RequestIp"));
			
			if (activityObject.getRequestIp() != null) {
				if (activityObject.getRequestIp().indexOf(",") >= 0) {
					activityObject.setRequestIp(activityObject.getRequestIp().substring(0,
							activityObject.getRequestIp().indexOf(",")));
				}
				if (activityObject.getRequestIp().endsWith(",")) {
					activityObject.setRequestIp(activityObject.getRequestIp().substring(0,
							activityObject.getRequestIp().length() - 1));
				}
			}
			
			activityObject.setRequestId((String) context.getProperty("RequestId"));
			activityObject.setKnobstickId((String) context.getProperty("KnobstickId"));
			activityObject.setOrganCode((String) context.getProperty("OrganCode"));
			activityObject.setOrganName((String) context.getProperty("OrganName"));
			activityObject.setService((String) context.getProperty("Service"));
			activityObject.setSignNumber((String) context.getProperty("SignNumber"));
			activityObject.setSlotType((String) context.getProperty("SlotType"));
			activityObject.setStatus((String) context.getProperty("Status"));
			activityObject.setSubject((String) context.getProperty("Subject"));
			activityObject.setTimestamp((String) context.getProperty("Timestamp")); //thoi gian request
			activityObject.setVersion((String) context.getProperty("Version"));

			log.info(activityObject.toString());
			// Messages of 4000 characters or more are cut to their first 3000, while a
			// 3999-character message is stored whole. A missing Message property makes this line
			// throw, so the record is not saved and only the error log is written.
			if (activityObject.getMessage().length() >= 4000) {
				activityObject.setMessage(activityObject.getMessage().substring(0, 3000));
			}
			DBUtils.saveActivityLog(activityObject);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex + "|" + activityObject.toString());
		}
		return true;
	}
}
