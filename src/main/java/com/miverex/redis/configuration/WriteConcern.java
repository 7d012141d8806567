/*
 * Write concern settings as nullable wrappers: a write count and journal and fsync flags, with no
 * defaults or validation.
 */
package com.miverex.redis.configuration;

public class WriteConcern {

	private Integer writes;

	private Boolean journal;

	private Boolean fsync;

	public Integer getWrites() {
		return writes;
	}

	public void setWrites(Integer writes) {
		this.writes = writes;
	}

	public Boolean getJournal() {
		return journal;
	}

	public void setJournal(Boolean journal) {
		this.journal = journal;
	}

	public Boolean getFsync() {
		return fsync;
	}

	public void setFsync(Boolean fsync) {
		this.fsync = fsync;
	}

}
