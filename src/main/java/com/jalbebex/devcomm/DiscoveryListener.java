/*
 * Collects NSD (mDNS) discovery results for an actor. Resolved services gather in a queue between
 * discovery start and stop, and the actor receives MdnsScanStarted and then MdnsScanResult with a
 * snapshot of the queue. If starting or stopping discovery fails, it receives MdnsScanFailed
 * instead. Found services are resolved through the NsdManager before they are queued, so only
 * resolved entries reach the result. locator and manager come from the two-argument constructor
 * and must be set before NSD calls back.
 */
package com.jalbebex.devcomm;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanFailed;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanResult;
import com.jalbebex.devcomm.models.mdns.messages.MdnsScanStarted;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class DiscoveryListener implements NsdManager.DiscoveryListener {
    public Actor locator;
    public NsdManager manager;

    /**
     * A thread-safe queue, because resolve callbacks add to it independently of the discovery
     * callbacks that clear, copy and remove entries.
     */
    public LinkedBlockingQueue<NsdServiceInfo> services = new LinkedBlockingQueue<>();

    public DiscoveryListener() {

    }
    public DiscoveryListener( Actor locator, NsdManager manager ) {
        this.locator = locator;
        this.manager = manager;
    }

    public Actor getLocator() {
        return locator;
    }

    public NsdManager getManager() {
        return manager;
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
        // Clearing on start keeps one scan's services out of the next scan's result.
        services.clear();
        locator.send(new MdnsScanStarted(serviceType));
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
        // The queue is copied into a new list, so later callbacks cannot change the result after
        // it is sent.
        locator.send(new MdnsScanResult(new ArrayList<>(services)));
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        // Only resolved services are queued; a failed resolve is dropped without any message to
        // the locator.
        manager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                services.add(serviceInfo);
            }
        } );

    }

    @Override
    public void onServiceLost(NsdServiceInfo service) {
        services.remove(service);
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        // Failures to start and failures to stop both send the same MdnsScanFailed, without the
        // service type or error code.
        locator.send(new MdnsScanFailed());
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        locator.send(new MdnsScanFailed());
    }

}
