/*
 * Shows one gallery item, the one selected in the activity-scoped ScopedStorageViewModel, and
 * offers playback, share and delete for it. A name containing ".flv" or ".mp4" makes it a video,
 * shown as its thumbnail with a play button; anything else is shown as the image itself. Playback
 * and share first copy the item's content URI to a private file held in mInternalFile. That file
 * is deleted when it is replaced or when the view is destroyed. Deletion registers a LiveData
 * observer, then asks the view model to delete; each emitted IntentSender opens a system consent
 * screen, and a null entry means the item is gone. onActivityResult repeats the delete once the
 * user consents.
 */
package com.jalbebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.devcomm.Device;
import com.jalbebex.file.FileService;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.util.EventUtil;
import com.jalbebex.viemodel.ScopedStorageViewModel;
import com.util.DeviceWakeup;
import com.util.DownloadAndShareEvent;

import cz.norviro.ffmpeg.ui.FFMpegPlaybackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GalleryDetailFragment extends BaseFFMpegFragment {


    private static final String EVENT_TYPE = "event_type";
    private static final String EVENT_IMAGE_TAG = "event_image";
    private static final String EVENT_VIDEO_TAG = "event_video";
    private static final String GALLERY_IMAGE_TAG = "gallery_image";
    private static final String USER_AGREE_FOR_REMOTE_ACCESS_SD_CARD = "user_agree_for_remote_access_sd_card";
    /**
     * The tag takes the simple name of EventHistoryFullScreenFragment, not of this class.
     */
    private static final String TAG = EventHistoryFullScreenFragment.class.getSimpleName();
    private Context mContext;
    private Device mSelectedDevice = null;
    /**
     * Built in onResume and set to null in onPause, so it is null while the fragment is paused.
     */
    private ProgressDialog mProgressDialog = null;
    private DownloadAndShareEvent mDownloadAndShareEvent;


    private ImageView mEventDeleteButton;
    private ImageView mEventShare;
    private ImageView mEventDownload;
    private ImageView mEventPlayImage;
    private ImageView mFullscreenImage;
    private RelativeLayout mFullScreenParentLayout;
    private Uri mGalleryImage;

    private TextView mEventTime;
    private TextView mEventText;

    private DrawerLayout mRootLayout;
    private ProgressBar mProgressBar;
    private EventUtil mEventUtil;
    /**
     * Request codes passed to startIntentSenderForResult; onActivityResult uses them to tell photo
     * consent from video consent.
     */
    private static int PHOTO_DELETE_CODE = 101;
    private static int VIDEO_DELETE_CODE = 10110;


    private EventHistoryFullScreenFragment.LocalDeviceCheckAsyncTask mLocalDeviceCheckTask;
    private int mStorageMode;
    /**
     * Taken from the view model's selection once in onCreateView; display and photo deletion check
     * it for null.
     */
    private Media mediaItem;

    /**
     * Absolute path of the private copy made by updatePlaybackPath, handed to the player as its
     * local file.
     */
    private String mPlaybackPath;
    private Intent mMotionIntent;

    public GalleryDetailFragment() {
    }

    /**
     * Does nothing when the dialog is null, as it is between onPause and onResume.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private int position;

    /**
     * Needs mScopedStorageViewModel and mediaItem to be set already; onCreateView assigns both
     * before calling this.
     */
    private void initialize(View view) {

        // The drawer layout belongs to the host activity and anchors every snackbar; it stays null
        // if there is no activity.
        if (getActivity() != null) {
            mRootLayout = getActivity().findViewById(R.id.drawer_layout);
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
        // EventUtil reports back through this callback: dialog dismissal, files to share, and
        // files to store in shared media.
        mEventUtil.setCallBack(new EventUtil.IEventUtilCallBack() {
            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onDismissDialog() {
                dismissProgressDialog();
            }

            @Override
            public void onShareFile(String[] filePath) {
                // A null or empty array is ignored, so nothing is shared.
                if (filePath != null && filePath.length > 0) {
                    ArrayList<String> pathList = new ArrayList<>();
                    Collections.addAll(pathList, filePath);
                    shareFile(pathList);
                }
            }

            @Override
            public void saveInMediaStorage(File file, boolean isVideoFile, boolean isFromJPG) {

                // Videos go to saveVideo. Images are saved in the user folder as JPEG when
                // isFromJPG is set, and as PNG otherwise.
                if (isVideoFile) {
                    mScopedStorageViewModel.saveVideo(file, true);
                } else {
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                    if (isFromJPG) {
                        format = Bitmap.CompressFormat.JPEG;
                    }
                    mScopedStorageViewModel.saveImageFile(file, FileService.getUserFolder(), format, true);
                }
            }

        });

        mProgressBar = view.findViewById(R.id.eventLog_progressBar);

        // A gallery item is already stored on the phone, so time, text and download are hidden and
        // only delete is shown.
        mEventTime.setVisibility(View.GONE);
        mEventText.setVisibility(View.GONE);

        mEventDeleteButton.setVisibility(View.VISIBLE);
        mEventDownload.setVisibility(View.GONE);

        // The check is a substring match on the name: "clip.mp4" is a video, and so is
        // "a.flv.jpg", because ".flv" occurs anywhere in it.
        if (mScopedStorageViewModel.getSelectedItem().getName().contains(".flv") ||
                mScopedStorageViewModel.getSelectedItem().getName().contains(".mp4")) {
            isVideoFile = true;
            mEventPlayImage.setVisibility(View.VISIBLE);
            // A video shows its thumbnail if it has one, otherwise the no_snap placeholder.
            if (mediaItem != null && mediaItem.getThumbUri() != null) {
                mFullscreenImage.setImageURI(mediaItem.getThumbUri());
            } else {
                mFullscreenImage.setImageResource(R.drawable.no_snap);
            }

            mEventPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mediaItem != null) {
                        Intent intent = new Intent(mContext, FFMpegPlaybackActivity.class);
                        intent.setAction("intent.action.play.file");
                        // This must run before the extras are added: it refreshes mPlaybackPath
                        // with a new private copy, or the player would get a stale or null path.
                        updatePlaybackPath(mediaItem);

                        intent.putExtra("uri", mScopedStorageViewModel.getSelectedItem().getUri().toString());
                        // The player receives the content URI string and a one-element array
                        // holding the local copy's path.
                        intent.putExtra("extra.local.file", new String[]{mPlaybackPath});
                        startActivity(intent);
                    } else {

                        PublicDefine.showSnackBar(getContext(), false, mRootLayout,
                                getResources().getString(R.string.profile_sync_error), null, null);

                    }
                }
            });


        } else {
            isVideoFile = false;
            // An image is shown straight from its content URI, with the same placeholder when the
            // URI is missing.
            if (mediaItem != null && mediaItem.getUri() != null) {
                mFullscreenImage.setImageURI(mediaItem.getUri());
            } else {
                mFullscreenImage.setImageResource(R.drawable.no_snap);
            }
        }

        mEventDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }

                // Nothing is deleted until the user confirms; the negative button only closes the
                // dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.deletion_confirmation_dialog))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                HubbleApplication.getAnalyticsManager().trackActionEvent("event_delete");

                                if (getActivity() != null) {
                                    if (isVideoFile) {
                                        // SDK_INT above 29 means API 30 or later. There a video
                                        // runs only the video delete path; on API 29 or below it
                                        // runs the video path and then the photo path.
                                        if (Build.VERSION.SDK_INT > 29) {
                                            deleteVideoWithPermission();
                                        } else {
                                            deleteVideoWithPermission();
                                            deletePhotoWithPermission();
                                        }
                                    } else {
                                        deletePhotoWithPermission();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        mEventShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> pathList = new ArrayList<>();
                // Uses the view model's current selection, not mediaItem. The previous private
                // copy is removed first, so only one copy exists at a time.
                Media media = mScopedStorageViewModel.getSelectedItem();
                deleteInternalFile();
                mInternalFile = PublicDefine.getFileFromUri(media.getUri(), media.getName(), getContext());
                pathList.add(mInternalFile.getAbsolutePath());
                shareFile(pathList);
            }
        });


    }

    /**
     * For standby devices in storage mode 1, the video is shared directly if it is already
     * downloaded; if not, a wait dialog is shown and WAKEUP_EVENT_SHARE is recorded. For other
     * devices it shows the dialog when EventUtil and a device exist, and a toast otherwise.
     */
    private void shareVideo(EventVideo eventVideo) {

        if (mSelectedDevice.getProfile().isStandBySupported() && eventVideo.getStorageMode() == 1) {

            File file = null;
            // With no event time, file stays null and the video counts as not yet downloaded.
            if (eventVideo.getEventTime() != null) {
                file = FileService.getDownloadVideoFilePath(mSelectedDevice.getProfile().getName(),
                        eventVideo.getEventCode(), false, 0, true);
            }

            // A null path and a missing file both lead to the wait branch.
            if (file == null || !file.exists()) {
                showProgressDialog(getString(R.string.please_wait));

                this.mWakeUpReason = WAKEUP_EVENT_SHARE;
            } else {
                Uri videoURI = FileService.getFileUri(file);
                Intent videoShareIntent = new Intent();
                videoShareIntent.setAction(Intent.ACTION_SEND);
                videoShareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);

                videoShareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                videoShareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The share intent carries the file's content URI as its stream, with MIME type
                // "video/flv".
                videoShareIntent.setType("video/flv");
                startActivity(videoShareIntent);

            }
        } else {

            if (mEventUtil != null && mSelectedDevice != null) {
                showProgressDialog(getString(R.string.please_wait));
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.event_full_screen_fail_camera),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Any dialog already showing is dismissed, then the same instance is reused with the new
     * message and made cancelable. The call is a no-op while paused, when the dialog is null.
     */
    private void showProgressDialog(String message) {
        dismissProgressDialog();
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }

    /**
     * Reasons for waking a device; mWakeUpReason is -1 while none is pending.
     */
    private final int WAKEUP_EVENT_DOWNLOAD = 0;
    private final int WAKEUP_EVENT_PLAY = 1;
    private final int WAKEUP_EVENT_SHARE = 2;
    private int mWakeUpReason = -1;
    private int mActionType = -1;
    private DeviceWakeup mDeviceWakeup = null;
    /**
     * At most one private copy at a time. Share and playback replace it, deleting the old one
     * first, and onDestroyView removes it.
     */
    private File mInternalFile;

    public void deleteInternalFile() {
        if (mInternalFile != null && mInternalFile.exists()) {
            mInternalFile.delete();
        }
    }

    /**
     * Returns at once when there is no media item. Calling getUpdatedDeleteMediaList here removes
     * any earlier observer, so each call leaves exactly one photo observer registered before the
     * view model deletes.
     */
    public void deletePhotoWithPermission(){

        if (mediaItem == null) {
            return;
        }
        ArrayList<Media> mediaArrayList = new ArrayList<>();
        mediaArrayList.add(mediaItem);
        photoObserverChanged = false;
        getUpdatedDeleteMediaList();
        photoObserverChanged = true;
        // isVideoFile is passed on so the view model knows what kind of media the single-element
        // list holds.
        mScopedStorageViewModel.deleteGalleryImage(mediaArrayList,isVideoFile);
    }

    /**
     * Same order as the photo path: the flag is reset, the observer re-registered and the flag set
     * before deleteVideo, so only emissions caused by this delete are handled.
     */
    public void deleteVideoWithPermission() {

        ArrayList<Media> mediaArrayList = new ArrayList<>();
        mediaArrayList.add(mediaItem);
        videoObserverChanged = false;
        getUpdatedDeleteMediaVideoList();
        videoObserverChanged = true;
        mScopedStorageViewModel.deleteVideo(mediaArrayList);
    }

    // Set only after the observer is registered, so the initial emission is ignored
    private Boolean photoObserverChanged = false;
    private Boolean videoObserverChanged= false;

    public void getUpdatedDeleteMediaList() {

        // Earlier observers on the same lifecycle owner are removed first, so one emission does
        // not open several consent screens.
        mScopedStorageViewModel.getDeleteImages().removeObservers(getViewLifecycleOwner());
        mScopedStorageViewModel.getDeleteImages().observe(getViewLifecycleOwner(), deletePhotos -> {
            IntentSender intentSender;
            if (photoObserverChanged) {
                // Each entry is handled on its own. A non-null IntentSender opens the consent
                // screen, whose answer arrives in onActivityResult under PHOTO_DELETE_CODE. A null
                // entry means the delete succeeded; for an image this shows the snackbar and goes
                // back. For example, [sender] opens consent and [null] closes the screen.
                for (Iterator<IntentSender> it = deletePhotos.iterator(); it.hasNext(); ) {
                    intentSender = it.next();
                    if (intentSender != null) {
                        try {
                            startIntentSenderForResult(intentSender, PHOTO_DELETE_CODE, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For a video this photo path stays silent, leaving the report to the
                        // video observer.
                        if (!isVideoFile) {
                            PublicDefine.showSnackBar(getContext(), false, mRootLayout,
                                    getResources().getString(R.string.gallery_photo_deleted), null, null);
                            getActivity().onBackPressed();
                        }

                    }
                }
            }

        });

    }

    /**
     * Mirrors getUpdatedDeleteMediaList for videos. Here a null entry always shows the
     * video-deleted snackbar and leaves the screen.
     */
    public void getUpdatedDeleteMediaVideoList() {

        mScopedStorageViewModel.getDeleteVideos().removeObservers(getViewLifecycleOwner());
        mScopedStorageViewModel.getDeleteVideos().observe(getViewLifecycleOwner(), deleteVideos -> {
            IntentSender intentSender;
            if (videoObserverChanged) {
                for (Iterator<IntentSender> it = deleteVideos.iterator(); it.hasNext(); ) {
                    intentSender = it.next();
                    if (intentSender != null) {
                        try {
                            startIntentSenderForResult(intentSender, VIDEO_DELETE_CODE, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        PublicDefine.showSnackBar(getContext(), false, mRootLayout,
                                getResources().getString(R.string.gallery_video_deleted), null, null);
                        getActivity().onBackPressed();
                    }
                }
            }

        });

    }


    /**
     * On consent, the matching delete is run again; it re-registers the observer and asks the view
     * model again. If the user declines, a snackbar asks them to grant permission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PHOTO_DELETE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On API 30 or later, a video item returns after the photo delete; nothing follows
                // it in this branch anyway.
                if (Build.VERSION.SDK_INT > 29) {
                    deletePhotoWithPermission();
                    if(isVideoFile){
                        return;
                    }

                } else {
                    deletePhotoWithPermission();
                }
            } else {
                // The photo denial message appears only for images, since for a video the photo
                // delete is a secondary step.
                if (!isVideoFile) {
                    PublicDefine.showSnackBar(getContext(), true, mRootLayout,
                            getResources().getString(R.string.grant_permission_to_delete_gallery_photo), null, null);
                }

            }
        } else if (requestCode == VIDEO_DELETE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On API 30 or later, success is reported and the screen left straight away,
                // without waiting for the observer. On API 29 or below the video delete and then
                // the photo delete are rerun.
                if (Build.VERSION.SDK_INT > 29) {
                    deleteVideoWithPermission();
                    PublicDefine.showSnackBar(getContext(), false, mRootLayout,
                            getResources().getString(R.string.gallery_video_deleted), null, null);
                    getActivity().onBackPressed();
                } else {
                    deleteVideoWithPermission();
                    deletePhotoWithPermission();
                }
            } else {

                PublicDefine.showSnackBar(getContext(), true, mRootLayout,
                        getResources().getString(R.string.grant_permission_to_delete_gallery_video), null, null);
            }

        }
    }

    /**
     * Set in initialize from the file name. The delete paths read it to choose which deletes to
     * run and which path reports.
     */
    private Boolean isVideoFile = false;
    private ScopedStorageViewModel mScopedStorageViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_history_full_screen, container, false);

        // Scoped to the host activity, so the selection made by another fragment of that activity
        // is visible here.
        mScopedStorageViewModel = new ViewModelProvider(getActivity()).get(ScopedStorageViewModel.class);
        mediaItem = mScopedStorageViewModel.getSelectedItem();
        // When arguments are present, the gallery list is reloaded from the user folder.
        if (getArguments() != null) {
            mScopedStorageViewModel.getGalleryFiles(FileService.getUserFolder());
        }
        initialize(view);
        // Reset after initialize, so the observers ignore emissions until a delete call sets the
        // flags again.
        photoObserverChanged = false;
        videoObserverChanged = false;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMotionIntent = null;
    }


    @Override
    public void onDestroyView() {
        // Removes the private copy made for sharing or playback once the view is gone.
        super.onDestroyView();
        if (mInternalFile != null && mInternalFile.exists()) {
            mInternalFile.delete();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onPause() {
        // Detaches the local check task's listener, then dismisses and drops the dialog; onResume
        // builds a new one.
        super.onPause();
        if (mLocalDeviceCheckTask != null) {
            mLocalDeviceCheckTask.setListener(null);
        }
        dismissProgressDialog();
        mProgressDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the three listed request codes are handled, and only when the first permission is
        // the storage media permission.
        if ((requestCode == 4131
                || requestCode == 4133
                || requestCode == 4132
        )
                && permissions[0].equals(PublicDefine.getStorageMediaPermission()[0])) {

            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    // After a grant, a pending mDownloadAndShareEvent is replayed. 4131 runs
                    // EventUtil's download-and-share, 4133 calls shareVideo, and 4132 does nothing
                    // here.
                    if (mDownloadAndShareEvent != null) {
                        if (requestCode == 4131) {

                            mEventUtil.downloadAndShareEventUtil(mDownloadAndShareEvent.getUrlList(),
                                    mDownloadAndShareEvent.getEventCode(),
                                    mDownloadAndShareEvent.getEventShareType(),
                                    mDownloadAndShareEvent.getActionType(),
                                    mDownloadAndShareEvent.getSelectedDevice());
                        } else if (requestCode == 4133) {

                            shareVideo(mDownloadAndShareEvent.getEventVideo());
                        }
                    }
                    break;
                case PackageManager.PERMISSION_DENIED:

                    // When the system would not show a rationale after a denial, a snackbar offers
                    // a button that opens the app's permission settings.
                    if (!shouldShowRequestPermissionRationale(PublicDefine.getStorageMediaPermission()[0])) {
                        if (mRootLayout == null) {
                            return;
                        }
                        PublicDefine.showSnackBar(mContext, mRootLayout,
                                getResources().getString(R.string.modify_app_settings),
                                getResources().getString(R.string.modify),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PublicDefine.showAppPermissionSettingsMenu(getActivity());
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Created fresh on every resume and not cancelable by default. showProgressDialog makes it
        // cancelable when it shows a message.
        mProgressDialog = new ProgressDialog(getActivity(),
                R.style.CustomAlertDialogTheme);
        mProgressDialog.setCancelable(false);
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "View Recorded Event");

    }

    @Override
    public void showProgressView(final boolean hide) {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hide) {
                        showProgressDialog(getResources().getString(R.string.initializing_talkback));
                    } else {
                        dismissProgressDialog();
                    }
                }
            });
        }
    }

    public void updatePlaybackPath(Media media) {
        // A null media leaves the previous copy and path untouched.
        if (media != null) {
            deleteInternalFile();
            mInternalFile = PublicDefine.getFileFromUri(media.getUri(), media.getName(), getContext());
            mPlaybackPath = mInternalFile.getAbsolutePath();
        }
    }


    /**
     * This older overload also stores the context; both overloads set mContext, and onDetach
     * clears it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

}
