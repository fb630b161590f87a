/*
 * Wraps the default Bluetooth adapter as a single shared TransportManager that scans for, pairs
 * with and lists classic Bluetooth devices, and reports results to one NetworkStatusManager
 * listener. registerCallBack stores the listener and registers a broadcast receiver on the base
 * context. That receiver turns found-device, scan-finished and bond-change broadcasts into
 * RemoteDevice objects and listener events. unRegisterCallBack clears the listener and removes the
 * receiver. When a device with one particular name finishes bonding, the receiver requests the
 * A2DP profile proxy, and onA2DPProxyReceived then connects that device through the proxy by
 * reflection.
 */
package com.jalbebex.framework.core.connectivityManager;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.exception.BaseException;
import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.NetworkStatusManager;
import com.jalbebex.framework.service.connectivity.RemoteDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import com.jalbebex.framework.common.util.ReceiverCompat;

public class BTTransportMgr implements TransportManager, BluetoothA2DPRequester.Callback  {

    private static final String TAG = BTTransportMgr.class.getName();
    /**
     * Null when the hardware has no Bluetooth adapter; isBTAvailable and isBTEnabled check for
     * this, while the other methods assume it is non-null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * getBondedDevices reuses this list, so every caller holds the same object and each call
     * rebuilds its contents.
     */
    private List<RemoteDevice> mBTDevicePairedList = new ArrayList<RemoteDevice>();
    /**
     * The single receiver of all events: null until registerCallBack and again after
     * unRegisterCallBack, so the broadcast receiver checks it before each call.
     */
    private NetworkStatusManager mListener;
    /**
     * The last device whose bond-state broadcast showed it bonded; onA2DPProxyReceived reads it
     * later, which is why it is a field and not a local.
     */
    private BluetoothDevice pairedDevice;

    private static BTTransportMgr mBTTransportMgr;

    private BTTransportMgr() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Creates the instance on first use; synchronized so that two threads calling this together
     * for the first time still get one instance.
     */
    public synchronized static BTTransportMgr getInstance() {
        if (mBTTransportMgr == null) {
            mBTTransportMgr = new BTTransportMgr();
        }
        return mBTTransportMgr;
    }

    /**
     * getDeclaredMethod also finds non-public methods; when the platform class has no
     * connect(BluetoothDevice) the result is null, and onA2DPProxyReceived then does nothing.
     */
    private Method getConnectMethod() {
        Method connect = null;
        try {
            connect = BluetoothA2dp.class.getDeclaredMethod("connect", BluetoothDevice.class);
        } catch (NoSuchMethodException nsme) {
            connect = null;
        }
        return connect;
    }

    @Override
    public void discoverNearByDevices(long mTimeOut) throws BaseException {
        // The checks run in order: a missing listener throws code 1, then a missing adapter and
        // then a disabled adapter are reported to the listener and end the call. Only after that
        // does a scan start. Found devices arrive later through the receiver.
        if(mListener == null) {
            throw new BaseException(1, "BT listener is null");
        }

        if(isBTAvailable() == 0) {
            mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BT_NOT_AVAILABLE, null);
            return;
        }

        if(!isBTEnabled()) {
            mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BT_DISABLED, null);
            return;
        }

        doDiscovery();
    }

    @Override
    public void stopDiscoveryProcess() {

    }

    @Override
    public void connectToDevice(RemoteDevice remoteDevice) {

        // Stops any running scan before bonding. The bond result comes later as a bond-state
        // broadcast in the receiver, not from this call.
        mBluetoothAdapter.cancelDiscovery();

        // getRemoteDevice throws IllegalArgumentException if the address is not a valid Bluetooth
        // hardware address string.
        BluetoothDevice btDevice = mBluetoothAdapter.getRemoteDevice(remoteDevice.getAddress());
        btDevice.createBond();
    }

    @Override
    public void discoverConnectedServices() {

    }

    @Override
    public void authorizeDevice(Configuration remoteDevice) {

    }

    @Override
    public void configureDevice(Configuration remoteDevice) {

    }

    /**
     * Perform device discovery using BT interface
     */
    public void doDiscovery() {

        // A scan already in progress is cancelled so that startDiscovery begins a fresh one.
        // Results come through the receiver's found-device and discovery-finished branches.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        mBluetoothAdapter.startDiscovery();
    }

    public void ensureDiscoverable(Context context) {
        // Starts the system prompt only when the device is not already connectable and
        // discoverable, and asks for 300 seconds of visibility.
        if (mBluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(discoverableIntent);
        }
    }

    /**
     * Turns adapter and device broadcasts into listener calls. It gets events only between
     * registerReceiver and unRegisterReceiver.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // When discovery starts

            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

            }

            // when scan finds device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only devices that are not yet bonded are reported, each wrapped in its own
                // one-element list, so the listener gets one onDeviceFound call per broadcast.
                // Paired devices come from getBondedDevices instead.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    RemoteDevice mRemoteDevice = new RemoteDevice();
                    mRemoteDevice.setName(device.getName());
                    mRemoteDevice.setAddress(device.getAddress());
                    // Every RemoteDevice built in this class gets type 0.
                    mRemoteDevice.setType(0);
                    if (mListener != null) {
                        List<RemoteDevice> mRemoteDeviceList = new ArrayList<RemoteDevice>();
                        mRemoteDeviceList.add(mRemoteDevice);
                        mListener.onDeviceFound(mRemoteDeviceList);
                    }
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {

                if (mListener != null) {
                    mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BT_SCAN_FINISHED, null);
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Stored in the field so that onA2DPProxyReceived can connect this device once the
                // proxy arrives.
                pairedDevice = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a change into the bonded state is handled. Broadcasts for bonding in
                // progress or for removed bonds produce no event.
                if (pairedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // Integer.MIN_VALUE marks a missing extra. A present bonded state reports
                    // success with the device; a missing extra reports failure with null.
                    int state = intent.getIntExtra(
                            BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                    RemoteDevice remoteDevice = new RemoteDevice();
                    remoteDevice.setName(pairedDevice.getName());
                    remoteDevice.setAddress(pairedDevice.getAddress());
                    remoteDevice.setType(0);

                    // Only a device with this exact name also gets an A2DP connection. The
                    // requester calls back into onA2DPProxyReceived, which connects pairedDevice.
                    if("Moto Surround".equals(pairedDevice.getName())){
                        BluetoothA2DPRequester btA2DPRequester = new BluetoothA2DPRequester(BTTransportMgr.this);
                        btA2DPRequester.request(context, (BluetoothAdapter) mBluetoothAdapter);
                    }

                    if (state != Integer.MIN_VALUE) {
                        if (state == BluetoothDevice.BOND_BONDED) {
                            if (mListener != null) {
                                mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BT_CONNECT_SUCCESS, remoteDevice);
                            }
                        }
                    } else if (mListener != null) {
                        mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BT_CONNECT_FAILURE, null);
                    }
                }

            }

        }
    };

    /**
     * Get list of paired BT devices
     *
     * @return list of paired BT devices
     */
    public List<RemoteDevice> getBondedDevices() {
        // If nothing is paired, the returned list is empty.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                .getBondedDevices();
        // Clearing the shared list also changes any list returned by an earlier call.
        mBTDevicePairedList.clear();
        // Loop through paired devices
        for (BluetoothDevice device : pairedDevices) {
            RemoteDevice remoteDevice = new RemoteDevice();
            remoteDevice.setName(device.getName());
            remoteDevice.setAddress(device.getAddress());
            remoteDevice.setType(0);
            mBTDevicePairedList.add(remoteDevice);
        }
        return mBTDevicePairedList;
    }

    /**
     * Check if BT interface is available on mobile device or not
     *
     * @return returns 1 if available else 0
     */
    public int isBTAvailable() {
        // Availability only means that getDefaultAdapter returned non-null in the constructor.
        return mBluetoothAdapter != null ? 1 : 0;
    }

    /**
     * Check if BT interface is enabled on mobile device or not
     *
     * @return returns TRUE if enabled else FALSE
     */
    public boolean isBTEnabled() {
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    public void cleanUP() {

    }

    @Override
    public void unRegisterCallBack() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this call must follow registerCallBack.
        this.mListener = null;
        unRegisterReceiver(BaseContext.getBaseContext());
    }

    public void registerReceiver(Context context) {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The exported flag lets system Bluetooth broadcasts reach the receiver.
        ReceiverCompat.registerReceiver(context, mReceiver, mIntentFilter, Context.RECEIVER_EXPORTED);
    }

    public void unRegisterReceiver(Context context) {
        context.unregisterReceiver(mReceiver);
    }

    @Override
    public void registerCallBack(NetworkStatusManager statusManager) {
        // The listener is set before the receiver is registered, so the first broadcast already
        // finds it.
        this.mListener = statusManager;
        registerReceiver(BaseContext.getBaseContext());
    }

    @Override
    public void disconnectDevice(RemoteDevice remoteDevice) {

    }

    @Override
    public void onA2DPProxyReceived(BluetoothA2dp proxy) {
        Method connect = getConnectMethod();
        // Nothing happens when the platform lacks connect or when no device has bonded since this
        // instance was created. Exceptions thrown by the call are caught and dropped, so the
        // listener hears nothing about this attempt.
        if ((connect != null) && (pairedDevice != null)) {
            try {
                connect.setAccessible(true);
                connect.invoke(proxy, pairedDevice);
            } catch (InvocationTargetException ite) {
                // Unable to invoke connect(BluetoothDevice) on the proxy
            } catch (IllegalAccessException e) {
                // Illegal access to connect(BluetoothDevice)
            }
        }
    }
}
