/*
 * Declares the unit operations a client offers: list units, register or unsubscribe an agency, and
 * fetch a full unit, each taking a request object and able to throw AuthServiceException, plus
 * endpoint, application and shutdown hooks. UnitServiceClient implements it by sending each
 * request with a session token and the security header, then parsing the XML reply.
 */
package com.briveren.api.service.unit;

import com.briveren.api.exception.AuthServiceException;
import com.briveren.api.model.GetFullUnitResult;
import com.briveren.api.model.ListUnitResult;
import com.briveren.bussiness.core.object.RegisterAgencyResult;
import com.briveren.api.model.UnsubscribeAgencyResult;
import com.briveren.api.request.GetFullUnitRequest;
import com.briveren.api.request.ListUnitRequest;
import com.briveren.api.request.RegisterAgencyRequest;
import com.briveren.api.request.UnsubscribeAgencyRequest;

public interface UnitService {
	
	ListUnitResult listUnitsResult(ListUnitRequest paramListUnitRequest) throws AuthServiceException;
	
	RegisterAgencyResult register(RegisterAgencyRequest paramRegisterAgencyRequest) throws AuthServiceException;
	
	UnsubscribeAgencyResult unsubscribe(UnsubscribeAgencyRequest paramUnsubscribeAgencyRequest) throws AuthServiceException;
	
	GetFullUnitResult getFullUnit(GetFullUnitRequest GetFullUnitRequest) throws AuthServiceException;
	
	void setEndpoint(String endpoint) throws IllegalArgumentException;
	
	void setApplication(String applicationName);
	
	void shutdown();

}
