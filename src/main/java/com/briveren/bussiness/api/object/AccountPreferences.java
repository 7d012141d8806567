/*
 * Per-account timezone and mail notification flags, serialized under snake_case names. Every flag
 * starts true except protectExchangeData, which starts false.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
class AccountPreferences {

	@JsonProperty("auto_detect_timezone")
	Boolean autoDetectTimezone = Boolean.TRUE;
	@JsonProperty("send_mail_when_account_is_expired")
	Boolean sendMailWhenAccountIsExpired = Boolean.TRUE;
	@JsonProperty("send_mail_when_app_link_to_me")
	Boolean sendMailWhenAppLink = Boolean.TRUE;
	@JsonProperty("protect_exchange_data")
	Boolean protectExchangeData = Boolean.FALSE;

	/**
	 * Sets only three flags, so protectExchangeData keeps false. A null argument replaces a true
	 * default with null, which NON_NULL then omits from JSON.
	 */
	public AccountPreferences(Boolean autoDetect, Boolean sendMailAppLink, 
			Boolean sendMailAccountExpired) {
		autoDetectTimezone = autoDetect;
		sendMailWhenAppLink = sendMailAppLink;
		sendMailWhenAccountIsExpired = sendMailAccountExpired;
	}

	public AccountPreferences() {}
}
