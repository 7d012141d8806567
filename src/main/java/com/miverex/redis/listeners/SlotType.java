/*
 * Holds a slot type with its name, description and creation time. All three are set through the
 * single constructor and can be changed later through the setters.
 */
package com.miverex.redis.listeners;

import java.util.Date;

/**
 * A slot type row of VNPT_ESB_SLOT; its id is the type name (edoc, status).
 */
public class SlotType {
	private String name;
	private String description;
	private Date createAt;

	/**
	 * The only constructor. Because it is declared, Java adds no no-argument constructor, so every
	 * instance is built with all three values.
	 */
	public SlotType(String name, String description, Date createAt) {
		this.name = name;
		this.description = description;
		// Keeps the caller's Date object, not a copy.
		this.createAt = createAt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	@Override
	public String toString() {
		return "SlotType [name=" + name + ", description=" + description + ", createAt=" + createAt + "]";
	}

}
