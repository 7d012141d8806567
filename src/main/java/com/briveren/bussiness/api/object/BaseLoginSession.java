/*
 * Shared fields of a login session record: browser and agent details, client IP, servlet session
 * id, session type, active flag, and login and logout times. LoginSession and FullLoginSession
 * fill these fields from their own constructors. Dates are read as ISO 8601 and written through
 * JavascriptDateSerializer.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class BaseLoginSession {
	String id;
	String browser;
	@JsonProperty("full_agent_name")
	String fullAgentName;
	@JsonProperty(value = "client_ip")
	String clientIp;
	@JsonProperty(value = "session_id")
	String sessionId;
	/**
	 * Defaults mark a session as a web session and active. Subclass constructors overwrite both
	 * with the values passed to them.
	 */
	SessionType type = SessionType.web;
	Boolean active = Boolean.TRUE;
	@JsonProperty(value = "login_at")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date loginAt;
	/**
	 * LoginSession.create never sets this, so an open session has a null logout time that is left
	 * out of JSON.
	 */
	@JsonProperty(value = "logout_at")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date logoutAt;
}
