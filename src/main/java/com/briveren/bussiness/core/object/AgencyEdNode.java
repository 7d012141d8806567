/*
 * An agency node that also carries an EdNode, serialized under "ed_node". create copies the id,
 * code, name, parent and address from an existing AgencyNode and attaches the given EdNode.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AgencyEdNode extends AgencyNode {
	
	//-----------------------------------------------------------------------------------------------------
	// PROPERTY 
	//-----------------------------------------------------------------------------------------------------
	@JsonProperty(value = "ed_node")
	EdNode edNode;

	//-----------------------------------------------------------------------------------------------------
	// CONSTRUCTOR 
	//-----------------------------------------------------------------------------------------------------
	public AgencyEdNode(String id, String name, String code, String pid, Boolean communicateViaMail) {
		super(id, name, code, pid, communicateViaMail);
		this.id = id;
		this.name = name;
		this.code = code;
		this.parent = pid;
		this.communicateViaMail = communicateViaMail;
	}

	public AgencyEdNode(String id, String code, String name, String parent, String address, EdNode edNode) {
		// The matching AgencyNode constructor only calls super() and stores none of its arguments,
		// so the assignments below are what populate this node.
		super(id, code, name, parent, address, edNode);
		this.id = id;
		this.code = code;
		this.name = name;
		this.parent = parent;
		this.address = address;
		this.edNode = edNode;
	}

	//-----------------------------------------------------------------------------------------------------
	// BUSINESS 
	//-----------------------------------------------------------------------------------------------------
	static AgencyEdNode create(AgencyNode agencyNode, EdNode edNode) {
		// This reads the source node's fields directly, so agencyNode must not be null; online,
		// account and communicateViaMail are not copied and keep their defaults.
		return new AgencyEdNode(agencyNode.id, agencyNode.code, agencyNode.name, agencyNode.parent, agencyNode.address, edNode);
	}	
}
