/*
 * Holds one untyped value, null unless passed in; it has no getter.
 */
package com.jalbebex.devcomm.models;

public class StartedRecording {
    public Object value = null;
    public StartedRecording(){

    }
    public StartedRecording(Object val){
        value = val;
    }
}
