/*
 * Response that adds a document id to its Error superclass, bound to XML element DocId under root
 * Error and to JSON property DocId; only annotated members bind to XML, and null fields are left
 * out of JSON.
 */
package com.briveren.bussiness.core.object.xroad;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Error")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SendEdocResponse extends Error {
	@XmlElement(name = "DocId")
	@JsonProperty("DocId")
	public String docId;
}
