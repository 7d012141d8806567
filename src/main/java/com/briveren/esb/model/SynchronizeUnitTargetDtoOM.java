/*
 * Pairs one SynchronizeUnitTargetDto with the message and integer return code of processing it, so
 * a single value carries both the unit and its outcome.
 */
package com.briveren.esb.model;

/**
 * Holds one target unit together with the message and return code of its processing.
 */
public class SynchronizeUnitTargetDtoOM {
	SynchronizeUnitTargetDto synchronizeUnitTargetDto;
	String message;
	int returnCode;

	/**
	 * Keeps the given unit reference itself, not a copy, so later changes to that unit show
	 * through the getter; none of the three values is checked.
	 */
	public SynchronizeUnitTargetDtoOM(SynchronizeUnitTargetDto synchronizeUnitTargetDto, String message, int returnCode) {
		this.synchronizeUnitTargetDto = synchronizeUnitTargetDto;
		this.message = message;
		this.returnCode = returnCode;
	}

	public SynchronizeUnitTargetDto getSynchronizeUnitTargetDto() {
		return synchronizeUnitTargetDto;
	}

	public void setSynchronizeUnitTargetDto(SynchronizeUnitTargetDto synchronizeUnitTargetDto) {
		this.synchronizeUnitTargetDto = synchronizeUnitTargetDto;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

}
