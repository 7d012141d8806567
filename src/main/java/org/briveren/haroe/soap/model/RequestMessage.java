/*
 * Describes one request as both XML and JSON. JAXB binds the annotated fields under a
 * RequestMessage root and, because of XmlAccessType.NONE, ignores the accessors. Jackson drops
 * null fields from JSON output and skips unknown properties on input instead of failing the parse.
 * Unless Jackson is set up to read JAXB annotations, its JSON names come from the bean accessors,
 * not the XML element names. For example, the hash is contentSha256 in XML but content_sha in
 * JSON.
 */
package org.briveren.haroe.soap.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType( XmlAccessType.NONE )
@XmlRootElement ( name = "RequestMessage" )
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestMessage {

	@XmlElement ( name = "id" )
	private String id;

	@XmlElement ( name = "resourceLocation" )
	private String resourceLocation;

	@XmlElement ( name = "host" )
	private String host;

	// Kept as text, so unmarshalling accepts any string and enforces no date format.
	@XmlElement ( name = "requestTime" )
	private String requestTime;

	@XmlElement ( name = "userAgent" )
	private String userAgent;

	@XmlElement ( name = "objectId" )
	private String objectId;

	@XmlElement ( name = "action" )
	private String action;

	@XmlElement ( name = "messageType" )
	private String messageType;

	@XmlElement ( name = "resourceName" )
	private String resourceName;
	
	@XmlElement ( name = "serviceName" )
	private String serviceName;

	@XmlElement ( name = "sdkVersion" )
	private String sdkVersion;
	
	// The XML element is contentSha256 while the Java field and accessors use content_sha;
	// ResultFormID carries the same XML element in a field named contentSha256, so mapping between
	// the two classes has to pair these names by hand.
	@XmlElement ( name = "contentSha256" )
	private String content_sha;
	
	@XmlElement ( name = "slotType" )
	private String slotType;
	
	@XmlElement ( name = "centerCode" )
	private String centerCode;
	
	@XmlElement ( name = "agencyCode" )
	private String agencyCode;
	
	// Held as a string; nothing in this class turns it into a boolean, so the reader decides what
	// counts as true.
	@XmlElement ( name = "autoDeliver" )
	private String autoDeliver;

	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters and prints an unset field as
		// null; a new field shows up here only if it is also added to this concatenation.
		return "RequestMessage [id=" + id + ", resourceLocation=" + resourceLocation + ", host=" + host
				+ ", requestTime=" + requestTime + ", userAgent=" + userAgent + ", objectId=" + objectId + ", action="
				+ action + ", messageType=" + messageType + ", resourceName=" + resourceName + ", serviceName="
				+ serviceName + ", sdkVersion=" + sdkVersion + ", content_sha=" + content_sha + ", slotType=" + slotType
				+ ", centerCode=" + centerCode + ", agencyCode=" + agencyCode + ", autoDeliver=" + autoDeliver + "]";
	}

	public String getAutoDeliver() {
		return autoDeliver;
	}

	public void setAutoDeliver(String autoDeliver) {
		this.autoDeliver = autoDeliver;
	}

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

	public String getAgencyCode() {
		return agencyCode;
	}

	public void setAgencyCode(String agencyCode) {
		this.agencyCode = agencyCode;
	}

	public String getSlotType() {
		return slotType;
	}

	public void setSlotType(String slotType) {
		this.slotType = slotType;
	}

	public String getContent_sha() {
		return content_sha;
	}

	public void setContent_sha(String content_sha) {
		this.content_sha = content_sha;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResourceLocation() {
		return resourceLocation;
	}

	public void setResourceLocation(String resourceLocation) {
		this.resourceLocation = resourceLocation;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

}
