/*
 * Dispatches agency and unit operations inside a Synapse mediation flow: the "egency.type.method"
 * message property picks one branch, which reads its inputs from other message properties, calls
 * UnitDAO, and stores the outcome under "egency.get.result" for later mediators. Registration and
 * deletion wrap the DAO calls in static helpers that return a JSON string with status, ErrorCode
 * and ErrorDesc fields, with ErrorCode "0" only on success. Mediation always returns true, so the
 * flow continues whatever the outcome.
 */
package com.briveren.esb.client;

import com.inet.api.internal.util.json.JSONException;
import com.inet.api.internal.util.json.JSONObject;
import com.briveren.esb.dao.UnitDAO;
import com.briveren.esb.model.PendingUnit;
import com.miverex.redis.configuration.UniqueKeyException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class AgencyService extends AbstractMediator {

	/* Agency properties */
	protected static final String TYPE_METHOD = "egency.type.method";
	protected static final String MSG_RESULT = "egency.get.result";
	
	/* registerAgency properties */
	protected static final String IN_AGENCY_CODE = "egency.set.code";
	protected static final String IN_REG_AGENCY_ID = "egency.set.id";
	protected static final String IN_REG_AGENCY_PID = "egency.set.pid";
	protected static final String IN_REG_AGENCY_CODE = "egency.set.code";
	protected static final String IN_REG_AGENCY_NAME = "egency.set.name";
	protected static final String IN_REG_AGENCY_MAIL = "egency.set.mail";
	protected static final String IN_REG_AGENCY_CENTER_CODE = "egency.set.centercode";

	private static final Log log = LogFactory.getLog(AgencyService.class);

	@Override
	public boolean mediate(MessageContext messageContext) {

		String typeMethod = (String) messageContext.getProperty(TYPE_METHOD);
		
		String egencyRegId = (String) messageContext.getProperty(IN_REG_AGENCY_ID);
		String egencyRegPid = (String) messageContext.getProperty(IN_REG_AGENCY_PID);
		String egencyRegCode = (String) messageContext.getProperty(IN_REG_AGENCY_CODE);
		String egencyRegName = (String) messageContext.getProperty(IN_REG_AGENCY_NAME);
		String egencyRegMail = (String) messageContext.getProperty(IN_REG_AGENCY_MAIL);
		// Reads the same property as egencyRegCode; deleteAgency uses this value as the code to
		// remove.
		String egencyCode = (String) messageContext.getProperty(IN_REG_AGENCY_CODE);
		String centerCode = (String) messageContext.getProperty(IN_REG_AGENCY_CENTER_CODE);
		
		// A null method type makes this switch throw NullPointerException, and a name matching no
		// case leaves the result property unset.
		switch (typeMethod) {

		case "getSynchronizeUnit":
			String systemId = (String) messageContext.getProperty("auth.systemid");
			messageContext.setProperty(MSG_RESULT, UnitDAO.getAllUnits(systemId));
			break;
			
		case "getAgenciesList":
			systemId = (String) messageContext.getProperty("auth.systemid");
			messageContext.setProperty(MSG_RESULT, UnitDAO.findAllAgency(systemId));
			break;
			
		case "getFullUnit":
			String unitQueryCode = (String) messageContext.getProperty("unit.query.code");
			String agencyCode = (String) messageContext.getProperty("agencyCode");
			// Overwrites the center code read above, so this branch uses the "centerCode" property
			// that Authentication sets for center accounts, not the registration one.
			centerCode = (String) messageContext.getProperty("centerCode");
			messageContext.setProperty(MSG_RESULT, UnitDAO.getFullUnit(unitQueryCode, agencyCode, centerCode));
			break;
			
		case "registerAgency":
			PendingUnit unit = new PendingUnit();
			unit.setId(egencyRegId);
			// The request carries the parent's id, but the stored unit keeps the parent's code, so
			// the code is looked up here before registerAgency checks it.
			String pCode = UnitDAO.findUnitCodeById(egencyRegPid);
			unit.setPcode(pCode);
			unit.setCode(egencyRegCode);
			unit.setName(egencyRegName);
			unit.setMail(egencyRegMail);
			unit.setCenterCode(centerCode);
			messageContext.setProperty(MSG_RESULT, registerAgency(unit));
			break;
		
		case "deleteAgency":
			messageContext.setProperty(MSG_RESULT, deleteAgency(egencyCode));
			break;

		}
		return true;
	}

	/**
	 * Performs the same lookup as the getAgenciesList branch of mediate, for callers that hold no
	 * message context.
	 */
	public String getAgenciesList(String systemId) {
		return UnitDAO.findAllAgency(systemId);
	}

	/** Register Agency **/
	public static String registerAgency(PendingUnit unit) {
		JSONObject responseDetailsJson = new JSONObject();
		
		try {
			if(UnitDAO.findByCode(unit.getCode(), "false") != null) {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", "Đơn vị đã tồn tại");
				return responseDetailsJson.toString();
			} else if(!UnitDAO.checkExistCenterCode(unit.getPcode())) {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", "Không tồn tại đơn vị cha theo pId");
				return responseDetailsJson.toString();
			} else {
				if(UnitDAO.saveAgency(unit)) {
					responseDetailsJson.put("status", "OK");
					responseDetailsJson.put("ErrorCode", "0");
					responseDetailsJson.put("ErrorDesc", "Thành công");
				} else {
					responseDetailsJson.put("status", "FAIL");
					responseDetailsJson.put("ErrorCode", "1");
					responseDetailsJson.put("ErrorDesc", "Không thành công");
				}
			}
		} catch (UniqueKeyException | JSONException e) {
			e.printStackTrace();
			log.error(e.getMessage());
			try {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", "Không thành công");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return responseDetailsJson.toString();
	}
	
	/** Delete Agency **/
	public static String deleteAgency(String AgencyCode) {
		JSONObject responseDetailsJson = new JSONObject();
		
		try {
			if(UnitDAO.findByCode(AgencyCode, "false") == null) {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", "Đơn vị không tồn tại");
				return responseDetailsJson.toString();
			} else {
				if(UnitDAO.deleteAgency(AgencyCode)) {
					responseDetailsJson.put("status", "OK");
					responseDetailsJson.put("ErrorCode", "0");
					responseDetailsJson.put("ErrorDesc", "Thành công");
				} else {
					responseDetailsJson.put("status", "FAIL");
					responseDetailsJson.put("ErrorCode", "1");
					responseDetailsJson.put("ErrorDesc", "Không thành công");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			log.error(e.getMessage());
			try {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", e.getStackTrace());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return responseDetailsJson.toString();
	}

	public static void main(String[] args) {

	}

}
