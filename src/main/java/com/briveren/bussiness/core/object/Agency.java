package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class Agency {
	@JsonProperty(value = "id")
	String id;
	/**
	 * pid and version have no JsonProperty, unlike the other fields, so they are reached through
	 * the constructor or only by whatever field visibility the mapper allows.
	 */
	String pid;
	@JsonProperty(value = "code")
	String code;

	@JsonProperty(value = "old_code")
	String oldCode;

	@JsonProperty(value = "name")
	String name;
	@JsonProperty(value = "mail")
	String mail;

	@JsonProperty(value = "account_id")
	String accountId;

	@JsonProperty(value = "comm_via_mail")
	Boolean communicateViaMail;

	@JsonProperty(value = "show_in_report")
	Boolean showInReport;

	@JsonProperty(value = "show_in_statistic")
	Boolean showInStatistic;

	/**
	 * version is a primitive int, so it is 0 when unset rather than null, and NON_NULL inclusion
	 * never omits it.
	 */
	int version;

	Agency() {
	}

	Agency(String id, String pid, String code, String oldCode, String name, String mail, String accountId,
			Boolean communicateViaMail, Boolean showInReport, Boolean showInStatistic, int version) {
		this.id = id;
		this.pid = pid;
		this.code = code;
		this.oldCode = oldCode;
		this.name = name;
		this.mail = mail;
		this.accountId = accountId;
		this.communicateViaMail = communicateViaMail;
		this.showInReport = showInReport;
		this.showInStatistic = showInStatistic;
		this.version = version;
	}
}
