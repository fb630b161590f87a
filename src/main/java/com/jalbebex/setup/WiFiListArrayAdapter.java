/*
 * Lists remote devices, here Wi-Fi access points, for setup screens, and keeps them in its own
 * list instead of the base ArrayAdapter's storage. The superclass is built with no items, so each
 * item operation is overridden to read or change that list. Each row shows the network name and
 * reveals a hint view when the name fails the SSID check for the model and firmware. In quick
 * setup mode rows are more compact and the home network gets a thumb-up icon.
 */
package com.jalbebex.setup;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.carecam.R;
import com.jalbebex.framework.service.connectivity.RemoteDevice;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;

import java.util.ArrayList;

/**
 * ArrayAdapter to list remote devices (WiFi APs in the case of Camera)
 */
public class WiFiListArrayAdapter extends ArrayAdapter<RemoteDevice> {
    private final static String TAG = WiFiListArrayAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Backing list for every item operation here; it starts empty and is filled only through add
     * and insert.
     */
    private ArrayList<RemoteDevice> mRemoteDeviceList;
    /**
     * Home network name with one leading and one trailing double quote removed, compared against
     * row names in quick setup mode.
     */
    private String mHomeSSID;
    private String mRegId;
    private String mFirmwareVersion;
    private boolean isQuickSetup = false;

    public WiFiListArrayAdapter(Context context, int resource, String homeSSID, String regId, String firmwareVersion) {
        super(context, resource);

        mContext = context;
        mRemoteDeviceList = new ArrayList<RemoteDevice>();

        // For example a value written with surrounding quotes, "Home", becomes Home, while Home
        // stays as it is. Null or empty names are stored unchanged.
        if (homeSSID != null && homeSSID.length() > 0) {
            // strip surrounding double quotes
            if (homeSSID.charAt(0) == '\"')
                homeSSID = homeSSID.substring(1, homeSSID.length());
            if (homeSSID.charAt(homeSSID.length() - 1) == '\"')
                homeSSID = homeSSID.substring(0, homeSSID.length() - 1);
        }
        mHomeSSID = homeSSID;
        mRegId = regId;
        mFirmwareVersion = firmwareVersion;
        // This constructor always leaves quick setup mode off.
        isQuickSetup = false;
    }

	public WiFiListArrayAdapter(Context context, int resource, String homeSSID, String regId, String firmwareVersion, boolean isQuickSetup) {
		super(context, resource);

        mContext = context;
        mRemoteDeviceList = new ArrayList<RemoteDevice>();

        if (homeSSID != null && homeSSID.length() > 0) {
            // strip surrounding double quotes
            if (homeSSID.charAt(0) == '\"')
                homeSSID = homeSSID.substring(1, homeSSID.length());
            if (homeSSID.charAt(homeSSID.length() - 1) == '\"')
                homeSSID = homeSSID.substring(0, homeSSID.length() - 1);
        }
        mHomeSSID = homeSSID;
        mRegId = regId;
        mFirmwareVersion = firmwareVersion;
        
		// Only this constructor can turn quick setup mode on; otherwise it matches the first one.
		this.isQuickSetup = isQuickSetup;
	}

    /**
     * Empties only this adapter's own list; the base class's storage is left alone.
     */
    @Override
    public void clear() {
        if (mRemoteDeviceList != null) {
            mRemoteDeviceList.clear();
        }
    }

    @Override
    public int getCount() {
        return mRemoteDeviceList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row returns id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses a recycled row when one is given; otherwise it inflates one against the parent
        // without attaching it.
        if (view == null && inflater != null)
        view = inflater.inflate(R.layout.device_setup_devicelist_item,
                parent, false);
        if (view != null) {
            RemoteDevice remoteDevice = mRemoteDeviceList.get(position);
            TextView tv = (TextView) view.findViewById(R.id.device_item);

            // Save the position (for click handling)
            tv.setTag(position);

            String deviceName = remoteDevice.getName();
			// Quick setup rows use 14sp text and a minimum height of 30dp converted to pixels by
			// screen density. At density 2.0 that gives 60 px, applied to both the text and the
			// Wi-Fi icon.
			if (this.isQuickSetup) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				final int pxHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 30, mContext
								.getResources().getDisplayMetrics());
				tv.setMinHeight(pxHeight);
                view.findViewById(R.id.wifi_iv).setMinimumHeight(pxHeight);
				((ImageView) view.findViewById(R.id.wifi_iv))
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.ic_wifi_24dp));

				// The thumb-up icon marks only a row whose name exactly equals the home SSID.
				// Other rows clear their compound drawables, since a recycled row may still carry
				// one from an earlier position.
				if (deviceName != null
						&& (this.mHomeSSID != null && this.mHomeSSID
								.compareTo(deviceName) == 0)) {
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_thumb_up_24dp, 0);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}
			
            // The hint view is shown only when the name fails the check for the model taken from
            // the registration id and the firmware version. It is hidden otherwise, so a recycled
            // row never keeps a stale hint.
            if (Util.isWiFiSSIDValid(PublicDefine.getModelIdFromRegId(mRegId), mFirmwareVersion, deviceName)) {
                view.findViewById(R.id.ssid_spec_char_tv).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.ssid_spec_char_tv).setVisibility(View.VISIBLE);
            }
            tv.setText(deviceName);
            // The icon is made visible on every row, in both modes.
            view.findViewById(R.id.wifi_iv).setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void add(RemoteDevice object) {
        // Null devices are ignored; the list change runs under the adapter's lock, the same lock
        // insert uses.
        if (object != null) {
            synchronized (this) {
                mRemoteDeviceList.add(object);
            }
        }
    }

    @Override
    public RemoteDevice getItem(int position) {
        return mRemoteDeviceList.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is reported as clickable.
        return true;
    }

    @Override
    public int getPosition(RemoteDevice object) {

        // Devices are matched by address, not by object identity. A null argument, a null address
        // on either side, or no match gives -1. With addresses A, B and C listed, a device with
        // address B gives 1.
        if (object != null) {
            for (int i = 0; i < mRemoteDeviceList.size(); i++) {
                if (mRemoteDeviceList.get(i).getAddress() != null
                        && object.getAddress() != null) {
                    if (mRemoteDeviceList.get(i).getAddress()
                            .compareTo(object.getAddress()) == 0)
                        return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void insert(RemoteDevice object, int index) {
        if (object != null) {
            synchronized (this) {
                // The index follows List.add rules: 0 to size inclusive, and a value outside that
                // throws IndexOutOfBoundsException.
                mRemoteDeviceList.add(index, object);
            }
        }
    }
}
