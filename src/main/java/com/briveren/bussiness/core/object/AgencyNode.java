/*
 * Describes one agency in a tree: its id, code, name and parent, the mail and online flags, an
 * address with its address type, the owning account and a lastedDate timestamp. Equality and
 * hashing use only code plus the runtime class, so nodes are told apart by code alone. Two
 * constructors store their arguments, while the ones taking an EdNode or lists store nothing and
 * leave the fields to subclasses.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.bussiness.api.object.SmallAccount;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AgencyNode {

	//-----------------------------------------------------------------------------------------------------
	// PROPERTY
	//-----------------------------------------------------------------------------------------------------		
	String id;
	String code;
	
	@JsonProperty(value = "old_code")
	String oldCode;
	
	String name;
	String parent;
	
	@JsonProperty(value ="comm_via_mail") 
	Boolean communicateViaMail;
	//----------------------------------------------------------------------------------------------------- 		
	Boolean online;
	String address;

	SmallAccount account;
	
	/**
	 * Defaults to DYNAMIC; toString calls type.name(), so setting this field to null makes
	 * toString throw.
	 */
	TypeAddress type = TypeAddress.DYNAMIC;
	/**
	 * Read from ISO 8601 text by Iso8601DateDeserializer and written by JavascriptDateSerializer
	 * under "lasted_date".
	 */
	@JsonProperty(value ="lasted_date")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date lastedDate;

	//-----------------------------------------------------------------------------------------------------
	// CONSTRUCTOR 
	//-----------------------------------------------------------------------------------------------------
	public AgencyNode(String id, String name, String code, String pid, Boolean communicateViaMail) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.parent = pid;
		this.communicateViaMail = communicateViaMail;
	}

	/**
	 * Stores none of its arguments, so every field keeps its default: type is DYNAMIC and the rest
	 * are null.
	 */
	public AgencyNode(String id, String code, String name, String parent, String address, EdNode edNode) {
		super();
	}
	
	public AgencyNode(List<AgencyEdNode> agencyEdNodes, List<EdNode> edNodes) {
		super();
	}
	
	/**
	 * Unlike the first constructor, this one takes code before name and also records the owning
	 * account.
	 */
	public AgencyNode(String id, SmallAccount account, String code, String name, String parent,
			Boolean communicateViaMail) {
		this.id = id;
		this.account = account;
		this.code = code;
		this.name = name;
		this.parent = parent;
		this.communicateViaMail = communicateViaMail;
	}



	//-----------------------------------------------------------------------------------------------------
	// OVERRIDE EQUALS & HASHCODE 
	//-----------------------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object obj) {
		// Requiring the exact same class means an AgencyNode never equals an AgencyEdNode or
		// AgencyEdTree, even when they share a code.
		if (obj == null || getClass() != obj.getClass())
			return false;
		AgencyNode that = (AgencyNode) obj;
		/* Code don't have duplicate value */
		if (!Objects.equals(code, that.code))
			return false;
		// Example: nodes with code "A1" and ids "1" and "2" are equal, and two nodes with a null
		// code are also equal.
		return true;
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing code alone, using 0 for a null code, so equal nodes share a
		// hash.
		return  code != null ? this.code.hashCode() : 0 ;
	}
	
	@Override
	public String toString() {
		// The account, oldCode and communicateViaMail are left out, and the address type is
		// printed under the label 'staticIP'.
		return new StringBuilder("{'id': '").append(id).append("', 'code': '")
									   .append(code).append("', 'name': '")
									   .append(name).append("'")
									   .append(" 'parent': '").append(parent)
									   .append("', 'online': '").append(online)
									   .append("', 'address': '").append(address)
									   .append("', 'staticIP' : '").append(type.name())
									   .append("', 'lastedDate' :'").append(lastedDate)
									   .append("' }").toString();
	}
	

}
