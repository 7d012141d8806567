/*
 * Describes one hop of a status path: the node it left, the node it reached, the status code and
 * description for that hop, and the staff who handled it. GetStatusResponse holds a list of these
 * hops.
 */
package com.briveren.bussiness.core.object.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "PathTrack")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
class PathTrack {
    @XmlElement(name = "SrcNode")
    @JsonProperty(value = "src_node")
    NodeTrack srcNode;

    @XmlElement(name = "TargetNode")
    @JsonProperty(value = "target_node")
    NodeTrack targetNode;

    /**
     * The status code is a free string, and no set of allowed values is enforced here.
     */
    @XmlElement(name = "StatusCode")
    @JsonProperty(value = "status_code")
    String statusCode;

    @XmlElement(name = "Description")
    @JsonProperty(value = "description")
    String description;

    @XmlElement(name = "StaffInfo")
    @JsonProperty(value = "staff_info")
    StaffInfo staffInfo;

    public PathTrack() {
    }
}
