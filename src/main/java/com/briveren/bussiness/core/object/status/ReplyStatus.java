/*
 * Describes one item by id, length, SHA-256 content hash, creation and completion times and a
 * type, and is nested in SendStatusResult. Both timestamps go through the same JSON serializer,
 * JSON deserializer and XML adapter, so those classes, not this one, decide their text form.
 */
package com.briveren.bussiness.core.object.status;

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
@XmlRootElement(name = "ReplyStatus")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class ReplyStatus {
    @JsonProperty(value = "id")
    @XmlElement(name = "Id")
    String id;

    /**
     * This is a primitive long, so an absent value reads as 0 and the field is always written even
     * under NON_NULL. A length of 0 therefore cannot be told apart from a missing one.
     */
    @JsonProperty(value = "length")
    @XmlElement(name = "Length")
    long length;

    /**
     * The hash is stored as received, and nothing here checks it against length or any content.
     */
    @JsonProperty(value = "content_sha256")
    @XmlElement(name = "ContentSha256")
    String contentSha256;

    @JsonSerialize(using = JsonDateSerializer.class)
    @JsonDeserialize(using = JsonDateDeserializer.class)
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    @JsonProperty(value = "create_at")
    @XmlElement(name = "CreateAt")
    Date createAt;

    /**
     * A null completeAt is simply left out of the JSON output by NON_NULL.
     */
    @JsonSerialize(using = JsonDateSerializer.class)
    @JsonDeserialize(using = JsonDateDeserializer.class)
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    @JsonProperty(value = "complete_at")
    @XmlElement(name = "CompleteAt")
    Date completeAt;

    @JsonProperty(value = "type")
    @XmlElement(name = "Type")
    String type;

    public ReplyStatus() {
    }
}
