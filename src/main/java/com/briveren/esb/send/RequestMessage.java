/*
 * JAXB-bound form of a requestMessage XML element, holding routing, timing and content fields as
 * strings. GetData unmarshals into it after cutting the element out of a log line and removing the
 * ngspSpec: prefix, then reads contentSha256. Binding goes through the annotated fields, not the
 * accessors.
 */
package com.briveren.esb.send;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With access type NONE only members carrying a JAXB annotation are bound, so a new field stays
 * out of the XML until it gets its own XmlElement.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "requestMessage")
public class RequestMessage {

	/**
	 * JAXB needs a no-argument constructor to create the object before filling its fields while
	 * unmarshalling.
	 */
	public RequestMessage(){
	
	}
	
	@XmlElement(name = "resourceName")
    private String resourceName;
	
	/**
	 * Each repeated agencyCode element becomes one entry of this array, in document order.
	 */
	@XmlElement(name = "agencyCode")
    private String[] agencyCode;
	
	@XmlElement(name = "serviceName")
    private String serviceName;
	
	@XmlElement(name = "resourceLocation")
    private String resourceLocation;
	
	@XmlElement(name = "requestTime")
    private String requestTime;
	
	@XmlElement(name = "messageType")
    private String messageType;
	
	@XmlElement(name = "autoDeliver")
    private String autoDeliver;
	
	@XmlElement(name = "centerCode")
    private String centerCode;
	
	@XmlElement(name = "action")
    private String action;
	
	@XmlElement(name = "sdkVersion")
    private String sdkVersion;
	
	/**
	 * Element names are matched exactly, so the XML must spell contentSha256 in this case for
	 * GetData to print a value; otherwise the getter returns null.
	 */
	@XmlElement(name = "contentSha256")
    private String contentSha256;
	
	@XmlElement(name = "id")
    private String id;
	
	@XmlElement(name = "objectId")
    private String objectId;

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String[] getAgencyCode() {
		return agencyCode;
	}

	public void setAgencyCode(String[] agencyCode) {
		this.agencyCode = agencyCode;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getResourceLocation() {
		return resourceLocation;
	}

	public void setResourceLocation(String resourceLocation) {
		this.resourceLocation = resourceLocation;
	}

	public String getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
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

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getContentSha256() {
		return contentSha256;
	}

	public void setContentSha256(String contentSha256) {
		this.contentSha256 = contentSha256;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the agency codes themselves, for example [A, B], rather than the
		// array's identity hash; a null array prints null.
		return "RequestMessage [resourceName=" + resourceName + ", agencyCode=" + Arrays.toString(agencyCode)
				+ ", serviceName=" + serviceName + ", resourceLocation=" + resourceLocation + ", requestTime="
				+ requestTime + ", messageType=" + messageType + ", autoDeliver=" + autoDeliver + ", centerCode="
				+ centerCode + ", action=" + action + ", sdkVersion=" + sdkVersion + ", contentSha256=" + contentSha256
				+ ", id=" + id + ", objectId=" + objectId + "]";
	}

	
	
}
