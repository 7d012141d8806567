/*
 * Records one tracked message for spam checks: type, sender id, checksum, content hash, last time
 * seen and a count, mapped to snake_case JSON keys with unknown keys ignored and nulls omitted.
 */
package com.briveren.bussiness.core.object;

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
public class SpamTracker {


    String type;


    @JsonProperty("send_knobstick_id")
    String sendKnobStickId;

    @JsonProperty("check_sum")
    String checkSum;

    @JsonProperty("hash_content")
    String hashContent;

    /**
     * Read through Iso8601DateDeserializer but written through JavascriptDateSerializer, so the
     * output form need not match the input.
     */
    @JsonProperty("lasted_time")
    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date lastedTime;

    /**
     * A new instance starts at 1 rather than 0.
     */
    int count = 1;

    @Override
    public String toString() {
        return "SpamTracker{" +
                ", checkSum='" + checkSum + '\'' +
                ", hashContent='" + hashContent + '\'' +
                ", lastedTime=" + lastedTime +
                ", count=" + count +
                '}';
    }
}
