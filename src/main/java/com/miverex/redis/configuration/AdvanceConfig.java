/*
 * Mutable holder for two advanced settings, a Boolean flag and a Float value, each null until its
 * setter is called.
 */
package com.miverex.redis.configuration;

public class AdvanceConfig {
    private Boolean requiredAttEdoc;

    private Float validateDocDate;

    public Boolean isRequiredAttEdoc() {
        return requiredAttEdoc;
    }

    public void setRequiredAttEdoc(Boolean requiredAttEdoc) {
        this.requiredAttEdoc = requiredAttEdoc;
    }

    public Float getValidateDocDate() {
        return validateDocDate;
    }

    public void setValidateDocDate(Float validateDocDate) {
        this.validateDocDate = validateDocDate;
    }

    /**
     * Returns the same field as isRequiredAttEdoc, so both getters always read the same value.
     */
    public Boolean getRequiredAttEdoc() {
        return requiredAttEdoc;
    }
}
