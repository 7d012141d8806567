/*
 * Pairs a department with a staff name; the two create factories copy both values out of either
 * header StaffInfo type, and Jackson builds instances through the annotated constructor.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class StaffInfo {
    String department;

    String staff;

    @Override
    public String toString() {
        return "{'department': '" + department + "','staff': '" + staff + "'}";
    }

    /**
     * Calls the argument's getters directly, so a null argument throws NullPointerException.
     */
    static StaffInfo create(com.briveren.edxml.header.StaffInfo staffInfo) {
        return new StaffInfo(staffInfo.getDepartment(), staffInfo.getStaff());
    }

    static StaffInfo create(com.briveren.xml.base.header.StaffInfo staffInfo) {
        return new StaffInfo(staffInfo.getDepartment(), staffInfo.getStaff());
    }

    /**
     * The only constructor, so Jackson must use it; a missing key arrives as null.
     */
    @JsonCreator
    public StaffInfo(@JsonProperty("department") String department, @JsonProperty("staff") String staff) {
        this.department = department;
        this.staff = staff;
    }
}
