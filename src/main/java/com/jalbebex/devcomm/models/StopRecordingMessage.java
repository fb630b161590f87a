/*
 * Carries one untyped value, null when built with the empty constructor, readable through
 * getValue.
 */
package com.jalbebex.devcomm.models;

public class StopRecordingMessage {
    public Object value = null;

    public StopRecordingMessage(){

    }
    public StopRecordingMessage(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
