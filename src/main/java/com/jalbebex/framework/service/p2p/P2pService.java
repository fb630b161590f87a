/*
 * Keeps one peer-to-peer client per camera alive in the background. Start commands and
 * camera-status callbacks deliver a device list and user token; syncChannels reconciles the shared
 * client list against that list, and initP2pClient runs on worker threads to build a STUN client,
 * open a session and start the RMC channel. Failures come back through the shared Handler as
 * message 0 (retry after a delay), 1 (connected) or 2 (offline), which handleMessage turns into
 * re-initialisation or ACTION_P2P_CHANNEL_STATUS_CHANGED broadcasts. Clients, stored devices,
 * token, handler and service instance are static, so they are shared across service instances,
 * each with its own lock. onCreate must run before messages can be posted, since it creates the
 * handler and records the service used for context lookups.
 */
package com.jalbebex.framework.service.p2p;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import base.hubble.meapi.Device;
import base.hubble.meapi.device.DeviceStatusResponse;
import base.hubble.meapi.device.DeviceStatusResponseData;

import com.calrizo.jstun_android.P2pClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import com.jalbebex.framework.common.util.ReceiverCompat;

public class P2pService extends Service implements IP2pHandler, Handler.Callback {
    private static final String TAG = P2pService.class.getSimpleName();

    public static final String ACTION_P2P_CHANNEL_STATUS_CHANGED = "com_jalbebex_p2p_P2pService_action_p2p_channel_status_changed";

    public static final String EXTRA_USER_TOKEN = "com_jalbebex_p2p_P2pService_extra_user_token";
    public static final String EXTRA_P2P_DEVICES = "com_jalbebex_p2p_P2pService_extra_p2p_devices";
    public static final String EXTRA_P2P_CHANNEL_REG_ID = "com_jalbebex_p2p_P2pService_extra_p2p_channel_reg_id";
    public static final String EXTRA_P2P_CHANNEL_STATUS = "com_jalbebex_p2p_P2pService_extra_p2p_channel_status";
    public static final String EXTRA_NOTIFICATION = "com_jalbebex_p2p_P2pService_extra_notification";
    public static final String EXTRA_STATUS = "com_jalbebex_p2p_P2pService_extra_status";
    /**
     * State codes accepted by onServiceStatusChanged: 1 enters foreground with the given
     * notification, 2 leaves it, 0 does nothing.
     */
    public static final int DEFAULT_P2P_SERVICE_STATE = 0;
    public static final int START_P2P_SERVICE_IN_FOREGROUND = 1;
    public static final int STOP_P2P_SERVICE_IN_FOREGROUND = 2;
    /**
     * Notification id used both when entering foreground and when cancelling the notification in
     * onDestroy.
     */
    public static final int HUBBLE_P2P_NOTIFICATION = 1052688;
    public static final int MAX_CONCURRENT_P2P_SESSION = 1;

    /**
     * Server status strings, compared ignoring case in handleMessage, that end the retry loop for
     * a disconnected client.
     */
    private static final String DEVICE_STATUS_OFFLINE = "offline";
    private static final String DEVICE_STATUS_STAND_BY = "standby";

    /**
     * Delay in ms before a failed client whose device is not offline is retried through message 0.
     */
    private static final long DELAY_BETWEEN_P2P_RETRIES = 5000L;
    /**
     * Shared client list, one entry per camera registration id; additions and removals go through
     * the mWl write lock.
     */
    private static List<P2pClient> mP2pClients = new ArrayList<>();
    /**
     * Last non-empty device list from syncChannels, read by getP2pDevice under mP2pDevicesLock;
     * handleMessage uses it to decide whether a disconnected client is rebuilt.
     */
    private static List<P2pDevice> mP2pDevices = new ArrayList<>();
    /**
     * User token from the latest start command or camera-status callback, passed to every session
     * open and close and to the device status query.
     */
    private static String mApiKey = null;
    private static final Object mP2pDevicesLock = new Object();
    /**
     * Created once in onCreate with this service as callback; while it is null, failed
     * initP2pClient calls post neither a retry nor an offline message.
     */
    private static Handler sHandler = null;
    /**
     * Spare client with a prepared STUN client, guarded by mReservedLock.
     */
    private static P2pClient mReservedClient = null;
    private NetworkChangeReceiver mP2pServiceReceiver = null;
    /**
     * Last created service instance; initP2pClient takes the application context from it.
     */
    private static Service sService = null;
    /**
     * Guards changes to mP2pClients.
     */
    private static final ReentrantReadWriteLock mRwl = new ReentrantReadWriteLock();
    private static final ReentrantReadWriteLock.ReadLock mRl = mRwl.readLock();
    private static final ReentrantReadWriteLock.WriteLock mWl = mRwl.writeLock();
    private static final ReentrantReadWriteLock mReservedLock = new ReentrantReadWriteLock();
    /**
     * Minimum gap in ms between network-change events that lead to client cleanup; see
     * onNetworkChangeCompleted.
     */
    private static final long MIN_NW_STATUS_CHANGED_TIME = 3000L;
    /**
     * Time in ms of the last network change that was acted on, or -1 before the first event.
     */
    private long last_nw_status_changed = -1;

    public P2pService() {
    }

    /**
     * Appends under the write lock, recreating the list if it was null; a null client is ignored
     * and a second client for the same registration id is not rejected.
     */
    public static void addP2pClient(P2pClient client) {
        mWl.lock();
        try {
            if(mP2pClients == null) {
                mP2pClients = new ArrayList<>();
            }
            if (client != null) {
                mP2pClients.add(client);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            mWl.unlock();
        }
    }

    /**
     * Closes and destroys every client but leaves them in the list, so getP2pClient still finds
     * them and a later initP2pClient call rebuilds them in place.
     */
    public static void cleanupP2pClients() {
        mWl.lock();
        try {
            if (mP2pClients != null && mP2pClients.size() > 0) {
                for(P2pClient p2 : mP2pClients) {
                    destroyP2pClientAsync(p2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWl.unlock();
        }
    }

    /**
     * Destroys the spare under the write lock and clears the field so initReservedClients can
     * build a fresh one.
     */
    public static void cleanupReservedClients() {
        mReservedLock.writeLock().lock();
        try {
            if(mReservedClient != null) {
                mReservedClient.destroy();
                mReservedClient = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            mReservedLock.writeLock().unlock();
        }
    }

    /**
     * Starts the asynchronous session close first, then destroys the client right away; a null
     * client is skipped.
     */
    public static void destroyP2pClientAsync(final P2pClient p2pClient) {
        if (p2pClient != null) {
            P2pUtils.closeP2pSessionAsync(p2pClient);
            p2pClient.destroy();
        }
    }

    /**
     * Same teardown as cleanupP2pClients, but also empties the list, so later lookups find nothing
     * and syncChannels creates new clients; called when the service is destroyed.
     */
    public static void destroyP2pClients() {
        mWl.lock();
        try {
            if (mP2pClients != null && mP2pClients.size() > 0) {
                for(P2pClient p2 : mP2pClients) {
                    destroyP2pClientAsync(p2);
                }

                mP2pClients.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWl.unlock();
        }
    }

    /**
     * Removes and destroys every client whose id equals device ignoring case and keeps the rest;
     * removal goes through the iterator because the list changes while it is walked. The offline
     * message handler calls this.
     */
    public static void destroyP2pClientsDevice(String device) {
        mWl.lock();
        try {
            if (mP2pClients != null && mP2pClients.size() > 0) {
                for(Iterator<P2pClient> it = mP2pClients.iterator(); it.hasNext(); ) {
                    P2pClient p2 = it.next();
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append("device id ").append(p2.getRegistrationId()).append(" device 3 ").append(device);
                    P2pLog.error(TAG + " ADS"+ sb1);
                    if(p2.getRegistrationId().equalsIgnoreCase(device)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Destroy p2pclient on ").append(p2.getRegistrationId());
                        P2pLog.error(TAG + " ADS"+ sb);
                        destroyP2pClientAsync(p2);
                        it.remove();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("p2p keep alive is on ").append(p2.getRegistrationId()).append(" still live");
                        P2pLog.error(TAG + " ADS"+ sb);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWl.unlock();
        }
    }

    /**
     * Inverse of destroyP2pClientsDevice: with clients for ids "A" and "B" and device "a", the
     * client for B is closed and removed while the one for A stays.
     */
    public static void destroyP2pClientsExcludeDevice(String device) {
        mWl.lock();
        try {
            if (mP2pClients != null && mP2pClients.size() > 0) {
                for(Iterator<P2pClient> it = mP2pClients.iterator(); it.hasNext(); ) {
                    P2pClient p2 = it.next();
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append("device id ").append(p2.getRegistrationId()).append(" device 2 ").append(device);
                    P2pLog.error(TAG + " ADS"+ sb1);
                    if(!p2.getRegistrationId().equalsIgnoreCase(device)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Destroy p2pclient on ").append(p2.getRegistrationId());
                        P2pLog.error(TAG + " ADS"+ sb);
                        destroyP2pClientAsync(p2);
                        it.remove();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("p2p keep alive is on ").append(p2.getRegistrationId()).append(" still live");
                        P2pLog.error(TAG + " ADS"+ sb);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mWl.unlock();
        }
    }

    /**
     * Returns the first client whose id matches ignoring case, or null for an empty id, an empty
     * list or no match.
     */
    public static P2pClient getP2pClient(String registrationId) {
        P2pLog.any(TAG, "Finding p2p client for camera: " + registrationId);

        P2pClient p2pClient = null;
        if (mP2pClients != null && mP2pClients.size() > 0 && !TextUtils.isEmpty(registrationId)) {

            try {
                for (P2pClient p2 : mP2pClients) {
                    if (registrationId.equalsIgnoreCase(p2.getRegistrationId())) {
                        p2pClient = p2;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return p2pClient;
    }

    /**
     * Returns the shared list object itself, not a copy, so later changes by other methods show
     * through it.
     */
    public static List<P2pClient> getP2pClients() {
        List<P2pClient> p2pClients = null;

        try {
            p2pClients = mP2pClients;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p2pClients;
    }

    /**
     * Looks up the stored device by id ignoring case; null when no device list has been stored yet
     * or none matches.
     */
    public static P2pDevice getP2pDevice(String registrationId) {
        P2pDevice device = null;
        synchronized(mP2pDevicesLock) {
            if (mP2pDevices != null && mP2pDevices.size() > 0) {
                for (P2pDevice d : mP2pDevices) {
                    if (d.getRegistrationId().equalsIgnoreCase(registrationId)) {
                        device = d;
                        break;
                    }
                }
            }
        }
        return device;
    }

    /**
     * Hands out the current spare (possibly null) and starts building a replacement in the
     * background, so each call uses up the spare; once replaced, the service no longer references
     * the returned client.
     */
    public static P2pClient getReservedP2pClients() {
        P2pClient os = null;
        mReservedLock.readLock().lock();
        try {
            os = mReservedClient;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            mReservedLock.readLock().unlock();
        }

        // Init new one
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                mReservedClient = null;
                initReservedClients();
            }
        });

        return os;
    }

    /**
     * Runs on a worker thread and can block for more than ten seconds. It only works on a client
     * already in the shared list; when none exists it just logs, so callers add the client first,
     * as syncChannels does. The existing client is destroyed and rebuilt in place, and STUN,
     * session and RMC setup move its state through 1, 2 and 3.
     */
    public static void initP2pClient(final P2pDevice device, boolean localCheck) {
        P2pClient p2pClient = getP2pClient(device.getRegistrationId());
        if (p2pClient == null) {
            P2pLog.any(TAG, "Init new p2p client " + device.getRegistrationId());
        } else {
            P2pLog.any(TAG, "Re-init old p2p client " + device.getRegistrationId());
            p2pClient.destroy();
        }

        if (p2pClient != null) {
            boolean flag = localCheck;
            p2pClient.getFlowAttributes().setCameraInLocal(flag);
            // The mode is chosen after the local flag is set, so the flow controller sees whether
            // the camera is on the same network.
            int mode = P2pFlowController.getNextP2pMode(p2pClient);
            if(flag) {
                // For a camera on the same network, the destination is set to the device's
                // reported local IP.
                p2pClient.setDestIp(device.getLocalIp());
            }
            p2pClient.setP2pMode(mode);

            if (p2pClient.shouldTryP2p()) {
                boolean valid = false;
                // The count rises before every attempt; below, it decides when a failing RMC setup
                // marks the device offline.
                p2pClient.increaseP2pTries();
                // Client state 1: initializing
                p2pClient.setP2pClientState(1);
                // Init Stun Client
                long deadline = System.currentTimeMillis() + 10000L;
                while (System.currentTimeMillis() < deadline) {
                    p2pClient.initStunClient();
                    if (p2pClient.isStunClientValid()) {
                        valid = true;
                        break;
                    } else {
                        p2pClient.destroyStunClient();
                        try
                        {
                            Thread.sleep(3000L);
                        } catch(InterruptedException interruptedexception) { }
                    }
                }

                // Open P2P session
                if (valid) {
                    // Client state 2: stun connected
                    p2pClient.setP2pClientState(2);
                    // An empty registration id skips session setup and is treated as a failure
                    // below.
                    if (!TextUtils.isEmpty(p2pClient.getRegistrationId())) {
                        String local_ip = P2pUtils.getLocalIpAddress(sService.getApplicationContext());
                        p2pClient.getStunClient().setLocal_ip(local_ip);

                        // Trigger open p2p session in forced relay, combine or normal mode
                        if (P2pManager.getInstance().isForceRelayP2pEnabled()) {
                            // Forced relay takes precedence; combine mode opens a plain session to
                            // the local IP for a same-network camera and a combine session
                            // otherwise; with neither enabled, a plain session is opened.
                            valid = P2pUtils.openP2pSession(p2pClient, P2pService.mApiKey);
                        } else if(P2pUtils.combineModeEnabled()) {
                            if(flag) {
                                p2pClient.setDestIp(device.getLocalIp());
                                valid = P2pUtils.openP2pSession(p2pClient, P2pService.mApiKey);
                            } else {
                                valid = P2pUtils.openP2pCombineSession(p2pClient, P2pService.mApiKey);
                            }
                        } else {
                            valid = P2pUtils.openP2pSession(p2pClient, P2pService.mApiKey);
                        }

                        if (valid) {
                            // Client state 3: session created
                            p2pClient.setP2pClientState(3);
                            // Opening a session is not enough: the outcome becomes whether the RMC
                            // client starts.
                            valid = p2pClient.initRmcClient();
                            P2pLog.error(TAG + " HF" + " P2P Tries :- " + p2pClient.getP2pTries());
                            // Example: the first failing attempt has tries 1 and keeps the device
                            // status, so a retry is queued; by the second failing attempt tries is
                            // 2, the status becomes 0 and the offline message is sent instead.
                            if (!valid && p2pClient.getP2pTries() >= 2) {
                                // Device status 0: offline
                                p2pClient.setDeviceStatus(0);
                            }
                        }
                    } else {
                        valid = false;
                    }
                } else {
                    P2pLog.error(TAG + "Can't init stun client for: " + p2pClient.getRegistrationId());
                }

                // Every failure closes the session synchronously, then either queues message 0
                // after 5000 ms, which re-enters this method through handleMessage, or, when the
                // status is 0, sends message 2, which removes the client and broadcasts the
                // channel as down.
                if (!valid) {
                    P2pLog.error(TAG + " HF" + " Init RMC client failed, close P2P session :- " + p2pClient.getDeviceStatus());

                    P2pUtils.closeP2pSession(p2pClient, P2pService.mApiKey);
                    if (p2pClient.getDeviceStatus() != 0) {
                        // Not offline: retry later through the disconnected message (what 0)
                        if (sHandler != null) {
                            sHandler.sendMessageDelayed(Message.obtain(sHandler, 0, device.getRegistrationId()), DELAY_BETWEEN_P2P_RETRIES);
                        }
                    } else if (sHandler != null) {
                        // Offline message (what 2)
                        sHandler.sendMessage(Message.obtain(sHandler, 2, device.getRegistrationId()));
                    }
                }
            } else {
                // When shouldTryP2p is false, the client stays destroyed from above and no retry
                // or offline message is queued.
                P2pLog.any(TAG, "P2p client " + p2pClient.getRegistrationId() + ", device status? " + p2pClient.getDeviceStatus() + ", shouldStop? " + p2pClient.isShouldStop() + ", don't re-init it");
            }
        }
    }

    /**
     * Replaces the spare with a new client that has no handler, in mode 1, and runs the same 10 s
     * and 3 s STUN loop as initP2pClient. The write lock is held for the whole loop, so
     * getReservedP2pClients waits, and the client is kept even if no attempt succeeded.
     */
    public static void initReservedClients() {
        mReservedLock.writeLock().lock();
        try {
            mReservedClient = new P2pClient(null);
            mReservedClient.setP2pMode(1);

            long deadline = System.currentTimeMillis() + 10000L;

            while (System.currentTimeMillis() < deadline) {
                mReservedClient.initStunClient();
                if (mReservedClient.isStunClientValid()) {
                    break;
                } else {
                    mReservedClient.destroyStunClient();
                    try
                    {
                        Thread.sleep(3000L);
                    } catch(InterruptedException interruptedexception) { }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mReservedLock.writeLock().unlock();
        }
    }

    private void stopForegroundService() {
        // Passing true also removes the notification when leaving foreground.
        stopForeground(true);
    }

    /**
     * Reconciles clients with the device list in three passes: remove duplicates, drop clients
     * whose id is not in the list, then create or re-initialise one per device. A null list
     * returns at once, while an empty list keeps the stored devices but removes every client,
     * since no id can match. Per-device setup goes to separate background tasks, so this method
     * does not wait for sessions to open.
     */
    private void syncChannels(final List<P2pDevice> devices) {
        if (devices == null) {
            return;
        }
        for(P2pDevice p2pdevices : devices) {
            StringBuilder sb = new StringBuilder();
            sb.append("p2p device :-").append(p2pdevices.getRegistrationId());
            P2pLog.error(TAG + " ADS" + sb);
        }

        List<P2pDevice> realDevices = new ArrayList<>();

        if (devices.size() > 0) {

            for (P2pDevice d : devices) {
                // Duplicates are dropped by P2pDevice.equals; the stored device list below still
                // keeps the unfiltered input.
                if (!realDevices.contains(d)) {
                    P2pLog.any(TAG, "added filter device: " + d.getRegistrationId());
                    realDevices.add(d);
                }
            }

            synchronized(mP2pDevicesLock) {
                // Replaced with a copy only for a non-empty list, so getP2pDevice keeps the last
                // known devices when an empty list arrives.
                mP2pDevices = new ArrayList<>(devices);
            }
        }

        // Destroy useless p2p clients
        mWl.lock();
        try {
            if (mP2pClients != null && mP2pClients.size() > 0) {
                for(Iterator<P2pClient> it = mP2pClients.iterator(); it.hasNext();) {
                    boolean cleanup = true;
                    P2pClient p2pClient = it.next();

                    if (realDevices != null && realDevices.size() > 0) {
                        for (P2pDevice d : realDevices) {
                            if (!TextUtils.isEmpty(p2pClient.getRegistrationId())) {
                                if (p2pClient.getRegistrationId().equalsIgnoreCase(d.getRegistrationId())) {
                                    cleanup = false;
                                    break;
                                }
                            }
                        }
                    }

                    // Clients with an empty registration id never match and are always removed
                    // here; they get destroy only, without the asynchronous session close that
                    // destroyP2pClientAsync adds.
                    if (cleanup) {
                        P2pLog.any(TAG, "Remove p2p client: " + p2pClient.getRegistrationId());
                        p2pClient.destroy();
                        it.remove();
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            mWl.unlock();
        }

        // Init or re-init p2p clients
        for (final P2pDevice p2pDevice : realDevices) {
            final String RegistrationId = p2pDevice.getRegistrationId();
            final String localIpAddress = p2pDevice.getLocalIp();

            if (TextUtils.isEmpty(RegistrationId)) {
                continue;
            }

            // A known client falls into one of four cases: retry stopped but device available
            // again, device offline, local IP changed, or nothing changed.
            P2pClient p2pClient = getP2pClient(RegistrationId);
            if(p2pClient != null)
            {
                P2pLog.error(TAG + " ADS" + "p2pClient found :- " + p2pClient.getRegistrationId());
                // A client that stopped trying (shouldTryP2p false) is reset to zero tries and
                // status 1 and rebuilt when the device reports it is available.
                if (!p2pClient.shouldTryP2p() && p2pDevice.isAvailable()) {
                    P2pLog.any(TAG, "Device status has changed, old status? " + p2pClient.getDeviceStatus() + ", new status? " + p2pDevice.isAvailable());
                    p2pClient.setCameraLocalIp(localIpAddress);
                    // Re-init
                    p2pClient.setP2pTries(0);
                    p2pClient.setShouldStop(false);
                    // Device status 1: disconnected
                    p2pClient.setDeviceStatus(1);

                    AsyncPackage.doInBackground(new Runnable() {
                        @Override
                        public void run() {
                            boolean localCheck = P2pUtils.isCameraInSameNetwork(P2pService.this.getApplicationContext(), p2pDevice);
                            initP2pClient(p2pDevice, localCheck);
                        }
                    });
                } else if (!p2pDevice.isAvailable()) {
                    P2pLog.any(TAG, "Device: " + RegistrationId + " is offline, stop p2p channel of this device now");
                    // An offline device keeps its client in the list; the client is only given
                    // status 0 and zero tries, not destroyed.
                    p2pClient.setP2pTries(0);
                    // Device status 0: offline
                    p2pClient.setDeviceStatus(0);
                } else if (!TextUtils.isEmpty(localIpAddress) && !localIpAddress.equalsIgnoreCase(p2pClient.getCameraLocalIp())) {
                    // Only a non-empty IP that differs ignoring case leads to a rebuild; the
                    // device status is left as it was.
                    P2pLog.any(TAG, "Device status has changed, old local ip: " + p2pClient.getCameraLocalIp() + ", new local ip: " + localIpAddress);
                    // Re-init
                    p2pClient.setP2pTries(0);
                    p2pClient.setCameraLocalIp(localIpAddress);
                    p2pClient.setShouldStop(false);

                    AsyncPackage.doInBackground(new Runnable() {
                        @Override
                        public void run() {
                            boolean localCheck = P2pUtils.isCameraInSameNetwork(P2pService.this.getApplicationContext(), p2pDevice);
                            initP2pClient(p2pDevice, localCheck);
                        }
                    });
                } else {
                    P2pLog.any(TAG, "Device status has not changed, old status? " + p2pClient.getDeviceStatus() + ", new status? " + p2pDevice.isAvailable());

                    // Client state 0: new
                    if (p2pClient.getP2pClientState() == 0) {
                        // With nothing changed, a client still in state 0 gets tries 0 and any
                        // other state gets 1; for example, a client that reached state 3 has its
                        // count brought back to 1.
                        p2pClient.setP2pTries(0);
                    } else {
                        p2pClient.setP2pTries(1);
                    }
                }
            } else {
                P2pLog.error(TAG + " ADS" + "New device, build a new p2p client for it, isAvailable? " + p2pDevice.isAvailable());
                // New clients are only built for available devices; an unavailable new device gets
                // no client until a later sync reports it available.
                boolean cameraStatus = p2pDevice.isAvailable();
                if(cameraStatus) {
                    // The shared handler is passed to the new client, and the client is added to
                    // the list before the background init, because initP2pClient only works on
                    // listed clients.
                    p2pClient = new P2pClient(sHandler);
                    p2pClient.setDeviceStatus(1);
                    p2pClient.getFlowAttributes().setSupportP2pRelay(true);
                    p2pClient.getRmcChannel().setAlwaysSendAccessStream(true);
                    p2pClient.setRegistrationId(RegistrationId);
                    p2pClient.setCameraLocalIp(localIpAddress);
                    P2pService.addP2pClient(p2pClient);

                    AsyncPackage.doInBackground(new Runnable() {
                        @Override
                        public void run() {
                            boolean localCheck = P2pUtils.isCameraInSameNetwork(P2pService.this.getApplicationContext(), p2pDevice);
                            initP2pClient(p2pDevice, localCheck);
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles messages that carry the registration id in obj: 1 broadcasts the channel as up, 2
     * removes the device's clients and broadcasts it as down, and 0 re-checks and rebuilds on a
     * worker thread; other codes are ignored. Returning false leaves the message to the Handler's
     * own default handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        final String registrationId = (String) msg.obj;

        switch (msg.what) {
            // RMC status connected
            case 1: {
                // Update status & broadcast
                P2pLog.any(TAG, "Received P2P_CLIENT_RMC_STATUS_CONNECTED, regId: " + registrationId);
                Intent intent = new Intent(ACTION_P2P_CHANNEL_STATUS_CHANGED);
                intent.putExtra(EXTRA_P2P_CHANNEL_REG_ID, registrationId);
                intent.putExtra(EXTRA_P2P_CHANNEL_STATUS, true);
                sendBroadcast(intent);
                break;
            }

            // RMC status offline
            case 2: {

                // A null id skips the removal, but the broadcast still goes out with a null id.
                if (registrationId != null) {
                    destroyP2pClientsDevice(registrationId);
                }

                // Update status & broadcast
                P2pLog.any(TAG, "Received P2P_CLIENT_RMC_STATUS_OFFLINE, regId: " + registrationId);
                Intent intent = new Intent(ACTION_P2P_CHANNEL_STATUS_CHANGED);
                intent.putExtra(EXTRA_P2P_CHANNEL_REG_ID, registrationId);
                intent.putExtra(EXTRA_P2P_CHANNEL_STATUS, false);
                sendBroadcast(intent);
                break;
            }

            // RMC status disconnected
            case 0: {
                P2pLog.any(TAG, "Received P2P_CLIENT_RMC_STATUS_DISCONNECTED, regId: " + registrationId);
                AsyncPackage.doInBackground(new Runnable() {
                    @Override
                    public void run() {

                        // Check for Orbit
                        if(P2pUtils.isOrbitModel(registrationId.substring(2,6))) {
                            try {
                                DeviceStatusResponse deviceStatusResponse = Device.getDeviceStatus(mApiKey, registrationId);
                                if(deviceStatusResponse != null && deviceStatusResponse.getData() != null && deviceStatusResponse.getData().length > 0) {
                                    DeviceStatusResponseData deviceStatusResponseData = deviceStatusResponse.getData()[0];
                                    if(deviceStatusResponseData != null && deviceStatusResponseData.getDevice() != null) {
                                        String status = deviceStatusResponseData.getDevice().getStatus();
                                        if(status.equalsIgnoreCase(DEVICE_STATUS_STAND_BY) || status.equalsIgnoreCase(DEVICE_STATUS_OFFLINE)) {

                                            P2pClient p2pClient = getP2pClient(registrationId);
                                            if (p2pClient != null) {
                                                p2pClient.destroy();
                                                // Device status 0: offline
                                                p2pClient.setDeviceStatus(0);

                                                // Update status & broadcast
                                                Intent intent = new Intent(ACTION_P2P_CHANNEL_STATUS_CHANGED);
                                                intent.putExtra(EXTRA_P2P_CHANNEL_REG_ID, registrationId);
                                                intent.putExtra(EXTRA_P2P_CHANNEL_STATUS, false);
                                                sendBroadcast(intent);
                                            }
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure of the status query is swallowed and falls through
                                // to the normal rebuild below.
                                e.getMessage();
                            }
                        }

                        // A known device is rebuilt with a fresh same-network check; for an
                        // unknown device the client is destroyed and marked offline without a
                        // broadcast.
                        P2pDevice p2pDevice = getP2pDevice(registrationId);
                        P2pClient p2pClient = getP2pClient(registrationId);
                        if (p2pDevice != null) {
                            boolean localCheck = P2pUtils.isCameraInSameNetwork(P2pService.this.getApplicationContext(), p2pDevice);
                            initP2pClient(p2pDevice, localCheck);
                        } else {
                            P2pLog.d(TAG, "Don't reinit, cannot find device: " + registrationId);

                            if (p2pClient != null) {
                                p2pClient.destroy();
                                p2pClient.setDeviceStatus(0);
                            }
                        }
                    }
                });
                break;
            }

            default:
                break;
        }

        return false;
    }

    @Override
    public void onCameraStatusChanged(String token, final List<P2pDevice> devices) {
        // The token is stored before the background sync, so the sessions it opens use the new
        // value.
        mApiKey = token;
        if (devices != null) {
            for (P2pDevice d : devices) {
                StringBuilder sb = new StringBuilder();
                sb.append("onCameraStatusChanged, p2p device: ").append(d);
                P2pLog.any(TAG, sb.toString());
            }
        }

        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                syncChannels(devices);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is created once and, being static, reused by later service instances; the
        // service reference is replaced on every create.
        if (sHandler == null) {
            sHandler = new Handler(this);
        }
        sService = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mP2pServiceReceiver != null) {
            try {
                // IllegalArgumentException, which Android throws for a receiver that is not
                // registered, is ignored.
                unregisterReceiver(mP2pServiceReceiver);
                mP2pServiceReceiver = null;
            }
            catch (IllegalArgumentException e) {
            }
        }

        // Teardown runs in the background after the service is gone; destroyP2pClients also
        // empties the list, so a new start builds fresh clients.
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                P2pService.cleanupReservedClients();
                P2pService.destroyP2pClients();
            }
        });

        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(nm != null) {
            nm.cancel(P2pService.HUBBLE_P2P_NOTIFICATION);
        }
    }

    @Override
    public void onNetworkChangeCompleted() {
        // The first event only records its time. Later events act only when more than 3000 ms have
        // passed since the last event that was acted on, and skipped events do not move that mark;
        // for example, events at 0, 2000 and 3500 ms cause action only at 3500, which becomes the
        // new mark.
        long current = System.currentTimeMillis();
        if(last_nw_status_changed == -1) {
            last_nw_status_changed = current;
        } else {
            if((current - last_nw_status_changed ) > MIN_NW_STATUS_CHANGED_TIME) {

                last_nw_status_changed = System.currentTimeMillis();

                // Clients are closed but stay listed; the spare is destroyed and rebuilt in its
                // own task, so its STUN loop does not hold up the client cleanup.
                AsyncPackage.doInBackground(new Runnable() {
                    @Override
                    public void run() {
                        P2pService.cleanupP2pClients();
                    }
                });

                AsyncPackage.doInBackground(new Runnable() {
                    @Override
                    public void run() {
                        P2pService.cleanupReservedClients();
                        P2pService.initReservedClients();
                    }
                });
            }
        }
    }

    @Override
    public void onNetworkDisconnected() {
        // Only the clients are closed here; the spare and the debounce time are left as they are.
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                P2pService.cleanupP2pClients();
            }
        });
    }

    @Override
    public void onServiceStatusChanged(int state, Notification notification) {
        switch (state) {
            case DEFAULT_P2P_SERVICE_STATE:
                break;

            case START_P2P_SERVICE_IN_FOREGROUND: {
                // A null notification skips entering foreground, so the call has no effect.
                if (notification != null) {
                    // From API 34 the foreground type must be passed, special use here; earlier
                    // versions take the two-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        startForeground(HUBBLE_P2P_NOTIFICATION, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                    } else {
                        startForeground(HUBBLE_P2P_NOTIFICATION, notification);
                    }
                }
                break;
            }

            case STOP_P2P_SERVICE_IN_FOREGROUND:
                stopForegroundService();
                break;

            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // The value 2 is also the return code, which Android reads as START_NOT_STICKY, so a
        // killed service is not recreated unless start intents are pending.
        int ret = STOP_P2P_SERVICE_IN_FOREGROUND;

        if (intent == null) {
            return ret;
        }

        String action = intent.getAction();

        // The token is overwritten on every start, with null when the extra is missing.
        mApiKey = intent.getStringExtra(EXTRA_USER_TOKEN);

        final List<P2pDevice> devices = intent.getParcelableArrayListExtra(EXTRA_P2P_DEVICES);
        if (devices != null) {
            for (P2pDevice d : devices) {
                StringBuilder sb = new StringBuilder();
                sb.append("onStartCommand, p2p device: ").append(d);
                P2pLog.any(TAG, sb.toString());
            }
        }

        // The receiver is created and registered on the first start command only, and onDestroy
        // unregisters it.
        if (mP2pServiceReceiver == null) {
            mP2pServiceReceiver = new NetworkChangeReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("P2pManager_action_camera_list_changed");
            intentFilter.addAction("P2PService_stats_changed");
            ReceiverCompat.registerReceiver(this, mP2pServiceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }

        // The spare is prepared before the sync on the same worker thread, so the sync waits for
        // up to about 10 s of STUN attempts.
        AsyncPackage.doInBackground(new Runnable() {
            @Override
            public void run() {
                initReservedClients();
                syncChannels(devices);
            }
        });

        return ret;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so null is returned.
        return null;
    }
}
