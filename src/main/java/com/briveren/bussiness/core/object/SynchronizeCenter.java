/*
 * Describes one synchronization run across centers: start and finish times, status, progress
 * counters in process, and unit lists for the source, current, target and conflict sides plus the
 * centers involved. Dates are read as ISO 8601 and written with JavascriptDateSerializer.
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
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SynchronizeCenter {

    String id;

    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date timestamp;

    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    @JsonProperty("finish_at")
    Date finishAt;

    /**
     * A plain String, so nothing here checks it against the Status values.
     */
    String status;

    SynchronizeCenterProcess process;

    List<UnitSyn> source;

    List<UnitSyn> current;
    /**
     * Both this and conflict hold UnitSynTarget entries, whose Type marks each unit as added,
     * updated, deleted, unchanged or in conflict.
     */
    List<UnitSynTarget> target;

    List<UnitSynTarget> conflict;

    List<CenterSyn> centers;

    enum Status {
        REQUEST,
        UPDATE,
        FAIL,
        SUCCESS
    }

    @Override
    public String toString() {
        return " {'id': " + id + ", 'timestamp' : '" + timestamp + "', 'finishAt' : '" + finishAt + "', status: '" + status + "' ";
    }
}
