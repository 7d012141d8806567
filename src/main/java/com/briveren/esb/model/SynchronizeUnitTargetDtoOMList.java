/*
 * Wraps a list of target units together with the message and integer return code of the lookup
 * that produced them.
 */
package com.briveren.esb.model;

import java.util.List;

/**
 * The target units of a synchronization, with the message and return code of the lookup.
 */
public class SynchronizeUnitTargetDtoOMList {
	List<SynchronizeUnitTargetDto> list;
	String message;
	int returnCode;

	/**
	 * The list reference is kept, not copied, so adding to or removing from it afterwards changes
	 * what getList returns; a null list is accepted.
	 */
	public SynchronizeUnitTargetDtoOMList(List<SynchronizeUnitTargetDto> list, String message, int returnCode) {
		this.list = list;
		this.message = message;
		this.returnCode = returnCode;
	}

	public List<SynchronizeUnitTargetDto> getList() {
		return list;
	}

	public void setList(List<SynchronizeUnitTargetDto> list) {
		this.list = list;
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
