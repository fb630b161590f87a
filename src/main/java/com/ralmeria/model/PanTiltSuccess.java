/*
 * Wraps one SendPanTilt message; the no-arg constructor leaves it null.
 */
package com.ralmeria.model;

public class PanTiltSuccess {
    public SendPanTilt message;

    public PanTiltSuccess(){

    }

    public PanTiltSuccess(SendPanTilt message){
        this.message = message;
    }
}
