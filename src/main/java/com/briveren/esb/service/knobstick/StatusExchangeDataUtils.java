/*
 * Converts status messages between the com.briveren.xml.status model and the edxml model, in both
 * directions. createStatus2013 builds an edxml Status from an xml.status one, and createStatus2016
 * does the reverse. Each level hands off to the next: status, then header, then message status.
 * Organization, staff info and responseFor are converted through ExchangeDataUtils. A null at any
 * level yields null for that level, so a source with a null header produces a Status that wraps a
 * null header.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.Status;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.status.header.MessageStatus;

public class StatusExchangeDataUtils {

	public static Status createStatus2013(com.briveren.xml.status.Status source) {
		if (source == null)
			return null;
		StatusHeader header = createStatusHeader2013(source.getHeader());
		return new Status(header);
	}

	public static com.briveren.xml.status.Status createStatus2016(
			com.briveren.edxml.Status source) {
		if (source == null)
			return null;

		return new com.briveren.xml.status.Status(
				createStatusHeader2016(source.getHeader()));
	}

	private static StatusHeader createStatusHeader2013(Header source) {
		if (source == null)
			return null;
		// The cast assumes the header carries an xml.status MessageStatus; any other message
		// header type throws ClassCastException.
		MessageStatus messageStatus = (MessageStatus) source.getMessageHeader();
		return new StatusHeader(createMessageHeader2013(messageStatus));
	}

	private static Header createStatusHeader2016(StatusHeader source) {
		if (source == null)
			return null;
		com.briveren.edxml.header.MessageStatus messageStatus = source
				.getMessageStatus();
		return new Header(createMessageHeader2016(messageStatus));
	}

	/**
	 * Copies sender, status code, description, timestamp, staff info and responseFor; the nested
	 * objects are rebuilt by ExchangeDataUtils, and the other fields are assigned directly.
	 */
	private static com.briveren.edxml.header.MessageStatus createMessageHeader2013(
			MessageStatus source) {
		if (source == null)
			return null;
		com.briveren.edxml.header.MessageStatus messageStatus = new com.briveren.edxml.header.MessageStatus();
		messageStatus.setFrom(ExchangeDataUtils.createOrganization2013(source
				.getFrom()));
		messageStatus.setStatusCode(source.getStatusCode());
		// The edxml side names this property Desciption, so the getter and setter pair differ in
		// spelling between the two models.
		messageStatus.setDesciption(source.getDescription());
		messageStatus.setTimestamp(source.getTimestamp());
		messageStatus.setStaffInfo(ExchangeDataUtils.createStaffInfo2013(source
				.getStaffInfo()));
		messageStatus.setResponseFor(ExchangeDataUtils
				.createResponseFor2013(source.getResponseFor()));
		return messageStatus;
	}

	private static MessageStatus createMessageHeader2016(
			com.briveren.edxml.header.MessageStatus source) {
		if (source == null)
			return null;

		MessageStatus messageStatus = new MessageStatus();
		messageStatus.setFrom(ExchangeDataUtils.createOrganization2016(source
				.getFrom()));
		messageStatus.setStatusCode(source.getStatusCode());
		messageStatus.setDescription(source.getDesciption());
		messageStatus.setTimestamp(source.getTimestamp());
		messageStatus.setStaffInfo(ExchangeDataUtils.createStaffInfo2016(source
				.getStaffInfo()));
		messageStatus.setResponseFor(ExchangeDataUtils
				.createResponseFor2016(source.getResponseFor()));
		return messageStatus;
	}

}
