/*
 * Sets the marker text for the selected bar before the base class positions the marker. Bars with
 * an event time show that time, formatted in the camera's zone with the 12- or 24-hour setting.
 * Bars without one show their own label.
 */
package com.jalbebex.bta;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.jalbebex.devcomm.Device;
import com.obbetia.carecam.R;
import com.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The marker shown over a selected day bar: the time of that five-minute window in the camera's
 * time zone.
 */
public class HaloMarkerView extends MarkerView {
    private final TextView mTimeText;
    private final Device mDevice;

    public HaloMarkerView(Context context, int layoutResource, Device device) {
        super(context, layoutResource);
        mDevice = device;
        // Assumes the layout passed in contains this view id.
        mTimeText = findViewById(R.id.halo_marker_time);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Object data = e != null ? e.getData() : null;
        if (data instanceof HaloBarEntryData && ((HaloBarEntryData) data).getEventTime() != null) {
            // Read on each refresh, with 12-hour format as the default when the setting is absent.
            boolean is12Hour = CommonUtils.getSettingInfo(getContext(), "timefomat_12", true);
            SimpleDateFormat format = new SimpleDateFormat(is12Hour ? "hh:mm a" : "HH:mm", Locale.getDefault());
            // Without a device, the formatter keeps the phone's default time zone.
            if (mDevice != null) {
                format.setTimeZone(TimeZone.getTimeZone(CommonUtils.getCameraTimeZone(mDevice.getProfile().getTimeZone())));
            }
            mTimeText.setText(format.format(((HaloBarEntryData) data).getEventTime()));
        } else if (data instanceof HaloBarEntryData) {
            // Bars without an event time, such as week bars and empty windows, show their stored
            // label.
            mTimeText.setText(((HaloBarEntryData) data).getLabel());
        }
        // Called after the text is set so that the base class measures and lays out the marker
        // with the new content.
        super.refreshContent(e, highlight);
    }
}
