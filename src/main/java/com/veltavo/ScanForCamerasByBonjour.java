/*
 * Finds cameras on the local Wi-Fi network by listing mDNS services of type cameraService through
 * JmDNS, then confirms each candidate by asking the device over HTTP for its MAC address. run()
 * resolves the local address, creates JmDNS and lists services for up to 3000 ms. It then either
 * matches the profiles given to setProfiles by MAC or, with none given, accepts every service
 * whose TXT "ip" answers with the advertised "mac". Confirmed devices are copied into scan_results
 * and handed to the IScanner by onPostExecute, which sets isFinished and closes JmDNS. Other
 * threads wait on that flag through getScanResults, and cancel() raises a flag that the service
 * loops check.
 */
package com.veltavo;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

class ScanForCamerasByBonjour implements Runnable {
   private InetAddress intf = null;
   private JmDNS jmdns = null;
   private ScanForCamerasByBonjour.SampleListener sl = null;
   private boolean silence = true;
   private boolean isCancelled = false;
   private boolean shouldGetSnapshot = false;
   /**
    * Profiles to look for, set by setProfiles before run; null or empty switches run to accepting
    * any service that confirms its own MAC.
    */
   private ScanProfile[] scanned_profiles = null;
   /**
    * Assigned only when at least one device was confirmed, so it stays null after a scan with no
    * match unless an earlier run filled it.
    */
   private ScanProfile[] scan_results = null;
   private boolean isFinished = false;
   private Context mContext;
   private IScanner scanner;
   /**
    * status and index are passed unchanged to IScanner.updateScanResult; nothing in this class
    * assigns them.
    */
   private int status;
   private int index;
   private String cameraService = "_camera._tcp.local.";
   private ProgressDialog dialog;
   private Handler mHandler = null;
   public static final long DEFAULT_TIMEOUT = 3000L;
   public static final String CAMERA_SERVICE = "_camera._tcp.local.";
   public static final String TXT_PORT = "port";
   public static final String TXT_MAC = "mac";
   public static final String TXT_IP = "ip";

   /**
    * Called by both onPostExecute and onCancelled. The listener is detached before closing, and
    * jmdns is nulled only if close() did not throw.
    */
   private void removeJmDNS() {
      if(this.jmdns != null) {
         this.jmdns.removeServiceListener(this.cameraService, this.sl);

         try {
            this.jmdns.close();
            this.jmdns = null;
         } catch (Exception e) {
         }

      }
   }

   // A profile is skipped when its address is outside the current Wi-Fi subnet.
   private boolean shouldSkipScannning(ScanProfile scanProfile) {
      if(scanProfile.get_inetAddress() != null) {
         WifiManager wifiManager = (WifiManager)this.mContext.getSystemService("wifi");
         DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
         int linkmask = dhcpInfo.ipAddress & dhcpInfo.netmask;
         byte[] buf = scanProfile.get_inetAddress().getAddress();
         int addr = 0;

         for(int i = 0; i < buf.length; ++i) {
            addr |= (buf[i] & 255) << 8 * i;
         }

         addr &= dhcpInfo.netmask;
         if(linkmask != addr) {
            return true;
         }
      }

      return false;
   }

   public void cancel() {
      this.isCancelled = true;
   }

   public String getCameraService() {
      return this.cameraService;
   }

   /**
    * WifiInfo stores the address with the first octet in the lowest byte, so the bytes are taken
    * low to high: 0x1401A8C0 becomes 192.168.1.20.
    */
   public InetAddress getLocalIpAddress() throws Exception {
      WifiManager wifiManager = (WifiManager)this.mContext.getSystemService("wifi");
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      int ipAddress = wifiInfo.getIpAddress();
      byte[] ip = new byte[]{(byte)(ipAddress & 255), (byte)(ipAddress >> 8 & 255), (byte)(ipAddress >> 16 & 255), (byte)(ipAddress >> 24 & 255)};
      return InetAddress.getByAddress(ip);
   }

   /**
    * Blocks the caller until onPostExecute, or onCancelled after a cancel, sets isFinished, checking
    * every 500 ms. A cancel before entry throws; one during the wait ends it with a null result. The
    * result is null when nothing matched or setup failed.
    */
   public ScanProfile[] getScanResults() throws CancellationException {
      if(this.isCancelled) {
         throw new CancellationException();
      } else {
         while(!this.isFinished) {
            try {
               Thread.sleep(500L);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         return this.scan_results;
      }
   }

   /**
    * The flag is polled every 500 ms, so the wait can overrun the deadline by up to one sleep, and
    * a 3000 ms timeout returns after roughly 3000 to 3500 ms. A cancel during the wait ends it
    * through onCancelled, and then scan_results is returned rather than a timeout.
    */
   public ScanProfile[] getScanResults(long timeout) throws CancellationException, TimeoutException {
      if(this.isCancelled) {
         throw new CancellationException();
      } else {
         long deadline = System.currentTimeMillis() + timeout;

         while(!this.isFinished && System.currentTimeMillis() <= deadline) {
            try {
               Thread.sleep(500L);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         if(!this.isFinished) {
            throw new TimeoutException();
         }

         return this.scan_results;
      }
   }

   public boolean isCancelled() {
      return this.isCancelled;
   }

   public boolean isFinished() {
      return this.isFinished;
   }

   /**
    * Sets isFinished so that waiters stop, but the IScanner is not told.
    */
   public void onCancelled() {
      this.isFinished = true;
      this.removeJmDNS();
   }

   /**
    * The IScanner callback runs before isFinished is set, so a thread waiting in getScanResults
    * returns only after the scanner has seen the same results. It runs on the thread executing
    * run().
    */
   public void onPostExecute(ScanProfile[] scan_results) {
      this.scanner.updateScanResult(scan_results, this.status, this.index);
      this.isFinished = true;
      this.removeJmDNS();
   }

   public void onPreExecute() {
   }

   /**
    * Only the first profile is forwarded, as a message with what 3 and the profile as obj. Without
    * a handler the update is dropped.
    */
   public void onProgressUpdate(ScanProfile... progress) {
      if(this.mHandler != null) {
         this.mHandler.sendMessage(Message.obtain(this.mHandler, 3, progress[0]));
      }

   }

   /**
    * onPreExecute, onProgressUpdate and onPostExecute are all called directly on the thread that
    * executes run; nothing here moves work to another thread.
    */
   public void run() {
      ScanProfile[] params = this.scanned_profiles;
      this.onPreExecute();
      if(this.intf == null) {
         try {
            this.intf = this.getLocalIpAddress();
         } catch (Exception e) {
            e.printStackTrace();
            // A failed address lookup still finishes the scan: the scanner gets null and waiters
            // are released.
            this.onPostExecute(null);
            return;
         }
      }

      if(this.jmdns == null) {
         try {
            this.jmdns = JmDNS.create(this.intf);
         } catch (IOException e) {
            e.printStackTrace();
            this.onPostExecute(null);
            return;
         }
      }

      if(this.jmdns == null) {
         this.onPostExecute(null);
         return;
      } else {
         this.sl = new ScanForCamerasByBonjour.SampleListener();
         // The listener only logs events; the scan results come from the blocking list() call
         // below.
         this.jmdns.addServiceListener(this.cameraService, this.sl);
         // Blocks for up to 3000 ms while services of this type resolve.
         ServiceInfo[] onguard_service_info_list = this.jmdns.list(this.cameraService, 3000L);
         InetAddress[] onguard_ip_list = null;
         String[] onguard_mac_list = null;
         int[] onguard_port_list = null;
         int array_idx = 0;
         // With no services found, array_idx stays 0 and the earlier scan_results value is passed
         // on.
         if(onguard_service_info_list != null && onguard_service_info_list.length > 0) {
            String mac_str;
            if(params != null && params.length != 0) {
               // Each profile yields at most one match before continuing with the next profile, so
               // array_idx never exceeds params.length.
               onguard_ip_list = new InetAddress[params.length];
               onguard_mac_list = new String[params.length];
               onguard_port_list = new int[params.length];
               array_idx = 0;
               ScanProfile[] profiles = params;
               int profileCount = params.length;

               profileLoop:
               for(int profileIdx = 0; profileIdx < profileCount; ++profileIdx) {
                  ScanProfile profile = profiles[profileIdx];
                  // A profile outside the subnet is reported through the handler with inLocal
                  // false but is not placed in scan_results.
                  if(this.shouldSkipScannning(profile)) {
                     ScanProfile remoteProfile = new ScanProfile(profile.get_inetAddress(), profile.get_port(), profile.get_MAC());
                     remoteProfile.setInLocal(false);
                     this.onProgressUpdate(new ScanProfile[]{remoteProfile});
                  } else {
                     // The profile MAC is stripped of colons before it is compared,
                     // case-insensitively, with the TXT "mac" value.
                     mac_str = PublicDefine.strip_colon_from_mac(profile.get_MAC());
                     ServiceInfo[] infos = onguard_service_info_list;
                     int infoCount = onguard_service_info_list.length;
                     int infoIdx = 0;

                     while(true) {
                        while(true) {
                           // A profile that matches no service is dropped without any progress
                           // report.
                           if(infoIdx >= infoCount) {
                              continue profileLoop;
                           }

                           ServiceInfo info = infos[infoIdx];
                           if(info != null) {
                              String hostAddress = info.getHostAddress();
                              String txtMac = info.getPropertyString("mac");
                              int servicePort = info.getPort();
                              // Cancellation is checked once per service entry. It returns after
                              // onCancelled, which ends a waiting getScanResults, without calling
                              // onPostExecute.
                              if(this.isCancelled()) {
                                 this.onCancelled();
                                 return;
                              }

                              // The resolved host address must be usable and the TXT mac must
                              // equal the profile's. Only then is the device queried over HTTP.
                              if(hostAddress != null && !hostAddress.equalsIgnoreCase("null") && !hostAddress.equalsIgnoreCase("") && mac_str.equalsIgnoreCase(txtMac)) {
                                 String cloud_url = "http://" + hostAddress + ":" + servicePort + "/?action=command&command=get_mac_address";
                                 // The device's own reply must equal the TXT mac. A null or
                                 // different reply moves on to the next service for the same
                                 // profile.
                                 String local_mac = HTTPRequestSendRecv.getMacAddress(cloud_url);
                                 if(local_mac != null && local_mac.equalsIgnoreCase(txtMac)) {
                                    try {
                                       onguard_ip_list[array_idx] = InetAddress.getByName(hostAddress);
                                    } catch (UnknownHostException e) {
                                       e.printStackTrace();
                                    }

                                    onguard_port_list[array_idx] = servicePort;
                                    // The profile's own MAC string is stored, not the TXT value,
                                    // so the result keeps the caller's format.
                                    onguard_mac_list[array_idx] = profile.get_MAC();
                                    ScanProfile progress = new ScanProfile(onguard_ip_list[array_idx], onguard_port_list[array_idx], onguard_mac_list[array_idx]);
                                    progress.setInLocal(true);
                                    this.onProgressUpdate(new ScanProfile[]{progress});
                                    ++array_idx;
                                    continue profileLoop;
                                 }
                              }
                           }

                           ++infoIdx;
                        }
                     }
                  }
               }
            } else {
               // Arrays are sized by the service count, since each confirmed service adds one
               // entry. This branch sends no progress updates.
               onguard_ip_list = new InetAddress[onguard_service_info_list.length];
               onguard_mac_list = new String[onguard_service_info_list.length];
               onguard_port_list = new int[onguard_service_info_list.length];
               array_idx = 0;
               ServiceInfo[] infos = onguard_service_info_list;
               String txtIp = null;
               int port = 0;
               int infoCount = onguard_service_info_list.length;

               for(int infoIdx = 0; infoIdx < infoCount; ++infoIdx) {
                  ServiceInfo info = infos[infoIdx];
                  if(info != null) {
                     // This branch addresses the device by its TXT "ip" entry rather than the
                     // resolved host address, so services without that entry are skipped.
                     txtIp = info.getPropertyString("ip");
                     String txtMac = info.getPropertyString("mac");
                     int servicePort = info.getPort();
                     if(this.isCancelled()) {
                        this.onCancelled();
                        return;
                     }

                     if(txtIp != null && !txtIp.equalsIgnoreCase("null") && !txtIp.equalsIgnoreCase("")) {
                        port = servicePort;
                        String macUrl = "http://" + txtIp + ":" + port + "/?action=command&command=get_mac_address";
                        String deviceMac = HTTPRequestSendRecv.getMacAddress(macUrl);
                        if(deviceMac != null && deviceMac.equalsIgnoreCase(txtMac)) {
                           try {
                              onguard_ip_list[array_idx] = InetAddress.getByName(txtIp);
                           } catch (UnknownHostException e) {
                              e.printStackTrace();
                           }

                           onguard_port_list[array_idx] = port;
                           // The TXT mac arrives without colons, so colons are added before it is
                           // stored.
                           onguard_mac_list[array_idx] = PublicDefine.add_colon_to_mac(txtMac);
                           ++array_idx;
                        }
                     }
                  }
               }
            }
         }

         // The result array is exactly array_idx long, which drops the unused tail of the working
         // arrays.
         if(array_idx > 0) {
            this.scan_results = new ScanProfile[array_idx];

            for(int resultIdx = 0; resultIdx < array_idx; ++resultIdx) {
               this.scan_results[resultIdx] = new ScanProfile(onguard_ip_list[resultIdx], onguard_port_list[resultIdx], onguard_mac_list[resultIdx]);
            }
         }

         // params is reused to carry the results into onPostExecute.
         params = this.scan_results;
      }

      this.onPostExecute(params);
   }

   /**
    * Takes effect on the next run, and removeJmDNS uses the current value to detach the listener.
    */
   public void setCameraService(String cameraService) {
      this.cameraService = cameraService;
   }

   /**
    * Must be called before run. Null or empty selects the mode that accepts any self-confirming
    * service.
    */
   public void setProfiles(ScanProfile[] scanned_profiles) {
      this.scanned_profiles = scanned_profiles;
   }

   public void setShouldGetSnapshot(boolean shouldSendGetSnapshot) {
      this.shouldGetSnapshot = shouldSendGetSnapshot;
   }

   public void setSilence(boolean silence) {
      this.silence = silence;
   }

   /**
    * Without a handler, progress updates from onProgressUpdate are dropped.
    */
   public ScanForCamerasByBonjour(Context context, IScanner scanner) {
      this.mContext = context;
      this.mHandler = null;
      this.cameraService = "_camera._tcp.local.";
      this.scanner = scanner;
   }

   public ScanForCamerasByBonjour(Context context, String cameraService, IScanner scanner) {
      this.mContext = context;
      this.mHandler = null;
      this.cameraService = cameraService;
      this.scanner = scanner;
   }

   public ScanForCamerasByBonjour(Context context, Handler handler, IScanner scanner) {
      this.mContext = context;
      this.mHandler = handler;
      this.cameraService = "_camera._tcp.local.";
      this.scanner = scanner;
   }

   public ScanForCamerasByBonjour(Context context, Handler handler, String cameraService, IScanner scanner) {
      this.mContext = context;
      this.mHandler = handler;
      this.cameraService = cameraService;
      this.scanner = scanner;
   }

   /**
    * Only prints events to standard output, and nothing in the scan depends on it. The private
    * constructor means only this class creates instances.
    */
   public class SampleListener implements ServiceListener, ServiceTypeListener {
      private SampleListener() {
      }

      public void serviceAdded(ServiceEvent event) {
         System.out.println("ADD: " + event.getName());
      }

      public void serviceRemoved(ServiceEvent event) {
         System.out.println("REMOVE: " + event.getName());
      }

      public void serviceResolved(ServiceEvent event) {
         System.out.println("RESOLVED: " + event.getName());
      }

      public void serviceTypeAdded(ServiceEvent event) {
         System.out.println("TYPE: " + event.getType());
      }

      public void subTypeForServiceTypeAdded(ServiceEvent event) {
      }
   }
}
