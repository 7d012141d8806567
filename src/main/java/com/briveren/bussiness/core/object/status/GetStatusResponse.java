/*
 * Carries the status history of a message as a list of PathTrack hops. In XML the hops are
 * PathTrack elements inside a single GetStatusResult wrapper element. JSON writes them as a flat
 * array under list_path_track_result.
 */
package com.briveren.bussiness.core.object.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetStatusResponse")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
class GetStatusResponse extends AbstractMessageResponse {
    /**
     * NON_NULL only drops a null list from JSON, while an empty list is still written as an empty
     * array.
     */
    @XmlElementWrapper(name = "GetStatusResult")
    @XmlElement(name = "PathTrack")
    @JsonProperty(value = "list_path_track_result")
    List<PathTrack> pathTracks;

    public GetStatusResponse() {
    }
}
