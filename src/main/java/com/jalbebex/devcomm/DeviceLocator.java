/*
 * Puts a Wi-Fi scanner and an mDNS scanner behind one publish-subscribe actor. Each scanner's
 * completion callback is republished to subscribers as a WifiScanCompleted or MdnsScanCompleted
 * message. scan and stop send messages only to the Wi-Fi scanner, and messages sent directly to
 * the locator are ignored.
 */
package com.jalbebex.devcomm;

import android.content.Context;

import base.hubble.devices.SerializableDeviceProfile;

import com.jalbebex.actors.PublishSubscribeActor;
import com.jalbebex.devcomm.models.WifiAccessPoint;
import com.jalbebex.devcomm.models.WifiScanCompleted;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanCompleted;
import com.jalbebex.devcomm.models.scanner.messages.StopScanningWifi;
import com.jalbebex.devcomm.models.scanner.messages.WifiScanRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DeviceLocator extends PublishSubscribeActor {
    public WifiScannerActor wifiScanner;
    public MdnsScannerActor mdnsScanner;
    public Context context;
    /**
     * These prefixes are handed to the Wi-Fi scanner as its filter list; how they are applied is
     * decided inside WifiScannerActor.
     */
    public List<String> filters = new ArrayList<String>(){{ add("Camera-"); add("CameraHD-"); add("VC");  }};

    public DeviceLocator(Context context) {
        this.context = context;
        // Both scanners are anonymous subclasses, so their results flow back out through this
        // actor's publish instead of being handled inside the scanners.
        wifiScanner = new WifiScannerActor( context, filters) {
            @Override
            public void onWifiScanCompleted(List<WifiAccessPoint> accessPoints) {
                DeviceLocator.this.publish(new WifiScanCompleted(accessPoints));
            }
        };

        mdnsScanner = new MdnsScannerActor(context) {
            @Override
            public void onMdnsScanCompleted(List<SerializableDeviceProfile> deviceProfiles) {
                DeviceLocator.this.publish(new MdnsScanCompleted(deviceProfiles));
            }
        };
    }

    @Nullable
    @Override
    public Object receive(Object o) {
        // Every incoming message is dropped with a null reply; the locator only publishes.
        return null;
    }

    public void scan() {
        wifiScanner.send(new WifiScanRequest());
    }

    public void stop() {
        wifiScanner.send(new StopScanningWifi());
    }
}
