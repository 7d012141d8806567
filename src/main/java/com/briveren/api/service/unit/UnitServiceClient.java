package com.briveren.api.service.unit;

import com.briveren.api.exception.AuthServiceException;
import com.briveren.bussiness.core.object.unit.FullUnit;
import com.briveren.api.model.GetFullUnitResult;
import com.briveren.api.model.ListUnitResult;
import com.briveren.bussiness.core.object.RegisterAgencyResult;
import com.briveren.api.model.UnsubscribeAgencyResult;
import com.briveren.api.request.GetFullUnitRequest;
import com.briveren.api.request.ListUnitRequest;
import com.briveren.api.request.RegisterAgencyRequest;
import com.briveren.api.request.UnsubscribeAgencyRequest;
import com.briveren.api.service.VnptService;
import com.briveren.api.utils.ConvertUtil;
import com.briveren.bussiness.core.object.unit.Unit;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Calls the unit service through VnptService.execute and adds the inherited security token header
 * to each request it sends.
 */
public class UnitServiceClient extends VnptService implements UnitService{

	@Override
	public ListUnitResult listUnitsResult(ListUnitRequest listUnitRequest) throws AuthServiceException {
		String urlRequest = listUnitRequest.getEndpoint() + listUnitRequest.getResourcePath();
		HashMap<String, String> paras = listUnitRequest.getParameters();
		ListUnitResult listUnitResult = null;
		try {
			// The service lists units only to a caller holding a session token.
			useSessionToken(listUnitRequest);
			listUnitRequest.putHeader("x-horae-security-token", x_horae_security_token);
			List<Header> headers = listUnitRequest.getListHeader();
			String xml = execute(urlRequest, listUnitRequest.getHttpMethod(), paras, headers);
			listUnitResult = new ListUnitResult();
			for (Unit unit : ConvertUtil.parserListUnit(xml)) {
				listUnitResult.add(unit);
			}
		} catch (AuthServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listUnitResult;
	}

	/**
	 * Posts the built parameters to the request's own endpoint and resource path. Rethrows
	 * AuthServiceException; returns null if the call or parsing throws anything else; otherwise
	 * returns whatever the parser yields.
	 */
	@Override
	public RegisterAgencyResult register(RegisterAgencyRequest registerAgencyRequest) throws AuthServiceException {
		String urlRequest = registerAgencyRequest.getEndpoint() + registerAgencyRequest.getResourcePath();
		HashMap<String, String> paras = registerAgencyRequest.getParameters();
		RegisterAgencyResult registerAgencyResult = null;
		// The header is added before getListHeader() so the token is included in the headers sent.
		try {
			// The service answers this call only to a caller holding a session token.
			useSessionToken(registerAgencyRequest);
			registerAgencyRequest.putHeader("x-horae-security-token", x_horae_security_token);
			List<Header> headers = registerAgencyRequest.getListHeader();
			String xml = execute(urlRequest, "POST", paras, headers);
			registerAgencyResult = ConvertUtil.parserRegisterAgencyResult(xml);
		} catch (AuthServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registerAgencyResult;
	}

	/**
	 * Uses GET, while the other calls here use POST. Rethrows AuthServiceException; returns null on
	 * any other exception during the call or parsing.
	 */
	@Override
	public UnsubscribeAgencyResult unsubscribe(UnsubscribeAgencyRequest unsubscribeAgencyRequest)
			throws AuthServiceException {
		String urlRequest = unsubscribeAgencyRequest.getEndpoint() + unsubscribeAgencyRequest.getResourcePath();
		HashMap<String, String> paras = unsubscribeAgencyRequest.getParameters();
		UnsubscribeAgencyResult unsubscribeAgencyResult = null;

		try {
			// The service answers this call only to a caller holding a session token.
			useSessionToken(unsubscribeAgencyRequest);
			unsubscribeAgencyRequest.putHeader("x-horae-security-token", x_horae_security_token);
			List<Header> headers = unsubscribeAgencyRequest.getListHeader();
			String xml = execute(urlRequest, "GET", paras, headers);
			unsubscribeAgencyResult = ConvertUtil.parserUnsubscribeAgencyResult(xml);
		} catch (AuthServiceException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unsubscribeAgencyResult;
	}

	/**
	 * Returns a result only when a unit is parsed from the response. Returns null if nothing
	 * parses; a failed call throws its AuthServiceException, another failure a RuntimeException.
	 */
	@Override
	public GetFullUnitResult getFullUnit(GetFullUnitRequest getFullUnitRequest) throws AuthServiceException {
		String urlRequest = getFullUnitRequest.getEndpoint() + getFullUnitRequest.getResourcePath();
		HashMap<String, String> paras = getFullUnitRequest.getParameters();
		GetFullUnitResult getFullUnitResult = null;

		try {
			// The service answers this call only to a caller holding a session token.
			useSessionToken(getFullUnitRequest);
			getFullUnitRequest.putHeader("x-horae-security-token", x_horae_security_token);
			List<Header> headers = getFullUnitRequest.getListHeader();
			String xml = execute(urlRequest, "POST", paras, headers);
			FullUnit fullUnit = ConvertUtil.parserUnit(xml);
			if(fullUnit!=null) {
				getFullUnitResult = new GetFullUnitResult();
				getFullUnitResult.setUnit(fullUnit);
			}
		} catch (AuthServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return getFullUnitResult;
	}

	@Override
	public void setEndpoint(String endpoint) throws IllegalArgumentException {

	}

	@Override
	public void setApplication(String applicationName) {

	}

	@Override
	public void shutdown() {

	}

	/**
	 * Manual runner: run picks the case. Case 1 and the default fetch a full unit, case 2
	 * registers an agency, and case 3 unsubscribes one.
	 */
	public static void main(String[] args) {
		UnitServiceClient unitServiceClient = new UnitServiceClient();
		int run = 2;
		switch (run) {
		case 1:
			String unitId = "001.01.02.J00";
			String unitVersion = "3.0.201608";
			GetFullUnitRequest getFullUnitRequest = new GetFullUnitRequest(unitId, "");
			System.out.println(unitServiceClient.getFullUnit(getFullUnitRequest));

			break;
		case 2:
			RegisterAgencyRequest registerAgencyRequest = new RegisterAgencyRequest("001.01.01.C01", "", "Example Agency",
					"contact@agency.example", "1000");
			System.out.println(unitServiceClient.register(registerAgencyRequest));

			break;
		case 3:
			UnsubscribeAgencyRequest unsubscribeAgencyRequest = new UnsubscribeAgencyRequest("001.01.01.C01");
			System.out.println(unitServiceClient.unsubscribe(unsubscribeAgencyRequest));
			break;
		default:
			unitId = "001.01.02.J00";
			unitVersion = "3.0.201608";
			getFullUnitRequest = new GetFullUnitRequest(unitId, "");
			System.out.println(unitServiceClient.getFullUnit(getFullUnitRequest));
			break;
		}
	}
}
