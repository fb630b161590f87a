/*
 * Wraps one SendPanTilt message; the no-arg constructor leaves it null.
 */
package com.ralmeria.model;

public class PanTiltFailure {
    public SendPanTilt message;

    public PanTiltFailure(){

    }

    public PanTiltFailure(SendPanTilt message){
        this.message = message;
    }
}
