/*
 * Requests a camera's daily event summary on every start and renders it as text in one TextView: a
 * line per day, then an indented line with the total for each alert type. The registration id
 * comes from the arguments and the portal token from the app config, and results arriving after
 * the fragment is detached are dropped.
 */
package com.jalbebex.ui.eventsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceEventSummary;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceEventSummaryResponse;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceSummaryDetail;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.obbetia.carecam.R;

/**
 * The daily event summary of one camera (/v2/devices/{id}/events_summary?time_window=daily):
 * for each day, how many events of each kind the camera recorded.
 */
public class EventSummaryFragment extends Fragment {
    private static final String ARG_LAUNCH_SOURCE = "launch_source";
    private static final String ARG_REGISTRATION_ID = "registration_id";

    private TextView mSummaryText;

    /**
     * Both values travel in the arguments bundle so they survive the fragment being recreated.
     */
    public static EventSummaryFragment newInstance(int launchSource, String registrationId) {
        EventSummaryFragment fragment = new EventSummaryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAUNCH_SOURCE, launchSource);
        args.putString(ARG_REGISTRATION_ID, registrationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_summary, container, false);
        mSummaryText = view.findViewById(R.id.event_summary_text);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every onStart, so returning to the screen reloads the summary; a missing
        // registration id is sent as null.
        String regId = getArguments() != null ? getArguments().getString(ARG_REGISTRATION_ID) : null;
        String apiKey = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        DeviceEventSummary request = new DeviceEventSummary(apiKey, regId);
        request.setWindow("daily");
        // Placeholder shown until either listener replaces it.
        mSummaryText.setText(R.string.please_wait);
        DeviceManagerService.getInstance(requireContext().getApplicationContext()).getDeviceEventSummary(request,
                new Response.Listener<DeviceEventSummaryResponse>() {
                    @Override
                    public void onResponse(DeviceEventSummaryResponse response) {
                        // The reply may arrive after detach, when getString in showSummary would
                        // throw, so it is ignored then.
                        if (isAdded()) {
                            showSummary(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            mSummaryText.setText(R.string.event_summary_load_failed);
                        }
                    }
                });
    }

    private void showSummary(DeviceEventSummaryResponse response) {
        // A null response, a missing daily block or a missing or empty detail array all show the
        // empty message.
        DeviceSummaryDetail[] days = response != null && response.getDeviceSummaryDaily() != null
                ? response.getDeviceSummaryDaily().getDeviceSummaryDailyDetail() : null;
        if (days == null || days.length == 0) {
            mSummaryText.setText(R.string.event_history_empty);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (DeviceSummaryDetail day : days) {
            text.append(day.getDay()).append('\n');
            // A day without a breakdown still prints its date line.
            if (day.getDailySummaryDetail() == null) {
                continue;
            }
            for (DeviceSummaryDetail.DailySummaryDetail value : day.getDailySummaryDetail()) {
                // Each total goes through the event_summary_line format with the alert type and
                // the count.
                text.append("  ").append(getString(R.string.event_summary_line, value.getAlertType(), value.getTotal())).append('\n');
            }
        }
        // trim removes the newline after the last line.
        mSummaryText.setText(text.toString().trim());
    }
}
