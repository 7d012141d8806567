/*
 * Holds a lookup reply as XML: a return code, a return message and a nested SmallAccount, each
 * bound by JAXB through its annotated field. Because XmlAccessType.NONE is set, only those three
 * fields take part in XML binding.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType ( XmlAccessType.NONE )
public class VnptEsbAccIntHandleFindSmallAccountById {

	@XmlElement ( name = "ReturnCode" )
	private String ReturnCode;

	@XmlElement ( name = "SmallAccount" )
	private SmallAccount SmallAccount;

	@XmlElement ( name = "ReturnMessage" )
	private String ReturnMessage;

	// This public field has no XmlElement annotation, so under XmlAccessType.NONE JAXB neither
	// reads nor writes it; it is filled only from Java code.
	public VnptEsbAccIntHandleFindSmallAccountById VnptEsbAccIntHandleFindSmallAccountById;

	public String getReturnCode() {
		return ReturnCode;
	}

	public void setReturnCode(String returnCode) {
		ReturnCode = returnCode;
	}

	public SmallAccount getSmallAccount() {
		return SmallAccount;
	}

	public void setSmallAccount(SmallAccount smallAccount) {
		SmallAccount = smallAccount;
	}

	public String getReturnMessage() {
		return ReturnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		ReturnMessage = returnMessage;
	}

	public VnptEsbAccIntHandleFindSmallAccountById getVnptEsbAccIntHandleFindSmallAccountById() {
		return VnptEsbAccIntHandleFindSmallAccountById;
	}

	public void setVnptEsbAccIntHandleFindSmallAccountById(
			VnptEsbAccIntHandleFindSmallAccountById vnptEsbAccIntHandleFindSmallAccountById) {
		VnptEsbAccIntHandleFindSmallAccountById = vnptEsbAccIntHandleFindSmallAccountById;
	}

	@Override
	public String toString() {
		// Prints each value twice, once from the field and once from its getter. It also calls
		// toString on the nested object of this same type, so a chain of nested replies prints its
		// full depth.
		return "VnptEsbAccIntHandleFindSmallAccountById [ReturnCode=" + ReturnCode + ", SmallAccount=" + SmallAccount
				+ ", ReturnMessage=" + ReturnMessage + ", VnptEsbAccIntHandleFindSmallAccountById="
				+ VnptEsbAccIntHandleFindSmallAccountById + ", getReturnCode()=" + getReturnCode()
				+ ", getSmallAccount()=" + getSmallAccount() + ", getReturnMessage()=" + getReturnMessage()
				+ ", getVnptEsbAccIntHandleFindSmallAccountById()=" + getVnptEsbAccIntHandleFindSmallAccountById()
				+ "]";
	}

}
