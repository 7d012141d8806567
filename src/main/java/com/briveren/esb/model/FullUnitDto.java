package com.briveren.esb.model;

/**
 * A unit as another center reports it: link is REGISTERED, PENDING or CONFLICT.
 */
public class FullUnitDto {
	String id;
	String link;
	String pAction;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getpAction() {
		return pAction;
	}

	public void setpAction(String pAction) {
		this.pAction = pAction;
	}

}
