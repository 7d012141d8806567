/*
 * Holds a subset of the values RequestMessage carries, bound by JAXB through the annotated fields
 * only because of XmlAccessType.NONE. The XML element names match the ones RequestMessage uses, so
 * the two shapes line up. The hash, however, lives here in a field called contentSha256 rather
 * than content_sha. toString prints all five values and shows null for any that are unset.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType( XmlAccessType.NONE )
public class ResultFormID {

	@XmlElement ( name = "id" )
	private String id;

	@XmlElement ( name = "slotType" )
	private String slotType;

	@XmlElement ( name = "objectId" )
	private String objectId;

	@XmlElement ( name = "serviceName" )
	private String serviceName;

	@XmlElement ( name = "contentSha256" )
	private String contentSha256;

	@Override
	public String toString() {
		return "ResultFormID [id=" + id + ", slotType=" + slotType + ", objectId=" + objectId + ", serviceName="
				+ serviceName + ", contentSha256=" + contentSha256 + "]";
	}

	public String getContentSha256() {
		return contentSha256;
	}

	public void setContentSha256(String contentSha256) {
		this.contentSha256 = contentSha256;
	}

	public String getSlotType() {
		return slotType;
	}

	public void setSlotType(String slotType) {
		this.slotType = slotType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
