/*
 * Declares the slot-request contract: two calls that turn a GetSlotRequest into a GetSlotResult
 * and may throw AuthServiceException, plus endpoint, application and shutdown hooks.
 */
package com.briveren.api.service.slot;

import com.briveren.api.exception.AuthServiceException;
import com.briveren.api.model.GetSlotResult;
import com.briveren.api.request.GetSlotRequest;

public interface SlotService {
	GetSlotResult requestSlot(GetSlotRequest paramGetSlotRequest) throws AuthServiceException;
	
	GetSlotResult requestSlotByCenter(GetSlotRequest paramGetSlotRequest) throws AuthServiceException;

  void setEndpoint(String paramString) throws IllegalArgumentException;

  void setApplication(String paramString);

  void shutdown();
}
