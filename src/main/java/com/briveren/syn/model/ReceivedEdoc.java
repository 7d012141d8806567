/*
 * Holds one received document's id, timestamps, status code with its description, message and
 * service type, and from and to, each in a private field behind a plain getter and setter that
 * does no checking or conversion.
 */
package com.briveren.syn.model;

import java.util.Date;

/**
 * One received document of the tracking list (EdocDao.getReceivedEdocList), serialized to JSON.
 */
public class ReceivedEdoc {
	private String docId;
	/**
	 * created_time and updated_time are Date values, not text as in SentEdoc, so the serializer
	 * decides how they appear in JSON.
	 */
	private Date created_time;
	private Date updated_time;
	private String status;
	private String status_desc;
	private String messageType;
	private String serviceType;
	/**
	 * from and to may stay null, because no setter checks its value.
	 */
	private String from;
	private String to;

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public Date getCreated_time() {
		return created_time;
	}

	public void setCreated_time(Date created_time) {
		this.created_time = created_time;
	}

	public Date getUpdated_time() {
		return updated_time;
	}

	public void setUpdated_time(Date updated_time) {
		this.updated_time = updated_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
