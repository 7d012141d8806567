/*
 * Carries one sent document as seen from both ends: an id at the sender and one at the receiver,
 * the from and to codes, message and service type, notation and title, sent and received times as
 * text, and separate send and receive statuses, each with a description. Every field is private,
 * with a plain getter and setter that stores and returns the value unchanged, so a partly filled
 * object leaves the other fields null.
 */
package com.briveren.syn.model;

/**
 * One sent document of the tracking list (EdocDao.getSendEdocList), serialized to JSON.
 */
public class SentEdoc {
	/**
	 * The two document ids are stored independently, and setting one never changes the other.
	 */
	private String senderDocId;
	private String receiverDocId;
	private String fromCode;
	private String toCode;
	private String messageType;
	private String notation;
	/**
	 * receivedTime and sentTime are Strings, not Dates, so whatever text fills them is passed on
	 * without parsing or checking.
	 */
	private String receivedTime;
	private String sentTime;
	private String title;
	private String serviceType;
	/**
	 * The send and receive statuses are independent pairs, and no description is derived from its
	 * code, so each field must be set on its own.
	 */
	private String sendStatus;
	private String sendStatusDesc;
	private String receiveStatus;
	private String receiveStatusDesc;

	public String getSenderDocId() {
		return senderDocId;
	}

	public void setSenderDocId(String senderDocId) {
		this.senderDocId = senderDocId;
	}

	public String getReceiverDocId() {
		return receiverDocId;
	}

	public void setReceiverDocId(String receiverDocId) {
		this.receiverDocId = receiverDocId;
	}

	public String getFromCode() {
		return fromCode;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public String getToCode() {
		return toCode;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getNotation() {
		return notation;
	}

	public void setNotation(String notation) {
		this.notation = notation;
	}

	public String getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(String receivedTime) {
		this.receivedTime = receivedTime;
	}

	public String getSentTime() {
		return sentTime;
	}

	public void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getSendStatusDesc() {
		return sendStatusDesc;
	}

	public void setSendStatusDesc(String sendStatusDesc) {
		this.sendStatusDesc = sendStatusDesc;
	}

	public String getReceiveStatus() {
		return receiveStatus;
	}

	public void setReceiveStatus(String receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public String getReceiveStatusDesc() {
		return receiveStatusDesc;
	}

	public void setReceiveStatusDesc(String receiveStatusDesc) {
		this.receiveStatusDesc = receiveStatusDesc;
	}
}
