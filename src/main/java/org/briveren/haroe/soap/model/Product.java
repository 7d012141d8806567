/*
 * Binds a product's name and a nested AccountId element to XML; only these two annotated fields
 * take part in JAXB binding, and a missing element leaves its field null.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType ( XmlAccessType.NONE )
public class Product {
	
	@XmlElement ( name = "AccountId" )
	private AccountId AccountId;
	
	@XmlElement ( name = "ProductName" )
	private String ProductName;

	public AccountId getAccountId() {
		return AccountId;
	}

	public void setAccountId(AccountId accountId) {
		AccountId = accountId;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

}
