/*
 * Backs a list view of cameras found during registration, either as WiFi access points or as LAN
 * (mDNS) services. setWifiResults and setMdnsResults each keep their latest list. When a new list
 * differs from the stored one, they rebuild a shared display list with WiFi entries first and LAN
 * entries after. getView draws each entry as a bold name with a WiFi or LAN suffix. It also shows
 * a camera image chosen from a model code parsed out of that name.
 */
package com.jalbebex.registration.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.carecam.R;
import com.google.common.collect.Iterables;
import com.jalbebex.HubbleApplication;
import com.jalbebex.registration.models.ApScanBase;
import com.jalbebex.registration.models.CameraBonjourInfo;
import com.jalbebex.registration.models.NameAndSecurity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CameraAccessPointListAdapter extends BaseAdapter {
    /**
     * Display list read by getCount, getItem and getView. It is the same list object passed to the
     * constructor, so combineLists clears and refills the caller's list in place.
     */
    private List<ApScanBase> apList = new ArrayList<>();
    private Context mContext;
    /**
     * Latest WiFi results; combineLists always places them ahead of the mDNS results.
     */
    private List<ApScanBase> wifiList = new ArrayList<>();
    private List<ApScanBase> mdnsList = new ArrayList<>();
    private int selectedPosition = -1;

    private static final String TAG = "CameraAccessPoint";

    public CameraAccessPointListAdapter(Context context, List<ApScanBase> apScanBaseList) {
        mContext = context;
        apList = apScanBaseList;
    }

    public void clear() {
        apList.clear();
    }

    /**
     * Rebuilds apList from scratch, e.g. 2 WiFi and 3 LAN entries give rows 0-1 as WiFi and rows
     * 2-4 as LAN.
     */
    public void combineLists() {
        apList.clear();
        apList.addAll(wifiList);
        apList.addAll(mdnsList);
    }

    @Override
    public int getCount() {
        if (apList != null) {
            return apList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, so getView then takes neither type branch and returns
        // the row unchanged.
        if ((position >= 0) && (position < apList.size())) {
            return apList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same ID of 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Object currentItem = getItem(position);

        LinearLayout accessPointView;

        // Reuses the recycled row when one is given; otherwise inflates a new row without
        // attaching it to parent.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            accessPointView = (LinearLayout) inflater.inflate(R.layout.bb_access_point_list_item, null);
        } else {
            accessPointView = (LinearLayout) convertView;
        }

        TextView tvAccessPoint = accessPointView.findViewById(R.id.AccessPointItem);
        ImageView imgCameraModel = accessPointView.findViewById(R.id.imgCamera);

        // Setting access point name based on the type of Wifi SSID or mDNS
        if (currentItem instanceof NameAndSecurity) {
            NameAndSecurity accessPoint = (NameAndSecurity) apList.get(position);

            if (accessPoint == null) {
                accessPointView.setClickable(false);
                accessPointView.setVisibility(View.GONE);
                return accessPointView;
            } else {
                accessPointView.setVisibility(View.VISIBLE);
                // Shows the name in bold followed by " - WiFi", e.g. "<b>VC073abc</b> - WiFi".
                tvAccessPoint.setText(Html.fromHtml("<b>" + accessPoint.toString() + "</b> - WiFi"));
                setDeviceImage(imgCameraModel, accessPoint.toString());
            }
        } else if (currentItem instanceof CameraBonjourInfo) {
            CameraBonjourInfo value = (CameraBonjourInfo) apList.get(position);

            if (value == null) {
                accessPointView.setClickable(false);
                accessPointView.setVisibility(View.GONE);
                return accessPointView;
            } else {
                accessPointView.setVisibility(View.VISIBLE);
                // Same format as the WiFi row but with a " - LAN" suffix, using the camera name
                // from the mDNS entry.
                tvAccessPoint.setText(Html.fromHtml("<b>" + value.getCameraName() + "</b> - LAN"));
                // Code to set images for different product type
                setDeviceImage(imgCameraModel, value.getCameraName());
            }
        }
        tvAccessPoint.setSelected(true);

        return accessPointView;
    }

    /**
     * Stores newResults and rebuilds apList only when it differs element by element from the
     * stored mDNS list, returning true only in that case. Every element must be a
     * CameraBonjourInfo, or the cast below fails.
     */
    public boolean setMdnsResults(List<ApScanBase> newResults) {
        boolean modified = false;

        if (mdnsList == null || !Iterables.elementsEqual(mdnsList, newResults)) {
            modified = true;

            // Unless the enable_931_lan config flag is true, entries whose parsed model is "0931"
            // are removed from newResults itself before it is stored. For example,
            // "CameraHD-0931-x" gives substring(9, 13) = "0931", and "VC931xy" gives "0" + "931";
            // both are dropped.
            if (!HubbleApplication.AppConfig.getBoolean("enable_931_lan", false)) {
                for (Iterator<ApScanBase> iterator = newResults.iterator(); iterator.hasNext(); ) {
                    CameraBonjourInfo info = (CameraBonjourInfo) iterator.next();
                    String type = getDeviceModel(info.getCameraName());

                    if (type.equals("0931")) {
                        iterator.remove();
                    }
                }
            }

            mdnsList = newResults;
            combineLists();
        }

        return modified;
    }

    /**
     * Works like setMdnsResults but with no filtering: the given list is stored as is, and apList
     * is rebuilt only when the contents differ.
     */
    public boolean setWifiResults(List<ApScanBase> newResults) {
        boolean modified = false;

        if (wifiList == null || !Iterables.elementsEqual(newResults, wifiList)) {
            modified = true;
            wifiList = newResults;
            combineLists();
        }

        return modified;
    }

    /**
     * "VC073abc" gives "0073" and "CameraHD-0066-x" gives "0066". Other prefixes give "". A name
     * with a matching prefix but too few characters also gives "".
     */
    private String getDeviceModel(String cameraName) {
        String cameraModel = "";

        if (cameraName.startsWith("VC") && cameraName.length() >= 5) {
            cameraModel = "0" + cameraName.substring(2, 5);
        } else if (cameraName.startsWith("CameraHD-") && cameraName.length() >= 13) {
            cameraModel = cameraName.substring(9, 13);
        }

        return cameraModel;
    }

    // Picks the camera image from the model code derived from the camera name
    private void setDeviceImage(ImageView cameraModelImageView, String cameraName) {
        String model = getDeviceModel(cameraName);

        // Examples: "VC854x" gives "0854" and the focus_83 image, and "CameraHD-1662-x" gives
        // "1662" and focus_66. An empty model (unmatched prefix or short name) falls to the
        // default image.
        switch (model) {
            case "0073":
                cameraModelImageView.setImageResource(R.drawable.focus_73);
                break;
            case "0662":
            case "1662":
            case "0066":
                cameraModelImageView.setImageResource(R.drawable.focus_66);
                break;
            case "0085":
            case "0084":
            case "0083":
            case "0854":
                cameraModelImageView.setImageResource(R.drawable.focus_83);
                break;
            case "0086":
                cameraModelImageView.setImageResource(R.drawable.focus_86);
                break;
            case "0931":
                cameraModelImageView.setImageResource(R.drawable.default_no_brand_cam);
                break;
            case "0921":
                cameraModelImageView.setImageResource(R.drawable.default_no_brand_cam);
                break;
            default:
                cameraModelImageView.setImageResource(R.drawable.default_no_brand_cam);
                break;
        }

    }
}
