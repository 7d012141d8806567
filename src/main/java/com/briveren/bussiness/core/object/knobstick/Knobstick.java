/*
 * Describes one knobstick: its id, length, contentSha256 string, creation and completion times,
 * and type, readable from and writable to both XML and JSON. Dates go through the project's own
 * serializers and adapter in both formats. Null fields are omitted from JSON, and unknown JSON
 * keys are ignored on read.
 */
package com.briveren.bussiness.core.object.knobstick;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.JsonDateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JsonDateSerializer;
import com.briveren.esb.service.horae.domain.serializer.XmlDateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "Knobstick")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Knobstick {

    @JsonProperty("id")
    @XmlElement(name = "Id")
    String id;

    /**
     * This is a primitive long, so it is never null. NON_NULL therefore cannot drop it, and an
     * unset value is written as 0.
     */
    @JsonProperty("length")
    @XmlElement(name = "Length")
    long length;
    
    @JsonProperty("content_sha256")
    @XmlElement(name = "ContentSha256")
    String contentSha256;
    
    /**
     * Both timestamps use JsonDateSerializer and JsonDateDeserializer for JSON and XmlDateAdapter
     * for XML, so the date text is set by those classes and not by Jackson or JAXB defaults. Keep
     * each serializer and its matching deserializer in step so that a value reads back as it was
     * written.
     */
    @JsonSerialize(using = JsonDateSerializer.class)
    @JsonDeserialize(using = JsonDateDeserializer.class)
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    @JsonProperty("create_at")
    @XmlElement(name = "CreateAt")
    Date createAt;
    
    /**
     * Null until set, and a null completeAt is omitted from JSON output.
     */
    @JsonSerialize(using = JsonDateSerializer.class)
    @JsonDeserialize(using = JsonDateDeserializer.class)
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    @JsonProperty("complete_at")
    @XmlElement(name = "CompleteAt")
    Date completeAt;
    
    @JsonProperty("type")
    @XmlElement(name = "Type")
    String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
    
}
