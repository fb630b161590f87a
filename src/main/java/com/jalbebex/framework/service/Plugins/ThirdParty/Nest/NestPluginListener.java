package com.jalbebex.framework.service.Plugins.ThirdParty.Nest;

import android.support.annotation.NonNull;

import com.nestlabs.sdk.Camera;
import com.nestlabs.sdk.DeviceUpdate;
import com.nestlabs.sdk.GlobalUpdate;
import com.nestlabs.sdk.Metadata;
import com.nestlabs.sdk.NestException;
import com.nestlabs.sdk.SmokeCOAlarm;
import com.nestlabs.sdk.Structure;
import com.nestlabs.sdk.Thermostat;

import java.util.ArrayList;

/**
 * Parent container for all NEST SDK listeners.
 */
public interface NestPluginListener {

    /**
     * Interface to listen to changes on the {@link Camera} endpoint.
     */
    interface CameraListener extends NestPluginListener {
        /**
         * Called when a change occurs.
         *
         * @param cameras {@link ArrayList} of all {@link Camera}
         */
        void onUpdate(@NonNull ArrayList<Camera> cameras);
    }

    /**
     * Interface to listen to changes on the {@link DeviceUpdate} endpoint.
     */
    interface DeviceListener extends NestPluginListener {
        /**
         * Called when a change occurs.
         *
         * @param deviceData {@link DeviceUpdate}
         */
        void onUpdate(@NonNull DeviceUpdate deviceData);
    }

    /**
     * Interface to listen to changes on the {@link GlobalUpdate} endpoint.
     */
    interface GlobalListener extends NestPluginListener {
        /**
         * Called when a change occurs.
         *
         * @param globalData {@link GlobalUpdate}
         */
        void onUpdate(@NonNull GlobalUpdate globalData);
    }

    /**
     * Interface to listen to changes on the {@link Metadata} endpoint.
     */
    interface MetadataListener extends NestPluginListener {
        /**
         * Called when a change occurs.
         *
         * @param metadata {@link Metadata}
         */
        void onUpdate(@NonNull Metadata metadata);
    }

    /**
     * Interface to listen to changes on the {@link SmokeCOAlarm} endpoint.
     */
    interface SmokeCOAlarmListener extends NestPluginListener {
        /**
         * Called when a change occurs.
         *
         * @param smokeCOAlarms {@link ArrayList} of all {@link SmokeCOAlarm}
         */
        void onUpdate(@NonNull ArrayList<SmokeCOAlarm> smokeCOAlarms);
    }

    /**
     * Interface to listen to changes on the {@link Structure} endpoint.
     */
    interface StructureListener extends NestPluginListener {
        /**
         * Called when a change occurs.
         *
         * @param structures {@link ArrayList} of all {@link Structure}
         */
        void onUpdate(@NonNull ArrayList<Structure> structures);
    }

    /**
     * Interface to listen to changes on the {@link Thermostat} endpoint.
     */
    interface ThermostatListener extends NestPluginListener {
        /**
         * Called when a change occurs.
         *
         * @param thermostats {@link ArrayList} of all {@link Thermostat}
         */
        void onUpdate(@NonNull ArrayList<Thermostat> thermostats);
    }

    /**
     * Interface to listen to authentication events.
     */
    interface AuthListener extends NestPluginListener {
        /**
         * Fires when the authentication process completes successfully.
         */
        void onAuthSuccess();

        /**
         * Fires when the authentication process fails.
         *
         * @param exception A NestException object describing the failure
         */
        void onAuthFailure(NestException exception);

        /**
         * Fires when the access token has been revoked.
         */
        void onAuthRevoked();
    }
}
