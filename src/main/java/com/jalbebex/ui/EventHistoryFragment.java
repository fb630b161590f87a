/*
 * Lists one camera's events. Each onStart requests page 1 of up to 50 events and replaces the
 * shared mEvents list, which EventAdapter shows directly; the status text gives the count or an
 * error. A tap turns the event's data into an EventVideo or EventImage extra and starts the full
 * screen for request 1, whose RESULT_OK deletes the opened event. The row delete button asks
 * first, then deletes on the server and removes the event locally only after success. Every
 * network callback checks isAdded before touching views.
 */
package com.jalbebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeleteEvent;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceEvent;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeleteEventDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.DeviceEventDetail;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.EventResponse;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;
import com.obbetia.carecam.R;
import com.util.CommonUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The recorded events of one camera, newest first, from the server (/v2/devices/{id}/events).
 * Tapping an event opens it full screen (its clip or its snapshot); the delete button, in the list
 * or full screen, removes it on the server after a confirmation.
 */
public class EventHistoryFragment extends Fragment {
    private static final String ARG_LAUNCH_SOURCE = "launch_source";
    /**
     * Only page 1 is requested, so at most this many events are shown.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Comes from setSelectedDevice, or after recreation from the "registration_id" argument.
     */
    private String mRegistrationId;
    private String mApiKey;
    /**
     * EventAdapter is built over this same list, so changing it and calling notifyDataSetChanged
     * updates the rows.
     */
    private final List<EventResponse> mEvents = new ArrayList<>();
    private EventAdapter mAdapter;
    private TextView mStatusText;
    /**
     * The event last opened full screen; it is deleted if that screen returns RESULT_OK.
     */
    private EventResponse mOpenedEvent;

    /**
     * @param launchSource who opens the list (1 the live view, 2 sleep insights)
     */
    public static EventHistoryFragment newInstance(int launchSource) {
        EventHistoryFragment fragment = new EventHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAUNCH_SOURCE, launchSource);
        fragment.setArguments(args);
        return fragment;
    }

    /** The camera whose events are listed. */
    public void setSelectedDevice(String registrationId) {
        mRegistrationId = registrationId;
        // Copying the ID into the arguments lets a recreated fragment recover it in onCreate.
        // Without arguments, only the field holds it.
        if (getArguments() != null) {
            getArguments().putString("registration_id", registrationId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the arguments only when the setter was not called on this instance.
        if (mRegistrationId == null && getArguments() != null) {
            mRegistrationId = getArguments().getString("registration_id");
        }
        mApiKey = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        // the daily summary and smart zone hints, once, the first time a camera's events open
        String userId = HubbleApplication.AppConfig.getString("string_PortalUsrId", "");
        // The flag is stored per user and set before the hint screen starts, so the hint is shown
        // once.
        if (!CommonUtils.isVideoSummaryHintScreenShownForUser(requireContext(), userId)) {
            CommonUtils.setVideoSummaryHintScreenShownForUser(requireContext(), userId, true);
            startActivity(new Intent(requireContext(), VideoSummaryHintScreenActivity.class)
                    .putExtra(VideoSummaryHintScreenActivity.SHOW_HINT, VideoSummaryHintScreenActivity.ALL_HINT)
                    .putExtra(VideoSummaryHintScreenActivity.IS_BABY_CAMERA,
                            Util.isBabyCamera(PublicDefine.getModelIdFromRegId(mRegistrationId))));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_history, container, false);
        mStatusText = view.findViewById(R.id.event_history_status);
        ListView list = view.findViewById(R.id.event_history_list);
        mAdapter = new EventAdapter(requireContext());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openEvent(mEvents.get(position));
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the full screen, so the list is refetched
        // each time.
        loadEvents();
    }

    private void loadEvents() {
        // With no camera, no request is made and the list stays as it was.
        if (TextUtils.isEmpty(mRegistrationId)) {
            mStatusText.setText(R.string.event_history_no_camera);
            return;
        }
        mStatusText.setText(R.string.please_wait);
        DeviceEvent request = new DeviceEvent(mApiKey, mRegistrationId);
        request.setPage(1);
        request.setSize(PAGE_SIZE);
        DeviceManagerService.getInstance(requireContext().getApplicationContext()).getDeviceEvent(request,
                new Response.Listener<DeviceEventDetail>() {
                    @Override
                    public void onResponse(DeviceEventDetail detail) {
                        // A response can arrive after the fragment is detached. Reaching views or
                        // getResources then would fail, so the response is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // The list is replaced, not appended to, so repeated loads do not
                        // duplicate events.
                        mEvents.clear();
                        if (detail != null && detail.getEventResponse() != null) {
                            mEvents.addAll(Arrays.asList(detail.getEventResponse()));
                        }
                        showEvents();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            mStatusText.setText(R.string.event_history_load_failed);
                        }
                    }
                });
    }

    private void showEvents() {
        mAdapter.notifyDataSetChanged();
        if (mEvents.isEmpty()) {
            mStatusText.setText(R.string.event_history_empty);
        } else {
            // The plural form is chosen by the count, which is also the formatting argument.
            mStatusText.setText(getResources().getQuantityString(R.plurals.event_history_count, mEvents.size(), mEvents.size()));
        }
    }

    /** Opens an event full screen: its clip when it has one, else its snapshot. */
    private void openEvent(EventResponse event) {
        EventResponse.EventData[] data = event.getEventDataList();
        String eventCode = null;
        String imageUrl = null;
        ArrayList<String> clips = new ArrayList<>();
        if (data != null) {
            // The first event ID and the first image found across the data entries are kept, and
            // every non-empty file path becomes a clip. For example, A(id x, no image, empty path)
            // and B(id y, image u, path p) give code x, image u and clips [p].
            for (EventResponse.EventData d : data) {
                if (eventCode == null) {
                    eventCode = d.getEventId();
                }
                if (imageUrl == null) {
                    imageUrl = d.getImage();
                }
                if (!TextUtils.isEmpty(d.getFilePath())) {
                    clips.add(d.getFilePath());
                }
            }
        }
        Intent intent = new Intent(getActivity(), EventHistoryFullScreenActivity.class);
        // Any clip makes this a video event; otherwise only the snapshot is shown.
        if (!clips.isEmpty()) {
            intent.putExtra("event_type", "video");
            intent.putExtra("event_video", new EventVideo(mRegistrationId, eventCode, event.getEventTime(),
                    event.getAlertMessage(), imageUrl, clips, event.getStorageMode()));
        } else {
            intent.putExtra("event_type", "image");
            intent.putExtra("event_image", new EventImage(mRegistrationId, eventCode, event.getEventTime(),
                    event.getAlertMessage(), imageUrl));
        }
        ViewFinderFragment.isLaunchingActivity = true;
        mOpenedEvent = event;
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    /** The full screen returns RESULT_OK when the user deleted the event there. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && mOpenedEvent != null) {
            // No second confirmation is shown on this path.
            deleteEvent(mOpenedEvent);
        }
    }

    private void confirmDelete(final EventResponse event) {
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.deletion_confirmation_dialog)
                .setPositiveButton(R.string.event_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEvent(event);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    private void deleteEvent(final EventResponse event) {
        DeleteEvent request = new DeleteEvent(mApiKey, mRegistrationId);
        // The server call uses the event's numeric ID, not the code taken from its data entries.
        request.setEventCode(String.valueOf(event.getID()));
        DeviceManagerService.getInstance(requireContext().getApplicationContext()).deleteDeviceEvent(request,
                new Response.Listener<DeleteEventDetails>() {
                    @Override
                    public void onResponse(DeleteEventDetails response) {
                        if (!isAdded()) {
                            return;
                        }
                        // List.remove matches by equals. The event leaves the list only after the
                        // server accepts the delete.
                        mEvents.remove(event);
                        showEvents();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            // On failure the list is left unchanged.
                            mStatusText.setText(R.string.event_history_delete_failed);
                        }
                    }
                });
    }

    private class EventAdapter extends ArrayAdapter<EventResponse> {
        EventAdapter(Context context) {
            // Backed by mEvents itself, not by a copy.
            super(context, R.layout.event_history_row, mEvents);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when one is passed in.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.event_history_row, parent, false);
            final EventResponse event = getItem(position);
            TextView text = row.findViewById(R.id.event_row_text);
            TextView time = row.findViewById(R.id.event_row_time);
            text.setText(event.getAlertMessage());
            Date eventTime = event.getEventTime();
            // Uses a medium date and short time in the device's locale; a missing time leaves the
            // field blank.
            time.setText(eventTime != null ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(eventTime) : "");
            // The listener is replaced on every bind, so a recycled row deletes the event it now
            // shows.
            row.findViewById(R.id.event_row_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(event);
                }
            });
            return row;
        }
    }
}
