/*
 * Groups AgencyEdNode entries under internal and EdNode entries under external, using AgencyNode
 * as its base type. The list constructor and create keep the given list references as they are,
 * without copying.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AgencyEdTree extends AgencyNode {

	//-----------------------------------------------------------------------------------------------------
	// PROPERTY 
	//-----------------------------------------------------------------------------------------------------
	List<AgencyEdNode> internal;
	List<EdNode> external;

	//-----------------------------------------------------------------------------------------------------
	// CONSTRUCTOR 
	//-----------------------------------------------------------------------------------------------------
	public AgencyEdTree(String id, String name, String code, String pid, Boolean communicateViaMail) {
		// Fills the inherited node fields and leaves both lists null, so NON_NULL leaves them out
		// of JSON.
		super(id, name, code, pid, communicateViaMail);
	}

	public AgencyEdTree(List<AgencyEdNode> agencyEdNodes, List<EdNode> edNodes) {
		// The AgencyNode list constructor stores nothing, so code stays null; under the inherited
		// equals, any two trees built this way compare equal and hash to 0.
		super(agencyEdNodes, edNodes);
		this.internal = agencyEdNodes;
		this.external = edNodes;
	}
	
	//-----------------------------------------------------------------------------------------------------
	// BUSINESS 
	//-----------------------------------------------------------------------------------------------------
	static AgencyEdTree create(List<AgencyEdNode> agencyEdNodes, List<EdNode> edNodes) {
		return new AgencyEdTree(agencyEdNodes, edNodes);
	}
}
