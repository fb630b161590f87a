/*
 * Shows a paged, searchable list of audio book items from the cloud media service for one device
 * registration. It streams a chosen item through a MediaPlayer and asks the device to download an
 * item. onStart reads already-downloaded items from the local database into mDownloadedMediaList,
 * then loadAllData requests page 1. Each response appends its items to mMediaContentList, marking
 * those already downloaded and the one whose file matches mLastPlayedMedia. Scrolling near the end
 * requests the next page, a submitted search restarts paging with a keyword, and clearing or
 * closing the search reloads the unfiltered list. Playback state is shared by mMediaPlayer,
 * mCurrentPos, mLastPlayedIndex and mLastPlayedMedia, which the adapter's play, stop and download
 * callbacks change.
 */
package com.jalbebex.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.hubble.database.MediaDetail;

import com.activeandroid.query.Select;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.request.MediaRequest;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.MediaResponse;
import com.jalbebex.framework.service.device.DeviceManagerService;
import com.jalbebex.model.MediaContent;
import com.jalbebex.registration.interfaces.IMediaCommandListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioBookLibraryFragment extends Fragment implements IMediaCommandListener {
    private String mRegistrationID;
    private DeviceManagerService mDeviceManagerService = null;
    private MediaAdapter mMediaAdapter;
    private RecyclerView mAudioRecylerView;
    private RelativeLayout mParentLayout;
    private TextView mErrorText;
    private ProgressDialog mProgressDialog;
    private static final String TAG = "AudioBookFragment";
    /**
     * Page count reported by the latest response; scroll paging stops once mPageNo reaches it.
     */
    private int mTotalPages;
    private static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Set when a page request starts and cleared only when a response brings at least one item, so
     * it blocks further scroll requests until then.
     */
    private boolean mIsLoading;
    /**
     * Rows shown by the adapter: cleared on every reload or search and appended to page by page,
     * so an index into it is a row position.
     */
    private ArrayList<MediaContent> mMediaContentList = new ArrayList<>();
    private SearchView mSearchView;
    /**
     * 1-based number of the page most recently requested.
     */
    private int mPageNo;
    private ImageView mProgressImage;
    private RecyclerView.LayoutManager mLinearLayoutManager;
    private ImageView mLoadMoreProgress;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while the progress dialog is up; downloadMedia ignores taps while it is set.
     */
    private boolean mIsInProgress = false;
    private MediaPlayer mMediaPlayer;
    /**
     * Row of the item marked as playing, or -1 for none; checked against the list size before
     * every use because reloads change the list.
     */
    private int mLastPlayedIndex = -1;
    /**
     * Row most recently passed to playPauseMedia, for play or stop alike.
     */
    private int mCurrentPos = -1;
    /**
     * Items read from the local database; fetched items found in it by contains() are shown as not
     * downloadable.
     */
    private ArrayList<MediaContent> mDownloadedMediaList = new ArrayList<>();
    /**
     * File name of the playing item, or "" for none; unlike the index it survives a reload, so the
     * item can be marked again on a later page.
     */
    private String mLastPlayedMedia = "";
    /**
     * Firmware version taken from the last row of the first database query; writeToDB stores it.
     */
    private String mFwVersion;
    /**
     * Keyword of the current search, or null while the list is unfiltered.
     */
    private String mSearchQuery;

    public AudioBookLibraryFragment() {
    }

    /**
     * Playback starts later, in the onPrepared callback, because prepareAsync returns at once;
     * this method only covers setup that fails straight away.
     */
    private void playMedia(int index) {
        String mediaUrl = mMediaContentList.get(index).getFileUrl();
        showProgressDialog();

        try {
            createMediaPlayer();
            mMediaPlayer.setDataSource(mediaUrl);
            mMediaPlayer.prepareAsync();


        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
            // A failed setup clears the playing mark the adapter set on this row.
            mMediaContentList.get(index).setPlaying(false);
            mMediaAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Overwrites mMediaPlayer without releasing the old one, so callers must stop any earlier
     * player first, as playPauseMedia does.
     */
    private void createMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        showProgressDialog();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Preparation finishes after this method returns, so the fragment may be detached
                // by then; nothing is touched in that case.
                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    mMediaPlayer.start();
                    // Example: tapping row 3 while row 1 plays clears row 1's mark, sets
                    // mLastPlayedIndex to 3 and records row 3's file in mLastPlayedMedia.
                    if (mLastPlayedIndex >= 0 && mLastPlayedIndex < mMediaContentList.size()) {
                        mMediaContentList.get(mLastPlayedIndex).setPlaying(false);
                        mMediaAdapter.notifyDataSetChanged();
                    }
                    mLastPlayedIndex = mCurrentPos;
                    if (mLastPlayedIndex >= 0 && mLastPlayedIndex < mMediaContentList.size())
                        mLastPlayedMedia = mMediaContentList.get(mLastPlayedIndex).getFile();
                }
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The dialog is dismissed even when the fragment is detached, so it and
                // mIsInProgress are not left set.
                dismissProgressDialog();
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
                    if (mCurrentPos >= 0 && mCurrentPos < mMediaContentList.size()) {
                        mMediaContentList.get(mCurrentPos).setPlaying(false);
                        mMediaAdapter.notifyItemChanged(mCurrentPos);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                if (getActivity() != null && isAdded()) {
                    if (mLastPlayedIndex >= 0 && mLastPlayedIndex < mMediaContentList.size()) {
                        mMediaContentList.get(mLastPlayedIndex).setPlaying(false);
                        mMediaAdapter.notifyItemChanged(mLastPlayedIndex);
                    }
                    // After completion no item counts as playing. The player is released and its
                    // reference dropped, as in stopMedia().
                    mLastPlayedIndex = -1;
                    mLastPlayedMedia = "";
                    mp.release();
                    mMediaPlayer = null;
                }
            }
        });
    }

    /**
     * Small spinner for next-page loads, kept apart from the full-screen mProgressImage used for
     * page 1.
     */
    private void showLoadingProgress() {
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mLoadMoreProgress.startAnimation(rotate);
    }

    /**
     * Hides whichever spinner is showing, so both the page-1 and next-page paths can share it.
     */
    private void dismissProgress() {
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
     * The registration id travels in the arguments bundle so it is restored when the fragment is
     * recreated; onCreate reads it back.
     */
    public static AudioBookLibraryFragment newInstance(String registrationId) {
        AudioBookLibraryFragment fragment = new AudioBookLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("registration_id", registrationId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mRegistrationID stays null, and both the database queries and the
        // download command then use null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRegistrationID = bundle.getString("registration_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_list, container, false);
        mAudioRecylerView = (RecyclerView) rootView.findViewById(R.id.media_list_rv);
        mParentLayout = rootView.findViewById(R.id.parent_layout);
        mErrorText = rootView.findViewById(R.id.error_text);
        mProgressImage = rootView.findViewById(R.id.progress_image);
        mSearchView = rootView.findViewById(R.id.search_view);
        mLoadMoreProgress = rootView.findViewById(R.id.loading_progress_image);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.media_swipeview);
        mAudioRecylerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mAudioRecylerView.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the same content type string that fetchAudioBookList and
        // sendDownloadCommand send.
        mMediaAdapter = new MediaAdapter(new WeakReference<>(getActivity()), "12");
        mAudioRecylerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setData(mMediaContentList);
        // Held through a WeakReference, so the adapter's reference alone does not keep this
        // fragment reachable.
        mMediaAdapter.setMediaCommandListener(new WeakReference<IMediaCommandListener>(this));
        mParentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.toolbar_color));
        // the store has no pull to refresh: its empty sentence promises none, in white as its other texts on the blue
        mErrorText.setText(R.string.media_store_empty);
        mErrorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        mAudioRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 10 rows loaded, the next page is requested once row 8 is visible;
                // with mPageNo 1 and mTotalPages 3 that is page 2, and after page 3 paging stops.
                int total = mLinearLayoutManager.getItemCount();
                int lastItem = ((LinearLayoutManager) mAudioRecylerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads the next page once the second-to-last row is visible. The row must be
                // total - 2 or later, and a request must not already be in flight. mPageNo must
                // also differ from mTotalPages, so a response that reports 0 pages never stops
                // paging this way.
                if (lastItem >= total - 2 && !mIsLoading && mPageNo != mTotalPages) {
                    mPageNo++;
                    mIsLoading = true;
                    showLoadingProgress();
                    fetchAudioBookList(mPageNo, mSearchQuery);
                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Only empty text acts: clearing the box rereads the database and reloads the
                // unfiltered page 1. Other changes wait for submit.
                if ("".equals(newText)) {
                    fetchAudioBookListFromDB();
                    loadAllData();
                    mSearchView.clearFocus();
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new search restarts from page 1 with the keyword. Pages loaded later by
                // scrolling pass the same keyword, so they stay filtered.
                mSearchQuery = query;
                mPageNo = 1;
                mMediaContentList.clear();
                showProgress();
                fetchAudioBookList(mPageNo, query);
                // Set after the request so scroll paging stays blocked until this first page
                // brings items.
                mIsLoading = true;
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search does the same reload as clearing its text.
                fetchAudioBookListFromDB();
                loadAllData();

                return false;
            }
        });

        // Keeps the search field expanded instead of collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSwipeRefreshLayout.setEnabled(false);

        return rootView;
    }

    /**
     * Builds one page request: portal token from app config (empty if unset), page number, page
     * size 10, and a keyword only when the query is non-empty, so null and "" both mean
     * unfiltered.
     */
    private void fetchAudioBookList(int pageNo, String query) {
        new StringBuilder().append("requesting page no:").append(pageNo);
        String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        MediaRequest mediaRequest = new MediaRequest(portalToken);
        mediaRequest.setContentType("12");
        mediaRequest.setPageNo(String.valueOf(pageNo));
        mediaRequest.setPageSize(String.valueOf(DEFAULT_PAGE_SIZE));
        if(!TextUtils.isEmpty(query)) {
            mediaRequest.setKeyword(query);
        }

        // mDeviceManagerService is assigned in onStart, so every request path must run after it.
        mDeviceManagerService.getMediaList(mediaRequest, new Response.Listener<MediaResponse>() {
            @Override
            public void onResponse(MediaResponse mediaResponse) {

                // Spinners are hidden before the attached check, so they stop even if the fragment
                // has left.
                dismissProgress();

                if (mediaResponse != null) {
                    if (!isAdded())
                        return;
                    MediaResponse.Content[] contents = mediaResponse.getContents();
                    mTotalPages = mediaResponse.getTotalPages();

                    // A zero page count shows the empty text at once; any contents in the same
                    // response still run below and show the list again.
                    if(mTotalPages == 0) {
                        mAudioRecylerView.setVisibility(View.GONE);
                        mErrorText.setVisibility(View.VISIBLE);
                    }

                    if (contents != null && contents.length != 0) {
                        // The index is reset only when a first page fills an empty list, so a
                        // stale index from before a reload is dropped.
                        if (mMediaContentList.isEmpty()) {
                            mLastPlayedIndex = -1;
                        }
                        for (int i = 0; i < contents.length; i++) {
                            MediaResponse.Content content = contents[i];
                            MediaContent mediaContent = new MediaContent(content.getFileUrl(), content.getThumbnail(), content.getFile(), content.getSize(), content.getLength(), content.getMD5Checksum(), content.getTitle(), content.getThumbnailUrl(), "12");
                            if (mDownloadedMediaList.contains(mediaContent))
                                    mediaContent.setDownloadable(false);

                            // An item is marked as playing by matching its file name against
                            // mLastPlayedMedia. The index of the match is its position in
                            // mMediaContentList, and it is reset only when a first page fills an
                            // empty list.
                            if(mediaContent.getFile().equals(mLastPlayedMedia)) {
                                mediaContent.setPlaying(true);
                                // Example: with 10 rows from page 1 and a match third on page 2,
                                // mLastPlayedIndex becomes 12.
                                mLastPlayedIndex = mMediaContentList.size();
                            } else
                                mediaContent.setPlaying(false);
                            mMediaContentList.add(mediaContent);
                        }
                        mMediaAdapter.setData(mMediaContentList);
                        mMediaAdapter.notifyDataSetChanged();
                        mIsLoading = false;
                        mAudioRecylerView.setVisibility(View.VISIBLE);
                        mErrorText.setVisibility(View.GONE);
                    } else if (mMediaContentList.size() == 0) {
                        mAudioRecylerView.setVisibility(View.GONE);
                        mErrorText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                // A failed request shows the empty state only when no rows are loaded; a failed
                // later page keeps the current list.
                if (mMediaContentList.size() == 0 && isAdded()) {
                    mErrorText.setVisibility(View.VISIBLE);
                    mAudioRecylerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Download AudioBooks");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The database is read before loadAllData so downloaded items can be matched as the first
        // page arrives; the service is assigned before the request needs it.
        fetchAudioBookListFromDB();
        mDeviceManagerService = DeviceManagerService.getInstance(getContext());
        mErrorText.setVisibility(View.GONE);
        loadAllData();
    }


    /**
     * Resets search and paging and clears the rows before asking for page 1, so the response is
     * appended to an empty list.
     */
    private void loadAllData() {

        mSearchQuery = null;
        mPageNo = 1;
        mMediaContentList.clear();
        showProgress();
        fetchAudioBookList(mPageNo, null);
        mIsLoading = true;
    }

    private void showProgress() {

        // The list stays hidden behind the spinner until a response with items shows it again.
        mAudioRecylerView.setVisibility(View.GONE);
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mProgressImage.setVisibility(View.VISIBLE);
        mProgressImage.startAnimation(rotate);
    }

    /**
     * play starts row index after releasing any current player; stop releases the player and
     * forgets the playing item, leaving the row's mark to the adapter.
     */
    @Override
    public void playPauseMedia(int index, boolean play) {

        mCurrentPos = index;
        if (play) {
            // Any earlier player, playing or still preparing, is stopped before playMedia creates
            // the new one.
            if(mMediaPlayer != null)
                stopMedia();
            playMedia(index);
        }
        else {
            stopMedia();
            mLastPlayedIndex = -1;
            mLastPlayedMedia = "";
        }
    }

    @Override
    public void deleteMedia(int index) {

    }

    /**
     * One download command at a time: taps are ignored while the dialog from an earlier command is
     * showing.
     */
    @Override
    public void downloadMedia(int index) {
        if(mIsInProgress)
            return;
        showProgressDialog();
        sendDownloadCommand(index);
    }

    @Override
    public void uploadMedia(int index) {

    }

    @Override
    public void renameMedia(int index) {

    }



    /**
     * The dialog is created once and reused for playback preparation and download commands.
     */
    private void showProgressDialog() {

        if (mProgressDialog == null)
            createProgressDialog();

        mProgressDialog.show();
        // mIsInProgress mirrors the dialog being shown. It is cleared through
        // dismissProgressDialog or by cancelling the dialog.
        mIsInProgress = true;
    }

    private void createProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomAlertDialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        // The dialog can be cancelled by the user, which resets mIsInProgress through the cancel
        // listener.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsInProgress = false;
            }
        });
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Clears mIsInProgress even when the dialog is not showing, so a later download is never
     * blocked by a stale flag.
     */
    private void dismissProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
        mIsInProgress = false;
    }

    /**
     * Asks the device to download the row's file, sending its size as text and its MD5 checksum;
     * the reply's response message says what happened.
     */
    private void sendDownloadCommand(final int index) {
        String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        final MediaContent mediaContent = mMediaContentList.get(index);
        PublishCommand publishCommand = new PublishCommand(portalToken, mRegistrationID, "device_dowload_audio", null);
        publishCommand.setMode("12");
        publishCommand.setValue(mediaContent.getFile());
        publishCommand.setSetup(String.valueOf(mediaContent.getSize()));
        publishCommand.setSum(mediaContent.getMD5Checksum());
        DeviceManager deviceManager = DeviceManager.getInstance(getActivity());
        deviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {

                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    if (response != null && response.getStatus() == 200) {

                        String responseMessage = response.getData().getOutput().getResponseMessage();
                        new StringBuilder().append("download response:").append(responseMessage);
                        // Only a message with exactly one colon is examined; any other shape shows
                        // no toast.
                        String[] splitResponse = responseMessage.split(":");

                        if (splitResponse != null && splitResponse.length == 2) {

                            // A short value after the colon is an error code: -7 memory full, -9 media already exists
                            if (splitResponse[1].trim().length() <= 2) {

                                if ("-7".equals(splitResponse[1].trim())) {
                                    String message = getString(R.string.download_media_failed) + getString(R.string.memory_full);
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                } else if ("-9".equals(splitResponse[1].trim())) {
                                    Toast.makeText(getActivity(), getString(R.string.media_exists), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.download_media_failed), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A value of three or more characters counts as success; the row
                                // becomes not downloadable so it cannot be requested again.
                                Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                                mMediaContentList.get(index).setDownloadable(false);
                                mMediaAdapter.notifyItemChanged(index);
                            }
                        }
                    } else {
                        // A null response or a status other than 200 is reported as a failed
                        // download.
                        Toast.makeText(getActivity(), getString(R.string.download_media_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (getActivity() != null && isAdded()) {
                    dismissProgressDialog();
                    Toast.makeText(getActivity(), getString(R.string.download_media_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing when no player exists; item marks and the last-played fields are left to
     * callers.
     */
    private void stopMedia() {
        // The player is released whether it is playing, paused or still preparing.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onStop() {
        // Playback stops whenever the fragment stops, before the superclass runs.
        stopMedia();
        super.onStop();
    }

    /**
     * Reads this registration's stored media of two types into mDownloadedMediaList. Example:
     * stored name Red_Fox gives title "Red Fox" and file "Red_Fox_AB.mp3", which can match a
     * fetched item.
     */
    private void fetchAudioBookListFromDB() {
        List<MediaDetail> medias = new Select().from(MediaDetail.class).where("mediaType =?", "02").where("registrationId =?", mRegistrationID).execute();
        for (MediaDetail media : medias) {
            new StringBuilder().append("fetched from db:").append(media.getMediaName());
            mFwVersion = media.getFirmwareVersion();
            MediaContent mediaContent = new MediaContent();
            mediaContent.setTitle(media.getMediaName().replaceAll("_", " "));
            mediaContent.setFile(media.getMediaName() + "_AB.mp3");
            mediaContent.setContentType("02");
            mDownloadedMediaList.add(mediaContent);
        }

        medias = new Select().from(MediaDetail.class).where("mediaType =?", "12").where("registrationId =?", mRegistrationID).execute();

        for (MediaDetail media : medias) {
            new StringBuilder().append("fetched from db:").append(media.getMediaName());
            MediaContent mediaContent = new MediaContent();
            mediaContent.setTitle(media.getMediaName().replaceAll("_", " "));
            mediaContent.setFile(media.getMediaName() + "_AB.mp3");
            mediaContent.setContentType("12");
            mDownloadedMediaList.add(mediaContent);
        }
    }

    /**
     * When reported not visible, playback stops and the marked row is cleared, but only while
     * mLastPlayedIndex points at a loaded row.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if(mLastPlayedIndex >=0 && mLastPlayedIndex < mMediaContentList.size()) {
                stopMedia();
                mMediaContentList.get(mLastPlayedIndex).setPlaying(false);
                mMediaAdapter.notifyItemChanged(mLastPlayedIndex);
                mLastPlayedIndex = -1;
                mLastPlayedMedia = "";
            }
        }
    }

    /**
     * Reverses the title mapping of fetchAudioBookListFromDB: title "Red Fox" is stored as name
     * "Red_Fox" with the current firmware version, then saved as a MediaDetail row.
     */
    private void writeToDB(MediaContent addedMedia) {
        String mediaName = addedMedia.getTitle().replaceAll(" ", "_");
        MediaDetail mediaDetail = new MediaDetail(mRegistrationID, mFwVersion, mediaName, addedMedia.getFile(),
                addedMedia.getContentType(),addedMedia.getThumbnail());
        mediaDetail.save();
    }
}
