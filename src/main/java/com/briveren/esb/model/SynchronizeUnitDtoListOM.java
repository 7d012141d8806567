package com.briveren.esb.model;

import java.util.List;

/**
 * The units a center returns for a synchronization, with the message and return code of the request.
 */
public class SynchronizeUnitDtoListOM {
	List<SynchronizeUnitDto> list;
	String message;
	int returnCode;

	public SynchronizeUnitDtoListOM(List<SynchronizeUnitDto> list, String message, int returnCode) {
		this.list = list;
		this.message = message;
		this.returnCode = returnCode;
	}

	public List<SynchronizeUnitDto> getList() {
		return list;
	}

	public void setList(List<SynchronizeUnitDto> list) {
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
