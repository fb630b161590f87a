/*
 * Carries one stop flag, false unless the boolean constructor sets it.
 */
package com.ralmeria.model;

public class SetStop {
    public boolean stop = false;

    public SetStop(){

    }

    public SetStop(boolean stop){
        this.stop = stop;
    }
}
