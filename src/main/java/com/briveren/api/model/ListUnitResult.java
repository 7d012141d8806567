/*
 * Collects units one at a time through add into a list that exists from construction, so getUnits
 * never returns null.
 */
package com.briveren.api.model;

import com.briveren.bussiness.core.object.unit.Unit;

import java.util.LinkedList;
import java.util.List;

public class ListUnitResult {

    /**
     * getUnits returns this list itself, so a caller can change the result through it; add accepts
     * null and duplicate units alike.
     */
    private final List<Unit> units = new LinkedList<Unit>();

    public ListUnitResult() {
    }

    public List<Unit> getUnits() {
        return units;
    }

    public void add(Unit unit) {
        units.add(unit);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ListUnitResult{");
        sb.append("units=").append(units);
        sb.append('}');
        return sb.toString();
    }
}
