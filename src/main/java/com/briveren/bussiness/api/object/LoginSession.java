/*
 * Login session tied to an account id and built from the incoming servlet request. create reads
 * the user agent and client address through Servlets, takes the session id the request asked for,
 * marks the session active and stamps the login time as now. The logout time stays null.
 * FullLoginSession.create later turns one of these into a view with the account attached.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.esb.service.horae.domain.StorableUserAgent;
import com.briveren.esb.service.horae.web.util.Servlets;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class LoginSession extends BaseLoginSession {

	/**
	 * agent.userAgent becomes the browser and agent.toString() becomes fullAgentName.
	 * getRequestedSessionId returns null when the request names no session.
	 */
	static LoginSession create(HttpServletRequest request, String accountId, SessionType type) {
		StorableUserAgent agent = Servlets.getUserAgent(request);
		return new LoginSession(agent.userAgent, agent.toString(), accountId, 
				Servlets.getClientAddr(request),
				request.getRequestedSessionId(),
				Boolean.TRUE, DateTime.now().toDate(), type);
	}

	@JsonProperty("account_id")
	String accountId;

	/**
	 * Takes the session type from the caller, so a null type replaces the web default.
	 */
	public LoginSession(String userAgent, String agentName, String accountRef,
			String clientAddr, String requestedSessionId, Boolean active, Date loginTime, SessionType type) {
		super();
		this.browser = userAgent;
		this.fullAgentName = agentName;
		this.accountId = accountRef;
		this.clientIp = clientAddr;
		this.sessionId = requestedSessionId;
		this.active = active;
		this.loginAt = loginTime;
		this.type = type;
	}

	/**
	 * Leaves out the browser, the active flag and the timestamps.
	 */
	@Override
	public String toString() {
		return "{ 'agent_name': '" + fullAgentName + "', 'clientIp': '" + clientIp + "', " +
				"'accountId': '" + accountId + "', 'sessionId': '" + sessionId + "', 'type': '" + type + "' }";
	}
}
