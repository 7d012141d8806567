/*
 * Holds an organization's contact details in JSON form. Two static create methods build it, one
 * from the edxml header Organization and one from the xml.base header Organization. Both copy the
 * same eight getters into the constructor by position and return null for a null input. The
 * constructor and both factories leave histories null.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class Organization {
	
	String 					id;
	String 					name;
	@JsonProperty("in_charge")
	String 					inCharge;
	String 					address;
	String 					email;
	String 					telephone;
	String					fax;
	String 					website;
	List<StatusHistory> 	histories;
	
	/**
	 * Arguments are matched strictly by position: id, name, in-charge, address, email, telephone,
	 * fax, website. Swapping two String arguments still compiles.
	 */
	public Organization(String organId, String organName, String organizationInCharge, String organAdd,
			String email, String telephone, String fax,String website) {
		this.id = organId;
		this.name = organName;
		this.inCharge = organizationInCharge;
		this.address = organAdd;
		this.email = email;
		this.telephone = telephone; 
		this.fax = fax; 
		this.website  = website; 
	}
	
	/**
	 * Prints every field, including histories, with nulls shown as the text null.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("'id': '").append(id).append("'");
		builder.append(",");
		builder.append("'name': '").append(name).append("'");
		builder.append(",");
		builder.append("'inCharge': '").append(inCharge).append("'");
		builder.append(",");
		builder.append("'address': '").append(address).append("'");
		builder.append(",");
		builder.append("'email': '").append(email).append("'");
		builder.append(",");
		builder.append("'telephone': '").append(telephone).append("'"); 
		builder.append(","); 
		builder.append("'fax': '").append(fax).append("'"); 
		builder.append(", ");
		builder.append("'website': '").append(website).append("'"); 
		builder.append(",");
		builder.append("'histories: '").append(histories).append("'");
		builder.append("}");
		return builder.toString();
	}
	
	
	/**
	 * The fully qualified parameter type avoids a clash with this class's own name. A null input
	 * gives a null result, so callers must check it.
	 */
	static Organization create(com.briveren.edxml.header.Organization organization){
		if(organization != null){
			return new Organization(organization.getOrganId(), 
					organization.getOrganName(), 
					organization.getOrganizationInCharge(), 
					organization.getOrganAdd(), 
					organization.getEmail(), 
					organization.getTelephone(), organization.getFax(), organization.getWebsite());
		}
		return null;
	}

	/**
	 * Does the same copy for the xml.base header type. Java picks the overload from the argument's
	 * static type, so a bare null literal would not compile because it matches both overloads.
	 */
	static Organization create(com.briveren.xml.base.header.Organization organization) {
		if(organization != null){
			return new Organization(organization.getOrganId(), 
					organization.getOrganName(), 
					organization.getOrganizationInCharge(), 
					organization.getOrganAdd(), 
					organization.getEmail(), 
					organization.getTelephone(), organization.getFax(), organization.getWebsite());
		}
		return null;
		
	}
}
