/*
 * Shows the lullaby tracks stored on one camera, identified by its registration ID, and sends
 * play, stop and delete commands for them through DeviceManager. Lists are read first from the
 * cached MediaDetail rows and then refreshed, either through the IMediaStatusUpdater callbacks
 * that deliver lists to setMediaList or by paging get_media_list commands. Content type "00" marks
 * preloaded tracks and "10" downloaded ones. Both kinds are merged in mMediaSet, which is copied
 * into mMediaContentList, the list the adapter displays and that adapter positions index. The
 * playing file is held in mCurrentMedia, persisted under "playing_media" plus the registration ID,
 * and its row is tracked by mMediaPlayedPos.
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
import android.widget.EditText;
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

public class LullabyFragment extends Fragment implements IMediaCommandListener {

    private final static String TAG = "LullabyFragment";
    private RecyclerView mLullabyRecylerView;
    private MediaAdapter mMediaAdapter;
    private RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Rows currently displayed. The same instance is handed to the adapter, so positions passed
     * back by adapter callbacks index into this list, including while a search filter is applied.
     */
    private ArrayList<MediaContent> mMediaContentList = new ArrayList<>();
    private TextView mErrorText;
    /**
     * Set at the end of onStart. setUserVisibleHint starts a load only after this, because the
     * views and mDeviceManager exist by then.
     */
    private boolean mIsInitialized = false;

    /**
     * Paging cursor sent as the "setup" field of get_media_list. The camera answers with the next
     * cursor, and 0 means the current content type has no more pages.
     */
    private int mNextPos = 0;
    /**
     * Either "00" (preloaded) or "10" (downloaded). It is assigned only string literals, so the
     * identity comparisons further down match.
     */
    private String mCurrentContentType;
    private DeviceManager mDeviceManager;
    private String mRegistrationID, mFwVersion;
    private ProgressDialog mProgressDialog;
    private ImageView mProgressImage;
    private IMediaStatusUpdater mMediaStatusUpdater;
    private int mTotalPages;
    private SearchView mSearchView;
    /**
     * Snapshot of the full list taken when the first search is submitted. Empty means no search
     * snapshot is held.
     */
    public ArrayList<MediaContent> mMediaMasterList = new ArrayList<>();

    /**
     * Index in mMediaContentList of the playing row, or -1 when none is known.
     */
    private int mMediaPlayedPos = -1;
    private static final int MAX_RETRY = 3;

    /**
     * Read once, when the class is initialised, and shared by every instance for persisting the
     * playing file.
     */
    private static SecureConfig settings = HubbleApplication.AppConfig;

    /**
     * File name of the playing track. The stop path sets it to the empty string.
     */
    private String mCurrentMedia;
    private int mPageNo;
    private ArrayList<MediaContent> mPreloadedList = new ArrayList<>();
    private ArrayList<MediaContent> mDownloadedList = new ArrayList<>();
    private EditText mSearchText;
    /**
     * LinkedHashSet keeps insertion order, so preloaded entries come before downloaded ones, and
     * drops entries that MediaContent's equals and hashCode treat as duplicates.
     */
    private Set<MediaContent> mMediaSet = new LinkedHashSet<>();
    private boolean mIsLoading;
    /**
     * Number of the current attempt for a camera list request. It starts at 1 and is reset to 1
     * whenever a page succeeds.
     */
    private int mRetries = 1;
    private ImageView mLoadMoreProgress;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True when cached rows were found. While true, the load-more spinner is not shown, because
     * cached rows are already on screen.
     */
    private boolean mIsCached = false;
    /**
     * True while a play or stop command waits for its answer. setCurrentPlayingMedia ignores
     * status pushes during that time so they cannot overwrite the pending row state.
     */
    private boolean mIsMediaCmdInProgress = false;

    public LullabyFragment() {
        // Required empty public constructor
    }

    /**
     * Built lazily by showProgressDialog. Because the dialog is cancelable, the user can close it
     * while the command continues, and the callbacks still run and call dismiss, which does
     * nothing if the dialog is already closed.
     */
    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomAlertDialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Removes every cached row of one content type for this camera. setMediaList calls it before
     * writeToDB so the cache holds only the newest list.
     */
    private void deleteAllFromDB(String mediaType) {
        new Delete()
                .from(MediaDetail.class)
                .where("mediaType=?", mediaType)
                .where("registrationId=?", mRegistrationID)
                .execute();
    }

    /**
     * Matches on the title column. For camera-parsed entries the title is the file name up to its
     * first dot.
     */
    private void deleteFromDB(MediaContent mediaContent) {
        new Delete()
                .from(MediaDetail.class)
                .where("mediaName =?",mediaContent.getTitle())
                .where("registrationId=?", mRegistrationID).execute();
    }

    /**
     * Sends del_media_file with the file as value and the content type as mode. The answer counts
     * as success only for a "key:value" message whose trimmed value is longer than two characters.
     * For example, "a: 12" splits into "a" and " 12", the trimmed "12" has length 2, and a failure
     * toast is shown.
     */
    private void deleteMediaFile(final MediaContent mediaContent, final int position) {
        final String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand = new PublishCommand(portalToken, mRegistrationID, "del_media_file", null);
        publishCommand.setValue(mediaContent.getFile());
        publishCommand.setMode(mediaContent.getContentType());
        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                dismissProgressDialog();
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();
                // The dialog is dismissed before this check, so it closes even when the fragment
                // has been detached. After the check no view is touched.
                if (!isAdded() || getActivity() == null)
                    return;

                if (status == 200 && responseMessage != null) {
                    String result[] = responseMessage.split(":");
                    if (result != null && result.length == 2) {
                        String savedResult = result[1].trim();
                        if (savedResult.length() <=2) {
                            Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                            // The shown list drops the row at the index captured when the delete
                            // was requested, while the search snapshot drops the object by equals.
                            // The cache row is removed by title.
                            mMediaContentList.remove(position);
                            mMediaAdapter.setData(mMediaContentList);
                            mMediaAdapter.notifyDataSetChanged();
                            deleteFromDB(mediaContent);
                            mMediaMasterList.remove(mediaContent);
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                if (!isAdded() || getActivity() == null)
                    return;

                Toast.makeText(getActivity(), getString(R.string.media_delete_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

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

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Requests one page of the current content type, starting at mNextPos. On success it parses
     * the page, merges it into mMediaSet, refreshes the adapter and calls itself for the next
     * page. After the last preloaded page it switches to downloaded files. Failed requests are
     * retried up to MAX_RETRY attempts.
     */
    private void fetchLullabyListFromCamera() {
        final String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand = new PublishCommand(portalToken, mRegistrationID, "get_media_list", null);
        publishCommand.setMode(mCurrentContentType);
        publishCommand.setSetup("" + mNextPos);
        // Cleared at the end of both callbacks. setUserVisibleHint checks it so a second load is
        // not started while a request is pending.
        mIsLoading = true;
        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                dismissLoadingProgress();
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();
                if (!isAdded() || getActivity() == null)
                    return;

                if (status == 200 && responseMessage != null) {
                    // The parsed map supplies "setup", the next cursor, and "value", a
                    // comma-separated list of possibly quoted file names.
                    Map<String, String> mediaInfo = CommonUtils.parseMediaResponse(responseMessage);
                    if (mediaInfo != null) {
                        // Integer.parseInt throws NumberFormatException when "setup" is missing or
                        // not numeric.
                        mNextPos = Integer.parseInt(mediaInfo.get("setup"));
                        String mediaList = mediaInfo.get("value");
                        if (!TextUtils.isEmpty(mediaList)) {
                            String[] mediaTracks = mediaList.split(",");
                            for (int i = 0; i < mediaTracks.length; i++) {
                                MediaContent mediaContent = new MediaContent();
                                // Strips one leading and one trailing double quote. For example,
                                // "\"rain.mp3\"" becomes rain.mp3.
                                String media = mediaTracks[i].replaceAll("^\"|\"$", "");
                                // An entry that was only a pair of quotes is empty after stripping
                                // and is skipped.
                                if (!"".equals(media) && media != null) {
                                    mediaContent.setFile(media);
                                    if (media.contains(".")) {
                                        // The title is the text before the first dot, so
                                        // "rain.night.mp3" gives "rain".
                                        mediaContent.setTitle(media.split("\\.")[0]);
                                    } else {
                                        mediaContent.setTitle(media);
                                    }
                                    if (mCurrentMedia != null && mCurrentMedia.equals(media)) {
                                        mediaContent.setPlaying(true);
                                    }

                                    // Only downloaded files are flagged as deletable.
                                    if ("10".equals(mCurrentContentType)) {
                                        mediaContent.setIsDelete(true);
                                    }
                                    mediaContent.setContentType(mCurrentContentType);
                                    // The set also holds rows loaded from the cache, so entries
                                    // already shown are not added twice.
                                    mMediaSet.add(mediaContent);

                                    // The per-type lists collect every parsed entry so that the
                                    // cache can be written once the type's paging ends.
                                    if (mCurrentContentType.equals("00")) {
                                        mPreloadedList.add(mediaContent);
                                    } else {
                                        mDownloadedList.add(mediaContent);
                                    }
                                }
                            }
                        }
                        if (mMediaSet.size() > 0) {
                            // While downloaded pages are processed, downloaded entries in the set
                            // that are missing from mDownloadedList, such as stale cached rows,
                            // are removed so files the camera no longer reports disappear.
                            if ("10" == mCurrentContentType) {
                                for (Iterator<MediaContent> iterator = mMediaSet.iterator(); iterator.hasNext(); ) {
                                    MediaContent content = iterator.next();
                                    if (content.getContentType() == "10") {
                                        if (!mDownloadedList.contains(content)) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                            mErrorText.setVisibility(View.GONE);
                            mLullabyRecylerView.setVisibility(View.VISIBLE);
                            mMediaContentList.clear();
                            mMediaContentList.addAll(mMediaSet);
                            mMediaAdapter.setData(mMediaContentList);
                            mMediaAdapter.notifyDataSetChanged();
                            // A non-zero cursor means more pages. The retry count is reset, the
                            // footer spinner is shown unless cached rows are already on screen,
                            // and the next page is requested.
                            if (mNextPos != 0) {
                                mRetries = 1;
                                if (!mIsCached) {
                                    showLoadMoreProgress();
                                }
                                fetchLullabyListFromCamera();
                            } else {
                                // The preloaded list is finished, so paging restarts for
                                // downloaded files from cursor 0, the value mNextPos has here.
                                // writeToDB takes each row's type from the item itself, so passing
                                // the already-switched type does not change what is stored.
                                if (mCurrentContentType == "00") {
                                    mCurrentContentType = "10";
                                    mRetries = 1;
                                    if (!mIsCached) {
                                        showLoadMoreProgress();
                                    }
                                    fetchLullabyListFromCamera();
                                    writeToDB(mPreloadedList, mCurrentContentType);
                                } else {
                                    // Both lists are complete, so the downloaded list is cached
                                    // and pull-to-refresh, which loadAllData disabled, is enabled
                                    // again.
                                    writeToDB(mDownloadedList, mCurrentContentType);
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    mSwipeRefreshLayout.setEnabled(true);
                                }
                            }
                        } else {
                            // The error text replaces the list only when nothing is displayed, so
                            // an empty or failed page does not hide rows already shown.
                            if (mMediaContentList.size() == 0) {
                                mErrorText.setVisibility(View.VISIBLE);
                                mLullabyRecylerView.setVisibility(View.GONE);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            mSwipeRefreshLayout.setEnabled(true);
                        }
                    } else {
                        if (mMediaContentList.size() == 0) {
                            mErrorText.setVisibility(View.VISIBLE);
                            mLullabyRecylerView.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                } else {
                    if (mMediaContentList.size() == 0) {
                        mErrorText.setVisibility(View.VISIBLE);
                        mLullabyRecylerView.setVisibility(View.GONE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }
                mIsLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingProgress();
                mIsLoading = false;
                if (!isAdded() || getActivity() == null)
                    return;

                // Retry trace: the first failure sees mRetries 1, increments it to 2 and retries.
                // The second increments it to 3 and retries. The third sees 3, shows the error if
                // the list is empty, increments to 4 and stops. That is three attempts in all.
                if (mMediaContentList.size() == 0 && mRetries == 3) {
                    mErrorText.setVisibility(View.VISIBLE);
                    mLullabyRecylerView.setVisibility(View.GONE);
                }
                if (++mRetries <= MAX_RETRY) {
                    if (mMediaContentList.size() == 0) {
                        showLoadingProgress();
                    }
                    fetchLullabyListFromCamera();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    /**
     * Rebuilds the list from cached rows: preloaded rows first, added to both the list and the
     * set, then downloaded rows added only to the set, after which the list is copied from the
     * set. When asked, it then requests fresh lists from mMediaStatusUpdater, whose results arrive
     * in setMediaList.
     */
    private void fetchLullabyListFromDB(boolean shouldUpdateMediaList) {
        // pos keeps counting through both loops, so mMediaPlayedPos matches the merged order as
        // long as no row is dropped as a duplicate.
        int pos = -1;
        List<MediaDetail> mediaDetailList = new Select()
                .from(MediaDetail.class)
                .where("mediaType =?", "00")
                .where("registrationId =?", mRegistrationID)
                .execute();
        // Stays true when there are no preloaded rows. Otherwise it reflects only the last row,
        // compared against mFwVersion, which must then be non-null.
        boolean firmWareChanged = true;
        //Preload list
        for (MediaDetail mediaDetail : mediaDetailList) {
            pos++;
            firmWareChanged = !mFwVersion.equals(mediaDetail.getFirmwareVersion());
            MediaContent mediaContent = new MediaContent();
            mediaContent.setTitle(mediaDetail.getMediaName());
            String media = mediaDetail.getMediaFile();
            mediaContent.setFile(media);
            mediaContent.setContentType("00");
            if (mCurrentMedia != null && mCurrentMedia.equals(media)) {
                mediaContent.setPlaying(true);
                mMediaPlayedPos = pos;
            }
            mMediaContentList.add(mediaContent);
            mMediaSet.add(mediaContent);
        }

        // Cached preloaded rows are shown at once and the full-screen spinner is hidden.
        if (mMediaContentList.size() > 0) {
            dismissLoadingProgress();
            mErrorText.setVisibility(View.GONE);
            mLullabyRecylerView.setVisibility(View.VISIBLE);
            mMediaAdapter.setData(mMediaContentList);
            mMediaAdapter.notifyDataSetChanged();
            mIsCached = true;
        } else {
            mIsCached = false;
        }
        mediaDetailList = new Select()
                .from(MediaDetail.class)
                .where("mediaType =?", "10")
                .where("registrationId =?", mRegistrationID)
                .execute();
        // This overwrites the value set above, so mIsCached ends up reflecting only whether
        // downloaded rows exist.
        if (mediaDetailList.size() > 0) {
            mIsCached = true;
        } else {
            mIsCached = false;
        }
        //Download list
        for (MediaDetail mediaDetail : mediaDetailList) {
            pos++;
            MediaContent mediaContent = new MediaContent();
            mediaContent.setTitle(mediaDetail.getMediaName());
            // Downloaded rows are matched to the playing track by name plus ".mp3". For example,
            // the name "rain" is compared as "rain.mp3", not as the stored file.
            String media = mediaDetail.getMediaName() + ".mp3";
            mediaContent.setFile(mediaDetail.getMediaFile());
            mediaContent.setContentType("10");
            if (mCurrentMedia != null && mCurrentMedia.equals(media)) {
                mediaContent.setPlaying(true);
                mMediaPlayedPos = pos;
            }
            mediaContent.setIsDelete(true);
            mMediaSet.add(mediaContent);
        }

        mMediaContentList.clear();
        mMediaContentList.addAll(mMediaSet);
        mMediaAdapter.notifyDataSetChanged();
        // When the firmware differs from the cached rows, or nothing was cached, the preloaded
        // list is requested. Otherwise only the downloaded list is refreshed.
        if (shouldUpdateMediaList) {
            if (firmWareChanged) {
                if (mMediaStatusUpdater != null)
                    mMediaStatusUpdater.getPreloadedList(mRegistrationID);
            } else {
                if (mMediaStatusUpdater != null)
                    mMediaStatusUpdater.getDownloadedList(mRegistrationID);
            }
        }
    }

    /**
     * Resets the list state, shows the full-screen spinner, disables pull-to-refresh until a load
     * finishes, and refills from the cache. The flag decides whether fresh lists are also
     * requested.
     */
    private void loadAllData(boolean shouldUpdateStatus) {
        mErrorText.setVisibility(View.GONE);
        mMediaContentList.clear();
        showLoadingProgress();
        mNextPos = 0;
        mMediaSet.clear();
        mCurrentContentType = "00";
        mSwipeRefreshLayout.setEnabled(false);
        fetchLullabyListFromDB(shouldUpdateStatus);
    }

    /**
     * The arguments are read back in onCreate, so the IDs survive the fragment being recreated.
     */
    public static LullabyFragment newInstance(String registrationId, String fwVersion) {
        LullabyFragment fragment = new LullabyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("registration_id", registrationId);
        bundle.putString("fw_version", fwVersion);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Sends media_stop with no mode or value. The answer counts as success when the status is 200
     * or, otherwise, when the message contains "0".
     */
    private void pauseMedia(final int position) {
        String commandName = "media_stop";
        final String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand = new PublishCommand(portalToken, mRegistrationID, commandName, null);
        mIsMediaCmdInProgress = true;
        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();

                if (!isAdded() || getActivity() == null)
                    return;

                if ((status == 200) || responseMessage.contains("0")) {
                    mMediaContentList.get(position).setPlaying(false);
                    mMediaAdapter.notifyItemChanged(position);
                    mMediaPlayedPos = -1;
                    // Persisting the empty string clears the saved track. setUserVisibleHint
                    // ignores an empty saved value.
                    mCurrentMedia = "";
                    settings.putString("playing_media" + mRegistrationID, mCurrentMedia);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.media_pause_failed), Toast.LENGTH_SHORT).show();
                    // On failure the row is set back to playing and the stored playing file is
                    // left unchanged.
                    mMediaContentList.get(position).setPlaying(true);
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyItemChanged(position);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                if (!isAdded() || getActivity() == null)
                    return;

                Toast.makeText(getActivity(), getString(R.string.media_pause_failed), Toast.LENGTH_SHORT).show();
                mMediaContentList.get(position).setPlaying(true);
                mMediaAdapter.setData(mMediaContentList);
                mMediaAdapter.notifyItemChanged(position);
            }
        });

    }

    /**
     * Sends media_play with the content type as mode and the file as value. Success needs status
     * 200, a message other than "NA" and a "key:value" message whose trimmed value is longer than
     * two characters. Each outcome of that check is reported to analytics, with 1 for success and
     * 0 for failure.
     */
    private void playMedia(final MediaContent mediaContent, final int position) {
        final String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final PublishCommand publishCommand = new PublishCommand(portalToken, mRegistrationID, "media_play", null);
        publishCommand.setMode(mediaContent.getContentType());
        publishCommand.setValue(mediaContent.getFile());
        mIsMediaCmdInProgress = true;

        mDeviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                String responseMessage = response.getData().getOutput().getResponseMessage();
                int status = response.getStatus();
                // A null message returns before any row reset or analytics event.
                if (!isAdded() || getActivity() == null || responseMessage == null)
                    return;
                if (status == 200 && !"NA".equals(responseMessage)) {
                    String result[] = responseMessage.split(":");
                    // A message with no colon, or more than one colon, runs neither branch. The
                    // row keeps whatever state the adapter gave it, and no toast or event is
                    // produced.
                    if (result != null && result.length == 2) {
                        String savedResult = result[1].trim();

                        if (savedResult.length() <= 2) {
                            mMediaContentList.get(position).setPlaying(false);
                            mMediaAdapter.setData(mMediaContentList);
                            mMediaAdapter.notifyItemChanged(position);
                            Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                            // Integer.valueOf turns "00" into 0 and "10" into 10 for the event.
                            HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                        } else {
                            // The bounds check is needed because searches or reloads can shrink
                            // the list after mMediaPlayedPos was set. The old row is cleared only
                            // if it still holds the previously playing file.
                            if (mMediaPlayedPos != -1 && mMediaPlayedPos >= 0 && mMediaPlayedPos < mMediaContentList.size()) {
                                if (mMediaContentList.get(mMediaPlayedPos).getFile().equals(mCurrentMedia)) {
                                    mMediaContentList.get(mMediaPlayedPos).setPlaying(false);
                                    mMediaAdapter.setData(mMediaContentList);
                                    mMediaAdapter.notifyDataSetChanged();
                                }
                            }
                            mMediaContentList.get(position).setPlaying(true);
                            mMediaAdapter.notifyItemChanged(position);
                            mMediaPlayedPos = position;
                            mCurrentMedia = mediaContent.getFile();
                            // Persisted so that setUserVisibleHint can restore the highlight
                            // later.
                            settings.putString("playing_media" + mRegistrationID, mCurrentMedia);
                            HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(1, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                        }
                    }
                } else {
                    mMediaContentList.get(position).setPlaying(false);
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyItemChanged(position);
                    Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                    HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                mIsMediaCmdInProgress = false;
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                    mMediaContentList.get(position).setPlaying(false);
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyDataSetChanged();
                }
                // This event is logged even when the fragment is no longer attached.
                HubbleApplication.getAnalyticsManager().trackPlayLullabyEvent(0, PublicDefine.getModelIdFromRegId(mRegistrationID), mFwVersion, Integer.valueOf(mediaContent.getContentType()));
            }
        });

    }

    /**
     * Marks every row whose file equals mCurrentMedia as playing and every other row as not
     * playing. mMediaPlayedPos gets the last matching index and keeps its old value when nothing
     * matches. An empty mCurrentMedia leaves all rows unchanged.
     */
    private void setCurrentPlayingMediaPos() {
        if (TextUtils.isEmpty(mCurrentMedia)) return;
        int pos = -1;
        for (MediaContent mediaContent : mMediaContentList) {
            pos++;
            if (mediaContent.getFile().equals(mCurrentMedia)) {
                mMediaPlayedPos = pos;

                mediaContent.setPlaying(true);
            } else {
                mediaContent.setPlaying(false);
            }
        }
    }

    /**
     * Footer spinner shown while further pages or lists load, and removed by
     * dismissLoadingProgress.
     */
    private void showLoadMoreProgress() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mLoadMoreProgress.startAnimation(animation);
    }

    /**
     * Full-screen spinner that hides the list, and also removed by dismissLoadingProgress.
     */
    private void showLoadingProgress() {
        mLullabyRecylerView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mProgressImage.setVisibility(View.VISIBLE);
        mProgressImage.startAnimation(animation);
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            createProgressDialog();
        }
        mProgressDialog.show();
    }

    /**
     * Appends one row per item without removing existing ones, so callers that replace a list
     * delete the old rows first. The stored type comes from each item, and the contentType
     * argument is not read.
     */
    private void writeToDB(ArrayList<MediaContent> mediaList, String contentType) {
        for (MediaContent mediaContent : mediaList) {
            MediaDetail mediaDetail = new MediaDetail(mRegistrationID, mFwVersion, mediaContent.getTitle(), mediaContent.getFile(), mediaContent.getContentType(), mediaContent.getThumbnailUrl());
            mediaDetail.save();
        }
    }

    @Override
    public void deleteMedia(int position) {
        // The dialog is closed by either callback of deleteMediaFile.
        showProgressDialog();
        deleteMediaFile(mMediaContentList.get(position), position);
    }

    @Override
    public void downloadMedia(int position) {

    }

    @Override
    public void uploadMedia(int position) {
    }

    @Override
    public void renameMedia(int position) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRegistrationID = bundle.getString("registration_id");
            mFwVersion = bundle.getString("fw_version");
        }
    }

    /**
     * Inflates the list screen and wires the adapter, search and pull-to-refresh. The adapter
     * shares mMediaContentList and holds only weak references to the activity and to this
     * listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_media_list, container, false);
        mLullabyRecylerView = (RecyclerView) layout.findViewById(R.id.media_list_rv);
        mErrorText = (TextView) layout.findViewById(R.id.error_text);
        mProgressImage = (ImageView) layout.findViewById(R.id.progress_image);
        mSearchView = (SearchView) layout.findViewById(R.id.search_view);
        mLoadMoreProgress = (ImageView) layout.findViewById(R.id.loading_progress_image);
        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.media_swipeview);
        mLullabyRecylerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mLullabyRecylerView.setLayoutManager(linearLayoutManager);
        mMediaAdapter = new MediaAdapter(new WeakReference<>(getActivity()), "00");
        mLullabyRecylerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setData(mMediaContentList);
        mMediaAdapter.setMediaCommandListener(new WeakReference<IMediaCommandListener>(this));
        mErrorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.setup_text_gray));

        mLullabyRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = linearLayoutManager.getItemCount();
                LinearLayoutManager layoutManager = (LinearLayoutManager) mLullabyRecylerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        mSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores the list saved when the first search was submitted.
                if ("".equals(newText) && !mMediaMasterList.isEmpty()) {
                    mMediaContentList.clear();
                    mMediaContentList.addAll(mMediaMasterList);
                    mMediaMasterList.clear();
                    setCurrentPlayingMediaPos();
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyDataSetChanged();
                    mSearchView.clearFocus();
                }

                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                ArrayList<MediaContent> searchMediaList = new ArrayList<>();
                // Saves the shown list as the master list before the first filtering, so a second
                // search still filters the whole list, and clearing restores it.
                if (mMediaMasterList.isEmpty()) {
                    mMediaMasterList.addAll(mMediaContentList);
                }
                for (MediaContent mediaContent : mMediaMasterList) {
                    // The match is case-insensitive on the title or the file name. For example,
                    // "Rain" matches the file "night_rain.mp3".
                    if (mediaContent.getTitle().toLowerCase().contains(query.toLowerCase())
                            || mediaContent.getFile().toLowerCase().contains(query.toLowerCase())) {
                        searchMediaList.add(mediaContent);
                    }
                }
                mMediaContentList.clear();
                mMediaContentList.addAll(searchMediaList);
                setCurrentPlayingMediaPos();
                mMediaAdapter.setData(mMediaContentList);
                mMediaAdapter.notifyDataSetChanged();
                return false;
            }
        });

        mSearchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mMediaContentList.clear();
                mMediaContentList.addAll(mMediaMasterList);
                setCurrentPlayingMediaPos();
                mMediaAdapter.setData(mMediaContentList);
                mMediaAdapter.notifyDataSetChanged();
                return false;
            }
        });
        mSearchView.setIconifiedByDefault(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_refreshview_color_1, R.color.app_refreshview_color_2, R.color.app_refreshview_color_3, R.color.app_refreshview_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mMediaStatusUpdater != null) {
                    mMediaStatusUpdater.getCurrentPlayingMedia(mRegistrationID);
                }
                loadAllData(true);
            }
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Play Lullaby");
    }

    /**
     * mDeviceManager is obtained here, so no command can be sent before onStart. Data loads only
     * when the list is empty, so returning to the screen keeps the rows already shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        mDeviceManager = DeviceManager.getInstance(getActivity());
        mErrorText.setVisibility(View.GONE);
        if (mMediaContentList.size() == 0) {
            loadAllData(false);
        }
        mIsInitialized = true;
    }

    @Override
    public void playPauseMedia(int position, boolean play) {
        // The dialog stays up until the play or stop callback dismisses it.
        showProgressDialog();
        if (play) {
            playMedia(mMediaContentList.get(position), position);
        } else {
            pauseMedia(position);
        }
    }

    /**
     * Applies a playing-track status pushed from outside. A null media value, or a pending play or
     * stop command, makes it return without changes. An empty value clears every row. A mode other
     * than "00" or "10" resets mMediaPlayedPos while leaving the row flags as set.
     */
    public void setCurrentPlayingMedia(String media, String mode) {
        if (media == null) return;
        if (mIsMediaCmdInProgress) return;
        mCurrentMedia = media;
        if (TextUtils.isEmpty(media)) {
            mMediaPlayedPos = -1;
            for (MediaContent mediaContent : mMediaContentList) {
                mediaContent.setPlaying(false);
            }
            mMediaAdapter.notifyDataSetChanged();
        } else {
            setCurrentPlayingMediaPos();
            mMediaAdapter.notifyDataSetChanged();
        }
        if (!"00".equals(mode) && !"10".equals(mode)) {
            mMediaPlayedPos = -1;
        }
    }

    /**
     * Replaces one content type's rows with a list delivered from outside and rewrites that type's
     * cache. A preloaded list clears the set first, so downloaded entries disappear until a
     * downloaded list arrives. A downloaded list is added to the set, after which downloaded
     * entries missing from it are removed from both the set and the cache.
     */
    public void setMediaList(List<MediaContent> mediaList, String contentType) {

        dismissLoadingProgress();
        if (mediaList != null && mediaList.size() > 0) {

            mErrorText.setVisibility(View.GONE);
            mLullabyRecylerView.setVisibility(View.VISIBLE);
            if ("00".equals(contentType)) {
                mMediaSet.clear();
                mPreloadedList.clear();
                mPreloadedList.addAll(mediaList);
                // Sorting relies on MediaContent being Comparable, and the cache is written in
                // sorted order.
                Collections.sort(mPreloadedList);
                deleteAllFromDB(contentType);
                writeToDB(mPreloadedList, contentType);
                mMediaSet.addAll(mPreloadedList);
            } else if ("10".equals(contentType)) {
                mDownloadedList.clear();
                mDownloadedList.addAll(mediaList);
                deleteAllFromDB(contentType);
                writeToDB(mDownloadedList, contentType);
                mMediaSet.addAll(mDownloadedList);
                for (Iterator<MediaContent> iterator = mMediaSet.iterator(); iterator.hasNext(); ) {
                    MediaContent content = iterator.next();
                    if (content.getContentType().equals("10")) {
                        if (!mDownloadedList.contains(content)) {
                            iterator.remove();
                            deleteFromDB(content);
                        }
                    }
                }
            }

            mMediaContentList.clear();
            mMediaContentList.addAll(mMediaSet);
            setCurrentPlayingMediaPos();
            mMediaAdapter.notifyDataSetChanged();
            // After a preloaded list, with an updater set, pull-to-refresh stays disabled and the
            // footer spinner may show. Only a downloaded list, or an empty result, enables it
            // again.
            if (contentType.equals("00") && mMediaStatusUpdater != null) {
                if(!mIsCached) {
                    showLoadMoreProgress();
                }
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(true);
            }
        } else {

            // An empty downloaded list removes every downloaded entry and its cached row. An empty
            // preloaded list leaves the set unchanged.
            if (contentType.equals("10")) {
                for (Iterator<MediaContent> iterator = mMediaSet.iterator(); iterator.hasNext(); ) {
                    MediaContent content = iterator.next();
                    if (content.getContentType().equals("10")) {
                        iterator.remove();
                        deleteFromDB(content);
                    }
                }
                mMediaContentList.clear();
                mMediaContentList.addAll(mMediaSet);
                setCurrentPlayingMediaPos();
                mMediaAdapter.notifyDataSetChanged();
            }

            if (mMediaContentList.size() == 0) {
                mErrorText.setVisibility(View.VISIBLE);
                mLullabyRecylerView.setVisibility(View.GONE);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    public void setMediaStatusUpdater(IMediaStatusUpdater mediaStatusUpdater) {
        mMediaStatusUpdater = mediaStatusUpdater;
    }

    /**
     * Syncs mCurrentMedia with the value persisted by play and stop, on every call. An empty saved
     * value never clears it. When visible, it loads if initialised, idle and empty, or otherwise
     * refreshes the highlight if the saved track changed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean shouldUpdateList = false;
        String savedMedia = settings.getString("playing_media" + mRegistrationID, "");
        if (!TextUtils.isEmpty(savedMedia) && !savedMedia.equals(mCurrentMedia)) {
            shouldUpdateList = true;
            mCurrentMedia = savedMedia;
        }
        if (isVisibleToUser) {
            if (mIsInitialized && !mIsLoading && mMediaContentList.size() == 0) {
                loadAllData(true);
            } else if (shouldUpdateList) {
                setCurrentPlayingMediaPos();
                mMediaAdapter.setData(mMediaContentList);
                mMediaAdapter.notifyDataSetChanged();
            }
        }
    }


}
