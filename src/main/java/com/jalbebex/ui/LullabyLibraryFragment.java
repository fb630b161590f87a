/*
 * Shows a paged, searchable list of lullabies from the server for one device, previews a track
 * with a MediaPlayer and asks the device to download a chosen track. onStart reads the media names
 * already stored for the device from the database. loadAllData then requests page 1 through
 * DeviceManagerService, and the response listener appends rows to mMediaContentList, which the
 * MediaAdapter displays. Scrolling near the end requests the next page with the current keyword.
 * The adapter calls back through IMediaCommandListener with a row position to play, stop or
 * download. mLastPlayedIndex and mLastPlayedMedia track the playing row, so it stays marked when
 * pages are rebuilt.
 */
package com.jalbebex.ui;

import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Implements IMediaCommandListener so that the adapter's row actions reach playPauseMedia and
 * downloadMedia with a position in mMediaContentList.
 */
public class LullabyLibraryFragment extends Fragment implements IMediaCommandListener {
    private static final String TAG = "LullabyFragment";
    /**
     * Number of items requested per page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private RecyclerView mLullabyRecylerView;
    private RecyclerView.LayoutManager mLinearLayoutManager;
    /**
     * Rows shown by the adapter; the same list object is passed to setData, pages are appended to
     * it, and loadAllData and searches clear it before requesting page 1.
     */
    private ArrayList<MediaContent> mMediaContentList = new ArrayList<>();
    /**
     * True while a page request is outstanding, which keeps the scroll listener from starting a
     * second fetch; it is cleared only when a response arrives with contents.
     */
    private boolean mIsLoading;
    /**
     * Page last requested, starting at 1; the scroll listener compares it with mTotalPages, the
     * page count from the last response.
     */
    private int mPageNo;
    private int mTotalPages;
    private TextView mErrorText;
    private ProgressDialog mProgressDialog;
    /**
     * Read from the fragment arguments in onCreate; it filters the database queries and addresses
     * the download command.
     */
    private String mRegistrationID;
    /**
     * Taken from the last stored row of media type "00" read by fetchLullabyListFromDB, and
     * written back into each MediaDetail by writeToDB.
     */
    private String mFwVersion;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DeviceManagerService mDeviceManagerService = null;
    private MediaAdapter mMediaAdapter;
    private ImageView mProgressImage;
    private ImageView mLoadMoreProgress;
    private RelativeLayout mParentLayout;
    private MediaPlayer mMediaPlayer;
    /**
     * True while the progress dialog is up; downloadMedia ignores taps while it is set, and
     * dismissing or cancelling the dialog clears it.
     */
    private boolean mIsInProgress = false;
    /**
     * Position in mMediaContentList of the row marked as playing, or -1 when no row is marked.
     */
    private int mLastPlayedIndex = -1;
    private SearchView mSearchView;
    /**
     * Row last passed to playPauseMedia; onPrepared promotes it to mLastPlayedIndex, and onError
     * unmarks it.
     */
    private int mCurrentPos = -1;
    /**
     * Keyword of the submitted search, or null when the full list is shown.
     */
    private String mKeyword;


    /**
     * Media names stored on the device according to the database; server rows equal to one of
     * these are marked not downloadable. fetchLullabyListFromDB adds to this list without clearing
     * it.
     */
    private ArrayList<MediaContent> mDownloadedMediaList = new ArrayList<>();
    /**
     * File name of the playing track, or empty; positions change when pages reload, so the
     * response listener matches on this name to re-mark the playing row.
     */
    private String mLastPlayedMedia = "";

    /**
     * Stores the registration ID under "registration_id", the key onCreate reads back into
     * mRegistrationID.
     */
    public static LullabyLibraryFragment newInstance(String registrationID) {
        LullabyLibraryFragment lullabyFragment = new LullabyLibraryFragment();
        Bundle args = new Bundle();
        args.putString("registration_id", registrationID);
        lullabyFragment.setArguments(args);
        return lullabyFragment;
    }

    /**
     * Create media player.
     */
    private void createMediaPlayer() {
        // Builds a new player for each track; playPauseMedia releases any earlier player through
        // stopMedia before playMedia reaches here.
        mMediaPlayer = new MediaPlayer();
        showProgressDialog();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Player callbacks can arrive after the fragment has left its activity; returning
                // early avoids touching views or the adapter when detached.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                dismissProgressDialog();

                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }

                // Unmarks the previously playing row before the new position becomes the playing
                // one; the bounds check covers a list that a reload has cleared.
                if (mLastPlayedIndex >= 0 && mLastPlayedIndex < mMediaContentList.size()) {
                    mMediaContentList.get(mLastPlayedIndex).setPlaying(false);
                    mMediaAdapter.notifyDataSetChanged();

                }
                mLastPlayedIndex = mCurrentPos;
                // Checks mCurrentPos against the list, which may have shrunk while the track was
                // preparing.
                if (mLastPlayedIndex >= 0 && mLastPlayedIndex < mMediaContentList.size()) {
                    mLastPlayedMedia = mMediaContentList.get(mLastPlayedIndex).getFile();
                }
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Dismisses before the attach check, so the dialog closes even when the fragment
                // has been detached.
                dismissProgressDialog();
                if (getActivity() == null || !isAdded()) {
                    return false;
                }
                if (mCurrentPos >= 0 && mCurrentPos < mMediaContentList.size()) {
                    mMediaContentList.get(mCurrentPos).setPlaying(false);
                    mMediaAdapter.notifyItemChanged(mCurrentPos);
                }
                // Returning false makes MediaPlayer go on to call the completion listener, which
                // releases the player and clears the playing state.
                return false;
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (mLastPlayedIndex >= 0 && mLastPlayedIndex < mMediaContentList.size()) {
                    mMediaContentList.get(mLastPlayedIndex).setPlaying(false);
                    mMediaAdapter.notifyItemChanged(mLastPlayedIndex);
                }
                // Clearing both the index and the file name keeps a later page reload from
                // re-marking this finished track.
                mLastPlayedIndex = -1;
                mLastPlayedMedia = "";
                // Releases the player and drops the reference; later stopMedia calls then see null
                // and do nothing.
                mp.release();
                mMediaPlayer = null;

            }
        });
    }

    /**
     * Create progress dialog.
     */
    private void createProgressDialog() {

        // Created on the first showProgressDialog call and reused afterwards; it needs an attached
        // activity for its window and string.
        mProgressDialog = new ProgressDialog(getActivity(), R.style.CustomAlertDialogTheme);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.please_wait));
        // Cancelling by back or outside touch clears mIsInProgress through the cancel listener.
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
     * Dismiss progress.
     */
    private void dismissProgress() {
        // Hides both the full-screen spinner used for page 1 and the small one used for later
        // pages, because the response and error paths call this without knowing which one is
        // showing.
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
     * Dismiss progress dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so every finish path unblocks
        // downloadMedia.
        mIsInProgress = false;
    }

    /**
     * Fetch lullaby list.
     *
     * @param pageNo the page no
     * @param keyword optional search keyword
     */
    private void fetchLullabyList(int pageNo, String keyword) {
        StringBuilder builder = new StringBuilder();
        builder.append("requesting page no:").append(pageNo);

        // The portal token comes from app config with an empty default and is sent with every list
        // request.
        String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        MediaRequest mediaRequest = new MediaRequest(portalToken);
        // Page number and page size are sent as strings, and the content type string is the same
        // one given to the adapter and to each MediaContent built below.
        mediaRequest.setContentType("10");
        mediaRequest.setPageNo(String.valueOf(pageNo));
        mediaRequest.setPageSize(String.valueOf(DEFAULT_PAGE_SIZE));
        // A null or empty keyword leaves the keyword unset, so the request covers the full list.
        if (!TextUtils.isEmpty(keyword)) {
            mediaRequest.setKeyword(keyword);
        }
        Response.Listener<MediaResponse> listener = new Response.Listener<MediaResponse>() {
            @Override
            public void onResponse(MediaResponse response) {
                dismissProgress();
                // dismissProgress runs before this check, so the spinners stop even for a null
                // response or a detached fragment.
                if (response == null || !isAdded()) {
                    return;
                }
                MediaResponse.Content[] contents = response.getContents();
                mTotalPages = response.getTotalPages();
                // A page count of zero shows the empty message, but if contents still arrive the
                // else branch below shows the list again.
                if (mTotalPages == 0) {
                    mLullabyRecylerView.setVisibility(View.GONE);
                    mErrorText.setVisibility(View.VISIBLE);
                }
                if (contents == null || contents.length == 0) {
                    // An empty page after earlier pages keeps the rows already shown; the message
                    // appears only when nothing has loaded at all.
                    if (mMediaContentList.size() == 0) {
                        mLullabyRecylerView.setVisibility(View.GONE);
                        mErrorText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Indices found here are positions in the combined list; the mark is reset
                    // only when a first page fills an empty list.
                    if (mMediaContentList.isEmpty()) {
                        mLastPlayedIndex = -1;
                    }
                    for (int i = 0; i < contents.length; i++) {
                        MediaResponse.Content content = contents[i];
                        MediaContent mediaContent = new MediaContent(content.getFileUrl(),
                                content.getThumbnail(), content.getFile(), content.getSize(),
                                content.getLength(), content.getMD5Checksum(), content.getTitle(),
                                content.getThumbnailUrl(), "10");
                        // contains depends on MediaContent's equality, so a server row that
                        // matches a stored name is shown as already downloaded.
                        if (mDownloadedMediaList.contains(mediaContent)) {
                            mediaContent.setDownloadable(false);
                        }

                        // A row whose file name matches mLastPlayedMedia gets the playing mark
                        // back, and its index is the list size before the add. For example, the
                        // third row of page 2 lands at index 12 after the ten rows of page 1.
                        if (mediaContent.getFile().equals(mLastPlayedMedia)) {
                            mediaContent.setPlaying(true);
                            mLastPlayedIndex = mMediaContentList.size();
                        } else {
                            mediaContent.setPlaying(false);
                        }
                        mMediaContentList.add(mediaContent);
                    }

                    // Hands the same list back to the adapter and redraws every row; mIsLoading is
                    // cleared only on this branch.
                    mMediaAdapter.setData(mMediaContentList);
                    mMediaAdapter.notifyDataSetChanged();
                    mIsLoading = false;
                    mLullabyRecylerView.setVisibility(View.VISIBLE);
                    mErrorText.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // On failure the rows already loaded stay; the error text replaces the list only
                // when nothing has loaded.
                if (mMediaContentList.size() == 0 && isAdded()) {
                    mErrorText.setVisibility(View.VISIBLE);
                    mLullabyRecylerView.setVisibility(View.GONE);
                }
            }
        };

        // mDeviceManagerService is assigned in onStart, so fetches depend on onStart having run
        // first.
        mDeviceManagerService.getMediaList(mediaRequest, listener, errorListener);
    }


    /**
     * Fetch media already stored on the device from the db.
     */
    private void fetchLullabyListFromDB() {

        // Two ActiveAndroid queries read this device's stored media, one for type "00" and one for
        // type "10". Only the first loop updates mFwVersion, so it ends as the version of the last
        // "00" row.
        List<MediaDetail> mediaList1 = new Select().from(MediaDetail.class)
                .where("mediaType =?", "00")
                .where("registrationId =?", mRegistrationID)
                .execute();
        List<MediaDetail> mediaList2 = new Select().from(MediaDetail.class)
                .where("mediaType =?", "10")
                .where("registrationId =?", mRegistrationID)
                .execute();
        MediaContent mediaContent;
        for (MediaDetail mediaDetail : mediaList1) {
            StringBuilder builder = new StringBuilder();
            builder.append("fetched from db:").append(mediaDetail.getMediaName());
            mFwVersion = mediaDetail.getFirmwareVersion();
            mediaContent = new MediaContent();
            // The display title turns underscores into spaces, the reverse of writeToDB, while the
            // file keeps the stored name unchanged.
            mediaContent.setTitle(mediaDetail.getMediaName().replaceAll("_", " "));
            mediaContent.setFile(mediaDetail.getMediaName());
            // Entries from both queries are tagged with content type "10", the same string used
            // for the rows built from the server.
            mediaContent.setContentType("10");
            mDownloadedMediaList.add(mediaContent);

        }

        for (MediaDetail mediaDetail : mediaList2) {

            StringBuilder builder = new StringBuilder();
            builder.append("fetched from db:").append(mediaDetail.getMediaName());
            mediaContent = new MediaContent();
            mediaContent.setTitle(mediaDetail.getMediaName().replaceAll("_", " "));
            mediaContent.setFile(mediaDetail.getMediaName());
            mediaContent.setContentType("10");
            mDownloadedMediaList.add(mediaContent);
        }
    }

    /**
     * Resets the page, the keyword and the rows before requesting page 1, so the response fills an
     * empty list and resets mLastPlayedIndex; mIsLoading is set after the request is issued.
     */
    private void loadAllData() {
        mPageNo = 1;
        mKeyword = null;
        mMediaContentList.clear();
        showProgress();
        fetchLullabyList(mPageNo, null);
        mIsLoading = true;
    }

    /**
     * Play media.
     *
     * @param pos the pos
     */
    private void playMedia(int pos) {
        // pos must be a valid index into mMediaContentList; get throws here, before the try block,
        // if it is not.
        String playUrl = mMediaContentList.get(pos).getFileUrl();
        showProgressDialog();
        // setDataSource and prepareAsync can throw; the catch hides the dialog, shows a failure
        // toast, and clears and redraws the row's playing flag. Playback itself starts later in
        // onPrepared.
        try {
            createMediaPlayer();
            mMediaPlayer.setDataSource(playUrl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(getActivity(), getString(R.string.media_play_failed), Toast.LENGTH_SHORT).show();
            mMediaContentList.get(pos).setPlaying(false);
            mMediaAdapter.notifyItemChanged(pos);
        }

    }

    /**
     * Send download command.
     *
     * @param pos the pos
     */
    private void sendDownloadCommand(final int pos) {

        String portalToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        String command = "device_dowload_audio";
        // The command sends the file name as value, the size as setup and the MD5 checksum as sum;
        // its mode string is the same content type used elsewhere.
        MediaContent mediaContent = mMediaContentList.get(pos);
        final PublishCommand publishCommand = new PublishCommand(portalToken, mRegistrationID, command, null);
        publishCommand.setMode("10");
        publishCommand.setValue(mediaContent.getFile());
        publishCommand.setSetup(String.valueOf(mediaContent.getSize()));
        publishCommand.setSum(mediaContent.getMD5Checksum());
        DeviceManager deviceManager = DeviceManager.getInstance(getActivity());
        deviceManager.publishCommandRequest(publishCommand, new Response.Listener<JobStatusResponse>() {
            @Override
            public void onResponse(JobStatusResponse response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // The dialog shown by downloadMedia is dismissed on each outcome while the
                // fragment is attached, which also clears mIsInProgress.
                dismissProgressDialog();
                if (response != null && response.getStatus() == 200) {
                    String downloadResp = response.getData().getOutput().getResponseMessage();
                    StringBuilder builder = new StringBuilder();
                    builder.append("download response:").append(downloadResp);
                    // The device reply is split on ':' into a label and a value, for example
                    // "x:-7" gives "-7" as respMessage[1].
                    String respMessage[] = downloadResp.split(":");
                    // A reply that does not split into exactly two parts shows no message.
                    if (respMessage != null && respMessage.length == 2) {
                        // A trimmed value longer than two characters counts as success and marks
                        // the row not downloadable. Two-character values such as "-7" or "-9" are
                        // read as codes, so " -7" trims to "-7" and shows the memory-full message.
                        if (respMessage[1].trim().length() > 2) {
                            Toast.makeText(getActivity(), getString(R.string.success), Toast.LENGTH_SHORT).show();
                            mMediaContentList.get(pos).setDownloadable(false);
                            mMediaAdapter.notifyItemChanged(pos);
                        } else {
                            if ("-7".equals(respMessage[1].trim())) {
                                String userMessage = getString(R.string.download_media_failed) + getString(R.string.memory_full);
                                Toast.makeText(getActivity(), userMessage, Toast.LENGTH_SHORT).show();

                            } else if ("-9".equals(respMessage[1].trim())) {
                                Toast.makeText(getActivity(), getString(R.string.media_exists), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.download_media_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // A missing response or any status other than 200 shows the generic failure
                    // message.
                    Toast.makeText(getActivity(), getString(R.string.download_media_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                dismissProgressDialog();
                Toast.makeText(getActivity(), getString(R.string.download_media_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Show loading progress.
     */
    private void showLoadingProgress() {
        // The small spinner is used for later pages, so the rows already loaded stay on screen
        // while it turns.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mLoadMoreProgress.startAnimation(animation);
    }

    /**
     * Show progress.
     */
    private void showProgress() {
        // Hides the list during a first-page load; the response listener shows it again once rows
        // arrive.
        mLullabyRecylerView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
        mProgressImage.setVisibility(View.VISIBLE);
        mProgressImage.startAnimation(animation);
    }

    /**
     * Show progress dialog.
     */
    private void showProgressDialog() {

        // Creates the dialog on first use; setting mIsInProgress here is what makes downloadMedia
        // ignore further taps.
        if (mProgressDialog == null) {
            createProgressDialog();
        }
        mProgressDialog.show();
        mIsInProgress = true;
    }


    /**
     * Stop media.
     */
    private void stopMedia() {
        // Releases the player whether it is playing, paused or preparing.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;

        }
    }

    /**
     * Write to db.
     *
     * @param mediaContent the media content
     */
    private void writeToDB(MediaContent mediaContent) {
        // Stores the title with spaces turned into underscores as the media name, which
        // fetchLullabyListFromDB turns back into spaces; mFwVersion comes from the last database
        // read.
        String mediaName = mediaContent.getTitle().replaceAll(" ", "_");
        MediaDetail mediaDetail = new MediaDetail(mRegistrationID, mFwVersion, mediaName,
                mediaContent.getFile(), mediaContent.getContentType(), mediaContent.getThumbnail());
        mediaDetail.save();
    }

    @Override
    public void deleteMedia(int pos) {

    }

    @Override
    public void downloadMedia(int pos) {
        // A showing progress dialog blocks a second download until the first one finishes or the
        // user cancels the dialog.
        if (mIsInProgress) {
            return;
        }
        showProgressDialog();
        sendDownloadCommand(pos);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; without them mRegistrationID stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRegistrationID = bundle.getString("registration_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_list, container, false);
        mLullabyRecylerView = (RecyclerView) rootView.findViewById(R.id.media_list_rv);
        mParentLayout = (RelativeLayout) rootView.findViewById(R.id.parent_layout);
        mErrorText = (TextView) rootView.findViewById(R.id.error_text);
        mProgressImage = (ImageView) rootView.findViewById(R.id.progress_image);
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view);
        mLoadMoreProgress = (ImageView) rootView.findViewById(R.id.loading_progress_image);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.media_swipeview);
        mLullabyRecylerView.setHasFixedSize(true);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLullabyRecylerView.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the activity and this listener only through weak references, so it does
        // not by itself keep them reachable.
        mMediaAdapter = new MediaAdapter(new WeakReference<Context>(getActivity()), "10");
        mLullabyRecylerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setData(mMediaContentList);
        mMediaAdapter.setMediaCommandListener(new WeakReference<IMediaCommandListener>(this));

        mParentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.toolbar_color));
        // the store has no pull to refresh: its empty sentence promises none, in white as its other texts on the blue
        mErrorText.setText(R.string.media_store_empty);
        mErrorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));


        mLullabyRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = mLinearLayoutManager.getItemCount();
                int lastVisibleItemPosition = ((LinearLayoutManager) mLullabyRecylerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads the next page once the last visible row is within three of the end.
                // With 10 items that is position 7 or later.
                if (lastVisibleItemPosition >= visibleItemCount - 3) {
                    // Further pages are requested only when no fetch is outstanding and the last
                    // requested page differs from the reported page count. For example, with 3
                    // pages, loading stops once page 3 has been requested.
                    if (!mIsLoading && mPageNo != mTotalPages) {
                        mPageNo = mPageNo + 1;
                        mIsLoading = true;
                        // The small spinner is used here because earlier pages stay visible.
                        showLoadingProgress();
                        fetchLullabyList(mPageNo, mKeyword);
                    }
                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query text re-reads the stored names, reloads the full list and
                // drops focus; other text changes do nothing until submitted.
                if ("".equals(newText)) {
                    fetchLullabyListFromDB();
                    loadAllData();
                    mSearchView.clearFocus();
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A search restarts at page 1. Scrolling later fetches further pages with the same
                // keyword, and those results are appended.
                mPageNo = 1;
                mKeyword = query;
                mMediaContentList.clear();
                showProgress();
                fetchLullabyList(mPageNo, query);
                mIsLoading = true;
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search reloads the stored names and the full list from page 1, the
                // same as clearing the text.
                fetchLullabyListFromDB();
                loadAllData();
                return false;
            }
        });

        // Keeps the search field expanded instead of collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        // With swipe refresh disabled, reloads come only from onStart and from clearing or closing
        // the search.
        mSwipeRefreshLayout.setEnabled(false);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics on every resume.
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Download Lullaby");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the stored names are read again and the list reloads from page
        // 1. The service is assigned before loadAllData because fetchLullabyList calls it.
        fetchLullabyListFromDB();
        mDeviceManagerService = DeviceManagerService.getInstance(getContext());
        mErrorText.setVisibility(View.GONE);
        loadAllData();

    }

    @Override
    public void onStop() {
        // Releases the player when the fragment stops, so audio does not continue off screen.
        stopMedia();
        super.onStop();

    }

    @Override
    public void playPauseMedia(int pos, boolean play) {
        // Records the row first so that the player listeners know which row to mark or unmark.
        mCurrentPos = pos;
        if (play) {
            // Any current player is released before playMedia creates a new one for pos.
            if (mMediaPlayer != null) {
                stopMedia();
            }
            playMedia(pos);
        } else {
            stopMedia();
            // Stopping clears the tracked track so that a page reload does not re-mark it as
            // playing.
            mLastPlayedIndex = -1;
            mLastPlayedMedia = "";
        }
    }

    @Override
    public void renameMedia(int pos) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // When the fragment is hidden, playback stops and the playing row is unmarked. The
            // bounds check also keeps this away from the adapter before any rows exist, since the
            // list is then empty.
            if (mLastPlayedIndex >= 0 && mLastPlayedIndex < mMediaContentList.size()) {
                stopMedia();
                mMediaContentList.get(mLastPlayedIndex).setPlaying(false);
                mMediaAdapter.notifyItemChanged(mLastPlayedIndex);
                mLastPlayedIndex = -1;
                mLastPlayedMedia = "";
            }
        }
    }

    @Override
    public void uploadMedia(int pos) {

    }
}
