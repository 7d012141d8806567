/*
 * Stand-in for com.inet.api.AuthServiceException of the outside "inet" API library (not public):
 * the members DownloadKnobsticksService uses - a message, an error code and the service name.
 */
package com.inet.api;

public class AuthServiceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String serviceName;

	public AuthServiceException(String message) {
		super(message);
	}

	public AuthServiceException withErrorCode(String errorCode) {
		this.errorCode = errorCode;
		return this;
	}

	public AuthServiceException withServiceName(String serviceName) {
		this.serviceName = serviceName;
		return this;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getServiceName() {
		return serviceName;
	}

	@Override
	public String toString() {
		return getClass().getName() + ": " + getMessage() + " (Service: " + serviceName + "; Error Code: " + errorCode + ")";
	}
}
