/*
 * Full agency record holding the id, code, old code, name, mail, flags, parent agency, owning
 * account and an int version, exposed through plain getters and setters. createNode and
 * createAgency turn it into an AgencyNode or an Agency, and NULL_FAGENCY is a shared empty
 * instance. Null fields are omitted from JSON, but version is a primitive and is always written.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.SmallAccount;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class FullAgency {
	
	/**
	 * One instance shared by every caller of getNullFagency; since the class has setters, a change
	 * made to it is seen by every holder.
	 */
	static final FullAgency NULL_FAGENCY = new FullAgency();
	
	String id;
	String code;
	String name;
	String mail;
	
	@JsonProperty(value = "old_code")
	String oldCode;
	
	@JsonProperty(value ="comm_via_mail")
	Boolean communicateViaMail;
	
	/**
	 * Both the report and statistic flags default to true, and neither constructor changes them.
	 */
	@JsonProperty(value ="show_in_report")
	Boolean showInReport = true;
	
	@JsonProperty(value ="show_in_statistic")
	Boolean showInStatistic = true;

	SmallAgency parent;
	SmallAccount account;
	
	/**
	 * A primitive int, so it defaults to 0 and is always included in JSON.
	 */
	int version;

	
	//----------------------------------------------------------------------------------------------------------------------------------------
	// GETTER & SETTER
	//----------------------------------------------------------------------------------------------------------------------------------------
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getOldCode() {
		return oldCode;
	}

	public void setOldCode(String oldCode) {
		this.oldCode = oldCode;
	}

	public Boolean getCommunicateViaMail() {
		return communicateViaMail;
	}

	public void setCommunicateViaMail(Boolean communicateViaMail) {
		this.communicateViaMail = communicateViaMail;
	}

	public Boolean getShowInReport() {
		return showInReport;
	}

	public void setShowInReport(Boolean showInReport) {
		this.showInReport = showInReport;
	}

	public Boolean getShowInStatistic() {
		return showInStatistic;
	}

	public void setShowInStatistic(Boolean showInStatistic) {
		this.showInStatistic = showInStatistic;
	}

	public SmallAgency getParent() {
		return parent;
	}

	public void setParent(SmallAgency parent) {
		this.parent = parent;
	}

	public SmallAccount getAccount() {
		return account;
	}

	public void setAccount(SmallAccount account) {
		this.account = account;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * Returns the shared NULL_FAGENCY instance, never a new object.
	 */
	public static FullAgency getNullFagency() {
		return NULL_FAGENCY;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	//----------------------------------------------------------------------------------------------------------------------------------------
	public FullAgency() {}

	/**
	 * Takes name before code, the reverse of the field order; both are Strings, so a swap is not
	 * caught by the compiler. Parent, account and version are left unset.
	 */
	public FullAgency(String id, String name, String code, String oldCode, String mail, Boolean communicateViaMail) {
		super();
		this.id = id;
		this.name = name;
		this.code = code;
		this.oldCode = oldCode;
		this.mail = mail;
		this.communicateViaMail =communicateViaMail;
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------
	// BUSINESS
	//----------------------------------------------------------------------------------------------------------------------------------------
	AgencyNode createNode() {
		// Requires parent to be non-null, since parent.name is read; the node's parent is the
		// parent agency's name, not its id.
		return new AgencyNode(id, account, code, name, parent.name, communicateViaMail);
	}
	

	Agency createAgency() {
		// Requires both parent and account to be non-null; unlike createNode, this passes the
		// parent's id and the account's id, along with the report, statistic and version values.
		return new Agency(id
								, parent.id
								, code
								, oldCode
								, name
								, mail
								, account.id
								, communicateViaMail 
								, showInReport
								, showInStatistic
								, version);
	}
	
	
	
	//----------------------------------------------------------------------------------------------------------------------------------------
	// OVERRIDE
	//----------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		// Reads parent.id when parent is set; a missing parent is written as null.
		return new StringBuilder("{'id': '").append(id).append("', 'code': '")
									   .append(code).append("','oldCode': '")
									   .append(oldCode).append("', 'name': '")
									   .append(name).append("', 'parent': '")
									   .append(parent == null ? null : parent.id).append("' ,version: ")
									   .append(version).append("}").toString();
	}

}
