/*
 * Accumulates received Knobstick objects in insertion order through add and hands them out only as
 * a read-only view.
 */
package com.briveren.api.model;

import com.briveren.bussiness.core.object.knobstick.Knobstick;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReceiveKnobstickResult {

    private final List<Knobstick> knobsticks = new LinkedList<Knobstick>();

    public ReceiveKnobstickResult() {
    }

    public void add(Knobstick knobstick) {
        knobsticks.add(knobstick);
    }

    public List<Knobstick> getKnobsticks() {
        // The view reflects later add calls but throws UnsupportedOperationException on
        // modification, so add is the only way to change the contents.
        return Collections.unmodifiableList(knobsticks);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ReceiveKnobstickResult{");
        sb.append("knobsticks=").append(knobsticks);
        sb.append('}');
        return sb.toString();
    }
}
