/*
 * Each onResume starts a fresh load: loadCameras initializes DeviceSingleton with the stored
 * portal token and waits on its update future, whose callbacks are posted to the main thread. On
 * success, showCameras replaces and sorts mDevices, which the adapter shares. It then starts one
 * GetCameraInfoTask per camera, whose refresh message redraws the list, records whether a baby
 * camera is present, and hands one P2pDevice per camera to the P2P service. mEmptyText serves in
 * turn as the loading, failure and empty-list indicator.
 */
package com.calrizo.blinkhd.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvinix.ContentSharedPrefHelper;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.jalbebex.HubbleApplication;
import com.jalbebex.controllers.CameraController;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.service.p2p.P2pDevice;
import com.jalbebex.framework.service.p2p.P2pUtils;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;
import com.obbetia.carecam.R;
import com.util.GetCameraInfoTask;
import com.util.TroubleshootingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home screen's camera list: the user's cameras as DeviceSingleton loads them from the
 * server, in CameraController's order, and starts the P2P service for them. A row shows the
 * camera's name, whether it is online and the temperature GetCameraInfoTask keeps for it.
 * Tapping a camera opens its live view; the settings icon of its row opens its settings, a long
 * press its troubleshooting.
 */
public class CameraListFragment extends Fragment {

    /** Seconds to wait for a ZenviVio P2P connection to a camera. */
    public static final int ZENVIVIO_TIMEOUT = 30;

    /**
     * The adapter holds this same list, so it is changed only on the main thread and each change
     * is followed by notifyDataSetChanged. Click handlers index it by list position.
     */
    private final List<Device> mDevices = new ArrayList<>();
    private ArrayAdapter<Device> mAdapter;
    private TextView mEmptyText;
    /** GetCameraInfoTask's message (what 4) that the values it keeps have changed. */
    private final Handler mRefreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 4 && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_list, container, false);
        ListView listView = view.findViewById(R.id.camera_list);
        mEmptyText = view.findViewById(R.id.camera_list_empty);
        // camera_row_name is the adapter's text view. super.getView fills it with the Device's
        // toString, and getView then overwrites it with the profile name.
        mAdapter = new ArrayAdapter<Device>(requireContext(), R.layout.camera_list_row, R.id.camera_row_name, mDevices) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final Device device = getItem(position);
                ((TextView) row.findViewById(R.id.camera_row_name)).setText(device.getProfile().getName());
                TextView status = row.findViewById(R.id.camera_row_status);
                // The online state picks both the status text and its colour. The next statement
                // reads the key registration id + "temp" from the app_config preferences, so a
                // camera with no stored value shows an empty string.
                boolean online = device.getProfile().isAvailable();
                status.setText(online ? R.string.online : R.string.offline);
                status.setTextColor(getContext().getResources().getColor(online ? R.color.main_blue : R.color.text_gray));
                ((TextView) row.findViewById(R.id.camera_row_temperature)).setText(getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                        .getString(device.getProfile().getRegistrationId() + "temp", ""));
                // Set again on every getView because rows are recycled. It captures this
                // position's device and marks it selected in DeviceSingleton before starting the
                // settings activity.
                row.findViewById(R.id.camera_row_settings).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceSingleton.getInstance().setSelectedDevice(device);
                        startActivity(new Intent(getActivity(), CameraSettingsActivity.class));
                    }
                });
                return row;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Casts the host to MainActivity, so this fragment only works inside that
                // activity.
                CameraController.switchToCameraFragment((MainActivity) getActivity(), mDevices.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                troubleshoot(mDevices.get(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        return view;
    }

    /**
     * TroubleshootingHelper's checks of a camera (the phone's internet, the camera in the cloud
     * and over P2P) in a dialog whose Upload report sends the report through AppLogUploadService.
     */
    private void troubleshoot(Device device) {
        // The three checks are started while the dialog is built and write their results into the
        // three text views. The helper is released on dismiss, which covers upload, cancel and
        // back press alike.
        final TroubleshootingHelper helper = new TroubleshootingHelper(requireActivity(), device);
        View checks = getLayoutInflater().inflate(R.layout.troubleshoot_dialog, null);
        helper.checkInternetConnection((TextView) checks.findViewById(R.id.troubleshoot_internet));
        helper.checkMQTT((TextView) checks.findViewById(R.id.troubleshoot_mqtt));
        helper.checkP2POnline((TextView) checks.findViewById(R.id.troubleshoot_p2p));
        new AlertDialog.Builder(requireContext())
                .setTitle(device.getProfile().getName())
                .setView(checks)
                .setPositiveButton(R.string.troubleshoot_upload, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.uploadTroubleShootingJSON();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        helper.onDestroy();
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from settings or live view fetches the list
        // again.
        loadCameras();
    }

    private void loadCameras() {
        mEmptyText.setText(R.string.loading);
        mEmptyText.setVisibility(View.VISIBLE);
        // Null when no token is stored. The same key is read again when the P2P service is
        // started.
        String apiKey = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        DeviceSingleton.getInstance().init(apiKey, requireContext().getApplicationContext());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The executor posts each callback to mainHandler, so showCameras and the failure branch
        // touch views and mDevices only on the main thread.
        Futures.addCallback(DeviceSingleton.getInstance().update(false), new FutureCallback<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                // The future's result is cast to a list of Device; a null result reaches
                // showCameras and is handled there.
                showCameras((List<Device>) result);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // The future may finish after the fragment is detached; touching views or context
                // then would fail.
                if (!isAdded()) {
                    return;
                }
                // the cameras already listed stay, with the P2P service that serves them
                mEmptyText.setText(R.string.failed_to_retrieve_camera_data);
                mEmptyText.setVisibility(View.VISIBLE);
            }
        }, new java.util.concurrent.Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                mainHandler.post(command);
            }
        });
    }

    private void showCameras(List<Device> devices) {
        // requireContext below throws once the fragment is detached, so a late result is dropped
        // here.
        if (!isAdded()) {
            return;
        }
        // Clearing happens before the null check, so a null result empties the list and starts the
        // P2P service with no cameras.
        mDevices.clear();
        ArrayList<P2pDevice> p2pDevices = new ArrayList<>();
        if (devices != null) {
            mDevices.addAll(devices);
            Collections.sort(mDevices, CameraController.buildCamOrderComparator());
            for (Device device : mDevices) {
                // A new task per camera on every load; each one reports through mRefreshHandler,
                // which redraws the list.
                new GetCameraInfoTask(device, getActivity(), mRefreshHandler, false).execute();
                P2pDevice p2pDevice = new P2pDevice();
                p2pDevice.setRegistrationId(device.getProfile().getRegistrationId());
                p2pDevice.setFwVersion(device.getProfile().getFirmwareVersion());
                p2pDevice.setMacAddress(device.getProfile().getMacAddress());
                p2pDevice.setModelId(device.getProfile().getModelId());
                // The local IP is null when the profile has no device location.
                p2pDevice.setLocalIp(device.getProfile().getDeviceLocation() != null ? device.getProfile().getDeviceLocation().getLocalIp() : null);
                p2pDevice.setAvailable(device.getProfile().isAvailable());
                p2pDevices.add(p2pDevice);
            }
            // the growth reminder is posted only to an account that has a baby camera
            boolean babyCamera = false;
            for (Device device : mDevices) {
                // The |= keeps the flag true once any camera matches. The flag is stored as 1 or 0
                // and is rewritten only when the result is non-null.
                babyCamera |= Util.isBabyCamera(PublicDefine.getModelIdFromRegId(device.getProfile().getRegistrationId()));
            }
            ContentSharedPrefHelper.getInstance().putInt("IS_BABY_CAMERA_PRESENT", babyCamera ? 1 : 0);
        }
        // the P2P service keeps a session ready for each of the account's cameras
        P2pUtils.startP2pService(requireContext(), HubbleApplication.AppConfig.getString("string_PortalToken", null), p2pDevices);
        mAdapter.notifyDataSetChanged();
        mEmptyText.setText(R.string.no_camera_found);
        // The text is hidden whenever at least one camera is listed; otherwise it shows the
        // no-camera message in place of the loading text.
        mEmptyText.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
