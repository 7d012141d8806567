/*
 * Carries a downloaded document as the InputStream it was given; nothing here reads or closes that
 * stream, so the caller that takes it must close it.
 */
package com.briveren.api.model;

import java.io.InputStream;

/**
 * Holds the downloaded document as a stream.
 */
public class GetKnobstickResult {

    private InputStream inputStream;

    public GetKnobstickResult() {
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
