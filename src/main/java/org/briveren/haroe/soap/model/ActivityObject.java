/*
 * Collects the details of one request for the activity log as eighteen mutable String fields. They
 * cover the caller, the organisation, the account, the action and its outcome. No value is
 * converted, checked or defaulted, so the caller must fill every field it needs before sending the
 * object. Any field not set stays null.
 */
package org.briveren.haroe.soap.model;

/**
 * One entry of the activity log of a request, sent to the ActivityLogQueueProxy operation.
 */
public class ActivityObject {
	private String requestId;
	/**
	 * Plain text; nothing here checks that it is a valid address.
	 */
	private String requestIp;
	private String organCode;
	private String organName;
	private String accountId;
	private String accountName;
	/**
	 * Text, not a Date, so it keeps whatever format the caller writes, and nothing here parses or
	 * orders it.
	 */
	private String timestamp;
	private String action;
	/**
	 * Text with no format enforced here.
	 */
	private String version;
	private String service;
	private String message;
	/**
	 * Free text; the class does not limit it to a set of values.
	 */
	private String status;
	/**
	 * Text, so numeric codes are stored as strings and compared as strings by anyone reading them.
	 */
	private String errorCode;
	/**
	 * Set independently of errorCode; nothing here keeps the two consistent or requires both.
	 */
	private String errorType;
	/**
	 * A plain String, not the SlotType class, and it is not checked against any list.
	 */
	private String slotType;
	private String knobstickId;
	private String signNumber;
	private String subject;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestIp() {
		return requestIp;
	}

	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getSlotType() {
		return slotType;
	}

	public void setSlotType(String slotType) {
		this.slotType = slotType;
	}

	public String getKnobstickId() {
		return knobstickId;
	}

	public void setKnobstickId(String knobstickId) {
		this.knobstickId = knobstickId;
	}

	public String getSignNumber() {
		return signNumber;
	}

	public void setSignNumber(String signNumber) {
		this.signNumber = signNumber;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String toString() {
		// Prints all eighteen fields in declaration order. Long message or subject text is printed
		// in full, and unset fields print as null.
		return "ActivityObject [requestId=" + requestId + ", requestIp=" + requestIp + ", organCode=" + organCode + ", organName=" + organName + ", accountId=" + accountId + ", accountName=" + accountName + ", timestamp=" + timestamp + ", action=" + action + ", version=" + version + ", service=" + service + ", message=" + message + ", status=" + status + ", errorCode=" + errorCode + ", errorType=" + errorType + ", slotType=" + slotType + ", knobstickId=" + knobstickId + ", signNumber=" + signNumber + ", subject=" + subject + "]";
	}
}
