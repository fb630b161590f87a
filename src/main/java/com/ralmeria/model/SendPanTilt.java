/*
 * Pairs a Direction with a long duration in public, mutable fields. The no-arg constructor leaves
 * direction null and duration 0.
 */
package com.ralmeria.model;

public class SendPanTilt {
    public Direction direction;
    public long duration;

    public SendPanTilt(Direction direction, long duration){
        this.direction = direction;
        this.duration = duration;
    }

    public Direction getDirection() {
        return direction;
    }

    public long getDuration() {
        return duration;
    }

    public SendPanTilt(){

    }
}
