/*
 * Actor that drives an mDNS scan through its own messages. A scan request starts discovery, a
 * started notice schedules a stop message 5000 ms later, and a result message turns the found
 * services into device profiles that go to the subclass through onMdnsScanCompleted. A failure
 * notice stops discovery, and a stopped notice is ignored.
 */
package com.jalbebex.devcomm;

import android.content.Context;
import android.net.nsd.NsdServiceInfo;

import base.hubble.database.Attributes;
import base.hubble.devices.DeviceLocation;
import base.hubble.meapi.device.DeviceSetting;
import base.hubble.devices.SerializableDeviceProfile;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanFailed;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanRequest;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanResult;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanStarted;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanStopped;
import com.jalbebex.devcomm.models.mdns.messages.StopScanningMdns;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class MdnsScannerActor extends Actor
{
    public Context context;

    public MdnsScannerActor(Context context)
    {
        this.context = context;
    }

    public MdnsScannerActor()
    {
    }

    private void startDiscovery()
    {
    }

    private void stopDiscovery()
    {
    }

    private void mdnsScanComplete(final List<NsdServiceInfo> services)
    {
        List<SerializableDeviceProfile> deviceProfileList = buildDeviceProfilesFromServices(services);
        onMdnsScanCompleted(deviceProfileList);
    }

    /**
     * Builds one profile per service in list order. The host address and the port as a decimal
     * string form the location, the service name becomes the profile name, and the settings list
     * and Attributes start empty. Each service needs a non-null host, since
     * getHost().getHostAddress() on a null host throws NullPointerException.
     */
    private List<SerializableDeviceProfile> buildDeviceProfilesFromServices(final List<NsdServiceInfo> services)
    {
        List<SerializableDeviceProfile> deviceProfiles = new ArrayList<>();
        for(NsdServiceInfo serviceInfo : services)
        {
            DeviceLocation deviceLocation = new DeviceLocation(
                    serviceInfo.getHost().getHostAddress(),
                    ((Integer) serviceInfo.getPort()).toString());

            ArrayList<DeviceSetting> deviceSettings = new ArrayList<>();

            SerializableDeviceProfile serializableDeviceProfile = new SerializableDeviceProfile(
                    serviceInfo.getServiceName(), deviceLocation, deviceSettings, new Attributes());

            deviceProfiles.add(serializableDeviceProfile);
        }

        return deviceProfiles;
    }

    /**
     * Dispatches on the message type and always returns null, so no caller gets a reply value from
     * this actor. Unknown message types are ignored.
     */
    @Nullable
    @Override
    public Object receive(Object message)
    {
        if(message instanceof MdnsScanRequest)
        {
            startDiscovery();
        }
        else if(message instanceof StopScanningMdns)
        {
            stopDiscovery();
        }
        else if(message instanceof MdnsScanResult)
        {
            MdnsScanResult result = (MdnsScanResult) message;
            mdnsScanComplete(result.services);
        }
        else if(message instanceof MdnsScanStarted)
        {
            MdnsScanStarted scanStarted = (MdnsScanStarted) message;
            onMdnsScanStarted(scanStarted.serviceType);

        }
        else if(message instanceof MdnsScanStopped)
        {

        }
        else if(message instanceof MdnsScanFailed)
        {
            stopDiscovery();
        }

        return null;
    }

    /**
     * Sends StopScanningMdns to this actor 5000 ms after the scan starts, which reaches the
     * StopScanningMdns branch of receive. The service type is not used here.
     */
    private void onMdnsScanStarted(final String serviceType)
    {
        // Stop the discovery after the timeout period.

        after(5000, new StopScanningMdns());
    }

    /**
     * Subclass hook that receives the built profiles. If the scan found no services, the list is
     * empty rather than null.
     */
    public abstract void onMdnsScanCompleted(final List<SerializableDeviceProfile> scanResults);
}
