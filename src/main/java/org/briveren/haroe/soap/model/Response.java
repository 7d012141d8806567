/*
 * Wraps a single Unit under an element named Unit; with XmlAccessType.NONE, the annotated field,
 * not the accessors, drives JAXB.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType ( XmlAccessType.NONE )
public class Response {

	@XmlElement ( name = "Unit" )
	private Unit Unit;

	public Unit getUnit() {
		return Unit;
	}

	public void setUnit(Unit unit) {
		Unit = unit;
	}

}
