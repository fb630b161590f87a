/*
 * Carries one Direction and no duration; the no-arg constructor leaves it null.
 */
package com.ralmeria.model;

public class SendPanTiltContinuously {
    public Direction direction;


    public SendPanTiltContinuously(Direction direction){
        this.direction = direction;
    }

    public SendPanTiltContinuously(){

    }
}
