/*
 * Maps an agency record to XML. Each annotated field becomes a child element whose capitalised
 * name must match the incoming document exactly, since XML names are case-sensitive.
 * XmlAccessType.NONE makes JAXB read and write only these annotated fields; the getters and
 * setters serve Java callers and play no part in binding. Parent and Account are nested types that
 * JAXB unmarshals recursively, and any element missing from the input leaves its field null. Flags
 * such as CommunicateViaEmail, ShowInStatistic and ShowInReport stay raw strings, so no boolean
 * parsing happens here.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType ( XmlAccessType.NONE )
public class FullAgency {
	
	@XmlElement ( name = "Name" )
	private String Name;
	
	@XmlElement ( name = "CommunicateViaEmail" )
	private String CommunicateViaEmail;
	
	@XmlElement ( name = "ShowInStatistic" )
	private String ShowInStatistic;
	
	@XmlElement ( name = "OldCode" )
	private String OldCode;
	
	@XmlElement ( name = "Parent" )
	private Parent Parent;
	
	@XmlElement ( name = "ShowInReport" )
	private String ShowInReport;
	
	@XmlElement ( name = "Account" )
	private Account Account;
	
	@XmlElement ( name = "Id" )
	private String Id;
	
	@XmlElement ( name = "Mail" )
	private String Mail;
	
	@XmlElement ( name = "Code" )
	private String Code;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCommunicateViaEmail() {
		return CommunicateViaEmail;
	}

	public void setCommunicateViaEmail(String communicateViaEmail) {
		CommunicateViaEmail = communicateViaEmail;
	}

	public String getShowInStatistic() {
		return ShowInStatistic;
	}

	public void setShowInStatistic(String showInStatistic) {
		ShowInStatistic = showInStatistic;
	}

	public String getOldCode() {
		return OldCode;
	}

	public void setOldCode(String oldCode) {
		OldCode = oldCode;
	}

	public Parent getParent() {
		return Parent;
	}

	public void setParent(Parent parent) {
		Parent = parent;
	}

	public String getShowInReport() {
		return ShowInReport;
	}

	public void setShowInReport(String showInReport) {
		ShowInReport = showInReport;
	}

	public Account getAccount() {
		return Account;
	}

	public void setAccount(Account account) {
		Account = account;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getMail() {
		return Mail;
	}

	public void setMail(String mail) {
		Mail = mail;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

}
