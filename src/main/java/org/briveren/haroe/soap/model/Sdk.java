/*
 * Wraps one SDK version string bound to an element named Version with a capital V; an element
 * spelled in lowercase would not bind.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType ( XmlAccessType.NONE )
public class Sdk {
	
	@XmlElement ( name = "Version" )
	private String Version;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

}
