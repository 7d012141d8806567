/*
 * Holds one spam-filter rule as mapped to and from JSON, with unknown keys skipped on read and
 * null references left out on write; setters cover id, type, conditions, time_expire and
 * max_count.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpamFilter {
    String id;

    String description;

    /**
     * No setter in this class touches it, so it stays false unless set some other way.
     */
    boolean active = false;

    String type;

    List<String> conditions;

    /**
     * This and maxCount are primitives, so each is 0 when its key is absent and is still written,
     * because NON_NULL never drops primitives.
     */
    @JsonProperty("time_expire")
    long timeExpire;

    @JsonProperty("max_count")
    int maxCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimeExpire(long timeExpire) {
        this.timeExpire = timeExpire;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setConditions(List<String> conditions) {
        this.conditions = conditions;
    }

    @Override
    public String toString() {
        return "SpamFilter{" +
                "id='" + id + '\'' +
                ", description=" + description +
                ", active=" + active +
                ", conditions=" + conditions +
                ", timeExpire=" + timeExpire +
                ", maxCount=" + maxCount +
                ", type=" + type +
                '}';
    }
}
