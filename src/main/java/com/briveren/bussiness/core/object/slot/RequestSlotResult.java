/*
 * Wraps one Slot so that it appears as a Slot element in XML, or a slot key in JSON, inside
 * RequestSlotResponse. It also renders itself as text through toString.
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
@XmlRootElement(name = "RequestSlotResult")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSlotResult {
    @JsonProperty(value = "slot")
    @XmlElement(name = "Slot")
    Slot slot;

    public RequestSlotResult() {

    }

    /**
     * The slot is appended through its own toString, and a missing slot produces
     * RequestSlotResult{slot=null} instead of throwing.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestSlotResult{");
        sb.append("slot=").append(slot);
        sb.append('}');
        return sb.toString();
    }

    public Slot getSlot() {
        return slot;
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }
}
