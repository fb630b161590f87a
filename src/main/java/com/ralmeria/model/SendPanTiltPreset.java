/*
 * Carries one preset value as a string; it is null when built empty.
 */
package com.ralmeria.model;

public class SendPanTiltPreset {
    public String value;

    public SendPanTiltPreset(String value){
        this.value = value;
    }

    public SendPanTiltPreset(){

    }
}
