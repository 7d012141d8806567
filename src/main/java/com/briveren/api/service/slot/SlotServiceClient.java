/*
 * Fetches a slot from a remote service. Each request method joins the request's endpoint and
 * resource path into a URL and adds the inherited x_horae_security_token as a header. It then
 * POSTs the request parameters through the inherited execute and parses the returned string with
 * ConvertUtil.parserSlot into a GetSlotResult. requestSlot fixes the path and builds headers
 * first, while requestSlotByCenter uses what the request already carries. main is a manual driver
 * that picks one case by a fixed switch value.
 */
package com.briveren.api.service.slot;

import com.briveren.api.exception.AuthServiceException;
import com.briveren.api.model.GetSlotResult;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.api.request.GetSlotRequest;
import com.briveren.api.service.VnptService;
import com.briveren.api.utils.ConvertUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class SlotServiceClient extends VnptService implements SlotService {

	/**
	 * Always posts to /slot-service/request-slot.xml, overwriting any resource path already on the
	 * request. A failed call throws its AuthServiceException, another failure a RuntimeException;
	 * returns null if no slot is parsed.
	 */
	@Override
	public GetSlotResult requestSlot(GetSlotRequest paramGetSlotRequest) throws AuthServiceException{
		paramGetSlotRequest.setResourcePath("/slot-service/request-slot.xml");
		// Runs before putHeader, so the security token is added after whatever buildHeaders sets
		// on the request.
		paramGetSlotRequest.buildHeaders();
		// Plain concatenation: the path set above starts with a slash, so an endpoint that ends in
		// one yields a double slash.
		String urlRequest = paramGetSlotRequest.getEndpoint() + paramGetSlotRequest.getResourcePath();
		HashMap<String, String> paras = paramGetSlotRequest.getParameters();
		GetSlotResult getSlotResult = null;
		
		paramGetSlotRequest.putHeader("x-horae-security-token", x_horae_security_token);
		
		List<Header> headers = paramGetSlotRequest.getListHeader();
		try {
			String xml = execute(urlRequest, "POST", paras,headers);
			Slot slot = ConvertUtil.parserSlot(xml);
			if(slot!=null) {
				getSlotResult = new GetSlotResult();
				getSlotResult.setSlot(slot);
			}
		} catch (AuthServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		
		return getSlotResult;
	}
	
	/**
	 * Same flow as requestSlot, but keeps the request's own resource path, so the caller picks the
	 * target. Throws as requestSlot does; returns null when no slot is parsed.
	 */
	@Override
	public GetSlotResult requestSlotByCenter(GetSlotRequest paramGetSlotRequest) throws AuthServiceException{
		// Unlike requestSlot, there is no buildHeaders call: only headers already on the request
		// plus the token below are sent, and the URL uses the caller's resource path.
		String urlRequest = paramGetSlotRequest.getEndpoint() + paramGetSlotRequest.getResourcePath();
		HashMap<String, String> paras = paramGetSlotRequest.getParameters();
		GetSlotResult getSlotResult = null;
		
		paramGetSlotRequest.putHeader("x-horae-security-token", x_horae_security_token);
		
		List<Header> headers = paramGetSlotRequest.getListHeader();
		try {
			String xml = execute(urlRequest, "POST", paras,headers);
			Slot slot = ConvertUtil.parserSlot(xml);
			if(slot!=null) {
				getSlotResult = new GetSlotResult();
				getSlotResult.setSlot(slot);
			}
		} catch (AuthServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return getSlotResult;
	}

	@Override
	public void setEndpoint(String paramString) throws IllegalArgumentException {
	}

	@Override
	public void setApplication(String paramString) {

	}

	@Override
	public void shutdown() {

	}
	
	
	public static void main(String[] args) {
		// Selects the scenario: 1 and 2 call requestSlot, while 3 and any other value call
		// requestSlotByCenter; with 2, requestSlot runs on a "status" request.
		int run = 2;
		SlotServiceClient serviceClient = new SlotServiceClient();
		switch(run) {
		case 1 :
			GetSlotRequest paramGetSlotRequest1 = new GetSlotRequest("edoc");
			GetSlotResult getSlotResult1 = serviceClient.requestSlot(paramGetSlotRequest1);
			// A null result from requestSlot makes this getSlot call throw NullPointerException.
			System.out.println(getSlotResult1.getSlot().getId());
			
			break;
		case 2 :
			GetSlotRequest paramGetSlotRequest2 = new GetSlotRequest("status");
			GetSlotResult getSlotResult2 = serviceClient.requestSlot(paramGetSlotRequest2);
			System.out.println(getSlotResult2.getSlot().getId());
			
			break;
		case 3 :
			GetSlotRequest paramGetSlotRequest3 = new GetSlotRequest("edoc");
			GetSlotResult getSlotResult3 = serviceClient.requestSlotByCenter(paramGetSlotRequest3);
			System.out.println(getSlotResult3.getSlot().getId());
			
			break;
		default :
			GetSlotRequest paramGetSlotRequest = new GetSlotRequest("status");
			GetSlotResult getSlotResult = serviceClient.requestSlotByCenter(paramGetSlotRequest);
			System.out.println(getSlotResult.getSlot().getId());
			break;
		}
	}

}
