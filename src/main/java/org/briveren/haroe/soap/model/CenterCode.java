/*
 * Carries one centerCode string as an XML element; with XmlAccessType.NONE, JAXB binds only the
 * annotated field, not the getter or setter.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType ( XmlAccessType.NONE )
public class CenterCode {

	@XmlElement ( name = "centerCode" )
	private String centerCode;

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

}
