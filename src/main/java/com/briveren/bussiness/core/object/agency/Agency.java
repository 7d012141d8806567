/*
 * Agency data object for both JSON and the "Agency" XML element, holding id, parent id, code, name
 * and mail. The Java field _id maps to "id" in JSON and to "Id" in XML, and ListAgencyResponse
 * carries a list of these.
 */
package com.briveren.bussiness.core.object.agency;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Agency")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Agency {

	@XmlElement(name = "Id")
	@JsonProperty("id")
	String _id;

	@XmlElement(name = "Pid")
	@JsonProperty("pid")
	String pid;

	@XmlElement(name = "Code")
	@JsonProperty("code")
	String code;

	@XmlElement(name = "Name")
	@JsonProperty("name")
	String name;

	@XmlElement(name = "Mail")
	@JsonProperty("mail")
	String mail;

	public Agency() {
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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
}
