/*
 * Records one status change: code, description, time, organization id and the staff who made it,
 * plus an optional response link. Jackson builds it through the annotated constructor, while
 * create takes an Organization and keeps only its id. Dates are read as ISO 8601 and written with
 * JavascriptDateSerializer.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class StatusHistory {
    @JsonProperty("status_code")
    String statusCode;

    String description;

    @JsonProperty("timestamp")
    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date timestamp;

    @JsonProperty("staff_info")
    StaffInfo staffInfo;

    @JsonProperty("organ_id")
    String organId;

    /**
     * Not a constructor parameter, so it is null after construction and left out of the JSON until
     * set elsewhere.
     */
    @JsonProperty("response_for")
    ResponseFor responseFor;

    @JsonCreator
    public StatusHistory(@JsonProperty("status_code") String statusCode, @JsonProperty("description") String description,
                         @JsonProperty("timestamp") Date timestamp, @JsonProperty("organ_id") String organId,
                         @JsonProperty("staff_info") StaffInfo staffInfo) {
        this.statusCode = statusCode;
        this.description = description;
        this.timestamp = timestamp;
        this.organId = organId;
        this.staffInfo = staffInfo;
    }

    /**
     * Reads source.id directly, so a null source throws NullPointerException; a null staffInfo is
     * kept and then omitted on write.
     */
    static StatusHistory create(String statusCode, String description, Date timestamp, Organization source , StaffInfo staffInfo) {
        return new StatusHistory(statusCode, description, timestamp, source.id, staffInfo);
    }

    @Override
    public String toString() {
        return "{'statusCode': '" + statusCode + "','description': '" + description + "','timestamp': '" + timestamp + "','organId':" + organId + ",'staffInfo': " + staffInfo + "}";
    }
}
