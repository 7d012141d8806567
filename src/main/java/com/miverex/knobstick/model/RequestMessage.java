/*
 * JAXB-mapped root element named RequestMessage. Because field access is set to NONE, only the
 * fields annotated with @XmlElement are read or written, each under the element name given in its
 * annotation. Every field is a String. toString lists every field except that it includes
 * autoDeliver, which the XML never carries.
 */
package com.miverex.knobstick.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Under XmlAccessType.NONE nothing is bound unless annotated, so the public getters and setters
 * below add no elements of their own.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "RequestMessage")
public class RequestMessage {

	@XmlElement(name = "id")
	private String id;

	@XmlElement(name = "resourceLocation")
	private String resourceLocation;

	@XmlElement(name = "host")
	private String host;

	@XmlElement(name = "requestTime")
	private String requestTime;

	@XmlElement(name = "userAgent")
	private String userAgent;

	@XmlElement(name = "objectId")
	private String objectId;

	@XmlElement(name = "action")
	private String action;

	@XmlElement(name = "messageType")
	private String messageType;

	@XmlElement(name = "resourceName")
	private String resourceName;

	@XmlElement(name = "serviceName")
	private String serviceName;

	@XmlElement(name = "sdkVersion")
	private String sdkVersion;

	/**
	 * The Java field content_sha maps to the element contentSha256. Renaming the field leaves the
	 * XML unchanged, but editing the annotation changes the element name that readers and writers
	 * expect.
	 */
	@XmlElement(name = "contentSha256")
	private String content_sha;

	@XmlElement(name = "slotType")
	private String slotType;

	String autoDeliver;

	@Override
	public String toString() {
		return "RequestMessage [id=" + id + ", resourceLocation=" + resourceLocation + ", host=" + host + ", requestTime="
				+ requestTime + ", userAgent=" + userAgent + ", objectId=" + objectId + ", action=" + action
				+ ", messageType=" + messageType + ", resourceName=" + resourceName + ", serviceName=" + serviceName
				+ ", sdkVersion=" + sdkVersion + ", content_sha=" + content_sha + ", slotType=" + slotType
				+ ", autoDeliver=" + autoDeliver + "]";
	}

	public String getAutoDeliver() {
		return autoDeliver;
	}

	public void setAutoDeliver(String autoDeliver) {
		this.autoDeliver = autoDeliver;
	}

	public String getSlotType() {
		return slotType;
	}

	public void setSlotType(String slotType) {
		this.slotType = slotType;
	}

	/**
	 * Plain bean accessors for content_sha. Binding is on the annotated field, so these methods do
	 * not change how the contentSha256 element is read or written.
	 */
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
