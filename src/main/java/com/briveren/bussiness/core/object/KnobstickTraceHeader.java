/*
 * Records one trace entry, an organization id and a timestamp, in JSON. create fills it from a
 * TraceHeader. The timestamp is read by Iso8601DateDeserializer and written by
 * JavascriptDateSerializer.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class KnobstickTraceHeader {

	@JsonProperty("organ_id")
	String		organId;
	@JsonProperty("timestamp")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
	Date		timestamp;
	
	public String getOrganId() {
		return organId;
	}
	
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Copies both values onto this instance and returns it, so calls can chain as new
	 * KnobstickTraceHeader().create(h). A null header throws NullPointerException.
	 */
	KnobstickTraceHeader create(TraceHeader header){
		this.organId = header.getOrganId();
		this.timestamp = header.getTimestamp();
		return this;
	}
		
	@Override
	public String toString() {
		// Has no surrounding braces, so the output reads as a fragment inside the enclosing
		// record's printout.
		return "'organId': '" + organId + "', 'timestamp': '" + timestamp + "'";
	}
}
