/*
 * Holds one untyped value, null unless passed in; it has no getter.
 */
package com.jalbebex.devcomm.models;

public class StoppedRecording {
    public Object value = null;

    public StoppedRecording(){

    }
    public StoppedRecording(Object val){
        value = val;
    }
}
