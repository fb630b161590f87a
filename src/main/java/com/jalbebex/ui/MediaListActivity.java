/*
 * Shows a device's audio media in tabs and keeps those tabs in step with replies from the device
 * and the cloud. onCreate reads the registration id and firmware version, falling back to the
 * cached device profile for the version, and finishes if either is missing. onStart then asks
 * which media is playing and loads the lists. setUpPagerAdapter builds either the playlist view
 * (lullaby, audio book and recording tabs) or the store view (two library tabs), and back returns
 * from store to playlist and reloads. DeviceManager replies are pushed into whichever playlist
 * fragments are currently added, and those fragments can call back through IMediaStatusUpdater.
 */
package com.jalbebex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.hubble.database.MediaDetail;

import com.activeandroid.query.Select;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obbetia.carecam.R;
import com.google.android.material.tabs.TabLayout;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.DownloadedMediaResponse;
import com.jalbebex.framework.service.cloudclient.media.pojo.response.PreloadedMediaResponse;
import com.jalbebex.model.MediaContent;
import com.jalbebex.registration.interfaces.IMediaStatusUpdater;

import java.util.ArrayList;
import java.util.List;

public class MediaListActivity extends AppCompatActivity implements View.OnClickListener,
        IMediaStatusUpdater
{
    private final static String TAG = "MediaListActivity";
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;

    private AudioBookLibraryFragment mAudioBookLibraryFragment;
    private LullabyLibraryFragment mLullabyLibraryFragment;

    private AudioBookFragment mAudioBookFragment;
    private LullabyFragment mLullabyFragment;
    private RecordingFragment mRecordingFragment;

    private String mRegistrationID;
    private String mFwVersion;
    private ImageView mAudioStoreImage;
    private ImageView mBackButton;

    /**
     * True while the store tabs are shown. It decides which layout setUpPagerAdapter builds and
     * what the back action does.
     */
    private boolean mIsMediaStoreView = false;
    private DeviceManager mDeviceManager;
    private TextView mMediaTitle;

    private SecureConfig settings = HubbleApplication.AppConfig;
    /**
     * Set when a downloaded-list request starts and cleared on its reply or error. Calls made in
     * between, such as the one chained after the preloaded list, return without sending a second
     * request.
     */
    private boolean mDownloadFetchInProgress = false;
    
    /**
     * Recording items from the latest successful downloaded-list reply. getRecordedList hands this
     * same list to the recording fragment without a new request.
     */
    public List<MediaContent> mRecordingList = new ArrayList<MediaContent>();

    /**
     * Fetches the preloaded list when the stored one is missing or belongs to
     * another firmware version, otherwise only the downloaded list.
     */
    private void fetchMediaList()
    {
        if (isPreloadedFetchRequired())
        {
            getPreloadedList(mRegistrationID);
        }
        else
        {
            getDownloadedList(mRegistrationID);
        }
    }

    /**
     * Queries the local MediaDetail table for this registration's rows of types "00" and "02".
     * Returns true when either set is empty, the firmware version is unknown, or the first row of
     * either set holds a firmware version different from mFwVersion; only the first row of each
     * set is compared. Example: rows stored under version A while mFwVersion is B give true, so
     * the preloaded lists are fetched again.
     */
    private boolean isPreloadedFetchRequired()
    {
        List<MediaDetail> preloadedLullabyList = new Select().from(MediaDetail.class)
                .where("registrationId =?", mRegistrationID)
                .where("mediaType=?", "00").execute();

        List<MediaDetail> preloadedStoryList = new Select().from(MediaDetail.class)
                .where("registrationId =?", mRegistrationID)
                .where("mediaType=?", "02").execute();

        if (preloadedLullabyList == null || preloadedLullabyList.size() == 0
                || preloadedStoryList == null
                || preloadedStoryList.size() == 0
                || mFwVersion == null
                || !mFwVersion.equals(preloadedLullabyList.get(0).getFirmwareVersion())
                || !mFwVersion.equals(preloadedStoryList.get(0).getFirmwareVersion()))
        {
            return true;
        }
        return false;
    }

    /**
     * Each call creates new fragments and a new adapter and replaces the pager's adapter and tabs.
     * The store branch leaves the playlist fragment fields holding their earlier instances, so
     * reply handlers reach those only while isAdded() is true.
     */
    private void setUpPagerAdapter()
    {
        if (mIsMediaStoreView)
        {
            mAudioBookLibraryFragment = AudioBookLibraryFragment.newInstance(mRegistrationID);
            mLullabyLibraryFragment = LullabyLibraryFragment.newInstance(mRegistrationID);

            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

            mViewPagerAdapter.addFragment(mLullabyLibraryFragment, getString(R.string.lullaby_title));
            mViewPagerAdapter.addFragment(mAudioBookLibraryFragment, getString(R.string.audio_book_title));

            mMediaTitle.setText(R.string.audio_store_title);
        }
        else
        {
            mAudioBookFragment = AudioBookFragment.newInstance(mRegistrationID, mFwVersion);
            mLullabyFragment = LullabyFragment.newInstance(mRegistrationID, mFwVersion);
            mRecordingFragment = RecordingFragment.newInstance(mRegistrationID, mFwVersion);

            // Only the playlist fragments get this activity as status updater, which lets them
            // call the IMediaStatusUpdater methods implemented here.
            mAudioBookFragment.setMediaStatusUpdater(this);
            mLullabyFragment.setMediaStatusUpdater(this);
            mRecordingFragment.setMediaStatusUpdater(this);
            
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

            // The order of these calls fixes the page index: lullaby 0, audio book 1, recording 2.
            mViewPagerAdapter.addFragment(mLullabyFragment, getString(R.string.lullaby_title));
            mViewPagerAdapter.addFragment(mAudioBookFragment, getString(R.string.audio_book_title));
            mViewPagerAdapter.addFragment(mRecordingFragment, getString(R.string.recording_title));

            mMediaTitle.setText(R.string.audio_playlist);
        }
        mViewPager.setAdapter(mViewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void getCurrentPlayingMedia(String regId)
    {
        // Sends a get_playing_media command with the stored portal token, or an empty string when
        // none is stored.
        String authToken = HubbleApplication.AppConfig.getString("string_PortalToken", "");
        PublishCommand publishCmd = new PublishCommand(authToken, regId,
                "get_playing_media", null);

        mDeviceManager.publishCommandRequest(publishCmd,
                new Response.Listener<JobStatusResponse>()
                {
                    @Override
                    public void onResponse(JobStatusResponse mediaResp)
                    {
                        // The message is read only for a successful status with data and output
                        // present.
                        if (mediaResp.getStatus() == 200 && !isFinishing()
                                && mediaResp.getData() != null
                                && mediaResp.getData().getOutput() != null)
                        {
                            // The reply text must split on ":" into exactly two parts. The trimmed
                            // second part is either "-2" or a comma-separated list; any other
                            // shape is ignored.
                            String resp = mediaResp.getData().getOutput().getResponseMessage();
                            String[] details = resp.split(":");
                            if (details != null && details.length == 2)
                            {
                                String val = details[1].trim();
                                // "-2" means nothing is playing
                                if ("-2".equals(val))
                                {
                                    if (mAudioBookFragment != null && mAudioBookFragment.isAdded())
                                    {
                                        mAudioBookFragment.setCurrentPlayingMedia("", "");
                                    }

                                    if (mLullabyFragment != null && mLullabyFragment.isAdded())
                                    {
                                        mLullabyFragment.setCurrentPlayingMedia("", "");
                                    }

                                    if (mRecordingFragment != null && mRecordingFragment.isAdded())
                                    {
                                        mRecordingFragment.setCurrentPlayingMedia("", "");
                                    }
                                }
                                else
                                {
                                    // A playing reply must have exactly three comma fields. The
                                    // first two are name=value pairs giving the file name and the
                                    // play type, and the third is not read. Example:
                                    // "a=song.mp3,b=1,c=0" yields playingMusic "song.mp3" and
                                    // playType "1".
                                    String[] fileDetails = val.split(",");
                                    if (fileDetails != null && fileDetails.length == 3)
                                    {
                                        String playingMusic = null;
                                        String playType = null;
                                        try
                                        {
                                            // A field without "=" throws
                                            // ArrayIndexOutOfBoundsException, which is caught and
                                            // leaves one or both values null, so no fragment is
                                            // updated. A value that itself contains "=" keeps only
                                            // the text up to that next "=".
                                            String[] musicStrs = fileDetails[0].split("=");
                                            playingMusic = musicStrs[1];
                                            String[] playTypeStr = fileDetails[1].split("=");
                                            playType = playTypeStr[1];
                                        }
                                        catch (ArrayIndexOutOfBoundsException e)
                                        {

                                        }
                                        if (playingMusic != null && playType != null)
                                        {
                                            if (mAudioBookFragment != null
                                                    && mAudioBookFragment.isAdded())
                                            {
                                                mAudioBookFragment.setCurrentPlayingMedia(
                                                        playingMusic,
                                                        playType);
                                            }

                                            if (mLullabyFragment != null
                                                    && mLullabyFragment.isAdded())
                                            {
                                                mLullabyFragment.setCurrentPlayingMedia(playingMusic,
                                                        playType);
                                            }

                                            if (mRecordingFragment != null
                                                    && mRecordingFragment.isAdded())
                                            {
                                                mRecordingFragment.setCurrentPlayingMedia(playingMusic,
                                                        playType);
                                            }

                                            // The playing file name is stored in settings under
                                            // "playing_media" followed by the registration id.
                                            settings.putString("playing_media"
                                                    + mRegistrationID, playingMusic);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener()
                {
                    // Errors are ignored, and the fragments keep whatever playing state they had.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    }
                });
    }

    @Override
    public void getDownloadedList(String regId)
    {
    	new StringBuilder().append("getDownloadedList.. is download in progress?:").append(mDownloadFetchInProgress);
    	// A call while a request is pending returns at once and gets no reply of its own.
    	if(mDownloadFetchInProgress)
    	{
    		return;
    	}
    	mDownloadFetchInProgress = true;
    	
        String authToken = HubbleApplication.AppConfig.getString("string_PortalToken","");
        // The request is built with mRegistrationID, not with the regId argument.
        mDeviceManager.getDownloadedMediaList(authToken, mRegistrationID,
                new Response.Listener<DownloadedMediaResponse>()
                {
                    @Override
                    public void onResponse(DownloadedMediaResponse output)
                    {
                    	// Cleared before the reply is inspected, so a later refresh can start
                    	// whatever the reply holds.
                    	mDownloadFetchInProgress = false;
                        if (output != null && output.getData() != null
                                && output.getData().length > 0)
                        {
                            output.toString();
                            
                            List<MediaContent> localLullabyList = new ArrayList<>();
                            List<MediaContent> localStoryList = new ArrayList<>();
                            // mRecordingList is emptied and refilled in place, while lullaby and
                            // story items go into new lists.
                            mRecordingList.clear();

                            DownloadedMediaResponse.Data[] data = output.getData();
                            // Items of type "10" go to the lullaby tab, "12" to the audio book tab
                            // and "20" to recordings; any other type is dropped. Each downloaded
                            // item is marked deletable, and no length or size is set here.
                            for (DownloadedMediaResponse.Data medData : data)
                            {
                                MediaContent media = new MediaContent();
                                media.setFile(medData.getFilename());
                                media.setTitle(medData.getTitle());
                                media.setContentType(medData.getType());
                                media.setThumbnailUrl(medData.getThumbnail());
								// Set it Downloaded list true to show delete functionality
                                media.setIsDelete(true);
                                if ("10".equals(medData.getType()))
                                {
                                    localLullabyList.add(media);
                                }

                                if ("12".equals(medData.getType()))
                                {
                                    localStoryList.add(media);
                                }

                                if ("20".equals(medData.getType()))
                                {
                                    mRecordingList.add(media);
                                }
                            }

                            // Each fragment is updated only while it is added, so a reply that
                            // arrives after the view switched or the activity closed skips that
                            // fragment.
                            if (mLullabyFragment != null && mLullabyFragment.isAdded())
                            {
                                mLullabyFragment.setMediaList(localLullabyList,
                                        "10");
                            }

                            if (mAudioBookFragment != null && mAudioBookFragment.isAdded())
                            {
                                mAudioBookFragment.setMediaList(localStoryList,
                                        "12");
                            }

                            if (mRecordingFragment != null && mRecordingFragment.isAdded())
                            {
                                mRecordingFragment.setMediaList(mRecordingList,
                                        "20");
                            }

                        }
                        else
                        {
                            // An empty or missing reply gives null to every fragment and
                            // empties mRecordingList.
                            mRecordingList.clear();
                            if (mLullabyFragment != null && mLullabyFragment.isAdded())
                            {
                                mLullabyFragment
                                        .setMediaList(null, "10");
                            }

                            if (mAudioBookFragment != null && mAudioBookFragment.isAdded())
                            {
                                mAudioBookFragment.setMediaList(null,
                                        "12");
                            }
                            if (mRecordingFragment != null && mRecordingFragment.isAdded())
                            {
                                mRecordingFragment.setMediaList(null,
                                        "20");
                            }

                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    	// On failure every playlist tab receives null, while mRecordingList keeps
                    	// the items of the previous successful reply, which getRecordedList still
                    	// hands out.
                    	new StringBuilder().append("error in fetching downloaded list").append(error.toString());
                    	mDownloadFetchInProgress = false;
                        if (mLullabyFragment != null && mLullabyFragment.isAdded())
                        {
                            mLullabyFragment.setMediaList(null, "10");
                        }

                        if (mAudioBookFragment != null && mAudioBookFragment.isAdded())
                        {
                            mAudioBookFragment.setMediaList(null, "12");
                        }

                        if (mRecordingFragment != null && mRecordingFragment.isAdded())
                        {
                            mRecordingFragment.setMediaList(null, "20");
                        }

                    }
                });
    }

    @Override
    public void getPreloadedList(final String regId)
    {
        String authToken = HubbleApplication.AppConfig.getString("string_PortalToken","");
        // Items are marked not deletable and get no thumbnail URL. Only types "00" and "02" are
        // kept, going to the lullaby and audio book tabs.
        mDeviceManager.getPreloadedMediaList(authToken, mRegistrationID,
                new Response.Listener<PreloadedMediaResponse[]>()
                {
                    @Override
                    public void onResponse(PreloadedMediaResponse[] output)
                    {
                        if (output != null && output.length > 0)
                        {
                            List<MediaContent> preloadedLullabyList = new ArrayList<>();
                            List<MediaContent> preloadedStoryList = new ArrayList<>();

                            for (int i = 0; i < output.length; i++)
                            {
                                output[i].toString();
                                PreloadedMediaResponse data = output[i];
                                MediaContent media = new MediaContent();
                                media.setFile(data.getName());
                                media.setTitle(data.getTitle());
                                media.setContentType(data.getType());
                                media.setIsDelete(false);
                                if ("00".equals(data.getType()))
                                {
                                    preloadedLullabyList.add(media);
                                }
                                else if ("02".equals(data.getType()))
                                {
                                    preloadedStoryList.add(media);
                                }

                            }

                            if (mLullabyFragment != null && mLullabyFragment.isAdded())
                            {
                                mLullabyFragment.setMediaList(preloadedLullabyList,
                                        "00");
                            }

                            if (mAudioBookFragment != null && mAudioBookFragment.isAdded())
                            {
                                mAudioBookFragment.setMediaList(preloadedStoryList,
                                        "02");
                            }
                            
                            // The downloaded list is requested after the preloaded lists have
                            // been handed over; an empty or failed reply also requests it.
                            getDownloadedList(regId);

                        }
                        else
                        {
                            // An empty reply clears both preloaded tabs with null before the
                            // downloaded list is requested.
                            if (mLullabyFragment != null && mLullabyFragment.isAdded())
                            {
                                mLullabyFragment.setMediaList(null,
                                        "00");
                            }

                            if (mAudioBookFragment != null && mAudioBookFragment.isAdded())
                            {
                                mAudioBookFragment.setMediaList(null, "02");
                            }

                            getDownloadedList(regId);
                        }

                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    	new StringBuilder().append("error in fetching preloaded list").append(error.toString());

                        if (mLullabyFragment != null && mLullabyFragment.isAdded())
                        {
                            mLullabyFragment.setMediaList(null, "00");
                        }

                        if (mAudioBookFragment != null && mAudioBookFragment.isAdded())
                        {
                            mAudioBookFragment.setMediaList(null, "02");
                        }
                        getDownloadedList(regId);
                    }
                });
    }
    
    /**
     * Serves recordings from mRecordingList, filled by the last downloaded-list reply, without
     * contacting the device. Before any such reply it hands over an empty list.
     */
    @Override
	public void getRecordedList() {
		
		if (mRecordingFragment != null && mRecordingFragment.isAdded())
		{
			mRecordingFragment.setMediaList(mRecordingList,
				"20");
		}
	}

    @Override
    public void onBackPressed()
    {
        // Leaving the store rebuilds the playlist tabs with new fragments, so the playing state
        // and the lists are requested again to fill them.
        if (mIsMediaStoreView)
        {
            mIsMediaStoreView = false;
            setUpPagerAdapter();
            mAudioStoreImage.setVisibility(View.VISIBLE);
            getCurrentPlayingMedia(mRegistrationID);
            fetchMediaList();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Opening the store only rebuilds the tabs; no list request is made here.
            case R.id.cloud_img:
                mIsMediaStoreView = true;
                mAudioStoreImage.setVisibility(View.GONE);
                setUpPagerAdapter();
                break;
            // The toolbar back icon follows the same path as the system back action.
            case R.id.toolbar_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medialist);

        // The registration id and firmware version come from the launching intent. A missing
        // version is then looked up in the profile of the cached device.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mRegistrationID = extras.getString("registration_id", null);
            mFwVersion = extras.getString("fw_version", null);

        }

        if (mFwVersion == null && mRegistrationID != null)
        {
            DeviceSingleton devList = DeviceSingleton.getInstance();
            Device device = devList.getDeviceByRegId(mRegistrationID);
            if (device != null && device.getProfile() != null)
            {
                mFwVersion = device.getProfile().firmwareVersion;
            }
        }

        // Without both values no request can be built, so the activity closes before any view is
        // set up.
        if (mFwVersion == null || mRegistrationID == null)
        {
            finish();
            return;
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mTabLayout = (TabLayout) findViewById(R.id.media_tabs);
        mAudioStoreImage = (ImageView) findViewById(R.id.cloud_img);
        mBackButton = (ImageView) findViewById(R.id.toolbar_back);
        mMediaTitle = (TextView) findViewById(R.id.media_title);
        // The pager does not take its state from the parent's saved state, so its pages come only
        // from setUpPagerAdapter.
        mViewPager.setSaveFromParentEnabled(false);

        setUpPagerAdapter();

        mAudioStoreImage.setOnClickListener(this);
        mBackButton.setOnClickListener(this);

        // mDeviceManager is assigned only here, after the pager is built. The requests made in
        // onStart and on back use it.
        mDeviceManager = DeviceManager.getInstance(this);

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, including returns from the background, so the playing state and
        // lists are reloaded each time the activity becomes visible.
        getCurrentPlayingMedia(mRegistrationID);
        fetchMediaList();
    }

    /**
     * Pager adapter over two parallel lists: index i holds a fragment and its tab title.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter
    {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
            if (manager.getFragments() != null)
            {
                manager.getFragments().clear();
            }
        }

        public void addFragment(Fragment fragment, String title)
        {

            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            // Notifying after each add makes the pager and tabs pick up the new page count.
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }

        /*
         * Always recreate pages when the data set changes.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

    }
}
