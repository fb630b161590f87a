/*
 * Turns device profiles fetched through the shared Api into Device objects, pairing each profile
 * with a communicator from DeviceImplFactory that is built with the stored apiKey. Device lists
 * come from the server or from the local cache, and a null profile list is passed up as null
 * rather than as an empty list. sync merges a fresh server list with existing devices and reuses
 * an old communicator when a device matches by registration id and its local IP is unchanged. The
 * apiKey is sent with every fetch and build, so it is set through the two-argument constructor
 * before these calls.
 */
package com.jalbebex.devcomm;

import android.content.Context;

import base.hubble.Api;
import base.hubble.database.DeviceLocation;
import base.hubble.database.DeviceProfile;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.impl.DeviceImplFactory;
import com.jalbebex.devcomm.models.IDeviceCommunicator;
import com.jalbebex.devcomm.models.device.CreateDevice;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DeviceFactory {

    public String apiKey;
    private static final String TAG = "Device Factory";

    public Context context;
    /**
     * Lets other actors request a build by message: a CreateDevice message yields a new Device for
     * its profile, and any other message yields null.
     */
    public Actor actor = new Actor() {
        @Nullable
        @Override
        public Object receive(Object o) {
            if( o instanceof CreateDevice) {
                return DeviceFactory.this.build(((CreateDevice) o).device);
            }
            return null;
        }
    };

    /**
     * Builds one Device per profile, in the order the Api returns them, with fromCac passed
     * straight through. Returns null, not an empty list, when the Api returns null, so callers can
     * tell that case from an account with no devices.
     */
    private ArrayList<Device> getAndCreateDevices(boolean fromCac) {
        List<DeviceProfile> profiles = Api.getInstance().getDeviceProfiles(apiKey,fromCac);
        if(profiles != null) {
            ArrayList<Device> temp_dev = new ArrayList<>();
            for (DeviceProfile deviceProfile : profiles) {
                temp_dev.add(build(deviceProfile));
            }
            return temp_dev;
        } else {
            return null;
        }
    }

    /**
     * Same as getAndCreateDevices, but it reads the Api's cached profiles and sends no apiKey.
     */
    private ArrayList<Device> getCacheCreateDevices() {
        List<DeviceProfile> profiles = Api.getInstance().getCacheDeviceProfiles();
        if(profiles != null){
            ArrayList<Device> temp_dev = new ArrayList<>();
            for (DeviceProfile deviceProfile : profiles) {
                temp_dev.add( build(deviceProfile) );
            }
            return temp_dev;
        } else {
            return null;
        }
    }

    public DeviceFactory() {

    }

    public DeviceFactory(String apiKey, Context context) {
        this.apiKey = apiKey;
        this.context = context;
    }

    private boolean isInSameLocation(DeviceLocation oldLocation, DeviceLocation newLocation) {
        return newLocation.getLocalIp().equalsIgnoreCase(oldLocation.getLocalIp());
    }

    /**
     * Each call creates a new communicator through DeviceImplFactory; use the two-argument build
     * to keep an existing one.
     */
    public Device build(DeviceProfile profile) {
        return new Device(profile, DeviceImplFactory.create(profile, apiKey));
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public ArrayList<Device> getCacheDevices() {
        ArrayList<Device> temp_dev = getCacheCreateDevices();
        // Both a null and an empty cache result give null, so callers never receive an empty list.
        if(temp_dev != null && temp_dev.size()>0 ) {
            new StringBuilder().append("Live Status :- ").append(temp_dev.get(0).getProfile().isLiveStatus());
            return temp_dev;
        }
        return null;
    }

    public ArrayList<Device> getDevices(boolean fromCac) {
        ArrayList<Device> temp_dev = getAndCreateDevices(fromCac);
        // Only a null result from a cache read triggers a retry straight from the server. With
        // fromCac true and an empty cached list, the retry is skipped and null is returned. With
        // fromCac false and an empty server list, null is returned as well.
        if (temp_dev == null && fromCac){
            temp_dev = getAndCreateDevices(false);
            if(temp_dev != null && temp_dev.size()>0 ) {
                return temp_dev;
            }
        }
        else if (temp_dev != null && temp_dev.size()>0 ){
            return temp_dev;
        }
        return null;
    }

    public ArrayList<Device> sync(ArrayList<Device> oldDevices) {
        // Always asks the server, never the cache. If the fetch returns null, the result is an
        // empty list rather than null.
        List<DeviceProfile> profiles = Api.getInstance().getDeviceProfiles(apiKey,false);
        ArrayList<Device> devices = new ArrayList<>();
        if( profiles != null) {
            for (DeviceProfile profile :profiles) {
                if( profile == null ) {
                    continue;
                }

                Device device = null;
                for (Device old: oldDevices) {
                    // compareTo equal to 0 means an exact, case-sensitive match of registration
                    // ids.
                    if ( old.profile.registrationId.compareTo( profile.registrationId ) == 0) {
                        device = old;
                        break;
                    }
                }
                if (device != null) {
                    if (profile.getDeviceLocation() != null) {
                        // A new communicator is built when the old location is unknown or the
                        // local IP has changed. Otherwise the existing connection is carried over
                        // to the refreshed profile.
                        if (device.profile.deviceLocation != null
                                && isInSameLocation(device.profile.deviceLocation,
                                profile.deviceLocation)) {
                            devices.add(build(profile, device.communicator));
                        } else {
                            //rebuild for changed local ip address of a device
                            new StringBuilder().append("DeviceFactory: is not in same location, build new for device: ").append(profile.registrationId).append(", local ip: ").append(profile.deviceLocation.getLocalIp());
                            devices.add(build(profile));
                        }
                    } else {
                        // With no new location to compare against, the existing communicator is
                        // kept.
                        devices.add(build(profile, device.communicator));
                    }
                } else {
                    if (profile.deviceLocation != null)
                        new StringBuilder().append("DeviceFactory: oldDevice null, build new device communicator for device: ").append(profile.registrationId).append(", local ip: ").append(profile.deviceLocation.getLocalIp());
                    devices.add(build(profile));
                }


            }
        }
        return devices;
    }

    /**
     * Wraps a profile around a communicator the caller supplies, without creating a new one. sync
     * uses this to keep a connection when a profile is refreshed.
     */
    public Device build(DeviceProfile deviceProfile, IDeviceCommunicator communicator) {
        return new Device(deviceProfile, communicator);
    }
}
