/*
 * Wraps a single message string. The no-arg constructor leaves it null for a later setMessage.
 */
package com.briveren.bussiness.core.object;

public class RegisterAgencyResult {
	private String message;

	public RegisterAgencyResult(String message) {
		super();
		this.message = message;
	}

	public RegisterAgencyResult() {
		super();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	

	@Override
	public String toString() {
		return "RegisterAgencyResult{message='" + message + "'}";
	}
}
