/*
 * Six record kinds; each view model passes one to NorleRaRepoFactory to pick its repository.
 */
package com.jalbebex.framework.baby.util;

public enum NorleRaType {
    GROWTH,FEEDING,PUMPING,DIAPER,MEDICINE,VACCINE;
}
