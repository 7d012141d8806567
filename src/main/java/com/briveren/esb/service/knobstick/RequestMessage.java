/*
 * Maps the XML element requestMessage to a JAXB bean with one String field per child element,
 * except agencyCode, which holds repeated values as an array. JAXB reads and writes only the
 * annotated fields. The getters and setters just return or replace those fields, and toString
 * prints every field in declaration order.
 */
package com.briveren.esb.service.knobstick;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType( XmlAccessType.NONE )
@XmlRootElement( name = "requestMessage" )
public class RequestMessage {
	@XmlElement( name = "resourceName" )
	private String resourceName;
	/**
	 * Because the field is a String array, JAXB writes one agencyCode element per entry, and on
	 * reading it collects every agencyCode element into the array.
	 */
	@XmlElement( name = "agencyCode" )
    private String[] agencyCode;
	@XmlElement( name = "serviceName" )
    private String serviceName;
	@XmlElement( name = "resourceLocation" )
    private String resourceLocation;
	@XmlElement( name = "requestTime" )
    private String requestTime;
	@XmlElement( name = "messageType" )
    private String messageType;
	@XmlElement( name = "autoDeliver" )
    private String autoDeliver;
	@XmlElement( name = "centerCode" )
    private String centerCode;
	@XmlElement( name = "action" )
    private String action;
	@XmlElement( name = "sdkVersion" )
    private String sdkVersion;
	@XmlElement( name = "contentSha256" )
    private String contentSha256;
	@XmlElement( name = "id" )
	private String id;
	@XmlElement( name = "objectId" )
	private String objectId;
	
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	/**
	 * Returns the stored array reference itself, so a caller that changes an entry changes this
	 * message too.
	 */
	public String[] getAgencyCode() {
		return agencyCode;
	}
	/**
	 * Keeps the caller's array as given, so later changes to that array show up in this message.
	 */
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
		// Arrays.toString prints a null array as null and two codes A and B as [A, B], and
		// StringBuilder prints each null String field as null, so the call never fails on unset
		// fields.
		return new StringBuilder().append( "RequestMessage [resourceName=" ).append( resourceName ).append( ", agencyCode=" ).append( Arrays.toString(agencyCode) ).append( ", serviceName=" ).append( serviceName )
				.append( ", resourceLocation=" ).append( resourceLocation ).append( ", requestTime=" ).append( requestTime ).append( ", messageType=" ).append( messageType )
				.append( ", autoDeliver=" ).append( autoDeliver ).append( ", centerCode=" ).append( centerCode ).append( ", action=" ).append( action ).append( ", sdkVersion=" ).append( sdkVersion ).append( ", contentSha256=" ).append( contentSha256 )
				.append( ", id=" ).append( id ).append( ", objectId=" ).append( objectId).append( "]" ).toString();
	}
	
}
