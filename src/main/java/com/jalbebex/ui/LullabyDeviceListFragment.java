/*
 * Lists the cameras whose profile supports the media library. Tapping an available camera opens
 * MediaListActivity for it, and tapping an offline one shows a snackbar instead. The list is
 * filled once in onCreate from DeviceSingleton and handed as the same list object to the adapter
 * in onCreateView. Taps arrive from the adapter's click Observable. The screen is reported to
 * analytics on each resume.
 */
package com.jalbebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.registration.PublicDefine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LullabyDeviceListFragment extends Fragment {

    private LinearLayout mRootLayout;
    private RecyclerView mCameraListView;
    private LullabyCameraListAdapter mAdapter;
    /**
     * This same list object is passed to the adapter, so the adapter shows what
     * getLullabyDeviceList added.
     */
    private List<Device> mDevices = new ArrayList<>();

    private static final String TAG = LullabyDeviceListFragment.class.getSimpleName();

    private void getLullabyDeviceList(){
        List<Device> cameras = DeviceSingleton.getInstance().getDevices();
        // A null or empty device list leaves mDevices empty, so the list view shows no rows.
        if (cameras != null && cameras.size() > 0) {
            for (Device device : cameras) {
                // Devices without a profile are skipped, which keeps the later getProfile calls in
                // this fragment from meeting a null profile.
                if (device.getProfile() != null && device.getProfile().isMediaLibrarySupported()) {
                    device.getProfile().getName();
                    // Devices are appended, so this relies on running once per fragment instance,
                    // as it does from onCreate.
                    mDevices.add(device);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLullabyDeviceList();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_lullaby_camera_list, container, false);
        mRootLayout = view.findViewById(R.id.root_layout);
        mCameraListView = view.findViewById(R.id.camera_list_view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mCameraListView.setLayoutManager(manager);
        mAdapter = new LullabyCameraListAdapter(new WeakReference<Context>(getActivity()),mDevices);
        mCameraListView.setAdapter(mAdapter);
        // A subscription is made on each onCreateView, and every device the adapter emits is
        // handled here.
        mAdapter.getPositionClicks().subscribe(device -> {
            // Only devices whose profile reports them as available open the media list.
            if(device.getProfile().isAvailable()) {
                Intent intent = new Intent(getActivity(), MediaListActivity.class);
                // The media list activity receives the camera under the extras "registration_id"
                // and "fw_version".
                intent.putExtra("registration_id", device.getProfile().registrationId);
                intent.putExtra("fw_version", device.getProfile().firmwareVersion);
                startActivity(intent);
            }else {
                // The snackbar is anchored to the root layout found in onCreateView.
                PublicDefine.showSnackBar(getActivity(),mRootLayout,getString(R.string.camera_offline),null,null);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking runs on every resume, not only the first time the fragment is shown.
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Dashboard Lullaby");
    }
}
