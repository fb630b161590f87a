/*
 * Shows one recorded camera event full screen: a video event, a snapshot image event, or an image
 * from the local gallery, chosen by the type string in the fragment's arguments. It also wires the
 * play, share, download and delete buttons for that event. onCreateView reads the arguments and,
 * for video and image events, finds the event's camera in DeviceSingleton by registration id; if
 * the camera is not found, it shows a toast and finishes the activity. For SD-card clips on
 * cameras whose profile supports standby, play, download and share first go through
 * checkDeviceStatus and, in standby, through wakeUpRemoteDevice, with mWakeUpReason recording
 * which action to resume. Storage permission requests stash the pending action in
 * mDownloadAndShareEvent so onRequestPermissionsResult can replay it. A static set of saved media
 * names, filled from the media store and from EventUtil saves, lets isFileDownloaded report files
 * that already exist.
 */
package com.jalbebex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.devcomm.impl.hubble.CameraAvailabilityManager;
import com.jalbebex.file.FileService;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.DeviceStatus;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.StatusDetails;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.Util;
import com.jalbebex.util.CameraFeatureUtils;
import com.jalbebex.util.EventUtil;
import com.jalbebex.util.SubscriptionUtil;
import com.jalbebex.viemodel.ScopedStorageViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calrizo.blinkhd.ui.MainActivity;
import com.zenvivio.libm2m.manager.DeviceApi;
import com.util.CommonUtils;
import com.util.DeviceWakeup;
import com.util.DownloadAndShareEvent;

import cz.norviro.ffmpeg.ui.FFMpegPlaybackActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Also acts as the back-press handler of EventHistoryFullScreenActivity, so back is answered here
 * with a cancelled result rather than by default navigation.
 */
public class EventHistoryFullScreenFragment extends BaseFFMpegFragment implements EventHistoryFullScreenActivity.OnBackPress {
    private static final String TAG = EventHistoryFullScreenFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private final static String EVENT_TYPE = "event_type";
    private final static String EVENT_VIDEO_TAG = "event_video";
    private final static String EVENT_IMAGE_TAG = "event_image";
    private final static String GALLERY_IMAGE_TAG = "gallery_image";
    /**
     * Preference key in HubbleApplication.AppConfig, set to true once the user presses Proceed on
     * the remote SD-card warning in playVideo, after which the warning is skipped.
     */
    private final static String USER_AGREE_FOR_REMOTE_ACCESS_SD_CARD = "user_agree_for_remote_access_sd_card";
    /**
     * Playback intent built by setUpPlayVideo; playVideo adds the local-camera flag just before
     * starting it, and onDestroy drops it.
     */
    private Intent mMotionIntent;
    private String mEventType;
    private EventUtil mEventUtil;
    private Device mSelectedDevice = null;
    private RelativeLayout mFullScreenParentLayout;
    private Context mContext;
    private ProgressDialog mProgressDialog = null;
    private ProgressBar mProgressBar;
    private ImageView mFullscreenImage;
    private ImageView mEventPlayImage;
    private TextView mEventTime;
    private TextView mEventText;
    private ImageView mEventDeleteButton, mEventDownload, mEventShare;
    private ConstraintLayout mRootLayout;
    /**
     * Storage mode of the current video event; a value of 1 selects the SD-card path, which adds
     * clip and local-file extras and runs a same-network check before playback.
     */
    private int mStorageMode;
    private boolean mIsCameraLocal;


    private String mGalleryImage;
    private EventVideo mEventVideo;
    private EventImage mEventImage;
    private int mActionType = -1;

    /**
     * Kept so onPause can detach the listener from a check that is still running.
     */
    private LocalDeviceCheckAsyncTask mLocalDeviceCheckTask;
    /**
     * Pending share or download saved while the storage permission dialog is open;
     * onRequestPermissionsResult reads it to replay the action.
     */
    private DownloadAndShareEvent mDownloadAndShareEvent;

    /**
     * Static, so it is shared by every instance of this fragment in the process; onDestroyView
     * clears it for all of them.
     */
    private static Set<String> mMediaNameSet = new HashSet<>();
    private ScopedStorageViewModel mScopedStorageViewModel;

    /**
     * Values for mWakeUpReason, the action resumed after the camera is found online or woken; the
     * initial -1 matches none of them, so the resume switches only close the dialog.
     */
    private final int WAKEUP_EVENT_DOWNLOAD = 0;
    private final int WAKEUP_EVENT_PLAY = 1;
    private final int WAKEUP_EVENT_SHARE = 2;
    private int mWakeUpReason = -1;
    /**
     * Kept so onDestroy can cancel a wake-up still in progress.
     */
    private DeviceWakeup mDeviceWakeup = null;

    @Override
    public boolean onBackPressed() {
        // RESULT_CANCELED tells the host nothing was deleted; the delete confirmation finishes
        // with RESULT_OK instead. Returning true marks the back press as handled.
        Intent dataIntent = new Intent();
        this.getActivity().setResult(Activity.RESULT_CANCELED, dataIntent);
        this.getActivity().finish();
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Only non-null values are put in the bundle, so an absent value reads back as null in
     * onCreateView. For example, a gallery view passes null video and image and only the file
     * path.
     */
    public static Fragment newInstance(String type, EventVideo currentEventVideo, EventImage eventImage, String galleryImage) {
        Fragment fragment = new EventHistoryFullScreenFragment();
        Bundle arg = new Bundle();
        arg.putString(EVENT_TYPE, type);
        if (currentEventVideo != null) {
            arg.putSerializable(EVENT_VIDEO_TAG, currentEventVideo);
        }
        if (eventImage != null) {
            arg.putSerializable(EVENT_IMAGE_TAG, eventImage);
        }
        if (galleryImage != null) {
            arg.putString(GALLERY_IMAGE_TAG, galleryImage);
        }

        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_history_full_screen, container, false);

        // The ViewModel is scoped to the host activity, so its gallery LiveData and save calls are
        // shared with anything else in that activity using the same ViewModel.
        mScopedStorageViewModel = new ViewModelProvider(getActivity()).get(ScopedStorageViewModel.class);

        Bundle arg = getArguments();
        if (arg != null) {
            mEventType = arg.getString(EVENT_TYPE);
            mEventVideo = (EventVideo) arg.getSerializable(EVENT_VIDEO_TAG);
            mEventImage = (EventImage) arg.getSerializable(EVENT_IMAGE_TAG);
            // The gallery path is stored with putString and read with getSerializable; a String is
            // Serializable, so the same value comes back.
            mGalleryImage = (String) arg.getSerializable(GALLERY_IMAGE_TAG);
        }
        initialize(view);
        syncMediaStoreList();
        return view;
    }


    private void initialize(View view) {
        if (getActivity() != null) {
            // The activity's root view is the anchor for the settings snackbar shown when storage
            // permission is permanently denied.
            mRootLayout = getActivity().findViewById(R.id.root_view);
        }
        mFullScreenParentLayout = view.findViewById(R.id.event_full_screen_parent);

        mFullscreenImage = view.findViewById(R.id.event_image);

        mEventPlayImage = view.findViewById(R.id.event_play_image);

        mEventTime = view.findViewById(R.id.event_time);
        mEventText = view.findViewById(R.id.event_text);

        mEventDownload = view.findViewById(R.id.event_download);
        mEventDeleteButton = view.findViewById(R.id.event_delete);
        mEventShare = view.findViewById(R.id.event_share);

        mEventUtil = new EventUtil(getActivity());
        // EventUtil reports its progress through this callback. onDismissDialog closes the spinner
        // opened before shareVideoUtil, and onShareFile turns the produced file array into a
        // share.
        mEventUtil.setCallBack(new EventUtil.IEventUtilCallBack() {
            @Override
            public void onDismissDialog() {
                dismissProgressDialog();
            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onShareFile(String[] shareFileList) {
                // A null or empty result from EventUtil shares nothing.
                if (shareFileList != null && shareFileList.length > 0) {
                    ArrayList<String> eventList = new ArrayList<>();
                    Collections.addAll(eventList, shareFileList);
                    shareFile(eventList);
                }
            }

            @Override
            public void saveInMediaStorage(File destFile, boolean isFile, boolean isJpg) {
                Log.v(TAG, "saving in media store" + isJpg);
                if (isFile) {
                    // save video file to media storage
                    mScopedStorageViewModel.saveVideo(destFile, true);
                } else {
                    // save image file to media storage
                    Bitmap.CompressFormat bitmapFormat;
                    if (isJpg) {
                        bitmapFormat = Bitmap.CompressFormat.JPEG;
                    } else {
                        bitmapFormat = Bitmap.CompressFormat.PNG;
                    }
                    mScopedStorageViewModel.saveImageFile(destFile, FileService.getUserFolder(), bitmapFormat, true);
                }
                Log.v(TAG, "adding " + destFile.getName() + "to media list");
                mMediaNameSet.add(destFile.getName());
                Log.v(TAG, "medis list size:" + mMediaNameSet.size());
            }
        });
        mProgressBar = view.findViewById(R.id.eventLog_progressBar);

        // Dispatches on the type string, ignoring case; any other value leaves only the view
        // lookups and the EventUtil callback in place.
        if (mEventType.equalsIgnoreCase("video")) {

            if (setSelectedDevice(mEventVideo.getRegistrationId()) && mSelectedDevice != null) {
                setUpPlayVideo(mEventVideo);
            } else {
                // The event's camera is not in the current device list, so the screen cannot act
                // on it and closes.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
            }

        } else if (mEventType.equalsIgnoreCase("image")) {

            if (setSelectedDevice(mEventImage.getRegistrationId()) && mSelectedDevice != null) {
                setUpandLoadFullScreenImage(mEventImage);
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
            }

        } else if (mEventType.equalsIgnoreCase("gallery_view_image")) {

            //hide the event details for gallery view
            mEventTime.setVisibility(View.GONE);
            mEventText.setVisibility(View.GONE);
            mEventDeleteButton.setVisibility(View.GONE);
            mEventDownload.setVisibility(View.GONE);

            // The local file path becomes a file URI, which is decoded before ImageLoader gets it.
            // The image is cleared while loading, and the progress bar is hidden once the bitmap
            // arrives.
            ImageLoader.getInstance().displayImage(Uri.decode(Uri.fromFile(new File(mGalleryImage)).toString()), mFullscreenImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mFullscreenImage.setImageResource(android.R.color.transparent);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mProgressBar.setVisibility(View.GONE);
                    mFullscreenImage.setImageBitmap(loadedImage);
                }
            });

            // Gallery images are local files, so sharing passes the path directly with no
            // permission check or download.
            mEventShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> eventList = new ArrayList<>();
                    eventList.add(mGalleryImage);
                    shareFile(eventList);
                }
            });

        }
    }

    /**
     * Fills in the time and text labels and the delete button. The time is set only when a camera
     * is selected and the event has a time. Example: an event on the 22nd gives "22" from the "dd"
     * format and the suffix "nd", which String.format puts into the time format resource before
     * the event is formatted in the camera's time zone.
     */
    private void setUpFullScreenEventResources(final Date eventTime, String eventText) {

        mFullScreenParentLayout.setVisibility(View.VISIBLE);
        DateFormat dateFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
        String date;
        if (mSelectedDevice != null && eventTime != null) {
            int day = Integer.parseInt(dateFormat.format(eventTime));
            date = getDayNumberSuffix(day);
            SimpleDateFormat timeStampFormat = new SimpleDateFormat(String.format(Locale.getDefault(), getResources().getString(R.string.event_detail_time_format), date), Locale.getDefault());
            // The 12-hour format resource replaces the default one when the "timefomat_12" setting
            // is true; the setting counts as true when it is unset.
            if (mContext != null && CommonUtils.getSettingInfo(mContext.getApplicationContext(), "timefomat_12", true)) {
                timeStampFormat = new SimpleDateFormat(String.format(Locale.getDefault(), getResources().getString(R.string.event_detail_12_time_format), date), Locale.getDefault());
            }

            if (mSelectedDevice != null) {
                // The offset comes from the camera profile as a double, so the shown time is the
                // camera's local time rather than the phone's.
                double deviceTimeZone = mSelectedDevice.getProfile().getTimeZone();
                String timeStamp = CommonUtils.getTimeStampFromTimeZone(eventTime, deviceTimeZone, timeStampFormat);
                // Apostrophes are stripped from the formatted text before it is shown.
                timeStamp = timeStamp.replace("'", "");
                if (timeStamp != null) {
                    mEventTime.setText(timeStamp);
                }
            }
        }

        // The event text is set even when the time label was skipped.
        mEventText.setText(eventText);

        // Delete only asks for confirmation, records the analytics event and finishes with
        // RESULT_OK; no deletion happens in this fragment, so the host acts on that result.
        mEventDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may already be detached when the click arrives, and the dialog
                // needs an activity.
                if (getActivity() == null) {
                    return;
                }
                new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.deletion_confirmation_dialog)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        HubbleApplication.getAnalyticsManager().trackActionEvent("event_delete");
                        if (getActivity() != null) {
                            Intent dataIntent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, dataIntent);
                            getActivity().finish();
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Builds the playback intent for a video event and starts playback at once: through the status
     * check for a standby-capable camera in SD mode, and directly otherwise. It schedules the
     * labels and thumbnail after a delay and wires play, share and download.
     */
    private void setUpPlayVideo(final EventVideo eventVideo) {
        Device device = mSelectedDevice;
        mEventVideo = eventVideo;
        mIsCameraLocal = mEventVideo.isLocal();
        mStorageMode = eventVideo.getStorageMode();
        final Intent motionIntent = new Intent(getActivity(), FFMpegPlaybackActivity.class);

        if (mEventUtil != null) {
            // The event code passed to the player is parsed from the event's image URL.
            motionIntent.putExtra("FFMpegPlaybackActivity_str_event_code", Util.getEventCodeFromUrl(eventVideo.getImageURL()));
        }
        motionIntent.putExtra("FFMpegPlaybackActivity_str_device_mac", device.getProfile().getRegistrationId());
        motionIntent.putExtra("FFMpegPlaybackActivity_str_camera_name", device.getProfile().getName());

        motionIntent.putExtra("come_from", "come_from_event_history");
        motionIntent.putStringArrayListExtra("event_video_clip_list", eventVideo.getVideoClipList());

        Log.v(TAG, "Camera is in local: " + mIsCameraLocal);
        // For storage mode 1, the player gets the clip name, its MD5 sum, the SD-card flag and the
        // local URLs from which to fetch the file and its status.
        if (eventVideo.getStorageMode() == 1) {
            motionIntent.putExtra("FFMpegPlaybackActivity_str_clip_name", eventVideo.getClipName());
            motionIntent.putExtra("FFMpegPlaybackActivity_str_md5_sum", eventVideo.getMd5Sum());
            motionIntent.putExtra("FFMpegPlaybackActivity_str_is_file_on_sd_card_storage", true);
            // For this streaming mode, the URLs use ports from the DeviceApi registered in
            // MainActivity.mHostMap under the camera's sid: getLocalPort(8080) feeds the file URL
            // and getLocalPort(80) feeds the status URL.
            if (CameraFeatureUtils.useZenviVioStreaming(device)) {
                DeviceApi deviceApi = MainActivity.mHostMap.get(device.getProfile().getDeviceZenviVio().getSid());
                // A port of -1 is passed on when no ZenviVio connection is registered for the
                // device's sid, so the URLs built below then carry -1 as their port.
                int localRtspPort = deviceApi == null ? -1 : deviceApi.getLocalPort(80);
                int localHttpPort = deviceApi == null ? -1 : deviceApi.getLocalPort(8080);
                motionIntent.putExtra("FFMpegPlaybackActivity_str_local_file_url", device.getNeoLocalFilePrefixURL(String.valueOf(localHttpPort)));
                motionIntent.putExtra("FFMpegPlaybackActivity_str_local_file_status_url", device.getNeoSDCardVideoFileStatus(String.valueOf(localRtspPort)));
                motionIntent.putExtra("event_neo_supported", true);
            } else {
                motionIntent.putExtra("FFMpegPlaybackActivity_str_local_file_url", device.getLocalFilePrefixURL());
                motionIntent.putExtra("FFMpegPlaybackActivity_str_local_file_status_url", device.getSDCardVideoFileStatus());
            }
        }
        mMotionIntent = motionIntent;

        // The labels and thumbnail are delayed 3000 ms normally, and 6000 ms when a status check
        // and possible wake-up run first.
        int handlerDelay = 3000;
        // Playback starts as soon as the screen is set up. When a standby-capable camera holds the
        // clip on its SD card, the status check decides whether to play now or wake the camera
        // first.
        if (mSelectedDevice.getProfile().isStandBySupported() && eventVideo.getStorageMode() == 1) {
            showProgressDialog(getString(R.string.please_wait));
            mWakeUpReason = WAKEUP_EVENT_PLAY;
            checkDeviceStatus();
            handlerDelay = 6000;
        } else {
            playVideo();
        }

        mEventPlayImage.setVisibility(View.VISIBLE);
        // The play button repeats the same decision, so the user can start playback again after
        // closing the player.
        mEventPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleApplication.getAnalyticsManager().trackActionEvent("event_playback");

                if (mSelectedDevice.getProfile().isStandBySupported() && eventVideo.getStorageMode() == 1) {
                    showProgressDialog(getString(R.string.please_wait));
                    mWakeUpReason = WAKEUP_EVENT_PLAY;
                    checkDeviceStatus();
                } else {
                    playVideo();
                }
            }
        });

        // isAdded is checked because the fragment may have been removed during the 3 or 6 second
        // wait, and the label setup needs its resources.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //load video image

                if (isAdded()) {
                    setUpFullScreenEventResources(eventVideo.getEventTime(), eventVideo.getEventString());
                    loadImage(eventVideo.getImageURL(), eventVideo.getEventCode(), true);
                }

            }
        }, handlerDelay);

        mEventShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is requested only when PublicDefine.isSdkHigherThan28() is false
                // and write access is missing. The video and its event code are stashed under
                // request code 4133 so the share can be replayed once access is granted.
                if (!PublicDefine.isSdkHigherThan28() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mDownloadAndShareEvent = new DownloadAndShareEvent();
                    mDownloadAndShareEvent.setRequestCode(4133);
                    mDownloadAndShareEvent.setEventVideo(eventVideo);
                    mDownloadAndShareEvent.setEventCode(eventVideo.getEventCode());
                    requestSdcardPermission(4133);
                } else {
                    shareVideo(eventVideo);
                }
            }
        });
        mEventDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as share, but under request code 4132, which onRequestPermissionsResult
                // maps to downloadVideo.
                if (!PublicDefine.isSdkHigherThan28() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mDownloadAndShareEvent = new DownloadAndShareEvent();
                    mDownloadAndShareEvent.setRequestCode(4132);
                    mDownloadAndShareEvent.setEventVideo(eventVideo);
                    mDownloadAndShareEvent.setEventCode(eventVideo.getEventCode());
                    requestSdcardPermission(4132);
                } else {

                    // The expected download name uses the camera name, the event code, the clip
                    // count and whether the image URL contains ".flv". If a media entry with the
                    // same base name exists, only a toast is shown.
                    String filename = FileService.getDownloadVideoFileName(device.getProfile().getName(), eventVideo.eventCode, false, eventVideo.getVideoClipList().size(), eventVideo.getImageURL().contains(".flv"));
                    if (isFileDownloaded(filename)) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.file_already_exist), Toast.LENGTH_LONG).show();
                    } else {
                        downloadVideo(eventVideo);
                    }
                }
            }
        });
    }

    /**
     * Starts the player for the current video event. It shows a toast instead if no camera is
     * selected, the fragment is detached, or its state is already saved.
     */
    private void playVideo() {
        if (mSelectedDevice == null || !isAdded() || isSavedInstanceStateDone()) {
            dismissProgressDialog();
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_LONG).show();
            }
        } else {
            // SD-card clips first check on a background thread whether the phone is on the
            // camera's network; the result sets the local-camera extra and may trigger the
            // remote-access warning.
            if (mStorageMode == 1) {

                showProgressDialog(getString(R.string.please_wait));

                mLocalDeviceCheckTask = new LocalDeviceCheckAsyncTask(mSelectedDevice);
                mLocalDeviceCheckTask.setListener(new LocalDeviceCheckAsyncTask.LocalDeviceCheckListener() {
                    @Override
                    public void onLocalDeviceCheckListener(Boolean cameraInLocal) {
                        dismissProgressDialog();
                        mIsCameraLocal = cameraInLocal;
                        if (mMotionIntent != null && getActivity() != null) {
                            mMotionIntent.putExtra("FFMpegPlaybackActivity_str_is_local_camera", mIsCameraLocal);

                            // The warning appears only for an SD-card clip reached remotely when
                            // the user has not yet agreed. Proceed stores the agreement and starts
                            // playback; Cancel only closes the dialog.
                            if (!mIsCameraLocal && mStorageMode == 1 && !HubbleApplication.AppConfig.getBoolean(USER_AGREE_FOR_REMOTE_ACCESS_SD_CARD, false)) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(EventHistoryFullScreenFragment.this.getActivity());
                                dialog.setTitle(getString(R.string.warning))
                                        .setMessage(getString(R.string.access_sdcard_clip_warning))
                                        .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                HubbleApplication.AppConfig.putBoolean(USER_AGREE_FOR_REMOTE_ACCESS_SD_CARD, true);
                                                startActivity(mMotionIntent);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                dialog.create().show();
                                // Returning here means the player starts only from the Proceed
                                // button.
                                return;
                            }
                            startActivity(mMotionIntent);
                        }
                    }
                });
                mLocalDeviceCheckTask.execute();
            } else {
                dismissProgressDialog();
                mMotionIntent.putExtra("FFMpegPlaybackActivity_str_is_local_camera", false);
                startActivity(mMotionIntent);
            }
        }
    }


    /**
     * Sets up an image event: labels, the play icon hidden, the image loaded, and share and
     * download wired through EventUtil with share type 1000.
     */
    private void setUpandLoadFullScreenImage(final EventImage eventImage) {
        setUpFullScreenEventResources(eventImage.getEventTime(), eventImage.getEventString());

        mEventPlayImage.setVisibility(View.GONE);
        loadImage(eventImage.getImageURL(), eventImage.getEventCode(), false);

        mEventShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> eventList = new ArrayList<>();
                if (mEventType.compareToIgnoreCase("gallery_image") == 0) {
                    eventList.add(mGalleryImage);
                    shareFile(eventList);
                } else {
                    eventList.add(eventImage.getImageURL());
                    // Action type 0 is the share action. Without write access, the URL list, event
                    // code and camera are stashed under request code 4131 for replay once access
                    // is granted.
                    if (!PublicDefine.isSdkHigherThan28() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        mDownloadAndShareEvent = new DownloadAndShareEvent();
                        mDownloadAndShareEvent.setRequestCode(4131);
                        mDownloadAndShareEvent.setUrlList(eventList);
                        mDownloadAndShareEvent.setEventShareType(1000);
                        mDownloadAndShareEvent.setActionType(0);
                        mDownloadAndShareEvent.setSelectedDevice(mSelectedDevice);
                        mDownloadAndShareEvent.setEventCode(eventImage.getEventCode());
                        requestSdcardPermission(4131);
                    } else {
                        if (mSelectedDevice != null && mEventUtil != null) {
                            mEventUtil.downloadAndShareEventUtil(eventList, eventImage.getEventCode(), 1000, 0, mSelectedDevice);
                        }
                    }
                    // When the camera profile does not support SD-card access, the plan promo tip
                    // is shown after the share request whatever its outcome.
                    if (mSelectedDevice != null && !mSelectedDevice.getProfile().doesSupportSDCardAccess()) {
                        Log.d(TAG, "useStandard, User trying to access Private SdCard");
                        SubscriptionUtil.showPlanPromoProtip(true, HubbleApplication.AppConfig.getString("string_PortalUsrId", ""));
                    }
                }
            }
        });

        mEventDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> eventList = new ArrayList<>();
                eventList.add(eventImage.getImageURL());
                // Download uses the same stash under 4131 as share, but with action type 1, so the
                // replay downloads rather than shares.
                if (!PublicDefine.isSdkHigherThan28() && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mDownloadAndShareEvent = new DownloadAndShareEvent();
                    mDownloadAndShareEvent.setRequestCode(4131);
                    mDownloadAndShareEvent.setUrlList(eventList);
                    mDownloadAndShareEvent.setEventShareType(1000);
                    mDownloadAndShareEvent.setActionType(1);
                    mDownloadAndShareEvent.setSelectedDevice(mSelectedDevice);
                    mDownloadAndShareEvent.setEventCode(eventImage.getEventCode());
                    requestSdcardPermission(4131);
                } else {
                    HubbleApplication.getAnalyticsManager().trackActionEvent("event_download");
                    if (mSelectedDevice != null && mEventUtil != null) {
                        // The expected image file name is checked against the media set, so a
                        // second download of the same event only shows a toast.
                        String filename = FileService.getDownloadImageFileName(mSelectedDevice.getProfile().getName(), eventImage.getEventCode(), false, false);
                        if (isFileDownloaded(filename)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.file_already_exist), Toast.LENGTH_LONG).show();
                        } else {
                            mEventUtil.downloadAndShareEventUtil(eventList, eventImage.getEventCode(), 1000, 1, mSelectedDevice);
                        }
                    }
                }
                // As with share, the promo tip follows a download on cameras without SD-card
                // access support.
                if (mSelectedDevice != null && !mSelectedDevice.getProfile().doesSupportSDCardAccess()) {
                    SubscriptionUtil.showPlanPromoProtip(true, HubbleApplication.AppConfig.getString("string_PortalUsrId", ""));
                }
            }
        });
    }

    /**
     * Shows the rationale dialog first when the platform asks for one, then requests write access.
     * The answer reaches onRequestPermissionsResult with consResult as its request code.
     */
    private void requestSdcardPermission(final int consResult) {
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PublicDefine.showPermissionMessageDialog(getActivity(), this.getResources().getString(R.string.require_write_storage_description),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, consResult);
                        }
                    }, null);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, consResult);
        }
    }

    /**
     * Shows the event image, preferring a copy already downloaded for this camera and event code
     * over the remote URL. The progress bar is shown here and hidden only when loading completes.
     */
    private void loadImage(String imageUrl, String eventCode, boolean isVideo) {
        mProgressBar.setVisibility(View.VISIBLE);

        String localFileUrl = null;
        // Downloaded images are looked up by camera name and event code, and the first entry in
        // the list is used.
        ArrayList<String> fileList = FileService.getDownloadImageList(mSelectedDevice.getProfile().getName(), eventCode);
        if ((fileList != null) && (fileList.size() > 0)) {
            try {
                localFileUrl = fileList.get(0);
                localFileUrl = Uri.fromFile(new File(localFileUrl)).toString();
                imageUrl = localFileUrl;
            } catch (NullPointerException ne) {
                Log.getStackTraceString(ne);
            }

        }
        if (imageUrl != null) {
            // The URL is decoded before display. This also turns the file URI from a local copy
            // back into a plain path with readable characters.
            ImageLoader.getInstance().displayImage(Uri.decode(imageUrl), mFullscreenImage, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    mFullscreenImage.setImageResource(android.R.color.transparent);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mProgressBar.setVisibility(View.GONE);
                    mFullscreenImage.setImageBitmap(loadedImage);
                }
            });
        } else {
            try {
                ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mFullscreenImage.setImageResource(android.R.color.transparent);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mProgressBar.setVisibility(View.GONE);
                        mFullscreenImage.setImageBitmap(loadedImage);
                    }
                });
            } catch (Exception ex) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.image_loading_failure_message), Toast.LENGTH_LONG).show();

                    ((EventHistoryFullScreenActivity) getActivity()).hideFullscreenImageView();
                }
            }
        }
    }

    /**
     * Downloads a video event. For a standby-capable camera in SD mode, it goes through the status
     * check with WAKEUP_EVENT_DOWNLOAD; otherwise it calls EventUtil directly, with mode 1 marking
     * a download.
     */
    private void downloadVideo(final EventVideo eventVideo) {
        if (mSelectedDevice.getProfile().isStandBySupported() && eventVideo.getStorageMode() == 1) {
            showProgressDialog(getString(R.string.please_wait));
            mWakeUpReason = WAKEUP_EVENT_DOWNLOAD;
            checkDeviceStatus();
        } else {
            if (mEventUtil == null || mSelectedDevice == null) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Repeats the already-downloaded check, because the permission replay reaches this
                // method without passing through the button's own check.
                String filename = FileService.getDownloadVideoFileName(mSelectedDevice.getProfile().getName(), eventVideo.eventCode, false, eventVideo.getVideoClipList().size(), eventVideo.getImageURL().contains(".flv"));
                if (isFileDownloaded(filename)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.file_already_exist), Toast.LENGTH_LONG).show();
                } else {
                    // The spinner opened here is closed by EventUtil through the onDismissDialog
                    // callback.
                    showProgressDialog(getString(R.string.please_wait));
                    mEventUtil.shareVideoUtil(mEventVideo, mSelectedDevice, 1);
                }
            }
        }
    }

    /**
     * Shares a video event. For a standby-capable camera in SD mode, an already downloaded file is
     * shared directly and the camera is contacted only if no file is found; other cameras share
     * through EventUtil with mode 0.
     */
    private void shareVideo(final EventVideo eventVideo) {

        if (mSelectedDevice.getProfile().isStandBySupported() && eventVideo.getStorageMode() == 1) {
            File file = null;
            if (eventVideo.getEventTime() != null) {
                // The local file is looked up only when the event has a time; otherwise file stays
                // null and the status check runs.
                file = FileService.getDownloadVideoFilePath(mSelectedDevice.getProfile().getName(), eventVideo.getEventCode(), false, 0, true);
            }
            if (file == null || !file.exists()) {
                showProgressDialog(getString(R.string.please_wait));
                mWakeUpReason = WAKEUP_EVENT_SHARE;
                checkDeviceStatus();
            } else {
                // A content URI from FileService is shared with an ACTION_SEND intent of type
                // video/flv, with no camera contact needed.
                Uri sharedUri = FileService.getFileUri(file);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setType("video/flv");
                startActivity(intent);
            }
        } else {
            if (mEventUtil == null || mSelectedDevice == null) {
                if (getActivity() != null) {
                    Toast.makeText(this.getActivity(), getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_SHORT).show();
                }
            } else {
                showProgressDialog(getString(R.string.please_wait));
                mEventUtil.shareVideoUtil(mEventVideo, mSelectedDevice, 0);
            }
        }
    }

    /**
     * Selects the first camera in DeviceSingleton whose registration id matches, ignoring case. It
     * returns false for a null id or no match, and in that case leaves mSelectedDevice as it was.
     */
    private boolean setSelectedDevice(String deviceRegId) {
        boolean isValid = false;
        if (deviceRegId != null) {
            List<Device> deviceList = DeviceSingleton.getInstance().getDevices();
            if (deviceList != null) {
                for (Device eachDevice : deviceList) {
                    if (eachDevice != null) {
                        if (eachDevice.getProfile().getRegistrationId().equalsIgnoreCase(deviceRegId)) {
                            mSelectedDevice = eachDevice;
                            isValid = true;
                            break;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Returns only the ordinal suffix. Example: 11, 12 and 13 give "th"; 21 gives "st" since 21 %
     * 10 is 1; 22 gives "nd"; 3 gives "rd"; 30 gives "th".
     */
    private String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * to check if supplied file is already downloaded
     */
    private boolean isFileDownloaded(String filename) {
        // Compares names with their last four characters removed, so "clip.mp4" matches
        // "clip.flv". Names of four characters or fewer never match, and an empty set or a null
        // name gives false.
        Log.v(TAG, "isFileDownloaded.. ,media list size:" + mMediaNameSet.size());
        if (mMediaNameSet == null || mMediaNameSet.size() == 0 || filename == null) {
            return false;
        }
        for (String name : mMediaNameSet) {
            if (name != null && name.length() > 4 && filename.length() > 4) {
                // compare names without their extensions
                if (name.substring(0, name.length() - 4).equals(filename.substring(0, filename.length() - 4))) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new dialog is created on each resume because onPause drops it. It starts
        // non-cancelable, but showProgressDialog makes it cancelable every time it is shown.
        mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomAlertDialogTheme);
        mProgressDialog.setCancelable(false);
        //track screen view
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "View Recorded Event");
    }

    /**
     * Asks the device manager service, using the stored portal token, for the selected camera's
     * status. Online resumes the action in mWakeUpReason; standby starts a wake-up; offline and
     * every other outcome close the spinner and show a toast.
     */
    private void checkDeviceStatus() {
        final String accessToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        DeviceStatus deviceStatusRequest = new DeviceStatus(accessToken, mSelectedDevice.getProfile().getRegistrationId());

        if (getActivity() != null) {
            DeviceManagerService.getInstance(getActivity().getApplicationContext()).getDeviceStatus(deviceStatusRequest, new Response.Listener<StatusDetails>() {
                @Override
                public void onResponse(StatusDetails response) {
                    // Responses that arrive after the fragment is detached or its state is saved
                    // are ignored, including the spinner dismissal.
                    if (isAdded() && !isSavedInstanceStateDone()) {
                        StatusDetails.StatusResponse statusResponse = null;
                        if (response != null) {
                            StatusDetails.StatusResponse[] statusResponseArray = response.getDeviceStatusResponse();

                            if (statusResponseArray != null && statusResponseArray.length > 0) {
                                // Only the first status entry is used; a null or empty array is
                                // treated as failure.
                                statusResponse = statusResponseArray[0];
                            }

                            if (statusResponse != null) {
                                String deviceStatus = statusResponse.getDeviceStatusResponse().getDeviceStatus();
                                Log.d(TAG, "device status :- " + deviceStatus);

                                if (deviceStatus != null) {
                                    // The comparison ignores case. Online marks the profile
                                    // available with status 2 and resumes the pending action
                                    // without a wake-up; the spinner stays open until that action
                                    // closes it.
                                    if (deviceStatus.compareToIgnoreCase("online") == 0) {
                                        mSelectedDevice.getProfile().setAvailable(true);
                                        mSelectedDevice.getProfile().setDeviceStatus(2);

                                        Log.d(TAG, "If online, wakeup command will not be sent, reconnect camera status ");

                                        switch (mWakeUpReason) {
                                            case WAKEUP_EVENT_DOWNLOAD:
                                                if (mEventUtil != null && mSelectedDevice != null) {
                                                    mEventUtil.shareVideoUtil(mEventVideo, mSelectedDevice, 1);
                                                }
                                                break;

                                            case WAKEUP_EVENT_PLAY:
                                                playVideo();
                                                break;

                                            case WAKEUP_EVENT_SHARE:
                                                if (mEventUtil != null && mSelectedDevice != null) {
                                                    mEventUtil.shareVideoUtil(mEventVideo, mSelectedDevice, 0);
                                                }
                                                break;

                                            default:
                                                dismissProgressDialog();
                                                break;
                                        }

                                    } else if (deviceStatus.compareToIgnoreCase("standby") == 0) {
                                        // Standby marks the profile unavailable with status 3 and
                                        // starts a wake-up; wakeUpRemoteDevice replaces the
                                        // spinner message.
                                        mSelectedDevice.getProfile().setAvailable(false);
                                        mSelectedDevice.getProfile().setDeviceStatus(3);
                                        Log.d(TAG, "Device is Standby mode wakeup command to be sent ");
                                        wakeUpRemoteDevice();
                                    } else if (deviceStatus.compareToIgnoreCase("offline") == 0) {
                                        dismissProgressDialog();

                                        Log.d(TAG, "Device is in Offline mode ");
                                        // Offline sets the profile's status to 0, closes the
                                        // spinner and shows the offline toast.
                                        mSelectedDevice.getProfile().setAvailable(false);
                                        mSelectedDevice.getProfile().setDeviceStatus(0);

                                        if (mContext != null) {
                                            Toast.makeText(mContext, getString(R.string.camera_offline), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        dismissProgressDialog();

                                        if (mContext != null) {
                                            Toast.makeText(mContext, getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    dismissProgressDialog();

                                    if (mContext != null) {
                                        Toast.makeText(mContext, getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                dismissProgressDialog();

                                if (mContext != null) {
                                    Toast.makeText(mContext, getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            dismissProgressDialog();
                            if (mContext != null) {
                                Toast.makeText(mContext, getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors close the spinner and show the failure toast, under the same
                    // attached and not-saved guard as success.
                    if (isAdded() && !isSavedInstanceStateDone()) {
                        dismissProgressDialog();

                        if (error != null && error.networkResponse != null) {
                            Log.d(TAG, error.networkResponse.toString());
                            // The error body bytes are turned into text with the platform default
                            // charset, for logging only.
                            Log.d(TAG, "Error Message :- " + new String(error.networkResponse.data));
                        }
                        if (mContext != null) {
                            Toast.makeText(mContext, getString(R.string.event_full_screen_fail_camera), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Detaching the listener drops a same-network result that arrives while paused, so the
        // player is not started from a paused screen. Nulling the dialog makes showProgressDialog
        // do nothing until onResume.
        super.onPause();
        if (mLocalDeviceCheckTask != null) {
            mLocalDeviceCheckTask.setListener(null);
        }
        dismissProgressDialog();
        mProgressDialog = null;
    }

    /**
     * Starts the wake-up with the stored portal token. DeviceWakeup reports back through
     * mDeviceHandler, which resumes the action in mWakeUpReason.
     */
    private void wakeUpRemoteDevice() {
        showProgressDialog(getString(R.string.viewfinder_progress_wakeup));
        String accessToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        mDeviceWakeup = DeviceWakeup.newInstance();
        mDeviceWakeup.wakeupDevice(mSelectedDevice.getProfile().registrationId, accessToken, mDeviceHandler, mSelectedDevice);
    }

    /**
     * Receives results from DeviceWakeup; only message code 2 is handled and any other is ignored.
     */
    private Handler mDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // device status check finished
                case 2:
                    // obj carries a boolean. True resumes the same action as the online branch of
                    // checkDeviceStatus: mode 1 for download, playVideo, or mode 0 for share.
                    boolean status = (boolean) msg.obj;
                    Log.d(TAG, "Device status task completed..device status:" + status);
                    if (status) {
                        switch (mWakeUpReason) {
                            case WAKEUP_EVENT_DOWNLOAD:
                                if (mEventUtil != null && mSelectedDevice != null) {
                                    mEventUtil.shareVideoUtil(mEventVideo, mSelectedDevice, 1);
                                }
                                break;

                            case WAKEUP_EVENT_PLAY:
                                playVideo();
                                break;

                            case WAKEUP_EVENT_SHARE:
                                if (mEventUtil != null && mSelectedDevice != null) {
                                    mEventUtil.shareVideoUtil(mEventVideo, mSelectedDevice, 0);
                                }
                                break;

                            default:
                                dismissProgressDialog();
                                break;
                        }
                    } else {
                        // The camera did not come up, so the spinner is closed and a failure toast
                        // is shown.
                        dismissProgressDialog();
                        Log.d(TAG, "Failed to start device");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_start_device), Toast.LENGTH_LONG).show();
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the three codes this fragment uses are handled: 4131 for image share or download,
        // 4133 for video share and 4132 for video download.
        if (requestCode == 4131
                || requestCode == 4133
                || requestCode == 4132) {
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With no stashed action, a grant replays nothing.
                    if (mDownloadAndShareEvent != null) {
                        if (requestCode == 4131) {
                            // The image action is replayed with the stashed URL list, event code,
                            // share type, action type and camera.
                            mEventUtil.downloadAndShareEventUtil(mDownloadAndShareEvent.getUrlList(), mDownloadAndShareEvent.getEventCode(),
                                    mDownloadAndShareEvent.getEventShareType(), mDownloadAndShareEvent.getActionType(), mDownloadAndShareEvent.getSelectedDevice());
                        } else if (requestCode == 4133) {
                            shareVideo(mDownloadAndShareEvent.getEventVideo());
                        } else {
                            downloadVideo(mDownloadAndShareEvent.getEventVideo());
                        }
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A denial with no rationale to show is treated as permanent, so a snackbar
                    // offers the app settings screen instead of asking again.
                    if (!shouldShowRequestPermissionRationale(PublicDefine.getStorageMediaPermission()[0])) {
                        if (mRootLayout != null) {
                            PublicDefine.showSnackBar(mContext, mRootLayout, getResources().getString(R.string.modify_app_settings),
                                    getResources().getString(R.string.modify),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            PublicDefine.showAppPermissionSettingsMenu(getActivity());
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same-network check for one camera off the main thread. It is a static nested class,
     * so it reaches the fragment only through its listener, which onPause can clear.
     */
    public static class LocalDeviceCheckAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private Device selectedDevice;

        public interface LocalDeviceCheckListener {
            void onLocalDeviceCheckListener(Boolean isCameInLocal);
        }

        private LocalDeviceCheckListener localDeviceCheckListener;

        public LocalDeviceCheckAsyncTask(Device selectedDevice) {
            this.selectedDevice = selectedDevice;
        }

        public void setListener(LocalDeviceCheckListener localDeviceCheckListener) {
            this.localDeviceCheckListener = localDeviceCheckListener;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Runs on a background thread, since the check may involve network access.
            return CameraAvailabilityManager.getInstance().isCameraInSameNetwork(HubbleApplication.AppContext, selectedDevice);
        }

        @Override
        public void onPostExecute(Boolean cameraInLocal) {
            super.onPostExecute(cameraInLocal);
            // onPostExecute runs on the main thread; a cleared listener makes the result go
            // unused.
            if (localDeviceCheckListener != null) {
                localDeviceCheckListener.onLocalDeviceCheckListener(cameraInLocal);
            }
        }
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog exists or when it is not showing, so callers can call it
        // freely.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showProgressView(final boolean showHideProgress) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (showHideProgress) {
                        showProgressDialog(getResources().getString(R.string.initializing_talkback));
                    } else {
                        dismissProgressDialog();
                    }
                }
            });
        }
    }

    private void showProgressDialog(String message) {
        // Any dialog already showing is closed first. If called before onResume or after onPause,
        // when the dialog is null, nothing is shown.
        dismissProgressDialog();
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending wake-up so its result is not delivered to this handler after
        // destruction.
        if (mDeviceWakeup != null) {
            mDeviceWakeup.cancelTask(mSelectedDevice.getProfile().registrationId, mDeviceHandler);
        }

        mMotionIntent = null;
    }

    /**
     * when the view is destroyed clear the media list and remove shared files.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the set is static, this also empties it for any other instance still showing.
        clearMediaList();
    }

    /**
     * to delete all the entries stored in the media list and the shared files
     */
    public void clearMediaList() {
        mMediaNameSet.clear();
        EventUtil.deleteShareFiles();
    }

    /**
     * to populate media store file entries
     */
    public void syncMediaStoreList() {
        // Starts the gallery query for the user folder; the result arrives through the LiveData
        // observed below.
        mScopedStorageViewModel.getGalleryFiles(FileService.getUserFolder());
        // Observing with the view lifecycle owner stops updates once this view is destroyed.
        mScopedStorageViewModel.getGalleryFilesMutableLiveData().observe(getViewLifecycleOwner(), new Observer<List<Media>>() {
            @Override
            public void onChanged(List<Media> mediaList) {
                // An empty result leaves the set as it was, so names added by saves in this view
                // are kept; a non-empty result replaces the set.
                if (mediaList.size() != 0) {
                    Log.v(TAG, "media list fetched.." + mediaList.size());
                    mMediaNameSet.clear();
                    for (Media media : mediaList) {
                        mMediaNameSet.add(media.getName());
                    }
                }
            }
        });
    }
}
