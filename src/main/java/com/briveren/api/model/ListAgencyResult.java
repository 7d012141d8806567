/*
 * Collects the Agency objects from an agency listing in a list the object owns. add appends to it
 * and setAgencies replaces its contents.
 */
package com.briveren.api.model;

import com.briveren.bussiness.core.object.agency.Agency;

import java.util.LinkedList;
import java.util.List;

public class ListAgencyResult {

    private List<Agency> agencies = new LinkedList<Agency>();

    public ListAgencyResult() {
    }

    public List<Agency> getAgencies() {
        // Returns the live list rather than a copy, so changes the caller makes alter this result.
        return agencies;
    }

    public void add(Agency agency) {
        agencies.add(agency);
    }

    public void setAgencies(List<Agency> agencies) {
        // The contents are copied in and the caller's list is not kept. Passing null leaves the
        // list empty.
        this.agencies.clear();
        if (agencies != null) {
            this.agencies.addAll(agencies);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ListAgencyResult{");
        sb.append("agencies=").append(agencies);
        sb.append('}');
        return sb.toString();
    }
}
