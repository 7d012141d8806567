/*
 * Models a stored record as a JSON-mapped bean with plain getters and setters; SendKnobstick and
 * ReceiveKnobstick extend it. It carries descriptive text, content coordinates (bucket, content
 * id, length, SHA-256, version id), sender and origin agencies, a KnobstickStatus, attachments and
 * trace headers. Unknown keys are ignored on read and null fields are dropped on write. Getters
 * return the stored references, so a caller that changes a returned list changes this object.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Knobstick {
    String 					id;
    String 					notation;
    String 					title;
    @JsonProperty("prom_date_str")
    String 					promDateStr;
    /**
     * create_at and complete_at share the same pair of converters: Iso8601DateDeserializer reads
     * them and JavascriptDateSerializer writes them.
     */
    @JsonProperty("create_at")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date					createAt;
    @JsonProperty("complete_at")
    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date					completeAt;
	String 					type;
    String 					bucket;
    @JsonProperty("content_id")
    String 					contentId;
    /**
     * A primitive long, so it is 0 when never set and is always written despite NON_NULL. A real
     * zero cannot be told apart from an absent value.
     */
    long 					length;
    @JsonProperty("content_sha256")
    String 					contentSha256;
    @JsonProperty("version_id")
    String					versionId;
	KnobstickAgency 		sender;
	KnobstickStatus 		status;
    KnobstickAgency		 	from;
    
    
    public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getNotation() {
		return notation;
	}


	public void setNotation(String notation) {
		this.notation = notation;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getPromDateStr() {
		return promDateStr;
	}


	public void setPromDateStr(String promDateStr) {
		this.promDateStr = promDateStr;
	}


	public Date getCreateAt() {
		return createAt;
	}


	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}


	public Date getCompleteAt() {
		return completeAt;
	}


	public void setCompleteAt(Date completeAt) {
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


	public long getLength() {
		return length;
	}


	public void setLength(long length) {
		this.length = length;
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


	public KnobstickAgency getSender() {
		return sender;
	}


	public void setSender(KnobstickAgency sender) {
		this.sender = sender;
	}


	public KnobstickStatus getStatus() {
		return status;
	}


	public void setStatus(KnobstickStatus status) {
		this.status = status;
	}


	public KnobstickAgency getFrom() {
		return from;
	}


	public void setFrom(KnobstickAgency from) {
		this.from = from;
	}


	/**
	 * Returns the list itself, not a copy. It is null until set.
	 */
	public List<String> getAttachments() {
		return attachments;
	}


	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
	}


	public String getExpireContent() {
		return expireContent;
	}


	public void setExpireContent(String expireContent) {
		this.expireContent = expireContent;
	}


	public int getAmountAtt() {
		return amountAtt;
	}


	public void setAmountAtt(int amountAtt) {
		this.amountAtt = amountAtt;
	}


	public List<KnobstickTraceHeader> getTraceHeaders() {
		return traceHeaders;
	}


	public void setTraceHeaders(List<KnobstickTraceHeader> traceHeaders) {
		this.traceHeaders = traceHeaders;
	}


	public String getVersionSdk() {
		return versionSdk;
	}


	public void setVersionSdk(String versionSdk) {
		this.versionSdk = versionSdk;
	}


	/**
	 * An ordinary instance field declared after the accessors. It starts as null, not as an empty
	 * list.
	 */
	List<String> attachments = null;
    /**
     * Starts as "N" when nothing sets it.
     */
    String expireContent = "N";
    @JsonProperty("amount_att")
    int amountAtt = 0;
    List<KnobstickTraceHeader> traceHeaders;
    @JsonProperty("version_sdk")
    String versionSdk;


	@Override
	public String toString() {
		// Lists every field of this class, with the agencies and trace headers printed through
		// their own toString. ReceiveKnobstick overrides this method and SendKnobstick inherits
		// it.
		return "Knobstick [id=" + id + ", notation=" + notation + ", title=" + title + ", promDateStr=" + promDateStr
				+ ", createAt=" + createAt + ", completeAt=" + completeAt + ", type=" + type + ", bucket=" + bucket
				+ ", contentId=" + contentId + ", length=" + length + ", contentSha256=" + contentSha256
				+ ", versionId=" + versionId + ", sender=" + sender + ", status=" + status + ", from=" + from
				+ ", attachments=" + attachments + ", expireContent=" + expireContent + ", amountAtt=" + amountAtt
				+ ", traceHeaders=" + traceHeaders + ", versionSdk=" + versionSdk + "]";
	}
}
