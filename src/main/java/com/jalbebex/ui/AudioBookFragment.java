/*
 * Shows the audio files stored on one camera device, identified by a registration id, in a
 * searchable list, and lets the user play, stop or delete them by publishing device commands. A
 * load first rebuilds the list from ActiveAndroid rows of types "02" and "12". On a swipe it also
 * asks the attached IMediaStatusUpdater for fresh lists, which come back through setMediaList and
 * replace those rows; a paged "get_media_list" fetch can also walk type "02" and then type "12"
 * using the offset each reply returns. Every load merges items into the ordered mMediaSet and
 * copies them into mMediaContentList, the list the adapter shows, while mCurrentMedia and
 * mMediaPlayedPos track the playing row. DeviceManager is obtained in onStart, so commands depend
 * on onStart having run.
 */
package com.jalbebex.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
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
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.DownloadRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.DownloadResponse;
import com.jalbebex.model.MediaContent;
import com.jalbebex.registration.PublicDefine;
import com.jalbebex.registration.interfaces.IMediaCommandListener;
import com.jalbebex.registration.interfaces.IMediaStatusUpdater;
import com.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives row actions from MediaAdapter, which holds this fragment through a weak reference;
 * play, stop and delete actions are turned into device commands here.
 */
public class AudioBookFragment extends Fragment implements IMediaCommandListener {

    private RecyclerView mAudioBookRecylerView;
    private RecyclerView.LayoutManager mLinearLayoutManager;
    private DeviceManager mDeviceManager;
    private ProgressDialog mProgressDialog;
    /**
     * mProgressImage spins during a full load, while mLoadMoreProgress spins when rows are already
     * shown but more are expected; dismissLoadingProgress hides both.
     */
    private ImageView mProgressImage, mLoadMoreProgress;
    private IMediaStatusUpdater mMediaStatusUpdater;
    private TextView mErrorText;
    private String mFwVersion;
    private SearchView mSearchView;
    private int mPageNo, mTotalPages;
    /**
     * The list the adapter displays; the adapterPos values passed back by row actions index into
     * it, so it is cleared and refilled rather than replaced.
     */
    private ArrayList<MediaContent> mMediaContentList = new ArrayList<>();
    private MediaAdapter mMediaAdapter;
    /**
     * Static, so every instance shares the app config; it supplies the portal token for each
     * command and stores the playing file under "playing_media" plus the registration id.
     */
    private static SecureConfig settings = HubbleApplication.AppConfig;
    private boolean mIsInitialized = false, mIsLoading = false;
    /**
     * mCurrentContentType is the type the paged fetch is requesting; mCurrentMedia is the file
     * name reported as playing, set to empty after a successful stop.
     */
    private String mCurrentContentType, mCurrentMedia, mRegistrationID;
    /**
     * mNextPos is the offset sent with each paged request and replaced by the offset in each
     * reply; mMediaPlayedPos is the shown-list index of the playing row, with -1 for none.
     */
    private int mNextPos=0, mMediaPlayedPos = -1;
    /**
     * Items of type "02" and "12" as last received; setMediaList replaces them, and the type-"12"
     * list decides which type-"12" entries stay in mMediaSet.
     */
    private ArrayList<MediaContent> mPreloadedList = new ArrayList<>();
    private ArrayList<MediaContent> mDownloadedList = new ArrayList<>();
    /**
     * Merged, insertion-ordered collection of items of both types, free of duplicates as far as
     * MediaContent equality goes; after each load the shown list is refilled from it.
     */
    private Set<MediaContent> mMediaSet = new LinkedHashSet<>();
    /**
     * Attempt counter for the paged fetch. It starts at 1 and is reset to 1 before each new
     * request chain; MAX_RETRY caps it.
     */
    private int mRetries = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when cached database rows were found; while true the load-more spinner is not shown,
     * because rows are already on screen.
     */
    private boolean mIsCached = false;
    /**
     * Snapshot of the full list taken when a search is first submitted. It is empty whenever no
     * filter is active, which is how the clear and close handlers know whether there is anything
     * to restore.
     */
    public ArrayList<MediaContent> mMediaMasterList = new ArrayList<>();
    /**
     * True from sending a play or stop command until its reply or error arrives;
     * setCurrentPlayingMedia ignores pushed status during that time.
     */
    private boolean mIsMediaCmdInProgress = false;
    private static final String TAG = "AudioBookFragment";
    private static final int MAX_RETRY = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance; without them both the registration id and the
        // firmware version stay null.
        Bundle args = getArguments();
        if (args != null) {
            mRegistrationID = args.getString("registration_id");
            mFwVersion = args.getString("fw_version");
        }
    }

    private void createProgressDialog() {
        // Built lazily by showProgressDialog. It is cancelable, so the user can close it while a
        // command is pending; the command callbacks still run and dismiss it only if it is still
        // showing.
        mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomAlertDialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_list, container, false);
        mAudioBookRecylerView = (RecyclerView) rootView.findViewById(R.id.media_list_rv);
        mErrorText = (TextView) rootView.findViewById(R.id.error_text);
        mProgressImage = (ImageView) rootView.findViewById(R.id.progress_image);
        mSearchView = rootView.findViewById(R.id.search_view);
        mLoadMoreProgress = (ImageView) rootView.findViewById(R.id.loading_progress_image);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.media_swipeview);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mAudioBookRecylerView.setHasFixedSize(true);
        // use a linear layout manager

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mAudioBookRecylerView.setLayoutManager(mLinearLayoutManager);

        // specify an adapter
        mMediaAdapter = new MediaAdapter(new WeakReference<>(getActivity()), "02");
        mAudioBookRecylerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setData(mMediaContentList);
        // A weak reference, so the adapter does not keep the fragment alive; row taps reach
        // playPauseMedia and deleteMedia through it.
        mMediaAdapter.setMediaCommandListener(new WeakReference<IMediaCommandListener>(this));
        mErrorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.setup_text_gray));


        mAudioBookRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLinearLayoutManager.getItemCount();
                int lastVisiblePosition = ((LinearLayoutManager) mAudioBookRecylerView
                        .getLayoutManager()).findLastVisibleItemPosition();
            }
        });



        // A submitted query filters by case-insensitive substring match on either the title or the
        // file name. Example: the query "Sto" matches a row titled "story".
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ArrayList<MediaContent> searchList = new ArrayList<>();
                // Takes a snapshot of the shown list before the first filtering. Clearing the query
                // or closing the search restores this snapshot.
                if (mMediaMasterList.isEmpty()) {
                    mMediaMasterList.addAll(mMediaContentList);
                }
                // Filtering reads from the snapshot, so a second query searches the full list
                // rather than the previous results.
                for (MediaContent mediaContent : mMediaMasterList) {
                    if (mediaContent.getTitle().toLowerCase().contains(query.toLowerCase())
                            || mediaContent.getFile().toLowerCase().contains(query.toLowerCase())) {
                        searchList.add(mediaContent);
                    }
                }
                mMediaContentList.clear();
                mMediaContentList.addAll(searchList);
                // Row positions change after filtering, so the playing row's index and marks are
                // recomputed against the filtered list.
                setCurrentPlayingMediaPos();
                mMediaAdapter.setData(mMediaContentList);
                mMediaAdapter.notifyDataSetChanged();
                // Returning false leaves the submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Only an emptied query is handled here, and typing alone does not filter.
                // Clearing restores the snapshot and empties it, so the next submit takes a fresh
                // one.
                if ("".equals(text)) {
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

        // Closing the search restores the snapshot the same way as clearing the query, but leaves
        // focus unchanged.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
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

        // Keeps the search field expanded instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_refreshview_color_1, R.color.app_refreshview_color_2, R.color.app_refreshview_color_3, R.color.app_refreshview_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Requests the current playing media from the updater, then reloads from scratch
                // with isFromSwipe true, which also asks the updater for fresh lists.
                if (mMediaStatusUpdater != null) {
                    mMediaStatusUpdater.getCurrentPlayingMedia(mRegistrationID);
                }
                loadAllData(true);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics manager each time the fragment resumes.
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(),
                "Play AudioBooks");
    }

    /**
     * Resets all paging, retry and merge state before a full reload, so no items from an earlier
     * load remain in mMediaSet. Swipe is disabled here and is re-enabled only in the ending
     * branches of setMediaList or the paged fetch, so a second refresh cannot overlap this one.
     */
    private void loadAllData(boolean isFromSwipe) {
        mErrorText.setVisibility(View.GONE);
        mMediaContentList.clear();
        showLoadingProgress();
        mNextPos = 0;
        mRetries = 1;
        mMediaSet.clear();
        // The paged fetch starts with type "02" and moves on to "12" once no more pages of "02"
        // remain.
        mCurrentContentType = "02";
        mSwipeRefreshLayout.setEnabled(false);
        fetchAudioBookListFromDB(isFromSwipe);
    }

    @Override
    public void onStart() {
        super.onStart();
        // DeviceManager is obtained only here, so a command sent before onStart has no manager to
        // go through.
        mDeviceManager = DeviceManager.getInstance(getActivity());
        mErrorText.setVisibility(View.GONE);
        // Loads only when nothing is shown, so restarting the fragment keeps the current list;
        // setting mIsInitialized then lets setUserVisibleHint start loads.
        if (mMediaContentList.size() == 0) {
            loadAllData(false);
        }
        mIsInitialized = true;
    }


    /**
     * Requests one page of names of type mCurrentContentType, starting at offset mNextPos. The
     * reply is parsed into a map: its "setup" entry is the next offset and its "value" entry is a
     * comma-separated list of names. mIsLoading stays true until a reply or error arrives, so
     * setUserVisibleHint does not start a parallel load.
     */
    private void fetchAudioBookListFromCamera() {
        String username=settings.getString("string_PortalToken","");


        PublishCommand addCommand = new PublishCommand(username, mRegistrationID,
                "get_media_list", null);
        addCommand.setMode(mCurrentContentType);
        addCommand.setSetup(mNextPos + "");
        mIsLoading = true;
        mDeviceManager.publishCommandRequest(addCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {

                dismissLoadingProgress();
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();
                // The fragment may have been detached while the request was in flight, so views
                // and the Activity are touched only when it is still attached.
                if (isAdded() && getActivity() != null) {
                    if (status == 200 && responseMessage != null) {

                        Map<String, String> map = CommonUtils.parseMediaResponse(responseMessage);

                        if (map != null) {
                            // The next offset must be numeric; Integer.parseInt throws
                            // NumberFormatException otherwise.
                            mNextPos = Integer.parseInt(map.get("setup"));
                            String values = map.get("value");
                            if (!TextUtils.isEmpty(values)) {
                                String[] mList = values.split(",");
                                for (int k = 0; k < mList.length; k++) {
                                    String val = mList[k];
                                    MediaContent mediaContent = new MediaContent();
                                    // Strips one leading and one trailing double quote from each
                                    // entry. Example: story_AB.mp3 wrapped in quote marks becomes
                                    // story_AB.mp3.
                                    String title = val.replaceAll("^\"|\"$", "");
                                    if (!"".equals(title) && title != null) {
                                        mediaContent.setFile(title);
                                        // The display title is the text before the first dot, with
                                        // a trailing _AB removed. Example: story_AB.mp3 gives
                                        // story_AB and then story; a name with no dot is shown as
                                        // is.
                                        if (title.contains(".")) {
                                            String displayTitle = (title.split("\\."))[0];
                                            if (displayTitle.endsWith("_AB")) {
                                                // The text ends in _AB, so its last underscore
                                                // belongs to that suffix, and only _AB is cut off.
                                                displayTitle = displayTitle.substring(0, displayTitle.lastIndexOf("_"));
                                            }
                                            mediaContent.setTitle(displayTitle);
                                        } else {
                                            mediaContent.setTitle(title);
                                        }


                                        if (mCurrentMedia != null && mCurrentMedia.equals(title)) {
                                            mediaContent.setPlaying(true);
                                        }
                                        // Entries of type "12" are marked deletable, as the
                                        // database path does for the same type.
                                        if("12".equals(mCurrentContentType)) {
                                            mediaContent.setIsDelete(true);
                                        }
                                        mediaContent.setContentType(mCurrentContentType);
                                        mMediaSet.add(mediaContent);
                                        // Each entry is also kept in its per-type list, which is
                                        // later written to the database.
                                        if (mCurrentContentType.equals("02")) {
                                            mPreloadedList.add(mediaContent);
                                        } else {
                                            mDownloadedList.add(mediaContent);
                                        }
                                    }
                                }
                            }

                            if (mMediaSet.size() > 0) {
                                // mCurrentContentType only ever holds the "02" and "12" literals
                                // assigned in this class, so the reference comparison matches
                                // them. For type "12", set entries of that type that are missing
                                // from the downloaded list are dropped.
                                if (mCurrentContentType == "12") {
                                    Iterator<MediaContent> iterator = mMediaSet.iterator();
                                    while (iterator.hasNext()) {
                                        MediaContent mediaContent = iterator.next();
                                        if (mediaContent.getContentType() == "12") {
                                            if (!mDownloadedList.contains(mediaContent)) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                                mErrorText.setVisibility(View.GONE);
                                mAudioBookRecylerView.setVisibility(View.VISIBLE);
                                mMediaContentList.clear();
                                mMediaContentList.addAll(mMediaSet);
                                mMediaAdapter.setData(mMediaContentList);
                                mMediaAdapter.notifyDataSetChanged();

                                // An offset of 0 means the current type has no more pages. After
                                // "02" the fetch switches to "12" with a fresh retry count. After
                                // "12" the chain ends: refresh is re-enabled and thumbnails are
                                // requested for the shown list.
                                if (mNextPos == 0) {
                                    if (mCurrentContentType == "02") {
                                        mCurrentContentType = "12";
                                        mRetries = 1;
                                        if (!mIsCached) {
                                            showLoadMoreProgress();
                                        }
                                        fetchAudioBookListFromCamera();
                                        // writeToDB saves each item with its own content type, so
                                        // switching mCurrentContentType just before does not
                                        // change what is saved.
                                        writeToDB(mPreloadedList, mCurrentContentType);
                                    } else {
                                        writeToDB(mDownloadedList, mCurrentContentType);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        mSwipeRefreshLayout.setEnabled(true);
                                        fetchThumbnails(mMediaContentList);
                                    }
                                } else {
                                    // More pages remain for this type, so the next page is
                                    // requested at the returned offset with a fresh retry count.
                                    mRetries = 1;
                                    if (!mIsCached) {
                                        showLoadMoreProgress();
                                    }
                                    fetchAudioBookListFromCamera();
                                }
                            } else {
                                if (mMediaContentList.size() != 0) {
                                    mErrorText.setVisibility(View.VISIBLE);
                                    mAudioBookRecylerView.setVisibility(View.GONE);
                                }
                                mSwipeRefreshLayout.setRefreshing(false);
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                        } else {
                            // An unparsable reply ends the chain: the error text appears only if
                            // nothing is shown, and refresh is re-enabled.
                            if (mMediaContentList.size() == 0) {
                                mErrorText.setVisibility(View.VISIBLE);
                                mAudioBookRecylerView.setVisibility(View.GONE);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            mSwipeRefreshLayout.setEnabled(true);
                        }

                    }
                    else {
                        // A non-200 status or a missing message is handled the same way as an
                        // unparsable reply.
                        if(mMediaContentList.size() == 0) {
                            mErrorText.setVisibility(View.VISIBLE);
                            mAudioBookRecylerView.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }

                }
                mIsLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingProgress();
                mIsLoading = false;

                if (isAdded() && getActivity() != null) {
                    // Retries the same page up to MAX_RETRY attempts. Trace: mRetries starts at 1.
                    // The first failure raises it to 2 and retries, and the second raises it to 3
                    // and retries. The third finds it equal to MAX_RETRY, shows the error text if
                    // nothing is shown, raises it to 4 and stops.
                    if(mMediaContentList.size() == 0 && mRetries == MAX_RETRY) {
                        mErrorText.setVisibility(View.VISIBLE);
                        mAudioBookRecylerView.setVisibility(View.GONE);
                    }
                    mRetries++;
                    if(mRetries <= MAX_RETRY) {
                        if(mMediaContentList.size() == 0) {
                            // The full-load spinner returns only while the list is still empty;
                            // otherwise the existing rows stay on screen during the retry.
                            showLoadingProgress();
                        }
                        fetchAudioBookListFromCamera();
                    }
                    else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }
            }
        });
    }



    /**
     * Rebuilds the list from rows saved for this registration id, type "02" first and then type
     * "12", so type-"02" items come first in mMediaSet's order. When called from a swipe, it then
     * asks the status updater for new lists, whose replies arrive through setMediaList.
     */
    private void fetchAudioBookListFromDB(boolean isFromSwipe) {
        int index = -1;
        boolean isFirmWareDiff = true;
        List<MediaDetail> cloudList = new Select()
                .from(MediaDetail.class).where("mediaType =?", "02").where("registrationId =?", mRegistrationID)
                .execute();
        for (MediaDetail mediaDetail : cloudList) {
            index++;
            // Reassigned on every row, so the result reflects only the last type-"02" row. With no
            // rows it stays true, which makes a swipe request the "02" list.
            isFirmWareDiff = !mFwVersion.equals(mediaDetail.getFirmwareVersion());
            MediaContent mediaContent = new MediaContent();
            mediaContent.setTitle(mediaDetail.getMediaName());
            String file = mediaDetail.getMediaFile();
            mediaContent.setFile(file);
            mediaContent.setContentType("02");
            mediaContent.setThumbnailUrl(mediaDetail.getMediaThumbnailUrl());
            if (mCurrentMedia != null && mCurrentMedia.equals(file)) {
                mediaContent.setPlaying(true);
                // index counts type-"02" rows, which are added to the set first, so it matches the
                // row's position in the rebuilt shown list as long as the set keeps all of them.
                mMediaPlayedPos = index;
            }
            mMediaContentList.add(mediaContent);
            mMediaSet.add(mediaContent);
        }

        if (mMediaContentList.size() > 0) {
            dismissLoadingProgress();
            mErrorText.setVisibility(View.GONE);
            mAudioBookRecylerView.setVisibility(View.VISIBLE);
            mMediaAdapter.setData(mMediaContentList);
            mMediaAdapter.notifyDataSetChanged();
            mIsCached = true;
        } else {
            mIsCached = false;
        }

        List<MediaDetail> downlodList = new Select()
                .from(MediaDetail.class).where("mediaType =?", "12").where("registrationId =?", mRegistrationID)
                .execute();
        // This overwrites the value set above, so mIsCached ends up true only when rows of type
        // "12" exist.
        if(downlodList.size() == 0) {
            mIsCached = false;
        }
        else {
            mIsCached = true;
        }
        for (MediaDetail mediaDetail : downlodList) {
            MediaContent mediaContent = new MediaContent();
            mediaContent.setTitle(mediaDetail.getMediaName());
            String file = mediaDetail.getMediaFile();
            mediaContent.setFile(file);
            mediaContent.setContentType("12");
            mediaContent.setThumbnailUrl(mediaDetail.getMediaThumbnailUrl());
            if (mCurrentMedia != null && mCurrentMedia.equals(file)) {
                mediaContent.setPlaying(true);
            }
            // Rows of type "12" are shown as deletable.
            mediaContent.setIsDelete(true);
            mMediaSet.add(mediaContent);
        }

        // The shown list is refilled from the set so that both types appear, type "02" first.
        mMediaContentList.clear();
        mMediaContentList.addAll(mMediaSet);
        mMediaAdapter.notifyDataSetChanged();
        mRetries = 1;
        if(isFromSwipe) {
            // When the last cached "02" row was saved under another firmware version, or there are
            // no such rows, the "02" list is requested; otherwise only the "12" list is requested.
            if (isFirmWareDiff) {
                if (mMediaStatusUpdater != null) {
                    mMediaStatusUpdater.getPreloadedList(mRegistrationID);
                }
            } else {
                if (mMediaStatusUpdater != null) {
                    mMediaStatusUpdater.getDownloadedList(mRegistrationID);
                }
            }
        }

    }

    /**
     * Loads a fresh rotation each time it is called; dismissLoadingProgress stops it.
     */
    private void showLoadingProgress() {
        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mProgressImage.setVisibility(View.VISIBLE);
        mProgressImage.startAnimation(animation);
    }

    /**
     * Hides both the full-load and the load-more spinner. Each is touched only if visible, so
     * calling this again has no further effect.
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

    private void showLoadMoreProgress() {
        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mLoadMoreProgress.startAnimation(animation);
    }

    /**
     * Creates the dialog on first use. playPauseMedia and deleteMedia show it, and each command
     * callback dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            createProgressDialog();
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Sends "media_play" with the item's type as mode and its file as value. On success, the
     * previously playing row is unmarked and this row is marked. The file is also saved in
     * settings, where setUserVisibleHint reads it when the page is shown again.
     */
    private void playMedia(final MediaContent mediaContent, final int adapterPos) {

        String username=settings.getString("string_PortalToken","");
        PublishCommand addCommand = new PublishCommand(username, mRegistrationID,
                "media_play", null);
        addCommand.setMode(mediaContent.getContentType());
        addCommand.setValue(mediaContent.getFile());
        mIsMediaCmdInProgress = true;
        mDeviceManager.publishCommandRequest(addCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();
                if (isAdded() && getActivity() != null) {
                    if (responseMessage != null) {
                        // Success needs a 200 status, a message other than "NA", and exactly two
                        // colon-separated parts whose second part, once trimmed, is longer than
                        // two characters. Example: x:-1 fails, while x:done succeeds.
                        if (status == 200 && !"NA".equals(responseMessage)) {
                            String[] splitResponse = responseMessage.split(":");
                            if (splitResponse != null && splitResponse.length == 2) {
                                if (splitResponse[1].trim().length() <= 2) {
                                    mMediaContentList.get(adapterPos).setPlaying(false);
                                    mMediaAdapter.setData(mMediaContentList);
                                    mMediaAdapter.notifyItemChanged(adapterPos);
                                    Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                                    // The first argument is 0 in every failure branch and 1 on
                                    // success. The content type is parsed as an integer, so "02"
                                    // is sent as 2.
                                    HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                                } else {
                                    // The old row is unmarked only if it is still in range and
                                    // still holds the playing file, because filtering or reloading
                                    // may have moved positions.
                                    if(mMediaPlayedPos != -1 && mMediaPlayedPos >= 0 && mMediaPlayedPos < mMediaContentList.size()) {
                                        if(mMediaContentList.get(mMediaPlayedPos).getFile().equals(mCurrentMedia)) {
                                            mMediaContentList.get(mMediaPlayedPos).setPlaying(false);
                                            mMediaAdapter.setData(mMediaContentList);
                                            mMediaAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    mMediaContentList.get(adapterPos).setPlaying(true);
                                    mMediaAdapter.notifyItemChanged(adapterPos);
                                    mMediaPlayedPos = adapterPos;
                                    mCurrentMedia = mediaContent.getFile();
                                    settings.putString("playing_media" + mRegistrationID, mCurrentMedia);
                                    HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(1, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                                }
                            } else {
                                mMediaContentList.get(adapterPos).setPlaying(false);
                                mMediaAdapter.setData(mMediaContentList);
                                mMediaAdapter.notifyItemChanged(adapterPos);
                                Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                                HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                            }
                        } else {
                            mMediaContentList.get(adapterPos).setPlaying(false);
                            mMediaAdapter.setData(mMediaContentList);
                            mMediaAdapter.notifyItemChanged(adapterPos);
                            Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                            HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                    mMediaContentList.get(adapterPos).setPlaying(false);
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyDataSetChanged();
                }
                // This analytics event is sent even when the fragment is no longer attached, since
                // it sits outside the attachment check.
                HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
            }
        });
    }


    /**
     * Sends "media_stop" without a file name; adapterPos only decides which row is updated. Either
     * a 200 status or a message containing "0" counts as stopped, and then the playing state is
     * cleared and an empty name is saved in settings. On failure the row is marked as playing
     * again.
     */
    private void pauseMedia(final int adapterPos) {

        String username=settings.getString("string_PortalToken","");
        PublishCommand addCommand = new PublishCommand(username, mRegistrationID,
                "media_stop", null);
        mIsMediaCmdInProgress = true;
        mDeviceManager.publishCommandRequest(addCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                mIsMediaCmdInProgress = false;
                dismissProgressDialog();
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();
                if (isAdded() && getActivity() != null) {
                    if (status == 200 || responseMessage.contains("0")) {
                        mMediaContentList.get(adapterPos).setPlaying(false);
                        mMediaAdapter.notifyItemChanged(adapterPos);
                        mMediaPlayedPos = -1;
                        mCurrentMedia = "";
                        settings.putString("playing_media" + mRegistrationID, mCurrentMedia);
                    } else {
                        mMediaContentList.get(adapterPos).setPlaying(true);
                        mMediaAdapter.setData(mMediaContentList);
                        mMediaAdapter.notifyItemChanged(adapterPos);
                        Toast.makeText(getActivity(), getString(R.string.media_pause_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.media_pause_failed), Toast.LENGTH_SHORT).show();
                    mMediaContentList.get(adapterPos).setPlaying(true);
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyItemChanged(adapterPos);
                }
            }
        });
    }

    /**
     * Sends "del_media_file" with the file and its type. Success follows the same rule as
     * playMedia: two colon-separated parts, the second longer than two characters. A 200 reply
     * that does not split into two parts shows no message.
     */
    private void deleteMediaFile(final MediaContent mediaContent, final int adapterPos) {

        String username=settings.getString("string_PortalToken","");
        PublishCommand addCommand = new PublishCommand(username, mRegistrationID,
                "del_media_file", null);
        addCommand.setValue(mediaContent.getFile());
        addCommand.setMode(mediaContent.getContentType());
        mDeviceManager.publishCommandRequest(addCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                dismissProgressDialog();
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();
                if (isAdded() && getActivity() != null) {
                    if (status == 200 && responseMessage != null) {
                        String[] splitResponse = responseMessage.split(":");
                        if (splitResponse != null && splitResponse.length == 2) {
                            if (splitResponse[1].trim().length() <= 2) {
                                Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                            } else {
                                // The row is removed by position, so adapterPos must still index
                                // the same item in the visible list. The master list and the merged
                                // set are updated by object so that clearing a search or rebuilding
                                // the list from the set does not bring the item back.
                                mMediaContentList.remove(adapterPos);
                                deleteFromDB(mediaContent);
                                mMediaAdapter.setData(mMediaContentList);
                                mMediaAdapter.notifyDataSetChanged();
                                mMediaMasterList.remove(mediaContent);
                                mMediaSet.remove(mediaContent);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called by the adapter for a row tap; the dialog shown here is dismissed in each callback of
     * the command that follows. adapterPos indexes mMediaContentList as it is currently shown.
     */
    @Override
    public void playPauseMedia(int adapterPos, boolean isPlayCmd) {
        showProgressDialog();
        if(isPlayCmd) {
            playMedia(mMediaContentList.get(adapterPos),adapterPos);
        }
        else {
            pauseMedia(adapterPos);
        }
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    public static AudioBookFragment newInstance(String registrationId, String fwVersion) {
        AudioBookFragment fragment = new AudioBookFragment();
        Bundle args = new Bundle();
        args.putString("registration_id", registrationId);
        args.putString("fw_version", fwVersion);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Accepts a full list of one type, "02" or "12", from the status updater. The list replaces
     * the stored rows of that type, is merged into mMediaSet, and the shown list is rebuilt from
     * the set with the playing row found again. It then either leaves refresh running or ends it,
     * and requests thumbnails for the shown list.
     */
    public void setMediaList(List<MediaContent> mediaList, String contentType) {
        dismissLoadingProgress();
        if (mediaList != null && mediaList.size() > 0) {
            mErrorText.setVisibility(View.GONE);
            mAudioBookRecylerView.setVisibility(View.VISIBLE);
            if ("02".equals(contentType)) {
                mPreloadedList.clear();
                mPreloadedList.addAll(mediaList);
                // MediaContent must be Comparable for this sort; only the "02" list is sorted.
                Collections.sort(mPreloadedList);
                // Stored rows of this type are replaced as a whole, so the database matches the
                // latest list.
                deleteAllFromDB(contentType);
                writeToDB(mPreloadedList, contentType);
                mMediaSet.addAll(mPreloadedList);
            } else if ("12".equals(contentType)) {
                mDownloadedList.clear();
                mDownloadedList.addAll(mediaList);
                deleteAllFromDB(contentType);
                writeToDB(mDownloadedList, contentType);
                mMediaSet.addAll(mDownloadedList);
                // Adding the new list keeps entries already in the set, so type-"12" entries
                // missing from the new list are removed here along with their rows.
                Iterator<MediaContent> iterator = mMediaSet.iterator();
                while (iterator.hasNext()) {
                    MediaContent mediaContent = iterator.next();
                    if (mediaContent.getContentType().equals("12")) {
                        if (!mDownloadedList.contains(mediaContent)) {
                            iterator.remove();
                            deleteFromDB(mediaContent);
                        }
                    }
                }
            }
            mMediaContentList.clear();
            mMediaContentList.addAll(mMediaSet);
            setCurrentPlayingMediaPos();
            mMediaAdapter.notifyDataSetChanged();
            // After an "02" list with an updater attached, refresh stays disabled, and the
            // load-more spinner shows unless cached rows are on screen; every other case ends the
            // refresh.
            if (contentType.equals("02") && mMediaStatusUpdater != null) {
                if (!mIsCached) {
                    showLoadMoreProgress();
                }

            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);

            }
            fetchThumbnails(mMediaContentList);
        } else {
            // An empty "12" reply removes every type-"12" entry and its rows, while an empty "02"
            // reply leaves the current entries in place.
            if (contentType.equals("12")) {
                Iterator<MediaContent> iterator = mMediaSet.iterator();
                while (iterator.hasNext()) {
                    MediaContent mediaContent = iterator.next();
                    if (mediaContent.getContentType().equals("12")) {
                        iterator.remove();
                        deleteFromDB(mediaContent);
                    }
                }
                mMediaContentList.clear();
                mMediaContentList.addAll(mMediaSet);
                setCurrentPlayingMediaPos();
                mMediaAdapter.notifyDataSetChanged();
            }
            if (mMediaContentList.size() == 0) {
                mErrorText.setVisibility(View.VISIBLE);
                mAudioBookRecylerView.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Saves a new row per item, tagged with the registration id and the current firmware version.
     * It does not remove existing rows, so setMediaList clears the type first.
     */
    private void writeToDB(ArrayList<MediaContent> mediaList, String contentType) {
        for (MediaContent mediaContent : mediaList) {
            MediaDetail mediaDetail = new MediaDetail(mRegistrationID, mFwVersion, mediaContent.getTitle(), mediaContent.getFile(), mediaContent.getContentType(), mediaContent.getThumbnailUrl());
            mediaDetail.save();
        }
    }

    /**
     * Removes every stored row of the given type for this device only.
     */
    private void deleteAllFromDB(String contentType) {
        new Delete().from(MediaDetail.class).where("mediaType=?", contentType).where("registrationId=?", mRegistrationID)
                .execute();
    }

    /**
     * Matches by display title rather than file, so every row of this device with that title is
     * removed, whatever its type.
     */
    private void deleteFromDB(MediaContent mediaContent) {
        new Delete().from(MediaDetail.class).where("mediaName =?", mediaContent.getTitle()).where("registrationId=?", mRegistrationID)
                .execute();
    }

    /**
     * Applies playing status pushed from outside. A null name is ignored, an empty name clears
     * every mark, and any other name marks the row with that file.
     */
    public void setCurrentPlayingMedia(String fileName, String contentType) {
        if (fileName == null || mIsMediaCmdInProgress) return;
        mCurrentMedia = fileName;
        if (TextUtils.isEmpty(fileName)) {
            mMediaPlayedPos = -1;
            for (MediaContent mc : mMediaContentList) {
                mc.setPlaying(false);
            }
            mMediaAdapter.notifyDataSetChanged();
        } else {
            setCurrentPlayingMediaPos();
            mMediaAdapter.notifyDataSetChanged();
        }
        // For a type other than "02" or "12", the stored position is cleared, though rows keep the
        // marks set above.
        if (!"12".equals(contentType) && !"02".equals(contentType)) {
            mMediaPlayedPos = -1;
        }
    }

    /**
     * Marks the row whose file equals mCurrentMedia and unmarks all others. With an empty
     * mCurrentMedia it returns without touching any mark; if no row matches, every row is unmarked
     * but mMediaPlayedPos keeps its old value.
     */
    private void setCurrentPlayingMediaPos() {
        if (TextUtils.isEmpty(mCurrentMedia)) return;
        int pos = -1;
        for (MediaContent mc : mMediaContentList) {
            ++pos;
            if (mc.getFile().equals(mCurrentMedia)) {
                mMediaPlayedPos = pos;
                mc.setPlaying(true);
            } else {
                mc.setPlaying(false);
            }
        }
    }

    @Override
    public void deleteMedia(int adapterPos) {
        showProgressDialog();
        // The item is looked up by position now, so the object passed on stays correct even if the
        // list changes before the reply; the removal on success still goes by position.
        deleteMediaFile(mMediaContentList.get(adapterPos), adapterPos);
    }

    @Override
    public void renameMedia(int adapterPos) {

    }

    @Override
    public void downloadMedia(int adapterPos) {

    }

    @Override
    public void uploadMedia(int adapterPos) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        boolean isPlayinngMediaChanged = false;

        // The playing file saved by play and stop commands is adopted when it differs. A reload
        // happens only after onStart and when no paged fetch is in flight; otherwise only the
        // marks are refreshed, and only when the playing file changed.
        if (isVisibleToUser) {

            String playingMedia = settings.getString("playing_media" + mRegistrationID, "");
            // An empty saved value is ignored, so a saved stop does not clear the mark here.
            if (!TextUtils.isEmpty(playingMedia) && !playingMedia.equals(mCurrentMedia)) {
                isPlayinngMediaChanged = true;
                mCurrentMedia = playingMedia;
            }
            if (mIsInitialized && !mIsLoading) {
                if (mMediaContentList.size() == 0) {
                    loadAllData(true);
                } else if (isPlayinngMediaChanged) {
                    setCurrentPlayingMediaPos();
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Derives a .png name for each item from its file and asks the device manager for their URLs.
     * Example: story_AB.mp3 gives story.png (the text before the first _AB), song.mp3 gives
     * song.png, and a name with neither is sent unchanged.
     */
    private void fetchThumbnails(final List<MediaContent> mediaContents) {
        String username=settings.getString("string_PortalToken","");
        String[] thumbNails = new String[mediaContents.size()];
        for (int k = 0; k < mediaContents.size(); k++) {
            String file = mediaContents.get(k).getFile();
            if (file.contains("_AB")) {
                thumbNails[k] = file.substring(0, file.indexOf("_AB")) + ".png";
            } else
                thumbNails[k] = file.replace(".mp3", ".png");
        }

        DownloadRequest mDownloadRequest = new DownloadRequest(username, mRegistrationID);
        mDownloadRequest.setContentType("12");
        mDownloadRequest.setFileType("1");
        mDownloadRequest.setFiles(thumbNails);

        mDeviceManager.getMediaThumbnail(mDownloadRequest, new Response.Listener<DownloadResponse>() {
            @Override
            public void onResponse(DownloadResponse response) {
                DownloadResponse.Content[] contents = response.getContents();
                // Replies are matched to items by index, so they are applied only when the counts
                // are equal; otherwise the whole reply is dropped.
                if (contents != null && contents.length > 0 && contents.length == mediaContents.size()) {
                    for (int i = 0; i < contents.length; i++) {
                        MediaContent mediaContent = mediaContents.get(i);
                        int j = 0;
                        for (MediaContent mc : mMediaContentList) {
                            // Each URL is copied to the equal item in the shown list. Removing and
                            // re-adding that item moves it to the end of mMediaSet's iteration
                            // order, which changes the order of the next list rebuilt from the
                            // set.
                            if (mc.equals(mediaContent)) {
                                mMediaContentList.get(j).setThumbnailUrl(contents[i].getUrl());
                                mMediaSet.remove(mMediaContentList.get(j));
                                mMediaSet.add(mMediaContentList.get(j));
                                break;
                            }
                            j++;
                        }
                    }
                    mMediaAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void updateThumnailUrlInDB(MediaContent mediaContent) {
        List<MediaDetail> cloudList = new Select()
                .from(MediaDetail.class).where("registrationId =?", mRegistrationID).where("mediaName=?", mediaContent.getTitle())
                .execute();
        if (cloudList != null && cloudList.size() > 0) {
            MediaDetail mediaDetail = cloudList.get(0);
            mediaDetail.setMediaThumbnail(mediaContent.getThumbnailUrl());
            mediaDetail.save();
        }
    }

    /**
     * The updater must be attached for swipe refreshes to request lists and the playing media;
     * while it is null those requests are skipped.
     */
    public void setMediaStatusUpdater(IMediaStatusUpdater mediaStatusUpdater) {
        this.mMediaStatusUpdater = mediaStatusUpdater;
    }

}
