/*
 * Mutable bean for a slot type row: an internal id, the slot's own identifier, a description and a
 * creation time kept as text.
 */
package com.briveren.esb.model;

/**
 * A slot type row (VNPT_ESB_SLOT).
 */
public class Slot {
	String id;
	String slotId;
	String description;
	String createAt;

	/**
	 * The only constructor takes all four values; with no no-argument constructor, a tool that
	 * creates an empty object and then calls setters cannot build this class.
	 */
	public Slot(String id, String slotId, String description, String createAt) {
		this.id = id;
		this.slotId = slotId;
		this.description = description;
		this.createAt = createAt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	@Override
	public String toString() {
		return "Slot [id=" + id + ", slotId=" + slotId + ", description=" + description + ", createAt=" + createAt + "]";
	}

}
