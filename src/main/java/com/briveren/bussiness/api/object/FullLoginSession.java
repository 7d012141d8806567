/*
 * Session view that carries an embedded SmallAccount in place of LoginSession's account id. create
 * copies the session fields from a LoginSession and attaches the account, while the constructor
 * only assigns.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class FullLoginSession extends BaseLoginSession {

	/**
	 * Reads fields directly from session, so session must be non-null. The session's accountId is
	 * not copied or checked against account, and account may be null.
	 */
	static FullLoginSession create(LoginSession session, SmallAccount account) {
		return new FullLoginSession(session.id, session.browser, session.fullAgentName,
				account, session.clientIp, session.sessionId,
				session.active, session.loginAt, session.logoutAt, session.type);
	}

	SmallAccount account;

	public FullLoginSession(String id, String browser, String fullAgentName,
			SmallAccount smallAccount, String clientIp, String sessionId, Boolean active,
			Date loginAt, Date logoutAt, SessionType type) {
		super();
		this.id = id;
		this.browser = browser;
		this.fullAgentName = fullAgentName;
		this.account = smallAccount;
		this.clientIp = clientIp;
		this.sessionId = sessionId;
		this.active = active;
		this.loginAt = loginAt;
		this.logoutAt = logoutAt;
		this.type = type;
	}

	/**
	 * Prints only the attached account's id, or null when no account is attached.
	 */
	@Override
	public String toString() {
		return "{ 'agent_name': '" + fullAgentName + "', 'clientIp': '" + clientIp + "', " +
				"'accountId': '" + (account != null ? account.id : null) + "', 'sessionId': '" + sessionId +
				"', 'type': '" + type + "' }";
	}
}
