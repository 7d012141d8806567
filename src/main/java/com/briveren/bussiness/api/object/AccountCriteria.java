/*
 * Holds account search filters: a free-text term, a name, an account, active and locked flags, and
 * a set of account types. Null filters are omitted from JSON and unknown properties are ignored.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class AccountCriteria {
	String term;
	String name;
	String account;
	Boolean active;
	Boolean locked;
	Set<AccountType> types;

	@Override
	public String toString() {
		return "{'term': '" + term + "', 'account': '" + account + "', 'name': '" + name + "', 'active': '" + active + "', 'locked': '" + locked + "', 'types': '" + types + "'}";
	}
}
