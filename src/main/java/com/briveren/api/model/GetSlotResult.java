/*
 * Wraps one Slot, which may be null because ConvertUtil.parserSlot returns null when the reply has
 * no slot result; toString then prints slot=null.
 */
package com.briveren.api.model;

import com.briveren.bussiness.core.object.slot.Slot;

public class GetSlotResult {

    private Slot slot;

    public GetSlotResult() {
    }

    public Slot getSlot() {
        return slot;
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetSlotResult{");
        sb.append("slot=").append(slot);
        sb.append('}');
        return sb.toString();
    }
}
