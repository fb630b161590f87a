/*
 * Singleton BLE transport that scans for a fixed time and reports each newly seen device as it
 * arrives, then the whole list when the time runs out. It can then connect to a chosen device over
 * GATT and ask it for its services. Connection and service-discovery events are posted to the
 * registered NetworkStatusManager on the main thread, while scan results are passed on from
 * whatever thread the scanner calls back on. A listener must be registered before
 * discoverNearByDevices, and authorizeDevice and configureDevice do nothing here.
 */
package com.jalbebex.framework.core.connectivityManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.exception.BaseException;
import com.jalbebex.framework.device.Configuration;
import com.jalbebex.framework.service.connectivity.NetworkStatusManager;
import com.jalbebex.framework.service.connectivity.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth Low Energy transport: scans for devices for the given time and connects to one over
 * GATT. Like BTTransportMgr, configuration goes over Wi-Fi, not over this transport.
 */
public class BLETransportMgr implements TransportManager {

    private static final String TAG = BLETransportMgr.class.getName();
    private static BLETransportMgr mBLETransportMgr;

    private final BluetoothAdapter mBluetoothAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Devices seen in the current scan; it is cleared when each scan starts, lets each device be
     * reported only once by RemoteDevice equality, and is handed over whole when the scan times
     * out.
     */
    private final List<RemoteDevice> mFoundDevices = new ArrayList<>();
    private NetworkStatusManager mListener;
    private BluetoothGatt mGatt;
    /**
     * Set when a scan starts and cleared by stopDiscoveryProcess, so the timeout reports a
     * finished scan only if nothing, such as connectToDevice, stopped it earlier.
     */
    private boolean mScanning;

    private BLETransportMgr() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static synchronized BLETransportMgr getInstance() {
        if (mBLETransportMgr == null) {
            mBLETransportMgr = new BLETransportMgr();
        }
        return mBLETransportMgr;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            RemoteDevice remoteDevice = new RemoteDevice(device.getName(), device.getAddress(), RemoteDevice.DEVICE_BLE);
            // Scanners repeat results for the same device; only the first sighting is recorded and
            // reported, and nothing is recorded while no listener is registered.
            if (!mFoundDevices.contains(remoteDevice) && mListener != null) {
                mFoundDevices.add(remoteDevice);
                List<RemoteDevice> found = new ArrayList<>();
                found.add(remoteDevice);
                mListener.onDeviceFound(found);
            }
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            RemoteDevice remoteDevice = new RemoteDevice(device.getName(), device.getAddress(), RemoteDevice.DEVICE_BLE);
            // Only the connected and disconnected states are reported, so a drop after a
            // successful connection also arrives as BLE_CONNECT_FAILURE.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                notifyConnect(NetworkStatusManager.NetworkConnectEvent.BLE_CONNECT_SUCCESS, remoteDevice);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                notifyConnect(NetworkStatusManager.NetworkConnectEvent.BLE_CONNECT_FAILURE, remoteDevice);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Called after discoverConnectedServices; a failed discovery reports nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyConnect(NetworkStatusManager.NetworkConnectEvent.BLE_GATT_SERVICES_AVAILABLE, null);
            }
        }
    };

    @Override
    public void discoverNearByDevices(long mTimeOut) throws BaseException {
        if (mListener == null) {
            throw new BaseException(1, "BLE listener is null");
        }
        if (mBluetoothAdapter == null) {
            mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BLE_NOT_AVAILABLE, null);
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BT_DISABLED, null);
            return;
        }
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BLE_NOT_AVAILABLE, null);
            return;
        }
        // Each new scan forgets the devices of earlier scans, so they are reported again.
        mFoundDevices.clear();
        mScanning = true;
        scanner.startScan(mScanCallback);
        // After mTimeOut milliseconds the scan stops, the listener gets the full found list with
        // the final flag set and then BLE_SCAN_FINISHED; if the scan was already stopped, this
        // does nothing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mScanning) {
                    stopDiscoveryProcess();
                    if (mListener != null) {
                        mListener.onDeviceFound(new ArrayList<>(mFoundDevices), true);
                        mListener.onConnectStatus(NetworkStatusManager.NetworkConnectEvent.BLE_SCAN_FINISHED, null);
                    }
                }
            }
        }, mTimeOut);
    }

    @Override
    public void stopDiscoveryProcess() {
        mScanning = false;
        if (mBluetoothAdapter != null && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
    }

    @Override
    public void connectToDevice(RemoteDevice rmDevice) {
        stopDiscoveryProcess();
        // Connects by address with autoConnect off, so Android makes a direct attempt instead of
        // waiting in the background for the device to show up.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(rmDevice.getAddress());
        mGatt = device.connectGatt(BaseContext.getBaseContext(), false, mGattCallback);
    }

    @Override
    public void discoverConnectedServices() {
        if (mGatt != null) {
            mGatt.discoverServices();
        }
    }

    @Override
    public void authorizeDevice(Configuration auth) {

    }

    @Override
    public void configureDevice(Configuration config) {

    }

    @Override
    public void unRegisterCallBack() {
        mListener = null;
    }

    @Override
    public void registerCallBack(NetworkStatusManager statusManager) {
        mListener = statusManager;
    }

    @Override
    public void disconnectDevice(RemoteDevice remoteDevice) {
        // close releases the GATT client; clearing mGatt makes discoverConnectedServices do
        // nothing until the next connect.
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    /**
     * Posting to the main looper gives the listener GATT events on the main thread, and the null
     * check at run time drops events that arrive after unRegisterCallBack.
     */
    private void notifyConnect(final NetworkStatusManager.NetworkConnectEvent event, final RemoteDevice remoteDevice) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onConnectStatus(event, remoteDevice);
                }
            }
        });
    }
}
