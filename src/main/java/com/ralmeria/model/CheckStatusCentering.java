/*
 * Carries one Direction; the no-arg constructor leaves it null.
 */
package com.ralmeria.model;

public class CheckStatusCentering {
    public Direction direction;

    public CheckStatusCentering(){

    }

    public CheckStatusCentering(Direction direction){
        this.direction = direction;
    }
}
