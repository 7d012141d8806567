/*
 * Describes a slot: its id, type, owner id, the agency and center it belongs to, and a bucket
 * name. JSON uses snake-case keys, ignores unknown properties and omits nulls. XML uses the "Slot"
 * root with capitalized element names, and toString lists all six fields.
 */
package com.briveren.bussiness.core.object.slot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "Slot")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Slot {

    @JsonProperty(value = "id")
    @XmlElement(name = "Id")
    String id;

    @JsonProperty(value = "type")
    @XmlElement(name = "Type")
    String type;

    /**
     * ownerId, agencyId and centerId are three separate references; this class does not require
     * any of them to be filled or ownerId to equal one of the others.
     */
    @JsonProperty(value = "owner_id")
    @XmlElement(name = "OwnerId")
    String ownerId;

    @JsonProperty(value = "agency_id")
    @XmlElement(name = "AgencyId")
    String agencyId;

    @JsonProperty(value = "center_id")
    @XmlElement(name = "CenterId")
    String centerId;

    /**
     * bucket is kept as plain text with no format check here.
     */
    @JsonProperty(value = "bucket")
    @XmlElement(name = "Bucket")
    String bucket;

    public Slot() {
    }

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

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and StringBuilder appends a null String as null,
        // so an unset type prints as Slot{id='s1', type='null', ...}.
        final StringBuilder sb = new StringBuilder("Slot{");
        sb.append("id='").append(id).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", ownerId='").append(ownerId).append('\'');
        sb.append(", agencyId='").append(agencyId).append('\'');
        sb.append(", centerId='").append(centerId).append('\'');
        sb.append(", bucket='").append(bucket).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
