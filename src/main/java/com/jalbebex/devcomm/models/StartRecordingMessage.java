/*
 * Carries one untyped value, null when built with the empty constructor, readable through
 * getValue.
 */
package com.jalbebex.devcomm.models;

public class StartRecordingMessage {
    public Object value = null;
    public StartRecordingMessage(){}
    public StartRecordingMessage(Object val){
        value = val;
    }
    public Object getValue() {
        return value;
    }
}
