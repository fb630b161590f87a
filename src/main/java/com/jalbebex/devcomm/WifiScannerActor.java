/*
 * Actor that runs a Wi-Fi scan and reports the access points whose SSID matches configured
 * prefixes. A WifiScanRequest queues a RegisterReceiverMessage when no receiver is registered and
 * then starts a system scan. When the system broadcasts SCAN_RESULTS_AVAILABLE, the receiver reads
 * and filters the results, hands them to onWifiScanCompleted and queues an
 * UnregisterReceiverMessage. The registeredWithWifiReceiver flag is shared by these steps, so
 * repeated register or unregister messages have no extra effect.
 */
package com.jalbebex.devcomm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.jalbebex.actors.Actor;
import com.jalbebex.devcomm.models.Constants;
import com.jalbebex.devcomm.models.WifiAccessPoint;
import com.jalbebex.devcomm.models.scanner.messages.GotWifiScannerIntent;
import com.jalbebex.devcomm.models.scanner.messages.RegisterReceiverMessage;
import com.jalbebex.devcomm.models.scanner.messages.StopScanningWifi;
import com.jalbebex.devcomm.models.scanner.messages.UnregisterReceiverMessage;
import com.jalbebex.devcomm.models.scanner.messages.WifiScanRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import com.jalbebex.framework.common.util.ReceiverCompat;

public abstract class WifiScannerActor extends Actor
{
    public Context context;
    /**
     * Guards both registration paths. Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered, and registering twice would deliver each broadcast twice.
     */
    private boolean registeredWithWifiReceiver = false;
    public WifiManager wifiManager;

    /**
     * Ignores the intent contents and calls gotWifiScannerIntent directly inside onReceive, not
     * through a GotWifiScannerIntent message.
     */
    public class WifiScannerReceiver extends BroadcastReceiver
    {
        private WifiScannerReceiver()
        {
        }

        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            gotWifiScannerIntent();
        }
    }

    public WifiScannerReceiver wifiScannerBroadcastReceiver;
    /**
     * An entry of "*" anywhere in the list makes every SSID match. Otherwise an SSID matches when
     * it starts with an entry.
     */
    public List<String> filterPrefixes;

    public WifiScannerActor(final Context context, final List<String> filterPrefixes)
    {
        this.context = context;
        this.filterPrefixes = filterPrefixes;
        this.wifiScannerBroadcastReceiver = new WifiScannerReceiver();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Returns null when Wi-Fi is disabled. The filter test runs once per prefix, so a result is
     * added once for each entry it matches. For example, with prefixes ["*", "Cam"], every result
     * is added twice. The authentication mode is always OPEN, and the raw capabilities string is
     * passed on unchanged.
     */
    private List<WifiAccessPoint> getScanResults()
    {
        if(!wifiManager.isWifiEnabled())
            return null;

        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<WifiAccessPoint> wifiScanResultList =  new ArrayList<>();
        for (ScanResult scanResult : scanResults)
        {
            for (String filterPrefix : filterPrefixes)
            {
                if(filterPrefixes.contains("*") || scanResult.SSID.startsWith(filterPrefix))
                {
                    wifiScanResultList.add(new WifiAccessPoint(scanResult.frequency, scanResult.SSID,
                            Constants.AuthenticationMode.OPEN, "<unknown", scanResult.level, scanResult.capabilities,
                            scanResult.BSSID));
                }
            }
        }
        return wifiScanResultList;
    }

    public void scan()
    {
        send(new WifiScanRequest());
    }

    /**
     * A null result (Wi-Fi off) and an empty result both become an empty list, so the subclass
     * never receives null. Unregistering afterwards means each scan request produces one report at
     * most.
     */
    private void gotWifiScannerIntent()
    {
        List<WifiAccessPoint> wifiScanResultList = getScanResults();

        if(wifiScanResultList != null && wifiScanResultList.size() > 0)
        {
            onWifiScanCompleted(wifiScanResultList);
        }
        else
        {
            List<WifiAccessPoint> accessPoints = new ArrayList<>();
            onWifiScanCompleted(accessPoints);
        }

        unregister();
    }

    private void register()
    {
        send(new RegisterReceiverMessage());
    }
    /**
     * Registers through ReceiverCompat with RECEIVER_EXPORTED, because the scan-results broadcast
     * comes from the system rather than from this app.
     */
    private void registerWifiScanner()
    {
        if(!registeredWithWifiReceiver)
        {
            ReceiverCompat.registerReceiver(context, wifiScannerBroadcastReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                    Context.RECEIVER_EXPORTED);

            registeredWithWifiReceiver = true;
        }
    }

    /**
     * When Wi-Fi is off no scan is started, so this request gets no completion from this call.
     */
    private void scanWifi()
    {
        if(!wifiManager.isWifiEnabled())
            return;

        wifiManager.startScan();
    }

    private void unregister()
    {
        send(new UnregisterReceiverMessage());
    }

    private void unregisterWifiScanner()
    {
        if(registeredWithWifiReceiver)
        {
            context.unregisterReceiver(wifiScannerBroadcastReceiver);
            registeredWithWifiReceiver = false;
        }
    }

    /**
     * Subclass hook that receives the filtered access points, possibly an empty list.
     */
    public abstract void onWifiScanCompleted(final List<WifiAccessPoint> wifiScanRequest);

    /**
     * Handles registration, scanning and unregistration as messages, and always returns null.
     */
    @Nullable
    @Override
    public Object receive(Object message)
    {
        if(message instanceof RegisterReceiverMessage)
        {
            registerWifiScanner();
        }
        else if(message instanceof UnregisterReceiverMessage)
        {
            unregisterWifiScanner();
        }
        else if (message instanceof WifiScanRequest)
        {
            // Registration is only queued when the flag is clear, so repeated scan requests do not
            // register the receiver again.
            if (!registeredWithWifiReceiver)
                register();

            scanWifi();
        }
        else if (message instanceof GotWifiScannerIntent)
        {
            gotWifiScannerIntent();
        }
        else if(message instanceof StopScanningWifi)
        {
            unregister();
        }

        return null;
    }
}
