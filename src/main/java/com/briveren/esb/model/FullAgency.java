/*
 * Mutable bean for an agency, holding identifying text, mail settings, report flags, a version, an
 * optional parent agency and an Account. Fields are package-private, so code in this package can
 * read them without the accessors.
 */
package com.briveren.esb.model;

import com.briveren.bussiness.api.object.Account;

public class FullAgency {
	
	String id;
	String code;
	String name;
	String mail;
	String oldCode;
	
	
	boolean communicateViaMail;
	
	/**
	 * Leaves code, mail and oldCode null and version 0, while both show flags stay true from their
	 * field initializers.
	 */
	public FullAgency(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Field initializers run before every constructor body, so instances from the short and
	 * no-argument constructors start with both flags true.
	 */
	boolean showInReport = true;
	boolean showInStatistic = true;
	int version;
	
	/**
	 * Links agencies into a hierarchy; null means no parent, and setParent does no cycle check.
	 */
	FullAgency parent = null;
	
	Account account = null;
	
	
	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}
	public FullAgency getParent() {
		return parent;
	}
	public void setParent(FullAgency parent) {
		this.parent = parent;
	}
	
	/**
	 * Sets every scalar field and overrides both flag defaults; parent and account stay null.
	 */
	public FullAgency(String id, String code, String name, String mail,
			String oldCode, boolean communicateViaMail, boolean showInReport,
			boolean showInStatistic, int version) {
		super();
		this.id = id;
		this.code = code;
		this.name = name;
		this.mail = mail;
		this.oldCode = oldCode;
		this.communicateViaMail = communicateViaMail;
		this.showInReport = showInReport;
		this.showInStatistic = showInStatistic;
		this.version = version;
	}
	
	/**
	 * Leaves every field at its initializer or Java default, with the show flags true.
	 */
	public FullAgency(){
		
	}
	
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
	
	public boolean isCommunicateViaMail() {
		return communicateViaMail;
	}
	public void setCommunicateViaMail(boolean communicateViaMail) {
		this.communicateViaMail = communicateViaMail;
	}
	public boolean isShowInReport() {
		return showInReport;
	}
	public void setShowInReport(boolean showInReport) {
		this.showInReport = showInReport;
	}
	public boolean isShowInStatistic() {
		return showInStatistic;
	}
	public void setShowInStatistic(boolean showInStatistic) {
		this.showInStatistic = showInStatistic;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	

}
