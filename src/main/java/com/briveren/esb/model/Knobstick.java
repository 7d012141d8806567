/*
 * Mutable bean for one received knobstick: sender and origin, creation and completion times, where
 * its content is stored (bucket, content id, version id) with its SHA-256 text and byte length,
 * SDK version, attachment count and processing status. All times stay text; nothing is parsed or
 * checked here.
 */
package com.briveren.esb.model;

/**
 * A received knobstick row; status holds the name of a KnobstickStatus value.
 */
public class Knobstick {
	/**
	 * Constants are lowercase, so status must hold the exact lowercase name: valueOf("initial")
	 * works, while valueOf("INITIAL") throws IllegalArgumentException.
	 */
	public enum KnobstickStatus {
		initial, processing, fail, done;
	}

	String id;
	String title;
	String createAt;
	String completeAt;
	String type;
	String bucket;
	String contentId;
	/**
	 * Kept as text; its length and hex form are not checked here.
	 */
	String contentSha256;
	String versionId;
	String sender;
	String status;
	String versionSdk;
	String from;
	/**
	 * A long, so content sizes above Integer.MAX_VALUE (2147483647 bytes) still fit; length and
	 * amountAtt read 0 when never set.
	 */
	long length;
	int amountAtt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public String getCompleteAt() {
		return completeAt;
	}

	public void setCompleteAt(String completeAt) {
		this.completeAt = completeAt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentSha256() {
		return contentSha256;
	}

	public void setContentSha256(String contentSha256) {
		this.contentSha256 = contentSha256;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersionSdk() {
		return versionSdk;
	}

	public void setVersionSdk(String versionSdk) {
		this.versionSdk = versionSdk;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getAmountAtt() {
		return amountAtt;
	}

	public void setAmountAtt(int amountAtt) {
		this.amountAtt = amountAtt;
	}

	@Override
	public String toString() {
		// Unset text fields print as null and unset numbers as 0.
		return "Knobstick [id=" + id + ", title=" + title + ", createAt=" + createAt + ", completeAt=" + completeAt + ", type=" + type + ", bucket=" + bucket + ", contentId=" + contentId + ", contentSha256=" + contentSha256 + ", versionId=" + versionId + ", sender=" + sender + ", status=" + status + ", versionSdk=" + versionSdk + ", from=" + from + ", length=" + length + ", amountAtt=" + amountAtt + "]";
	}

}
