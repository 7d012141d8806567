/*
 * Mutable holder for two API settings, a center code and a slot duration, both kept as unparsed
 * text and null until set.
 */
package com.miverex.redis.configuration;

public class APIConfig {
    private String centerCode;

    private String slotDuration;

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public String getSlotDuration() {
        return slotDuration;
    }

    public void setSlotDuration(String slotDuration) {
        this.slotDuration = slotDuration;
    }
}
