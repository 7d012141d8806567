/*
 * Holds a reply made of a nested VnptEsbAccount under the element Account, plus a return code and
 * a message. The fields are protected, so subclasses can reach them directly. With
 * XmlAccessType.NONE, only these annotated fields are bound, and the lowercase Java names do not
 * change the capitalised XML names.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType ( XmlAccessType.NONE )
public class VnptEsbAccIntHandleResolveAccountId {
	
	@XmlElement ( name = "Account" )
	protected VnptEsbAccount Account;
	
	@XmlElement ( name = "ReturnCode" )
	protected String returnCode;
	
	@XmlElement ( name = "ReturnMessage" )
	protected String returnMessage;
	
	
	
	public VnptEsbAccount getAccount() {
		return Account;
	}



	public void setAccount(VnptEsbAccount account) {
		Account = account;
	}



	public String getReturnCode() {
		return returnCode;
	}



	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}



	public String getReturnMessage() {
		return returnMessage;
	}



	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}
}
