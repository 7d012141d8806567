/*
 * Wraps the single Knobstick produced by a send call. It stays null until setKnobstick is called,
 * and toString prints whatever it holds.
 */
package com.briveren.api.model;

import com.briveren.bussiness.core.object.knobstick.Knobstick;

public class SendKnobstickResult {

    private Knobstick knobstick;

    public SendKnobstickResult() {
    }

    public Knobstick getKnobstick() {
        return knobstick;
    }

    public void setKnobstick(Knobstick knobstick) {
        this.knobstick = knobstick;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SendKnobstickResult{");
        sb.append("knobstick=").append(knobstick);
        sb.append('}');
        return sb.toString();
    }
}
