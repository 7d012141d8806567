/*
 * Mutable holder for the per-receiver status of one sent document, filled by
 * ConvertUtil.parserCheckSendKnobstickStatusResult from the service's XML reply. The id, notation
 * and title are copied straight from that reply, and the receiver list is kept as the reply gave
 * it, so it may be null.
 */
package com.briveren.api.model;

import com.briveren.bussiness.core.object.knobstick.ReceiverAgencyStatus;

import java.util.List;

/**
 * The per-receiver status of a sent document.
 */
public class CheckSendKnobstickStatusResult {

    private String id;
    private String notation;
    private String title;
    /**
     * The setter stores the list it is given and the getter returns that same list, so a change
     * made through either reference shows in both.
     */
    private List<ReceiverAgencyStatus> receiverAgencyStatus;

    public CheckSendKnobstickStatusResult() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotation() {
        return notation;
    }

    public void setNotation(String notation) {
        this.notation = notation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ReceiverAgencyStatus> getReceiverAgencyStatus() {
        return receiverAgencyStatus;
    }

    public void setReceiverAgencyStatus(List<ReceiverAgencyStatus> receiverAgencyStatus) {
        this.receiverAgencyStatus = receiverAgencyStatus;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CheckSendKnobstickStatusResult{");
        sb.append("id='").append(id).append('\'');
        sb.append(", notation='").append(notation).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", receiverAgencyStatus=").append(receiverAgencyStatus);
        sb.append('}');
        return sb.toString();
    }
}
