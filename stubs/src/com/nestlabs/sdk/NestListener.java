/*
 * Stand-in for the Nest Android SDK (com.nestlabs.sdk), which is not served: only the members the
 * app calls. There is no Nest service here: no device data ever arrives.
 */
package com.nestlabs.sdk;

import java.util.ArrayList;

public interface NestListener {

    interface CameraListener extends NestListener {
        void onUpdate(ArrayList<Camera> cameras);
    }

    interface DeviceListener extends NestListener {
        void onUpdate(DeviceUpdate update);
    }

    interface GlobalListener extends NestListener {
        void onUpdate(GlobalUpdate update);
    }

    interface MetadataListener extends NestListener {
        void onUpdate(Metadata metadata);
    }

    interface SmokeCOAlarmListener extends NestListener {
        void onUpdate(ArrayList<SmokeCOAlarm> smokeCOAlarms);
    }

    interface StructureListener extends NestListener {
        void onUpdate(ArrayList<Structure> structures);
    }

    interface ThermostatListener extends NestListener {
        void onUpdate(ArrayList<Thermostat> thermostats);
    }

    interface AuthListener extends NestListener {
        void onAuthSuccess();

        void onAuthFailure(NestException exception);

        void onAuthRevoked();
    }
}
