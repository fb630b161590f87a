/*
 * Runs a single camera's live screen from the fragment lifecycle. onCreate resolves the camera and
 * the portal token. onStart starts the service, shows the subscription dialogs, opens the relay
 * stream if none is held and fetches the smart zone. onStop and onDestroy hand the stream outcome
 * to the rating prompt and close the remote session. mP2pClient is shared state: it marks an open
 * stream, and talkback points its audio session at the relay server it holds. Zone editing
 * converts between on-screen pixels and a fixed zone space through ZoneCalculator, and
 * asynchronous results check isAdded before they touch views.
 */
package com.jalbebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrizo.jstun_android.P2pClient;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceID;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.StartAudioSession;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.StopAudioSession;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.CreateTalkBackSessionDetails;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.SendCommandDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.framework.service.p2p.P2PCommandUtils;
import com.jalbebex.framework.service.p2p.P2pUtils;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.streaming.ViewFinderService;
import com.jalbebex.subscription.FreeTrialExpireUtil;
import com.jalbebex.subscription.FreeTrialOfferUtil;
import com.jalbebex.subscription.SubscriptionPromoUtil;
import com.jalbebex.ui.rating.StreamEventAppRatingManager;
import com.jalbebex.ui.zoning.IZoneListener;
import com.jalbebex.ui.zoning.Zone;
import com.jalbebex.ui.zoning.ZoneCalculator;
import com.jalbebex.ui.zoning.ZoneView;
import com.jalbebex.ui.zoning.ZoningUtil;
import com.obbetia.carecam.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import base.hubble.command.PublishCommandRequestBody;
import base.hubble.command.RemoteCommandRequest;

/**
 * Live view of one camera. Opening it starts ViewFinderService (the ongoing notification) and asks
 * the camera, through a remote command, for a relay session for the stream; the talk button opens a
 * talkback session and starts / stops the audio session; the smart zone button shows the camera's
 * zone over the picture to move and resize, and saves or deletes it; the events and sleep insight
 * buttons open those screens for the camera. The video itself comes from the native player, which
 * this build does not have, so the screen shows the session state in words. Leaving a stream it
 * opened for another screen or app offers the rating prompt.
 */
public class ViewFinderFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so both values survive the
     * fragment being recreated.
     */
    private static final String ARG_REGISTRATION_ID = "registration_id";
    private static final String ARG_LAUNCH_REASON = "vf_launch_reason";

    /** Set by screens that leave the live view for another activity, so it is not torn down. */
    public static boolean isLaunchingActivity = false;

    /**
     * Null when neither the registration id nor the selected camera resolves; onStart and the
     * zone, talk, events and sleep insight click handlers return early in that case.
     */
    private Device mDevice;
    /**
     * Portal token from the app config, sent with every cloud request this screen makes; it stays
     * null when the key is unset.
     */
    private String mApiKey;
    private String mLaunchReason;
    private TextView mStatusText;
    private Button mTalkButton;
    /**
     * Assigned only after a relay session opens, so non-null means a stream is held: onStart then
     * does not reopen it, and onDestroy closes it on the camera.
     */
    private P2pClient mP2pClient;
    /**
     * Stream id and session key from a successful talkback session request; stopTalkback sends the
     * same pair to end that audio session.
     */
    private String mTalkbackStreamId;
    private String mTalkbackSessionKey;
    /**
     * Becomes true only once the start-audio call succeeds, and decides whether the talk button
     * starts or stops.
     */
    private boolean mTalking;
    private ZoneView mZoneView;
    private Button mZoneButton;
    private Button mDeleteZoneButton;
    /** The camera's zone, kept in ZONE_RES_WIDTH x ZONE_RES_HEIGHT whatever the picture's size. */
    private Zone mZone;
    /**
     * Zone coordinate space; ZoneCalculator maps between it and the picture's pixel size in both
     * directions, so a saved zone does not depend on the screen size.
     */
    private static final int ZONE_RES_WIDTH = 640, ZONE_RES_HEIGHT = 480;
    /** The corners of the camera's zone as the editor showed it, to tell a Save that left it alone. */
    private Point[] mShownCorners;
    /**
     * Main-thread handler that brings the stream thread's result back to the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private StreamEventAppRatingManager mAppRatingManager;
    /** How the stream this view opened went; the rating prompt hears it when the user leaves. */
    private StreamEventAppRatingManager.StreamingExperience mExperience = StreamEventAppRatingManager.StreamingExperience.NONE;

    /**
     * A null registration id is allowed: onCreate then falls back to the camera selected elsewhere
     * in the app.
     */
    public static ViewFinderFragment newInstance(String registrationId, String launchReason) {
        ViewFinderFragment fragment = new ViewFinderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REGISTRATION_ID, registrationId);
        args.putString(ARG_LAUNCH_REASON, launchReason);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null.
        String regId = getArguments() != null ? getArguments().getString(ARG_REGISTRATION_ID) : null;
        mLaunchReason = getArguments() != null ? getArguments().getString(ARG_LAUNCH_REASON) : null;
        // The registration id wins; only when it is missing or unknown is the globally selected
        // camera used, which may itself be null.
        mDevice = regId != null ? DeviceSingleton.getInstance().getDeviceByRegId(regId) : null;
        if (mDevice == null) {
            mDevice = DeviceSingleton.getInstance().getSelectedDevice();
        }
        mApiKey = HubbleApplication.AppConfig.getString("string_PortalToken", null);
        // The manager gets only a weak reference, so it does not keep the activity reachable on
        // its own.
        mAppRatingManager = new StreamEventAppRatingManager(new WeakReference<Activity>(requireActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_finder, container, false);
        TextView name = view.findViewById(R.id.viewfinder_camera_name);
        mStatusText = view.findViewById(R.id.viewfinder_status);
        mTalkButton = view.findViewById(R.id.viewfinder_talk);
        mZoneView = view.findViewById(R.id.viewfinder_zone_view);
        mZoneButton = view.findViewById(R.id.viewfinder_smart_zone);
        // One button toggles: while the zone editor is visible a tap saves, otherwise it opens the
        // editor.
        mZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDevice == null) {
                    return;
                }
                if (mZoneView.getVisibility() == View.VISIBLE) {
                    saveZone();
                } else {
                    editZone();
                }
            }
        });
        mDeleteZoneButton = view.findViewById(R.id.viewfinder_delete_zone);
        // No camera check here: only editZone shows this button, and the zone button runs editZone
        // only when a camera is present and the zone has an id.
        mDeleteZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteZone();
            }
        });
        if (mDevice != null) {
            name.setText(mDevice.getProfile().getName());
        }
        mTalkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDevice == null) {
                    return;
                }
                if (mTalking) {
                    stopTalkback();
                } else {
                    startTalkback();
                }
            }
        });
        view.findViewById(R.id.viewfinder_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDevice == null) {
                    return;
                }
                // The event history replaces this fragment inside the hosting ViewFinderActivity,
                // which the cast requires, so isLaunchingActivity is left false.
                EventHistoryFragment fragment = EventHistoryFragment.newInstance(1);
                fragment.setSelectedDevice(mDevice.getProfile().getRegistrationId());
                ((ViewFinderActivity) requireActivity()).switchFragment(fragment, true);
            }
        });
        view.findViewById(R.id.viewfinder_sleep_insight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDevice == null) {
                    return;
                }
                // Set before startActivity so that, if onDestroy runs while the other activity is
                // in front, the stopped broadcast is not sent.
                isLaunchingActivity = true;
                Intent intent = new Intent(getActivity(), SleepInsightActivity.class);
                intent.putExtra(SleepInsightActivity.EXTRA_REGISTRATION_ID, mDevice.getProfile().getRegistrationId());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back in front, so a later onDestroy may broadcast the stop again.
        isLaunchingActivity = false;
        if (mDevice == null) {
            mStatusText.setText(R.string.viewfinder_no_camera);
            return;
        }
        // Requested on every start; the application context keeps the request independent of this
        // fragment's activity.
        startViewFinderService();
        // the plan promotion, and the end or the last days of a free trial, for this camera
        new SubscriptionPromoUtil().checkAndShowProtipDialog(requireContext(), mDevice.getProfile().getRegistrationId(), 0, null, null);
        new FreeTrialExpireUtil().showFTExpireDialogForCamera(new WeakReference<Activity>(requireActivity()), mDevice);
        // The in-progress dialog applies only while the camera's free trial is active; it gets the
        // remaining days and the model id derived from the registration id.
        if (mDevice.getProfile().getDeviceFreeTrial() != null && mDevice.getProfile().getDeviceFreeTrial().isActive()) {
            new FreeTrialOfferUtil(requireContext()).checkAndShowFreeTrialInProgressDialog(requireContext(),
                    mDevice.getProfile().getRegistrationId(), mDevice.getProfile().getPendingFreeTrialDays(),
                    PublicDefine.getModelIdFromRegId(mDevice.getProfile().getRegistrationId()));
        }
        // Skipped when a session from an earlier start is still held, such as on return from sleep
        // insight; after a failed open mP2pClient is null, so the stream is requested again.
        if (mP2pClient == null) {
            openStream();
        }
        // Fetched on each start; the answer arrives in mZoneListener.onZoneRetrieve and replaces
        // mZone.
        ZoningUtil.getSmartZone(requireContext(), mDevice.getProfile().getRegistrationId(), mZoneListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // leaving a stream this view opened for another screen or app: the rating prompt, as its
        // rules decide (not when the screen closes or is recreated, as onDestroy would dismiss it unseen)
        if (mExperience != StreamEventAppRatingManager.StreamingExperience.NONE && !requireActivity().isFinishing()
                && !requireActivity().isChangingConfigurations()) {
            mAppRatingManager.updateExperience(mExperience);
            mAppRatingManager.showPopup();
            // Reset after the prompt so each stream outcome is reported once; later stops do
            // nothing until openStream records a new outcome.
            mExperience = StreamEventAppRatingManager.StreamingExperience.NONE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any prompt still showing is dismissed here, since its activity is going away with the
        // screen.
        mAppRatingManager.dismissPopup();
        // Closes the session on the camera under the stream name generated in openStream, then
        // drops the client.
        if (mP2pClient != null && mDevice != null) {
            P2pUtils.sendCloseRemoteSessionCmdAsync(mApiKey, mDevice.getProfile().getRegistrationId(), mP2pClient.getStreamName());
            mP2pClient = null;
        }
        // Unless another activity was launched from here, tells the app that the live view ended;
        // setPackage limits delivery to this app's own receivers.
        if (!isLaunchingActivity && getActivity() != null) {
            getActivity().sendBroadcast(new Intent(ViewFinderService.ACTION_VIEW_FINDER_SERVICE_STOPPED)
                    .setPackage(getActivity().getPackageName()));
        }
    }

    private void startViewFinderService() {
        Context context = requireContext().getApplicationContext();
        Intent service = new Intent(context, ViewFinderService.class);
        // From Android O the service must be started with startForegroundService, which requires
        // it to call startForeground soon after; older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    /**
     * Asks the camera for a relay session (get_session_key, published as a remote command and
     * answered through the command's job); the answer carries the key and the relay server.
     */
    private void openStream() {
        // Offline camera: no session is requested and mExperience is left unchanged, so leaving
        // the screen shows no rating prompt for it.
        if (!mDevice.getProfile().isAvailable()) {
            mStatusText.setText(R.string.camera_offline);
            return;
        }
        mStatusText.setText(R.string.viewfinder_connecting);
        final String regId = mDevice.getProfile().getRegistrationId();
        // The client is set up and its stream name generated before the thread starts, so the name
        // sent in the command is the one onDestroy later uses to close the session.
        final P2pClient client = new P2pClient(null);
        client.setRegistrationId(regId);
        client.setP2pMode(P2pClient.P2P_MODE_RELAY);
        P2pUtils.generateStreamName(client);
        // The remote command call blocks until the camera answers, so it runs on its own thread
        // and only the posted runnable touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PublishCommandRequestBody body = new PublishCommandRequestBody.Builder()
                        .setCommand(P2pUtils.OPEN_P2P_SESSION_CMD)
                        .setClientNatIp("0.0.0.0")
                        .setClientNatPort("-1")
                        .setStreamMode(P2pUtils.OPEN_P2P_SESSION_MODE_RELAY)
                        .setStreamId(client.getStreamName())
                        .create();
                RemoteCommandRequest request = new RemoteCommandRequest();
                request.setApiKey(mApiKey);
                request.setRegistrationId(regId);
                request.setPublishCommandRequestBody(body);
                String response = P2PCommandUtils.sendRemoteCommand(request);
                // Opened only when a reply arrived and P2pUtils could apply it to the client,
                // which fills the server address shown below; a null reply counts as a failure.
                final boolean opened = response != null && P2pUtils.openP2pSessionWithResponse(client, response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the wait; the client is then
                        // dropped and no outcome is recorded.
                        if (!isAdded()) {
                            return;
                        }
                        // Records the outcome that onStop passes to the rating prompt: POSITIVE
                        // when the session opened, NEGATIVE when the camera did not answer
                        // usefully.
                        mExperience = opened ? StreamEventAppRatingManager.StreamingExperience.POSITIVE
                                : StreamEventAppRatingManager.StreamingExperience.NEGATIVE;
                        if (opened) {
                            // Stored only on success, which makes onDestroy close this session and
                            // stops onStart from opening another.
                            mP2pClient = client;
                            // Locale.US keeps the port in ASCII digits whatever the device
                            // language, giving host:port.
                            mStatusText.setText(getString(R.string.viewfinder_streaming_relay,
                                    String.format(Locale.US, "%s:%d", client.getServerIp(), client.getServerPort())));
                        } else {
                            mStatusText.setText(R.string.viewfinder_camera_not_answering);
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows the camera's zone (or one in the middle of the picture) to move and resize. */
    private void editZone() {
        // The zone view's parent is the picture area, and its size sets the pixel space; before
        // layout it reports 0, so 640x360 is used instead.
        View picture = (View) mZoneView.getParent();
        int width = picture.getWidth() > 0 ? picture.getWidth() : 640;
        int height = picture.getHeight() > 0 ? picture.getHeight() : 360;
        // Cleared first so that a new zone has nothing to match in saveZone.
        mShownCorners = null;
        if (mZone != null) {
            // The stored zone is mapped from the 640x480 zone space into the picture's pixels so
            // the editor shows it where it applies.
            Zone shown = new ZoneCalculator(width, height, ZONE_RES_WIDTH, ZONE_RES_HEIGHT)
                    .inverseZoneTransformation(mZone.getStartPoint(), mZone.getZoneWidth(), mZone.getZoneHeight());
            mZoneView.init(shown.getStartPoint().x, shown.getStartPoint().y, shown.getZoneWidth(), shown.getZoneHeight(), width, height);
            // Taken after init so saveZone can tell whether the user moved or resized anything.
            mShownCorners = mZoneView.getStartEndCoords();
        } else {
            // No zone yet: a rectangle half the picture's size, centred; with the 640x360 fallback
            // it starts at (160,90) and is 320x180.
            mZoneView.init(width / 4, height / 4, width / 2, height / 2, width, height);
        }
        mZoneView.setVisibility(View.VISIBLE);
        mZoneButton.setText(R.string.viewfinder_save_zone);
        // Delete is offered only for a zone that has an id.
        mDeleteZoneButton.setVisibility(mZone != null && mZone.getZoneId() != null ? View.VISIBLE : View.GONE);
    }

    /** Deletes the camera's zone being edited. */
    private void deleteZone() {
        // The editor closes and the status waits before the request; onZoneDelete reports the
        // outcome.
        mZoneView.setVisibility(View.GONE);
        mDeleteZoneButton.setVisibility(View.GONE);
        mZoneButton.setText(R.string.viewfinder_smart_zone);
        mStatusText.setText(R.string.please_wait);
        // Needs mZone to hold an id, which was true when editZone showed the delete button.
        ZoningUtil.deleteSmartZone(requireContext(), mDevice.getProfile().getRegistrationId(), mZone.getZoneId(), mZoneListener);
    }

    /**
     * Saves the zone as drawn, in the zone resolution: a new zone for the camera, or the camera's
     * zone changed (left alone, the camera's zone as it was, not its round trip through pixels).
     */
    private void saveZone() {
        Point[] corners = mZoneView.getStartEndCoords();
        View picture = (View) mZoneView.getParent();
        // Converts the drawn corners from the picture's current pixel size into zone space.
        Zone zone = new ZoneCalculator(picture.getWidth(), picture.getHeight(), ZONE_RES_WIDTH, ZONE_RES_HEIGHT).zoneTransformation(corners);
        // Arrays.equals compares the Points by value; mShownCorners is null for a new zone, so
        // this never matches then. When nothing moved, the stored zone is copied over the
        // converted one, so the pixel round trip cannot shift it.
        if (Arrays.equals(corners, mShownCorners)) {
            zone.copyZone(mZone);
        }
        mZoneView.setVisibility(View.GONE);
        mDeleteZoneButton.setVisibility(View.GONE);
        mZoneButton.setText(R.string.viewfinder_smart_zone);
        mStatusText.setText(R.string.please_wait);
        // An existing zone keeps its id, name, status and detectors and is sent as an update with
        // the new geometry; otherwise a zone is created for this camera.
        if (mZone != null && mZone.getZoneId() != null) {
            zone.setZoneId(mZone.getZoneId());
            zone.setZoneName(mZone.getZoneName());
            zone.setStatus(mZone.getStatus());
            zone.setDetectors(mZone.getDetectors());
            ZoningUtil.updateSmartZone(requireContext(), zone, mZoneListener, true);
        } else {
            ZoningUtil.createSmartZone(requireContext(), zone, mDevice.getProfile().getRegistrationId(), mZoneListener);
        }
    }

    /**
     * Receives the results of every zone call this screen makes; save and update share one
     * handler.
     */
    private final IZoneListener mZoneListener = new IZoneListener() {
        @Override
        public void onZoneSave(int status, Zone zone) {
            zoneSaved(status, zone);
        }

        @Override
        public void onZoneUpdate(int status, Zone zone) {
            zoneSaved(status, zone);
        }

        @Override
        public void onZoneDelete(int status) {
            // mZone is cleared on success even when detached, so the next editor opens with the
            // default rectangle.
            if (status == ZONE_DELETE_SUCCESS) {
                mZone = null;
            }
            // Progress reports leave the text alone; any other status that is not success is shown
            // as a failure.
            if (isAdded() && status != ZONE_DELETE_PROGRESS) {
                mStatusText.setText(status == ZONE_DELETE_SUCCESS ? R.string.viewfinder_zone_deleted : R.string.viewfinder_zone_delete_failed);
            }
        }

        @Override
        public void onZoneRetrieve(Zone zone) {
            // Replaces mZone with whatever the fetch returned, null included, and touches no
            // views, so it needs no isAdded check.
            mZone = zone;
        }
    };

    /**
     * Only success with a zone replaces mZone; a failure shows the error, and any other status
     * leaves the waiting text as it was.
     */
    private void zoneSaved(int status, Zone zone) {
        if (!isAdded()) {
            return;
        }
        if (status == IZoneListener.ZONE_SAVE_UPDATE_SUCCESS && zone != null) {
            mZone = zone;
            mStatusText.setText(R.string.viewfinder_zone_saved);
        } else if (status == IZoneListener.ZONE_SAVE_UPDATE_FAIL) {
            mStatusText.setText(R.string.viewfinder_zone_failed);
        }
    }

    /** Opens a talkback session for the camera, then starts the audio session on it. */
    private void startTalkback() {
        // Disabled until an outcome arrives, so a second tap cannot send another session request;
        // the success path and talkbackFailed both re-enable it.
        mTalkButton.setEnabled(false);
        mStatusText.setText(R.string.initializing_talkback);
        final String regId = mDevice.getProfile().getRegistrationId();
        DeviceManager.getInstance(requireContext().getApplicationContext()).createTalkbackSessionRequest(
                new DeviceID(mApiKey, regId), new Response.Listener<CreateTalkBackSessionDetails>() {
                    @Override
                    public void onResponse(CreateTalkBackSessionDetails details) {
                        if (!isAdded()) {
                            return;
                        }
                        // A reply without a stream id cannot start audio, so it is treated as a
                        // failure.
                        if (details == null || TextUtils.isEmpty(details.getStreamID())) {
                            talkbackFailed();
                            return;
                        }
                        mTalkbackStreamId = details.getStreamID();
                        mTalkbackSessionKey = details.getSessionKey();
                        // The audio session points at the relay server of the open stream; with no
                        // stream it gets null and port 0.
                        StartAudioSession start = new StartAudioSession(mApiKey, mTalkbackSessionKey,
                                mTalkbackStreamId, mP2pClient != null ? mP2pClient.getServerIp() : null,
                                mP2pClient != null ? mP2pClient.getServerPort() : 0);
                        DeviceManagerService.getInstance(requireContext().getApplicationContext()).startAudioSession(start,
                                new Response.Listener<SendCommandDetails>() {
                                    @Override
                                    public void onResponse(SendCommandDetails response) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        // The only place the state becomes talking, after both
                                        // calls have succeeded.
                                        mTalking = true;
                                        mTalkButton.setEnabled(true);
                                        mTalkButton.setText(R.string.viewfinder_stop_talking);
                                        mStatusText.setText(R.string.viewfinder_talking);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        talkbackFailed();
                                    }
                                });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        talkbackFailed();
                    }
                });
    }

    private void stopTalkback() {
        // Uses the key and stream id saved by startTalkback; the button stays enabled while the
        // stop is pending.
        StopAudioSession stop = new StopAudioSession(mApiKey, mTalkbackSessionKey, mTalkbackStreamId);
        DeviceManagerService.getInstance(requireContext().getApplicationContext()).stopAudioSession(stop,
                new Response.Listener<SendCommandDetails>() {
                    @Override
                    public void onResponse(SendCommandDetails response) {
                        if (!isAdded()) {
                            return;
                        }
                        mTalking = false;
                        mTalkButton.setText(R.string.viewfinder_talk);
                        mStatusText.setText(R.string.viewfinder_talk_ended);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed stop also resets to not talking, so the next tap starts a new
                        // session instead of retrying the stop.
                        talkbackFailed();
                    }
                });
    }

    /**
     * Shared failure path for both start requests and for stop: back to idle with the button
     * enabled and an error shown.
     */
    private void talkbackFailed() {
        if (!isAdded()) {
            return;
        }
        mTalking = false;
        mTalkButton.setEnabled(true);
        mTalkButton.setText(R.string.viewfinder_talk);
        mStatusText.setText(R.string.viewfinder_talkback_failed);
    }
}
