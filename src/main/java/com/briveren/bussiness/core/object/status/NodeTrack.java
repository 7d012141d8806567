/*
 * Describes one node of a status path by organ id, organ name, document code and promulgation
 * date. Each PathTrack nests it twice, once as source and once as target.
 */
package com.briveren.bussiness.core.object.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Node Tracking
 */
@XmlRootElement(name = "NodeTrack")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
class NodeTrack {

    @XmlElement(name = "OrganId")
    @JsonProperty(value = "organ_id")
    String organId;

    @XmlElement(name = "OrganName")
    @JsonProperty(value = "organ_name")
    String organName;

    @XmlElement(name = "DocCode")
    @JsonProperty(value = "doc_code")
    String docCode;

    /**
     * The date is kept as plain text, so it is passed through as received with no parsing or
     * format check.
     */
    @XmlElement(name = "PromulgationDate")
    @JsonProperty(value = "promulgation_date")
    String promulgationDate;

    public NodeTrack() {
    }
}
