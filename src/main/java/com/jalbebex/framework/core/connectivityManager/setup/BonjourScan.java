/*
 * Runs an mDNS lookup for one fixed service type on the Wi‑Fi interface, on its own thread, and
 * turns matching answers into a list of RemoteDevice entries. An answer whose ssid property begins
 * with a prefix from PublicDefineGlob.CAMERA_SSID_LIST is kept only if the device at its
 * advertised ip reports the same MAC and passes the mode rule. Answers with no ssid are kept only
 * in discover mode. After the JmDNS instance is closed, the result or a cancellation is reported
 * through IBonjourScanCompleted. A Thread can be started only once, so each scan needs a new
 * instance.
 */
package com.jalbebex.framework.core.connectivityManager.setup;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import base.hubble.PublicDefineGlob;

import com.jalbebex.framework.service.connectivity.RemoteDevice;
import com.jalbebex.tls.LocalDevice;
import com.jalbebex.tls.TLSResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class BonjourScan extends Thread {

  private final static String  TAG       = BonjourScan.class.getSimpleName();
  /**
   * Filled only inside run and handed as is to the completion handler; it is never cleared.
   */
  private List<RemoteDevice>   mRemoteDeviceList;
  private IBonjourScanCompleted onBonjourScanCompletedHandler = null;
  private JmDNS                mdnsService;
  /**
   * The listener registration, the resolve requests and the list query all use this type.
   */
  private String               serviceType          = "_camera._tcp.local.";
  private final static String  ssidPropStr          = "ssid";
  private final static String  ipPropStr            = "ip";
  private final static String  macPropStr           = "mac";
  private final static String  modePropStr          = "mode";
  private Context              mContext;
  /**
   * When true, services that carry no ssid property are still added, named by their mDNS service
   * name.
   */
  private boolean              discoverMode         = false;
  /**
   * Set by cancel, checked after each service is handled, and checked again at the end to pick
   * which callback runs.
   */
  private boolean              isCancelled          = false;
  /**
   * When true, an ssid-matched device is kept only if its mode property is exactly "1"; when
   * false, mode is ignored. Only the four-argument constructor can change it.
   */
  private boolean              enableMode           = true;

  private ServiceListener      mdnsServiceListener  = new ServiceListener() {
                                                      @Override
                                                      public void serviceRemoved(ServiceEvent event) {

                                                      }

                                                      @Override
                                                      public void serviceAdded(ServiceEvent event) {
                                                        // Asks JmDNS to resolve each newly seen service so
                                                        // that its properties become available.
                                                        mdnsService.requestServiceInfo(serviceType, event.getName());
                                                      }

                                                      @Override
                                                      public void serviceResolved(ServiceEvent event) {
                                                        event.getInfo().getURL();
                                                      }
                                                    };

  /**
   * Leaves enableMode at true, so the mode check applies.
   */
  public BonjourScan(Context ctx, IBonjourScanCompleted handler, boolean discoverMode) {
    mRemoteDeviceList = new ArrayList<RemoteDevice>();
    onBonjourScanCompletedHandler = handler;
    mContext = ctx;
    this.discoverMode = discoverMode;
  }

  /**
   * Only raises a flag. run clears the flag when it starts, so a cancel before run begins has no
   * effect, and the loop stops at the next service boundary rather than in the middle of a device
   * check.
   */
  public void cancel() {
    isCancelled = true;
  }

  /**
   * Wi‑Fi info gives the IPv4 address as an int with the first octet in the lowest byte, so the
   * bytes are taken low to high; for example 0x0101A8C0 gives the bytes C0, A8, 01, 01 in that
   * order.
   */
  public InetAddress getLocalIpAddress() throws Exception {
    WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    int ip = wifiInfo.getIpAddress();
    return InetAddress.getByAddress(new byte[] { (byte) (ip & 0xff), (byte) (ip >> 8 & 0xff), (byte) (ip >> 16 & 0xff), (byte) (ip >> 24 & 0xff) });
  }

  public IBonjourScanCompleted getOnBonjourScanCompletedHandler() {
    return onBonjourScanCompletedHandler;
  }

  @Override
  public void run() {

    // Clears any earlier cancel so that every run starts uncancelled.
    isCancelled = false;
    try {
      InetAddress local = getLocalIpAddress();

      // An unset Wi‑Fi address yields 0.0.0.0. In that case no lookup happens, mdnsService stays
      // null and, unless the scan was cancelled, the handler gets an empty list.
      if (!local.toString().contains("0.0.0.0")) {
        // Binding JmDNS to the Wi‑Fi address keeps the query on that interface.
        mdnsService = JmDNS.create(local);
        mdnsService.addServiceListener(serviceType, mdnsServiceListener);

        // The loop works on the array returned here, not on later listener events.
        ServiceInfo[] serviceList = mdnsService.list(serviceType);
        for (ServiceInfo info : serviceList) {

          String mode = null;
          String ssid = info.getPropertyString(ssidPropStr);
          String ip = info.getPropertyString(ipPropStr);
          String mac = info.getPropertyString(macPropStr);
          mode = info.getPropertyString(modePropStr);
          int port = info.getPort();

          if (ssid != null) {
            boolean foundValidSSID = false;

            // A prefix match on any one entry is enough.
            for (String CAMERA_SSID : PublicDefineGlob.CAMERA_SSID_LIST) {
              if (ssid.startsWith(CAMERA_SSID)) {
                foundValidSSID = true;
                break;
              }
            }

            // The ip property must be present and not the literal text null or empty before the
            // device is contacted.
            if (foundValidSSID && ip != null && !ip.equalsIgnoreCase("null") && !ip.equalsIgnoreCase("")) {
              LocalDevice dev = new LocalDevice(mContext, ip, null, null);
              TLSResponse response = dev.performTestBlock();
              // When the test returns code -68, the test is retried once after a 5 second pause;
              // the retry's response is not checked.
              if (response != null && response.getCode() == -68) {
                try {
                  Thread.sleep(5000);
                } catch (InterruptedException e) {

                }
                dev.performTestBlock();

              }
              // The MAC the device itself reports is compared with the advertised one below, so
              // the entry is tied to the device that actually answers at ip.
              String cameraMac = dev.sendCommandAndGetValue("action=command&command=" + "get_mac_address");

              // Only accept the device if the MAC it reports matches the advertised one
              if (mac.equalsIgnoreCase(cameraMac) && ("1".equals(mode) || !this.enableMode)) {
                // Every device added by this scan, here and in discover mode, gets the value 3 as
                // its third constructor argument.
                RemoteDevice device = new RemoteDevice(ssid, info.getPropertyString(ipPropStr), 3);
                device.setMacAddress(info.getPropertyString(macPropStr));
                mRemoteDeviceList.add(device);
              }
            }

          } else if (discoverMode) {
            // Discover-mode entries skip the device check, so they are added without contacting
            // the device.
            RemoteDevice device = new RemoteDevice(info.getName(), info.getPropertyString(ipPropStr), 3);
            device.setMacAddress(info.getPropertyString(macPropStr));
            mRemoteDeviceList.add(device);

          }
          if (isCancelled)
            break;// If user cancelled, try not to spend time in capturing all devices
        }
        // Stops resolve requests for this type before the instance is closed.
        mdnsService.removeServiceListener(serviceType, mdnsServiceListener);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // Closing in finally releases JmDNS whether the loop ended, threw or was cancelled.
      if (mdnsService != null) {
        try {
          mdnsService.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Errors are only printed, so a failed scan still reports the devices added before the error.
    // A cancelled run calls onBonjourScanCancelled instead and does not pass the list.
    if (!isCancelled && onBonjourScanCompletedHandler != null)
      onBonjourScanCompletedHandler.onBonjourScanCompleted(mRemoteDeviceList);
    else if (onBonjourScanCompletedHandler != null) {
      onBonjourScanCompletedHandler.onBonjourScanCancelled();
    }

  }

  public void setOnBonjourScanCompletedHandler(IBonjourScanCompleted onBonjourScanCompletedHandler) {
    this.onBonjourScanCompletedHandler = onBonjourScanCompletedHandler;
  }

  public BonjourScan(Context ctx, IBonjourScanCompleted handler, boolean discoverMode, boolean enableMode) {
    mRemoteDeviceList = new ArrayList<RemoteDevice>();
    onBonjourScanCompletedHandler = handler;
    mContext = ctx;
    this.discoverMode = discoverMode;
    this.enableMode = enableMode;
  }

  /**
   * When a handler is set, exactly one of these is called per run, at its end and on the scan
   * thread.
   */
  public interface IBonjourScanCompleted {
    public void onBonjourScanCompleted(List<RemoteDevice> remoteDeviceList);

    public void onBonjourScanCancelled();
  }
}
