/*
 * Abstract base for import records, with a session, a bucket, a validity state and an imported
 * flag.
 */
package com.briveren.esb.model;

public abstract class ImportData {
	
	public enum Valid {
		NOT_CHECKED, VALID, INVALID,
	}
	String id;
	String session;
	/**
	 * Stored as the enum's name string, so comparisons must use Valid.X.name().
	 */
	String valid = Valid.NOT_CHECKED.name();
	String bucket;
	
	boolean imported = false;
	
	@Override
	public String toString() {
		return "ImportData [id=" + id + ", session=" + session + ", valid=" + valid + ", bucket=" + bucket
				 + ", imported=" + imported + "]";
	}
	
	
}
