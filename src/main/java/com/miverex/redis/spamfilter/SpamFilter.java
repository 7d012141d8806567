/*
 * Holds one spam filter as seven text fields with no conversion or checks. The flag, the counter
 * limit and the expiry are all Strings, so code that uses them must parse them and handle null or
 * non-numeric text.
 */
package com.miverex.redis.spamfilter;

/**
 * A spam filter as stored in mercury:spam:<type>:s.
 */
public class SpamFilter {
	private String id;
	private String type;
	/**
	 * Text, not a boolean, so it is written and read as whatever string was stored.
	 */
	private String active;
	private String conditions;
	private String description;
	/**
	 * Text; for example "5" must be parsed before it can be compared with a count.
	 */
	private String maxCount;
	/**
	 * Text with no unit given in this class; the value is kept exactly as set.
	 */
	private String timeExpire;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}

	public String getTimeExpire() {
		return timeExpire;
	}

	public void setTimeExpire(String timeExpire) {
		this.timeExpire = timeExpire;
	}

	@Override
	public String toString() {
		// Prints all seven fields in declaration order, including the full conditions text.
		return "SpamFilter [id=" + id + ", type=" + type + ", active=" + active + ", conditions=" + conditions + ", description=" + description + ", maxCount=" + maxCount + ", timeExpire=" + timeExpire + "]";
	}

}
