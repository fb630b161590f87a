/*
 * Holds the app-wide device list and, keyed by registration id, a LocalDevice for direct LAN
 * communication with each device. As an actor it runs list loads through messages. On the first
 * load, UpdateDeviceList builds the list from the cache or the server; later loads sync it with
 * the server. ReloadDeviceList replaces the list and marks cameras on the same network. After each
 * UpdateDeviceList, setupLocalDeviceComm rebuilds the local-device map and fetches P2P credentials
 * where needed. init must run first, since it supplies the context, the settings cache and the
 * DeviceFactory.
 */
package com.jalbebex.devcomm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Pair;

import base.hubble.Api;
import base.hubble.Models;
import base.hubble.database.DeviceLocation;
import base.hubble.database.DeviceProfile;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.jalbebex.actors.Actor;
import com.jalbebex.actors.ActorExecutionException;
import com.jalbebex.devcomm.impl.alveza.NightLightHelper;
import com.jalbebex.devcomm.impl.hubble.CameraAvailabilityManager;
import com.jalbebex.devcomm.models.device.ReloadDeviceList;
import com.jalbebex.devcomm.models.device.UpdateDeviceList;
import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.tls.LocalDevice;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class DeviceSingleton extends Actor {
    private Context context = null;
    private ISettings cache;
    private Device tempDeviceHolder = null;
    public DeviceFactory factory = null;
    public DeviceLocator locator = null;
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static DeviceSingleton deviceSingleton = null;
    public  ArrayList<Device> mDevices = null;
    /**
     * Registration id to LocalDevice. The field is volatile because setupLocalDeviceComm swaps in
     * a whole new map with one assignment, and other threads read it.
     */
    private volatile HashMap<String,LocalDevice> localDevices = new HashMap<>();

    private Device selectedDevice = null;
    private static long lastTlsCheck = 0;

    private static final long TLS_CHECK_INTERVAL = 30 * 1000;    //recheck tls every 30 seconds

    private static final String TAG = "DeviceSingleton";

    private DeviceSingleton() {

    }

    public static DeviceSingleton getInstance() {
        if (deviceSingleton == null) {
            deviceSingleton = new DeviceSingleton();
        }
        return deviceSingleton;
    }

    /**
     * Credentials are chosen in this order. First, a cached P2P key and id from the settings
     * cache. Next, for devices that support dynamic TLS keys, a fresh server fetch, cached on
     * success. Last, a LocalDevice with no P2P credentials. Returns null when the device, its
     * profile or its location is missing.
     */
    private LocalDevice getLocalDevice(Device dev) {
        if (dev == null || dev.getProfile() == null || dev.getProfile().getDeviceLocation() == null)
            return null;
        LocalDevice localDevice;
        String regId = dev.getProfile().getRegistrationId();
        String fwVersion = dev.getProfile().getFirmwareVersion();
        // Built first as the default, so a skipped or failed credential lookup below still returns
        // a LocalDevice for this IP.
        localDevice = new LocalDevice(context, dev.profile.deviceLocation.localIP, regId, fwVersion);

        JSONObject p2pObj = null;
        if(this.cache != null)
            p2pObj = this.cache.getCachedP2PIdentifier(regId);
        if(p2pObj != null){
            // optString gives an empty string, not null, for a missing key.
            String p2pKey = p2pObj.optString("p2pKey");
            String p2pId = p2pObj.optString("p2pId");
            localDevice = new LocalDevice(context, dev.profile.deviceLocation.localIP, regId, fwVersion, p2pKey, p2pId);
        } else {
            if (dev.profile.isDeviceSupportTLSDynamicKey()) {
                new StringBuilder().append("Device ").append(dev.profile.name).append(", mac ").append(dev.profile.macAddress).append(" fetch p2p key");
                long currentTime = System.currentTimeMillis();
                // The server is asked only when more than TLS_CHECK_INTERVAL ms have passed since
                // lastTlsCheck.
                if (currentTime - lastTlsCheck > TLS_CHECK_INTERVAL) {
                    try {
                        // factory is set by init, and its apiKey is sent with the request. On any
                        // exception the trace is printed and the default LocalDevice is kept.
                        Models.P2PCredentialResponse p2pCredentialResponse = Api.getInstance().getService().getP2PCredential(regId, factory.apiKey);
                        localDevice = new LocalDevice(context, dev.profile.deviceLocation.localIP, regId, fwVersion, p2pCredentialResponse.p2pKey, p2pCredentialResponse.p2pId);
                        if (this.cache != null) {
                            this.cache.cacheP2PIdentifier(regId, p2pCredentialResponse.p2pKey, p2pCredentialResponse.p2pId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                new StringBuilder().append("Device ").append(dev.profile.name).append(", mac ").append(dev.profile.macAddress).append(" did not support dynamic tls key. do not fetch it from server");
            }
        }
        return localDevice;
    }


    private void setupLocalDeviceComm() {
        if (mDevices == null) return;

        // The loop works on a copy: new Device wrappers that share each profile and communicator.
        // Changes to mDevices during the per-device tests below therefore do not disturb
        // iteration.
        List<Device> clonedDevices = new ArrayList<>();
        for (int i=0; i<mDevices.size(); i++){
            Device dev = mDevices.get(i);
            if(dev != null)
                clonedDevices.add(new Device(dev.getProfile(), dev.getCommunicator()));
        }

        // The new map is filled privately and assigned at the end, so readers see either the old
        // map or the complete new one.
        HashMap<String,LocalDevice> newLocalDevices = new HashMap<>();

        BaseContext.getBaseContext();

        for (Device dev : clonedDevices) {

            if(dev == null) {
                continue;
            }

            if(dev.profile == null) {
                continue;
            }
            String regId = dev.profile.getRegistrationId();
            LocalDevice localDevice = getLocalDevice(dev);
            // Only devices that support local TLS and have a known location get performTest.
            if (dev.profile.isDeviceSupportLocalTLSComm()) {
                // no local device without a known device location
                if (localDevice != null)
                    localDevice.performTest();
            } else {
                new StringBuilder().append("Device ").append(dev.profile.name).append(", mac ").append(dev.profile.macAddress).append(" do not support tls, do not test it");
            }
            new StringBuilder().append("Put device to list: ").append(regId);
            // The entry is stored even when localDevice is null. getLocalDeviceByRegId then
            // returns null both for unknown devices and for devices without a location. A
            // duplicate registration id keeps the last device.
            newLocalDevices.put(regId, localDevice);
        }
        localDevices = newLocalDevices;
    }

    /**
     * Registers a local device unless one is already stored under the given key.
     * @param regIdPrefix
     * @param localDevice
     */
    public void addLocalDevice(String regIdPrefix, LocalDevice localDevice) {
        // An entry added here lasts only until the next setupLocalDeviceComm, which replaces the
        // whole map with one built from mDevices.
        if(localDevices != null && !localDevices.containsKey(regIdPrefix)) {
            localDevices.put(regIdPrefix, localDevice);
        }
    }

    /**
     * Appends the device to mDevices, creating the list when needed, without checking for an
     * existing entry with the same registration id. tempDeviceHolder is left unchanged.
     */
    public void addTempDevice(Device device) {
        if (mDevices != null)
            mDevices.add(device);
        else {
            mDevices = new ArrayList<>();
            mDevices.add(device);
        }
    }

    public void clearDevices() {
        if(mDevices != null)
            mDevices.clear();
    }

    public Device getDeviceByMAC(String mac) {
        if(mac == null || mDevices == null)
            return null;
        // MAC comparison is exact and case-sensitive, and the first device in list order wins.
        for (Device dev : mDevices) {
            if (mac.equals(dev.profile.getMacAddress()))
                return dev;
        }
        return null;
    }

    public Device getDeviceByName(String name) {
        if(name == null)
            return null;
        for (Device dev : mDevices) {
            if (name.equals(dev.profile.getName()))
                return dev;
        }
        return null;
    }

    /**
     * Registration ids are compared ignoring case. A null or empty list is loaded first through
     * getDevices, which blocks until the actor replies.
     */
    public Device getDeviceByRegId(String regId) {
        if (regId == null)
            return null;
        if (mDevices == null || mDevices.size() == 0)
            mDevices = (ArrayList<Device>) getDevices();
        for (Device dev : mDevices) {
            if (dev.profile.getRegistrationId().equalsIgnoreCase(regId)) {
                return dev;
            }
        }
        return null;
    }

    public List<Device> getDevices() {
        // Loading is lazy: a null or empty list sends UpdateDeviceList(true) and waits on its
        // future. Interruption and execution errors are printed, and an empty list is returned
        // instead of null.
        if (mDevices == null || mDevices.size() == 0)
            try {
                mDevices = (ArrayList<Device>) send(new UpdateDeviceList(true)).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        if (mDevices != null)
            return mDevices;
        else
            return new ArrayList<>();
    }

    /**
     * Compares the trimmed local IP of each device ignoring case, then looks up the LocalDevice
     * under that device's registration id. Returns null when no device matches or none was stored
     * for it.
     */
    public LocalDevice getLocalDeviceByIp(String ip) {
        LocalDevice localDevice = null;
        if(ip != null && mDevices != null) {
            for (Device dev : mDevices) {
                if(dev == null || dev.profile == null)
                    continue;
                if (dev.profile.deviceLocation != null && ip.equalsIgnoreCase(dev.profile.deviceLocation.getLocalIp().trim())) {
                    localDevice = localDevices.get(dev.profile.registrationId);
                    break;
                }
            }
        }
        if (localDevice != null) {
            new StringBuilder().append("Found local device with IP: ").append(ip);
        } else {
            new StringBuilder().append("Cannot find local device with IP ").append(ip);
        }
        return localDevice;
    }

    public LocalDevice getLocalDeviceByMac(String mac) {
        LocalDevice dev = null;

        // Returns the first entry whose key contains mac as a substring. When several keys match,
        // HashMap iteration order decides which one is returned.
        for (String key : localDevices.keySet()) {
            if (key.contains(mac)) {
                dev = localDevices.get(key);
                break;
            }else {
                dev = null;
            }
        }
        return dev;
    }

    public LocalDevice getLocalDeviceByRegId(String regId) {
        return localDevices.get(regId);
    }

    public List<Device> getOnlineDevices() {
        ArrayList<Device> available = new ArrayList<>();
        for (Device dev : mDevices) {
            // Reads availability from each profile at call time, so the result is a snapshot.
            if (dev.profile.isAvailable()) {
                available.add(dev);
            }
        }
        return available;
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public Device getTempDevice() {
        return tempDeviceHolder;
    }

    /**
     * Sets the context and uses the application object as the settings cache when it implements
     * ISettings. Calling init again replaces factory and locator.
     */
    public void init(String apiKey, Context context) {
        this.context = context;
        if (this.context !=null && this.context.getApplicationContext() instanceof ISettings) {
            this.cache = (ISettings)this.context.getApplicationContext();
        }
        this.factory = new DeviceFactory(apiKey, context);
        this.locator = new DeviceLocator(context);
    }

    public boolean isConnected() {
        boolean connected = false;
        if(context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // True while the active network is connected or connecting. Without a context or an
            // active network the result is false.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                connected = true;
            }
        }
        return connected;
    }

    public boolean isF86inList() {
        if(mDevices == null)
            return false;
        for (Device dev : mDevices) {
            // True as soon as any device's registration id starts with this prefix.
            if (dev.profile.registrationId.startsWith("010086"))
                return true;
        }
        return false;
    }

    public boolean isOpenSensorinList() {
        if(mDevices == null)
            return false;
        for (Device dev : mDevices) {
            if (dev.profile.registrationId.startsWith("070004"))
                return true;
        }
        return false;
    }


    @Nullable
    @Override
    public Object receive(Object o) {
        // On a first load (list null or empty), fromCache reads only the cache; otherwise the
        // server is asked through getDevices. On later loads, fromCache false syncs with the
        // server and refreshes night-light support. The reply is mDevices, which can be null after
        // a first load that found nothing.
        if (o instanceof UpdateDeviceList) {
            if (factory != null) {
                if (mDevices == null || mDevices.isEmpty()) {
                    new StringBuilder().append("((UpdateDeviceList) o).fromCache :- ").append(((UpdateDeviceList) o).fromCache);
                    if (((UpdateDeviceList) o).fromCache) {
                        mDevices = factory.getCacheDevices();
                    } else {
                        mDevices = factory.getDevices(((UpdateDeviceList) o).fromCache);
                    }
                    setupLocalDeviceComm();
                } else {
                    // A cached update on a populated list leaves the list unchanged; only the
                    // local-device map is rebuilt below.
                    if (!((UpdateDeviceList) o).fromCache) {
                        mDevices = factory.sync(mDevices);

                        updateCamereFeatures();
                    }
                    setupLocalDeviceComm();
                }
            }
            return mDevices;
        } else if (o instanceof ReloadDeviceList) {
            if (factory != null) {
                // A null result keeps the previous list. The local-device map is not rebuilt here.
                // Devices are only ever marked locally available here, never unmarked.
                ArrayList<Device> devices = factory.getDevices(((ReloadDeviceList) o).fromCache);
                if (devices != null) {
                    mDevices = devices;
                }
                if (mDevices != null) {
                    for (Device dev : mDevices) {
                        if (context != null && CameraAvailabilityManager.getInstance().isCameraInSameNetwork(context, dev)) {
                            dev.setIsAvailableLocally(true);
                        }
                    }
                }
            }
            return mDevices;
        }
        return null;
    }

    public void reload(boolean fromCache) {
        // Fire-and-forget; use update to get the future.
        send(new ReloadDeviceList(fromCache));
    }

    public void remove(Device device) {
        // Deletes the profile record, then replaces the whole list through
        // factory.getDevices(true).
        device.profile.delete();
        mDevices = factory.getDevices(true);
    }

    public void remove(String regId) {
        Device device = getDeviceByRegId(regId);
        if (device != null) {
            device.profile.delete();
        }
        mDevices = factory.getDevices(true);
    }

    public void removeTempDevice() {
        tempDeviceHolder = null;
    }

    @Override
    public void rescue(ActorExecutionException e) {
        // For Retrofit errors, a message containing "401" or "403" broadcasts the session-expire
        // intent through the application object, which is obtained reflectively from
        // ActivityThread. Other Retrofit errors stop here, and errors of any other type go to the
        // base class.
        if (e.getInnerException() instanceof RetrofitError) {
            Log.getStackTraceString(e.getInnerException());
            RetrofitError error = (RetrofitError) e.getInnerException();

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("Reason", error.getMessage());
            if (error.getMessage()!=null && (error.getMessage().contains("401") || error.getMessage().contains("403") )) {
                String intentName = "com.jalbebex.receivers.SessionExpireReceiver";
                Intent intent = new Intent(intentName);
                Application currentApplication = null;
                try {
                    currentApplication = (Application) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null,(Object[]) null);
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (NoSuchMethodException e1) {
                    e1.printStackTrace();
                } catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
                currentApplication.sendBroadcast(intent);
            }
        } else {
            super.rescue(e);
        }
    }

    public void setSelectedDevice(Device dev) {
        selectedDevice = dev;
    }

    public ListenableFuture<Object> update(boolean fromCache) {
        // Returns the actor's future, so callers can wait on it or attach callbacks.
        return send(new UpdateDeviceList(fromCache));
    }

    public void updateBlocked(boolean fromCache) {
        try {
            // Waits at most 60000 ms (60 s). Timeouts and failures are printed and ignored, so the
            // caller cannot tell whether the update finished.
            send(new UpdateDeviceList(fromCache)).get(60000, TimeUnit.MILLISECONDS );
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries night-light status asynchronously, only for devices whose registration id starts
     * with one of the two prefixes checked below, and records support in NightLightHelper. A Pair
     * reply whose second value is the Integer 0, 1 or 2 counts as supported. For example, Pair(x,
     * 2) gives true, while Pair(x, 5) or a non-Pair reply gives false. A failed query leaves the
     * stored flag unchanged.
     */
    public void updateCamereFeatures(){

        NightLightHelper nightLightHelper = NightLightHelper.getInstance(context);
        for(Device device : mDevices){
            String udid = device.profile.registrationId;

            if(!udid.startsWith("010068") && !udid.startsWith("010168")){
                continue;
            }

            new StringBuilder().append("check night light support on device name ").append(device.profile.name).append(", udid: ").append(udid);

            device.sendCommandAsync("get_night_light_status", null, null, new FutureCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    boolean isNightLightSupport = false;
                    if(result instanceof Pair){
                        Object second = ((Pair<?, ?>)result).second;
                        if(second instanceof Integer){
                            int value = (Integer)second;
                            if (value == 0 || value == 1 || value == 2)
                                isNightLightSupport = true;
                        }
                    }else{
                        new StringBuilder().append("get night light status").append(result);
                    }
                    new StringBuilder().append("night light status support on device ").append(device.profile.name).append(", udid ").append(udid).append(", supported ").append(isNightLightSupport);
                    if(isNightLightSupport){
                        nightLightHelper.setNightLightSupportOnDevice(udid, true);
                    } else {
                        nightLightHelper.setNightLightSupportOnDevice(udid, false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * In case device object change (i.e: ip address change), device singleton update list of all devices with new instance of device, then make
     * copy of new one to replace
     * @param device new changed device
     */
    public void updateDevice(Device device) {
        new StringBuilder().append("DeviceSingletone, updating device: ").append(device.profile.getRegistrationId()).append(", ip: ").append(device.profile.deviceLocation.localIP);
        // Building from the same profile creates a new communicator for the changed IP. The
        // location and the profile are saved before the old device is swapped out.
        Device newDevice = factory.build(device.profile);
        newDevice.profile.deviceLocation.save();
        newDevice.profile.save();

        mDevices.remove(device);
        // The selection is redirected when registration ids match ignoring case, so
        // getSelectedDevice returns the new instance.
        if(selectedDevice != null && newDevice.profile.getRegistrationId().equalsIgnoreCase(selectedDevice.profile.registrationId)) {
            selectedDevice = newDevice;
        }
        // The replacement is appended at the end, so the device's position in the list changes.
        mDevices.add(newDevice);
        new StringBuilder().append("DeviceSingletone, update device: ").append(device.profile.getRegistrationId()).append(" DONE, ip: ").append(device.profile.deviceLocation.localIP);

    }
}
