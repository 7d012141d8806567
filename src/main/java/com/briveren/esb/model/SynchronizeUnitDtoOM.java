/*
 * Mutable holder that pairs a SynchronizeUnitDto with a message and an integer return code. It
 * also carries a separate source id that the constructor never sets.
 */
package com.briveren.esb.model;

public class SynchronizeUnitDtoOM {
    SynchronizeUnitDto synchronizeUnitDto;
    String message;
    int returnCode;

    /**
     * This field is not a constructor argument and stays 0 unless setSyncenter_source_id is
     * called, so a reader cannot tell an explicit 0 from a value that was never set.
     */
    long syncenter_source_id=0;
    public SynchronizeUnitDtoOM(SynchronizeUnitDto synchronizeUnitDto, String message, int returnCode) {
        this.synchronizeUnitDto = synchronizeUnitDto;
        this.message = message;
        this.returnCode = returnCode;

    }

    public long getSyncenter_source_id() {
        return syncenter_source_id;
    }

    public void setSyncenter_source_id(long syncenter_source_id) {
        this.syncenter_source_id = syncenter_source_id;
    }

    public SynchronizeUnitDto getSynchronizeUnitDto() {
        return synchronizeUnitDto;
    }

    public void setSynchronizeUnitDto(SynchronizeUnitDto synchronizeUnitDto) {
        this.synchronizeUnitDto = synchronizeUnitDto;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
}
