/*
 * Extends Knobstick with the receiving side: a receiver agency, a list of agencies, a
 * send_knobstick_id link, attempt and delivery counters, an availability flag, and where the
 * content file is stored. The constructor sets available to 1. Since Jackson calls the no-arg
 * constructor before filling fields, a deserialized instance also reports 1 unless the JSON
 * supplies another value.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReceiveKnobstick extends Knobstick{
    KnobstickAgency receiver;
    List<KnobstickAgency> agencies;
    @JsonProperty("send_knobstick_id")
    String sendKnobstickId;
    /**
     * maxAttempts, delivered and available are boxed, so each stays null and is omitted from JSON
     * when unset. The exception is available, which the constructor fills.
     */
    @JsonProperty("max_attempts")
    Integer maxAttempts;
    Integer delivered;
    String targetSdk;
    Integer available;
    
	public ReceiveKnobstick() {
		super();
		this.available = 1;
	}
    
	
	
	/**
	 * receiverAt has no custom date converter, unlike the dates in Knobstick, so it uses the
	 * mapper's default Date handling.
	 */
	public Date getReceiverAt() {
		return receiverAt;
	}



	public void setReceiverAt(Date receiverAt) {
		this.receiverAt = receiverAt;
	}


	// Thong tin luu kho
    String fileLocation;
    String fileName;
    Date receiverAt;

	



	public String getFileLocation() {
		return fileLocation;
	}



	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}



	public String getFileName() {
		return fileName;
	}



	public void setFileName(String fileName) {
		this.fileName = fileName;
	}



	public KnobstickAgency getReceiver() {
		return receiver;
	}



	public void setReceiver(KnobstickAgency receiver) {
		this.receiver = receiver;
	}



	public List<KnobstickAgency> getAgencies() {
		return agencies;
	}



	public void setAgencies(List<KnobstickAgency> agencies) {
		this.agencies = agencies;
	}



	public String getSendKnobstickId() {
		return sendKnobstickId;
	}



	public void setSendKnobstickId(String sendKnobstickId) {
		this.sendKnobstickId = sendKnobstickId;
	}



	public Integer getMaxAttempts() {
		return maxAttempts;
	}



	public void setMaxAttempts(Integer maxAttempts) {
		this.maxAttempts = maxAttempts;
	}



	public Integer getDelivered() {
		return delivered;
	}



	public void setDelivered(Integer delivered) {
		this.delivered = delivered;
	}



	public String getTargetSdk() {
		return targetSdk;
	}



	public void setTargetSdk(String targetSdk) {
		this.targetSdk = targetSdk;
	}



	public Integer getAvailable() {
		return available;
	}



	public void setAvailable(Integer available) {
		this.available = available;
	}



	@Override
	public String toString() {
		// Lists only the fields declared here. Inherited fields such as id or title do not appear
		// because super.toString is not called.
		return "ReceiveKnobstick [receiver=" + receiver + ", agencies=" + agencies + ", sendKnobstickId="
				+ sendKnobstickId + ", maxAttempts=" + maxAttempts + ", delivered=" + delivered + ", targetSdk="
				+ targetSdk + ", available=" + available + ", fileLocation=" + fileLocation + ", fileName=" + fileName + ", receiverAt=" + receiverAt + "]";
	}
	
    
}
