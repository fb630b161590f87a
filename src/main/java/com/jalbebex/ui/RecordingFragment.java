/*
 * Shows one camera's stored recordings (media type "20") in a searchable, swipe-to-refresh list,
 * and sends play, stop and delete commands for them to the device. A load first fills the list
 * from the local database cache. It then gets the real list either through the attached
 * IMediaStatusUpdater, which hands the list back via setMediaList, or by paging get_media_list
 * replies from the device. Every device reply rewrites the cache. The file currently playing is
 * held in mCurrentMedia and persisted per registration ID, so the playing row can be marked again
 * after a reload, a search or a visibility change.
 */
package com.jalbebex.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.hubble.database.MediaDetail;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.audiorecorder.AudioRecordActivity;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.model.MediaContent;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.interfaces.IMediaCommandListener;
import com.jalbebex.registration.interfaces.IMediaStatusUpdater;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows in the adapter call back into the IMediaCommandListener methods with their adapter
 * position. Because of that, every position is read against mMediaContentList as it stands when
 * the callback runs.
 */
public class RecordingFragment extends Fragment implements IMediaCommandListener {

    private static final String TAG = "RecordingFragment";

    /**
     * Caps a failing streak of list requests. mRetries starts at 1, so three errors in a row
     * (attempts 1, 2 and 3) end the retries and show the error layout.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Shared app config, also used to persist the playing file under the key "playing_media" plus
     * the registration ID.
     */
    private static SecureConfig settings = HubbleApplication.AppConfig;
    private RecyclerView mRecordingRecylerView;
    private LinearLayout mErrorLayout;
    private ImageView mProgressImage;
    private MediaAdapter mMediaAdapter;
    /**
     * This same instance is handed to the adapter. In-place clear/addAll edits followed by a
     * notify call are therefore enough to refresh the rows.
     */
    private ArrayList<MediaContent> mMediaContentList = new ArrayList<>();
    private RecyclerView.LayoutManager mLinearLayoutManager;
    private DeviceManager mDeviceManager;
    /**
     * Paging cursor sent to the device as the get_media_list setup value. It is reset to 0 before
     * each full load, and a reply whose setup is 0 means no pages remain.
     */
    private int mNextPos = 0;
    private int mPageNo;
    private int mTotalPages;
    private ProgressDialog mProgressDialog;
    private SearchView mSearchView;
    private LinearLayout mRecordLayout;
    /**
     * Adapter position of the playing row, or -1 when none is known. It is only valid for the
     * current contents of mMediaContentList.
     */
    private int mMediaPlayedPos = -1;
    private ImageView mLoadMoreProgress;
    private boolean mIsInitialized = false;
    /**
     * Counts attempts in the current streak of failed list requests. It is set back to 1 after
     * each successful page that asks for another one.
     */
    private int mRetries = 1;
    /**
     * Insertion-ordered collection that merges cached, paged and updater-supplied entries before
     * they are copied into the shown list.
     */
    private Set<MediaContent> mMediaSet = new LinkedHashSet<>();
    private String mRegistrationID;

    /**
     * Number of rows the database cache produced on the last load. A device page only shows the
     * load-more spinner when its cursor moves past this count.
     */
    private int mCachedCount = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mFwVersion;
    private IMediaStatusUpdater mMediaStatusUpdater;
    /**
     * File name of the media the device reports as playing. An empty string means nothing is
     * playing. Rows are matched against it by file, not by title.
     */
    private String mCurrentMedia;
    /**
     * Snapshot of the unfiltered list, taken on the first search submit. It stays empty while no
     * filter is active, and restoring it empties it again.
     */
    public ArrayList<MediaContent> mMediaMasterList = new ArrayList<>();
    private TextView mWarningText;
    /**
     * True while a list request is outstanding. setUserVisibleHint checks it so that it does not
     * start a second full load.
     */
    private boolean mIsLoading;
    /**
     * Set while a play or stop command awaits its reply. setCurrentPlayingMedia ignores status
     * pushes during that time so the pending outcome is not overwritten.
     */
    private boolean mIsMediaCmdInProgress = false;

    /**
     * Stores the registration ID and firmware version as arguments, under the same keys onCreate
     * reads them back with.
     */
    public static RecordingFragment newInstance(String registrationId, String fwVersion) {
        RecordingFragment fragment = new RecordingFragment();
        Bundle args = new Bundle();
        args.putString("registration_id", registrationId);
        args.putString("fw_version", fwVersion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null. Database queries and device commands would then
        // run with a null registration ID.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRegistrationID = bundle.getString("registration_id");
            mFwVersion = bundle.getString("fw_version");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_recording, container, false);

        mRecordingRecylerView = itemView.findViewById(R.id.media_list_rv);
        mErrorLayout = itemView.findViewById(R.id.error_layout);
        mProgressImage = itemView.findViewById(R.id.progress_image);
        mSearchView = itemView.findViewById(R.id.search_view);
        mRecordLayout = itemView.findViewById(R.id.record_transfer);
        mLoadMoreProgress = itemView.findViewById(R.id.loading_progress_image);
        mSwipeRefreshLayout = itemView.findViewById(R.id.media_swipeview);
        mWarningText = itemView.findViewById(R.id.warning_msg);

        mRecordingRecylerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecordingRecylerView.setLayoutManager(mLinearLayoutManager);

        // The adapter gets weak references to the activity and to this listener, so it does not
        // keep either of them alive.
        mMediaAdapter = new MediaAdapter(new WeakReference<>(getActivity()), "20");
        mRecordingRecylerView.setAdapter(mMediaAdapter);
        // Passes the shared list instance, so the later in-place edits of mMediaContentList reach
        // the adapter.
        mMediaAdapter.setData(mMediaContentList);
        mMediaAdapter.setMediaCommandListener(new WeakReference<IMediaCommandListener>(this));
        mRecordingRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = mLinearLayoutManager.getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) mRecordingRecylerView.getLayoutManager())
                        .findLastVisibleItemPosition();
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Filters on submit only, not on each keystroke. The shown list is replaced in
                // place by the matches.
                List<MediaContent> filteredList = new ArrayList<>();

                // The master list is snapshotted from the shown list only when no filter is active,
                // so a later search while filtered still searches every recording.
                if (mMediaMasterList.isEmpty()) {
                    mMediaMasterList.addAll(mMediaContentList);
                }
                // The match is a case-insensitive substring test on either title or file name. For
                // example, the query "Song" matches a row whose file is "lullaby_song.wav" even if
                // its title differs.
                for (MediaContent eachVideoContent : mMediaMasterList) {
                    if ((eachVideoContent.getTitle().toLowerCase().contains(newText.toLowerCase())) ||
                            eachVideoContent.getFile().toLowerCase().contains(newText.toLowerCase())) {
                        filteredList.add(eachVideoContent);
                    }
                }
                mMediaContentList.clear();
                mMediaContentList.addAll(filteredList);
                // The filtered list has new positions, so the playing flag and mMediaPlayedPos are
                // recomputed from mCurrentMedia before the adapter is notified.
                setCurrentPlayingMediaPos();
                mMediaAdapter.setData(mMediaContentList);
                mMediaAdapter.notifyDataSetChanged();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query restores the snapshot taken before filtering began.
                if ("".equals(newText)) {
                    // Restores only if a snapshot exists. When no search was submitted, clearing
                    // the text just re-marks the playing row. Emptying the snapshot lets the next
                    // submit take a fresh one.
                    if (!mMediaMasterList.isEmpty()) {
                        mMediaContentList.clear();
                        mMediaContentList.addAll(mMediaMasterList);
                        mMediaMasterList.clear();
                    }
                    setCurrentPlayingMediaPos();
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyDataSetChanged();
                    mSearchView.clearFocus();
                }
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view undoes a filter the same way as clearing the query does.
                if (!mMediaMasterList.isEmpty()) {
                    mMediaContentList.clear();
                    mMediaContentList.addAll(mMediaMasterList);
                    mMediaMasterList.clear();
                }
                setCurrentPlayingMediaPos();
                mMediaAdapter.setData(mMediaContentList);
                mMediaAdapter.notifyDataSetChanged();
                return false;
            }
        });

        mSearchView.setIconifiedByDefault(false);

        mRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the audio recorder for the same camera. The recorder reads the
                // registration ID from the extra with the same key.
                Intent intent = new Intent(getActivity(), AudioRecordActivity.class);
                intent.putExtra("registration_id", mRegistrationID);
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_refreshview_color_1,
                R.color.app_refreshview_color_2, R.color.app_refreshview_color_3,
                R.color.app_refreshview_color_4);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks the updater for the device's playing file first, so the reloaded rows can
                // be marked once the answer arrives through setCurrentPlayingMedia.
                if (mMediaStatusUpdater != null) {
                    mMediaStatusUpdater.getCurrentPlayingMedia(mRegistrationID);
                }
                // Passing true makes the load go on to request the downloaded list from the device
                // after the cache has been shown.
                loadAllData(true);
            }
        });

        return itemView;
    }

    /**
     * Starts a full reload. The paging cursor, shown list and merge set are emptied before the
     * cache is read, so old rows are not merged into the new result.
     */
    private void loadAllData(boolean isFromDevice) {
        mErrorLayout.setVisibility(View.GONE);
        showLoadingProgress();

        mNextPos = 0;
        mMediaContentList.clear();
        // Swipe refresh stays disabled until a reply path re-enables it. This keeps a second
        // refresh from starting while one is in flight.
        mSwipeRefreshLayout.setEnabled(false);
        mMediaSet.clear();
        fetchRecordingsFromDB(isFromDevice);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads only the cache here (false). The device list is requested through the updater, and
        // mIsLoading is raised until setMediaList clears it.
        mDeviceManager = DeviceManager.getInstance(getActivity());
        mErrorLayout.setVisibility(View.GONE);
        loadAllData(false);
        if (mMediaStatusUpdater != null) {
            mIsLoading = true;
            mMediaStatusUpdater.getRecordedList();
        }
        mIsInitialized = true;
    }

    @Override
    public void playPauseMedia(int position, boolean play) {
        showProgressDialog();
        if (play) {
            playMedia(mMediaContentList.get(position), position);
        } else {
            pauseMedia(position);
        }
    }

    /**
     * Sends media_stop with no mode or value. On failure the row is put back to playing, because
     * the user's tap had assumed it would stop.
     */
    private void pauseMedia(final int pos) {
        final String portalToken =
                HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand =
                new PublishCommand(portalToken, mRegistrationID, "media_stop", null);
        mIsMediaCmdInProgress = true;
        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {
                dismissProgressDialog();
                String resultMsg = jobStatusResponse.getData().getOutput().getResponseMessage();
                int statusCode = jobStatusResponse.getStatus();
                new StringBuilder().append("play response:").append(resultMsg);
                if (isAdded() && getActivity() != null) {
                    mIsMediaCmdInProgress = false;
                    // The stop counts as done if the job status is 200 or if the reply text
                    // contains "0". On success the playing position, current file and persisted
                    // value are all cleared.
                    if (statusCode == 200 || resultMsg.contains("0")) {
                        mMediaContentList.get(pos).setPlaying(false);
                        mMediaAdapter.notifyItemChanged(pos);
                        mMediaPlayedPos = -1;
                        mCurrentMedia = "";
                        // Persisting the empty string lets setUserVisibleHint see that nothing is
                        // playing any more.
                        settings.putString("playing_media" + mRegistrationID, mCurrentMedia);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.media_pause_failed), Toast.LENGTH_SHORT).show();
                        mMediaContentList.get(pos).setPlaying(true);
                        mMediaAdapter.setData(mMediaContentList);
                        mMediaAdapter.notifyItemChanged(pos);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.media_pause_failed), Toast.LENGTH_SHORT).show();
                    mMediaContentList.get(pos).setPlaying(true);
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyItemChanged(pos);
                }
            }
        });
    }

    /**
     * Sends media_play with the row's content type as mode and its file as value. The analytics
     * event records 1 for a confirmed start and 0 for any failure. Integer.valueOf requires the
     * content type to be numeric.
     */
    private void playMedia(final MediaContent mediaContent, final int position) {

        final String portalToken =
                HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand =
                new PublishCommand(portalToken, mRegistrationID, "media_play", null);
        publishCommand.setMode(mediaContent.getContentType());
        publishCommand.setValue(mediaContent.getFile());
        mIsMediaCmdInProgress = true;

        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {

                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                String resultMsg = jobStatusResponse.getData().getOutput().getResponseMessage();
                int statusCode = jobStatusResponse.getStatus();
                new StringBuilder().append("play response:").append(resultMsg);
                if (isAdded() && getActivity() != null && resultMsg != null &&
                        mMediaContentList.size() > 0) {
                    if (statusCode == 200) {
                        // A status of 200 is not enough. The reply must split on ":" into exactly
                        // two parts, and a second part of at most two characters after trimming is
                        // treated as failure. For example, "x: -1" fails, while "x: started"
                        // succeeds. Replies with more or fewer parts change nothing.
                        String[] responsePayload = resultMsg.split(":");
                        if (responsePayload != null && responsePayload.length == 2) {
                            if (responsePayload[1].trim().length() <= 2) {
                                mMediaContentList.get(position).setPlaying(false);
                                mMediaAdapter.setData(mMediaContentList);
                                mMediaAdapter.notifyItemChanged(position);
                                Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                                HubbleApplication.getAnalyticsManager().
                                        trackPlayLullabyEvent(0, PublicDefine.
                                                getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                            } else {
                                // Un-marks the previously played row only if it still holds the
                                // file recorded as playing. This guards against a position that
                                // went stale after a reload or filter.
                                if (mMediaPlayedPos != -1 && mMediaPlayedPos >= 0 &&
                                        mMediaPlayedPos < mMediaContentList.size()) {
                                    if (mMediaContentList.get(mMediaPlayedPos).getFile().equals(mCurrentMedia)) {
                                        mMediaContentList.get(mMediaPlayedPos).setPlaying(false);
                                        mMediaAdapter.setData(mMediaContentList);
                                        mMediaAdapter.notifyDataSetChanged();
                                    }
                                }
                                mMediaContentList.get(position).setPlaying(true);
                                mMediaAdapter.notifyItemChanged(position);
                                // Records the new position and file, and persists the file per
                                // camera so it survives leaving the screen.
                                mMediaPlayedPos = position;
                                mCurrentMedia = mediaContent.getFile();
                                settings.putString("playing_media" + mRegistrationID, mCurrentMedia);
                                HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(1, PublicDefine.getModelIdFromRegId(mRegistrationID)
                                        , mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                            }
                        }
                    } else {
                        //Server error
                        mMediaContentList.get(position).setPlaying(false);
                        mMediaAdapter.setData(mMediaContentList);
                        mMediaAdapter.notifyItemChanged(position);
                        Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                        HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.
                                getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                    // Unlike the server-error branch, a transport error redraws the whole list.
                    mMediaContentList.get(position).setPlaying(false);
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyDataSetChanged();
                }
                // The failure event is sent even when the fragment is no longer attached.
                HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0,
                        PublicDefine.getModelIdFromRegId(mRegistrationID),
                        mFwVersion, Integer.valueOf(mediaContent.getContentType()));
            }
        });
    }

    /**
     * Reads cached rows for this camera with media type "20" in query order. Each row becomes a
     * deletable MediaContent added to both the shown list and the merge set. The row matching
     * mCurrentMedia is marked, and mMediaPlayedPos is set from its index.
     */
    private void fetchRecordingsFromDB(boolean isFromDevice) {
        List<MediaDetail> mediaDetails;
        int pos = -1;
        MediaContent videoContent;
        mediaDetails = new Select().from(MediaDetail.class).where("mediaType =?", "20")
                .where("registrationId =?", mRegistrationID).execute();
        for (MediaDetail videoDetail : mediaDetails) {
            new StringBuilder().append("fetched from db:").append(videoDetail.getMediaName());
            videoContent = new MediaContent();
            // pos follows the index each row will have in mMediaContentList. This holds because
            // the list was emptied by loadAllData before this loop.
            pos++;
            videoContent.setTitle(videoDetail.getMediaName());
            String fileName = videoDetail.getMediaFile();
            videoContent.setFile(fileName);
            videoContent.setContentType("20");
            if (mCurrentMedia != null && mCurrentMedia.equals(fileName)) {
                videoContent.setPlaying(true);
                mMediaPlayedPos = pos;
            }
            videoContent.setIsDelete(true);
            mMediaContentList.add(videoContent);
            mMediaSet.add(videoContent);
        }
        // With an empty cache the loading spinner stays up and the list stays hidden until a
        // device reply arrives.
        if (mMediaContentList.size() > 0) {
            dismissLoadingProgress();
            mErrorLayout.setVisibility(View.GONE);
            mWarningText.setVisibility(View.VISIBLE);
            mRecordingRecylerView.setVisibility(View.VISIBLE);
            mMediaAdapter.setData(mMediaContentList);
            mMediaAdapter.notifyDataSetChanged();
            // Remembers how many rows the cache supplied, so paging can tell whether a device page
            // goes beyond what is already shown.
            mCachedCount = mMediaContentList.size();
        }
        // The cache-only load from onStart passes false and relies on the updater call made there
        // instead.
        if (isFromDevice && mMediaStatusUpdater != null) {
            mMediaStatusUpdater.getDownloadedList(mRegistrationID);
        }
    }

    /**
     * Requests one page of recordings from the device, starting at mNextPos. It calls itself again
     * while the reply returns a non-zero cursor. Each page is merged into mMediaSet and the shown
     * list is rebuilt. The final page rewrites the cache, and errors are retried up to MAX_RETRY.
     */
    private void fetchRecordingListFromCamera() {
        final String portalToken =
                HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand =
                new PublishCommand(portalToken, mRegistrationID,
                        "get_media_list", null);
        publishCommand.setMode("20");
        // The cursor is sent as a decimal string. The first request after loadAllData therefore
        // sends "0".
        publishCommand.setSetup("" + mNextPos);
        mIsLoading = true;
        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {

                dismissLoadingProgress();
                mIsLoading = false;
                String resultMsg = response.getData().getOutput().getResponseMessage();
                int statusCode = response.getStatus();
                new StringBuilder().append("response:").append(resultMsg);
                // The reply may arrive after the fragment is detached. In that case no views are
                // touched and paging stops.
                if (!isAdded()) {
                    return;
                }
                // The labeled block lets each outcome leave early with break. Every exit path ends
                // with swipe refresh stopped and enabled again.
                handled:
                {
                    if (statusCode == 200 && resultMsg != null) {
                        Map<String, String> mediaResponse = CommonUtils.parseMediaResponse(resultMsg);
                        MediaContent mediaContent;
                        if (mediaResponse != null) {
                            // The reply's setup entry must be a parsable integer. It becomes the
                            // cursor for the next page, and 0 ends paging.
                            mNextPos = Integer.parseInt(mediaResponse.get("setup"));
                            String fileNames = mediaResponse.get("value");
                            if (!TextUtils.isEmpty(fileNames)) {
                                String[] mediaFiles = fileNames.split(",");
                                if (mediaFiles != null && mediaFiles.length > 0) {
                                    for (int i = 0; i < mediaFiles.length; i++) {
                                        mediaContent = new MediaContent();
                                        // Strips one leading and one trailing double quote. Names
                                        // that are empty afterwards are skipped.
                                        String fileName = mediaFiles[i].replaceAll("^\"|\"$", "");
                                        if ("".equals(fileName) || fileName == null) {
                                            continue;
                                        }
                                        mediaContent.setFile(fileName);
                                        // The title is the text before the first dot. For example,
                                        // "song.mp3" and "song.v2.mp3" both give "song". A name
                                        // starting with a dot gives an empty title.
                                        if (fileName.contains(".")) {
                                            mediaContent.setTitle(fileName.split("\\.")[0]);
                                        } else {
                                            mediaContent.setTitle(fileName);
                                        }
                                        if (mCurrentMedia != null && mCurrentMedia.equals(fileName)) {
                                            mediaContent.setPlaying(true);
                                        }
                                        mediaContent.setIsDelete(true);
                                        mediaContent.setContentType("20");
                                        // Device entries go into the set only. The shown list is
                                        // rebuilt from the set below, keeping cached entries ahead
                                        // of newly seen ones.
                                        mMediaSet.add(mediaContent);
                                    }
                                }
                            } else {
                                // An empty file list from the device means it holds no recordings,
                                // so the list, set and cache for this type are all cleared.
                                mMediaSet.clear();
                                mMediaContentList.clear();
                                deleteAllFromDB("20");
                            }
                            if (mMediaSet == null || mMediaSet.size() <= 0) {
                                if (mMediaContentList.size() == 0) {
                                    mErrorLayout.setVisibility(View.VISIBLE);
                                    mWarningText.setVisibility(View.GONE);
                                    mRecordingRecylerView.setVisibility(View.GONE);
                                }
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                                break handled;
                            }
                            mErrorLayout.setVisibility(View.GONE);
                            mRecordingRecylerView.setVisibility(View.VISIBLE);
                            mWarningText.setVisibility(View.VISIBLE);
                            // Replaces the shown list with the merged set in insertion order,
                            // which keeps the cached rows first.
                            mMediaContentList.clear();
                            mMediaContentList.addAll(mMediaSet);
                            mMediaAdapter.setData(mMediaContentList);
                            mMediaAdapter.notifyDataSetChanged();
                            // A non-zero cursor fetches the next page right away and resets the
                            // retry count for it. The cache is only rewritten after the last page,
                            // so a partial list is never stored.
                            if (mNextPos != 0) {
                                mRetries = 1;
                                // For example, with 10 cached rows and a next cursor of 20, the
                                // load-more spinner appears. With a next cursor of 5, the cached
                                // rows already cover it and no spinner is shown.
                                if (mNextPos > mCachedCount) {
                                    showLoadMoreProgress();
                                }
                                fetchRecordingListFromCamera();
                            } else {
                                writeToDB(mMediaContentList, "20");
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                            break handled;
                        }
                        if (mMediaContentList.size() == 0) {
                            mErrorLayout.setVisibility(View.VISIBLE);
                            mWarningText.setVisibility(View.GONE);
                            mRecordingRecylerView.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                        break handled;
                    }
                    if (mMediaContentList.size() == 0) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mWarningText.setVisibility(View.GONE);
                        mRecordingRecylerView.setVisibility(View.GONE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissLoadingProgress();
                mIsLoading = false;
                if (isAdded() && getActivity() != null) {
                    // The error layout is shown only on the third consecutive failure, and only
                    // when nothing is listed. For example, mRetries goes 1, 2, 3 over three
                    // errors, and the third shows the error layout and stops.
                    if (mMediaContentList.size() == 0 && mRetries == MAX_RETRY) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mWarningText.setVisibility(View.GONE);
                        mRecordingRecylerView.setVisibility(View.GONE);
                    }
                    mRetries++;
                    // Retries from the same mNextPos, so a failed page is asked for again rather
                    // than skipped.
                    if (mRetries <= MAX_RETRY) {
                        if (mMediaContentList.size() == 0) {
                            showLoadingProgress();
                        }
                        fetchRecordingListFromCamera();
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Matches the cache row by title and registration ID, not by file or type. Every cached row
     * with the same title for this camera is removed.
     */
    private void deleteFromDB(MediaContent mediaContent) {
        new Delete().from(MediaDetail.class).where("mediaName =?", mediaContent.getTitle())
                .where("registrationId=?", mRegistrationID).execute();
    }

    /**
     * Removes every cached row of the given type for this camera.
     */
    private void deleteAllFromDB(String contentType) {
        new StringBuilder().append("deleteFromDB..content:").append(contentType);
        new Delete().from(MediaDetail.class).where("mediaType=?", contentType)
                .where("registrationId=?", mRegistrationID).execute();
    }

    /**
     * Replaces this camera's cache for the type: all old rows are deleted, then one row per list
     * entry is saved in list order.
     */
    private void writeToDB(ArrayList<MediaContent> mediaContents, String contentType) {
        deleteAllFromDB(contentType);
        MediaDetail mediaDetail;
        for (MediaContent mediaContent : mediaContents) {
            mediaDetail = new MediaDetail(mRegistrationID, mFwVersion,
                    mediaContent.getTitle(), mediaContent.getFile(), mediaContent.getContentType(), mediaContent.getThumbnail());
            mediaDetail.save();
        }
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            createProgressDialog();
        }
        mProgressDialog.show();
    }

    /**
     * The dialog is cancelable, so the user can dismiss it before the command's reply arrives.
     */
    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomAlertDialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Safe to call when no dialog exists or it is already hidden, as the reply paths do.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showLoadMoreProgress() {
        final Animation rotateAnimator = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mLoadMoreProgress.startAnimation(rotateAnimator);
    }

    /**
     * Hides the list while the full-screen spinner turns. The rotation is only started when an
     * activity is available to load the animation.
     */
    private void showLoadingProgress() {
        mRecordingRecylerView.setVisibility(View.GONE);
        if (getActivity() != null) {
            final Animation rotateAnimator = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
            mProgressImage.setVisibility(View.VISIBLE);
            mProgressImage.startAnimation(rotateAnimator);
        }
    }

    /**
     * Stops both the full-screen and the load-more spinner, each only if it is visible.
     */
    private void dismissLoadingProgress() {
        if (mProgressImage != null && mProgressImage.getVisibility() == View.VISIBLE) {
            mProgressImage.clearAnimation();
            mProgressImage.setVisibility(View.GONE);
        }
        if (mLoadMoreProgress != null && mLoadMoreProgress.getVisibility() == View.VISIBLE) {
            mLoadMoreProgress.clearAnimation();
            mLoadMoreProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sends del_media_file for the row's file and type. On a confirmed reply the row is removed
     * from the shown list, the cache and the search snapshot, using the same two-part reply rule
     * as playMedia.
     */
    private void deleteMediaFile(final MediaContent mediaContent, final int position) {
        final String portalToken =
                HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand =
                new PublishCommand(portalToken, mRegistrationID, "del_media_file", null);
        publishCommand.setValue(mediaContent.getFile());
        publishCommand.setMode(mediaContent.getContentType());
        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse jobStatusResponse) {

                dismissProgressDialog();
                String resultMsg = jobStatusResponse.getData().getOutput().getResponseMessage();
                int statusCode = jobStatusResponse.getStatus();
                new StringBuilder().append("response:").append(resultMsg);
                if (isAdded() && getActivity() != null) {
                    if (statusCode == 200) {
                        if (resultMsg != null) {
                            String[] responsePayload = resultMsg.split(":");
                            if (responsePayload != null && responsePayload.length == 2) {
                                // A trimmed second part of at most two characters means the device
                                // refused. The list is left unchanged.
                                if (responsePayload[1].trim().length() <= 2) {
                                    Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                                    // Removes by the position captured when the delete was tapped.
                                    // The list must not have been reordered or reloaded while the
                                    // reply was pending.
                                    mMediaContentList.remove(position);
                                    deleteFromDB(mediaContent);
                                    if (mMediaContentList.size() > 0) {
                                        mMediaAdapter.setData(mMediaContentList);
                                        mMediaAdapter.notifyDataSetChanged();
                                        // Removing the entry from the snapshot keeps a deleted
                                        // recording from coming back when a search filter is
                                        // cleared.
                                        mMediaMasterList.remove(mediaContent);
                                    } else {
                                        mErrorLayout.setVisibility(View.VISIBLE);
                                        mWarningText.setVisibility(View.GONE);
                                        mRecordingRecylerView.setVisibility(View.GONE);
                                    }
                                    // Clears the playing file after any successful delete,
                                    // whichever row was removed.
                                    mCurrentMedia = "";
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //server error
                        Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissProgressDialog();
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the authoritative list from the updater. Entries are added to mMediaSet, and any
     * set entry not present in the incoming list is dropped from the set and from the cache by
     * title. The result is shown and written back as the full cache for contentType. A null or
     * empty list clears everything and shows the error layout.
     */
    public void setMediaList(List<MediaContent> mediaContentList, String contentType) {
        mIsLoading = false;
        dismissLoadingProgress();
        if (mediaContentList != null && mediaContentList.size() > 0) {
            mErrorLayout.setVisibility(View.GONE);
            mWarningText.setVisibility(View.VISIBLE);
            mRecordingRecylerView.setVisibility(View.VISIBLE);
            // Entries already in the set keep their place and new ones are appended. Cached rows
            // therefore keep their order ahead of new arrivals.
            mMediaSet.addAll(mediaContentList);

            for (Iterator iterator = mMediaSet.iterator(); iterator.hasNext(); ) {
                MediaContent mediaContent = (MediaContent) iterator.next();
                if (!mediaContentList.contains(mediaContent)) {
                    iterator.remove();
                    deleteFromDB(mediaContent);
                }
            }
            mMediaContentList.clear();
            mMediaContentList.addAll(mMediaSet);
            // The rebuilt list has new positions, so the playing row is marked again before the
            // adapter is notified.
            setCurrentPlayingMediaPos();
            mMediaAdapter.notifyDataSetChanged();
            // Rewrites the cache from the reconciled list, so the next start shows the same rows.
            writeToDB(mMediaContentList, contentType);
        } else {
            deleteAllFromDB(contentType);
            mMediaContentList.clear();
            mMediaSet.clear();
            mMediaAdapter.notifyDataSetChanged();
            mErrorLayout.setVisibility(View.VISIBLE);
            mWarningText.setVisibility(View.GONE);
            mRecordingRecylerView.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);

    }

    @Override
    public void uploadMedia(int pos) {

    }

    @Override
    public void downloadMedia(int position) {

    }

    @Override
    public void deleteMedia(int position) {
        // The dialog shown here is dismissed by deleteMediaFile's reply or error handler.
        showProgressDialog();
        deleteMediaFile(mMediaContentList.get(position), position);
    }

    @Override
    public void renameMedia(int pos) {

    }

    /**
     * Applies the device's report of what is playing. A null report, or one arriving while a play
     * or stop command is pending, is ignored. An empty report un-marks all rows, and any other
     * value marks its matching row. A report for another content type still stores the file but
     * leaves mMediaPlayedPos at -1.
     */
    public void setCurrentPlayingMedia(String playingFile, String contentType) {
        new StringBuilder().append("current media:").append(playingFile);
        if (playingFile == null || mIsMediaCmdInProgress) {
            return;
        }
        mCurrentMedia = playingFile;
        if (TextUtils.isEmpty(playingFile)) {
            mMediaPlayedPos = -1;
            for (MediaContent mediaContent : mMediaContentList) {
                mediaContent.setPlaying(false);
            }
            mMediaAdapter.notifyDataSetChanged();
        } else {
            setCurrentPlayingMediaPos();
            mMediaAdapter.notifyDataSetChanged();
        }
        if (!"20".equals(contentType)) {
            mMediaPlayedPos = -1;
        }
    }

    /**
     * Does nothing when no file is recorded as playing. Otherwise it marks only the rows whose
     * file equals mCurrentMedia and un-marks the rest. mMediaPlayedPos ends on the last match and
     * is left unchanged when there is none.
     */
    private void setCurrentPlayingMediaPos() {
        if (TextUtils.isEmpty(mCurrentMedia)) {
            return;
        }
        int index = -1;
        for (MediaContent mediaContent : mMediaContentList) {
            index++;
            if (mediaContent.getFile().equals(mCurrentMedia)) {
                mMediaPlayedPos = index;
                mediaContent.setPlaying(true);
            } else {
                mediaContent.setPlaying(false);
            }
        }
    }

    /**
     * The updater is used by onStart, swipe refresh and the device-backed load. Without one, those
     * loads show only the cache.
     */
    public void setMediaStatusUpdater(IMediaStatusUpdater mediaStatusUpdater) {
        this.mMediaStatusUpdater = mediaStatusUpdater;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics manager each time the fragment resumes.
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Play Recording");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Picks up a playing file persisted elsewhere. If it differs from mCurrentMedia, the rows
        // are marked again once the page becomes visible.
        super.setUserVisibleHint(isVisibleToUser);
        boolean isClearAndLoad = false;
        // An empty stored value never overwrites mCurrentMedia here, so a stop recorded elsewhere
        // does not clear the marked row through this path.
        String playingUrl = settings.getString("playing_media" + mRegistrationID, "");
        if (!TextUtils.isEmpty(playingUrl) && !playingUrl.equals(mCurrentMedia)) {
            mCurrentMedia = playingUrl;
            isClearAndLoad = true;
        }
        if (isVisibleToUser && getActivity() != null) {
            // A full device-backed load runs only after onStart has run, while the list is empty,
            // and when no list request is outstanding. This keeps a visibility change from
            // starting a duplicate load.
            if (mIsInitialized && mMediaContentList.size() == 0 && !mIsLoading) {
                loadAllData(true);
            } else if (isClearAndLoad) {
                setCurrentPlayingMediaPos();
                mMediaAdapter.setData(mMediaContentList);
            }
        }
    }
}
