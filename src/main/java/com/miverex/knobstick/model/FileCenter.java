/*
 * Plain holder of string fields for a file record, with no logic or checks. Every field is public
 * and also has a getter and setter, so direct field access and the accessors reach the same value.
 * With only the implicit constructor, every field starts as null until it is set.
 */
package com.miverex.knobstick.model;

public class FileCenter {
	public String id;
	public String edoc_files_id;
	public String sdk_version;
	public String file_name;
	public String file_location;
	/**
	 * The field is spelled with a capital T, but its accessors are getType and setType. setType
	 * assigns through the bare field name, which does not clash with the lowercase parameter type.
	 */
	public String Type;
	public String rknobstickId;
	public String fromCode;
	public String notation;

	@Override
	public String toString() {
		// The returned text leaves out notation, so a logged FileCenter never shows that field
		// even when it is set.
		return "FileCenter [id=" + id + ", edoc_files_id=" + edoc_files_id + ", sdk_version=" + sdk_version + ", file_name="
				+ file_name + ", file_location=" + file_location + ", Type=" + Type + ", rknobstickId=" + rknobstickId
				+ ", fromCode=" + fromCode + "]";
	}

	public String getNotation() {
		return notation;
	}

	public void setNotation(String notation) {
		this.notation = notation;
	}

	public String getFromCode() {
		return fromCode;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public String getRknobstickId() {
		return rknobstickId;
	}

	public void setRknobstickId(String rknobstickId) {
		this.rknobstickId = rknobstickId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEdoc_files_id() {
		return edoc_files_id;
	}

	public void setEdoc_files_id(String edoc_files_id) {
		this.edoc_files_id = edoc_files_id;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_location() {
		return file_location;
	}

	public void setFile_location(String file_location) {
		this.file_location = file_location;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}
}
